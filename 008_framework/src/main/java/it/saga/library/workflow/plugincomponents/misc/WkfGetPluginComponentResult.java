/*
 * Wraps the AWT component a plugin produced; the reference is kept as given, null included.
 */
package it.saga.library.workflow.plugincomponents.misc;

import java.awt.Component;

public class WkfGetPluginComponentResult {
    private final Component component;

    public WkfGetPluginComponentResult(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }
}
