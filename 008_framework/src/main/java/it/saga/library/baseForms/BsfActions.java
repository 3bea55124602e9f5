package it.saga.library.baseForms;

import it.saga.library.common.CmnImageIcon;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * The standard actions of the frames' buttons: text, icon and tooltip that a button takes with
 * setAction. What a button does is given by the listeners its frame adds to it, so these shared
 * actions carry only the look of the button.
 */
public enum BsfActions implements Action {

    OK("Ok", "ok.png"),
    CONFIRM("Conferma", "confirm.png"),
    CANCEL("Annulla", "cancel.png"),
    SAVE("Salva", "save.png"),
    REFRESH("Aggiorna", "refresh.png"),
    VIEW("Visualizza", "view.png"),
    CLEAR("Nuovo", "new.png"),
    CLOSE("Chiudi", "close.png"),
    PRINT("Stampa", "print.png"),
    DELETE("Elimina", "delete.png"),
    HELP("Aiuto", "help.png"),
    SEARCH("Cerca", "search.png"),
    VALIDATE("Verifica", "validate.png"),
    PREVIEW("Anteprima", "preview.png"),
    CLONE("Duplica", "clone.png"),
    DOCUMENTS("Documenti", "documents.png");

    private final String text;
    private final String imageName;
    private Icon icon;
    /**
     * Enum constants are single JVM-wide instances, so putValue on one changes it for every button
     * that uses that action.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    BsfActions(String text, String imageName) {
        this.text = text;
        this.imageName = imageName;
        // NAME and SHORT_DESCRIPTION both get the text, so the tooltip repeats the label.
        values.put(NAME, text);
        values.put(SHORT_DESCRIPTION, text);
    }

    public String getText() {
        return text;
    }

    /**
     * The icon of the action; null where its image file is absent, so that the buttons of the
     * action show its text instead.
     */
    public synchronized Icon getIcon() {
        // Loaded once and cached. While the image is absent, the lookup repeats on every call and
        // returns null.
        if (icon == null) {
            String path = "images/" + imageName;
            // The path is relative to the BsfActions package.
            if (BsfActions.class.getResource(path) != null) {
                icon = new CmnImageIcon(BsfActions.class, path);
            }
        }
        return icon;
    }

    public Object getValue(String key) {
        // SMALL_ICON comes from getIcon unless putValue has set it. A putValue with null also
        // counts as set and hides the icon.
        if (SMALL_ICON.equals(key) && !values.containsKey(SMALL_ICON)) {
            return getIcon();
        }
        return values.get(key);
    }

    public void putValue(String key, Object value) {
        Object old = values.put(key, value);
        // Notifies listeners, such as the buttons using the action, so they pick up new text or a
        // new icon.
        changes.firePropertyChange(key, old, value);
    }

    /** Shared by every button of the action: always enabled, each button is enabled on its own. */
    public void setEnabled(boolean b) {
        changes.firePropertyChange("enabled", !b, true);
    }

    public boolean isEnabled() {
        return true;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    /** The button's own listeners do the work; the shared action adds nothing to it. */
    public void actionPerformed(ActionEvent e) {
        // no work of its own: see the class comment
    }
}
