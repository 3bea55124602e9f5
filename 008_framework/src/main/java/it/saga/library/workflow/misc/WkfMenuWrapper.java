package it.saga.library.workflow.misc;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Involucro del menu contestuale della lista dei todo a cui i fornitori aggiungono le voci.
 */
public class WkfMenuWrapper {
    private final JPopupMenu menu;

    public WkfMenuWrapper(JPopupMenu menu) {
        this.menu = menu;
    }

    /**
     * Entries are appended, so they appear in the order the providers add them.
     */
    public void add(Action action) {
        menu.add(action);
    }

    public void add(JComponent component) {
        menu.add(component);
    }

    public JPopupMenu getMenu() {
        return menu;
    }
}
