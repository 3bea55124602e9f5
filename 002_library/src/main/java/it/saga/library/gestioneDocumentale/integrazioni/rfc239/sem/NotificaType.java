/*
 * Notifica attributes. On top of the recipient, forms and attachments inherited from
 * InoltroDocumentazioneType, it adds an integration flag and the cover in PDF and XML form.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the notifica.
 */
public class NotificaType extends InoltroDocumentazioneType implements java.io.Serializable {
    /**
     * Primitive flag that is false unless set, so an unset value reads as "not an integration".
     */
    private boolean integrazione;
    /**
     * The PDF and XML covers are independent fields. Nothing here requires both or checks that
     * they match.
     */
    private AllegatoPDFType copertinaPdf;
    private AllegatoXMLType copertinaXml;

    public NotificaType() {
    }

    public boolean isIntegrazione() {
        return integrazione;
    }

    public void setIntegrazione(boolean integrazione) {
        this.integrazione = integrazione;
    }

    public AllegatoPDFType getCopertinaPdf() {
        return copertinaPdf;
    }

    public void setCopertinaPdf(AllegatoPDFType copertinaPdf) {
        this.copertinaPdf = copertinaPdf;
    }

    public AllegatoXMLType getCopertinaXml() {
        return copertinaXml;
    }

    public void setCopertinaXml(AllegatoXMLType copertinaXml) {
        this.copertinaXml = copertinaXml;
    }
}
