/*
 * Checks a folder round trip through the driver against a SOAP stub. It writes the folder endpoint
 * parameters and selects the driver in the config. A new archival folder must then save with that
 * driver name, number "1" and an integration code. Its subject and note are changed and saved
 * again. The folder imported back by that code must carry the new values and the same local
 * classification. The finally block clears the driver name and stops the stub.
 */
package it.saga.library.gestioneDocumentale.driver.auriga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import desktop.SagaTestServer;

import docservers.AurigaServer;
import docservers.SoapEndpoint;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriverParamsManager;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;

import org.junit.Test;

public class DocFlowsAurigaDriverTest {

    @Test
    public void aFolderSavedWithTheAurigaDriverIsNumberedByAurigaUpdatedThereAndImportedBack() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        SoapEndpoint server = SoapEndpoint.start(0, new AurigaServer());
        try {
            DocFlowsDriverParamsManager params = new DocFlowsDriverParamsManager(session, null);
            params.writeString("auriga.codice_applicazione", "SAGA");
            params.writeString("auriga.url_folder_add", server.getAddress() + "AddFolder");
            params.writeString("auriga.url_folder_upd", server.getAddress() + "UpdFolder");
            params.writeString("auriga.url_folder_getmetadata", server.getAddress() + "GetMetadataFolder");
            // Selecting the driver in the config is expected to route folder saves through it,
            // which the driverName assert confirms.
            new DocFlowsConfig(session).setDriverName("auriga");

            ProBLG pro = ProService.getBLG();
            ProDACAoo aoo = pro.readDefaultAoo(session);
            ProDACTitolario titolario = new ProDACTitolario();
            titolario.setIdAoo(aoo.getPkid());
            titolario.setCodClassifica("6.2");
            titolario.setCodClassificaExp("6.2");
            titolario.setDenominazione("Edilizia");
            titolario.setLivello(2L);
            titolario = (ProDACTitolario) pro.save(session, titolario);

            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            DocDACFascicoli fascicolo = new DocDACFascicoli();
            fascicolo.setTitolario(titolario);
            fascicolo.setFlgArchivistico(Boolean.TRUE);
            fascicolo.setOggetto("Concessione edilizia");
            fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);
            assertNotNull(fascicolo.getPkid());
            assertEquals("auriga", fascicolo.getDriverName());
            assertEquals("1", fascicolo.getNumero());
            // The integration code is kept as the key later passed to importAurigaFolder.
            String idFolder = fascicolo.getCodiceIntegrazione();
            assertNotNull(idFolder);

            fascicolo.setOggetto("Concessione edilizia in variante");
            fascicolo.setNote("variante del 2026");
            // This save must update the same folder in the stub; otherwise the import by idFolder
            // would return the old subject and note.
            fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);

            // The import reads the folder from the stub by its code. The asserts therefore check
            // what the stub holds after the update, including the classification mapped back to
            // the local entry.
            DocDACFascicoli imported = DocService.getBLGDriver().importAurigaFolder(session, idFolder);
            assertEquals("Concessione edilizia in variante", imported.getOggetto());
            assertEquals("variante del 2026", imported.getNote());
            assertEquals(titolario.getPkid(), imported.getTitolario().getPkid());
        } finally {
            // The driver name is cleared even when an assert fails, so later tests do not save
            // through the driver.
            new DocFlowsConfig(session).setDriverName(null);
            server.stop();
        }
    }
}
