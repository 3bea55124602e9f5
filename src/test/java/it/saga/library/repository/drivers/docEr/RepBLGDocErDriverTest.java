package it.saga.library.repository.drivers.docEr;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import docservers.DocErServer;
import docservers.SoapEndpoint;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutParameters;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.docer.DocBLGDocEr;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;

import org.junit.Test;

public class RepBLGDocErDriverTest {

    @Test
    public void aDocumentOfALibraryInDocErIsSentToDocErAndFoundByItsSearch() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        SoapEndpoint server = SoapEndpoint.start(0, new DocErServer());
        DocFlowsConfig config = new DocFlowsConfig(session);
        String library = config.getRepLibrary();
        RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        RepDACLibrary docer = null;
        try {
            docer = (RepDACLibrary) rep.save(session, new RepDACLibrary("docer", "Doc/ER", "it.saga.library.repository.drivers.docEr.RepBLGDocErDriver"));
            new AutParameters("pro", session, 4).writeString("docer_parametri",
                "<docer><param library=\"docer\" codiceEnte=\"ENTE1\" applicazione=\"SAGA\" username=\"mrossi\" password=\"pw\""
                + " wsAutenticazioneURL=\"" + server.getAddress() + "AuthenticationService\""
                + " wsGestioneDocumentaleURL=\"" + server.getAddress() + "DocerServices\"/></docer>");
            config.setRepLibrary("docer");
            config.setDocEr(true);

            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            DocDACTipiDocumento tipo = new DocDACTipiDocumento();
            tipo.setDes("Delibera");
            tipo.setCodiceIntegrazione("DELIBERA");
            tipo = (DocDACTipiDocumento) blg.save(session, tipo);
            ProDACAoo aoo = ProService.getBLG().readDefaultAoo(session);
            DocDACDocumenti documento = new DocDACDocumenti();
            documento.setOggetto("Delibera sul verde pubblico");
            documento.setTipoDocumento(tipo);
            DocDACCollegatiMaster master = new DocDACCollegatiMaster();
            DocDACCollegatiDetails det = new DocDACCollegatiDetails();
            RepDACDocument file = new RepDACDocument("delibera.txt", "Delibera");
            file.setContent("Testo della delibera".getBytes("UTF-8"));
            det.setRepDocument(file);
            det.setDescription("Delibera");
            det.prepareForNewInsert();
            master.addDetail(det);
            documento.setDocCollegati(master);
            blg.save(session, documento);

            DocBLGDocEr docEr = (DocBLGDocEr) CdtBeanBuilder.getBlg(DocBLGDocEr.class);
            DocEr.DocumentoDocEr[] found = docEr.searchDocumentsDocErWrapped(session, null, docEr.loginDocEr(session),
                new ChiaveValoreCoppia[] {new ChiaveValoreCoppia("COD_ENTE", "ENTE1"), new ChiaveValoreCoppia("COD_AOO", aoo.getCodiceAoo()),
                                          new ChiaveValoreCoppia("TIPO_COMPONENTE", "PRINCIPALE")},
                new String[] {""}, -1, new ChiaveValoreCoppia[] {new ChiaveValoreCoppia("DOCNUM", "DESC")});
            assertEquals(1, found.length);
            assertEquals("delibera.txt", found[0].getDocName());
        } finally {
            config.setRepLibrary(library);
            config.setDocEr(false);
            // the other tests store their documents in the database's own library
            if (docer != null) rep.delete(session, docer);
            server.stop();
        }
    }
}
