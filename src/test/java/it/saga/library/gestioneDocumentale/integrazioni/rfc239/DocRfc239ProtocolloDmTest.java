/*
 * Exercises the SUAP RT integration for one ente, c_pdm. The main test saves the ente's
 * configuration pointing at local ProtocolloDM and SEM SOAP endpoints and feeds a reception
 * confirmation to the download as forced content. It then deploys the DocWSSuapRT web service and
 * calls inviaStimolo through its generated client, for a kept and for an unknown document. Smaller
 * tests check the stimulus lookup by name, the actors dialog round trip, and that an ente panel
 * whose classification table cannot be read throws instead of being built.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import axishost.AxisHost;

import desktop.SagaDesktop;
import desktop.SagaTestServer;

import docservers.ProtocolloDmServer;
import docservers.SemServer;
import docservers.SoapEndpoint;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtPersistence;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.webservices.suap_rt.DocWSSuapRTServiceLocator;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * SUAP RT with IRIDE: a reception confirmation imported by the download is inserted in ProtocolloDM,
 * and the web service inviaStimolo reads it back from there and sends its subject to the SEM.
 */
public class DocRfc239ProtocolloDmTest {

    /**
     * The service URL is the host address plus the service name; the request is a COMUNICAZIONE
     * stimulus for ente c_pdm and pratica P-1, with idDocumento placed inside IdDocumento as is.
     */
    private static String inviaStimolo(AxisHost host, String idDocumento) throws Exception {
        return new DocWSSuapRTServiceLocator().getDocWSSuapRT(new URL(host.getAddress() + "DocWSSuapRT")).inviaStimolo(
            "!admin/admin@admin/admin", "<InviaStimoloIn><CodiceIPA>c_pdm</CodiceIPA><TipoStimolo>COMUNICAZIONE</TipoStimolo>"
            + "<IdPratica>P-1</IdPratica><IdDocumento>" + idDocumento + "</IdDocumento></InviaStimoloIn>");
    }

    @Test
    public void aConfirmationInsertedInProtocolloDmIsReadBackAndSentToTheSem() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // user.home is kept here and restored in finally, while the run points it at a fresh temp
        // directory, so whatever is written under user.home stays out of the real home.
        String home = System.getProperty("user.home");
        // Both endpoints are started with port 0 and reached only through getAddress, so no port
        // is written into the test.
        SoapEndpoint protocolloDm = SoapEndpoint.start(0, new ProtocolloDmServer());
        SoapEndpoint sem = SoapEndpoint.start(0, new SemServer());
        try {
            System.setProperty("user.home", Files.createTempDirectory("rfc239").toString());
            // The IRIDE and integration manager URLs use port 1 on the loopback and lead to none
            // of the endpoints started here; only the ProtocolloDM and SEM URLs reach them.
            DocCFGSuapRTParams.save(session, new DocSuapRTEnteDescriptor().setCodiceIPA("c_pdm").setCodiceEnte("E001")
                .setNominativoEnte("Comune di prova").setCarico("SUAP").setCodClassifica("1").setCodTipoDocumento("SUAP")
                .setWSPraticheAppl("IRIDE").setWSPraticheUrl("http://127.0.0.1:1/").setIntegrationManagerUrl("http://127.0.0.1:1/")
                .setIntegrationManagerUserName("im").setIntegrationManagerPassword("im").setSEMUrl(sem.getAddress())
                .setSEMUserName("sem").setSEMPassword("sem").setWsProtocolloDMUrl(protocolloDm.getAddress()).setAttivaEnte(true));
            // c_pdm becomes the configured IPA code list, matching the ente saved above and the
            // CodiceIPA of every request.
            DocCFGSuapRTParams.setCodiciIPA(session, new String[] {"c_pdm"});

            // A confermaRicezioneReq from ASL1 with message id RT-77 in a SOAP envelope; it is
            // handed to the download as forced content under the EGOV-1 message id.
            String confermaRicezione = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<confermaRicezioneReq><mittente><tipologia>ASL</tipologia><ente>ASL1</ente></mittente>"
                + "<idMessaggio>RT-77</idMessaggio><ricezione>2026-03-02T10:15:00</ricezione></confermaRicezioneReq>"
                + "</soapenv:Body></soapenv:Envelope>";
            DocSuapRTPraticheDownloadParams download = new DocSuapRTPraticheDownloadParams();
            // With async off, the result and its per-ente counts are checked as soon as the call
            // returns.
            download.setAsync(false);
            download.setCodiceIpaForced("c_pdm");
            download.setIdMessaggioForced("EGOV-1");
            download.setMessaggioForcedContent(confermaRicezione.getBytes(StandardCharsets.UTF_8));
            DocSuapRTPraticheDownloadResult result = DocService.getBLGPratiche().suapRfc239PraticheDownload(session, download);
            // Only one ente is configured, so the first DatiEnte is c_pdm's.
            DocSuapRTPraticheDownloadResult.DatiEnte ente = result.getDatiEnti()[0];
            // The joined errors are the failure message, and their count must be zero.
            assertEquals(String.join("; ", ente.getErrors()), 0, ente.getErrors().length);
            // Exactly one confirmation was processed, the forced one.
            assertEquals(1, ente.getNumConfermeRicezioneProcessate());

            // The web services host is started on port 0, and DocWSSuapRT is deployed at its
            // address before any call.
            AxisHost host = SagaDesktop.startWebServices(0);
            CmnService.getBLG().deployWebService(session, host.getAddress(), DocWSSuapRTServiceLocator.class.getName());
            String out = inviaStimolo(host, "1");
            // Document 1 is asked for as the inserted confirmation; the reply must carry the SEM
            // message id SEM-1.
            assertTrue(out, out.contains("<IdMessaggio>SEM-1</IdMessaggio>"));
            // a document ProtocolloDM does not keep is answered as a negative outcome, nothing sent
            out = inviaStimolo(host, "2");
            // Both the false outcome and the not-found text for document 2 must be in the reply.
            assertTrue(out, out.contains("<Esito>false</Esito>") && out.contains("Documento 2 non trovato"));
        } finally {
            // Restored before the endpoints are stopped, so the property is back even if a stop
            // throws.
            System.setProperty("user.home", home);
            protocolloDm.stop();
            sem.stop();
        }
    }

    /** A stimulus named in an inviaStimolo request is the one of that name, for both kinds of evaluation. */
    @Test
    public void theEvaluationStimuliAreFoundByTheirOwnNames() {
        // fromNome takes the constant's name; each name must give its own description, so a lookup
        // that lands on the other evaluation stimulus fails here.
        assertEquals("Valutazione Integrazione", DocSuapRTTipoStimolo.fromNome("VALUTAZIONE_INTEGRAZIONE").getDescrizione());
        assertEquals("Valutazione Conformazione", DocSuapRTTipoStimolo.fromNome("VALUTAZIONE_CONFORMAZIONE").getDescrizione());
    }

    /** The actors dialog opened on an ente's saved actors (their ids) gives them back when confirmed. */
    @Test
    public void theActorsDialogGivesBackTheSavedActors() throws Exception {
        // Headless mode is set before the dialog is built, so AWT starts without a display.
        System.setProperty("java.awt.headless", "true");
        SagaTestServer.clientLogon();
        try {
            An1DACAnagrafeUnica asl = new An1DACAnagrafeUnica();
            asl.setFisicaGiuridica(An1DACAnagrafeUnica.GIURIDICA);
            asl.setRagioneSociale("ASL 1");
            // save returns the stored copy, whose pkid is the ASL id given to the actors config.
            asl = (An1DACAnagrafeUnica) asl.save();
            DocFRMSuapRTAttoriConfig.AttoriConfig attori = new DocFRMSuapRTAttoriConfig.AttoriConfig();
            attori.setAn1IdASL(asl.getPkid());
            // Round trip: the dialog is opened on the ASL id, and buildAttoriConfig must give that
            // same id back.
            assertEquals(asl.getPkid(), new DocFRMSuapRTAttoriConfig(attori).buildAttoriConfig().getAn1IdASL());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /** An ente whose classification cannot be read gets no half-filled panel (whose save would empty it): the error is thrown. */
    @Test
    public void anEntePanelThatCannotReadItsClassificationIsRefused() throws Exception {
        SagaTestServer.clientLogon();
        // A JDBC connection to the test database, opened with the persistence URL and used only to
        // rename the table and restore it.
        try (Connection c = DriverManager.getConnection(CdtPersistence.getUrl(), "sa", "")) {
            // Renaming pro_titolario makes any read of the classification fail, which is the
            // failure this test needs.
            c.createStatement().execute("alter table pro_titolario rename to pro_titolario_x");
            try {
                // Building the panel for an ente with classification id 1 must throw; reaching
                // fail means it was built anyway.
                new DocWCNSuapRTEnteConfig(new DocSuapRTEnteDescriptor().setCodiceIPA("c_cls").setIdClassifica(1L));
                fail("the panel was made half filled");
            } catch (Exception ex) {
                // a SagaException, shown by the configuration frame, which adds no tab
            } finally {
                // Renamed back in finally, so later tests on the same database find the table even
                // when the assertion fails.
                c.createStatement().execute("alter table pro_titolario_x rename to pro_titolario");
            }
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
