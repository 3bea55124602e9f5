/*
 * A frame for viewing and editing per-interface data-stream size limits, which are read from and
 * written to the authentication service for the current user session. init loads an
 * AutArgsSizeLimit into data, and reloadGUI rebuilds the combo and control states from it. The
 * slider, text box, add and clear actions then edit data in place, storing the catch-all key as
 * "*" and showing it as ANY. Nothing reaches the server until Apply, which writes data only when
 * it reports a change and then rereads it.
 */
package it.saga.library.authentication.controls;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.authentication.contextclient.AutArgsSizeLimit;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.rmi.RemoteException;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class AutFRMDebugServlet extends BsfFRMBaseInternalFrame
{

    /**
     * Display label for the "*" key; every read from and write to data maps between the two.
     */
    private static final String ANY = "Any (*)";
  /**
   * 50 MB in bytes (50 × 1,048,576 = 52,428,800), the limit given to newly added entries and to
   * "*" after a reset.
   */
  private static final long DEFAULT_LIMIT = 1024 * 1024 * 50;
  /**
   * Bounds in MB used by getFixedValue, matching the slider range set in jbInit.
   */
  private static final int MINIMUM = 5;
  private static final int MAXIMUM = 400;
  private JPanel jPanel1 = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JSlider sliderIn = new JSlider();
  private CtlWCNLabel ctlWCNLabel1 = new CtlWCNLabel();
  private CtlWCNComboBox lstBeans = new CtlWCNComboBox();
  private CtlWCNLabel ctlWCNLabel2 = new CtlWCNLabel();
  private CtlWCNTextBox txtNewBLG = new CtlWCNTextBox();

  private CtlWCNButton ctlBtnAddBean = new CtlWCNButton();
  private CtlWCNButton ctlBtnClear = new CtlWCNButton();
  private CtlWCNLabel ctlWCNLabel3 = new CtlWCNLabel();
  private JTextField txtIn = new JTextField();
  private CtlWCNLabel ctlWCNLabel5 = new CtlWCNLabel();
  private CtlWCNButton btnApply = new CtlWCNButton();
  /**
   * Rebuilt on every reloadGUI; the add action also uses it to look up and append entries.
   */
  private DefaultComboBoxModel beansModel;

  /**
   * Working copy of the limits; it stays null if the initial read fails, and several handlers
   * check for that before using it.
   */
  private AutArgsSizeLimit data;
  /**
   * True only while updateLimitGUI sets the slider, so sliderIn_stateChanged can ignore that
   * change.
   */
  private boolean updatingGUI = false;
  private CtlWCNCheckBox chkUnleashed = new CtlWCNCheckBox();

  public AutFRMDebugServlet()
  {
    try
    {
      // The layout must exist before init, because reloadGUI fills the controls that jbInit
      // creates.
      jbInit();
      init();
    }
    catch (Exception e)
    {
      // Failures are only printed; the frame still opens with whatever state had been reached.
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(524, 201));
    this.setTitle("Debug RMI over Sevlet HTTP");
    jPanel1.setLayout(xYLayout1);
    // Same range as MAXIMUM and MINIMUM; the slider model also clamps any setValue into it.
    sliderIn.setMaximum( 400);
    sliderIn.setMinimum( 5);
    sliderIn.addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseDragged(MouseEvent e)
      {
        sliderIn_mouseDragged(e);
      }
    });
    sliderIn.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        sliderIn_stateChanged(e);
      }
    });
    ctlWCNLabel1.setText("BLG Interface:");
    lstBeans.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        lstBeans_actionPerformed(e);
      }
    });
    ctlWCNLabel2.setText("Nuova impostazione specifica per BLG:");
    // The placeholder text is replaced by the empty string on the next line.
    txtNewBLG.setText("ctlWCNTextBox1");
    txtNewBLG.setString("");
    ctlBtnAddBean.setText("Aggiungi");
    ctlBtnAddBean.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        CtlBtnAddBean_actionPerformed(e);
      }
    });
    ctlBtnClear.setText("Azzera impostazioni");
    ctlBtnClear.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ctlBtnClear_actionPerformed(e);
      }
    });
    ctlWCNLabel3.setText("Limite datastream:");
    txtIn.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent e)
      {
        txtIn_focusLost(e);
      }
    });
    ctlWCNLabel5.setText("MB");
    btnApply.setText("Imposta");
    btnApply.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnApply_actionPerformed(e);
      }
    });
    chkUnleashed.setText("Dimensione datastream senza limiti");
    chkUnleashed.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        chkUnleashed_actionPerformed(e);
      }
    });
    jPanel1.add(chkUnleashed, new XYConstraints(15, 140, 295, 20));
    jPanel1.add(btnApply, new XYConstraints(360, 135, 145, 25));
    jPanel1.add(ctlWCNLabel5, new XYConstraints(260, 70, -1, -1));
    jPanel1.add(txtIn, new XYConstraints(165, 65, 90, 20));
    jPanel1.add(ctlWCNLabel3, new XYConstraints(15, 70, 134, 14));
    jPanel1.add(ctlBtnClear, new XYConstraints(365, 10, 145, 20));
    jPanel1.add(ctlBtnAddBean, new XYConstraints(365, 35, 145, 20));
    jPanel1.add(txtNewBLG, new XYConstraints(220, 35, 135, 20));
    jPanel1.add(ctlWCNLabel2, new XYConstraints(15, 40, -1, -1));
    jPanel1.add(lstBeans, new XYConstraints(115, 10, 240, 20));
    jPanel1.add(ctlWCNLabel1, new XYConstraints(15, 10, 95, 20));
    jPanel1.add(sliderIn, new XYConstraints(10, 95, 495, 25));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    
  }
  private void init()
  {
    try
    {
      // Reads the current limits for the logged-in session; on a failure data stays null and
      // reloadGUI is not reached.
      data = AutUtils
          .getBLGAuthentication()
          .readAutArgsSizeLimit(
              AutCFGClientSession.getUserSession()
              );

      reloadGUI();
    }
    catch (SagaException e)
    {
      e.show(this);
    }
    catch (RemoteException e)
    {
      e.printStackTrace();
      // The RemoteException is wrapped so it is shown in the same error dialog as a SagaException.
      new SagaException(e).show(this);
    }

  }
  private void reloadGUI()
  {
    // Unleashed or absent data means no limits apply: the list is emptied, every editing control
    // except the checkbox and Apply is disabled, and the checkbox is ticked.
    if (data ==null || data.isUnleashed())
    {
      beansModel = new DefaultComboBoxModel();
      lstBeans.setModel(beansModel);
      setGUILimitSetterEnabled(false);
      chkUnleashed.setSelected(true);

    }
    else
    {
      // Each configured key becomes a combo entry, with "*" shown as ANY; the ANY entry is then
      // selected and its limit loaded into the slider and text box.
      Iterator<String> confs = data.getConfiguredBLGs().iterator();
      beansModel = new DefaultComboBoxModel();
      while (confs.hasNext())
      {
        String cur = confs.next();
        beansModel.addElement( cur.equals("*") ? ANY : cur);
      }
      lstBeans.setModel(beansModel);
      lstBeans.setSelectedItem( ANY);
      updateLimitGUI((String)lstBeans.getSelectedItem());
      setGUILimitSetterEnabled(true);
      chkUnleashed.setSelected(false);
    }
  }

  private void setGUILimitSetterEnabled( boolean enable)
  {
    txtIn.setEnabled(enable);
    sliderIn.setEnabled(enable);
    lstBeans.setEnabled(enable);
    txtNewBLG.setEnabled(enable);
    ctlBtnClear.setEnabled(enable);
    ctlBtnAddBean.setEnabled(enable);
  }

  private void updateLimitGUI(String cmbSeleceted )
  {
    if (data != null && cmbSeleceted != null)
    {
      // Maps the label back to its key, reads the limit in bytes and shows whole megabytes, so
      // 52,428,800 shows as 50 and anything under 1 MB shows as 0.
      long limit = data.getLimitForBLG(cmbSeleceted.equals(ANY) ? "*" : cmbSeleceted);
      // much easier to determine the GUI value in MB that way:
      int limitMB = (int)(limit / 1024 / 1024);
      txtIn.setText(String.valueOf(limitMB));
      // Set around setValue so the resulting change event is not taken as a user edit; finally
      // clears the flag even if a listener throws.
      updatingGUI = true;
      try
      {
        sliderIn.setValue(limitMB);
      }
      finally
      {
        updatingGUI = false;
      }
    }
  }
  private void ctlBtnClear_actionPerformed(ActionEvent e)
  {
    // Resets to a single catch-all: data is unleashed, then "*" gets 50 MB, and reloadGUI redraws
    // from the result.
    data.unleash();
    data.setLimitForBLG( "*", DEFAULT_LIMIT);
    reloadGUI();
  }
  private void btnApply_actionPerformed(ActionEvent e)
  {
    // Skips the server call when nothing was edited.
    if (data.hasChanged())
    {
      try
      {
        AutUtils.getBLGAuthentication().setAutArgsSizeLimit(
            AutCFGClientSession.getUserSession(),
            data);
        // Rereading replaces data with the server's stored version, so the redraw shows what was
        // actually saved.
        data = AutUtils.getBLGAuthentication().readAutArgsSizeLimit( AutCFGClientSession.getUserSession());
      }
      catch (SagaException f)
      {
        f.show(this);
      }
      catch (RemoteException f)
      {
        new SagaException(f).show(this);
      }
      // Also runs after a failure, redrawing from whatever data then holds.
      reloadGUI();
    }
  }
  private void lstBeans_actionPerformed(ActionEvent e)
  {
    // Selecting an entry loads that entry's stored limit into the slider and text box.
    if ( data != null)
      updateLimitGUI((String)lstBeans.getSelectedItem());
  }

  /**
   * REcall the ranges if any of the sliders is set wrong
   * @param input int
   * @return int
   */
  private int getFixedValue(int input)
  {
    // For example, 2 gives 5, 1000 gives 400 and 120 stays 120.
    if (input < MINIMUM)
      return MINIMUM;
    else if (input > MAXIMUM)
      return MAXIMUM;
    else
      return input;
  }

  private void updateData( int limit)
  {
    if (lstBeans.getSelectedItem() != null)
    {
      // ANY maps back to "*"; any other entry is used as the key unchanged.
      String BLG = lstBeans.getSelectedItem().equals(ANY) ? "*" : (String) lstBeans.getSelectedItem();
      // Converts MB to bytes in int arithmetic; at MAXIMUM, 400 × 1,048,576 = 419,430,400, which
      // is within int range.
      data.setLimitForBLG( BLG, limit * 1024 * 1024);
    }

  }
  private void CtlBtnAddBean_actionPerformed(ActionEvent e)
  {
    if (beansModel != null && data !=null)
    {
      // A typed "*" is looked up as ANY; an existing entry is only selected and keeps its stored
      // limit.
      int index = beansModel.getIndexOf( txtNewBLG.getText().equals("*") ? ANY : txtNewBLG.getText());
      if ( index >= 0)
        lstBeans.setSelectedIndex(index);
      else
      {
        // A new entry is appended, given DEFAULT_LIMIT and selected, then shown as 50 MB.
        beansModel.addElement(txtNewBLG.getText());
        data.setLimitForBLG(txtNewBLG.getText(), DEFAULT_LIMIT);
        beansModel.setSelectedItem( txtNewBLG.getText());
        int MBs = 50;
          // This is not under updatingGUI, so when the value actually changes the event also runs
          // updateData(50) for the new selection.
          sliderIn.setValue( MBs);
          txtIn.setText( String.valueOf( MBs));
      }
      // Cleared in both branches, ready for the next name.
      txtNewBLG.setText("");
    }
  }
  private void chkUnleashed_actionPerformed(ActionEvent e)
  {
    // Ticking unleashes data; unticking acts only if data was unleashed, giving "*" the default
    // limit before the redraw.
    if ( chkUnleashed.isSelected() )
    {
      data.unleash();
      reloadGUI();
    }
    else if ( data.isUnleashed())
    {
      data.setLimitForBLG( "*", DEFAULT_LIMIT);
      reloadGUI();
    }
  }

    /**
     * Dragging and value changes not made by updateLimitGUI both write the clamped value into the text box and data.
     */
    private void sliderIn_mouseDragged(MouseEvent e)
    {
      // Clamps to 5..400, mirrors the value into the text box and writes it in bytes into data for
      // the selected entry.
      int limitMB = getFixedValue( sliderIn.getValue());
        txtIn.setText( String.valueOf( limitMB));
        updateData( limitMB);
    }

    private void sliderIn_stateChanged(ChangeEvent e)
    {
      // Ignores moves made by updateLimitGUI, so reloading the GUI does not rewrite data.
      if (updatingGUI)
        return;
      int limitMB = getFixedValue( sliderIn.getValue());
      txtIn.setText( String.valueOf( limitMB));
      updateData( limitMB);
    }

    private void txtIn_focusLost(FocusEvent e)
    {
      try
      {
        // Parses the MB typed in the box and clamps it, so "600" becomes 400; if the value
        // changes, setValue also fires sliderIn_stateChanged, which updates the text and data.
        int MBs = getFixedValue(Integer.valueOf(txtIn.getText()).intValue());
        sliderIn.setValue( MBs );
        updateData(MBs);
      }
      catch (Exception ex)
      {
        // On any failure, such as non-numeric text, this restores the stored value, or clears the
        // box when no data was read.
        if (data != null)
          updateLimitGUI(( String)lstBeans.getSelectedItem());
        else
          txtIn.setText("");
      }

    }

}
