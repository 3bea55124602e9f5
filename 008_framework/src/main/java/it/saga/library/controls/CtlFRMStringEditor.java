/*
 * Internal frame with a toolbar, a text area and Ok/Cancel buttons, used to edit or view one
 * string. Ok runs confirm, which applies the mandatory rule, sets ok and the saved flag, and
 * disposes the frame. Cancel clears ok and disposes the frame. The caller reads isOk and getValue
 * once the frame has closed.
 */
package it.saga.library.controls;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Frame to edit (or read) a text: Ok confirms, Cancel closes. isOk tells whether the user confirmed,
 * getValue gives the text. A mandatory value cannot be confirmed empty.
 */
public class CtlFRMStringEditor extends BsfFRMBaseInternalFrame {
    private final CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
    private final CtlWCNTextAreaBox textArea = new CtlWCNTextAreaBox();
    private final CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK, CtlWCNButton.STYLE_DIALOG);
    private final CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL, CtlWCNButton.STYLE_DIALOG);
    private boolean ok;
    private boolean valueMandatory;
    private String valueMandatoryMessage = "Il valore è obbligatorio.";

    public CtlFRMStringEditor() {
        this(null);
    }

    public CtlFRMStringEditor(String value) {
        super();
        setResizable(true);
        setClosable(true);
        setSize(500, 350);
        textArea.setPopupEditorEnabled(false);
        textArea.setSelectAllOnFocus(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(textArea, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        btnOk.addActionListener(e -> confirm());
        btnCancel.addActionListener(e -> {
            ok = false;
            dispose();
        });
        setValue(value);
    }

    private void confirm() {
        // Only a null value counts as missing. In that case the warning is shown and the frame
        // stays open with ok unchanged.
        if (valueMandatory && getValue() == null) {
            CtlDialog.warn(this, valueMandatoryMessage);
            return;
        }
        ok = true;
        setHasBeenSaved(true);
        dispose();
    }

    /** Puts the frame over the component (centred on it), inside the desktop. */
    public void centerOnComponent(java.awt.Component c) {
        // Falls back to the desktop centre when the component is null or not on screen. It also
        // does so when the frame has neither a parent nor a host desktop; because && binds tighter
        // than ||, those last two tests are read together.
        if (c == null || !c.isShowing() || getParent() == null && getHostDesktop() == null) {
            centerOnDesktop();
            return;
        }
        java.awt.Container desk = getParent() != null ? getParent() : getHostDesktop();
        // The component's location is relative to its own parent, so it is converted into the
        // coordinates of the container the frame sits in.
        java.awt.Point p = javax.swing.SwingUtilities.convertPoint(c.getParent(), c.getLocation(), desk);
        int x = p.x + (c.getWidth() - getWidth()) / 2;
        int y = p.y + (c.getHeight() - getHeight()) / 2;
        // Clamping keeps the frame inside the container. On an 800-wide desktop, a 500-wide frame
        // centred at x = 450 moves back to 300. A frame wider than the desktop goes to 0.
        x = Math.max(0, Math.min(x, desk.getWidth() - getWidth()));
        y = Math.max(0, Math.min(y, desk.getHeight() - getHeight()));
        setLocation(x, y);
    }

    public JToolBar getToolbar() {
        return toolbar;
    }

    public CtlWCNTextAreaBox getTextAreaBox() {
        return textArea;
    }

    public String getValue() {
        return textArea.getValue();
    }

    public void setValue(String value) {
        textArea.setValue(value);
    }

    public boolean isOk() {
        return ok;
    }

    public void setMaxLength(int maxLength) {
        textArea.setMaxLength(maxLength);
    }

    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        textArea.setReadOnly(readOnly);
        // Hiding Ok in read-only mode leaves only Cancel, so isOk stays false.
        btnOk.setVisible(!readOnly);
    }

    public void setValueMandatory(boolean valueMandatory) {
        this.valueMandatory = valueMandatory;
    }

    public void setValueMandatoryMessage(String message) {
        this.valueMandatoryMessage = message;
    }
}
