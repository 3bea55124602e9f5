/*
 * Checks that a balloon built on the event thread is added to the given desktop on that thread, by
 * overriding addImpl to record the thread and count down a latch.
 */
package it.saga.library.messages.test;

import static org.junit.Assert.assertTrue;

import it.saga.pubblici.menu.MnuDesktopPane;

import java.awt.Component;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MsgWCNBalloonTest {

    /** A balloon given a desktop is put on it on the event thread, as Swing wants. */
    @Test
    public void aBalloonIsAddedToItsDesktopOnTheEventThread() throws Exception {
        // An array so the anonymous class can write to it; the latch lets the test wait for the
        // add.
        boolean[] onEventThread = new boolean[1];
        CountDownLatch added = new CountDownLatch(1);
        MnuDesktopPane desktop = new MnuDesktopPane() {
            protected void addImpl(Component comp, Object constraints, int index) {
                onEventThread[0] = SwingUtilities.isEventDispatchThread();
                super.addImpl(comp, constraints, index);
                added.countDown();
            }
        };
        SwingUtilities.invokeAndWait(() -> new MsgWCNBalloon(desktop));
        // Waits up to 10 seconds, so an add done later on the event thread is still seen before
        // the check.
        assertTrue(added.await(10, TimeUnit.SECONDS));
        assertTrue(onEventThread[0]);
    }
}
