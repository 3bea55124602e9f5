package it.saga.library.controls;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Menu entry standing for a command object. When chosen, the command becomes the result of the
 * CtlPopupMenu it belongs to (also through submenus); a command that is an ActionListener or a
 * Runnable is also run.
 */
public class CtlPopupMenuAction extends JMenuItem {
    private final Object command;
    private Object userObject;

    public CtlPopupMenuAction(String text, Object command) {
        this(text, null, command);
    }

    public CtlPopupMenuAction(String text, Icon icon, Object command) {
        super(text, icon);
        this.command = command;
        addActionListener(this::chosen);
    }

    private void chosen(ActionEvent e) {
        CtlPopupMenu owner = findOwner();
        // The result is recorded before the command runs, so it stands even if the command throws.
        if (owner != null) owner.setResult(command);
        if (command instanceof ActionListener) {
            ((ActionListener) command).actionPerformed(new ActionEvent(this, e.getID(), e.getActionCommand(),
                    e.getWhen(), e.getModifiers()));
        } else if (command instanceof Runnable) {
            ((Runnable) command).run();
        }
    }

    /** The CtlPopupMenu this entry is in, directly or through submenus. */
    private CtlPopupMenu findOwner() {
        Component c = getParent();
        while (c != null) {
            if (c instanceof CtlPopupMenu) return (CtlPopupMenu) c;
            // A popup's parent is not the menu that opened it, so submenus are climbed through
            // their invoker. With no CtlPopupMenu found, the command still runs.
            c = c instanceof JPopupMenu ? ((JPopupMenu) c).getInvoker() : c.getParent();
        }
        return null;
    }

    public Object getCommand() {
        return command;
    }

    public String getDes() {
        return getText();
    }

    public CtlPopupMenuAction setTooltip(String tooltip) {
        setToolTipText(tooltip);
        return this;
    }

    public Object getUserObject() {
        return userObject;
    }

    public CtlPopupMenuAction setUserObject(Object userObject) {
        this.userObject = userObject;
        return this;
    }

    public String toString() {
        return getText();
    }

    /** A button whose icon file is missing shows the same empty icon when disabled. */
    public Icon getDisabledIcon() {
        Icon blank = CtlEventSupport.imagelessIcon(getIcon());
        return blank != null ? blank : super.getDisabledIcon();
    }
}
