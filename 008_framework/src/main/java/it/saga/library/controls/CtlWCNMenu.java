package it.saga.library.controls;

import javax.swing.Icon;
import javax.swing.JMenu;

/** Menu; one whose use is not allowed (setEnabledAllowed(false)) stays disabled. */
public class CtlWCNMenu extends JMenu {
    /** Set when the use is not allowed (false by default, so it holds even during construction). */
    private boolean notAllowed;
    /**
     * Holds the caller's own setEnabled wish, so allowing use again brings back that wish, not
     * simply enabled.
     */
    private boolean wantedDisabled;

    public CtlWCNMenu() {
        super();
    }

    public CtlWCNMenu(String text) {
        super(text);
    }

    public CtlWCNMenu(String text, Icon icon) {
        super(text);
        setIcon(icon);
    }

    /** Separator with a title. */
    public void addSeparator(String title) {
        add(new CtlWCNMenuSeparator(title));
    }

    public void setEnabledAllowed(boolean enabledAllowed) {
        this.notAllowed = !enabledAllowed;
        // Enabled only when the caller wants it and use is allowed.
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
