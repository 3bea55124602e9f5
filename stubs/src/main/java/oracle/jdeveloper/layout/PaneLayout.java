// Stand-in for the JDeveloper layout managers (oracle.jdeveloper.layout), not served by any registry.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits its area among the components in the order they were added: the {@link PaneConstraints#ROOT}
 * component takes the whole area, each following one takes its proportion of the area of the component
 * it splits, on the side named by its position.
 */
public class PaneLayout implements LayoutManager2, Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<Component, PaneConstraints> constraints = new LinkedHashMap<Component, PaneConstraints>();

    public PaneLayout() {
    }

    @Override
    public void addLayoutComponent(Component comp, Object constr) {
        if (!(constr instanceof PaneConstraints)) {
            throw new IllegalArgumentException("PaneLayout needs PaneConstraints, not " + constr);
        }
        constraints.put(comp, (PaneConstraints) constr);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        constraints.put(comp, new PaneConstraints(name, name, PaneConstraints.ROOT, 1.0f));
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private static boolean isVertical(String position) {
        return PaneConstraints.TOP.equals(position) || PaneConstraints.BOTTOM.equals(position);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            Rectangle all = new Rectangle(in.left, in.top, parent.getWidth() - in.left - in.right,
                    parent.getHeight() - in.top - in.bottom);
            Map<String, Rectangle> areas = new HashMap<String, Rectangle>();
            Map<Component, Rectangle> bounds = new LinkedHashMap<Component, Rectangle>();
            for (Map.Entry<Component, PaneConstraints> e : constraints.entrySet()) {
                PaneConstraints c = e.getValue();
                Rectangle target = areas.get(c.splitComponentName);
                Rectangle mine;
                if (target == null || PaneConstraints.ROOT.equals(c.position)) {
                    mine = new Rectangle(all);
                } else {
                    mine = new Rectangle(target);
                    float p = Math.max(0f, Math.min(1f, c.proportion));
                    if (isVertical(c.position)) {
                        mine.height = Math.round(target.height * p);
                        target.height -= mine.height;
                        if (PaneConstraints.TOP.equals(c.position)) {
                            target.y += mine.height;
                        } else {
                            mine.y = target.y + target.height;
                        }
                    } else {
                        mine.width = Math.round(target.width * p);
                        target.width -= mine.width;
                        if (PaneConstraints.LEFT.equals(c.position)) {
                            target.x += mine.width;
                        } else {
                            mine.x = target.x + target.width;
                        }
                    }
                }
                areas.put(c.name, mine);
                bounds.put(e.getKey(), mine);
            }
            for (Map.Entry<Component, Rectangle> e : bounds.entrySet()) {
                e.getKey().setBounds(e.getValue());
            }
        }
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int w = 0;
            int h = 0;
            boolean first = true;
            for (Map.Entry<Component, PaneConstraints> e : constraints.entrySet()) {
                Dimension d = preferred ? e.getKey().getPreferredSize() : e.getKey().getMinimumSize();
                String pos = e.getValue().position;
                if (first || PaneConstraints.ROOT.equals(pos)) {
                    w = Math.max(w, d.width);
                    h = Math.max(h, d.height);
                } else if (isVertical(pos)) {
                    w = Math.max(w, d.width);
                    h += d.height;
                } else {
                    w += d.width;
                    h = Math.max(h, d.height);
                }
                first = false;
            }
            Insets in = parent.getInsets();
            return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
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
        // the areas are computed at each layout: nothing is cached
    }
}
