// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Base of a module's menu window: an internal frame of the host desktop whose menu bar opens the
 * module's frames in that desktop. The host calls initApplication, onLoad and refreshMenu when it
 * opens the window; closing the window closes the module (closeApplication, then disposeApplication).
 */
public abstract class MnuFRMBaseMenu extends BsfFRMBaseInternalFrame {
    private String appPrefix;

    protected MnuFRMBaseMenu() {
        setClosable(true);
        setIconifiable(true);
        setResizable(false);
        setMaximizable(false);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosing(InternalFrameEvent e) {
                if (closeApplication())
                    disposeApplication();
            }

            public void internalFrameActivated(InternalFrameEvent e) {
                if (appPrefix != null)
                    MnuCFGMain.setCurrentAppPrefix(appPrefix);
            }
        });
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    /** Whether the module may start (configuration and permissions). */
    public abstract boolean initApplication();

    /** Called once the window is made, before it is shown. */
    public abstract void onLoad();

    /** Recomputes which items are enabled for the current user. */
    public abstract void refreshMenu();

    /** Opens a frame of the module in the host desktop. */
    public void openForm(BsfFRMBaseInternalFrame frm) {
        if (appPrefix != null)
            MnuCFGMain.setCurrentAppPrefix(appPrefix);
        super.openForm(frm);
    }

    /**
     * Closes the frames opened from this menu; false (and nothing closed) when one of them
     * refuses, e.g. because it has unsaved changes.
     */
    public boolean closeApplication() {
        for (JInternalFrame f : MnuFRMMain.getDesktop().getAllFrames()) {
            if (f != this && f instanceof BsfFRMBaseInternalFrame && ((BsfFRMBaseInternalFrame) f).getOpenerFrame() == this) {
                f.doDefaultCloseAction();
                if (!f.isClosed())
                    return false;
            }
        }
        return true;
    }

    /** Removes the menu window from the desktop. */
    public boolean disposeApplication() {
        dispose();
        return true;
    }
}
