package it.saga.library.controls;

import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.Test;

public class CtlWCNTextAreaBoxTabTest {

    /** Tab leaves a text area box (a document's Oggetto) for the next field instead of typing into it. */
    @Test
    public void tabMovesToTheNextFieldAndTypesNothing() {
        // Set before any AWT class reads it.
        System.setProperty("java.awt.headless", "true");
        CtlWCNTextAreaBox box = new CtlWCNTextAreaBox();
        // Checked on the inner text area, the component the keystroke reaches; keys set on the box
        // alone would leave Tab typed into the area.
        assertTrue(box.getTextAreaComponent().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)
            .contains(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
        // Shift+Tab must go back the same way.
        assertTrue(box.getTextAreaComponent().getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS)
            .contains(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK)));
    }
}
