/*
 * Runs a Doc/ER SOAP server on a SoapEndpoint and registers a library backed by the Doc/ER driver.
 * It writes the pro/docer_parametri XML pointing at that server, then switches the flows
 * configuration to the new library with Doc/ER on. Two flow documents saved with their files must
 * then be found by the Doc/ER search, once by a word of the subject and once by file name. The
 * finally block restores the configuration, deletes the library and stops the server, because the
 * other tests store their documents in the database's own library.
 */
package it.saga.library.repository.drivers.docEr;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import docservers.DocErServer;
import docservers.SoapEndpoint;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutParameters;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.documentiCollegati.DocBLGCollegatiMaster;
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
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;

import org.junit.Test;

public class RepBLGDocErDriverTest {

    @Test
    public void aDocumentOfALibraryInDocErIsSentToDocErAndFoundByItsSearch() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        SoapEndpoint server = SoapEndpoint.start(0, new DocErServer());
        DocFlowsConfig config = new DocFlowsConfig(session);
        // Kept so that the finally block can restore the library the flows used before.
        String library = config.getRepLibrary();
        RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        RepDACLibrary docer = null;
        try {
            docer = (RepDACLibrary) rep.save(session, new RepDACLibrary("docer", "Doc/ER", "it.saga.library.repository.drivers.docEr.RepBLGDocErDriver"));
            // The library attribute matches the library saved above, and codiceEnte is the entity
            // the search filters on. Both service URLs are built on the running server's address.
            new AutParameters("pro", session, 4).writeString("docer_parametri",
                "<docer><param library=\"docer\" codiceEnte=\"ENTE1\" applicazione=\"SAGA\" username=\"mrossi\" password=\"pw\""
                + " wsAutenticazioneURL=\"" + server.getAddress() + "AuthenticationService\""
                + " wsGestioneDocumentaleURL=\"" + server.getAddress() + "DocerServices\"/></docer>");
            // From here on, new flow documents go to the docer library with the Doc/ER integration
            // enabled.
            config.setRepLibrary("docer");
            config.setDocEr(true);

            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            DocDACTipiDocumento tipo = new DocDACTipiDocumento();
            tipo.setDes("Delibera");
            tipo.setCodiceIntegrazione("DELIBERA");
            tipo = (DocDACTipiDocumento) blg.save(session, tipo);
            // two new documents, each stored with its file by the panel of its linked documents
            save(session, tipo, "Approvazione progetto piazza Garibaldi", "delibera41.txt");
            save(session, tipo, "Contributo associazione Pro Loco Vicchio", "delibera42.txt");

            // the search of Ricerca Doc/ER: by a word of the subject, by the file's name
            DocEr.DocumentoDocEr[] found = search(session, "ABSTRACT", "GARIBALDI");
            // Only the first subject contains Garibaldi, so a single document answers the
            // upper-case search word.
            assertEquals(1, found.length);
            assertEquals("delibera41.txt", found[0].getDocName());
            // The description comes back as the subject in upper case.
            assertEquals("CONTRIBUTO ASSOCIAZIONE PRO LOCO VICCHIO", search(session, "DOCNAME", "delibera42.txt")[0].getDescrizione());
        } finally {
            config.setRepLibrary(library);
            config.setDocEr(false);
            // the other tests store their documents in the database's own library
            if (docer != null) rep.delete(session, docer);
            server.stop();
        }
    }

    /**
     * Builds a flow document with the given type and subject and one linked file whose content is
     * the subject's bytes. It stores the linked files through DocBLGCollegatiMaster instead of
     * saving the flow document itself.
     */
    private static void save(AutCFGUserSession session, DocDACTipiDocumento tipo, String oggetto, String nomeFile) throws Exception {
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto(oggetto);
        documento.setTipoDocumento(tipo);
        DocDACCollegatiMaster master = new DocDACCollegatiMaster();
        RepDACDocument file = new RepDACDocument(nomeFile, nomeFile);
        file.setContent(oggetto.getBytes("UTF-8"));
        master.addDocument(file);
        documento.setDocCollegati(master);
        ((DocBLGCollegatiMaster) CdtBeanBuilder.getBlg(DocBLGCollegatiMaster.class)).saveDocCollegatiOfDac(session, documento);
    }

    /** The documents of the entity and AOO that Ricerca Doc/ER finds by that criterion. */
    private static DocEr.DocumentoDocEr[] search(AutCFGUserSession session, String key, String value) throws Exception {
        DocBLGDocEr docEr = (DocBLGDocEr) CdtBeanBuilder.getBlg(DocBLGDocEr.class);
        // Logs in to Doc/ER first. It then filters by entity ENTE1, the code of the default AOO,
        // the given key and value, and main components, ordered by DOCNUM descending.
        return docEr.searchDocumentsDocErWrapped(session, null, docEr.loginDocEr(session),
            new ChiaveValoreCoppia[] {new ChiaveValoreCoppia("COD_ENTE", "ENTE1"), new ChiaveValoreCoppia("COD_AOO", ProService.getBLG().readDefaultAoo(session).getCodiceAoo()),
                                      new ChiaveValoreCoppia(key, value), new ChiaveValoreCoppia("TIPO_COMPONENTE", "PRINCIPALE")},
            new String[] {""}, -1, new ChiaveValoreCoppia[] {new ChiaveValoreCoppia("DOCNUM", "DESC")});
    }
}
