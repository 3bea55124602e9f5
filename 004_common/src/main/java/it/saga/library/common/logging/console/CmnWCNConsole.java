/*
 * Read-only text panel used as the single shared output area of the console, reached through
 * getConsole. Text is added through updateTextArea, which queues the append on the Swing event
 * thread so it can be called from any thread. A right click shows a "Pulisci" popup, and choosing
 * "clear" is routed to CmnWCNConsoleApplet.clear instead of emptying the area directly.
 */
package it.saga.library.common.logging.console;

import it.saga.library.common.controls.CmnWCNConsoleApplet;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlPopupMenuAction;
import it.saga.library.controls.CtlWCNTextAreaBox;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CmnWCNConsole extends JPanel
{
    private CtlWCNTextAreaBox console = new CtlWCNTextAreaBox();
    private BorderLayout blThis = new BorderLayout();
    /**
     * Created on the first getConsole call and returned on every later call.
     */
    private static CmnWCNConsole singleton;

    /**
     * Private so instances come only from getConsole. Construction errors are only printed, which
     * can leave a partly built panel as the singleton.
     */
    private CmnWCNConsole()
    {
        try
        {
            jbInit();
            init();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static CmnWCNConsole getConsole()
    {
        if (singleton == null)
            singleton = new CmnWCNConsole();
        return singleton;
    }

    private void jbInit() throws Exception
    {
        this.setLayout(blThis);
        this.setEnabled(false);
        console.setFont(new Font("Courier New", Font.PLAIN, 11));
        console.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                console_mouseClicked(e);
            }
        });
        // Wrapping is off and editing is disabled, so the content changes only through
        // updateTextArea and clear.
        console.getTextAreaComponent().setLineWrap(false);
        console.setPopupEditorEnabled(false);
        console.setSelectAllOnFocus(false);
        console.getTextAreaComponent().setEditable(false);
        this.add(console, BorderLayout.CENTER);
    }

    private void init() throws Exception
    {
    }

    public void updateTextArea(final String text)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                console.append(text);
            }
        });
    }

    private void console_mouseClicked(MouseEvent e)
    {
        // Only the third mouse button opens the menu. popup() returns the chosen action's key, and
        // any result other than "clear" does nothing.
        if (e.getButton() == MouseEvent.BUTTON3)
        {
            CtlPopupMenu popMenu = new CtlPopupMenu();
            CtlPopupMenuAction popPulisci = new CtlPopupMenuAction("Pulisci", "clear");
            popMenu.add(popPulisci);
            String result = (String) popMenu.popup();
            if ("clear".equals(result))
                CmnWCNConsoleApplet.clear();
        }
    }

    public void clear()
    {
        console.setValue(null);
    }
}
