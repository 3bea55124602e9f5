package it.saga.library.messages.email;

import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.controls.grid.CtlWCNGridTest;
import it.saga.library.controls.grid.config.CtlGridDefaultColumnConfigurator;

import java.lang.reflect.Field;
import java.util.prefs.Preferences;

import org.junit.Test;

public class MsgWCNEmailListTest {

    /** Mittente unticked in the message list of a folder of the e-mail client is gone from a new list of that folder, and only there. */
    @Test
    public void theMessageListOfAFolderKeepsItsColumnChoice() throws Exception {
        SagaTestServer.clientLogon();
        // Column choices are saved in this preferences node; the finally block removes the keys of
        // the negative folder pkids used here.
        Preferences prefs = Preferences.userRoot().node("it/saga/library/controls/grid/msg");
        try {
            CtlGridDefaultColumnConfigurator config = list(-1L).getColumnConfigurator();
            // Unticks the sender column in the list of folder -1 through the same configurator the
            // user works with.
            for (CtlGridColumnDescriptor c : config.getParams().getAllColumns()) if ("sender".equals(c.getIdentifier())) CtlWCNGridTest.toggle(config, c, false);
            assertTrue(list(-1L).getGrid().getColumnIndex("sender") < 0);
            // A different folder still shows the sender column: the choice is stored per folder.
            assertTrue(list(-2L).getGrid().getColumnIndex("sender") >= 0);
        } finally {
            for (String key : prefs.keys()) if (key.startsWith("email_folder_-")) prefs.remove(key);
            SagaTestServer.clientLogoff();
        }
    }

    /** The message list of the e-mail client showing the folder of that pkid. */
    private static CtlWCNGridScroller list(Long pkid) throws Exception {
        MsgDACEmailFolders folder = new MsgDACEmailFolders();
        folder.setPkid(pkid);
        MsgWCNEmailList list = new MsgWCNEmailList(null, MsgWCNEmailList.MODE_EMAIL_CLIENT);
        list.refresh(new MsgWCNEmailList.Filter(folder, true), false);
        // The grid is a private field, so reflection reads it.
        Field grid = MsgWCNEmailList.class.getDeclaredField("grid");
        grid.setAccessible(true);
        return (CtlWCNGridScroller) grid.get(list);
    }
}
