/*
 * Bean for a filled-in form as it is sent in a forwarding: the form identifier, its attachments
 * and three models, namely an XML MDA model, a PDF model and an XML engine module.
 * InoltroDocumentazioneType holds these in its modulo array.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A filled-in form with its attachments and models.
 */
public class ModuloCompilatoSDType implements java.io.Serializable {
    private String identificativoModulo;
    /**
     * Attachments placed inside the form. The array is stored and returned as given, without
     * copying.
     */
    private AllegatoInModuloType[] allegato;
    /**
     * modelloMDA and moduloEngine share AllegatoXMLType, so the field, not the type, tells which
     * role an XML attachment plays.
     */
    private AllegatoXMLType modelloMDA;
    private AllegatoPDFType modelloPDF;
    private AllegatoXMLType moduloEngine;

    public ModuloCompilatoSDType() {
    }

    public String getIdentificativoModulo() {
        return identificativoModulo;
    }

    public void setIdentificativoModulo(String identificativoModulo) {
        this.identificativoModulo = identificativoModulo;
    }

    public AllegatoInModuloType[] getAllegato() {
        return allegato;
    }

    public void setAllegato(AllegatoInModuloType[] allegato) {
        this.allegato = allegato;
    }

    public AllegatoXMLType getModelloMDA() {
        return modelloMDA;
    }

    public void setModelloMDA(AllegatoXMLType modelloMDA) {
        this.modelloMDA = modelloMDA;
    }

    public AllegatoPDFType getModelloPDF() {
        return modelloPDF;
    }

    public void setModelloPDF(AllegatoPDFType modelloPDF) {
        this.modelloPDF = modelloPDF;
    }

    public AllegatoXMLType getModuloEngine() {
        return moduloEngine;
    }

    public void setModuloEngine(AllegatoXMLType moduloEngine) {
        this.moduloEngine = moduloEngine;
    }
}
