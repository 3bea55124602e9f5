package it.saga.library.controls.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import it.saga.library.authentication.AutDACUserLog;

import java.awt.Color;
import java.util.Arrays;

import org.junit.Test;

/** A row's colours are {background, foreground}, as the rows of the parts give them. */
public class CtlWCNGridColorsTest {

    @Test
    public void aWarningOfTheAccessLogIsShownOnItsBackgroundWithTheGridsText() throws Exception {
        System.setProperty("java.awt.headless", "true");
        AutDACUserLog warning = new AutDACUserLog();
        warning.setLogType(Long.valueOf(AutDACUserLog.LOGTYPE_WARNING));

        CtlWCNGrid grid = new CtlWCNGrid();
        grid.setColumns(AutDACUserLog.class, new CtlGridColumnDescriptor[] { new CtlGridColumnDescriptor("Note", "notes") });
        grid.setRows(Arrays.asList(warning));

        assertEquals(warning.getRowColorValues(grid)[0], grid.getCellBackColor(0, 0));
        assertNotEquals(grid.getCellBackColor(0, 0), grid.getCellForeColor(0, 0));
    }
}
