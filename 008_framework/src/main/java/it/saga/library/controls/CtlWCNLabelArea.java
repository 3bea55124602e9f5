package it.saga.library.controls;

import it.saga.library.localization.LocLocalizator;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/** Read-only wrapped text shown like a label; built from a localizator it shows the key's text. */
public class CtlWCNLabelArea extends JTextArea {
    public CtlWCNLabelArea() {
        super();
        // Not editable, transparent, unfocusable, borderless and in the label font, so the text
        // looks like a label that wraps at word boundaries.
        setEditable(false);
        setOpaque(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setFocusable(false);
        setFont(UIManager.getFont("Label.font"));
        setBorder(null);
    }

    public CtlWCNLabelArea(String text) {
        this();
        setText(text);
    }

    public CtlWCNLabelArea(LocLocalizator loc, String key) {
        this(loc.get(key));
    }
}
