/*
 * Integration test against the server-side beans obtained from CdtBeanBuilder under the
 * administrator session. It saves a protocol in the default AOO, a folder, a document type and a
 * document that refers to all three. It then reads the folder's content through the report data
 * source and checks that the single row carries the protocol's AOO. The saves come first because
 * the document is given the saved protocol, folder and type.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.reports.DocRPTFascicoliContenutoDataSource;
import it.saga.library.reports.RptDACReportParameters;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.util.List;

import org.junit.Test;

public class DocDocumentiProtocolloAooQueryTest {

    /** The search of a folder's documents (the joins of DocWCNGridDocumenti) finds a protocolled document with its protocol's AOO. */
    @Test
    public void theFoldersSearchFindsTheDocumentWithItsProtocolsAoo() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
        // The AOO is read, not created, so the id asserted at the end is whatever default the test
        // server holds.
        Long idAoo = pro.readDefaultAoo(session).getPkid();
        ProDACProtocollo protocollo = new ProDACProtocollo();
        protocollo.setOggetto("Istanza protocollata");
        protocollo.setIdAoo(idAoo);
        // The returned protocol replaces the local one, and it is that saved object the document
        // is linked to.
        protocollo = (ProDACProtocollo) pro.save(session, protocollo);
        DocDACFascicoli fascicolo = new DocDACFascicoli();
        fascicolo.setOggetto("Fascicolo delle istanze");
        fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Istanza");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Istanza protocollata");
        documento.setTipoDocumento(tipo);
        documento.setProtocollo(protocollo);
        documento.setFascicolo(fascicolo);
        documento = (DocDACDocumenti) blg.save(session, documento);

        // No report parameter is set, and the assertions expect the folder's content to be exactly
        // this one document.
        List found = new DocRPTFascicoliContenutoDataSource().contenutoFascicolo(session, fascicolo, new RptDACReportParameters());
        assertEquals(1, found.size());
        DocDACDocumenti letto = (DocDACDocumenti) found.get(0);
        assertEquals(documento.getPkid(), letto.getPkid());
        // Compared by id, so the row must come back with its protocol loaded, not only the
        // document.
        assertEquals(idAoo, letto.getProtocollo().getIdAoo());
    }
}
