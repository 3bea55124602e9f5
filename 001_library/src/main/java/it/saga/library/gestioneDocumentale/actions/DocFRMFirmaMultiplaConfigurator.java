/*
 * Lets a user configure a multi-signature workflow state action by binding form controls to the
 * action's input and output mappings. The inputs are the document ids (Long array), PDF
 * conversion, timestamp and timestamp service account; the outputs are signed document ids, PDF
 * document ids and signer description. The constructor lays out the form, loads the account combo
 * from the database and shows the timestamp controls only when DsgPermessi reports timestamping as
 * activated. setParameters must run before getParameters. It stores the params object, fills the
 * two Long combos from the parameter descriptors and binds every control. getParameters writes the
 * combo selections back into that same object and returns it.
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
import it.saga.library.workflow.controls.mapping.WkfWCNArrayMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNComboBoxMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNOutputMapping;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;

public class DocFRMFirmaMultiplaConfigurator extends BsfFRMBaseInternalFrame implements WkfStateActionConfigurator {
	private static final Log log = Log.getLog(DocFRMFirmaMultiplaConfigurator.class);
	private static final LocLocalizator loc = new LocLocalizator("DocFRMFirmaMultiplaConfigurator");

	/**
	 * Set only by setParameters. getParameters and both populate methods dereference it, so they
	 * fail with null until setParameters has run.
	 */
	protected WkfStateActionConfiguratorParameters params;

	private JPanel pnlMain = new JPanel();
	private WkfWCNComboBoxMapping cmbServizioMarcatura = new WkfWCNComboBoxMapping();
	private CtlWCNLabel lblServizioMarcatura = new CtlWCNLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private CtlWCNLabel lblIdDocumentsInput = new CtlWCNLabel();
	/**
	 * Bound to the "id_documents" input mapping; the array holds Long ids, and its label is the
	 * only one marked as required.
	 */
	private WkfWCNArrayMapping idDocumentsInput = new WkfWCNArrayMapping(Long.class);
	private CtlWCNLabel lblIdDocumentsOutput = new CtlWCNLabel();
	private WkfWCNOutputMapping idDocumentsOutput = new WkfWCNOutputMapping();
	private CtlWCNLabel lblConversionePdf = new CtlWCNLabel();
	private WkfWCNComboBoxMapping cmbConversionPdf = new WkfWCNComboBoxMapping();
	private CtlWCNLabel lblMarcatura = new CtlWCNLabel();
	private WkfWCNComboBoxMapping cmbMarcatura = new WkfWCNComboBoxMapping();
	private CtlWCNLabel lblIdDocumentsPdfOutput = new CtlWCNLabel();
	private WkfWCNOutputMapping idDocumentsPdfOutput = new WkfWCNOutputMapping();
	private CtlWCNLabel lblSignerDescription = new CtlWCNLabel();
	private WkfWCNOutputMapping signerDescription = new WkfWCNOutputMapping();

	/**
	 * Any layout or init failure is only printed, leaving the frame partly built.
	 */
	public DocFRMFirmaMultiplaConfigurator() {
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// Grid rows from top to bottom are: document ids, PDF conversion, timestamp, service
		// account, PDF output ids, signed output ids and signer description. Column 0 holds
		// right-aligned labels; column 1 holds controls with weightx 1.0, so only the controls
		// stretch horizontally.
		this.setSize(473, 216);
		this.setTitle(loc.get("formTitle"));
		pnlMain.setLayout(gridBagLayout1);
		lblServizioMarcatura.setText(loc.get("lblServizioMarcatura"));
		lblIdDocumentsInput.setRequiredField(true);
		lblIdDocumentsInput.setText(loc.get("lblIdDocumentsInput"));
		lblIdDocumentsOutput.setText(loc.get("lblIdDocumentsOutput"));
		lblConversionePdf.setText(loc.get("lblConversionePdf"));
		lblMarcatura.setText(loc.get("lblMarcatura"));
		lblIdDocumentsPdfOutput.setText(loc.get("lblIdDocumentsPdfOutput"));
		lblSignerDescription.setText(loc.get("lblSignerDescription"));
		pnlMain.add(cmbServizioMarcatura, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
		pnlMain.add(lblServizioMarcatura, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		pnlMain.add(lblIdDocumentsInput, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		pnlMain.add(idDocumentsInput, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
		pnlMain.add(lblIdDocumentsOutput, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		pnlMain.add(idDocumentsOutput, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
		pnlMain.add(lblConversionePdf, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		pnlMain.add(cmbConversionPdf, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
		pnlMain.add(lblMarcatura, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		pnlMain.add(cmbMarcatura, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
		pnlMain.add(lblIdDocumentsPdfOutput, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		pnlMain.add(idDocumentsPdfOutput, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
		pnlMain.add(lblSignerDescription, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
		pnlMain.add(signerDescription, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
		getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

	/**
	 * The account combo is filled here, independently of any params. The timestamp and service
	 * controls (label and combo each) are hidden together when timestamping is not activated.
	 */
	private void init() {
		populateAccountMarcaturaCmb();
		if (isActivatedMarcaTemporale()) {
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
	 * Copies each combo's selection into its input mapping. Service and timestamp are written only
	 * when an item is selected and timestamping is activated. Otherwise the service becomes null
	 * while the timestamp falls back to its descriptor's default Long rather than null.
	 */
	public WkfStateActionConfiguratorParameters getParameters() {
		// Servizi di marcatura temporale
		if (cmbServizioMarcatura.getEditor().getSelectedItem() != null && this.isActivatedMarcaTemporale()) {
			// Items in this combo carry the account codice String as value, as built by
			// getAccountMarcaturaCmb.
			String codiceAccount = (String) ((CtlComboBoxObject) cmbServizioMarcatura.getEditor().getSelectedItem()).getValue();
			params.getInputMapping("servizio_marcatura").setStringValue(codiceAccount);
		} else {
			params.getInputMapping("servizio_marcatura").setStringValue(null);
		}
		// Marcatura temporale
		if (cmbMarcatura.getEditor().getSelectedItem() != null && this.isActivatedMarcaTemporale()) {
			Long marcaturaValue = (Long) ((CtlComboBoxObject) cmbMarcatura.getEditor().getSelectedItem()).getValue();
			params.getInputMapping("marcatura").setLongValue(marcaturaValue);
		} else
			params.getInputMapping("marcatura").setLongValue(params.getInputMapping("marcatura").getActionParameter().getDefaultLong());
			
		// Conversione in PDF
		if (cmbConversionPdf.getEditor().getSelectedItem() != null) {
			// PDF conversion is written regardless of the timestamp permission; with no selection
			// it becomes null.
			Long pdfConversionValue = (Long) ((CtlComboBoxObject) cmbConversionPdf.getEditor().getSelectedItem()).getValue();
			params.getInputMapping("pdf_conversion").setLongValue(pdfConversionValue);
		} else {
			params.getInputMapping("pdf_conversion").setLongValue(null);
		}
		return params;
	}

	public void setParameters(WkfStateActionConfiguratorParameters params) {
		// Assigned first because populateMarcaturaCmb and populateConversionPdfCmb, called below,
		// read this.params.
		this.params = params;
		// Servizi di marcatura temporale
		WkfDACDesignerStateMapping servizioMap = params.getInputMapping("servizio_marcatura");
		// The stored account code is read before binding and then selected by value in the combo,
		// so a previously saved account shows as chosen.
		String codServizioMarcatura = servizioMap.getStringValue();
		cmbServizioMarcatura.initialize(params, servizioMap, String.class);
		cmbServizioMarcatura.getEditor().setSelectedItemByValue(codServizioMarcatura);
		// Documenti in input
		WkfDACDesignerStateMapping idDocInputMap = params.getInputMapping("id_documents");
		idDocumentsInput.initialize(params, idDocInputMap);

		// Marcatura temporale
		if(cmbMarcatura.getEditor().getModel().getSize() == 0)
			populateMarcaturaCmb();
		// The combo was filled from the descriptor just above only if its model was empty, so
		// repeated setParameters calls keep the first item list; it is then bound with Long
		// values.
		WkfDACDesignerStateMapping marcaturaMap = params.getInputMapping("marcatura");
		cmbMarcatura.initialize(params, marcaturaMap, Long.class);
		
		// Conversione in PDF
		if(cmbConversionPdf.getEditor().getModel().getSize() == 0)
			populateConversionPdfCmb();
		WkfDACDesignerStateMapping pdfConversionMap = params.getInputMapping("pdf_conversion");
		cmbConversionPdf.initialize(params, pdfConversionMap, Long.class);

		// Documenti PDF in output
		WkfDACDesignerStateMapping idDocPdfOutputMap = params.getOutputMapping("id_documents_pdf");
		// The three output mappings are only bound here; getParameters reads nothing back from
		// them.
		idDocumentsPdfOutput.initialize(params, idDocPdfOutputMap);
		
		// Documenti firmati in output
		WkfDACDesignerStateMapping idDocOutputMap = params.getOutputMapping("id_signed_documents");
		idDocumentsOutput.initialize(params, idDocOutputMap);
		
		// Signer description (output che indica i dati di chi ha firmato)
		WkfDACDesignerStateMapping signerDescriptionMap = params.getOutputMapping("signer_description");
		signerDescription.initialize(params, signerDescriptionMap);
	}

	/**
	 * Builds one item per entry of the descriptor's value set, labelled "description (value)". For
	 * example, description "No" with value 0 gives "No (0)". The loop runs over the descriptions
	 * array, so the value array must be at least as long.
	 */
	private void populateConversionPdfCmb() {
		WkfDACDesignerStateMapping map = params.getInputMapping("pdf_conversion");
		WkfDACStateActionParameterDescriptor parDes = map.getActionParameter();
		String[] descriptions = parDes.getValueSetDescriptions();
		Long[] valori = parDes.getLongValueSet();
		CtlComboBoxObject[] items = new CtlComboBoxObject[descriptions.length];
		for (int i = 0; i < descriptions.length; i++)
			items[i] = new CtlComboBoxObject(valori[i], descriptions[i] + " (" + valori[i].toString() + ")");
		// The mapping's value is read before the items are replaced and written back afterwards,
		// so the stored choice is kept across the refill.
		Long longValue = map.getLongValue();
		cmbConversionPdf.getEditor().setItems(items, false);
		map.setLongValue(longValue);
	}
	
	/**
	 * Same construction as populateConversionPdfCmb, applied to the "marcatura" descriptor and
	 * cmbMarcatura.
	 */
	private void populateMarcaturaCmb() {
		WkfDACDesignerStateMapping map = params.getInputMapping("marcatura");
		WkfDACStateActionParameterDescriptor parDes = map.getActionParameter();
		String[] descriptions = parDes.getValueSetDescriptions();
		Long[] valori = parDes.getLongValueSet();
		CtlComboBoxObject[] items = new CtlComboBoxObject[descriptions.length];
		for (int i = 0; i < descriptions.length; i++) {
			Long valore = new Long(valori[i].longValue());
			String description = new String(descriptions[i]);
			items[i] = new CtlComboBoxObject(valori[i], descriptions[i] + " (" + valori[i].toString() + ")");
		}
		// The current timestamp value is saved before setItems and restored after it.
		Long longValue = map.getLongValue();
		cmbMarcatura.getEditor().setItems(items, false);
		map.setLongValue(longValue);
	}
	
	/**
	 * A query failure is shown as a message on this frame and the combo keeps its previous items.
	 */
	private void populateAccountMarcaturaCmb() {
		try {
			cmbServizioMarcatura.getEditor().setItems(getAccountMarcaturaCmb());
		} catch (SagaException e) {
			e.show(this);
		}
	}
	private boolean isActivatedMarcaTemporale(){
		return DsgPermessi.isActivatedMarcaTemporale();
	}
	/**
	 * Loads the timestamp accounts whose flgCessato is 0, ordered by des, and turns each into an
	 * item whose value is codice and whose label is des. A null codice is replaced with "" on the
	 * loaded entity itself before the item is made. With no accounts it returns an empty array.
	 */
	public static CtlComboBoxObject[] getAccountMarcaturaCmb() throws SagaException {
		List accounts = CmnService.readCollection("from DsgDACTimestampAccount a where a.flgCessato=0 order by a.des");
		CtlComboBoxObject[] items = new CtlComboBoxObject[accounts.size()];
		for (int i = 0; i < accounts.size(); i++) {
			if (((DsgDACTimestampAccount) accounts.get(i)).getCodice() == null)
				((DsgDACTimestampAccount) accounts.get(i)).setCodice("");
			items[i] = new CtlComboBoxObject(((DsgDACTimestampAccount) accounts.get(i)).getCodice(), ((DsgDACTimestampAccount) accounts.get(i)).getDes());
		}
		return items;
	}
}
