/*
 * Holds an integration name together with a flag saying whether the element is to be transferred
 * into DocER. Both values are set by the constructor and can be changed later through setters that
 * return this for chaining.
 */
package it.saga.library.gestioneDocumentale.docer;

public class DocErElementoDocumentaleIntegrazioneInfo {
    private String integrazione;
    /**
     * The false initializer is always overwritten, because the only constructor sets this field.
     */
    private boolean daRiversareInDocEr = false;

    public DocErElementoDocumentaleIntegrazioneInfo(String integrazione, boolean isDaRiversareInDocEr) {
        this.integrazione = integrazione;
        this.daRiversareInDocEr = isDaRiversareInDocEr;
    }

    public DocErElementoDocumentaleIntegrazioneInfo setIntegrazione(String integrazione) {
        this.integrazione = integrazione;
        return this;
    }

    public String getIntegrazione() {
        return integrazione;
    }

    public DocErElementoDocumentaleIntegrazioneInfo setDaRiversareInDocEr(boolean daRiversareInDocEr) {
        this.daRiversareInDocEr = daRiversareInDocEr;
        return this;
    }

    public boolean isDaRiversareInDocEr() {
        return daRiversareInDocEr;
    }
}
