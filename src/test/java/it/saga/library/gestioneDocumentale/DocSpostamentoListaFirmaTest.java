/*
 * Two document-flow tests. The first moves a folder with its sub-folder from an existing
 * classification entry to a newly created one. The second puts a document's repository file into
 * the logged-on user's signature list and finds it with the list's query. Records are saved
 * through the business objects before each action, so pkids exist, and results are checked by
 * reading back from the database.
 */
package it.saga.library.gestioneDocumentale;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DocSpostamentoListaFirmaTest {

    /** Spostamento: a folder and its sub-folder move to another entry of the classification. */
    @Test
    public void aFolderMovesWithItsSubFolderToAnotherClassification() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
        // The entry with code "1" must exist. Its AOO is reused for the new entry, so source and
        // target lie in the same AOO.
        ProDACTitolario primo = (ProDACTitolario) pro.readCollection(session, "from ProDACTitolario t where t.codClassifica=?",
            new Object[] {"1"}).getList().get(0);
        ProDACTitolario secondo = new ProDACTitolario();
        secondo.setIdAoo(primo.getIdAoo());
        secondo.setCodClassifica("9");
        secondo.setCodClassificaExp("9");
        secondo.setDesClassifica("Spostamenti");
        secondo.setDenominazione("Spostamenti");
        secondo.setElemento(Boolean.TRUE);
        secondo.setDataIni(new Date());
        secondo = (ProDACTitolario) pro.save(session, secondo);
        DocDACFascicoli f = new DocDACFascicoli();
        f.setOggetto("Fascicolo da spostare");
        f.setTitolario(primo);
        // as the frame does, the folder's AOO is its classification's
        f.setAoo((ProDACAoo) pro.read(session, new ProDACAoo(), primo.getIdAoo()));
        f = (DocDACFascicoli) blg.save(session, f);
        DocDACFascicoli sub = new DocDACFascicoli();
        sub.setOggetto("Sottofascicolo da spostare");
        sub.setTitolario(primo);
        // The sub-folder links to its parent only through fascicoloPadre. It starts under the same
        // classification as its parent, so after the move both must show the new entry.
        sub.setFascicoloPadre(f);
        sub.setAoo(f.getAoo());
        sub = (DocDACFascicoli) blg.save(session, sub);

        // With true as the last argument, the test expects the sub-folder to move along; the
        // second assert fails if the move stops at the parent.
        blg.spostaFascicolo(session, f, secondo, true);
        // Both folders are read again instead of using f and sub from memory, so the check sees
        // what spostaFascicolo stored.
        assertEquals(secondo.getPkid(), ((DocDACFascicoli) blg.read(session, new DocDACFascicoli(), f.getPkid())).getTitolario().getPkid());
        assertEquals(secondo.getPkid(), ((DocDACFascicoli) blg.read(session, new DocDACFascicoli(), sub.getPkid())).getTitolario().getPkid());
    }

    /** Lista Firma: a document's file put in a user's signature list is found by the list's own query. */
    @Test
    public void aFileInTheSignatureListIsFoundByTheListsQuery() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        RepBLGRepository rep = (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
        RepDACDocument file = new RepDACDocument("atto.txt", "Atto da firmare");
        file.setContent("atto".getBytes(StandardCharsets.UTF_8));
        // The file is inserted first so it has the pkid compared at the end.
        file = rep.docInsert(session, rep.getDefaultLibrary(session, true).getName(), file);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Atto");
        DocDACDocumenti doc = new DocDACDocumenti();
        doc.setOggetto("Atto da firmare");
        doc.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
        doc = (DocDACDocumenti) blg.save(session, doc);

        // The descriptor ties together the user the entry is for, the stored file and the
        // document.
        blg.iscriviInListaFirma(session, new DocElementoListaDescriptor(session.getLogonUser(), file, doc));
        // The filters follow the list's own query: signature action, not completed, addressed to
        // the logged-on user. They are narrowed to this document so older entries cannot change
        // the expected count of 1. The inner join fetch on repDocument drops entries without a
        // file.
        List found = blg.readCollection(session, "select el from DocDACElementiListe el left join fetch el.elemento join fetch el.repDocument"
            + " where el.azione=? and el.flgCompletato=0 and el.utenteDest.pkid=? and el.elemento.pkid=?",
            new Object[] {DocDACElementiListe.AZIONE_FIRMA, session.getLogonUser().getPkid(), doc.getPkid()}).getList();
        assertEquals(1, found.size());
        assertEquals(file.getPkid(), ((DocDACElementiListe) found.get(0)).getRepDocument().getPkid());
    }
}
