package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DocTemplateProntuarioTest {

    /** A template of the Prontuario saved with an office as its assignee is read again with it, as DocFRMTemplate reads it. */
    @Test
    public void aTemplateIsSavedWithItsAssigneeOffice() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        OrgDACOrganigramma ufficio = (OrgDACOrganigramma) blg.readCollection(session, "from OrgDACOrganigramma o order by o.pkid", new Object[0]).getList().get(0);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Delibera di consiglio");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);

        DocDACTemplate template = new DocDACTemplate();
        template.setDes("Approvazione del bilancio");
        template.setCodice("PBIL");
        template.setAppPrefix("doc");
        template.setTipoDocumento(tipo);
        DocDACTemplateAssegnazioni assegnazione = new DocDACTemplateAssegnazioni();
        assegnazione.setTemplate(template);
        assegnazione.setTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA);
        assegnazione.setUfficio(ufficio);
        List<DocDACTemplateAssegnazioni> assegnazioni = new ArrayList<DocDACTemplateAssegnazioni>();
        assegnazioni.add(assegnazione);
        template.setTemplateAssegnazioni(assegnazioni);
        template = (DocDACTemplate) blg.save(session, template);

        List letti = blg.readCollection(session, "select ta from DocDACTemplateAssegnazioni ta left join fetch ta.ufficio left join fetch ta.utente where ta.template=? order by ta.pkid",
                new Object[] {template.getPkid()}).getList();
        assertEquals(1, letti.size());
        assertEquals(ufficio.getPkid(), ((DocDACTemplateAssegnazioni) letti.get(0)).getUfficio().getPkid());
    }
}
