// Stand-in for the JDeveloper layout managers (oracle.jdeveloper.layout), not served by any registry.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.BoxLayout;

/**
 * A {@link BoxLayout} that can be made before its container: it binds to the container it is first used
 * on, and lays the components out along the X axis.
 */
public class BoxLayout2 implements LayoutManager2, Serializable {
    private static final long serialVersionUID = 1L;

    private final int axis;
    private Container target;
    private BoxLayout box;

    public BoxLayout2() {
        this.axis = BoxLayout.X_AXIS;
    }

    private BoxLayout box(Container container) {
        if (box == null || target != container) {
            target = container;
            box = new BoxLayout(container, axis);
        }
        return box;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (target != null) {
            box.addLayoutComponent(comp, constraints);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        if (target != null) {
            box.addLayoutComponent(name, comp);
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        if (target != null) {
            box.removeLayoutComponent(comp);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return box(parent).preferredLayoutSize(parent);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return box(parent).minimumLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container parent) {
        return box(parent).maximumLayoutSize(parent);
    }

    @Override
    public float getLayoutAlignmentX(Container parent) {
        return box(parent).getLayoutAlignmentX(parent);
    }

    @Override
    public float getLayoutAlignmentY(Container parent) {
        return box(parent).getLayoutAlignmentY(parent);
    }

    @Override
    public void invalidateLayout(Container parent) {
        box(parent).invalidateLayout(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        box(parent).layoutContainer(parent);
    }
}
