/*
 * Modal form that sets a new master password for the keyring. The user types the password twice
 * and then confirms. The password is passed to SecKeyRingService.changeMasterPassword, the service
 * is marked as using a custom password, and the form closes.
 */
package it.saga.library.security.keyring;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.security.SecSecurityException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SecFRMNewMasterPw extends BsfFRMBaseInternalFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNLabel ctlWCNLabel1 = new CtlWCNLabel();
  private CtlWCNLabel ctlWCNLabel2 = new CtlWCNLabel();
  private CtlWCNLabel ctlWCNLabel3 = new CtlWCNLabel();
  private CtlWCNLabel ctlWCNLabel4 = new CtlWCNLabel();
  private CtlWCNPassword txtPw = new CtlWCNPassword();
  private CtlWCNPassword txtPwConfirm = new CtlWCNPassword();
  private CtlWCNButton btnApplica = new CtlWCNButton();
  private CtlWCNButton btnCancel = new CtlWCNButton();
  private JLabel jLabel1 = new JLabel();

  public SecFRMNewMasterPw()
  {
    try
    {
      jbInit();
      init();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(480, 229));
    this.setTitle("Aggiorna Master Password Portachiavi");
    jPanel1.setLayout(xYLayout1);
    ctlWCNLabel1.setText("Nuova Password:");
    ctlWCNLabel2.setText("Conferma Password:");
    ctlWCNLabel3.setText("Impostando una password uguale a quella usata al login dell'applicazione,\nil keystore verra' automaticamente sbloccato all'avvio.");
    ctlWCNLabel4.setText("Nota:");
    ctlWCNLabel4.setFont(new Font("Tahoma", Font.BOLD, 11));
    btnApplica.setText("Applica");
    btnApplica.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnApplica_actionPerformed(e);
        }
      });
    btnCancel.setText("Annulla");
    btnCancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnCancel_actionPerformed(e);
        }
      });
    jLabel1.setText("Inserisci una nuova password per il portachiavi.");
    jLabel1.setFont(new Font("Tahoma", Font.BOLD, 12));
    jPanel1.add(jLabel1, new XYConstraints(15, 15, -1, -1));
    jPanel1.add(btnCancel, new XYConstraints(190, 165, 150, 25));
    jPanel1.add(btnApplica, new XYConstraints(15, 165, 160, 25));
    jPanel1.add(txtPwConfirm, new XYConstraints(130, 70, 315, 20));
    jPanel1.add(txtPw, new XYConstraints(130, 40, 315, 20));
    jPanel1.add(ctlWCNLabel4, new XYConstraints(15, 105, 65, 15));
    jPanel1.add(ctlWCNLabel3, new XYConstraints(15, 120, 435, 35));
    jPanel1.add(ctlWCNLabel2, new XYConstraints(15, 75, 100, 14));
    jPanel1.add(ctlWCNLabel1, new XYConstraints(15, 45, 84, 14));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
  }
  
  private void init()
  {
    btnApplica.setIcon(CmnImages.Check);
    btnCancel.setIcon(CmnImages.Cancel);
  }


  /**
   * Closes the form without touching the keyring.
   */
  private void btnCancel_actionPerformed(ActionEvent e)
  {
    closeAction();
  }

  private void btnApplica_actionPerformed(ActionEvent e)
  {
    String pw = txtPw.getText();
    String pwConfirm = txtPwConfirm.getText();
    // Null or empty input is rejected first. A non-empty password that differs from the
    // confirmation shows an error and keeps the form open; this includes a null confirmation,
    // since equals then returns false.
    if(pw != null && !pw.isEmpty())
    {
      if(!pw.equals(pwConfirm))
      {
        BsfMsg.error(this, "La password di conferma non corrisponde con il campo \'Nuova Password\'");
        return;
      }
      // Declining the confirmation leaves the form open with both fields as typed.
      if(BsfMsg.conferma(this, "Confermi di voler aggiornare la password del portachiavi?"))
      {
        try
        {
          // changeMasterPassword runs before setUseCustomPassword, so if it throws, the
          // custom-password flag is not set, the error is shown and the form stays open. Only full
          // success closes it.
          SecKeyRingService.getInstance().changeMasterPassword(pw);
          SecKeyRingService.getInstance().setUseCustomPassword(true);
          BsfMsg.info(this, "La password e\' stata aggiornata.");
          closeAction();        
        } 
        catch (SecSecurityException ex)
        {
          ex.show(this);
        }
      }
    }
    else
    {
      BsfMsg.error(this, "Impossibile insierire una password vuota.");
      return;
    }
  }

}
