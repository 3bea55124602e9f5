/*
 * Checks that filing a document sends its classification to the external system when the
 * document's file is stored through a driver-backed library. It starts a SOAP stub and writes the
 * driver's endpoint parameters. It registers a library bound to the driver class and makes it the
 * configured library. It saves a document with one attached file, then marks the document with the
 * integration name and the unit id the save produced. After filing the document under a new
 * classification entry, it reads the unit's metadata from the stub. The check covers the file name
 * and one classification element with the expected level. The finally block restores the library,
 * deletes the registered one and stops the stub.
 */
package it.saga.library.gestioneDocumentale.driver.auriga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import docservers.AurigaServer;
import docservers.SoapEndpoint;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriverParamsManager;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.driver.auriga.ProWsAuriga;

import org.junit.Test;

public class DocFlowsAurigaDocumentoTest {

    @Test
    public void aDocumentOfAnAurigaLibraryFiledWithTheAurigaDriverHasItsClassificationInAuriga() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        SoapEndpoint server = SoapEndpoint.start(0, new AurigaServer());
        DocFlowsConfig config = new DocFlowsConfig(session);
        String library = config.getRepLibrary();
        RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        // Stays null until the library is saved, so the finally block deletes it only if it was
        // created.
        RepDACLibrary auriga = null;
        try {
            // The three URL keys point the unit add, update and metadata calls at the stub.
            DocFlowsDriverParamsManager params = new DocFlowsDriverParamsManager(session, null);
            params.writeString("auriga.codice_applicazione", "SAGA");
            params.writeString("auriga.url_ud_add", server.getAddress() + "AddUd");
            params.writeString("auriga.url_ud_upd", server.getAddress() + "UpdUd");
            params.writeString("auriga.url_ud_getmetadata", server.getAddress() + "GetMetadataUd");
            auriga = (RepDACLibrary) rep.save(session, new RepDACLibrary("auriga", "Auriga",
                "it.saga.pubblici.protocollo.driver.auriga.repository.ProBLGAurigaRepositoryDriver"));
            config.setRepLibrary("auriga");

            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            DocDACTipiDocumento tipo = new DocDACTipiDocumento();
            tipo.setDes("Determina");
            DocDACDocumenti documento = new DocDACDocumenti();
            documento.setOggetto("Determina di impegno");
            documento.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
            // as the document's panel makes it: with the library of the settings
            DocDACCollegatiMaster master = DocUtils.getDocMasterOrCreateNew(session, null, documento);
            DocDACCollegatiDetails det = new DocDACCollegatiDetails();
            RepDACDocument file = new RepDACDocument("determina.txt", "Determina");
            file.setContent("Testo della determina".getBytes("UTF-8"));
            det.setRepDocument(file);
            det.setDescription("Determina");
            det.prepareForNewInsert();
            master.addDetail(det);
            documento.setDocCollegati(master);
            documento = (DocDACDocumenti) blg.save(session, documento);
            // After the first save, the attached file's repositoryName holds the unit id. That id
            // is used both to mark the document and to read the metadata at the end.
            String idUD = documento.getDocCollegati().getDetails().get(0).getRepDocument().getRepositoryName();
            // as the protocol register marks the documents it keeps in Auriga
            documento.setDriverName("auriga");
            documento.setIntegrazione("auriga");
            documento.setCodiceIntegrazione(idUD);
            // A second save is needed because the unit id exists only after the first one.
            documento = (DocDACDocumenti) blg.save(session, documento);

            ProDACAoo aoo = ProService.getBLG().readDefaultAoo(session);
            ProDACTitolario titolario = new ProDACTitolario();
            titolario.setIdAoo(aoo.getPkid());
            titolario.setCodClassifica("4.3");
            titolario.setCodClassificaExp("4.3");
            titolario.setDenominazione("Bilancio");
            titolario.setLivello(2L);
            titolario = (ProDACTitolario) ProService.getBLG().save(session, titolario);
            // Filing passes null as the folder and the new entry as classification. The stub is
            // then expected to record that classification on the unit.
            blg.fascicolaDocumento(session, documento, null, titolario);

            String datiUD = ProWsAuriga.invokeWsGetMetadataUd(session, DocAurigaParams.loadParameters(session), idUD);
            assertTrue(datiUD, datiUD.contains("<NomeFile>determina.txt</NomeFile>"));
            // Splitting on the opening tag and subtracting one counts its occurrences: one tag
            // gives two pieces, so 2 - 1 = 1; a second classification would give 2.
            assertEquals(1, datiUD.split("<ClassifFascicolo>").length - 1);
            assertTrue(datiUD, datiUD.contains("<LivelloClassificazione Codice=\"3\" Nro=\"2\"/>"));
        } finally {
            config.setRepLibrary(library);
            // The library is deleted only if its save succeeded, since it stays null otherwise.
            if (auriga != null) rep.delete(session, auriga);
            server.stop();
        }
    }
}
