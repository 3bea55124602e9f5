package it.saga.library.controls;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Base of the text boxes: a text field bound to a field of the form's object. A ValueChanged event
 * is fired when the value is set by code and when the user leaves the box (or presses Enter) after
 * editing it; subclasses give the value its type.
 */
public abstract class CtlWCNAbstractTextBox extends JTextField implements CtlDataBoundControl, CtlReadOnlyInterface,
        CtlValueChangedInterface {
    /** Values of setCase. */
    public static final int CASE_NONE = 0;
    public static final int CASE_UPPER = 1;
    public static final int CASE_LOWER = 2;

    private CtlWCNLabel label;
    private String dataField;
    private boolean readOnly;
    private int maxLength;
    private int textCase = CASE_NONE;
    /**
     * The value last set or reported. ValueChanged fires only when the value moves away from it,
     * so leaving a box that was not edited fires nothing.
     */
    private Object committedValue;
    /**
     * Set while setValue writes the text, so the TextListeners hear only edits made outside
     * setValue.
     */
    private boolean settingValue;

    protected CtlWCNAbstractTextBox(CtlWCNLabel label) {
        super();
        this.label = label;
        CtlEventSupport.link(label, this);
        ((AbstractDocument) getDocument()).setDocumentFilter(new Filter());
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                textChanged();
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commitUserChange();
            }
        });
        // Both leaving the box and pressing Enter commit. When both happen, the second finds no
        // change and fires nothing.
        addActionListener(e -> commitUserChange());
    }

    public CtlWCNLabel getLabel() {
        return label;
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    /** The text, null when empty. */
    protected String getTextValue() {
        String t = getText();
        return t == null || t.length() == 0 ? null : t;
    }

    /** The typed value of the text. */
    public abstract Object getValue();

    public void setValue(Object value) {
        // The old value is the committed one, not the text on screen, so uncommitted edits are
        // overwritten without an event of their own.
        Object old = committedValue;
        settingValue = true;
        try {
            setText(value == null ? "" : value.toString());
        } finally {
            settingValue = false;
        }
        // The value is read back from the text after case conversion and truncation. With a
        // maximum length of 3, setValue("ABCDE") commits "ABC".
        committedValue = getValue();
        // The caret goes to the start so a long value shows its beginning.
        setCaretPosition(0);
        if (!CtlEventSupport.areEqual(old, committedValue)) {
            CtlEventSupport.fireValueChanged(listenerList, this, old, committedValue, false);
        }
    }

    /** The text, never null. */
    public String getString() {
        String t = getText();
        return t == null ? "" : t;
    }

    public void setString(String value) {
        setValue(value);
    }

    /** Fires ValueChanged if the user has altered the value since the last commit. */
    protected void commitUserChange() {
        Object v = getValue();
        if (!CtlEventSupport.areEqual(v, committedValue)) {
            Object old = committedValue;
            committedValue = v;
            CtlEventSupport.fireValueChanged(listenerList, this, old, v, true);
        }
    }

    /** Takes the current value as the committed one, so no event fires for the edits made so far. */
    public void resetValueChangedFlag() {
        committedValue = getValue();
    }

    private void textChanged() {
        if (settingValue) return;
        // TextListeners share listenerList with the ValueChangedListeners and are kept apart by
        // class.
        TextListener[] ls = listenerList.getListeners(TextListener.class);
        if (ls.length == 0) return;
        TextEvent te = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
        for (TextListener l : ls) l.textValueChanged(te);
    }

    public void addTextListener(TextListener l) {
        listenerList.add(TextListener.class, l);
    }

    public void removeTextListener(TextListener l) {
        listenerList.remove(TextListener.class, l);
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        setEditable(!readOnly);
    }

    public int getMaxLength() {
        return maxLength;
    }

    /** Longest text the box accepts; 0 means no limit. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setUpper(boolean upper) {
        setCase(upper ? CASE_UPPER : CASE_NONE);
    }

    public boolean isUpper() {
        return textCase == CASE_UPPER;
    }

    /** CASE_NONE, CASE_UPPER or CASE_LOWER: how typed text is converted. */
    public void setCase(int textCase) {
        this.textCase = textCase;
        // Setting the text again sends the existing text through the filter in the new case, and
        // this may fire ValueChanged. Going back to CASE_NONE leaves the text as it is.
        if (textCase != CASE_NONE && getText().length() > 0) setValue(getText());
    }

    /** 0 left, 1 center, 2 right. */
    public void setAlignment(int alignment) {
        // Any other value means left.
        setHorizontalAlignment(alignment == 1 ? SwingConstants.CENTER
                : alignment == 2 ? SwingConstants.RIGHT : SwingConstants.LEFT);
    }

    /** Whether Tab stops on the box. */
    public void setFocusTraversable(boolean traversable) {
        setFocusable(traversable);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        CtlEventSupport.setLabelEnabled(label, enabled);
    }

    protected String convert(String s) {
        if (s == null) return null;
        if (textCase == CASE_UPPER) return s.toUpperCase();
        if (textCase == CASE_LOWER) return s.toLowerCase();
        return s;
    }

    /** Applies the case conversion and the maximum length. */
    private class Filter extends DocumentFilter {
        public void insertString(FilterBypass fb, int offset, String s, AttributeSet attr)
                throws BadLocationException {
            // Inserts go through replace, so the case and length rules live in one place.
            replace(fb, offset, 0, s, attr);
        }

        public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet attrs)
                throws BadLocationException {
            s = convert(s);
            if (s != null && maxLength > 0) {
                // Room counts only the text left after the replaced range goes. With maxLength 10,
                // 8 characters present and 2 of them replaced, room is 10 - 6 = 4, so a
                // 6-character paste keeps its first 4.
                int room = maxLength - (fb.getDocument().getLength() - length);
                // With no room the replace still goes on with "", so the selected range is still
                // removed.
                if (room <= 0) s = "";
                else if (s.length() > room) s = s.substring(0, room);
            }
            fb.replace(offset, length, s, attrs);
        }
    }
}
