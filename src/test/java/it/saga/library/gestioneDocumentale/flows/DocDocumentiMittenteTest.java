package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import org.junit.Test;

public class DocDocumentiMittenteTest {

    /** The office the user chooses as sender reaches the server with the new document and is read back as its sender. */
    @Test
    public void theOfficeChosenAsSenderIsTheNewDocumentsSender() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Nota");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Nota dell'ufficio");
        documento.setTipoDocumento(tipo);
        documento.setMittente(ufficio);
        documento = (DocDACDocumenti) blg.save(session, documento);

        DocDACDocumenti qbe = new DocDACDocumenti();
        qbe.selMittente();
        DocDACDocumenti letto = (DocDACDocumenti) blg.read(session, qbe, documento.getPkid());
        assertEquals(ufficio.getPkid(), letto.getMittente().getPkid());
    }
}
