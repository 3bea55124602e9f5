/*
 * Modal form for editing a cron expression. An AutWCNCronString panel sits in the centre, with a
 * read-only, wrapped description of the current value below it and OK and close buttons in a
 * toolbar above. The constructor builds the UI and then loads the initial value into the panel. OK
 * stores the panel's value and closes the form only when the panel reports no error; close clears
 * the value. Callers read getCronString after the modal returns and get null after a cancel.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.events.AutPreferredSizeChangedEvent;
import it.saga.library.authentication.listeners.AutPreferredSizeChangedListener;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNTextAreaBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Interfaccia di creazione di una riga cron 
 * 
 */
public class AutFRMCronString extends BsfFRMBaseInternalFrame
{
  private static final LocLocalizator loc = new LocLocalizator(AutFRMCronString.class.getSimpleName());
  private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK, 2);
  private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CLOSE, 2);
  private AutWCNCronString pnlCronString = new AutWCNCronString();
  private String newCronString;
  private JPanel pnlMain = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private CtlWCNTextAreaBox edtCronDescription = new CtlWCNTextAreaBox();

  
  
  /**
   * Costruttore
   * @param cronString stringa di partenza, opzionale
   * @throws SagaException 
   */
  public AutFRMCronString(String cronString) throws SagaException
  {
    // Any failure while building or loading the form reaches the caller as a SagaException.
    try
    {
      try
      {
        jbInit();    
      }
      catch(Exception exc)
      {
        throw new SagaException(exc);
      }
      
      // A null or blank input is replaced with a fixed default expression, so the panel always
      // starts with a value.
      if (cronString == null || cronString.trim().length() == 0)
        cronString = "0 0 0 * * ? *";
      
      pnlCronString.setCronString(cronString);
      
      edtCronDescription.getTextAreaComponent().setLineWrap(true);
      edtCronDescription.setReadOnly(true);
    }
    catch (Exception exc)
    {
      throw new SagaException(exc);
    }
  }

  
  private void jbInit() throws Exception
  {
    setTitle(loc.get("title"));
    // The form starts at 400x240 with the panel's height fixed at 180; later panel size changes
    // trigger a repack.
    setSize(new Dimension(400, 240));
    btnOk.setText(loc.get("btnOk"));
    btnOk.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        BsfUtils.validateFocusOwner();
        // While the panel reports an error the form stays open and shows a message.
        if (pnlCronString.isError())
        {
          new MsgDACMessage(MsgDACMessage.TYPE_ERROR, AutFRMCronString.class, "errorPleaseFix").show(AutFRMCronString.this);
          return;
        }
        
        newCronString = pnlCronString.getCronString();
        // A null value from the panel also keeps the form open, so newCronString ends up null and
        // the caller sees no change.
        if (newCronString != null)
          doDefaultCloseAction();
      }
    }
    );
    btnCancel.setText(loc.get("btnCancel"));
    btnCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Clearing the value before closing tells the caller that nothing was chosen.
        newCronString = null;
        doDefaultCloseAction();
      }
    }
    );
    pnlCronString.setMinimumSize(new Dimension(0, 180));
    pnlCronString.setMaximumSize(new Dimension(32767, 180));
    pnlCronString.addValueChangedListener(new it.saga.library.controls.ValueChangedListener()
    {
      public void valueChanged(ValueChangedEvent e)
      {
        pnlCronString_valueChanged(e);
      }
    }
    );
    pnlCronString.addPreferredSizeChangedListener(new AutPreferredSizeChangedListener()
    {
      public void preferredSizeChanged(AutPreferredSizeChangedEvent e)
      {
        pnlCronString_preferredSizeChanged(e);
      }
    }
    );
    pnlMain.setLayout(borderLayout2);
    edtCronDescription.setRequestFocusEnabled(false);
    toolbar.add(btnOk, null);
    toolbar.add(btnCancel, null);
    pnlMain.add(pnlCronString, BorderLayout.CENTER);
    pnlMain.add(edtCronDescription, BorderLayout.SOUTH);
    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(pnlMain, BorderLayout.CENTER);
  }

  
  /**
   * Valore inserito nella form
   * @return
   */
  public String getCronString()
  {
    return newCronString;
  }

  private void pnlCronString_valueChanged(ValueChangedEvent e)
  {
    
    // Runs on every panel change. An invalid entry shows the localized error text instead of being
    // parsed into a description.
    edtCronDescription.setText(pnlCronString.isError() ? loc.get("error") : new AutCronString(pnlCronString.getCronString()).getDes());
  }

  private void pnlCronString_preferredSizeChanged(AutPreferredSizeChangedEvent e)
  {
    // pack() is deferred until the current event has finished, so it uses the panel's updated
    // preferred size.
    SwingUtilities.invokeLater(new Runnable() 
    {
      public void run()
      {
        pack();
      }
    }
    );
  }
}
