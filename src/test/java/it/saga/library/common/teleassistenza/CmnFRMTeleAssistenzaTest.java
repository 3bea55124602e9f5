/*
 * Tests the remote-assistance window against a fake winvnc.exe. The fake is a shell script in a
 * temporary directory that appends its first argument to a "calls" file and sleeps three seconds
 * on -kill. The test points java.io.tmpdir at that directory while it runs. It clicks Start and
 * then Stop on the event thread, and requires each click to return within two seconds with the
 * wait cursor shown. It then polls with waitFor until the other button is enabled before checking
 * the calls and the status.
 */
package it.saga.library.common.teleassistenza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.Test;

public class CmnFRMTeleAssistenzaTest {

    /**
     * Stand-alone mode, with a WinVNC that takes its time to close: open and close each return to the window at once,
     * which shows the wait meanwhile; the connection follows WinVNC's start, and start comes back once it has closed.
     */
    @Test
    public void openAndCloseWaitForWinVNCWithTheWindowLive() throws Exception {
        File dir = Files.createTempDirectory("teleassistenza").toFile();
        File winvnc = new File(dir, "winvnc.exe");
        // The script appends "$1" to the calls file and sleeps 3 s only for -kill, then exits 0;
        // the shebang means it runs only where sh is available.
        Files.write(winvnc.toPath(), ("#!/bin/sh\necho \"$1\" >> " + dir + "/calls\n[ \"$1\" = -kill ] && sleep 3\nexit 0\n").getBytes());
        winvnc.setExecutable(true);
        String tmp = System.getProperty("java.io.tmpdir");
        // The previous value is kept in tmp and restored in finally.
        System.setProperty("java.io.tmpdir", dir.getPath());
        SagaTestServer.clientLogon();
        try {
            CmnFRMTeleAssistenza[] opened = new CmnFRMTeleAssistenza[1];
            // The frame is built on the event thread, and the one-element array carries it out.
            EventQueue.invokeAndWait(() -> opened[0] = new CmnFRMTeleAssistenza());
            CmnFRMTeleAssistenza frm = opened[0];
            JButton start = button(frm, "btnStart");
            JButton stop = button(frm, "btnStop");

            long begin = System.currentTimeMillis();
            // Under 2 s shows that the click returned before the WinVNC calls finished.
            EventQueue.invokeAndWait(start::doClick);
            assertTrue(System.currentTimeMillis() - begin < 2000);
            assertTrue(frm.isWaitCursor());
            assertFalse(stop.isEnabled());
            // Stop is enabled only once start's work has ended, so this wait separates the running
            // state from the finished one.
            waitFor(stop::isEnabled);
            assertFalse(frm.isWaitCursor());
            // -run is called first and -connect second, each on its own line in the calls file.
            assertEquals("-run\n-connect\n", new String(Files.readAllBytes(new File(dir, "calls").toPath())));

            begin = System.currentTimeMillis();
            // The -kill call sleeps 3 s, so a return under 2 s shows that the stop does not block
            // the event thread.
            EventQueue.invokeAndWait(stop::doClick);
            assertTrue(System.currentTimeMillis() - begin < 2000);
            assertTrue(frm.isWaitCursor());
            assertFalse(start.isEnabled());
            waitFor(start::isEnabled);
            // The status message is checked only after Start is enabled again, that is, after the
            // -kill call has returned.
            assertEquals("Disconnessione completata.", frm.getStatusMessage());
            assertFalse(frm.isWaitCursor());
            assertFalse(stop.isEnabled());
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
            SagaTestServer.clientLogoff();
        }
    }

    /**
     * Both buttons are private fields, read by reflection.
     */
    private static JButton button(CmnFRMTeleAssistenza frm, String name) throws Exception {
        java.lang.reflect.Field f = CmnFRMTeleAssistenza.class.getDeclaredField(name);
        f.setAccessible(true);
        return (JButton) f.get(frm);
    }

    /**
     * Polls every 100 ms, at most 100 times (about 10 s), and stops at the first true reading; it
     * fails if the condition never held.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        boolean[] seen = new boolean[1];
        for (int i = 0; i < 100 && !seen[0]; i++) {
            Thread.sleep(100);
            // The condition is read on the event thread because it reads Swing state, and the
            // result comes back through the one-element array.
            EventQueue.invokeAndWait(() -> seen[0] = done.getAsBoolean());
        }
        assertTrue(seen[0]);
    }
}
