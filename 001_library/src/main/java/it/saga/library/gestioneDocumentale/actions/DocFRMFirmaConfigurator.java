/*
 * A Swing internal frame that edits the workflow mappings of one state action: inputs
 * servizio_marcatura, id_document, marcatura and pdf_conversion, and outputs id_document_pdf,
 * id_signed_document and signer_description. The constructor lays out the controls, fills the
 * timestamp-account combo from the database and hides the timestamp rows when DsgPermessi reports
 * the feature off. setParameters stores the shared params object, binds each control to its
 * mapping and fills the two value-set combos from the parameter descriptors. getParameters copies
 * the combo selections back into those mappings and returns the same object, so it must only run
 * after setParameters.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnService;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.digitalsignature.DsgPermessi;
import it.saga.library.digitalsignature.dts.DsgDACTimestampAccount;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.controls.mapping.WkfWCNComboBoxMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNOutputMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNTextBoxMapping;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;

public class DocFRMFirmaConfigurator extends BsfFRMBaseInternalFrame implements WkfStateActionConfigurator {
  private static final Log log = Log.getLog(DocFRMFirmaConfigurator.class);
  private static final LocLocalizator loc = new LocLocalizator("DocFRMFirmaConfigurator");

  /**
   * Null until setParameters assigns it; getParameters and both value-set populate helpers
   * dereference it.
   */
  protected WkfStateActionConfiguratorParameters params;
  private JPanel pnlMain = new JPanel();
  private WkfWCNComboBoxMapping cmbServizioMarcatura = new WkfWCNComboBoxMapping();
  private CtlWCNLabel lblServizioMarcatura = new CtlWCNLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private CtlWCNLabel lblIdDocumentsInput = new CtlWCNLabel();
  private WkfWCNTextBoxMapping idDocumentInput = new WkfWCNTextBoxMapping();
  private CtlWCNLabel lblIdDocumentsOutput = new CtlWCNLabel();
  private WkfWCNOutputMapping idDocumentOutput = new WkfWCNOutputMapping();
  private CtlWCNLabel lblConversionePdf = new CtlWCNLabel();
  private WkfWCNComboBoxMapping cmbConversionPdf = new WkfWCNComboBoxMapping();
  private CtlWCNLabel lblMarcatura = new CtlWCNLabel();
  private WkfWCNComboBoxMapping cmbMarcatura = new WkfWCNComboBoxMapping();
  private CtlWCNLabel lblIdDocumentsPdfOutput = new CtlWCNLabel();
  private WkfWCNOutputMapping idDocumentPdfOutput = new WkfWCNOutputMapping();
  private CtlWCNLabel lblSignerDescription = new CtlWCNLabel();
  private WkfWCNOutputMapping signerDescription = new WkfWCNOutputMapping();

  /**
   * Any exception from building or initialising is only printed, so the frame can open with some
   * controls missing or unfilled.
   */
  public DocFRMFirmaConfigurator() {
    try {
      jbInit();
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Grid rows from top to bottom: 0 document input, 1 PDF conversion, 2 marcatura, 3 timestamp
   * service, 4 PDF output, 5 signed output, 6 signer description. Labels sit in column 0 with
   * weightx 0, anchored east. Fields sit in column 1 with weightx 1.0 and horizontal fill, so all
   * extra width goes to the fields.
   */
  private void jbInit() throws Exception {
    this.setSize(473, 216);
    this.setTitle(loc.get("formTitle"));
    pnlMain.setLayout(gridBagLayout1);
    lblServizioMarcatura.setText(loc.get("lblServizioMarcatura"));
    // Only the document input label is flagged as required.
    lblIdDocumentsInput.setRequiredField(true);
    lblIdDocumentsInput.setText(loc.get("lblIdDocumentsInput"));
    lblIdDocumentsOutput.setText(loc.get("lblIdDocumentsOutput"));
    lblConversionePdf.setText(loc.get("lblConversionePdf"));
    lblMarcatura.setText(loc.get("lblMarcatura"));
    lblIdDocumentsPdfOutput.setText(loc.get("lblIdDocumentsPdfOutput"));
    lblSignerDescription.setText(loc.get("lblSignerDescription"));
    pnlMain.add(cmbServizioMarcatura,
                          new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
    pnlMain.add(lblServizioMarcatura,
                          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pnlMain.add(lblIdDocumentsInput,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pnlMain.add(idDocumentInput,
                          new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
    pnlMain.add(lblIdDocumentsOutput,
                          new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pnlMain.add(idDocumentOutput,
                          new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
    pnlMain.add(lblConversionePdf,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pnlMain.add(cmbConversionPdf,
                          new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
    pnlMain.add(lblMarcatura,
                         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                new Insets(0, 10, 0, 10), 0, 0));
    pnlMain.add(cmbMarcatura,
                          new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
    pnlMain.add(lblIdDocumentsPdfOutput,
                          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    pnlMain.add(idDocumentPdfOutput,
                          new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
    pnlMain.add(lblSignerDescription,
        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                               GridBagConstraints.EAST, GridBagConstraints.NONE,
                               new Insets(0, 10, 0, 10), 0, 0));
    pnlMain.add(signerDescription,
        new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(4, 0, 0, 8), 0, 0));
    this.getContentPane().add(pnlMain, java.awt.BorderLayout.CENTER);
  }


  /**
   * Visibility is decided once, at construction. The account list is loaded whatever the
   * permission, so the hidden combo still holds items.
   */
  private void init() {
    populateAccountMarcaturaCmb();
    if (this.isActivatedMarcaTemporale()) {
      lblMarcatura.setVisible(true);
      lblServizioMarcatura.setVisible(true);
      cmbMarcatura.setVisible(true);
      cmbServizioMarcatura.setVisible(true);
    } else {
      lblMarcatura.setVisible(false);
      lblServizioMarcatura.setVisible(false);
      cmbMarcatura.setVisible(false);
      cmbServizioMarcatura.setVisible(false);
    }
  }

  /**
   * When the timestamp feature is off, both timestamp mappings are reset whatever the combos show:
   * servizio_marcatura becomes null and marcatura gets the descriptor's default long.
   * pdf_conversion is not gated by the permission; it becomes null only when nothing is selected.
   */
  public WkfStateActionConfiguratorParameters getParameters() {
    if ( (this.cmbServizioMarcatura.getEditor().getSelectedItem() != null) && isActivatedMarcaTemporale()) {
      // The cast holds because getAccountMarcaturaCmb builds every item with the account's String
      // code as its value.
      String codiceAccount = (String) ( (CtlComboBoxObject)
                                       this.cmbServizioMarcatura.getEditor().getSelectedItem()).getValue();
      this.params.getInputMapping("servizio_marcatura").setStringValue(codiceAccount);
    } else {
      this.params.getInputMapping("servizio_marcatura").setStringValue(null);
    }
    if ( (this.cmbMarcatura.getEditor().getSelectedItem() != null) && isActivatedMarcaTemporale()) {
      // The cast holds because populateMarcaturaCmb builds items from the descriptor's Long value
      // set.
      Long marcaturaValue = (Long) ( (CtlComboBoxObject)
                                  this.cmbMarcatura.getEditor().getSelectedItem()).getValue();
      this.params.getInputMapping("marcatura").setLongValue(marcaturaValue);
    } else {
      // Falls back to the descriptor default rather than null, unlike the other two inputs.
      this.params.getInputMapping("marcatura").setLongValue(this.params.getInputMapping("marcatura").getActionParameter().getDefaultLong());
    }
    if (this.cmbConversionPdf.getEditor().getSelectedItem() != null) {
      Long pdfConversionValue = (Long) ( (CtlComboBoxObject)
                                        this.cmbConversionPdf.getEditor().getSelectedItem()).getValue();
      this.params.getInputMapping("pdf_conversion").setLongValue(pdfConversionValue);
    } else {
      this.params.getInputMapping("pdf_conversion").setLongValue(null);
    }
    return params;
  }

  /**
   * params is stored before anything else because populateMarcaturaCmb and
   * populateConversionPdfCmb read it through the field.
   */
  public void setParameters(WkfStateActionConfiguratorParameters params) {
    this.params = params;
    WkfDACDesignerStateMapping servizioMap = params.getInputMapping("servizio_marcatura");
    // The stored code is read before initialize runs, and the combo is then re-selected by that
    // value.
    String codServizioMarcatura = servizioMap.getStringValue();
    this.cmbServizioMarcatura.initialize(params, servizioMap, String.class);
    this.cmbServizioMarcatura.getEditor().setSelectedItemByValue(
        codServizioMarcatura);

    WkfDACDesignerStateMapping idDocInputMap = params.getInputMapping(
        "id_document");
    this.idDocumentInput.initialize(params, idDocInputMap);

    // The list is filled only while the model is empty. When setParameters is called again, the
    // existing items stay and the descriptor is not read a second time.
    if (this.cmbMarcatura.getEditor().getModel().getSize() == 0) {
      populateMarcaturaCmb();
    }

    WkfDACDesignerStateMapping marcaturaMap = params.getInputMapping(
        "marcatura");
    this.cmbMarcatura.initialize(params, marcaturaMap, Long.class);

    // Same fill-once guard as for marcatura, done before initialize binds the combo to the
    // mapping.
    if (this.cmbConversionPdf.getEditor().getModel().getSize() == 0) {
      populateConversionPdfCmb();
    }
    WkfDACDesignerStateMapping pdfConversioneMap = params.getInputMapping(
        "pdf_conversion");
    this.cmbConversionPdf.initialize(params, pdfConversioneMap, Long.class);

    // The three output mappings are bound through output controls; getParameters never writes
    // them.
    WkfDACDesignerStateMapping idDocPdfOutputMap = params.getOutputMapping(
        "id_document_pdf");
    this.idDocumentPdfOutput.initialize(params, idDocPdfOutputMap);
    WkfDACDesignerStateMapping idDocOutputMap = params.getOutputMapping(
        "id_signed_document");
    this.idDocumentOutput.initialize(params, idDocOutputMap);
    WkfDACDesignerStateMapping signerDescriptionMap = params.getOutputMapping(
        "signer_description");
    this.signerDescription.initialize(params, signerDescriptionMap);

  }

  /**
   * Items pair descriptions[i] with valori[i] by index. Example: a description "X" with value 1 is
   * shown as "X (1)". The loop runs over the descriptions, so a value set shorter than the
   * descriptions throws ArrayIndexOutOfBoundsException, and a null value throws
   * NullPointerException on toString.
   */
  private void populateConversionPdfCmb() {
    WkfDACDesignerStateMapping map = params.getInputMapping("pdf_conversion");
    WkfDACStateActionParameterDescriptor parDes = map.getActionParameter();

    String[] descriptions = parDes.getValueSetDescriptions();

    Long[] valori = parDes.getLongValueSet();

    CtlComboBoxObject[] items = new CtlComboBoxObject[descriptions.length];

    for (int i = 0; i < descriptions.length; i++) {
      items[i] = new CtlComboBoxObject(valori[i], descriptions[i] + " (" + valori[i].toString() + ")");
    }

    // the mapped value is saved and restored around setItems
    Long longValue = map.getLongValue();

    this.cmbConversionPdf.getEditor().setItems(items, false);

    map.setLongValue(longValue);

  }

  /**
   * Builds the same kind of "description (value)" items as populateConversionPdfCmb, from the
   * marcatura descriptor, with the same index pairing and length and null requirements.
   */
  private void populateMarcaturaCmb() {
    WkfDACDesignerStateMapping map = params.getInputMapping("marcatura");
    WkfDACStateActionParameterDescriptor parDes = map.getActionParameter();

    Long firmaLong;
    String stringaFirma;

    String[] descriptions = parDes.getValueSetDescriptions();
    Long[] valori = parDes.getLongValueSet();

    CtlComboBoxObject[] items = new CtlComboBoxObject[descriptions.length];

    for (int i = 0; i < descriptions.length; i++) {
      firmaLong = new Long(valori[i].longValue());
      stringaFirma = new String(descriptions[i]);
      items[i] = new CtlComboBoxObject(valori[i], descriptions[i] + " (" + valori[i].toString() + ")");
    }

    // the mapped value is saved and restored around setItems
    Long longValue = map.getLongValue();

    // The second setItems argument is false here, as in the PDF conversion combo. The mapping
    // value saved just before is written back right after.
    this.cmbMarcatura.getEditor().setItems(items, false);

    map.setLongValue(longValue);

  }

  /**
   * A SagaException is shown as a message relative to this frame. The combo is then left with
   * whatever items it already had.
   */
  private void populateAccountMarcaturaCmb() {
    try {
      this.cmbServizioMarcatura.getEditor().setItems(DocFRMFirmaConfigurator.getAccountMarcaturaCmb());
    } catch (SagaException e) {
      e.show(this);
    }
  }

  /**
   * The permission is queried on every call, so getParameters uses the current state, which may
   * differ from the one init used to set visibility.
   */
  private boolean isActivatedMarcaTemporale() {
    return DsgPermessi.isActivatedMarcaTemporale();
  }

  /**
   * Loads timestamp accounts whose flgCessato is 0, ordered by description, and builds one item
   * per account, with the code as value and des as label. It is public and static, so it can be
   * called without a frame instance. An empty result gives an empty array.
   */
  public static CtlComboBoxObject[] getAccountMarcaturaCmb() throws SagaException {
    List accounts = CmnService.readCollection("from DsgDACTimestampAccount a where a.flgCessato=0 order by a.des");
    CtlComboBoxObject[] items = new CtlComboBoxObject[accounts.size()];
    for (int i=0;i<accounts.size();i++) {
      // A null code is replaced with an empty string on the loaded account object itself, so no
      // item carries a null value and the String cast in getParameters still applies.
      if (((DsgDACTimestampAccount)accounts.get(i)).getCodice() == null) {
        ((DsgDACTimestampAccount)accounts.get(i)).setCodice("");
      }
      items[i] = new CtlComboBoxObject(
          ((DsgDACTimestampAccount)accounts.get(i)).getCodice(),
          ((DsgDACTimestampAccount)accounts.get(i)).getDes());
    }
    return items;
  }


}
