/*
 * Integration tests that drive the document-flow business object on the test server with an admin
 * session. The first deposits a closed folder and then withdraws it. The second deletes an
 * assignment's open to-dos and recreates them through a query shaped the way a frame hands it on.
 * The third works out a document's retention from two massimario rows. Each test saves new records
 * through the business object from CdtBeanBuilder, so they get pkids, and checks the outcome by
 * reading back with HQL counts or queries. The tests share nothing but the test server's database.
 */
package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.controls.grid.CtlGridUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpQueryTools;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACMassimario;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.workflow.WkfUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProInfoConservazione;
import it.saga.pubblici.protocollo.ProService;

import java.util.Date;

import org.junit.Test;

public class DocFascicoliVersamentoTodoTest {

    /** Versamento and its annulment: a closed folder with no classification nor type is deposited with its conservation, found among the archived ones, given back. */
    @Test
    public void aClosedFolderWithoutClassificationIsDepositedAndGivenBack() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACFascicoli f = new DocDACFascicoli();
        f.setOggetto("Fascicolo da versare");
        // Setting a closing date makes the folder closed. The folder has no classification or
        // type, which is the case the deposit must handle.
        f.setDataChiusura(new Date());
        // This retention value drives both grid values checked below: with this year as closing
        // year Y, the term is Y + 2 and the description is "2 anni".
        f.setConservazione(Integer.valueOf(2));
        // Saving first gives the folder the pkid used by the count queries. Save returns the
        // persisted object, so the reference is replaced.
        f = (DocDACFascicoli) blg.save(session, f);

        // The test relies on archiviaFascicolo returning the deposited folder with dataDeposito
        // set.
        DocDACFascicoli archiviato = blg.archiviaFascicolo(session, f);
        assertNotNull(archiviato.getDataDeposito());
        // the Conservazione and Scadenza columns of the Archiviati and Scarto grids: 2 years from the closing year
        assertEquals("2 anni", CtlGridUtils.getFieldValue(archiviato, "desConservazioneEffettiva"));
        assertEquals(CmnDateUtil.getYear(new Date()) + 2, CtlGridUtils.getFieldValue(archiviato, "annoTermineConservazione"));
        // The count is narrowed by pkid, so other deposited folders in the shared database cannot
        // change the expected 1.
        assertEquals(1, blg.count(session, "from DocDACFascicoli f where f.dataDeposito is not null and f.pkid=?", new Object[] {f.getPkid()}));
        // The folder is read again so that dearchiviaFascicolo receives the stored state,
        // including the deposit date the count has just confirmed.
        f = (DocDACFascicoli) blg.read(session, new DocDACFascicoli(), f.getPkid());
        // Withdrawal must clear dataDeposito on the returned folder, and the following count
        // checks that it is cleared in the database as well.
        assertNull(blg.dearchiviaFascicolo(session, f).getDataDeposito());
        assertEquals(0, blg.count(session, "from DocDACFascicoli f where f.dataDeposito is not null and f.pkid=?", new Object[] {f.getPkid()}));
    }

    /** Manutenzione, Crea TODO Assegnazione: an office's assignment left without its to-do gets one again. */
    @Test
    public void anAssignmentWithoutToDoGetsOne() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        // An office with code "SEG" must already exist; get(0) throws IndexOutOfBoundsException on
        // an empty result.
        OrgDACOrganigramma seg = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o where o.codUfficio=?",
            new Object[] {"SEG"}).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Tipo con assegnazioni");
        DocDACDocumenti doc = new DocDACDocumenti();
        doc.setOggetto("Documento assegnato");
        // The type is saved first so the document refers to a persisted type.
        doc.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
        doc.setMittente(seg);
        // The office as assignee makes saving the document produce an assignment in
        // STATO_ASSEGNATA, which the next query fetches.
        doc.addAssegnatario(seg);
        doc = (DocDACDocumenti) blg.save(session, doc);
        String assegnazioni = "from DocDACAssegnazioni a where a.elemento.pkid=? and a.stato=?";
        Object[] params = new Object[] {doc.getPkid(), DocDACAssegnazioni.STATO_ASSEGNATA};
        DocDACAssegnazioni a = (DocDACAssegnazioni) blg.readCollection(session, assegnazioni, params).getList().get(0);
        String todos = "from WkfDACToDo t where t.idCustomObject=? and t.stopTime is null";
        // Deleting the assignment's open to-dos (stopTime null) recreates the broken case. The
        // same query text, prefixed with "delete", is reused afterwards to count them.
        WkfUtils.getBLG().executeHQL(session, "delete " + todos, new Object[] {a.getPkid()});

        // the query as the frame hands it on: its text with comment lines, read by the query tool, comments removed
        ExpQuery tool = ExpQuery.parse("-- assegnazioni senza todo\n\nfrom DocDACAssegnazioni a join fetch a.elemento where a.elemento.pkid="
            + doc.getPkid() + " and a.stato=" + DocDACAssegnazioni.STATO_ASSEGNATA + "\t-- del documento");
        // The HQL text of the parsed query goes through removeHQLComments and is parsed again. The
        // result, with a null second argument, becomes the CdtDACQuery for the mass action.
        ExpQuery query = ExpQuery.parse(ExpQueryTools.removeHQLComments(tool.getHQLText()));
        // Problems are read from the returned message container; the test expects no new error in
        // it.
        MsgDACContainer msg = blg.creaToDoAssegnazioneMassiva(session, new CdtDACQuery(query, null));
        assertFalse(msg.existsNewError());
        // Exactly one open to-do must exist afterwards: 0 means none was created, 2 would mean a
        // duplicate.
        assertEquals(1, WkfUtils.getBLG().count(session, todos, new Object[] {a.getPkid()}));
    }

    /** Conservation of a document whose type has a massimario row for its classification without a value: the type's own row gives it. */
    @Test
    public void aDocumentTakesItsTypeConservationWhenItsClassificationRowHasNone() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        ProDACAoo aoo = ProService.getBLG().readDefaultAoo(session);
        // The first classification of the default AOO by pkid is used, so the AOO needs at least
        // one.
        ProDACTitolario titolario = (ProDACTitolario) blg.readCollection(session, "from ProDACTitolario t where t.idAoo=? order by t.pkid",
            new Object[] {aoo.getPkid()}).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Tipo nel massimario");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACMassimario perClassificazione = new DocDACMassimario();
        perClassificazione.setAoo(aoo);
        perClassificazione.setTitolario(titolario);
        perClassificazione.setTipoDocumento(tipo);
        // This row ties the type to the classification but leaves conservazione unset, which is
        // the case under test.
        perClassificazione.setDescrizione("Da definire");
        blg.save(session, perClassificazione);
        // A second row for the same type, with no classification, holds 10. The lookup is expected
        // to fall back to this value.
        DocDACMassimario perTipologia = new DocDACMassimario();
        perTipologia.setAoo(aoo);
        perTipologia.setTipoDocumento(tipo);
        perTipologia.setConservazione(Integer.valueOf(10));
        perTipologia.setDescrizione("Dieci anni");
        blg.save(session, perTipologia);

        DocDACDocumenti doc = new DocDACDocumenti();
        doc.setOggetto("Documento da conservare");
        doc.setAoo(aoo);
        doc.setTitolario(titolario);
        doc.setTipoDocumento(tipo);
        // The document is never saved. The expected result is 10 with origin "tipologia": the
        // classification row's empty value is passed over for the type row.
        ProInfoConservazione info = blg.calcolaInfoConservazione(session, doc);
        assertEquals(Integer.valueOf(10), info.getConservazione());
        assertEquals("tipologia", info.getOrigine());
    }
}
