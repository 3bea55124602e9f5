package it.saga.library.gestioneDocumentale.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.workflow.WkfDACClass;

import org.junit.Test;

public class DocFRMTipiIterMenuTest {

    /**
     * Instance field because the anonymous form below cannot assign a local; it holds the example
     * the last Cerca built.
     */
    private CdtDACPkBaseClass esempio;

    /**
     * Opened from the menu (no document type), the iter form takes the document type the user chooses in it and
     * saves the iter with it; its Cerca on the empty form takes no criterion from the unticked boxes.
     */
    @Test
    public void theMenuFormSavesTheChosenTypeAndSearchesWithoutUntickedBoxes() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        DocDACTipiDocumento tipo = new DocDACTipiDocumento();
        tipo.setDes("Esposto");
        tipo = (DocDACTipiDocumento) blg.save(session, tipo);

        // Null opens the form as from the menu, with no document type. The overridden search keeps
        // the example instead of querying, and returns null so there is no result to show.
        DocFRMTipiIter frm = new DocFRMTipiIter(null) {
            protected CdtDACPkBaseClass search(CdtDACPkBaseClass qbe) {
                esempio = qbe;
                return null;
            }
        };
        frm.getBtnSearch().doClick();
        // An unticked box must leave null, not FALSE, or it would become a search criterion.
        assertNull(((DocDACTipiIter) esempio).getFlgAutoStart());
        assertNull(((DocDACTipiIter) esempio).getFlgCessato());

        DocDACTipiIter scelto = new DocDACTipiIter();
        scelto.setDes("Iter degli esposti");
        scelto.setTipoDocumento(tipo);
        // The data source carries the document type the user picks in the form.
        frm.setDataSource(scelto);
        // A fresh DAC is filled from the form's fields, so what is saved is what the form holds,
        // not scelto itself.
        DocDACTipiIter iter = (DocDACTipiIter) blg.save(session, frm.syncDataSourceWithUI(new DocDACTipiIter()));
        assertNotNull(iter.getPkid());
        assertEquals(tipo.getPkid(), iter.getTipoDocumento().getPkid());
    }

    /**
     * Opened from the menu (no document type), the iter form loads a saved iter whose workflow is not in the list of
     * its (unset) application: the workflow is looked up by its name and its application is set on the form.
     */
    @Test
    public void theMenuFormLoadsAnIterWithAWorkflowOutsideTheListAndFindsItsApplication() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        DocBLGFlows blg = (DocBLGFlows) CdtBeanBuilder.getBlg(DocBLGFlows.class);
        WkfDACClass wkf = new WkfDACClass();
        wkf.setName("IterEsposti");
        wkf.setAppPrefix("doc");
        wkf.setDescription("Istruttoria degli esposti");
        wkf.setDefaultClass(Boolean.TRUE);
        blg.save(session, wkf);
        DocDACTipiIter iter = new DocDACTipiIter();
        iter.setDes("Istruttoria");
        // Only the class name is set. The form has to find the prefix "doc" from the workflow
        // saved above.
        iter.setWorkflowClassName("IterEsposti");

        SagaTestServer.clientLogon();
        try {
            DocFRMTipiIter frm = new DocFRMTipiIter(null);
            frm.setDataSource(iter);
            DocDACTipiIter caricato = (DocDACTipiIter) frm.syncDataSourceWithUI(new DocDACTipiIter());
            assertEquals("doc", caricato.getWorkflowAppPrefix());
            assertEquals("IterEsposti", caricato.getWorkflowClassName());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }
}
