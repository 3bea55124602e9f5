/*
 * Internal frame that shows the shared console panel and remembers its position and size for each
 * user. The constructor builds the layout and then restores bounds from the user-scope client
 * session entry "cmn"/"FRMConsole", stored as "x;y;width;height". On close the current bounds are
 * written back only if they differ from what was loaded. Any failure during construction is shown
 * as an exception dialog instead of being thrown to the caller.
 */
package it.saga.library.common.logging.console;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.controls.CmnWCNConsoleApplet;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class CmnFRMConsole extends BsfFRMBaseInternalFrame
{
    private CmnWCNConsole console;
    /**
     * Raw bounds string as read at startup, or null when nothing was saved; the close handler
     * compares against it to skip needless writes.
     */
    private String frameConfig = null;

    public CmnFRMConsole()
    {
        try
        {
            jbInit();
            init();
        }
        catch (Exception e)
        {
            new SagaException(e).show(this);
        }
    }

    private void jbInit()
            throws Exception
    {
        this.setSize(new Dimension(475, 400));
        this.setMinimumSize(new Dimension(100, 50));
        this.setResizable(true);
        this.addInternalFrameListener(new InternalFrameAdapter()
        {
            public void internalFrameClosed(InternalFrameEvent e)
            {
                this_internalFrameClosed(e);
            }
        });
        setTitle("Console Java");
        // getConsole returns the single shared panel, so text already in the console appears in
        // this frame and stays after the frame closes.
        console = CmnWCNConsole.getConsole();
        //Organize i panel rispetto al content pane del JInternalFrame
        addStatusbarToContentPane();
        this.getContentPane().add(console, BorderLayout.CENTER);
    }

    private void init() throws Exception
    {
        //*** carica il logger della console **/
        CmnWCNConsoleApplet.initConsole();
        //*** ripristino configurazione frame *
        this.frameConfig = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_USER, "cmn", "FRMConsole");
        if (frameConfig != null)
        {
            // Starts from the current bounds so a saved string with fewer than four fields keeps
            // the rest; e.g. "10;20" moves the frame to (10,20) but keeps the 475x400 size from
            // jbInit. A non-numeric field throws NumberFormatException, which the constructor
            // catches and shows.
            int x = 0, y = 0, w = 0, h = 0;
            x = this.getX();
            y = this.getY();
            w = this.getWidth();
            h = this.getHeight();
            String[] values = frameConfig.split(";");
            if (values.length > 0)
                x = Integer.parseInt(values[0]);
            if (values.length > 1)
                y = Integer.parseInt(values[1]);
            if (values.length > 2)
                w = Integer.parseInt(values[2]);
            if (values.length > 3)
                h = Integer.parseInt(values[3]);
            this.setSize(w, h);
            this.setLocation(x, y);
        }
    }

    private void this_internalFrameClosed(InternalFrameEvent e)
    {
        //*** salva configurazione frame ***/
        String newFrameConfig = "" + this.getX() + ";" + this.getY() + ";" + this.getWidth() + ";" + this.getHeight();
        // If nothing was saved, frameConfig is null, so the first close always writes. A failed
        // write is only printed and does not stop the frame from closing.
        if (!newFrameConfig.equals(this.frameConfig))
        {
            try
            {
                AutCFGClientSession.put(AutCFGParamScope.SCOPE_USER, "cmn", "FRMConsole", newFrameConfig);
            }
            catch (AutEXCSessionException aexcse)
            {
                CdtUtils.printExceptionStackTrace(aexcse);
            }
        }
    }
}
