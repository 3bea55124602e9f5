// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACProtocollo;

public class PraAssociaPraticaParams {
    // CTOR[ProDACProtocollo,OrgDACOrganigramma]
    public PraAssociaPraticaParams(ProDACProtocollo arg0, OrgDACOrganigramma arg1) {
        // STUBTODO
    }

    // CTOR[DocDACDocumenti,OrgDACOrganigramma]
    public PraAssociaPraticaParams(DocDACDocumenti arg0, OrgDACOrganigramma arg1) {
        // STUBTODO
    }

    private DocDACDocumenti documento;

    public DocDACDocumenti getDocumento() {
        return documento;
    }

    public void setDocumento(DocDACDocumenti documento) {
        this.documento = documento;
    }
}
