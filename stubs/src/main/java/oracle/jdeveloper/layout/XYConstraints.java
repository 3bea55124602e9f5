// Stand-in for the JDeveloper layout managers (oracle.jdeveloper.layout), not served by any registry.
package oracle.jdeveloper.layout;

import java.io.Serializable;

/**
 * Position and size of a component in an {@link XYLayout}; a width or height of 0 or less means the
 * component's preferred one.
 */
public class XYConstraints implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    int x;
    int y;
    int width;
    int height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "XYConstraints[" + x + "," + y + "," + width + "," + height + "]";
    }
}
