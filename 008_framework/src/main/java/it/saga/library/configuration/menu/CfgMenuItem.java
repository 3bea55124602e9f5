package it.saga.library.configuration.menu;

import javax.swing.JComponent;

/**
 * An item (menu or menu entry) to place in the configuration menu, after and/or before the items of
 * the given paths (the names of the components, such as "sistema.scheduler").
 */
public class CfgMenuItem {

    private final JComponent component;
    private String afterPath;
    private String beforePath;

    public CfgMenuItem(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }

    /** The path of the item: the component's name. */
    public String getPath() {
        // Without a component there is no path; otherwise it is the component's name, null if none
        // was set.
        return component != null ? component.getName() : null;
    }

    public String getAfterPath() {
        return afterPath;
    }

    /**
     * Setters return the item, so after and before paths can be chained.
     */
    public CfgMenuItem setAfterPath(String afterPath) {
        this.afterPath = afterPath;
        return this;
    }

    public String getBeforePath() {
        return beforePath;
    }

    public CfgMenuItem setBeforePath(String beforePath) {
        this.beforePath = beforePath;
        return this;
    }
}
