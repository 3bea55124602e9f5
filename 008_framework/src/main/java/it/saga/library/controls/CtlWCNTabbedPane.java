/*
 * Keeps a shadow list of every tab in full order, hidden ones included, so that a hidden tab can
 * come back at its old place. Each insert records or refreshes an entry. Hiding removes the tab
 * from the Swing pane but keeps its entry with the title, icon and tooltip it had. Showing it
 * again puts it back at an index counted from the visible tabs before it. removeTabAt drops the
 * entry for good, and title and icon changes are copied into the entry.
 */
package it.saga.library.controls;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/** Tabbed pane whose tabs can be hidden and shown again in their place. */
public class CtlWCNTabbedPane extends JTabbedPane {
    /**
     * Entry of the shadow list; visible tells whether the component is in the Swing pane right
     * now.
     */
    private static class Tab {
        Component component;
        String title;
        Icon icon;
        String tip;
        boolean visible = true;
    }

    private final List<Tab> tabs = new ArrayList<Tab>();

    public CtlWCNTabbedPane() {
        super();
    }

    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        Tab t = find(component);
        if (t == null) {
            t = new Tab();
            t.component = component;
            // The new entry goes just before the entry of the tab that now follows it in the pane,
            // or at the end. Example: full list A, B (hidden), C and pane A, C; inserting X at 1
            // finds C at full position 2, giving A, B, X, C.
            int pos = tabs.size();
            // keep the order of the visible tabs in the full list
            if (index < getTabCount() - 1) {
                Tab next = find(getComponentAt(index + 1));
                if (next != null) pos = tabs.indexOf(next);
            }
            tabs.add(pos, t);
        }
        t.title = title;
        t.icon = icon;
        t.tip = tip;
        t.visible = true;
    }

    private Tab find(Component c) {
        for (Tab t : tabs) if (t.component == c) return t;
        return null;
    }

    public boolean isTabVisible(Component c) {
        Tab t = find(c);
        return t != null && t.visible;
    }

    public void setTabVisible(Component c, boolean visible) {
        Tab t = find(c);
        // Unknown components and calls that change nothing are ignored.
        if (t == null || t.visible == visible) return;
        if (!visible) {
            int i = indexOfComponent(c);
            t.title = getTitleAt(i);
            t.icon = getIconAt(i);
            t.tip = getToolTipTextAt(i);
            // super.removeTabAt bypasses the override below, so the entry stays in the list.
            super.removeTabAt(i);
            t.visible = false;
        } else {
            // Counts the visible entries before this one. Example: A visible, B hidden, C visible;
            // showing C again gives index 1.
            int index = 0;
            for (Tab o : tabs) {
                if (o == t) break;
                if (o.visible) index++;
            }
            super.insertTab(t.title, t.icon, t.component, t.tip, index);
            t.visible = true;
        }
    }

    public void removeTabAt(int index) {
        // The entry is looked up before removal, because afterwards getComponentAt(index) names
        // another tab.
        Tab t = find(getComponentAt(index));
        super.removeTabAt(index);
        if (t != null) tabs.remove(t);
    }

    public void setTitleAt(int index, String title) {
        super.setTitleAt(index, title);
        Tab t = find(getComponentAt(index));
        if (t != null) t.title = title;
    }

    public void setIconAt(int index, Icon icon) {
        super.setIconAt(index, icon);
        Tab t = find(getComponentAt(index));
        if (t != null) t.icon = icon;
    }
}
