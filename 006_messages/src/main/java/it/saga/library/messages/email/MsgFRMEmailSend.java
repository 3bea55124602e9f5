/*
 * Wraps MsgWCNEmailSend in a modal dialog centred on the screen. The static send and edit helpers
 * open it, block until it closes, then read the result from the panel. The constructors chain down
 * to one that builds the panel from MsgEmailEditParameters and a mode, with MODE_CREATE as the
 * default.
 */
package it.saga.library.messages.email;

import it.saga.library.common.CmnUtils;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

public class MsgFRMEmailSend extends JDialog
{
    public static final int MODE_CREATE = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_VIEW = 2;

    /**
     * Public so the static helpers, and callers, can read the panel's results after the dialog
     * closes.
     */
    public MsgWCNEmailSend pnlEmail = null;

    public MsgFRMEmailSend(Frame parent)
    {
        this(parent, null);
    }

    public MsgFRMEmailSend(Frame parent, MsgDACEmail email)
    {
        this(parent, email, MODE_CREATE);
    }

    public MsgFRMEmailSend(Frame parent, MsgDACEmail email, int mode)
    {
        this(parent, new MsgEmailEditParameters(email), mode);
    }

    public MsgFRMEmailSend(Frame parent, MsgEmailEditParameters params, int mode)
    {
        // The dialog is modal, so show() in send and edit blocks until it closes, and the results
        // read afterwards are final.
        super(parent, true);

        pnlEmail = new MsgWCNEmailSend(params, mode);

        setResizable(true);

        try
        {
            jbInit();
        }
        catch(Exception exc)
        {
            new SagaException(exc).show(null);
        }

        pnlEmail.setHost(this);
        setFrameLocation();
    }

    /**
     * Centres the dialog and clamps each side to the screen size first; on a 1920 by 1080 screen,
     * an 800 by 600 dialog is placed at 560, 240.
     */
    private void setFrameLocation()
    {
        Dimension screenSize = CmnUtils.getScreenSize();
        Dimension frameSize = this.getSize();
        //Altezza frame > altezza schermo
        if(frameSize.height > screenSize.height) frameSize.height = screenSize.height;
        //Larghezza frame > larghezza schermo
        if(frameSize.width > screenSize.width) frameSize.width = screenSize.width;
        setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);
    }

    private void jbInit()
        throws Exception
    {
        this.getContentPane().add(pnlEmail, BorderLayout.CENTER);
    }

    /**
     * Opens the dialog in create mode and returns the panel's message id once it closes.
     */
    public static String send(Frame parent, MsgDACEmail email)
    {
        MsgFRMEmailSend frm = new MsgFRMEmailSend(parent, email, MODE_CREATE);
        frm.show();
        return frm.pnlEmail.getMessageId();
    }

    public static MsgDACEmail edit(Frame parent, MsgDACEmail email)
    {
        return MsgFRMEmailSend.edit(parent, new MsgEmailEditParameters(email));
    }

    /**
     * Opens the dialog in edit mode and returns the email held by the panel once it closes.
     */
    public static MsgDACEmail edit(Frame parent, MsgEmailEditParameters params)
    {
        MsgFRMEmailSend frm = new MsgFRMEmailSend(parent, params, MODE_EDIT);
        frm.show();
        return frm.pnlEmail.getEmail();
    }

    public boolean isCanceled()
    {
        return pnlEmail.isCanceled();
    }

    public String getMessageId()
    {
        return pnlEmail.getMessageId();
    }

    public Long getEmailMessageId()
    {
        return pnlEmail.getEmailMessageId();
    }
}
