package it.saga.library.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class WkfProcessClassTest {

    /**
     * Workflow associati ai Tipi Documento: a process saved in the designer is listed; opened from the list, given a
     * new state and a transition to it and saved again, a new instance runs the transition into the new state.
     */
    @Test
    public void aStateAddedToAListedProcessIsReachedByItsTransition() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        WkfBLG blg = WkfUtils.getBLG();
        blg.addProcessClass(session, null, "<process appPrefix=\"doc\" name=\"iterProva\" description=\"Iter di prova\"><state name=\"inizio\"/></process>");
        WkfDACClass c = (WkfDACClass) blg.readCollection(session, "from WkfDACClass c where c.defaultClass=1 and c.appPrefix=? and c.name=?",
            new Object[] {"doc", "iterProva"}).getFirstDAC();
        c.setXmlDefinition("<process appPrefix=\"doc\" name=\"iterProva\" description=\"Iter di prova\">"
            + "<state name=\"inizio\"><transition to=\"fine\"/></state><state name=\"fine\"/></process>");
        blg.updateProcessClass(session, c);

        Long id = blg.startNewInstance(session, new WkfStartNewInstanceInfo(new WkfDACInstanceDescriptor("doc", "iterProva", "Prova", null)));
        assertEquals(Arrays.asList("inizio", "fine"), blg.readCollection(session,
            "select s.name from WkfDACFlow f, WkfDACClassState s where f.idState=s.pkid and f.idInstance=? order by f.pkid", new Object[] {id}).getList());
        assertNotNull(((WkfDACInstance) blg.read(session, new WkfDACInstance(), id)).getStopTime());
    }

    /** A process added again under the same name: a new instance runs on the new definition. */
    @Test
    public void aProcessAddedAgainUnderItsNameRunsTheNewDefinition() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        WkfBLG blg = WkfUtils.getBLG();
        blg.addProcessClass(session, null, "<process appPrefix=\"doc\" name=\"iterRifatto\"><state name=\"vecchio\"/></process>");
        blg.addProcessClass(session, null, "<process appPrefix=\"doc\" name=\"iterRifatto\"><state name=\"nuovo\"/></process>");
        Long id = blg.startNewInstance(session, new WkfStartNewInstanceInfo(new WkfDACInstanceDescriptor("doc", "iterRifatto", "Prova", null)));
        assertEquals(Arrays.asList("nuovo"), blg.readCollection(session,
            "select s.name from WkfDACFlow f, WkfDACClassState s where f.idState=s.pkid and f.idInstance=?", new Object[] {id}).getList());
    }

    /** A definition naming an external DTD is read without it: the DTD's default description is not taken. */
    @Test
    public void aDefinitionIsReadWithoutItsExternalDtd() throws Exception {
        File dtd = File.createTempFile("process", ".dtd");
        dtd.deleteOnExit();
        Files.write(dtd.toPath(), "<!ATTLIST process description CDATA \"dal file\">".getBytes(StandardCharsets.UTF_8));
        WkfDACClass c = WkfUtils.getBLG().addProcessClass(SagaTestServer.adminSession(), null,
            "<!DOCTYPE process SYSTEM \"" + dtd.toURI() + "\"><process appPrefix=\"doc\" name=\"iterDtd\"/>");
        assertNull(c.getDescription());
    }
}
