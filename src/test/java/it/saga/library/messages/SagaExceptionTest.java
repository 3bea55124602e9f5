package it.saga.library.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.saga.library.localization.LocParameter;

import java.util.List;

import org.junit.Test;

/**
 * Checks how SagaException fills its message container from a plain exception, from a message
 * wrapping another exception, and from a container.
 */
public class SagaExceptionTest {

    @Test
    public void aWrappedExceptionBecomesTheChildrenOfACopyOfTheNewMessageAndTheTreeTakesTheErrorType() {
        // A plain exception: its text is the message body, it is the cause, and the container is an error.
        IllegalStateException disk = new IllegalStateException("disk full");
        SagaException low = new SagaException(disk);
        assertSame(disk, low.getCause());
        assertTrue(low.getMessageContainer().isError());
        assertEquals("disk full", low.getMessage());

        // Wrapping it under a warning: one top message, a copy of the warning, with the inner messages as children.
        MsgDACMessage warning = new MsgDACMessage(2, SagaExceptionTest.class, "saveFailed",
                new LocParameter("name", "doc1"));
        SagaException top = new SagaException(warning, low);
        List<MsgDACMessage> msgs = top.getMessageContainer().getMessages();
        assertEquals(1, msgs.size());
        MsgDACMessage root = msgs.get(0);
        assertEquals("saveFailed", root.getResourceKey());
        assertEquals("doc1", root.getResourceParam("name").getValue());
        assertFalse(root.isSimpleMessage());
        assertEquals(1, root.getChildMessagesCount());
        assertEquals("disk full", ((MsgDACMessage) root.getChildMessages().get(0)).getBody());
        assertEquals(3, root.getType());                 // type comes from the children: the error wins
        assertTrue(warning.isSimpleMessage());           // the caller's message was copied, not changed
        assertEquals(2, warning.getType());
        assertSame(disk, top.getCause());                // the cause goes up with the messages
        assertEquals("disk full", top.getMessage());     // the body is collected from the children

        // A container of only information still makes an error exception: a generic error is added.
        SagaException info = new SagaException(new MsgDACContainer(
                new MsgDACMessage(1, SagaExceptionTest.class, "justInfo")));
        SagaException fromInfo = new SagaException(info, null);
        // The information message stays first, at index 0, and the added generic error follows at
        // index 1.
        assertEquals(2, fromInfo.getMessageContainer().getMessagesCount());
        assertEquals("genericErrorMessage", fromInfo.getMessageContainer().getMessages().get(1).getResourceKey());
        assertTrue(fromInfo.getMessageContainer().isError());

        // The same error added twice is kept once, the last one.
        MsgDACContainer twice = new MsgDACContainer(low);
        // A separate exception with the same text counts as a duplicate of the one already held,
        // so the count stays at one.
        twice.add(new SagaException(new IllegalStateException("disk full")));
        assertEquals(1, twice.getMessagesCount());
    }
}
