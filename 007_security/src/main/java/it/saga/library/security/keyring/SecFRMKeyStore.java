/*
 * Shows the logged-on user's personal keyring: a combo of the key slots the user is subscribed to
 * and a grid of the keys stored in the selected slot. The constructor lays out the widgets, loads
 * the slots from the SecBLGKeyStore service and fills the grid for the first one. Each later combo
 * selection, added key or refreshCurrent call reloads the grid from SecKeyRingService. Two buttons
 * open modal forms: one adds a key to the current slot, and the other changes the master password
 * once the old one is verified.
 */
package it.saga.library.security.keyring;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlDialog;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.messages.SagaException;
import it.saga.library.security.SecBLGKeyStore;
import it.saga.library.security.SecImages;
import it.saga.library.security.SecSecurityException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class SecFRMKeyStore extends BsfFRMBaseInternalFrame
{
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel lblTitle = new JLabel();
  private JComboBox cmbSlotKeys = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private CtlWCNGridScroller gridKeys = new CtlWCNGridScroller();
  private CtlWCNButton btnChangePw = new CtlWCNButton();
  private CtlWCNLabel lblKeys = new CtlWCNLabel();
  /**
   * Set to false by the constructor after init, and read or written through isEyesUnlocked and
   * setEyesUnlocked.
   */
  private boolean eyesUnlocked;
  private CtlWCNButton btnAddSubEntry = new CtlWCNButton();

  public SecFRMKeyStore()
  {
    try
    {
      // jbInit must run first so the combo, grid and labels exist before init fills them. An
      // exception from either call is only printed, which leaves a partly built frame.
      jbInit();
      init();
      eyesUnlocked = false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(651, 301));
    this.setTitle("Portachiavi");
    jPanel1.setLayout(xYLayout1);
    lblTitle.setText("Portachiavi personale");
    lblTitle.setFont(new Font("Tahoma", Font.BOLD, 13));
    cmbSlotKeys.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          cmbSlotKeys_actionPerformed(e);
        }
      });
    jLabel2.setText("Slot chiavi:");
    btnChangePw.setText("Cambia la MASTER password");
    btnChangePw.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnChangePw_actionPerformed(e);
        }
      });
    btnAddSubEntry.setText("Aggiungi chiave...");
    btnAddSubEntry.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnAddSubEntry_actionPerformed(e);
        }
      });
    jPanel1.add(btnAddSubEntry, new XYConstraints(25, 235, 165, 30));
    jPanel1.add(lblKeys, new XYConstraints(570, 5, 65, 65));
    jPanel1.add(btnChangePw, new XYConstraints(455, 235, 180, 30));
    jPanel1.add(gridKeys, new XYConstraints(20, 75, 615, 145));
    jPanel1.add(jLabel2, new XYConstraints(20, 45, 85, 15));
    jPanel1.add(cmbSlotKeys, new XYConstraints(115, 40, 440, 20));
    jPanel1.add(lblTitle, new XYConstraints(15, 10, -1, -1));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
  }
  
  private void init()
  {
    lblKeys.setIcon(SecImages.keys_48);
    btnChangePw.setIcon(CmnImages.MagicWand24);
    btnAddSubEntry.setIcon(CmnImages.Add);
    try
    {
      // If the session or logon user cannot be read, the failure is only printed and the title
      // keeps the plain text set in jbInit.
      lblTitle.setText("Portachiavi personale di " + AutCFGClientSession.getUserSession().getLogonUser().getDescrizione());
    } 
    catch (Exception ex)
    {
      CdtUtils.printExceptionStackTrace(ex);
    }
    try
    {
      SecBLGKeyStore service = (SecBLGKeyStore) new CdtBeanBuilder(SecBLGKeyStore.class).build();
      List<SecSecretDescriptor> slots = service.readSubscribedSecrets(AutCFGClientSession.getUserSession());
      // The combo holds SecSecretDescriptor objects directly, so refreshCurrent and the add-key
      // button can cast the selected item back to that type.
      cmbSlotKeys.setModel(new DefaultComboBoxModel(slots.toArray(new SecSecretDescriptor[slots.size()])));
      // With no slots the combo stays empty and no grid load is attempted.
      if(!slots.isEmpty())
      {
        cmbSlotKeys.setSelectedItem(slots.get(0));
        refreshBySlot(slots.get(0));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A SagaException is shown as is and any other exception is wrapped first; the frame is then
      // closed, and initGrid below still runs on this path.
      if(e instanceof SagaException)
        ((SagaException)e).show(this);
      else 
        (new SagaException(e)).show(this);
      closeAction();
    } 
    initGrid();
  }
  
  private void initGrid()
  {
    // Each descriptor binds a header to a property path read from SecGUIDataReporter rows. The
    // widths are 140, 147, 60 and 60; the insertion and validity columns use the descriptor's
    // default width.
    CtlGridColumnDescriptor[] descriptors = new CtlGridColumnDescriptor[]
    {     
      new CtlGridColumnDescriptor("Nome Chiave", "nome@0", 140),
      new CtlGridColumnDescriptor("Contenuto", "value@0", 147),
      new CtlGridColumnDescriptor("Inserimento", "inserimento@0"),
      new CtlGridColumnDescriptor("Validita'", "validita@0"),
      new CtlGridColumnDescriptor("Mostra", "btnShow@0", 60),
      new CtlGridColumnDescriptor("Rimuovi", "btnDelete@0", 60)
    };
    gridKeys.setColumns(new Class[]{SecGUIDataReporter.class}, descriptors);
  }

  private void cmbSlotKeys_actionPerformed(ActionEvent e)
  {
    refreshCurrent();
  }
  
  public void refreshCurrent() 
  {
    Object selected = cmbSlotKeys.getSelectedItem();
    // The instanceof test also rejects null, so an empty combo leaves the grid untouched.
    if(selected != null && selected instanceof SecSecretDescriptor)
    {
      refreshBySlot((SecSecretDescriptor)selected);
    }
  }



  public void setJLabel2(JLabel jLabel2)
  {
    this.jLabel2 = jLabel2;
  }

  public JLabel getJLabel2()
  {
    return jLabel2;
  }

  public void setEyesUnlocked(boolean eyesUnlocked)
  {
    this.eyesUnlocked = eyesUnlocked;
  }

  public boolean isEyesUnlocked()
  {
    return eyesUnlocked;
  }

  public void refreshRow(SecGUIDataReporter data)
  {
    // A negative index means the reporter is not among the grid rows, and then nothing is updated.
    int index = gridKeys.getRowIndex(data);
    if(index >= 0)
    {
      gridKeys.updateRow(index, data);
    }
  }



  private void refreshBySlot(SecSecretDescriptor selected)
  {
    Map<String, SecKeyData> slot;
    try 
    {
      // On a lookup failure the error is shown and the method returns before touching the grid, so
      // the rows already shown stay visible.
      slot = SecKeyRingService.getInstance().getSecretCollection(selected.getSecretName());
    } 
    catch (SecSecurityException ex)
    {
      ex.show(this);
      return;
    }
    List<SecGUIDataReporter> dr = new ArrayList<SecGUIDataReporter>();
    // A null collection clears the grid, while an empty map sets an empty row list. Each entry
    // becomes one row built from the entry key, the slot's secret name and the stored SecKeyData.
    if(slot != null)
    {
      Iterator<Map.Entry<String, SecKeyData>> iter = slot.entrySet().iterator();
      while(iter.hasNext())
      {
        Map.Entry<String, SecKeyData> current = iter.next();
        dr.add(new SecGUIDataReporter(current.getKey(), selected.getSecretName(), current.getValue()));
      }
      gridKeys.setRows(dr);
    }
    else 
    {
      gridKeys.clear();
    }
  }

  private void btnAddSubEntry_actionPerformed(ActionEvent e)
  {
    // The selection is null when the combo is empty, and then the button does nothing.
    SecSecretDescriptor desc = (SecSecretDescriptor)cmbSlotKeys.getSelectedItem();
    if(desc != null)
    {
      SecFRMNewSubEntry addGUI = new SecFRMNewSubEntry(desc.getSecretName(), desc.getSecretDescription());
      addGUI.centerOnFrame(this);
      openModal(addGUI);
      // The slot is reloaded after openModal returns, so the grid shows what the form stored.
      refreshBySlot(desc);
    }
  }

  private void btnChangePw_actionPerformed(ActionEvent e)
  {
    // The new-password form opens only when verifyMasterPassword accepts the old password. A wrong
    // password shows an error, and a service failure is shown through the exception itself.
    String pw = CtlDialog.askPassword(this, "Verifica password", "Inserisci la vecchia password del keystore.", 200, null, 200);
    try 
    {
      if(SecKeyRingService.getInstance().verifyMasterPassword(pw))
      {
        SecFRMNewMasterPw pwGUI = new SecFRMNewMasterPw();
        pwGUI.centerOnFrame(this);
        openModal(pwGUI);
      }
      else
      {
        CtlDialog.error(this, "Password errata. Non e' permesso modificare la password senza conoscere quella precedente.");
      }
    }
    catch (SecSecurityException sec)
    {
      sec.show(this);
    }
    
  }
  
  

}
