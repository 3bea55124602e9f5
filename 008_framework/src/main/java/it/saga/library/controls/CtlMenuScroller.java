/*
 * Each time the popup opens, the window goes back to the top, and each wheel notch moves the
 * window start by the wheel rotation. Entries are hidden with setVisible rather than removed, and
 * the popup is packed so its height follows. The setters change nothing on screen until the next
 * opening or wheel move, because refresh runs only from the two listeners.
 */
package it.saga.library.controls;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Makes a long menu scroll: only a window of its entries is shown and the mouse wheel moves it;
 * the last "bottom fixed" entries always stay visible.
 */
public class CtlMenuScroller {
    private final JPopupMenu popup;
    private int visibleItems = 20;
    private int bottomFixedItemsCount;
    private boolean bottomSeparatorEnabled = true;
    /**
     * Index of the first scrollable entry shown; wheel moves can push it out of range, and refresh
     * clamps it back.
     */
    private int first;

    public CtlMenuScroller(JMenu menu) {
        this(menu.getPopupMenu());
    }

    public CtlMenuScroller(JPopupMenu popup) {
        this.popup = popup;
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                first = 0;
                refresh();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        popup.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                first += e.getWheelRotation();
                refresh();
                e.consume();
            }
        });
    }

    public CtlMenuScroller setVisibleItems(int visibleItems) {
        // At least one entry always stays in the window.
        this.visibleItems = Math.max(1, visibleItems);
        return this;
    }

    public CtlMenuScroller setBottomFixedItemsCount(int count) {
        this.bottomFixedItemsCount = Math.max(0, count);
        return this;
    }

    /** Whether the separator that comes just before the fixed entries is kept visible. */
    public CtlMenuScroller setBottomSeparatorEnabled(boolean enabled) {
        this.bottomSeparatorEnabled = enabled;
        return this;
    }

    private void refresh() {
        Component[] items = popup.getComponents();
        // Entries from index scrollable onward are the fixed bottom ones: 30 entries with 3 fixed
        // give 27 scrollable.
        int scrollable = Math.max(0, items.length - bottomFixedItemsCount);
        // When all scrollable entries fit, every entry is shown, including a separator, and first
        // is left unclamped.
        if (scrollable <= visibleItems) {
            for (Component c : items) c.setVisible(true);
            return;
        }
        // Keeps the window inside the list: with 27 scrollable and 20 visible, first ends up
        // between 0 and 7.
        first = Math.max(0, Math.min(first, scrollable - visibleItems));
        for (int i = 0; i < items.length; i++) {
            boolean fixed = i >= scrollable;
            boolean show = fixed || (i >= first && i < first + visibleItems);
            // Only the first fixed entry, and only when it is a separator, follows
            // bottomSeparatorEnabled.
            if (fixed && i == scrollable && items[i] instanceof JPopupMenu.Separator) show = bottomSeparatorEnabled;
            items[i].setVisible(show);
        }
        popup.pack();
    }
}
