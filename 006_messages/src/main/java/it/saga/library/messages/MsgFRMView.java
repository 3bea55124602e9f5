/*
 * A modal dialog that shows a message container through a MsgViewPanel and blocks until the user
 * picks an action. showMessages shows the dialog repeatedly and returns the chosen action. When
 * the window opens, it can swap in a zoom panel. In that case it keeps a snapshot of the unzoomed
 * sizes, and the overridden setSize, setMaximumSize, setMinimumSize and pack scale or cap the
 * sizes they are given. When the window closes, the panel is released and any zoom panel is
 * removed.
 */
package it.saga.library.messages;

import it.saga.library.common.CmnUtils;
import it.saga.library.controls.CtlUtil;
import it.saga.library.controls.zoom.CtlZoomPanel;
import it.saga.library.localization.LocLocalizator;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.WindowConstants;

/**
 * Finestra di dialogo con messaggi di cui è possibile definire il contenuto.
 *
 */
public class MsgFRMView
        extends JDialog {
    private Locale locale;
    private LocLocalizator loc;

    private MsgViewPanel pnlMain;
    private BorderLayout borderLayout1 = new BorderLayout();
    private MsgACTAction selectedAction = null;

    public MsgFRMView(MsgDACContainer messages, Locale locale) {
        this(messages, null, locale);
    }

    public MsgFRMView(MsgDACContainer messages, MsgACTActionSet actions, Locale locale) {
        // The cast to JFrame picks the Frame constructor among the overloads, so the dialog has no
        // parent.
        this((JFrame) null, messages, actions, locale);
    }

    public MsgFRMView(Frame parent, MsgDACContainer messages, MsgACTActionSet actions, Locale locale) {
        super(parent, true);
        startup(messages, actions, locale);
    }

    public MsgFRMView(JDialog parent, MsgDACContainer messages, MsgACTActionSet actions, Locale locale) {
        super(parent, true);
        startup(messages, actions, locale);
    }

    /**
     * Hook all'implementazione del costruttore della classe.
     *
     * @param messages contenitore dei messaggi.
     * @param actions  azioni possibili.
     * @param locale   Localizzazione.
     */

    private void startup(MsgDACContainer messages, MsgACTActionSet actions, Locale locale) {
        this.locale = locale;
        loc = new LocLocalizator(MsgFRMView.class, locale);
        setModal(true);
        // Close requests from the window system are ignored, so a modal showing only ends when
        // something else hides the dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The panel must exist before jbInit, because jbInit adds it to the content pane.
        pnlMain = new MsgViewPanel(this, null, messages, actions);
        try {
            jbInit();
        }
        catch (Exception e) {
            // If jbInit fails, the trace is printed and construction still completes.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        String title = loc.getResourceByKey("windowTitle");
        setTitle(title);
        getContentPane().setLayout(borderLayout1);
        // Closing the window triggers cleanup: the panel is released and any zoom panel is
        // removed.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                this_windowClosed(e);
            }
        });
        // Zoom is added on first opening, once the dialog has realized sizes that
        // storeBaseLayoutParameters can record as the unzoomed base.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent windowEvent) {
                if (isZoomEnable()) {
                    addZoomPanel();
                }
            }
        });
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }

    /**
     * Visualizza la finestra offrendo le azioni possibili all'utente. La finestra viene
     * riproposta finché non viene selezionata una delle azioni.
     *
     * @return l'azione selezionata tra quelle possibili.
     */
    public MsgACTAction showMessages() {
        // Dialog.setUndecorated throws while the dialog is displayable, so this method must be
        // called before the dialog is first packed or shown.
        setUndecorated(true);
        // Each of the three message types maps to a root-pane decoration style; any other type
        // keeps the default style.
        if (pnlMain.getMessageContainer().getType() == MsgDACMessage.TYPE_ERROR) {
            getRootPane().setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
        if (pnlMain.getMessageContainer().getType() == MsgDACMessage.TYPE_WARNING) {
            getRootPane().setWindowDecorationStyle(JRootPane.WARNING_DIALOG);
        }
        if (pnlMain.getMessageContainer().getType() == MsgDACMessage.TYPE_INFORMATION) {
            getRootPane().setWindowDecorationStyle(JRootPane.INFORMATION_DIALOG);
        }

        // There may be no main menu frame, so every use of it below is guarded against null.
        JFrame mainMenu = MnuFRMMain.getCurInstance();

        /**
         * Se la finestra dei messaggi "apparentemente" si disattiva, lo riattiva immediatamente
         */
        WindowFocusListener focuser = new WindowFocusListener() {
            //Lo scopo è rimettere questa finestra in primo piano al posto della finestra parent
            public void windowGainedFocus(WindowEvent e) {
                MsgFRMView.this.toFront();
                MsgFRMView.this.requestFocus();
            }

            public void windowLostFocus(WindowEvent e) {
            }
        };
        if (mainMenu != null) {
            mainMenu.addWindowFocusListener(focuser);
        }

        // setVisible(true) on a modal dialog blocks until the dialog is hidden. If it is hidden
        // with no action selected, the dialog is packed, centred and shown again.
        while (pnlMain.getSelectedAction() == null) {
            pack();
            setFrameLocation();
            setVisible(true);
        }

        // The listener is removed once an action exists, so the main menu stops pulling this
        // dialog forward.
        if (mainMenu != null) {
            mainMenu.removeWindowFocusListener(focuser);
        }

        return pnlMain.getSelectedAction();
    }

    private void setFrameLocation() {
        //ottengo le informazioni sul frame e sullo schermo
        Dimension screenSize = CmnUtils.getScreenSize();
        // The clamped size below is used only for centring, and the dialog keeps its real size.
        // Example: on a 1280x1024 screen, a 1400x600 dialog is treated as 1280 wide, giving
        // location (0, 212).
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
        toFront();
    }

    private void this_windowClosed(WindowEvent e) {
        pnlMain.releaseAll();
        if (isZoomActive()) {
            removeZoomPanel();
        }

    }

    /**
     * Snapshot of the unzoomed sizes. It is taken by storeBaseLayoutParameters and used by
     * applyZoomLayoutParameters and restoreBaseLayoutParameters. The maximum and minimum entries
     * become null when those sizes were not explicitly set.
     */
    private Dimension baseSize = new Dimension();
    private Dimension basePreferredSize = new Dimension();
    private Dimension baseMaximumSize = new Dimension();
    private Dimension baseMinimumSize = new Dimension();

    /**
     * Holds the preferred size last chosen while zoomed.
     */
    private Dimension chosenZoomSize = new Dimension();

    private boolean zoomEnable = true;

    // Metodi di zoom
    public boolean isZoomEnable() {
        return zoomEnable;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    /**
     * Zoom counts as active exactly when the content pane is a CtlZoomPanel.
     */
    public boolean isZoomActive() {
        return getContentPane() instanceof CtlZoomPanel;
    }

    private void addZoomPanel() {
        // The base sizes are stored before the zoom panel is added, so they describe the unzoomed
        // layout.
        storeBaseLayoutParameters();
        Integer zoomPercent = CtlUtil.getCachedZoomParameterValue();
        addZoomPanel(zoomPercent);
    }

    private void addZoomPanel(Integer zoomPercent) {
        // A null cached zoom value means no zoom, so the dialog stays as it is.
        if (zoomPercent != null && isZoomEnable()) {
            CtlUtil.addZoomPanel(this);
            setZoom(zoomPercent);
        }
    }

    private void removeZoomPanel() {
        CtlUtil.removeZoomPanel(this);
    }

    public void updateZoom() {
        Integer zoomPercent = CtlUtil.getCachedZoomParameterValue();
        setZoom(zoomPercent);
    }

    /**
     * A null value undoes the zoom and repacks the dialog. If zoom is active, the percentage
     * becomes a scale factor, for example 150 gives 1.5. If zoom is inactive, a zoom panel is
     * added only when the value is above ZOOM_MIN and at most ZOOM_MAX.
     */
    public void setZoom(Integer zoomPercent) {
        if (zoomPercent == null) {
            removeZoomPanel();
            restoreBaseLayoutParameters();
            super.pack();
            return;
        }
        if (isZoomActive()) {
            ((CtlZoomPanel) getContentPane()).setScale(zoomPercent / 100.);
            applyZoomLayoutParameters();
            repaint();
        }
        else {
            if (zoomPercent > CtlUtil.ZOOM_MIN && zoomPercent <= CtlUtil.ZOOM_MAX) {
                addZoomPanel(zoomPercent);
            }
        }
    }

    /**
     * When zoom is not active, the same dimension is returned unchanged.
     */
    public Dimension scaleDimension(Dimension dimension) {
        if (isZoomActive()) {
            dimension = ((CtlZoomPanel) getContentPane()).scaleDimension(dimension);
        }
        return dimension;
    }

    boolean sizeScaling = true;

    /**
     * The super setters are used so that this class's overrides do not scale the sizes a second
     * time. The preferred size is at least the base minimum and the scaled size. Example: with a
     * scaled size of 630x400 and a scaled preferred size of 600x450, the preferred size becomes
     * 630x450.
     */
    private void applyZoomLayoutParameters() {
        Container contentPane = getContentPane();

        Dimension size = scaleDimension(baseSize);
        Dimension preferredSize = scaleDimension(basePreferredSize);
        contentPane.getPreferredSize();

        if (baseMinimumSize != null) {
            preferredSize = maxDimension(preferredSize, baseMinimumSize);
        }
        preferredSize = maxDimension(preferredSize, size);

        super.setSize(size);
        super.setPreferredSize(preferredSize);

        chosenZoomSize.setSize(preferredSize);

        preferredSize = scaleDimension(baseMaximumSize);
        super.setMaximumSize(preferredSize);
        preferredSize = scaleDimension(baseMinimumSize);
        super.setMinimumSize(preferredSize);
    }

    /**
     * The unzoomed preferred, maximum and minimum sizes are put back through the super setters, so
     * no scaling is applied to them.
     */
    private void restoreBaseLayoutParameters() {
        Dimension size = new Dimension(baseSize);
        size.height = Math.max(size.height, baseSize.height);
        size.width = Math.max(size.width, baseSize.width);

        super.setPreferredSize(basePreferredSize);
        super.setMaximumSize(baseMaximumSize);
        super.setMinimumSize(baseMinimumSize);
    }

    private void storeBaseLayoutParameters() {
        baseSize.setSize(getSize());
        basePreferredSize.setSize(getPreferredSize());
        if (isMaximumSizeSet()) {
            baseMaximumSize.setSize(getMaximumSize());
        }
        else {
            baseMaximumSize = null;
        }
        if (isMinimumSizeSet()) {
            baseMinimumSize.setSize(getMinimumSize());
        }
        else {
            baseMinimumSize = null;
        }
    }

    /**
     * While zoomed, each side is capped at twice the main menu desktop's size. Example: on a
     * 1000x700 desktop, a request for 2500x1000 becomes 2000x1000.
     */
    public void setSize(int width, int height) {
        Dimension size = capZoomDimension(new Dimension(width, height));
        super.setSize(size.width, size.height);
    }

    private Dimension capZoomDimension(Dimension baseSize) {
        if (isZoomActive()) {
            baseSize.height = Math.min(baseSize.height, 2 * MnuUtils.getMainMenuFrame().getDesktop().getHeight());
            baseSize.width = Math.min(baseSize.width, 2 * MnuUtils.getMainMenuFrame().getDesktop().getWidth());
        }
        return baseSize;
    }

    public void setSizeScaling(boolean sizeScaling) {
        this.sizeScaling = sizeScaling;
    }

    public boolean isSizeScaling() {
        return sizeScaling;
    }

    public void setMaximumSize(Dimension dimension) {
        // Scaling happens only when a zoom value is cached, and scaleDimension changes nothing
        // unless zoom is active.
        if (CtlUtil.getCachedZoomParameterValue() != null) {
            dimension = scaleDimension(dimension);
        }
        super.setMaximumSize(dimension);
    }

    public void setMinimumSize(Dimension dimension) {
        // Follows the same rule as setMaximumSize: scaling applies only with a cached zoom value
        // and active zoom.
        if (CtlUtil.getCachedZoomParameterValue() != null) {
            dimension = scaleDimension(dimension);
        }
        super.setMinimumSize(dimension);
    }

    /**
     * Fixed margins that pack adds to the zoom panel's preferred size.
     */
    private static final int ZOOM_WIDTH_INSET = 10;
    private static final int ZOOM_HEIGTH_INSET = 27;


    /**
     * While zoomed, the preferred size comes from the zoom panel, raised to the minimum size if
     * one is set, plus the insets. Example: a 300x200 panel gives 310x227. super.pack then lays
     * the dialog out at that size.
     */
    public void pack() {
        if (isZoomActive()) {
            Dimension size = ((CtlZoomPanel) getContentPane()).getPreferredPanelSize();
            if (isMinimumSizeSet()) {
                size = maxDimension(size, getMinimumSize());
            }
            size.width += ZOOM_WIDTH_INSET;
            size.height += ZOOM_HEIGTH_INSET;

            setPreferredSize(size);
        }
        super.pack();
    }

    /**
     * Takes the maximum of each component separately and skips null entries. Example: (300,100)
     * and (200,250) give (300,250). If every entry is null, the result is 0x0.
     */
    private Dimension maxDimension(Dimension... dimensions) {
        Dimension ret = new Dimension(0, 0);
        for (Dimension dimension : dimensions) {
            if (dimension != null) {
                ret.width = Math.max(ret.width, dimension.width);
                ret.height = Math.max(ret.height, dimension.height);
            }
        }
        return ret;
    }

}
