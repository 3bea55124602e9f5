/*
 * Two tests of the pitre document driver. The first starts a PitreServer behind a SoapEndpoint,
 * writes the driver's connection parameters and an empty PKCS12 key store, and switches
 * DocFlowsConfig to the driver. It then saves a folder under a new titolario entry, closes it,
 * imports it back by its integration code, and checks that an unknown id is refused. The second
 * builds DocPitreParams by hand and checks that a documents upload fails with a RemoteException
 * naming an unreadable key store.
 */
package it.saga.library.gestioneDocumentale.driver.pitre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import desktop.SagaTestServer;

import docservers.PitreServer;
import docservers.SoapEndpoint;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutParameters;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.driver.pitre.ws.documents.UploadFileToDocumentRequest;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;

import java.io.File;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.security.KeyStore;

import org.junit.Test;

public class DocFlowsPitreDriverTest {

    @Test
    public void aFolderSavedWithThePitreDriverIsCreatedInPitreAndImportedBackByItsId() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        SoapEndpoint server = SoapEndpoint.start(0, new PitreServer());
        try {
            // An empty key store goes into a temporary file because the driver's parameters must
            // point to one. load(null, null) initialises an empty store, and the password written
            // into the parameters below must match the one it is stored with.
            File keyStore = File.createTempFile("pitre", ".p12");
            keyStore.deleteOnExit();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            FileOutputStream out = new FileOutputStream(keyStore);
            ks.store(out, "secret".toCharArray());
            out.close();

            // Every service URL is the endpoint's reported address plus its service path, so the
            // driver talks only to the local PitreServer.
            AutParameters params = new AutParameters(DocPitreParams.APP_PREFIX, session, DocPitreParams.SCOPE);
            params.writeString("pitre.username", "mrossi");
            params.writeString("pitre.codeadm", "ADM1");
            params.writeString("pitre.codeapplication", "SAGA");
            params.writeString("pitre.coderolelogin", "RESP");
            params.writeString("pitre.token.webserviceurl", server.getAddress() + "Token.svc");
            params.writeString("pitre.webserviceurl.projects", server.getAddress() + "Projects.svc");
            params.writeString("pitre.webserviceurl.documents", server.getAddress() + "Documents.svc");
            params.writeString("pitre.keystore.location", keyStore.getPath());
            params.writeString("pitre.keystore.password", "secret");
            params.writeString("pitre.keystore.type", "PKCS12");
            // The driver is switched on only after all its parameters are written. The finally
            // block switches it back to null, so later tests that save folders do not go through
            // the driver.
            new DocFlowsConfig(session).setDriverName(DocFlowsPitreDriver.DRIVER_NAME);

            ProBLG pro = ProService.getBLG();
            ProDACAoo aoo = pro.readDefaultAoo(session);
            ProDACTitolario titolario = new ProDACTitolario();
            titolario.setIdAoo(aoo.getPkid());
            titolario.setCodTitolario("AMM1");
            titolario.setCodClassifica("A.4");
            titolario.setCodClassificaExp("A.4");
            titolario.setDenominazione("Lavori pubblici");
            titolario.setLivello(1L);
            // The returned entity is kept because its pkid is later compared with the titolario of
            // the imported folder.
            titolario = (ProDACTitolario) pro.save(session, titolario);

            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            DocDACFascicoli fascicolo = new DocDACFascicoli();
            fascicolo.setTitolario(titolario);
            fascicolo.setOggetto("Lavori pubblici 2026");
            fascicolo.setNote("prima nota");
            // With the driver active, this save is expected to mark the folder with the driver
            // name "pitre", give it number 1 and fill the integration code.
            fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);
            assertNotNull(fascicolo.getPkid());
            assertEquals("pitre", fascicolo.getDriverName());
            assertEquals("1", fascicolo.getNumero());
            // This integration code is the key that importPitreFolder uses below.
            String id = fascicolo.getCodiceIntegrazione();
            assertNotNull(id);

            // closing the folder closes it in PiTre too
            fascicolo.setDataChiusura(new java.util.Date());
            // The second save carries the closing date. The import then checks that the date
            // survives the round trip through the server.
            fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);

            // The import reads the folder back from the server by id. Subject, notes, id and
            // titolario must all match what was saved.
            DocDACFascicoli imported = DocService.getBLGDriver().importPitreFolder(session, id);
            assertNotNull(imported.getDataChiusura());
            assertEquals("Lavori pubblici 2026", imported.getOggetto());
            assertEquals("prima nota", imported.getNote());
            assertEquals(id, imported.getCodiceIntegrazione());
            assertEquals(titolario.getPkid(), imported.getTitolario().getPkid());

            // a folder PiTre does not know is refused by it
            try {
                // The server is expected to refuse an id it never issued with a SagaException. Any
                // other exception escapes and fails the test.
                DocService.getBLGDriver().importPitreFolder(session, "999");
                fail("an unknown PiTre folder was imported");
            } catch (SagaException ex) {
                // refused
            }
        } finally {
            new DocFlowsConfig(session).setDriverName(null);
            server.stop();
        }
    }

    /** The two-argument upload from Word goes out over the driver's key store, as the others do: one that cannot be read stops it. */
    @Test
    public void theUploadFromWordGoesOverTheDriversKeyStore() throws Exception {
        // No session or server is used here: only the documents URL and a path to a key store file
        // that is never created are set. The assertion expects the message to name that path.
        DocPitreParams params = new DocPitreParams();
        params.setWebServiceUrlDocuments("http://127.0.0.1:1/Documents.svc");
        params.setKeyStoreLocation("missing-pitre.p12");
        try {
            DocPitreWs.getStubDocuments(params).uploadFileToDocumentFromWord(new UploadFileToDocumentRequest(), "x");
            fail("the upload was sent");
        } catch (RemoteException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("Keystore missing-pitre.p12"));
        }
    }
}
