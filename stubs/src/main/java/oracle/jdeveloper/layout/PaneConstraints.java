// Stand-in for the JDeveloper layout managers (oracle.jdeveloper.layout), not served by any registry.
package oracle.jdeveloper.layout;

import java.io.Serializable;

/**
 * Where a component goes in a {@link PaneLayout}: the component called {@code name} takes {@code proportion}
 * of the area of the component called {@code splitComponentName}, on the side given by {@code position}.
 * The first component is placed with position {@link #ROOT} and takes the whole area.
 */
public class PaneConstraints implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String ROOT = "Root";
    public static final String TOP = "Top";
    public static final String BOTTOM = "Bottom";
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";

    String name;
    String splitComponentName;
    String position;
    float proportion;

    public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
        this.name = name;
        this.splitComponentName = splitComponentName;
        this.position = position;
        this.proportion = proportion;
    }
}
