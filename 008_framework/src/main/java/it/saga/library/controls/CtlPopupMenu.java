package it.saga.library.controls;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu shown modally: popup() shows it and returns the command of the CtlPopupMenuAction the
 * user chose, or null when the menu is dismissed.
 */
public class CtlPopupMenu extends JPopupMenu {
    /**
     * A counter rather than a flag, since a menu can be opened from the choice of another still
     * waiting.
     */
    private static int showing;

    private Point position;
    private Object result;

    public CtlPopupMenu() {
        super();
    }

    /** True while any CtlPopupMenu is open. */
    public static boolean isPopupShowing() {
        return showing > 0;
    }

    /** Lays out again a menu whose entries were changed while it is open. */
    public static void refreshController(JMenu menu) {
        JPopupMenu p = menu.getPopupMenu();
        // Packed only while open; a closed menu is laid out when it is next shown.
        if (p.isVisible()) p.pack();
        menu.revalidate();
        menu.repaint();
    }

    /** Where popup() shows the menu, relative to the component of the current event. */
    public void setPosition(Point position) {
        this.position = position;
    }

    public Point getPosition() {
        return position;
    }

    /**
     * Set by CtlPopupMenuAction when one of its entries is chosen.
     */
    void setResult(Object result) {
        this.result = result;
    }

    /**
     * Shows the menu on the component of the event being handled (the clicked button, the grid...)
     * at the position set, else where the mouse is, and waits for the choice.
     */
    public Object popup() {
        AWTEvent ev = EventQueue.getCurrentEvent();
        // With no component as the event source, the focus owner is used.
        Component invoker = ev != null && ev.getSource() instanceof Component ? (Component) ev.getSource()
                : KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        Point p = position;
        if (invoker == null || !invoker.isShowing()) {
            // e.g. the entry of a menu already closed: the menu goes on the active window, at the mouse
            invoker = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
            // The set position is relative to the old invoker, so the mouse position is used
            // instead.
            p = null;
        }
        // With no active window, nothing is shown and null is returned.
        if (invoker == null) return null;
        if (p == null && ev instanceof MouseEvent && ((MouseEvent) ev).getComponent() == invoker) {
            // A mouse event on the invoker already holds invoker coordinates.
            p = ((MouseEvent) ev).getPoint();
        }
        if (p == null) {
            PointerInfo pi = MouseInfo.getPointerInfo();
            if (pi != null && invoker.isShowing()) {
                p = pi.getLocation();
                SwingUtilities.convertPointFromScreen(p, invoker);
            } else {
                // No pointer is known: the menu goes just below the invoker's left edge.
                p = new Point(0, invoker.getHeight());
            }
        }
        return popup(invoker, p.x, p.y);
    }

    /** Shows the menu on the component at x, y and waits for the choice. */
    public Object popup(Component invoker, int x, int y) {
        // Cleared first so that a choice from an earlier showing is never returned.
        result = null;
        if (invoker == null || !invoker.isShowing()) return null;
        // The secondary loop keeps events flowing while this call blocks, so the menu works and
        // the choice comes back as the return value.
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        PopupMenuListener l = new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // the chosen entry is handled after the menu closes: exit once it has run
                SwingUtilities.invokeLater(loop::exit);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        };
        addPopupMenuListener(l);
        showing++;
        try {
            show(invoker, x, y);
            loop.enter();
        } finally {
            showing--;
            removePopupMenuListener(l);
        }
        return result;
    }
}
