/*
 * Keeps the panel's focused-button record in step with keyboard focus, storing this button on gain
 * and null on loss.
 */
package it.saga.library.messages;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;

/**
 * Button focus for MsgViewPanel
 */
class ButtonFocus implements FocusListener
{
    private MsgViewPanel parentPanel;
    private JButton btn;

    public ButtonFocus(MsgViewPanel parentPanel, JButton btn)
    {
        this.parentPanel = parentPanel;
        this.btn = btn;
    }

    public void focusGained(FocusEvent e)
    {
        parentPanel.setFocusedButton(btn);
    }

    public void focusLost(FocusEvent e)
    {
        // Null is stored even when focus moves to another button; that button's own listener then
        // sets itself.
        parentPanel.setFocusedButton(null);
    }
    
}
