package it.saga.library.controls;

import it.saga.library.baseForms.BsfActions;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Push button. Styles: STYLE_TOOLBAR (1) is a flat toolbar button showing its icon (the text goes to
 * the tooltip), STYLE_DIALOG (2) shows icon and text. A button whose use is not allowed
 * (setEnabledAllowed(false)) stays disabled.
 */
public class CtlWCNButton extends JButton {
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_TOOLBAR = 1;
    public static final int STYLE_DIALOG = 2;

    /** Set when the use is not allowed (false by default, so it holds even during construction). */
    private boolean notAllowed;
    /**
     * What the code asked through setEnabled, kept apart from notAllowed so that allowing the
     * button again restores the requested state instead of simply enabling it.
     */
    private boolean wantedDisabled;

    public CtlWCNButton() {
        super();
    }

    public CtlWCNButton(String text) {
        super(text);
    }

    public CtlWCNButton(Icon icon) {
        super(icon);
    }

    public CtlWCNButton(String text, Icon icon) {
        super(text, icon);
    }

    public CtlWCNButton(int style) {
        super();
        applyStyle(style);
    }

    public CtlWCNButton(Object action) {
        this(action, STYLE_DEFAULT);
    }

    /** The action is a BsfActions (standard text) or a Swing Action (CtlAction); null gives a bare button. */
    public CtlWCNButton(Object action, int style) {
        super();
        if (action instanceof Action) {
            setAction((Action) action);
        } else if (action instanceof BsfActions) {
            setText(((BsfActions) action).getText());
            // The constant's name becomes the action command that listeners see.
            setActionCommand(((BsfActions) action).name());
        }
        applyStyle(style);
    }

    public CtlWCNButton applyStyle(int style) {
        if (style == STYLE_TOOLBAR) return applyToolbarIconStyle();
        // The dialog style widens only the left and right margins.
        if (style == STYLE_DIALOG) setMargin(new Insets(2, 8, 2, 8));
        return this;
    }

    /** Flat toolbar button with icon only (text as tooltip when there is an icon). */
    public CtlWCNButton applyToolbarIconStyle() {
        setToolbarDefaults();
        // Only a button with an icon loses its text. A tooltip already set is not overwritten.
        if (getIcon() != null && getText() != null && getText().length() > 0) {
            if (getToolTipText() == null) setToolTipText(getText());
            // Stops an Action set on the button from writing its name back into the text.
            putClientProperty("hideActionText", Boolean.TRUE);
            setText(null);
        }
        return this;
    }

    /** Flat toolbar button with icon and text. */
    public CtlWCNButton applyToolbarIconAndTextStyle() {
        setToolbarDefaults();
        return this;
    }

    public void setToolbarDefaults() {
        // Toolbar buttons take no focus, so a click leaves it where it was.
        setFocusable(false);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setRolloverEnabled(true);
        setMargin(new Insets(1, 1, 1, 1));
    }

    public boolean isEnabledAllowed() {
        return !notAllowed;
    }

    public void setEnabledAllowed(boolean enabledAllowed) {
        this.notAllowed = !enabledAllowed;
        // Enabled only when the code wants it and its use is allowed, so setEnabled(true) on a
        // button that is not allowed leaves it disabled.
        super.setEnabled(!wantedDisabled && !notAllowed);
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
