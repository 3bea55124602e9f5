package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertNotNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;

import org.junit.Test;

public class DocDocumentiAclPermessiTest {

    /** Saving a document gives it its implicit ACL, built on the repository's permissions. */
    @Test
    public void aNewDocumentIsSavedWithItsImplicitAcl() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);

        DocDACTipiElemento tipo = new DocDACTipiDocumento();
        tipo.setDes("Istanza");
        tipo.setCodice("IST-ACL");
        tipo.setAppPrefix("doc");
        tipo = (DocDACTipiElemento) blg.save(session, tipo);

        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Richiesta di accesso agli atti");
        documento.setOrigine(DocDACDocumenti.ORIGINE_ENTRATA);
        documento.setTipoDocumento(tipo);
        documento.setAppPrefix("doc");
        documento = (DocDACDocumenti) blg.save(session, documento);
        assertNotNull(documento.getPkid());
        assertNotNull(documento.getIdAcl());
    }
}
