/*
 * Password field bound to a data field. A document filter caps the length, and committedValue
 * holds the last value reported to listeners. Typing is reported as a user change only when focus
 * is lost or Enter is pressed, and only when the text then differs from committedValue. setValue
 * changes the text and reports a program change.
 */
package it.saga.library.controls;

import it.saga.library.localization.LocLocalizator;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Password box: the value is the typed password, null when empty. */
public class CtlWCNPassword extends JPasswordField implements CtlDataBoundControl, CtlReadOnlyInterface,
        CtlValueChangedInterface {
    /**
     * Mask set in the constructor; setEchoCharacter can replace it.
     */
    private static final char DEFAULT_ECHO = '*';
    private String dataField;
    private boolean readOnly;
    private int maxLength;
    /**
     * Compared with the current value to decide whether a change must be reported; null stands for
     * an empty field.
     */
    private Object committedValue;

    public CtlWCNPassword() {
        super();
        setEchoChar(DEFAULT_ECHO);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String s, AttributeSet a)
                    throws BadLocationException {
                // Inserts go through replace with nothing removed, so the length cap lives in one
                // place.
                replace(fb, offset, 0, s, a);
            }

            public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a)
                    throws BadLocationException {
                // A maxLength of 0 or less means no cap; a null string passes as is.
                if (s != null && maxLength > 0) {
                    // Room is the cap minus the text that remains. With cap 8, 6 characters
                    // present and 2 being replaced by "abcdef", room is 4 and "abcd" goes in. With
                    // no room, the replaced range is still removed.
                    int room = maxLength - (fb.getDocument().getLength() - length);
                    s = room <= 0 ? "" : s.length() > room ? s.substring(0, room) : s;
                }
                fb.replace(offset, length, s, a);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                // Leaving the field reports what was typed.
                commitUserChange();
            }
        });
        // Enter reports what was typed too; commitUserChange fires only on a real difference, so
        // Enter followed by focus loss reports once.
        addActionListener(e -> commitUserChange());
    }

    public CtlWCNPassword(LocLocalizator loc, String key) {
        this();
        String text = loc.get(key);
        getAccessibleContext().setAccessibleName(text);
        setToolTipText(text);
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public String getValue() {
        String s = getString();
        // Empty text reads as null, so an empty field and a null value compare as equal.
        return s.length() == 0 ? null : s;
    }

    public void setValue(Object value) {
        Object old = committedValue;
        setText(value == null ? "" : value.toString());
        // committedValue is updated right away, so a later focus loss does not report the text set
        // here again as a user change.
        committedValue = getValue();
        if (!CtlEventSupport.areEqual(old, committedValue)) {
            // Fired only when the value actually changed, marked as not made by the user.
            CtlEventSupport.fireValueChanged(listenerList, this, old, committedValue, false);
        }
    }

    /** The password, never null. */
    public String getString() {
        // Builds a new String from the field's characters on each call.
        return new String(getPassword());
    }

    public String getText() {
        return getString();
    }

    private void commitUserChange() {
        Object v = getValue();
        if (!CtlEventSupport.areEqual(v, committedValue)) {
            Object old = committedValue;
            committedValue = v;
            CtlEventSupport.fireValueChanged(listenerList, this, old, v, true);
        }
    }

    /** Echo string: null shows the password in clear, otherwise its first character masks it. */
    public void setEchoCharacter(String echo) {
        // Both null and an empty string give the zero character, which JPasswordField treats as
        // showing the text in clear; repaint redraws with the new mask.
        setEchoChar(echo == null || echo.length() == 0 ? (char) 0 : echo.charAt(0));
        repaint();
    }

    public void setMaxLength(int maxLength) {
        // A new cap applies only to later edits; text already present is not shortened.
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Read-only makes the field not editable.
        setEditable(!readOnly);
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }
}
