package it.saga.library.controls;

import javax.swing.Icon;
import javax.swing.JMenu;

/** Menu; one whose use is not allowed (setEnabledAllowed(false)) stays disabled. */
public class CtlWCNMenu extends JMenu {
    private boolean enabledAllowed = true;
    private boolean wantedEnabled = true;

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
