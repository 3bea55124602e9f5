package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;

import org.junit.Test;

public class DocDocumentiRiaperturaTest {

    /** A saved document read again keeps its document type as the frame expects it (DocDACTipiDocumento). */
    @Test
    public void aSavedDocumentIsReadAgainWithItsDocumentType() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);

        DocDACTipiElemento tipo = new DocDACTipiDocumento();
        tipo.setDes("Segnalazione");
        tipo.setCodice("SEGN-RIAP");
        tipo.setAppPrefix("doc");
        tipo = (DocDACTipiElemento) blg.save(session, tipo);

        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Segnalazione guasto illuminazione");
        documento.setOrigine(DocDACDocumenti.ORIGINE_INTERNA);
        documento.setTipoDocumento(tipo);
        documento.setAppPrefix("doc");
        documento = (DocDACDocumenti) blg.save(session, documento);

        DocDACDocumenti letto = (DocDACDocumenti) blg.read(session, new DocDACDocumenti(), documento.getPkid());
        assertTrue(letto.getTipoDocumento() instanceof DocDACTipiDocumento);
    }
}
