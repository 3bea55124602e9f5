/*
 * A small internal frame for editing one line of activity text above a notes area capped at 500
 * characters, which also records whether the user confirmed. The caller sets the starting text
 * through the constructor or setValue and may set mandatory, read-only, length and case options
 * before showing the frame. Afterwards the caller reads getValue, which returns the text only
 * after a confirmed OK and null otherwise. OK applies the mandatory rule, sets the ok flag and
 * closes the frame; Cancel closes without setting the flag. Notes are read and written directly
 * and do not depend on the ok flag.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class DocFRMAssegnazioneNote extends BsfFRMBaseInternalFrame
{
    /**
     * Only a successful OK press sets this flag and nothing resets it, so once the user confirms,
     * isOk and getValue keep reporting the confirmed state for the life of the frame.
     */
    private boolean   ok                      = false;
    private String    value;
    private boolean   valueMandatory          = false;
    /**
     * Custom error text for the mandatory check. When it is null or empty, the built-in message is
     * used instead.
     */
    private String    valueMandatoryMessage   = null;
    private CtlWCNToolBarEmpty toolbar        = new CtlWCNToolBarEmpty();
    private CtlWCNButton btnOk                = new CtlWCNButton(BsfActions.OK, 2);
    private CtlWCNButton btnCancel            = new CtlWCNButton(BsfActions.CANCEL, 2);
    private JPanel pnlMain                = new JPanel();
    private CtlWCNTextBox txtTesto            = new CtlWCNTextBox();
    private CtlWCNTextAreaBox txtNote         = new CtlWCNTextAreaBox();
    private BorderLayout borderLayout1        = new BorderLayout();
    private JPanel pnlNote                = new JPanel();
    private JPanel pnlTesto                = new JPanel();
    private CtlWCNLabel lblTesto              = new CtlWCNLabel();
    private CtlWCNLabel lblNote               = new CtlWCNLabel();
    private BorderLayout borderLayout2        = new BorderLayout();
    private BorderLayout borderLayout3        = new BorderLayout();
    
    public DocFRMAssegnazioneNote(String value)
    {
        this();
        setValue(value);
    }
    
    public DocFRMAssegnazioneNote()
    {
        try
        {
            // The layout is built before init. Any exception here is only printed, so construction
            // still completes, possibly with a partly built frame.
            jbInit();
            init();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void init()
    {
    }
    
    private void jbInit() throws Exception
    {
        setSize(new Dimension(586, 167));
        setTitle("Testo");
        setResizable(true);
        setMaximizable(true);
        setIconifiable(false);
        btnOk.setToolTipText("Conferma il testo inserito");
        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOk_actionPerformed(e);
            }
        });
        btnCancel.setToolTipText("Chiudi annullando le modifiche al testo");
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });
        // Notes are limited to 500 characters. The activity text has no limit unless setMaxLength
        // is called.
        txtNote.setMaxLength(500);
        pnlNote.setLayout(borderLayout2);
        pnlTesto.setLayout(borderLayout3);
        lblNote.setText("Note");
        lblTesto.setText("Attività");
        pnlMain.setLayout(borderLayout1);
        pnlMain.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        pnlTesto.add(lblTesto, BorderLayout.NORTH);
        pnlTesto.add(txtTesto, BorderLayout.CENTER);
        
        pnlNote.add(lblNote, BorderLayout.NORTH);
        pnlNote.add(txtNote, BorderLayout.CENTER);
        
        // The activity text is placed at the top and the notes take the centre, so when the frame
        // is resized only the notes area grows.
        pnlMain.add(pnlNote, BorderLayout.CENTER);
        pnlMain.add(pnlTesto, BorderLayout.NORTH);
        toolbar.add(btnOk, null);
        toolbar.add(btnCancel, null);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(pnlMain, BorderLayout.CENTER);
    }
    
    public void setValue(String value)
    {
        this.value = value;
        txtTesto.setValue(value);
    }
    
    public String getValue()
    {
        // For example, the text "abc" confirmed with OK returns "abc", while the same text closed
        // with Cancel returns null. Use isOk to tell a cancel apart from a confirmed value that is
        // itself null.
        if(ok)
            return txtTesto.getString();
        return null;
    }
    
    private void btnOk_actionPerformed(ActionEvent e)
    {
        // The mandatory check fails only when the text box returns null, so an empty field is
        // rejected only if getString reports it as null.
        if(valueMandatory && txtTesto.getString() == null)
        {
            String msg = valueMandatoryMessage;
            if(msg == null || "".equals(msg))
                msg = "Inserire un valore per proseguire.";
            // After a failed check the error is shown and the frame stays open, with ok still
            // false.
            BsfMsg.error(this, msg);
            return;
        }
        ok = true;
        doDefaultCloseAction();
    }
    
    private void btnCancel_actionPerformed(ActionEvent e)
    {
        doDefaultCloseAction();
    }
    
    public boolean isOk()
    {
        return ok;
    }
    
    public void setReadOnly(boolean isReadOnly)
    {
        // In read-only mode OK is hidden and Cancel is relabelled as a plain close, so closing
        // never confirms. Switching back to editable shows OK again but keeps the close label.
        super.setReadOnly(isReadOnly);
        txtTesto.setReadOnly(isReadOnly);
        btnOk.setVisible(!isReadOnly);
        if(isReadOnly)
        {
            btnCancel.setText("Chiudi");
        }
    }
    
    public void setMaxLength(int length)
    {
        // Catturo prima il testo
        String txt = txtTesto.getString();
        // The text captured just before the limit change is written back afterwards. A null text
        // is not written back.
        txtTesto.setMaxLength(length);
        if(txt!=null)
            txtTesto.setString(txt);
    }
    
    public int getMaxLength()
    {
        return txtTesto.getMaxLength();
    }
    
    public void setUpper(boolean upper)
    {
        txtTesto.setUpper(upper);
    }
    
    public boolean isUpper()
    {
        return txtTesto.isUpper();
    }
    
    public void setValueMandatory(boolean valueMandatory)
    {
        this.valueMandatory = valueMandatory;
    }
    
    public boolean isValueMandatory()
    {
        return valueMandatory;
    }
    
    public void setValueMandatoryMessage(String valueMandatoryMessage)
    {
        this.valueMandatoryMessage = valueMandatoryMessage;
    }
    
    public String getValueMandatoryMessage()
    {
        return valueMandatoryMessage;
    }
    
    public JPanel getMainPanel()
    {
        return pnlMain;
    }
    
    public JToolBar getToolbar()
    {
        return toolbar;
    }
    
    public CtlWCNButton getButtonOk()
    {
        return btnOk;
    }
    
    public CtlWCNButton getButtonCancel()
    {
        return btnCancel;
    }
    
    /**
     * txtTesto is still null if setFont or getFont runs during the superclass constructor, because
     * field initializers run afterwards, so the frame's own font is used then. Once the frame is
     * built, the font applies only to the activity text box, not to the notes or the labels.
     */
    public void setFont(Font font) 
    {
        if(txtTesto!=null)
            txtTesto.setFont(font);
        else
            super.setFont(font);
    }
    
    public Font getFont()
    {
        return (txtTesto!=null)?txtTesto.getFont():super.getFont();
    }
    
    public void setNote(String note)
    {
        txtNote.setValue(note);
    }

    public String getNote()
    {
        return txtNote.getString();
    }
}
