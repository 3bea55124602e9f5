/*
 * Multi-line text box whose value is the text, with an empty text read as null. committedValue
 * holds the last value reported to listeners. setValue reports a change with the flag false.
 * commitUserChange, run when focus is lost or the popup editor is confirmed, reports one with the
 * flag true. A document filter applies upper case and the length limit to every insert or replace,
 * typed or set by code.
 */
package it.saga.library.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Multi-line text box (a JTextArea in a scroll pane). The value is the text, null when empty;
 * ValueChanged fires when set by code and when the user leaves the box after editing it. A double
 * click opens the text in a larger editor, unless disabled.
 */
public class CtlWCNTextAreaBox extends JScrollPane implements CtlDataBoundControl, CtlReadOnlyInterface,
        CtlValueChangedInterface {
    private final JTextArea textArea = new JTextArea();
    private CtlWCNLabel label;
    private Component owner;
    private String dataField;
    private boolean readOnly;
    private int maxLength;
    private boolean upper;
    private boolean selectAllOnFocus = true;
    private boolean popupEditorEnabled = true;
    private String popupEditorTitle;
    /**
     * Value last reported to ValueChanged listeners, null for empty text; events fire only when
     * the current value differs from it.
     */
    private Object committedValue;

    public CtlWCNTextAreaBox() {
        this((CtlWCNLabel) null);
    }

    /** The owner is the window the popup editor is centred on. */
    public CtlWCNTextAreaBox(Component owner) {
        this((CtlWCNLabel) null);
        this.owner = owner;
    }

    public CtlWCNTextAreaBox(CtlWCNLabel label) {
        super();
        this.label = label;
        setViewportView(textArea);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Tab and Shift+Tab move to the next/previous field of the form, as in the other boxes
        textArea.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        textArea.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        CtlEventSupport.link(label, this);
        if (label != null) label.setLabelFor(textArea);
        ((AbstractDocument) textArea.getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String s, AttributeSet a)
                    throws BadLocationException {
                // Inserts go through replace with a zero length, so both paths keep the same
                // rules.
                replace(fb, offset, 0, s, a);
            }

            public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a)
                    throws BadLocationException {
                // Upper case is applied before the length is cut.
                if (s != null && upper) s = s.toUpperCase();
                if (s != null && maxLength > 0) {
                    // room is the limit minus the text that stays after the replaced part is
                    // removed. Example: maxLength 10, 8 chars, 2 of them selected, typing
                    // "abcdef": room = 10 - 6 = 4, so only "abcd" goes in. maxLength 0 or less
                    // means no limit.
                    int room = maxLength - (fb.getDocument().getLength() - length);
                    s = room <= 0 ? "" : s.length() > room ? s.substring(0, room) : s;
                }
                fb.replace(offset, length, s, a);
            }
        });
        textArea.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Only an editable box selects all, so a read-only box shows no highlight on
                // focus.
                if (selectAllOnFocus && textArea.isEditable()) textArea.selectAll();
            }

            public void focusLost(FocusEvent e) {
                commitUserChange();
            }
        });
        textArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && popupEditorEnabled) openPopupEditor();
            }
        });
    }

    public JTextArea getTextAreaComponent() {
        return textArea;
    }

    /** Shows the text in a larger editor; the text edited there comes back into the box. */
    public void openPopupEditor() {
        // The editor works on a copy and is editable only if the box is.
        JTextArea big = new JTextArea(textArea.getText());
        big.setLineWrap(true);
        big.setWrapStyleWord(true);
        big.setEditable(textArea.isEditable());
        JScrollPane sp = new JScrollPane(big);
        sp.setPreferredSize(new Dimension(600, 400));
        int r = JOptionPane.showConfirmDialog(owner != null ? owner : this, sp,
                popupEditorTitle == null ? "" : popupEditorTitle, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // The text comes back only on OK into an editable box, and is reported as a user change.
        if (r == JOptionPane.OK_OPTION && textArea.isEditable()) {
            textArea.setText(big.getText());
            commitUserChange();
        }
    }

    /**
     * committedValue is updated before the event fires, so listeners already see the new value as
     * committed.
     */
    private void commitUserChange() {
        Object v = getValue();
        if (!CtlEventSupport.areEqual(v, committedValue)) {
            Object old = committedValue;
            committedValue = v;
            CtlEventSupport.fireValueChanged(listenerList, this, old, v, true);
        }
    }

    protected void fireValueChangedEvent(ValueChangedEvent e) {
        // Delivers the event to every ValueChangedListener registered in listenerList.
        for (ValueChangedListener l : listenerList.getListeners(ValueChangedListener.class)) l.valueChanged(e);
    }

    public String getText() {
        return textArea.getText();
    }

    public void setText(String text) {
        // Goes through setValue, so it fires as a change made by code.
        setValue(text);
    }

    public void append(String text) {
        // append and replaceSelection leave committedValue alone; their change is reported at the
        // next focus loss through commitUserChange.
        textArea.append(text);
    }

    public void replaceSelection(String text) {
        textArea.replaceSelection(text);
    }

    public String getValue() {
        String t = textArea.getText();
        return t == null || t.length() == 0 ? null : t;
    }

    public void setValue(Object value) {
        // The old value is read before the text changes. committedValue comes from getValue, so
        // setValue("") while null is committed fires nothing.
        Object old = committedValue;
        textArea.setText(value == null ? "" : value.toString());
        // Caret moved to the start so a long text is shown from its first line.
        textArea.setCaretPosition(0);
        committedValue = getValue();
        if (!CtlEventSupport.areEqual(old, committedValue)) {
            CtlEventSupport.fireValueChanged(listenerList, this, old, committedValue, false);
        }
    }

    /** The text, never null. */
    public String getString() {
        String t = textArea.getText();
        // Unlike getValue, empty text stays "" here.
        return t == null ? "" : t;
    }

    public String getDataField() {
        return dataField;
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setUpper(boolean upper) {
        this.upper = upper;
    }

    public boolean isUpper() {
        return upper;
    }

    public void setEditable(boolean editable) {
        textArea.setEditable(editable);
    }

    public boolean isEditable() {
        return textArea.isEditable();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        // Read-only also sets editable; setEditable alone leaves the readOnly flag as it was.
        this.readOnly = readOnly;
        textArea.setEditable(!readOnly);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textArea.setEnabled(enabled);
        // The linked label is enabled or disabled along with the box.
        CtlEventSupport.setLabelEnabled(label, enabled);
    }

    public void setFont(java.awt.Font font) {
        super.setFont(font);
        // setFont can run from the JScrollPane constructor while the look and feel installs
        // defaults, before textArea is assigned; hence the null check.
        if (textArea != null) textArea.setFont(font);
    }

    public void requestFocus() {
        // Focus goes to the inner text area, since the scroll pane itself does not edit text.
        textArea.requestFocus();
    }

    public boolean requestFocusInWindow() {
        return textArea.requestFocusInWindow();
    }

    public void setPopupEditorTitle(String title) {
        this.popupEditorTitle = title;
    }

    public void setPopupEditorEnabled(boolean enabled) {
        this.popupEditorEnabled = enabled;
    }

    public void setSelectAllOnFocus(boolean selectAllOnFocus) {
        this.selectAllOnFocus = selectAllOnFocus;
    }

    public void addValueChangedListener(ValueChangedListener l) {
        listenerList.add(ValueChangedListener.class, l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        listenerList.remove(ValueChangedListener.class, l);
    }
}
