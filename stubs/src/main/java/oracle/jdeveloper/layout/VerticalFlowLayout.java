// Stand-in for the JDeveloper layout managers (oracle.jdeveloper.layout), not served by any registry.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Stacks the visible components top to bottom, one under the other, with hgap around and vgap between
 * them. With horizontal fill each component takes the whole width, with vertical fill the last one takes
 * the height left over; otherwise the stack sits at the TOP, MIDDLE or BOTTOM of the container.
 */
public class VerticalFlowLayout extends FlowLayout {
    private static final long serialVersionUID = 1L;

    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private boolean horizontalFill;
    private boolean verticalFill;

    public VerticalFlowLayout() {
        this(TOP, 5, 5, true, false);
    }

    public VerticalFlowLayout(boolean horizontalFill, boolean verticalFill) {
        this(TOP, 5, 5, horizontalFill, verticalFill);
    }

    public VerticalFlowLayout(int align, int hgap, int vgap, boolean horizontalFill, boolean verticalFill) {
        super(align, hgap, vgap);
        this.horizontalFill = horizontalFill;
        this.verticalFill = verticalFill;
    }

    public void setVerticalFill(boolean verticalFill) {
        this.verticalFill = verticalFill;
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    private Dimension layoutSize(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            int w = 0;
            int h = 0;
            int count = 0;
            for (Component comp : target.getComponents()) {
                if (!comp.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                w = Math.max(w, d.width);
                h += d.height;
                count++;
            }
            if (count > 1) {
                h += (count - 1) * getVgap();
            }
            Insets in = target.getInsets();
            return new Dimension(w + in.left + in.right + 2 * getHgap(), h + in.top + in.bottom + 2 * getVgap());
        }
    }

    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets in = target.getInsets();
            int x = in.left + getHgap();
            int availWidth = target.getWidth() - in.left - in.right - 2 * getHgap();
            int top = in.top + getVgap();
            int availHeight = target.getHeight() - in.top - in.bottom - 2 * getVgap();

            Component[] comps = target.getComponents();
            int last = -1;
            int total = 0;
            for (int i = 0; i < comps.length; i++) {
                if (comps[i].isVisible()) {
                    if (last >= 0) {
                        total += getVgap();
                    }
                    total += comps[i].getPreferredSize().height;
                    last = i;
                }
            }
            int y = top;
            if (!verticalFill && total < availHeight) {
                if (getAlignment() == MIDDLE) {
                    y += (availHeight - total) / 2;
                } else if (getAlignment() == BOTTOM) {
                    y += availHeight - total;
                }
            }
            for (int i = 0; i <= last; i++) {
                Component comp = comps[i];
                if (!comp.isVisible()) {
                    continue;
                }
                Dimension d = comp.getPreferredSize();
                int w = horizontalFill ? availWidth : Math.min(d.width, availWidth);
                int h = d.height;
                if (verticalFill && i == last) {
                    h = Math.max(h, top + availHeight - y);
                }
                comp.setBounds(x, y, Math.max(w, 0), h);
                y += h + getVgap();
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + "[hgap=" + getHgap() + ",vgap=" + getVgap() + ",align=" + getAlignment()
                + ",hfill=" + horizontalFill + ",vfill=" + verticalFill + "]";
    }
}
