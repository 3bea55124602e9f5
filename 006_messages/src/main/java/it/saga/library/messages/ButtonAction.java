/*
 * Turns a button click into a choice on its MsgViewPanel. It marks the panel sticky when Ctrl was
 * held, records the action bound to this button, then calls finished.
 */
package it.saga.library.messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for buttons on Msg form
 */
class ButtonAction implements ActionListener
{
    private MsgViewPanel viewPanel;
    private MsgACTAction action;
    
    /**
     * Constructor
     */
    public ButtonAction(MsgViewPanel viewPanel, MsgACTAction action)
    {
        this.viewPanel = viewPanel;
        this.action = action;
    }
    
    /**
     * Action event
     */
    public void actionPerformed(ActionEvent e)
    {
        // Check if sticky
        if ((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK)
        {
            viewPanel.setWillBeSticky(true);
        }
        
        // Set before finished so the chosen action is already recorded when finished runs.
        viewPanel.setSelectedAction(action);
        viewPanel.finished();
    }
}
