package it.saga.library.expressions.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import desktop.SagaTestServer;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnService;
import it.saga.library.controls.CtlWCNStatusBar;
import it.saga.library.messages.MsgShowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

public class ExpFRMQueryToolTest {

    /**
     * The query tool (Manutenzione, Calcola ACL) opens its text at the start; a broken query shows its error and leaves
     * no rows and a count of 0 for the caller, and a good query after it shows its rows again; the status bar shows each
     * run's count.
     */
    @Test
    public void aBrokenQueryShowsItsErrorAndNoRowsAndAGoodOneAfterItShowsThemAgain() throws Exception {
        SagaTestServer.clientLogon();
        try {
            ExpFRMQueryTool[] opened = new ExpFRMQueryTool[1];
            // the program opens the tool from a button, on the event thread
            EventQueue.invokeAndWait(() -> opened[0] = new ExpFRMQueryTool("-- uffici\nselect o.pkid from OrgDACOrganigramma o"));
            ExpFRMQueryTool frm = opened[0];
            JTextArea text = find(frm.getContentPane(), JTextArea.class);
            JTable rows = find(frm.getContentPane(), JTable.class);
            assertEquals(0, text.getCaretPosition());
            assertFalse(executeShowsAnError(frm));
            assertTrue(frm.getRowCount() > 0);

            text.setText("select o.pkid from OrgDACOrganigramma o where o.descrizione like");
            assertTrue(executeShowsAnError(frm));
            assertEquals(0, frm.getRowCount());
            assertEquals(0, rows.getRowCount());
            assertEquals("0 righe", find(frm.getContentPane(), CtlWCNStatusBar.class).getText());

            text.setText("select o.pkid from OrgDACOrganigramma o");
            assertFalse(executeShowsAnError(frm));
            assertTrue(frm.getRowCount() > 0);
            assertEquals(frm.getRowCount(), rows.getRowCount());
            assertEquals(frm.getRowCount() + " righe", find(frm.getContentPane(), CtlWCNStatusBar.class).getText());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /** Opened with its query already run (Workflow associati ai Tipi Documento, an assignment's queries), the tool shows that run's count. */
    @Test
    public void aToolOpenedWithItsQueryRunShowsItsCount() throws Exception {
        SagaTestServer.clientLogon();
        try {
            EventQueue.invokeAndWait(() -> ExpFRMQueryTool.showQuery(new BsfFRMBaseInternalFrame(), "select o.pkid from OrgDACOrganigramma o"));
            ExpFRMQueryTool frm = (ExpFRMQueryTool) Arrays.stream(BsfFRMBaseInternalFrame.getHostDesktop().getAllFrames())
                .filter(f -> f instanceof ExpFRMQueryTool).findFirst().get();
            frm.dispose();
            assertTrue(frm.getRowCount() > 0);
            assertEquals(frm.getRowCount() + " righe", find(frm.getContentPane(), CtlWCNStatusBar.class).getText());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /** A where that opens with a parenthesis: the query the tool hands on (Manutenzione, Calcola ACL) runs as typed. */
    @Test
    public void theQueryHandedOnRunsWhenItsWhereOpensWithAParenthesis() throws Exception {
        SagaTestServer.clientLogon();
        try {
            ExpFRMQueryTool[] opened = new ExpFRMQueryTool[1];
            EventQueue.invokeAndWait(() -> opened[0] = new ExpFRMQueryTool("select o.pkid from OrgDACOrganigramma o where(o.pkid > 0)"));
            assertFalse(CmnService.executeQuery(opened[0].getQuery().getHQLText()).isEmpty());
        } finally {
            SagaTestServer.clientLogoff();
        }
    }

    /** With several criteria, a "--@" directive on a criterion's first or last line is read and its line taken out, the parentheses kept. */
    @Test
    public void aDirectiveOnTheFirstOrLastLineOfOneOfSeveralCriteriaIsRead() throws Exception {
        ExpQueryDescriptor d = new ExpQueryDescriptor("q").addCriteria("--@title:Uffici\no.pkid > ?", 1L).addCriteria("o.pkid < 9\n--@title:Uffici");
        ExpQueryDescriptor res = ExpQueryTools.resolveCommands(null, d);
        assertEquals("Uffici", res.getDes());
        assertEquals("( o.pkid > ? ) and ( o.pkid < 9 )", res.getCriteria().replaceAll("\\s+", " "));
    }

    /** Runs the query as Esegui does; the frame that shows an error needs the program's main window, which a headless test has not. */
    private static boolean executeShowsAnError(ExpFRMQueryTool frm) {
        try {
            frm.executeQuery();
            return false;
        } catch (NullPointerException noMainWindow) {
            return Arrays.stream(noMainWindow.getStackTrace()).anyMatch(e -> e.getClassName().equals(MsgShowManager.class.getName()));
        }
    }

    private static <T> T find(Container parent, Class<T> type) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
