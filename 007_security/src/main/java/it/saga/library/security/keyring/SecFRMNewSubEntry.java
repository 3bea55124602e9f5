/*
 * Modal form that adds one key to a keyring slot, made of a name, a secret value and a validity
 * period chosen from radio buttons. The slot name given to the constructor identifies the slot for
 * SecKeyRingService.updateSecret, while the description only appears in the title. On Confirm the
 * inputs are checked, the validity is converted to milliseconds and the secret is stored. The form
 * closes only when storing succeeds.
 */
package it.saga.library.security.keyring;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNPassword;
import it.saga.library.controls.CtlWCNRadioButton;
import it.saga.library.controls.CtlWCNRadioGroup;
import it.saga.library.controls.CtlWCNTextField;
import it.saga.library.messages.SagaException;
import it.saga.library.security.SecSecurityException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SecFRMNewSubEntry extends BsfFRMBaseInternalFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private CtlWCNLabel lblTitle = new CtlWCNLabel();
  private CtlWCNLabel ctlWCNLabel2 = new CtlWCNLabel();
  private CtlWCNLabel ctlWCNLabel3 = new CtlWCNLabel();
  private CtlWCNLabel ctlWCNLabel4 = new CtlWCNLabel();
  private CtlWCNTextField txtNome = new CtlWCNTextField();
  private CtlWCNPassword txtpw = new CtlWCNPassword();
  private CtlWCNRadioGroup ctlWCNRadioGroup1 = new CtlWCNRadioGroup();
  private CtlWCNRadioButton rsoUnMese = new CtlWCNRadioButton();
  private XYLayout xYLayout2 = new XYLayout();
  private CtlWCNRadioButton rsoUnAnno = new CtlWCNRadioButton();
  private CtlWCNRadioButton rsoForever = new CtlWCNRadioButton();
  private CtlWCNRadioButton ctlWCNRadioButton1 = new CtlWCNRadioButton();
  private CtlWCNTextField txtAltro = new CtlWCNTextField();
  private CtlWCNButton btnConferma = new CtlWCNButton();
  private CtlWCNButton btnAnnulla = new CtlWCNButton();
  private String slotDescription;
  private String slotName;
  
  public SecFRMNewSubEntry(String slotName, String slotDescription)
  {
    this.slotName = slotName;
    this.slotDescription = slotDescription;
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
    this.setSize(new Dimension(351, 300));
    this.setTitle("Nuova chiave");
    jPanel1.setLayout(xYLayout1);
    lblTitle.setText("Aggiunta nuova chiave allo slot: ");
    lblTitle.setFont(new Font("Tahoma", Font.BOLD, 11));
    ctlWCNLabel2.setText("Nome Chiave:");
    ctlWCNLabel3.setText("Valore Segreto:");
    ctlWCNLabel4.setText("Validita:");
    ctlWCNRadioGroup1.setLayout(xYLayout2);
    rsoUnMese.setText("Un mese");
    rsoUnAnno.setText("Un anno");
    // One year is preselected, so Confirm has a validity even if the user picks nothing.
    rsoUnAnno.setSelected(true);
    rsoForever.setText("Infinita");
    ctlWCNRadioButton1.setText("Giorni:");
    ctlWCNRadioButton1.setActionCommand("Giorni:");
    ctlWCNRadioButton1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ctlWCNRadioButton1_actionPerformed(e);
        }
      });
    btnConferma.setText("Conferma");
    btnConferma.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnConferma_actionPerformed(e);
        }
      });
    btnAnnulla.setText("Annulla");
    btnAnnulla.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnAnnulla_actionPerformed(e);
        }
      });
    ctlWCNRadioGroup1.add(txtAltro, new XYConstraints(138, 73, 125, 20));
    ctlWCNRadioGroup1.add(ctlWCNRadioButton1, new XYConstraints(8, 73, 125, 20));
    ctlWCNRadioGroup1.add(rsoForever, new XYConstraints(8, 53, 105, 15));
    ctlWCNRadioGroup1.add(rsoUnAnno, new XYConstraints(8, 28, 175, 15));
    ctlWCNRadioGroup1.add(rsoUnMese, new XYConstraints(8, 3, 215, 20));
    jPanel1.add(btnAnnulla, new XYConstraints(185, 240, 150, 25));
    jPanel1.add(btnConferma, new XYConstraints(10, 240, 160, 25));
    jPanel1.add(ctlWCNRadioGroup1, new XYConstraints(65, 125, 270, 100));
    jPanel1.add(txtpw, new XYConstraints(95, 80, 240, 20));
    jPanel1.add(txtNome, new XYConstraints(95, 45, 240, 20));
    jPanel1.add(ctlWCNLabel4, new XYConstraints(15, 125, 38, 14));
    jPanel1.add(ctlWCNLabel3, new XYConstraints(15, 85, 75, 14));
    jPanel1.add(ctlWCNLabel2, new XYConstraints(15, 50, 67, 14));
    jPanel1.add(lblTitle, new XYConstraints(15, 15, 320, 15));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
  }
  
  private void init()
  {
    // Replaces the text set in jbInit; a null description shows as "Slot: null".
    lblTitle.setText("Slot: " + slotDescription);
  }

  private void ctlWCNRadioButton1_actionPerformed(ActionEvent e)
  {
    // The day-count field follows the selected state of the custom-days button, and only a click
    // on that button updates it.
    txtAltro.setEnabled(ctlWCNRadioButton1.isSelected());
  }

  private void btnConferma_actionPerformed(ActionEvent e)
  {
    String nome = txtNome.getText();
    // Names may not contain spaces or dots. Each case is rejected with its own message before the
    // secret is read.
    if(nome.contains(" "))
    {
      BsfMsg.error(this, "Impossibile inserire spazi nei nomi delle chiavi.");
      return;
    }
    if(nome.contains("."))
    {
      BsfMsg.error(this, "Impossibile inserire punti nei nomi delle chiavi.");
      return;
    }
    String pw = txtpw.getText();
    // An empty secret is rejected before any validity is computed.
    if(pw.isEmpty())
    {
      BsfMsg.error(this, "Impossibile inserire un segreto vuoto.");
      return;
    }
    Long validity = null;
    // Validity is in milliseconds, like the custom branch that multiplies days by 1000*60*60*24.
    // The year option gives 31556952000, which is 365.2425 days, and the month option gives
    // 2592000000, which is 30 days.
    if(rsoUnAnno.isSelected())
    {
      validity = 31556952000L;
    }
    else if(rsoUnMese.isSelected())
    {
      validity = 2592000000L;
    }
    else if(rsoForever.isSelected())
    {
      // The "Infinita" option passes -1 as the validity.
      validity = -1L;
    }
    else if(ctlWCNRadioButton1.isSelected())
    {
      try
      {
        // For example, "7" gives 7 * 86400000 = 604800000. Non-numeric text makes parseLong throw,
        // and the error is shown and the method returns without storing.
        validity = Long.parseLong(txtAltro.getText()) * 1000 * 60 * 60 * 24;
      } 
      catch (Exception ex)
      {
        (new SagaException(ex)).show(this);
        return;
      }
    }
    else 
    {
      // Reached only when none of the four options is selected.
      BsfMsg.error(this, "Non e' stata impostata la validita'.");
      return;
    }
    try
    {
      // The secret is passed as a char array made from the field text. On failure the error is
      // printed and shown, and the form stays open for another attempt.
      SecKeyRingService.getInstance().updateSecret(slotName, nome, pw.toCharArray(), validity);
      closeAction();
    }
    catch(SecSecurityException ex)
    {
      CdtUtils.printExceptionStackTrace(ex);
      ex.show(this);
    }
  }

  private void btnAnnulla_actionPerformed(ActionEvent e)
  {
    closeAction();
  }
}
