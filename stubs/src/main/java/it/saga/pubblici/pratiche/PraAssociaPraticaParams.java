// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.io.Serializable;

/** A document (or the document of a protocol) to file in a case file of an office. */
public class PraAssociaPraticaParams implements Serializable {
    private DocDACDocumenti documento;
    private ProDACProtocollo protocollo;
    private final OrgDACOrganigramma ufficio;

    public PraAssociaPraticaParams(ProDACProtocollo protocollo, OrgDACOrganigramma ufficio) {
        this.protocollo = protocollo;
        this.documento = protocollo != null ? protocollo.getElementoDocumentale() : null;
        this.ufficio = ufficio;
    }

    public PraAssociaPraticaParams(DocDACDocumenti documento, OrgDACOrganigramma ufficio) {
        this.documento = documento;
        this.ufficio = ufficio;
    }

    public DocDACDocumenti getDocumento() {
        return documento;
    }

    public void setDocumento(DocDACDocumenti documento) {
        this.documento = documento;
    }

    public ProDACProtocollo getProtocollo() {
        return protocollo;
    }

    public OrgDACOrganigramma getUfficio() {
        return ufficio;
    }
}
