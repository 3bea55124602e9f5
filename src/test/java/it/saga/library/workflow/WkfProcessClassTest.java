package it.saga.library.workflow;

import static org.junit.Assert.assertEquals;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;

import java.util.List;

import org.junit.Test;

public class WkfProcessClassTest {

    /** Workflow associati ai Tipi Documento: a process saved in the designer is listed. */
    @Test
    public void aProcessSavedInTheDesignerIsInTheWorkflowList() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        WkfBLG blg = WkfUtils.getBLG();
        WkfDACClass c = blg.addProcessClass(session, null,
            "<process appPrefix=\"doc\" name=\"iterProva\" description=\"Iter di prova\"><state name=\"s1\" action=\"doc.attivita\"/></process>");
        List list = blg.readCollection(session, "from WkfDACClass c where c.defaultClass=1 and c.appPrefix=? and c.name=?",
            new Object[] {"doc", "iterProva"}).getList();
        assertEquals(1, list.size());
        assertEquals(c.getPkid(), ((WkfDACClass) list.get(0)).getPkid());
    }
}
