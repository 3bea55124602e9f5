package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DocAssegnazionePresaInCaricoTest {

    /**
     * A document saved with an office as its assignee for competence is assigned to it; the assignment the
     * Scrivania Virtuale lists for that office is taken in charge by the user who accepts it.
     */
    @Test
    public void aDocumentAssignedToAnOfficeIsTakenInChargeByTheUserWhoAcceptsIt() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Richiesta di accesso");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);
        DocDACDocumenti documento = new DocDACDocumenti();
        documento.setOggetto("Richiesta di accesso agli atti");
        documento.setOrigine("E");
        documento.setTipoDocumento(tipo);
        documento.setAssegnatari(DocFlowsUtils.toAssegnazioniDocumentali(Arrays.asList(ufficio), null));
        documento = (DocDACDocumenti) blg.save(session, documento);

        List assegnate = blg.readCollection(session, "select d, a from DocDACAssegnazioni a join a.elemento d"
                + " where a.dataFin is null and a.flgCessato=0 and a.ufficioDest=? and d.pkid=?",
                new Object[] {ufficio.getPkid(), documento.getPkid()}).getList();
        assertEquals(1, assegnate.size());
        DocDACAssegnazioni assegnazione = (DocDACAssegnazioni) ((Object[]) assegnate.get(0))[1];
        assertTrue(assegnazione.isAssegnata());

        blg.accettaAssegnazione(session, new DocAssignToDoHandlerParams(assegnazione, null).setInverse(true));
        DocDACAssegnazioni presa = (DocDACAssegnazioni) blg.read(session, new DocDACAssegnazioni(), assegnazione.getPkid());
        assertTrue(presa.isAccettata());
    }
}
