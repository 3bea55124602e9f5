/*
 * A Swing internal frame that lets the user type free text and append it to the server log through
 * CmnUtils.getBLG().writeToServerLog. The text is wrapped between a header line and a closing
 * separator, and the header carries the current user's description and a timestamp. After each
 * successful send the text is stored as the "lastLogMessage" user preference. The constructor
 * reads that preference back into the text area, so the frame reopens with the previous message
 * already selected. A small side box turns a short string into a picture made of '#' characters
 * and puts it in the text area, and Ctrl+Enter sends the message just as the button does.
 */
package it.saga.library.common.logging;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.rmi.RemoteException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class CmnFRMLogWrite extends BsfFRMBaseInternalFrame {
    private static final Log log = Log.getLog(CmnFRMLogWrite.class);
    /**
     * Supplies the window title, button text, tooltips and label texts by key; no literal UI
     * strings are set in this frame.
     */
    private static final LocLocalizator loc = new LocLocalizator("CmnFRMLogWrite");

    private JPanel pnlCenter = new JPanel();
    private CtlWCNButton btnWriteToServerLog = new CtlWCNButton();
    private CtlWCNLabel logStatusServer = new CtlWCNLabel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Each change in this box replaces the whole text area content with a '#' rendering of the
     * trimmed text.
     */
    private CtlWCNTextBox edtMegaText = new CtlWCNTextBox();
    private CtlWCNLabel lblMegaText = new CtlWCNLabel();
    private JScrollPane scroller = new JScrollPane();
    private JTextArea edtText = new JTextArea();

    /**
     * Runs jbInit before init, so the text area already sits in its scroller when the saved
     * message is loaded. Exceptions are only printed, so the frame is still returned even if it
     * was partly built.
     */
    public CmnFRMLogWrite() {
        this.setResizable(true);
        try {
            jbInit();
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The focus request is queued on the event thread so that it runs after construction has
        // finished. The resulting focusGained then selects the restored text, and typing replaces
        // it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                edtText.requestFocus();
            }
        });
    }

    private void init() {
        // Reads the value written after each successful send in
        // btnWriteToServerLog_actionPerformed.
        edtText.setText(CmnUtils.readUserPreference(CmnFRMLogWrite.class, "lastLogMessage"));
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(655, 228));
        this.setTitle(loc.get("windowTitle"));

        pnlCenter.setLayout(gridBagLayout1);
        pnlCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        btnWriteToServerLog.setText(loc.get("btnWriteToServerLog"));
        btnWriteToServerLog.setToolTipText(loc.get("btnWriteToServerLogTooltip"));
        btnWriteToServerLog.setMnemonic('w');
        btnWriteToServerLog.setPreferredSize(new Dimension(50, 30));
        btnWriteToServerLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnWriteToServerLog_actionPerformed(e);
            }
        });
        logStatusServer.setText(loc.get("logStatusServer"));
        logStatusServer.setFont(new Font("Tahoma", Font.BOLD, 11));
        logStatusServer.setForeground(Color.darkGray);
        edtMegaText.setMinimumSize(new Dimension(150, 20));
        edtMegaText.setMaximumSize(new Dimension(150, 20));
        edtMegaText.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtMegaText_valueChanged(e);
            }
        });
        edtText.setFont(FontRepository.MonospacedPlain);
        edtText.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                edtText_focusGained(e);
            }
        });
        lblMegaText.setText(loc.get("lblMegaText"));
        lblMegaText.setToolTipText(loc.get("lblMegaTextTooltip"));
        // Row 0 holds the status label in column 0, which takes all extra width, then the mega
        // label and box in columns 1 and 2. Row 1 holds the scrolled text area, placed below, and
        // the button in column 3, anchored at the bottom.
        pnlCenter.add(logStatusServer, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(btnWriteToServerLog, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlCenter.add(edtMegaText, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        pnlCenter.add(lblMegaText, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        scroller.getViewport().add(edtText, null);
        // The scroller spans columns 0 to 2 and has weight 1.0 in both directions, so it receives
        // all the growth when the resizable frame is enlarged.
        pnlCenter.add(scroller, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
    }

    /* ACTION LISTENERS */

    private void btnWriteToServerLog_actionPerformed(ActionEvent e) {
        // The inner catch turns a RemoteException into the SagaException returned by
        // MsgUtils.handleException and rethrows it. The outer catch then shows it on this frame,
        // and finally restores the cursor whatever the outcome. Because the preference write comes
        // after writeToServerLog, a failed send does not overwrite the saved message.
        try {
            setWaitCursor(true);
            try {
                String separator = "=========================================================================================================================";
                String actor = "Messaggio di " + MnuUtils.getCurrentUser().getDescrizione() + " - "
                        + CmnDateUtil.datetimeToString(new Date());
                // Builds the header as "==== " + actor + " " + separator, then cuts it with
                // CmnStringUtils.truncate to the separator's length. The header line is therefore
                // as wide as the closing separator, with the leftover '=' characters padding after
                // the user and date.
                String sep1 = CmnStringUtils.truncate("==== " + actor + " " + separator, separator.length());
                // The logged block begins with a newline, so the header starts on a fresh line in
                // the server log. It is followed by the raw text and the closing separator.
                CmnUtils.getBLG().writeToServerLog("\n" + sep1 + "\n" + edtText.getText() + "\n"
                        + separator);
                CmnUtils.writeUserPreference(CmnFRMLogWrite.class, "lastLogMessage", edtText.getText());
            }
            catch (RemoteException ex) {
                throw MsgUtils.handleException(ex);
            }
        }
        catch (SagaException ex) {
            ex.show(this);
        }
        finally {
            setWaitCursor(false);
        }
    }

    /**
     * Only the press of Enter with Ctrl held is taken here. doClick fires the button's action
     * listener, so the key takes the same path as a mouse click, and returning true stops further
     * handling. Every other key goes to the superclass.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (pressed && (e.getKeyCode() == e.VK_ENTER) && ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0)) {
            btnWriteToServerLog.doClick();
            return true;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * A null or blank value leaves the text area untouched. Otherwise the trimmed text is measured
     * with the frame's current font and drawn into a one-bit image of that size. The image is
     * scanned row by row, and each row starts with a newline and gives '#' for a nonzero sample or
     * a space for zero. For example, text measuring 20.7 by 14.2 pixels gives a 20 by 14 image, so
     * the area receives 14 lines of 20 characters, each preceded by a newline.
     */
    private void edtMegaText_valueChanged(ValueChangedEvent e) {
        String txt = edtMegaText.getString();
        if (txt == null)
            return;
        txt = txt.trim();
        if (txt.length() == 0)
            return;
        // Uses the frame's own graphics so the measured bounds match the font the frame paints
        // with; the same font is then set on the image graphics.
        Graphics2D gr = (Graphics2D) this.getGraphics();
        Rectangle2D rect = gr.getFontMetrics().getStringBounds(txt, gr);
        // Casting to int drops the fractional part of the measured bounds.
        BufferedImage bim = new BufferedImage((int) rect.getWidth(), (int) rect.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D bgr = (Graphics2D) bim.getGraphics();
        bgr.setFont(gr.getFont());
        // The baseline is placed the font descent plus one pixel above the bottom row, so the
        // descenders stay inside the image.
        bgr.drawString(txt, 0, bim.getHeight() - 1 - gr.getFontMetrics().getDescent());
        StringBuffer buffer = new StringBuffer();
        for (int y = 0; y < bim.getHeight(); y++) {
            buffer.append("\n");
            for (int x = 0; x < bim.getWidth(); x++) {
                int[] pixel = new int[1];
                pixel = bim.getData().getPixel(x, y, pixel);
                buffer.append(pixel[0] > 0 ? "#" : " ");
            }
        }
        // Replaces any text already typed; the picture can then be sent like any other message.
        edtText.setText(buffer.toString());
    }

    /**
     * Selecting everything on focus lets the user overwrite the restored message without clearing
     * it first.
     */
    private void edtText_focusGained(FocusEvent e) {
        edtText.selectAll();
    }
}
