package it.saga.library.controls;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/** Menu item carrying a user object; one whose use is not allowed stays disabled. */
public class CtlWCNMenuItem extends JMenuItem {
    private boolean enabledAllowed = true;
    private boolean wantedEnabled = true;
    private Object userObject;

    public CtlWCNMenuItem() {
        super();
    }

    public CtlWCNMenuItem(String text) {
        super(text);
    }

    public CtlWCNMenuItem(String text, Icon icon) {
        super(text, icon);
    }

    public CtlWCNMenuItem(Action action) {
        super(action);
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public void setEnabledAllowed(boolean enabledAllowed) {
        this.enabledAllowed = enabledAllowed;
        super.setEnabled(wantedEnabled && enabledAllowed);
    }

    public boolean isEnabledAllowed() {
        return enabledAllowed;
    }

    public void setEnabled(boolean enabled) {
        wantedEnabled = enabled;
        super.setEnabled(enabled && enabledAllowed);
    }
}
