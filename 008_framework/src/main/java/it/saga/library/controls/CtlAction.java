/*
 * Swing action that keeps text, icon, tooltip and mnemonic under the standard Action keys, with
 * its own listener list. Each richer constructor chains to a simpler one, so the tooltip is always
 * stored under SHORT_DESCRIPTION and the mnemonic variants add MNEMONIC_KEY on top.
 * actionPerformed relays each event to the listeners registered through addActionListener.
 */
package it.saga.library.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.event.EventListenerList;

/**
 * An action with text, icon, mnemonic and tooltip, shown by buttons and menu items. Subclasses
 * override actionPerformed; a plain CtlAction hands the event on to its listeners.
 */
public class CtlAction extends AbstractAction {
    private final EventListenerList listeners = new EventListenerList();

    public CtlAction(String text, Icon icon) {
        super(text, icon);
    }

    public CtlAction(String text, Icon icon, String tooltip) {
        super(text, icon);
        putValue(Action.SHORT_DESCRIPTION, tooltip);
    }

    public CtlAction(String text, Icon icon, char mnemonic, String tooltip) {
        this(text, icon, tooltip);
        // The char is upper-cased before boxing, so 'a' and 'A' both store 65, which is the key
        // code of the A key.
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(mnemonic)));
    }

    public CtlAction(String text, Icon icon, int mnemonicKey, String tooltip) {
        this(text, icon, tooltip);
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(mnemonicKey));
    }

    public String getText() {
        return (String) getValue(Action.NAME);
    }

    public Icon getIcon() {
        return (Icon) getValue(Action.SMALL_ICON);
    }

    public String getTooltip() {
        return (String) getValue(Action.SHORT_DESCRIPTION);
    }

    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }

    public void actionPerformed(ActionEvent e) {
        // The loop walks the fresh array that getListeners builds, so a listener removing itself
        // during the call does not disturb the iteration.
        for (ActionListener l : listeners.getListeners(ActionListener.class)) l.actionPerformed(e);
    }
}
