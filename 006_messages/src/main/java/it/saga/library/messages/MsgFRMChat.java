/*
 * A Swing internal chat window between the local session and one partner session, which is
 * identified by a session name string. Outgoing text goes into the queue of a background
 * SendThread. Every 100 ms that thread drains the queue and delivers the messages, either through
 * the callback notifier or, when the partner resolves to a mobile user, as push notifications plus
 * per-session callbacks. The window registers itself with MsgCallbackChatMessageHandler under the
 * partner session. Messages handed to addNewMessage are printed as chat text, shown as a transient
 * grey comment, or trigger a shaking BuzzThread. The comment state is shared with the send thread,
 * which clears the comment after ten seconds, and closing the window blocks until the send thread
 * has drained its queue and ended.
 */
package it.saga.library.messages;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutDACSessionDescriptor;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnService;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.mobile.CmnDACMobileUser;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.messages.callback.MsgCallbackChatMessage;
import it.saga.library.messages.callback.MsgCallbackChatMessageHandler;
import it.saga.library.messages.mobile.MsgMobileMockSessionedtInput;
import it.saga.library.messages.mobile.MsgPushChat;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class MsgFRMChat extends BsfFRMBaseInternalFrame {
    /**
     * Daemon worker that owns the outgoing queue. The send and timer setters synchronize on the
     * thread object, and run takes the same lock only long enough to snapshot the state, so
     * delivery calls run without holding it.
     */
    private static class SendThread extends Thread {
        private MsgFRMChat frm;
        private String otherSession = null;
        private List<MsgCallbackChatMessage> sendList = new ArrayList<MsgCallbackChatMessage>();
        /**
         * Time the current comment was shown; 0 means no hide timer is pending.
         */
        private long lastCommentTrigMs = 0;
        private boolean exitWhenFinished = false;
        /**
         * Built from the partner session name; a null getDac() selects plain callback delivery,
         * and a non-null one selects the push path.
         */
        private MsgMobileMockSessionedtInput otherSessionMobile = null;

        /**
         * Becomes true at the first queued non-service message; until then service messages are
         * dropped.
         */
        private boolean firstMessageSent = false;

        public SendThread(MsgFRMChat frm, String otherSession) {
            setName("MsgFRMChat-SendThread");
            this.frm = frm;
            this.otherSession = otherSession;
            otherSessionMobile = new MsgMobileMockSessionedtInput(AutCFGClientSession.getUserSession(), otherSession);
            setDaemon(true);
        }

        /**
         * The flag is set before the check, so a non-service message is never dropped; a service
         * message is queued only if some non-service message was queued earlier.
         */
        public synchronized void send(MsgCallbackChatMessage msg) {
            if (!msg.isServiceMessage()) firstMessageSent = true;
            if (msg.isServiceMessage() && !firstMessageSent) return;
            sendList.add(msg);
        }

        /**
         * Starts or restarts the ten second hide timer; a newer comment pushes the deadline
         * forward.
         */
        public synchronized void setCommentTriggered() {
            lastCommentTrigMs = new Date().getTime();
        }

        /**
         * Makes run return after its next pass, once anything already queued has been taken for
         * delivery.
         */
        public synchronized void setExitWhenFinished() {
            exitWhenFinished = true;
        }

        public void run() {
            while (!isInterrupted()) {
                boolean hideComment = false;
                synchronized (this) {
                    // The check runs once per loop pass. Example: a comment shown at t=0 is hidden
                    // on the first pass after 10000 ms have elapsed, so at most about 100 ms late.
                    // The reset to 0 keeps the removal from repeating.
                    if (lastCommentTrigMs != 0 && new Date().getTime() - lastCommentTrigMs > MsgFRMChat.COMMENT_HIDE_TIME_MS) {
                        hideComment = true;
                        lastCommentTrigMs = 0;
                    }
                }
                // Called outside this thread's lock; untriggerComment locks the frame and edits
                // the output document from this worker thread.
                if (hideComment) frm.untriggerComment();
                List<MsgCallbackChatMessage> goList = null;
                boolean exit = false;
                synchronized (this) {
                    if (sendList.size() > 0) {
                        // The batch is copied and the queue cleared, so callers of send are not
                        // blocked during delivery. The exit flag is read in the same block, so
                        // every message queued before setExitWhenFinished belongs to this batch or
                        // an earlier one.
                        goList = new ArrayList<MsgCallbackChatMessage>(sendList);
                        sendList.clear();
                    }
                    exit = exitWhenFinished;
                }
                if (goList != null) {

                    try {
                        if (otherSessionMobile.getDac() == null) {
                            // Non-mobile partner: the whole batch, service messages included, goes
                            // to the partner session in a single notifySessions call.
                            CbkCFGCallbackNotifier.notifySessions(AutCFGClientSession.getUserSession(), new String[]{otherSession}, goList.toArray(new CbkCallbackMessageAdapter[goList.size()]));
                        } else {
                            for (MsgCallbackChatMessage msg : goList) {
                                // Mobile partner: service messages are skipped, and each remaining
                                // message is delivered on its own. An exception is printed per
                                // message, so one failure does not stop the rest.
                                if (msg.isServiceMessage()) continue;
                                try {
                                    UtrDACUtentiruoli mu = otherSessionMobile.getDac();
                                    // Every online cloud user returned here gets one push entry
                                    // for this message.
                                    List<CmnDACMobileUser> users = CmnService.getBLGMobile().listOnlineCloud(AutCFGClientSession.getUserSession(), null);
                                    List<MsgPushChat.PushChatParameters> pps = new ArrayList<>(users.size());
                                    for (CmnDACMobileUser cmnDACMobileUser : users) {
                                        MsgPushChat.PushChatParameters p = new MsgPushChat.PushChatParameters()
                                                .setSenderSession(AutCFGClientSession.getUserSession().getSessionName())
                                                .setDest(cmnDACMobileUser)
                                                .setUserName(AutCFGClientSession.getUserSession().getLogonUser().getLogin())
                                                .setMsg(CmnUtils.cloneObj(msg));
                                        // Recipients other than the partner get their copy flagged
                                        // as a comment and tagged with the partner's description
                                        // and login. Only the partner's entry keeps the message as
                                        // normal chat text.
                                        if (!mu.getPkid().equals(cmnDACMobileUser.getUser().getPkid())) {
                                            p.getMsg().setComment(true);
                                            p.setReceiverDesc(mu.getDescrizione());
                                            p.setReceiverUserName(mu.getLogin());
                                        }
                                        pps.add(p);
                                    }
                                    // All entries for this message are pushed in one call.
                                    MsgPushChat.pushChat(AutCFGClientSession.getUserSession(), pps.toArray(new MsgPushChat.PushChatParameters[pps.size()]));
                                    // After the push, every interactive session of the partner
                                    // also gets this message through the callback notifier.
                                    AutDACSessionDescriptor[] sessDesc = AutUtils.getBLGAuthentication().getSessionDescriptorsByUser(AutCFGClientSession.getUserSession(), mu.getPkid());
                                    // A null or empty descriptor array means no callback is sent;
                                    // non-interactive sessions are skipped as well.
                                    if (sessDesc != null && sessDesc.length > 0) {
                                        for (int i = 0; i < sessDesc.length; i++) {
                                            if (sessDesc[i].isInteractive()) {
                                                CbkCallbackMessageAdapter[] toSend = new CbkCallbackMessageAdapter[1];
                                                for (int j = 0; j < toSend.length; j++) {
                                                    MsgCallbackChatMessage cbkMsg = msg;
                                                    // The sender session is rewritten from a mock
                                                    // session built on the local login, and the same
                                                    // message object is changed in place for
                                                    // every session.
                                                    MsgMobileMockSessionedtInput mockSession = new MsgMobileMockSessionedtInput(AutCFGClientSession.getUserSession(), AutCFGClientSession.getUserSession().getLogonUser().getLogin());
                                                    cbkMsg.setSenderSession(mockSession.getSession());
                                                    cbkMsg.setSenderName(AutCFGClientSession.getUserSession().getLogonUser().getDescrizione());
                                                    toSend[j] = cbkMsg;
                                                }
                                                CbkCFGCallbackNotifier.notifySessions(AutCFGClientSession.getUserSession(), new String[]{sessDesc[i].getSessionName()}, toSend);
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    CdtUtils.printExceptionStackTrace(e);
                                }
                            }

                        }

                    } catch (SagaException exc) {
                        // A SagaException raised on the callback path is printed, and the loop
                        // keeps running.
                        exc.printStackTrace();
                    }
                }
                // Exit is checked only after the batch taken together with the flag has been
                // handled.
                if (exit)
                {

                    return;
                }

                try {
                    // This 100 ms pause sets both the delivery latency and the resolution of the
                    // comment hide timer.
                    Thread.sleep(MsgFRMChat.COMMENT_MOMENTUM_MS);
                } catch (InterruptedException exc) {
                    // Perfectly fine
                    return;
                }
            }
            // Reached only when the loop ends because the thread was interrupted; it sets the
            // interrupted flag again on the way out.
            interrupt();
        }
    }

    /**
     * Shakes the frame around its starting position for about two seconds and then puts it back,
     * on its own daemon thread.
     */
    private static class BuzzThread extends Thread {
        private MsgFRMChat frm;

        public BuzzThread(MsgFRMChat frm) {
            setName("MsgFRMChat-BuzzThread");
            setDaemon(true);
            this.frm = frm;
        }

        public void run() {
            try {
                // An iconified frame is restored first, and a veto is ignored. The 100 ms pause
                // gives the restore time before the frame is moved.
                if (frm.isIcon()) {
                    try {
                        frm.setIcon(false);
                        Thread.sleep(100);
                    } catch (PropertyVetoException exc) {
                    }
                }
                frm.moveToFront();
                int x = frm.getX();
                int y = frm.getY();
                final int SHAKE_THR = 20;
                long startMs = new Date().getTime();
                while (new Date().getTime() - startMs < 2000 && !isInterrupted()) {
                    // Each step adds a random offset in [-10, 10) to each axis before the int
                    // cast. Example: x=100 and random 0.37 give 100+7.4-10=97.4, so the frame is
                    // placed at 97.
                    frm.setLocation((int) (x + Math.random() * SHAKE_THR - SHAKE_THR/2), (int) (y + Math.random() * SHAKE_THR - SHAKE_THR/2));
                    Thread.sleep(100);
                }
                // Restores the saved position; this is skipped if the sleep is interrupted.
                frm.setLocation(x, y);
                interrupt();
            } catch (InterruptedException exc) {
                // Perfectly fine
            }
        }
    }


    private LocLocalizator loc = new LocLocalizator("MsgFRMChat");
    /**
     * Green used for every bracketed service line.
     */
    private static Color COLOR_SERVICE_MESSAGE = new Color(0, 180, 0);
    private SendThread sendThread;
    private BuzzThread buzzThread;
    private String strLogonUser = null;
    private String strSessionName = null;
    private String otherSession = null;
    private String otherName = null;

    /**
     * While true, the comment text runs from commentPos to the end of the output document.
     */
    private boolean triggeringComment = false;
    private int commentPos = 0;

    /**
     * Lifetime of a shown comment before the send thread removes it.
     */
    private static final int COMMENT_HIDE_TIME_MS = 1000 * 10;
    /**
     * Poll period of the send loop.
     */
    private static final int COMMENT_MOMENTUM_MS = 100;
    /**
     * Time of the last typing notice sent; it limits notices to one every five seconds.
     */
    private long lastCommentSendMs = 0;
    private JSplitPane jSplitPane1 = new JSplitPane();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlUpper = new JPanel();
    private JPanel pnlBottom = new JPanel();
    private CtlWCNButton btnSend = new CtlWCNButton();
    private BorderLayout borderLayout2 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private CtlWCNTextAreaBox edtInput = new CtlWCNTextAreaBox();
    private JScrollPane scroller = new JScrollPane();
    private JTextPane edtOutput = new JTextPane();

    public MsgFRMChat() {
        this(null, null, false);
    }

    public MsgFRMChat(String otherSession, String otherName) {
        this(otherSession, otherName, false);
    }

    /**
     * The user description and session name are read first, because the title, the messages and
     * the self-chat checks depend on them. The window then registers under the partner session,
     * builds the UI and starts its own send thread.
     */
    public MsgFRMChat(String otherSession, String otherName, boolean initiatedByRemote) {
        try {
            strLogonUser = AutCFGClientSession.getUserSession().getLogonUser().getDescrizione();
            strSessionName = AutCFGClientSession.getUserSession().getSessionName();
        } catch (SagaException exc) {
            exc.show(null);
        }
        MsgCallbackChatMessageHandler.put(otherSession, this);
        setMaximizable(true);
        setResizable(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Stays disabled until testSendButton sees text in the input.
        btnSend.setEnabled(false);
        this.otherSession = otherSession;
        this.otherName = otherName;
        setTitle(loc.getResourceByKey("windowTitle", new LocParameter[]{new LocParameter("otherName", this.otherName)}));
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        edtOutput.setEditable(false);
        sendThread = new SendThread(this, otherSession);
        sendThread.start();
        // Only a remote-initiated chat shows these three hints: the first is bold with a time, and
        // only the last is followed by a blank line.
        if (initiatedByRemote)
        {
            appendServiceText(loc.get("sessionInitiatedByRemote", new LocParameter("other", otherName)), true, true, false);
            appendServiceText(loc.get("writeHint"), false, false, false);
            appendServiceText(loc.get("sendHint"), false, false, true);
        }
        // The focus request is deferred to the event queue so that it runs after the frame has
        // been set up.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                edtInput.getTextAreaComponent().requestFocus();
            }
        });
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(borderLayout1);
        this.setSize(new Dimension(482, 339));
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setBottomComponent(pnlBottom);
        // A weight of 1.0 gives all extra height to the output pane, so the input strip keeps its
        // 40 pixel preferred height.
        jSplitPane1.setResizeWeight(1.0);
        pnlUpper.setLayout(borderLayout3);
        pnlBottom.setLayout(borderLayout2);
        pnlBottom.setPreferredSize(new Dimension(474, 40));
        btnSend.setToolTipText(loc.getResourceByKey("btnSendTooltip"));
        btnSend.setIcon(MsgImages.emailSend);
        // Not focusable, so clicking it leaves keyboard focus in the input box.
        btnSend.setFocusable(false);
        btnSend.setPreferredSize(new Dimension(30, 25));
        btnSend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSend_actionPerformed(e);
            }
        });
        edtInput.getTextAreaComponent().setWrapStyleWord(true);
        edtInput.getTextAreaComponent().setLineWrap(true);
        // The first listener sends typing notices on key press.
        edtInput.getTextAreaComponent().addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                // Not used
            }

            public void keyPressed(KeyEvent e) {
                edtInput_keyPressed(e);
            }

            public void keyReleased(KeyEvent e) {
                // Not used
            }
        });
        // The second listener re-evaluates the send button on every key event, so pasting or
        // deleting text also updates it.
        edtInput.getTextAreaComponent().addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                testSendButton();
            }

            public void keyPressed(KeyEvent e) {
                testSendButton();
            }

            public void keyReleased(KeyEvent e) {
                testSendButton();
            }
        });
        scroller.getViewport().add(edtOutput, null);
        pnlUpper.add(scroller, BorderLayout.CENTER);
        jSplitPane1.add(pnlUpper, JSplitPane.TOP);
        pnlBottom.add(btnSend, BorderLayout.EAST);
        pnlBottom.add(edtInput, BorderLayout.CENTER);
        jSplitPane1.add(pnlBottom, JSplitPane.BOTTOM);
        this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
    }

    /**
     * Any non-empty text, whitespace included, enables sending.
     */
    private void testSendButton() {
        String text = edtInput.getText();
        btnSend.setEnabled(text != null && text.length() > 0);
    }

    /**
     * Comments replace the grey transient line, buzzes print a service line and shake the window,
     * and everything else is printed as a chat message.
     */
    public void addNewMessage(MsgCallbackChatMessage msg) {
        if (msg.isComment())
            triggerComment(msg.getText());
        else if (msg.isBuzz()) {
            appendServiceText("BUZZ!!!");
            buzzEffect();
        }
        else {
            String name = msg.getSenderName();
            // A sender name containing "|||" is cut at the separator and always drawn in the local
            // colour. For example "Anna|||x" prints "Anna" in blue. Other names are blue only in a
            // chat with one's own session and red otherwise.
            if (name.indexOf("|||") != -1) {
                // Only the part of the sender name before the "|||" separator is shown
                name = name.substring(0, name.indexOf("|||"));
                publishMessage(new Date(msg.getSendMs()), name, msg.getText(), true);
            } else {
                publishMessage(new Date(msg.getSendMs()), name, msg.getText(), strSessionName.equals(otherSession));
            }
        }
    }

    // Ctrl+Enter sends the message
    @Override
    public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Ctrl+Enter acts only when the send button is enabled, and the key event is consumed so
        // the text area does not also receive it.
        if (e.getKeyCode() == KeyEvent.VK_ENTER && e.isControlDown() && pressed && btnSend.isEnabled()) {
            btnSend.doClick();
            return true;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    @Override
    protected boolean beforeClose() {
        // Cleanup runs only if the base class allows closing.
        boolean result = super.beforeClose();
        if (result) {
            // Unregistering first stops further incoming messages from reaching a closing window.
            MsgCallbackChatMessageHandler.remove(this);
            // The closing notice is queued as a comment naming the local user.
            sendThread.send(new MsgCallbackChatMessage(strSessionName, strLogonUser, System.currentTimeMillis(), loc.get("otherSideHasClosedChat", new LocParameter("other", strLogonUser))).setComment(true));
            sendThread.setExitWhenFinished();
            // The calling thread polls every 100 ms until the send thread has delivered its last
            // batch and returned.
            while (sendThread.isAlive())
            {
                // Wait until all messages have been sent out
                try {
                    Thread.sleep(100);
                } catch (InterruptedException exc) {
                    exc.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Hours are not padded, but minutes and seconds are padded to two digits. For example 9 h 5
     * min 7 s gives "9:05:07".
     */
    private String formatHour(Date date) {
        String strHour = "" + CmnDateUtil.getHour(date);
        String strMins = "" + CmnDateUtil.getMinute(date);
        while (strMins.length() < 2) {
            strMins = "0" + strMins;
        }
        String strSecs = "" + CmnDateUtil.getSecond(date);
        while (strSecs.length() < 2) {
            strSecs = "0" + strSecs;
        }
        return strHour + ":" + strMins + ":" + strSecs;
    }

    /**
     * Any pending comment is removed first, so that it never ends up between chat lines. The
     * sender is bold and the time plain, both blue for local or red for remote, and the text is in
     * the default control colour followed by a blank line.
     */
    private void publishMessage(Date when, String sender, String text, boolean local) {
        untriggerComment();
        String strWhen = " (" + formatHour(when) + "): ";
        sender = sender != null ? sender : "";
        text = text != null ? text : "";
        Color col = (local ?
                Color.BLUE : Color.RED);
        appendText(sender, col, true);
        appendText(strWhen, col, false);
        appendText(text + "\n\n", SystemColor.controlText, false);
        // Scrolls the view to the bottom so the newest line is visible.
        scroller.getViewport().setViewPosition(new Point(0, edtOutput.getHeight()));

    }

    private void appendServiceText(String text) {
        appendServiceText(text, true, true, true);
    }

    /**
     * Produces "[text (9:05:07)]" when time is true and "[text]" otherwise, with an extra blank
     * line when separate is true. Any pending comment is removed first.
     */
    private void appendServiceText(String text, boolean bold, boolean time, boolean separate)
    {
        untriggerComment();
        appendText("[" + text + (time ? " ":""), COLOR_SERVICE_MESSAGE, bold);
        if (time)
            appendText("(" + formatHour(new Date()) + ")", COLOR_SERVICE_MESSAGE, false);
        appendText("]\n" + (separate ? "\n" : ""), COLOR_SERVICE_MESSAGE, bold);
    }

    /**
     * Inserts styled text at the document end, making the pane editable only for the duration of
     * the insert.
     */
    private void appendText(String text, Color color, boolean bold) {
        // JTextComponent.replaceSelection does nothing on a non-editable component, so the pane is
        // made editable for this insert.
        edtOutput.setEditable(true);
        try {
            StyleContext sc = StyleContext.getDefaultStyleContext();
            AttributeSet attrs = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, color);
            attrs = sc.addAttribute(attrs, StyleConstants.Bold, bold);
            int len = edtOutput.getDocument().getLength(); // same value as edtOutput.getText().length();
            edtOutput.setCaretPosition(len);
            // With no selection, setCharacterAttributes sets the input attributes that
            // replaceSelection applies to the inserted text.
            edtOutput.setCharacterAttributes(attrs, false);
            edtOutput.replaceSelection(text);
        } finally {
            // The pane is read-only again even if the insert throws.
            edtOutput.setEditable(false);
        }
    }

    /**
     * The input text is queued on the send thread, the input is cleared, and the message is echoed
     * locally unless the chat is with one's own session.
     */
    private void btnSend_actionPerformed(ActionEvent e) {
        setWaitCursor(true);
        try {
            String text = edtInput.getText();
            if (text != null) {
                Date now = new Date();
                // Only the exact word "buzz", in any letter case, becomes a buzz, and its text is
                // emptied. " buzz" with a space is sent as ordinary text.
                boolean buzzing = "buzz".equals(text.toLowerCase());
                if (buzzing)
                    text = "";
                sendThread.send(new MsgCallbackChatMessage(strSessionName, strLogonUser, now.getTime(), text).setBuzz(buzzing));
                edtInput.setText("");
                btnSend.setEnabled(false);
                // Nothing is echoed here when chatting with one's own session.
                if (!strSessionName.equals(otherSession)) {
                    if (buzzing)
                        appendServiceText(loc.get("youreBuzzingOtherSide"));
                    else
                        publishMessage(now, AutCFGClientSession.getLogonUser().getDescrizione(), text, true);
                }
            }
        } catch (SagaException exc) {
            exc.show(this);
        } finally {
            setWaitCursor(false);
        }
    }

    /**
     * Sends at most one typing notice per 5000 ms. Example: a key at t=0 sends a notice, keys
     * until 4999 ms are ignored, and a key at 5000 ms sends again. No notice is sent when chatting
     * with one's own session.
     */
    void edtInput_keyPressed(KeyEvent e) {
        long nowMs = new Date().getTime();
        if (nowMs - lastCommentSendMs < 5000L) return;
        if (strSessionName.equals(otherSession)) return;
        MsgCallbackChatMessage message = new MsgCallbackChatMessage(strSessionName, strLogonUser, nowMs, loc.get("otherSideIsWriting", new LocParameter("other", strLogonUser)));
        message.setComment(true);
        sendThread.send(message);
        lastCommentSendMs = nowMs;
    }

    /**
     * Replaces any shown comment with the new one: it records where the grey text starts, appends
     * it, and restarts the send thread's hide timer.
     */
    private synchronized void triggerComment(String comment) {
        // First get rid of previous comments (if any)
        if (triggeringComment)
            untriggerComment();
        triggeringComment = true;
        commentPos = edtOutput.getDocument().getLength();
        appendText(comment, Color.GRAY, false);
        sendThread.setCommentTriggered();
    }

    /**
     * Removes everything from commentPos to the end. The appenders call this before adding text,
     * so that range holds only the comment. A removal error is printed, and the flag is still
     * cleared.
     */
    private synchronized void untriggerComment() {
        if (!triggeringComment) return;
        try {
            edtOutput.getDocument().remove(commentPos, edtOutput.getDocument().getLength() - commentPos);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        triggeringComment = false;
    }

    /**
     * Only one shake runs at a time; a buzz arriving during a shake still prints its line but
     * starts no new thread.
     */
    private synchronized void buzzEffect() {
        if (buzzThread != null && buzzThread.isAlive()) {
            return;
        }
        buzzThread = new BuzzThread(this);
        buzzThread.start();
    }
}
