/*
 * Checks that the document information form shows, as the protocol's user, the user saved as the
 * protocol's inserting user and not the admin session that saved the document. A user, a protocol
 * and a document are written through the business beans, and the form is opened on the document.
 * The form's private search control is then read by reflection, and the client is logged off in
 * finally even when the assertion fails.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;

public class DocFRMInfoDocumentoTest {

    /** Riepilogo documento, Modifiche / Log: a document inserted by admin and protocolled by another user shows that user as the protocol's user. */
    @Test
    public void theProtocolUserIsTheOneWhoProtocolled() throws Exception {
        // The logon is paired with clientLogoff in the finally block, so a failing step still
        // closes the client session.
        SagaTestServer.clientLogon();
        try {
            AutCFGUserSession session = SagaTestServer.adminSession();
            CdtBLGGenericDBOperation db = (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
            UtrDACUtentiruoli utente = new UtrDACUtentiruoli();
            utente.setLogin("riepilogoprot");
            utente.setDescrizione("Utente del riepilogo");
            // The returned copy is kept because its pkid, set by the save, is the id given to the
            // protocol below.
            utente = (UtrDACUtentiruoli) db.save(session, utente);
            ProBLG pro = (ProBLG) CdtBeanBuilder.getBlg(ProBLG.class);
            ProDACProtocollo protocollo = new ProDACProtocollo();
            protocollo.setOggetto("Istanza del riepilogo");
            protocollo.setIdAoo(pro.readDefaultAoo(session).getPkid());
            protocollo.setDataProt(new Date());
            protocollo = (ProDACProtocollo) pro.save(session, protocollo);
            // The inserting user is changed after the first save and saved again, so the protocol
            // names the new user while admin saves the document; the assertion can only pass if
            // the form shows the former.
            protocollo.setIdUtenteIns(utente.getPkid());
            protocollo = (ProDACProtocollo) pro.save(session, protocollo);
            DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
            DocDACTipiDocumento tipo = new DocDACTipiDocumento();
            tipo.setDes("RIEPILOGO");
            DocDACDocumenti documento = new DocDACDocumenti();
            documento.setOggetto("Istanza del riepilogo");
            // The type is saved inline, and the saved copy returned by blg.save is what the
            // document refers to.
            documento.setTipoDocumento((DocDACTipiDocumento) blg.save(session, tipo));
            documento.setProtocollo(protocollo);
            documento.setOrigine(DocDACDocumenti.ORIGINE_ENTRATA);
            documento = (DocDACDocumenti) blg.save(session, documento);

            DocFRMInfoDocumento frm = new DocFRMInfoDocumento(documento);
            // utenteProt is a private field of the form, so it is read by reflection after
            // setAccessible; renaming the field makes getDeclaredField throw NoSuchFieldException
            // and the test fail.
            Field utenteProt = DocFRMInfoDocumento.class.getDeclaredField("utenteProt");
            utenteProt.setAccessible(true);
            UtrDACUtentiruoli shown = (UtrDACUtentiruoli) ((CtlWCNSearchControl) utenteProt.get(frm)).getValue();
            // The description, not the login, is compared, and it is the one set on the user saved
            // above.
            assertEquals("Utente del riepilogo", shown.getDescrizione());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
