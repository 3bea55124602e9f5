/*
 * Shows the current user's document-management preferences in an internal frame and saves them: an
 * optional external scan command with its result file, the default scan encoding, and the embedded
 * document-processing switch. The constructor builds the layout in jbInit and then loads stored
 * values in init. The save button runs saveAction, which validates and then writes through three
 * stores: paramHelper for the imaging keys, RepScanEncoding for the encoding, and
 * DocJavaProcessorConfig for the processing switch. Two extra buttons open modal forms, one for
 * the raw parameter group and one for the user's scanner driver.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.authentication.AutFRMParameters;
import it.saga.library.authentication.AutParameters;
import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlLook;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.gestioneDocumentale.javaProcessor.DocJavaProcessorConfig;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepImages;
import it.saga.library.repository.misc.RepScanEncoding;
import it.saga.library.repository.scan.RepFRMUserScannerConfig;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMParametriUtente extends BsfFRMBaseInternalFrame
{
	/**
	 * Both init (reads) and saveAction (writes) use this helper, so the keys imaging_command,
	 * imaging_result and imaging_custom must match in both places.
	 */
	private AutParameters paramHelper = new AutParameters("doc", AutCFGParamScope.SCOPE_USER);
	
  private JPanel panelCenter = new JPanel();
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel intestazione = new JLabel();
  private CtlWCNLabel lblImagingCommand = new CtlWCNLabel();
  private CtlWCNTextBox imagingCommand = new CtlWCNTextBox();
  private CtlWCNLabel lblImagingResult = new CtlWCNLabel();
  private CtlWCNTextBox imagingResult = new CtlWCNTextBox();
  private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
  private CtlWCNButton btnSave = new CtlWCNButton(BsfActions.SAVE, 1);
  private CtlWCNCheckBox chkImagingCustom = new CtlWCNCheckBox();
  private JPanel pnlImaging = new JPanel();
  private XYLayout xYLayout2 = new XYLayout();
  private CtlWCNComboBox cmbScanEncoding = new CtlWCNComboBox();
  private CtlWCNLabel lblScanEncoding = new CtlWCNLabel();
  private CtlWCNCheckBox chkEmbeddedWordProc = new CtlWCNCheckBox();
  private CtlWCNLabel lblScanEncodingTip = new CtlWCNLabel();
  private CtlWCNButton btnParametriUtente = new CtlWCNButton();
  private CtlWCNButton btnScannerConfig = new CtlWCNButton();
  private JPanel pnlOfficeAutomation = new JPanel();
  private XYLayout xYLayout3 = new XYLayout();

  /**
   * jbInit must run first so the checkbox listener exists before init loads values; any exception
   * is only printed, leaving a frame that may be partly built or partly loaded.
   */
  public DocFRMParametriUtente()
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

  private void init()
  {
    // The combo is filled before the try block below selects the stored encoding in it.
    cmbScanEncoding.setItems(DocFRMParametri.getScanEncodingComboValues(true), false);
    // The raw parameter editor button is visible only when MnuUtils.isDebug() is true.
    btnParametriUtente.setVisible(MnuUtils.isDebug());

    try
    {
      // If any read throws, the remaining reads are skipped and those controls keep their
      // defaults; the error is shown and the wait cursor is still reset in finally.
      setWaitCursor(true);
      imagingCommand.setValue(paramHelper.readString("imaging_command"));
      imagingResult.setValue(paramHelper.readString("imaging_result"));
      chkImagingCustom.setSelected(paramHelper.readBoolean("imaging_custom"));
      // parametri di Gestione Documentale
      if (DocJavaProcessorConfig.isForcedGlobalWordProcessor())
      {
        // When the setting is forced globally, the box is only locked; the effective value is
        // still loaded into it just below.
        chkEmbeddedWordProc.setEnabled(false);
        chkEmbeddedWordProc.setToolTipText("Questo valore e' stato bloccato da un amministratore di sistema per tutti gli utenti.");
      }
      chkEmbeddedWordProc.setSelected(DocJavaProcessorConfig.isEmbeddedWordProcessor());
      cmbScanEncoding.setValue(getDefaultEncodingUser(AutCFGClientSession.getUserSession()));
    }
    catch (SagaException ex)
    {
      ex.show(this);
    }
    finally
    {
      setWaitCursor(false);
    }
  }

  /**
   * Reads the user-scope "rep"/"scan_default_encoding" value, from the client-side store when
   * running as a client, otherwise from the given session. It returns null both when the value is
   * missing and when it is not numeric. Example: "3" is parsed to 3 and passed to
   * RepScanEncoding.valueOf; "abc" throws NumberFormatException, which is swallowed, so the method
   * returns null.
   */
  private static RepScanEncoding getDefaultEncodingUser(AutCFGUserSession session) throws SagaException
  {
    String strEncoding = AutCFGClientSession.isClient()
      ? (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_USER, "rep", "scan_default_encoding")
      : (String) session.get(AutCFGParamScope.SCOPE_USER, "rep", "scan_default_encoding");
    if (strEncoding == null)
      return null;
    try
    {
      return RepScanEncoding.valueOf(Integer.parseInt(strEncoding));
    }
    catch (NumberFormatException exc)
    {
      // valore non numerico: nessuna codifica predefinita
    }
    return null;
  }

  private void jbInit() throws Exception
  {
    // The fields start as the unticked checkbox says; the listener is registered before init sets
    // the checkbox from the stored parameters, so a ticked loaded value updates them.
    chkImagingCustom.addValueChangedListener(new ValueChangedListener()
    {
      public void valueChanged(ValueChangedEvent e)
      {
        chkImagingCustom_valueChanged(e);
      }
    });
    chkImagingCustom_valueChanged(null); // as the check box, not selected
    setTitle("Gestione Documentale - Parametri Utente");
    setSize(new Dimension(515, 347));
    addStatusbarToContentPane();
    panelCenter.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    panelCenter.setLayout(xYLayout1);
    xYLayout1.setWidth(479);
    xYLayout1.setHeight(462);
    intestazione.setFont(new java.awt.Font("Tahoma", Font.BOLD, 13));
    intestazione.setText("PARAMETRI UTENTE");
    intestazione.setForeground(CtlLook.HEADING_COLOR);
    lblImagingCommand.setText("Comando Imaging");
    lblImagingCommand.setHorizontalAlignment(SwingConstants.RIGHT);
    lblImagingResult.setText("Immagine risultato");
    lblImagingResult.setHorizontalAlignment(SwingConstants.RIGHT);
    btnSave.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnSave_actionPerformed(e);
      }
    });
    chkImagingCustom.setText("utilizza un eseguibile esterno di scansione");
    pnlImaging.setBorder(BorderFactory.createTitledBorder(" Imaging "));
    pnlImaging.setLayout(xYLayout2);
    chkEmbeddedWordProc.setText("Elaborazioni documentali integrate (Aspose)");
    chkEmbeddedWordProc.setToolTipText("Non utilizzare strumenti esterni come OpenOffice o Microsoft Word per le elaborazioni documentali. I dati vengonono generati automaticamente dall'applicativo.");
    lblScanEncoding.setText("Formato Scansioni");
    lblScanEncoding.setHorizontalAlignment(SwingConstants.RIGHT);
    lblScanEncoding.setToolTipText("Formato di acquisizione dei documenti da scanner");
    lblScanEncodingTip.setText("(formato di acquisizione dei documenti da scanner)");
    lblScanEncodingTip.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
    lblScanEncodingTip.setToolTipText("Formato di acquisizione dei documenti da scanner");
    lblScanEncodingTip.setForeground(Color.darkGray);
    btnParametriUtente.setIcon(CmnImages.Ingranaggi);
    btnParametriUtente.setToolTipText("Parametri utente Gestione Documentale");
    btnParametriUtente.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnParametriUtente_actionPerformed(e);
      }
    });
    btnScannerConfig.setIcon(RepImages.documentImportFromScan);
    btnScannerConfig.setToolTipText("Configura il driver di scansione da utilizzare per questo utente");
    btnScannerConfig.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnScannerConfig_actionPerformed(e);
      }
    });
    pnlOfficeAutomation.setLayout(xYLayout3);
    pnlOfficeAutomation.setBorder(BorderFactory.createTitledBorder(" Office Automation"));
    pnlImaging.add(imagingResult, new XYConstraints(115, 89, 360, 20));
    pnlImaging.add(imagingCommand, new XYConstraints(115, 65, 360, 20));
    pnlImaging.add(lblImagingCommand, new XYConstraints(7, 65, 104, 20));
    pnlImaging.add(lblImagingResult, new XYConstraints(7, 89, 104, 20));
    pnlImaging.add(chkImagingCustom, new XYConstraints(7, 41, 244, 20));
    pnlImaging.add(cmbScanEncoding, new XYConstraints(103, 1, 72, 24));
    pnlImaging.add(lblScanEncodingTip, new XYConstraints(183, 1, 256, 24));
    pnlImaging.add(lblScanEncoding, new XYConstraints(3, 1, 96, 24));
    pnlImaging.add(btnScannerConfig, new XYConstraints(439, 1, 32, 24));
    pnlOfficeAutomation.add(chkEmbeddedWordProc, new XYConstraints(7, 9, 268, 24));
    // The imaging panel spans y 36 to 180 (36 + 144), and the office panel starts at 184, leaving
    // a 4-pixel gap between them.
    panelCenter.add(pnlOfficeAutomation, new XYConstraints(4, 184, 492, 76));
    panelCenter.add(btnParametriUtente, new XYConstraints(456, 8, 32, 24));
    panelCenter.add(pnlImaging, new XYConstraints(4, 36, 492, 144));
    panelCenter.add(intestazione, new XYConstraints(12, 4, 184, 24));
    toolbar.add(btnSave, null);
    getContentPane().add(toolbar, BorderLayout.NORTH);
    getContentPane().add(panelCenter, BorderLayout.CENTER);
  }

  /**
   * Both fields are required only when the external executable is ticked. They are checked command
   * first, then result; the first empty one gets an error message and the focus, and false stops
   * saveAction before anything is written.
   */
  private boolean validateUI()
  {
    if (chkImagingCustom.isSelected())
    {
      if (imagingCommand.getValue() == null)
      {
        BsfMsg.error(this, "Indicare il comando di avvio del dispositivo di scansione.");
        imagingCommand.requestFocus();
        return false;
      }
      if (imagingResult.getValue() == null)
      {
        BsfMsg.error(this, "Indicare nome e posizione del risultato della scansione\n(percorso completo del file).");
        imagingResult.requestFocus();
        return false;
      }
    }
    return true;
  }

  /**
   * The switch is written through the user session only when it differs from the current effective
   * value, so an unchanged box causes no write.
   */
  private void saveEmbedded() throws AutEXCSessionException, SagaException
  {
    boolean value = chkEmbeddedWordProc.isSelected();
    if (value != DocJavaProcessorConfig.isEmbeddedWordProcessor())
      DocJavaProcessorConfig.setEmbeddedWordProcessor(AutCFGClientSession.getUserSession(), value);
  }

  /**
   * The writes run in a fixed order: the three imaging parameters, the scan encoding, then the
   * processing switch. If a SagaException occurs partway, the earlier writes stay in effect, the
   * error is shown, and false is returned. The success status message is set only once every write
   * has completed.
   */
  protected boolean saveAction()
  {
    if (!validateUI())
      return false;
    try
    {
      setWaitCursor(true);
      setStatusMessage("Salvataggio in corso...");
      paramHelper.writeBoolean("imaging_custom", chkImagingCustom.isSelected());
      paramHelper.writeString("imaging_command", imagingCommand.getString());
      paramHelper.writeString("imaging_result", imagingResult.getString());
      
      RepScanEncoding.setDefaultEncodingUser((RepScanEncoding) cmbScanEncoding.getValue());
      
      saveEmbedded();
      setStatusMessage("Salvataggio completato con successo.");
      return true;
    }
    catch (SagaException ex)
    {
      ex.show(this);
    }
    finally
    {
      setWaitCursor(false);
    }
    return false;
  }

  private void btnSave_actionPerformed(ActionEvent e)
  {
    // The boolean result is ignored here because saveAction already reports validation and save
    // errors to the user.
    saveAction();
  }

  /**
   * Keeps the required markers and the editability of both imaging fields in step with the
   * checkbox. It runs on value change only, so jbInit runs it once for the unticked state.
   */
  private void chkImagingCustom_valueChanged(ValueChangedEvent e)
  {
    lblImagingCommand.setRequiredField(chkImagingCustom.isSelected());
    lblImagingResult.setRequiredField(chkImagingCustom.isSelected());
    imagingCommand.setReadOnly(!chkImagingCustom.isSelected());
    imagingResult.setReadOnly(!chkImagingCustom.isSelected());
  }

  private void btnParametriUtente_actionPerformed(ActionEvent e)
  {
    try
    {
      setWaitCursor(true);
      // Opens the generic parameter editor modally for the same "doc" group this form edits.
      AutFRMParameters frm = new AutFRMParameters("doc", 2);
      frm.centerOnFrame(this);
      openModal(frm);
    }
    catch (SagaException ex)
    {
      ex.show(this);
    }
    finally
    {
      setWaitCursor(false);
    }
  }

  /**
   * The scanner driver form is opened modally, centred on this frame.
   */
  private void btnScannerConfig_actionPerformed(ActionEvent e)
  {
    RepFRMUserScannerConfig frm = new RepFRMUserScannerConfig();
    frm.centerOnFrame(this);
    openModal(frm);
  }

}
