// Stand-in for the JDeveloper layout managers (oracle.jdeveloper.layout), not served by any registry.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component at the x, y, width and height of its {@link XYConstraints}; a width or height of 0
 * or less means the component's preferred one. The preferred size holds every component, and is at least
 * the width and height set on the layout.
 */
public class XYLayout implements LayoutManager2, Serializable {
    private static final long serialVersionUID = 1L;
    private static final XYConstraints DEFAULT = new XYConstraints(0, 0, 0, 0);

    private int width;
    private int height;
    private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

    public XYLayout() {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constr) {
        if (constr instanceof XYConstraints) {
            constraints.put(comp, (XYConstraints) constr);
        } else {
            constraints.remove(comp);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        constraints.remove(comp);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private XYConstraints constraintsOf(Component comp) {
        XYConstraints c = constraints.get(comp);
        return c != null ? c : DEFAULT;
    }

    private Dimension sizeOf(Component comp, XYConstraints c) {
        Dimension pref = (c.width > 0 && c.height > 0) ? null : comp.getPreferredSize();
        return new Dimension(c.width > 0 ? c.width : pref.width, c.height > 0 ? c.height : pref.height);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            int w = 0;
            int h = 0;
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                XYConstraints c = constraintsOf(comp);
                Dimension d = sizeOf(comp, c);
                w = Math.max(w, c.x + d.width);
                h = Math.max(h, c.y + d.height);
            }
            Insets in = parent.getInsets();
            return new Dimension(Math.max(w, width) + in.left + in.right, Math.max(h, height) + in.top + in.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            for (Component comp : parent.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                XYConstraints c = constraintsOf(comp);
                Dimension d = sizeOf(comp, c);
                comp.setBounds(in.left + c.x, in.top + c.y, d.width, d.height);
            }
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
        // sizes are computed at each layout: nothing is cached
    }

    @Override
    public String toString() {
        return "XYLayout[width=" + width + ",height=" + height + "]";
    }
}
