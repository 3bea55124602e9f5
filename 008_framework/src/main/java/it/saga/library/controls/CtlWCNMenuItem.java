package it.saga.library.controls;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/** Menu item carrying a user object; one whose use is not allowed stays disabled. */
public class CtlWCNMenuItem extends JMenuItem {
    /** Set when the use is not allowed (false by default, so it holds even during construction). */
    private boolean notAllowed;
    /**
     * Holds the caller's own setEnabled wish, so allowing use again brings back that wish, not
     * simply enabled.
     */
    private boolean wantedDisabled;
    /**
     * Any object the caller attaches. This class only stores and returns it.
     */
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
        this.notAllowed = !enabledAllowed;
        // Enabled only when the caller wants it and use is allowed. Both setters keep this rule.
        super.setEnabled(!wantedDisabled && !notAllowed);
    }

    public boolean isEnabledAllowed() {
        return !notAllowed;
    }

    public void setEnabled(boolean enabled) {
        wantedDisabled = !enabled;
        super.setEnabled(enabled && !notAllowed);
    }

    /** A button whose icon file is missing shows the same empty icon when disabled. */
    public Icon getDisabledIcon() {
        Icon blank = CtlEventSupport.imagelessIcon(getIcon());
        return blank != null ? blank : super.getDisabledIcon();
    }
}
