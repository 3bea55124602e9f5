package it.saga.library.messages;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.misc.MsgInternalDialogBorder;
import it.saga.pubblici.menu.MnuFRMMain;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JDesktopPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Finestra di dialogo con messaggi di cui è possibile definire il contenuto.
 *
 */
public class MsgFRMViewInternal
        extends BsfFRMBaseInternalFrame
        implements AWTEventListener {
    private int type;

    private Locale locale;
    private LocLocalizator loc;

    private MsgViewPanel pnlMain;
    private BorderLayout borderLayout1 = new BorderLayout();

    private BsfFRMBaseInternalFrame parentFrame = null;

    private MsgACTAction selectedAction = null;

    public MsgFRMViewInternal(MsgDACContainer messages, Locale locale) {
        this(messages, null, locale);
    }

    /**
     * Types 0 and 1 keep the normal border. The other types get a custom title strip drawn from
     * images, red for type 3 and yellow for the rest. The closable variants of those images are
     * used when the frame can be closed.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (type == MsgDACMessage.TYPE_INFORMATION || type == MsgDACMessage.TYPE_IGNORE) {
            return;
        }

        //bordo superiore con titolo
        int w = getWidth();
        getHeight();
        Image imgNW = (type == MsgDACMessage.TYPE_ERROR ? (isClosable() ? MsgImages.dialogRedNWN : MsgImages.dialogRedNW) : (isClosable() ? MsgImages.dialogYellowNWN : MsgImages.dialogYellowNW)).getImage();
        Image imgNE = (type == MsgDACMessage.TYPE_ERROR ? (isClosable() ? MsgImages.dialogRedNEClosable : MsgImages.dialogRedNE) : (isClosable() ? MsgImages.dialogYellowNEClosable : MsgImages.dialogYellowNE)).getImage();
        Image imgW = (type == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedW : MsgImages.dialogYellowW).getImage();
        Image imgE = (type == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedE : MsgImages.dialogYellowE).getImage();
        Image imgN = (type == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedN : MsgImages.dialogYellowN).getImage();
        Image imgNT = (type == MsgDACMessage.TYPE_ERROR ? MsgImages.dialogRedNTitle : MsgImages.dialogYellowNTitle).getImage();
        g.drawImage(imgNW, 0, 0, null);
        g.drawImage(imgNE, w - imgNE.getWidth(null), 0, null);
        g.drawImage(imgN, imgNW.getWidth(null), 0, w - imgNW.getWidth(null) - imgNE.getWidth(null), imgN.getHeight(null), null);

        Font font = (Font) UIManager.get("InternalFrame.titleFont");
        g.setFont(font);
        String title = getTitle();
        //tronco l'eventuale titolo troppo lungo, aggiungendo i tre punti di sospensione
        boolean truncated = false;
        int available = (w - imgNW.getWidth(null) - imgNE.getWidth(null));
        // Characters are cut from the end until the title plus "..." fits between the two corner
        // images. An empty title ends the loop, and if any character was removed the ellipsis is
        // added.
        while (title.length() > 0 && g.getFontMetrics().getStringBounds(title + (truncated ? "..." : ""), g).getWidth() > available) {
            title = title.substring(0, title.length() - 1);
            truncated = true;
        }
        if (truncated) {
            title = title + "...";
        }
        int titleB = 10;
        int titleW = (int) g.getFontMetrics().getStringBounds(title, g).getWidth();
        int titleX = imgNW.getWidth(null) + (available - titleW) / 2;
        int titleY = 16;
        // The title background starts 10 px to the left of the text, but never before the west
        // corner image. Its width is the text width plus 10 px on each side, limited to the space
        // available.
        g.drawImage(imgNT, (titleX - titleB > imgNW.getWidth(null) ? titleX - titleB : imgNW.getWidth(null)), 0, (available < titleW + titleB * 2 ? available : titleW + titleB * 2), imgNT.getHeight(null), null);

        if (!isSelected()) {
            g.setColor(MsgInternalDialogBorder.COLOR_DEACTIVATED_OVERLAY);
            g.fillRect(0, 0, w, imgNW.getHeight(null));
        }
        if (isSelected()) {
            g.setColor(MsgInternalDialogBorder.COLOR_TEXT_SHADOW);
            g.drawString(title, titleX + 1, titleY + 1);
        }
        g.setColor(type == MsgDACMessage.TYPE_ERROR ? Color.white : Color.black);
        g.drawString(title, titleX, titleY);
    }

    /**
     * Crea la finestra dei messaggi
     *
     * @param messages i messaggi da visualizzare
     * @param actions  le azioni possibili
     * @param locale localizzazione.
     */
    public MsgFRMViewInternal(MsgDACContainer messages, MsgACTActionSet actions, Locale locale) {
        type = messages.getType();
        this.locale = locale;
        loc = new LocLocalizator(MsgFRMView.class, locale);
        // The frame can be closed only when there are no actions, whether the set is null, its
        // array is null or the array is empty. Otherwise one of the actions has to end the dialog.
        setClosable((actions == null || actions.actions == null || actions.actions.length == 0));
        setIconifiable(false);
        setResizable(true);
        setFrameIcon(isClosable() ? (type == MsgDACMessage.TYPE_INFORMATION || type == MsgDACMessage.TYPE_IGNORE ? MsgImages.notePinned : (type == MsgDACMessage.TYPE_ERROR ? MsgImages.notePinnedRed : MsgImages.notePinnedYellow)) : MsgImages.empty1x1);
        setBorder(new MsgInternalDialogBorder(this));
        pnlMain = new MsgViewPanel(null, this, messages, actions);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setFrameLocation();

        //modifico il layer se necessario
        JDesktopPane desktop = MnuFRMMain.getDesktop();
        for (int c = 0; c < desktop.getComponentCount(); c++) {
            Component cmp = desktop.getComponent(c);
            if (cmp == this) {
            } // non fare niente
            else if (cmp instanceof BsfFRMBaseInternalFrame) {
                BsfFRMBaseInternalFrame frm = (BsfFRMBaseInternalFrame) cmp;
                if (frm.getLayer() > getLayer() && frm.getBounds().intersects(getBounds())) {
                    setLayer(MsgUtils.getMessagesLayer());
                    break;
                }
            }
        }

        //mostro i tip solamente se la dialog è chiudibile
        if (isClosable()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        MsgTipUtils.showTip(MsgFRMViewInternal.this, MsgFRMViewInternal.class);
                    } catch (SagaException exc) {
                        exc.show(MsgFRMViewInternal.this);
                    }
                }
            });
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Visualizza la finestra offrendo le azioni possibili all'utente. La finestra viene
     * riproposta finché non viene selezionata una delle azioni.
     *
     * @param parentFrame finestra padre; se nulla viene usata quella fittizia del menu.
     * @return l'azione selezionata tra quelle possibili.
     */
    public MsgACTAction showMessages(BsfFRMBaseInternalFrame parentFrame) {
        this.parentFrame = parentFrame;
        if (parentFrame == null) {
            parentFrame = MnuFRMMain.getDummyParent();
            parentFrame.show();
        }
        // Like the modal dialog, the frame is reopened modally on the parent until the panel has a
        // selected action. With no parent, the menu's dummy parent is shown and used instead.
        while (pnlMain.getSelectedAction() == null) {
            parentFrame.openModal(this);
        }

        return pnlMain.getSelectedAction();
    }

    private void jbInit() throws Exception {
        this.setSize(new Dimension(534, 331));
        String title = loc.getResourceByKey("windowTitle");
        setTitle(title);
        getContentPane().setLayout(borderLayout1);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    private void setFrameLocation() {
        //imposto le dimensioni in modo da far "aderire" il bordo ai bottoni oltre che al messaggio stesso
        Dimension dims = pnlMain.getPreferredSize();
        // Each side gets 18 px added for the border, and the height another 19 px for the title
        // strip, so a 300x100 panel gives a 318x137 frame.
        setSize((int) dims.getWidth() + 18, (int) dims.getHeight() + 18 + 19);
        //ottengo le informazioni sul frame e sullo schermo
        Dimension screenSize = MnuFRMMain.getDesktopPane().getDesktop().getSize();
        Dimension frameSize = getSize();
        //controlli x non uscire dallo schermo
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        //centro la finestra
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

    public boolean processKeyBinding(KeyStroke ks, KeyEvent ke, int mods, boolean press) {
        return pnlMain.processKeyBinding(ks, ke, mods, press);
    }

    public void addNotify() {
        super.addNotify();
        // While on the desktop the frame listens to mouse events from the whole application, not
        // only from itself, so eventDispatched runs on every mouse event anywhere.
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
    }

    public void removeNotify() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        super.removeNotify();
    }

    public void eventDispatched(AWTEvent event) {
        // al rilascio del mouse riporta la finestra al layer del padre
        if ((event.getID() & MouseEvent.MOUSE_RELEASED) == MouseEvent.MOUSE_RELEASED &&
                getLayer() != MsgUtils.getDefaultLayer()) {
            setLayer(parentFrame != null ? parentFrame.getLayer() : MsgUtils.getDefaultLayer());
        }
    }

}
