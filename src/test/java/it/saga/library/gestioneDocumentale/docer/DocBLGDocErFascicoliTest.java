/*
 * Runs the folder flow against a local SOAP stub. The repository library, the stored parameters
 * and the flow config are pointed at the stub, and a new classification entry is created. Two
 * archival folders are then saved, and the numbers the stub assigns are checked. Finally a change
 * to the first folder is saved and its number must be unchanged. The finally block restores the
 * library, turns the integration off and stops the stub, so later tests on the same server run
 * without it.
 */
package it.saga.library.gestioneDocumentale.docer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import desktop.SagaTestServer;

import docservers.DocErServer;
import docservers.SoapEndpoint;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutParameters;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.repository.RepUtils;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;

import org.junit.Test;

public class DocBLGDocErFascicoliTest {

    @Test
    public void anArchivalFolderIsNumberedByDocErAndItsChangesAreSentToTheSameFolder() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        // Port 0 lets the system pick a free port; getAddress gives the base URL that each service
        // path is appended to.
        SoapEndpoint server = SoapEndpoint.start(0, new DocErServer());
        DocFlowsConfig config = new DocFlowsConfig(session);
        // The current library is kept so the finally block can put it back.
        String library = config.getRepLibrary();
        try {
            config.setRepLibrary(RepUtils.getDefaultLibraryName(session));
            // The parameters are stored as one XML string under "docer_parametri". Its
            // authentication and document-service URLs point at the stub.
            new AutParameters("pro", session, 4).writeString("docer_parametri",
                "<docer><param codiceEnte=\"ENTE1\" applicazione=\"SAGA\" username=\"mrossi\" password=\"pw\""
                + " wsAutenticazioneURL=\"" + server.getAddress() + "AuthenticationService\""
                + " wsGestioneDocumentaleURL=\"" + server.getAddress() + "DocerServices\"/></docer>");
            config.setDocEr(true);
            config.setDocErWsFascicolazioneUrl(server.getAddress() + "WSFascicolazione");

            ProBLG pro = ProService.getBLG();
            ProDACAoo aoo = pro.readDefaultAoo(session);
            ProDACTitolario titolario = new ProDACTitolario();
            titolario.setIdAoo(aoo.getPkid());
            titolario.setCodClassifica("7.1");
            titolario.setCodClassificaExp("7.1");
            titolario.setDenominazione("Ambiente");
            titolario.setLivello(2L);
            titolario = (ProDACTitolario) pro.save(session, titolario);

            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            DocDACFascicoli fascicolo = new DocDACFascicoli();
            fascicolo.setTitolario(titolario);
            fascicolo.setAoo(aoo);
            // The flag marks each folder as archival; both folders in this test set it before
            // saving.
            fascicolo.setFlgArchivistico(Boolean.TRUE);
            fascicolo.setOggetto("Bonifica area ex cava");
            fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);
            assertNotNull(fascicolo.getPkid());
            // The classification entry was just created, so its first folder is expected to get
            // number "1".
            assertEquals("1", fascicolo.getNumero());

            // the second folder of the classification and year is the second in Doc/ER
            DocDACFascicoli secondo = new DocDACFascicoli();
            secondo.setTitolario(titolario);
            secondo.setAoo(aoo);
            secondo.setFlgArchivistico(Boolean.TRUE);
            secondo.setOggetto("Piano acustico");
            secondo = (DocDACFascicoli) blg.save(session, secondo);
            assertEquals("2", secondo.getNumero());

            // a change goes to the folder Doc/ER already has, which keeps its number
            fascicolo.setOggetto("Bonifica area ex cava - fase 2");
            // Re-saving an existing folder must not ask the stub for a new number.
            fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);
            assertEquals("1", fascicolo.getNumero());
        } finally {
            // Runs even when an assert fails, so the integration settings do not leak into later
            // tests.
            config.setRepLibrary(library);
            config.setDocEr(false);
            config.setDocErWsFascicolazioneUrl(null);
            server.stop();
        }
    }
}
