// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;

import java.io.Serializable;

/** A kind of document of a case file, with the document kind and template to use (table pra_tipologie_documenti). */
public class PraDACTipologieDocumenti extends CdtDACLogBaseClass implements Serializable {
    private String codice;
    private String des;
    private DocDACTipiDocumento tipoDocumento;
    private DocDACTemplate docTemplate;
    private Boolean flgAzioneProtocollo;

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public DocDACTipiDocumento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public DocDACTemplate getDocTemplate() {
        return docTemplate;
    }

    public void setDocTemplate(DocDACTemplate docTemplate) {
        this.docTemplate = docTemplate;
    }

    public Boolean getFlgAzioneProtocollo() {
        return flgAzioneProtocollo;
    }

    public void setFlgAzioneProtocollo(Boolean flgAzioneProtocollo) {
        this.flgAzioneProtocollo = flgAzioneProtocollo;
    }
    /** Documents of this kind are registered in the protocol. */
    public boolean isAzioneProtocollo() {
        return Boolean.TRUE.equals(flgAzioneProtocollo);
    }

    public void selDocTemplate() {
        addRequestedDetail("docTemplate");
    }

    public String toString() {
        return des;
    }
}
