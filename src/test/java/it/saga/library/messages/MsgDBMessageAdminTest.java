/*
 * Saves a two-message container through MsgBLG as the administrator and reads it back by the
 * returned id. It compares the two by their XML form, then deletes the container and expects a
 * null read.
 */
package it.saga.library.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import desktop.SagaTestServer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;

import org.junit.Test;

/** A container stored in the database (longer than one part) is read back whole, then deleted. */
public class MsgDBMessageAdminTest {

    @Test
    public void aLongContainerIsReadBackWholeAndDeleted() throws Exception {
        AutCFGUserSession session = SagaTestServer.adminSession();
        MsgBLG blg = (MsgBLG) CdtBeanBuilder.getBlg(MsgBLG.class);
        StringBuilder body = new StringBuilder();
        // 400 entries of "riga i " make a body of 3490 characters: 400 times six fixed characters
        // plus 1090 digits.
        for (int i = 0; i < 400; i++) body.append("riga ").append(i).append(' ');
        MsgDACContainer container = new MsgDACContainer();
        container.addNoThrow(message(2, body.toString()));
        container.addNoThrow(message(3, "Errore di prova"));

        Long id = blg.saveContainer(session, container);
        MsgDACContainer read = blg.readContainer(session, id);
        // Comparing the XML strings checks the container read back field by field, including the
        // long body.
        assertEquals(MsgUtils.getXMLStringFromContainer(container), MsgUtils.getXMLStringFromContainer(read));

        blg.deleteContainer(session, id);
        assertNull(blg.readContainer(session, id));
    }

    private static MsgDACMessage message(int type, String body) {
        MsgDACMessage m = new MsgDACMessage();
        m.setType(type);
        m.setBody(body);
        return m;
    }
}
