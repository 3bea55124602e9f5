/*
 * Server-side test of a document's references. It picks the default AOO, the administrator's
 * offices in it and an open top-level classification of it, and saves a document type and a
 * document pointing at them. It then reads the document back, checks each reference, and checks
 * the ACL permissions on the repository. The offices and the classification come from the
 * installation's data, so the outcome depends on what the test server holds.
 */
package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.pubblici.organigramma.OrgBLG;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.misc.OrgReadUfficiUtenteParams;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.utentiruoli.UtrBLG;
import it.saga.pubblici.utentiruoli.UtrDACACLPermit;

import java.util.List;

import org.junit.Test;

public class DocDocumentiRiaperturaTest {

    /**
     * A new document, saved with its type, the installation's first classification and the office the user chooses as
     * sender (the administrator's one unit of the default AOO), is read again with each of them, the type as the frame
     * expects it (DocDACTipiDocumento); its implicit ACL grants that office the repository's permissions.
     */
    @Test
    public void aSavedDocumentIsReadAgainWithItsTypeClassificationSenderAndAcl() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
        Long idAoo = pro.readDefaultAoo(session).getPkid();
        OrgDACOrganigramma[] uffici = ((OrgBLG) CdtBeanBuilder.getBlg(OrgBLG.class)).readUfficiUtente(session,
            new OrgReadUfficiUtenteParams().setIdAoo(idAoo)).getUffici();
        // Exactly one office is required, because the sender and every grant below are compared
        // with the first one.
        assertEquals(1, uffici.length);
        // Entries of the AOO with no parent and no end date; the first of the list is used, so
        // which one depends on the query's order.
        List voci = pro.readCollection(session, "from ProDACTitolario t where t.idAoo=? and t.idClassifPadre is null and t.dataFin is null",
            new Object[] {idAoo}).getList();
        assertFalse(voci.isEmpty());
        ProDACTitolario voce = (ProDACTitolario) voci.get(0);

        // Declared as the supertype but built as DocDACTipiDocumento, so the instanceof check
        // after the read shows the concrete type comes back.
        DocDACTipiElemento tipo = new DocDACTipiDocumento();
        tipo.setDes("Segnalazione");
        tipo.setCodice("SEGN-RIAP");
        tipo.setAppPrefix("doc");
        tipo = (DocDACTipiElemento) blg.save(session, tipo);
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Segnalazione guasto illuminazione");
        documento.setOrigine(DocDACDocumenti.ORIGINE_ENTRATA);
        documento.setTipoDocumento(tipo);
        documento.setTitolario(voce);
        documento.setMittente(uffici[0]);
        documento.setAppPrefix("doc");
        documento = (DocDACDocumenti) blg.save(session, documento);

        // A plain read by primary key, used for the type, the classification and the ACL id; the
        // sender is checked with a second read.
        DocDACDocumenti letto = (DocDACDocumenti) blg.read(session, new DocDACDocumenti(), documento.getPkid());
        assertTrue(letto.getTipoDocumento() instanceof DocDACTipiDocumento);
        assertEquals(voce.getPkid(), letto.getTitolario().getPkid());
        // The QBE with selMittente set is the one passed to the second read, and the sender it
        // returns is cast and compared by pkid.
        DocDACDocumenti qbe = new DocDACDocumenti();
        qbe.selMittente();
        assertEquals(uffici[0].getPkid(), ((CdtDACPkBaseClass) ((DocDACDocumenti) blg.read(session, qbe, documento.getPkid())).getMittente()).getPkid());
        UtrBLG utr = (UtrBLG) CdtBeanBuilder.getBlg(UtrBLG.class);
        // Each of the two permissions must have exactly one grant, for the chosen office; the
        // permission name is the assertion message, so a failure says which one.
        for (String permesso : new String[] {"vanilla_driver.doc_view", "vanilla_driver.doc_modify"}) {
            // The ACL id is taken from the document read back, not from the object returned by the
            // save.
            List grants = utr.readACLPermissions(session, letto.getIdAcl(), "rep", permesso);
            assertEquals(permesso, 1, grants.size());
            assertEquals(uffici[0].getPkid(), ((UtrDACACLPermit) grants.get(0)).getOrganigramma().getPkid());
        }
    }
}
