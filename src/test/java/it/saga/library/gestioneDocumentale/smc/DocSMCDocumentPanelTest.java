package it.saga.library.gestioneDocumentale.smc;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.pubblici.organigramma.OrgBLG;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrPasswords;

import org.junit.Test;

public class DocSMCDocumentPanelTest {

    /**
     * The folder tab of the document panel: a document of the administrator's office, in a folder, is listed to the
     * administrator and not to a user whom its ACL grants nothing and who may not view all documents.
     */
    @Test
    public void theFolderTabListsOnlyTheDocumentsTheUserMayView() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        OrgDACOrganigramma ufficio = ((OrgBLG) CdtBeanBuilder.getBlg(OrgBLG.class)).readUfficiUtente(session, new OrgReadUfficiUtenteParams()).getUffici()[0];
        DocDACFascicoli fascicolo = new DocDACFascicoli();
        fascicolo.setOggetto("Fascicolo del pannello");
        // a number of its own: the drivers' tests, run in the same database, expect their first folder to be number 1
        fascicolo.setNumero("4218");
        fascicolo = (DocDACFascicoli) blg.save(session, fascicolo);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Tipo del pannello");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Documento dell'ufficio");
        documento.setOrigine(DocDACDocumenti.ORIGINE_ENTRATA);
        documento.setTipoDocumento(tipo);
        documento.setMittente(ufficio);
        documento = (DocDACDocumenti) blg.save(session, documento);
        blg.fascicolaDocumento(session, documento, fascicolo, null);
        UtrDACUtentiruoli utente = new UtrDACUtentiruoli();
        utente.setLogin("smcaltro");
        utente.setDescrizione("Altro utente");
        utente.setPassword(UtrPasswords.hash("altro"));
        ((CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class)).save(session, utente);
        AutCFGUserSession other = SagaTestServer.authentication().serverSideLogon("smcaltro", "altro", "127.0.0.1", null).getServerUserSession();

        assertEquals(1, righeFascicolo(session, fascicolo));
        assertEquals(0, righeFascicolo(other, fascicolo));
    }

    /** The rows of the folder tab's query, read in the user's session. */
    private static int righeFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws Exception {
        ExpQuery query = new DocSMCDocumentPanel().buildQueryDocumentiFascicolo(session, fascicolo, false);
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        return blg.readCollection(session, query.getHQLText(), query.getParams()).getList().size();
    }
}
