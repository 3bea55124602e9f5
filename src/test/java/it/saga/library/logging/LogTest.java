/*
 * Tests Log on top of java.util.logging. logOn gives a logger the INFO level, attaches a handler
 * that collects records into the shared list, and returns the Log of that name. Overrides
 * installed through Log.setOverrides change the level in effect and put a mnemonic in front of
 * messages. clearOverrides removes them after each test, so the next test sees only the logger
 * levels.
 */
package it.saga.library.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

public class LogTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<LogRecord> records = new ArrayList<LogRecord>();

    private Log logOn(String name) {
        Logger.getLogger(name).setLevel(Level.INFO);
        // The handler goes on the logger whose name has a space on each side; the assertions below
        // expect Log's records to arrive there.
        Logger.getLogger(" " + name + " ").addHandler(new Handler() {
            public void publish(LogRecord r) {records.add(r);}
            public void flush() {}
            public void close() {}
        });
        return Log.getLog(name);
    }

    @After
    public void clearOverrides() {
        Log.setOverrides(null);
    }

    @Test
    public void loggerLevelsApplyUntilAnOverrideOfTheNameOrAParentReplacesThem() {
        Log log = logOn("it.test.a.b.C");
        log.debug("hidden");
        log.info("shown");
        assertFalse(log.isDebugEnabled());
        assertEquals(1, records.size());
        assertEquals("shown", records.get(0).getMessage());
        // The source method is the test method that called info, not a method inside Log.
        assertEquals("loggerLevelsApplyUntilAnOverrideOfTheNameOrAParentReplacesThem", records.get(0).getSourceMethodName());

        // it.test.a is a dotted parent of it.test.a.b.C, so FINE applies and debug passes.
        // it.test.a.bb is not a parent, so its OFF has no effect.
        Log.setOverrides(new Log.OverrideManager(new Log.Override[] {
            new Log.Override("it.test.a", Level.FINE, "X1"),
            new Log.Override("it.test.a.bb", Level.OFF, null)}));
        assertTrue(log.isDebugEnabled());
        log.debug("now shown");
        // The mnemonic X1 of the matching override is put before the text as "[X1]: ".
        assertEquals("[X1]: now shown", records.get(1).getMessage());
    }

    @Test
    public void theMostSpecificOverrideWinsAndOnlyDottedDescendantsMatch() {
        Log.OverrideManager manager = new Log.OverrideManager(new Log.Override[] {
            new Log.Override("it.test", Level.FINE, null),
            new Log.Override("it.test.x", Level.WARNING, "W")});
        // Both overrides match it.test.x.Y; the longer name, it.test.x, wins.
        assertEquals(Level.WARNING, manager.getLevel("it.test.x.Y"));
        // it.test.xy is not a dotted descendant of it.test.x, so it falls to it.test. That
        // override has a null mnemonic, which is read back as "".
        assertEquals(Level.FINE, manager.getLevel("it.test.xy"));
        assertEquals("", manager.getMnemonic("it.test.xy"));
        assertEquals(null, manager.getLevel("it.other"));

        // Adding a second entry for an existing name does not replace the first one: the level
        // stays WARNING.
        manager.add(new Log.Override("it.test.x", Level.SEVERE, null));
        assertEquals(Level.WARNING, manager.getLevel("it.test.x"));
        manager.remove("it.test.x");
        // After remove, no it.test.x entry answers, so the level comes from it.test.
        assertEquals(Level.FINE, manager.getLevel("it.test.x"));

        Log log = logOn("it.test.x.Z");
        Log.setOverrides(manager);
        // The switch is global and silences even error, so finally turns it back on for the other
        // tests.
        Log.setEnabled(false);
        try {
            log.error("dropped");
            assertTrue(records.isEmpty());
        } finally {
            Log.setEnabled(true);
        }
    }
}
