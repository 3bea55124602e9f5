/*
 * Tests two protocol summary data view engines, each given a document whose protocol comes from
 * the protocollo helper. One test captures what the attachments engine's detail action opens, by
 * overriding openDetail in an anonymous element so that no frame is shown. The other cuts the user
 * log engine's HTML between two labels and checks that the protocol's user appears in that slice.
 * Each test logs a client on and off around its body and takes the admin session for database
 * work.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DocDataViewEnginesTest {

    /** A protocol saved in the database, with its main document set. */
    private static ProDACProtocollo protocollo(AutCFGUserSession session) throws Exception {
        ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
        ProDACProtocollo protocollo = new ProDACProtocollo();
        protocollo.setOggetto("Istanza protocollata");
        protocollo.setIdAoo(pro.readDefaultAoo(session).getPkid());
        // Only this save writes the protocol; the document id and the RepDACDocument set
        // afterwards are on the returned object in memory and are not saved.
        protocollo = (ProDACProtocollo) pro.save(session, protocollo);
        protocollo.setIdDocumento(Long.valueOf(1));
        protocollo.setDocumento(new RepDACDocument());
        return protocollo;
    }

    /** Riepilogo protocollo, Allegati Protocollo: the detail of the "Documento principale" row opens as the main document, whose viewing is logged. */
    @Test
    public void theMainDocumentRowOpensAsTheMainDocument() throws Exception {
        SagaTestServer.clientLogon();
        try {
            AutCFGUserSession session = SagaTestServer.adminSession();
            DocDACDocumenti documento = new DocDACDocumenti();
            documento.setProtocollo(protocollo(session));
            // The engine is built from params naming the document and asked for its HTML and
            // actions for the session; only the actions are used here.
            DocDataViewEngineResult result = new DocAllegatiProtDataViewEngine(
                new DocDataViewHtmlBuilderParams().setElementoDocumentale(documento)).getDataViewHtmlActionsDescription(session);

            // Final so that the anonymous element can add to it; it holds each object openDetail
            // receives, in call order.
            final List opened = new ArrayList();
            DocAllegatiProtDataViewElement element = new DocAllegatiProtDataViewElement(
                new DocDataViewElementBuilderParams().setElementoDocumentale(documento)) {
                // Recording the DAC instead of opening a frame lets the test see the detail
                // without a window; the parent argument is ignored.
                public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac) {
                    opened.add(dac);
                }
            };
            // the actions are the collapse link, then one detail per row: the first row is the main document
            result.getActions()[1].execute(null, element);
            // The row opens as a ProDACAllegati whose description is "Documento principale" and
            // whose attachment number is null.
            ProDACAllegati principale = (ProDACAllegati) opened.get(0);
            assertEquals("Documento principale", principale.getDescrizione());
            assertNull(principale.getNumAllegato());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /** Riepilogo protocollo: a document inserted by admin and protocolled by another user shows that user as the protocol's user. */
    @Test
    public void theProtocolUserIsTheOneWhoProtocolled() throws Exception {
        SagaTestServer.clientLogon();
        try {
            AutCFGUserSession session = SagaTestServer.adminSession();
            UtrDACUtentiruoli utente = new UtrDACUtentiruoli();
            utente.setLogin("protaltro");
            utente.setDescrizione("Utente del protocollo");
            // The saved copy is kept for its pkid, which is set by the save.
            utente = (UtrDACUtentiruoli) ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class)).save(session, utente);
            ProDACProtocollo protocollo = protocollo(session);
            // Set after the helper's save, so only the in-memory protocol names the other user,
            // and the engine must read it from that object.
            protocollo.setIdUtenteIns(utente.getPkid());
            DocDACDocumenti documento = new DocDACDocumenti();
            // The document's inserting and updating users are both admin, so admin is in the log
            // too and only the protocol row can show the other user.
            documento.setIdUtenteIns(session.getLogonUser().getPkid());
            documento.setIdUtenteUpd(session.getLogonUser().getPkid());
            documento.setProtocollo(protocollo);

            String html = new DocInfoUtentiLogDataViewEngine(
                new DocDataViewHtmlBuilderParams().setElementoDocumentale(documento)).getDataViewHtmlActionsDescription(session).getHtml();
            // The slice runs from the "Utente di protocollazione" label up to "Registrato in
            // data", which must come later in the HTML; if either label is missing, indexOf gives
            // -1 and substring throws, failing the test.
            String rigaProtocollo = html.substring(html.indexOf("Utente di protocollazione"), html.indexOf("Registrato in data"));
            // The slice is the failure message, so a failing run shows what the protocol row held.
            assertTrue(rigaProtocollo, rigaProtocollo.contains("Utente del protocollo"));
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
