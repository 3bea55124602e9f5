/*
 * Shows a workflow to-do for a document or folder element. A header gives the assignment reason,
 * the assignment date, time and type, the action text, notes and custom fields, and below it an
 * editing panel for the element. The constructor picks the document or folder panel by the
 * element's type and loads the "custom." workflow parameters into the custom panel, hiding it when
 * empty, before jbInit and init run. setResult records the outcome and starts the close.
 * beforeClose gives up ownership of the to-do and, unless read-only, validates and saves the
 * element and copies custom fields back into the workflow parameters; a failed or refused save
 * resets completed to false.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfPanel;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.gestioneDocumentale.flows.DocWCNFascicoloPanel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.localization.LocParameter;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.actions.datainputextended.controls.WkfACTClientDataInputExtendedPanel;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.pratiche.PraWCNLabel;
import it.saga.pubblici.pratiche.actions.PraWCNActionToolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.jdeveloper.layout.VerticalFlowLayout;
import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMNotificaDocumento extends BsfFRMBaseInternalFrame implements DocFlowsElementoDocumentaleProvider {
	private static final Log log = Log.getLog(DocFRMNotificaDocumento.class);
	private static final LocLocalizator loc = new LocLocalizator("DocFRMAttivita");

	/**
	 * Prefix selecting which workflow parameters the custom panel shows and later writes back.
	 */
	public static final String CUSTOM_FIELDS_PREFIX = "custom.";

	private DocDACElementi elemento;
	private WkfDACStateActionIOParameters workflowParams;

	/**
	 * completed and result change only through setResult, except that beforeClose resets completed
	 * to false when saving fails.
	 */
	private boolean completed = false;
	private String result = null;
	private WkfDACToDo todo = null;
	private Component[] actionButtons = null;

	private JPanel pnlCenter = new JPanel();
	private DocWCNDocumentPanel pnlDocumento = new DocWCNDocumentPanel();
	private DocWCNFascicoloPanel pnlFascicolo = new DocWCNFascicoloPanel();
	/**
	 * Defaults to the document panel. The constructor swaps in the folder panel before jbInit adds
	 * pnlElemento to the layout, so the swap has to come first.
	 */
	private BsfPanel pnlElemento = pnlDocumento;
	private JPanel pnlHeader = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private CtlWCNLabel lblMessaggio = new CtlWCNLabel();
	private PraWCNLabel lblAzione = new PraWCNLabel();
	private PraWCNLabel lblNote = new PraWCNLabel();
	private CtlWCNLabel lblAppartenenza = new CtlWCNLabel();
	private JPanel pnlIntro = new JPanel();
	private XYLayout xYLayout2 = new XYLayout();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, 4, 2, true, false);
	private WkfACTClientDataInputExtendedPanel pnlCustom = new WkfACTClientDataInputExtendedPanel();
	private PraWCNActionToolbar toolbar = new PraWCNActionToolbar();

	public DocFRMNotificaDocumento(DocDACElementi elemento, WkfDACStateActionIOParameters params, boolean todoStandalone) {
		this.elemento = elemento;
		this.workflowParams = params;
		Long idElemento = (Long) workflowParams.parameters.get("id_elemento");
		if (elemento instanceof DocDACFascicoli) {
			pnlElemento = pnlFascicolo;
		}

		try {
			// The custom panel is filled before jbInit adds it to the header, and is hidden when
			// it has no fields.
			pnlCustom.setParameters(params, CUSTOM_FIELDS_PREFIX);
			if (pnlCustom.isEmpty()) {
				pnlCustom.setVisible(false);
			}
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the header from the workflow parameters and the currently executing client to-do,
	 * which is dereferenced without a null check.
	 */
	private void init() {
		pnlDocumento.setTabPaneVisible(MnuUtils.isDebug());

		String description = (String) workflowParams.parameters.get("descrizione");
		String notes = (String) workflowParams.parameters.get("note");
		String action = (String) workflowParams.parameters.get("action");
		todo = workflowParams.getCurrentlyExecutingClientToDo();

		// A main assignment type is described as assignment for competence; any other type as
		// assignment for knowledge.
		String desTipoAss = (WkfDACToDo.ASSIGNMENT_TYPEL_MAIN.equals(todo.getAssignmentType())) 
			? DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_COMPETENZA) 
			: DocAssegnazioni.getDesTipoAssegnazione(DocDACAssegnazioni.ASSEGNAZIONE_PER_CONOSCENZA);
		
		lblAppartenenza.setText(todo.getMotivoAssegnazione() + ",");
		// The message resource receives three placeholders: "date" and "hour" are the to-do's
		// insert date formatted as dd/MM/yyyy and HH:mm:ss, and "tipoass" is the assignment type
		// text.
		lblMessaggio.setText(
				loc.getResourceByKey("lblMessaggio", 
						new LocParameter[] { 
							new LocParameter("date", CmnDateUtil.dateToString(todo.getDataIns(), "dd/MM/yyyy")),
							new LocParameter("hour", CmnDateUtil.dateToString(todo.getDataIns(), "HH:mm:ss")),
							new LocParameter("tipoass", desTipoAss) }
							));

		// Values passed in the workflow parameters take precedence; the to-do's own description
		// and note are used only when those are null.
		if (description == null) {
			description = todo.getDescription();
		}
		if (notes == null) {
			notes = todo.getNote();
		}

		// Labels and the element panel are filled only for a non-null element. Otherwise the
		// placeholder texts from jbInit remain and the title still appends the description.
		if (elemento != null) {
			lblAzione.setText(description);
			lblAzione.setToolTipText(description);
			if (notes != null) {
				lblNote.setText(notes);
				lblNote.setToolTipText(notes);
			} else {
				lblNote.setVisible(false);
			}
			pnlElemento.setDataSource(elemento);
			pack();
		}

		setTitle(loc.getResourceByKey("title") + " " + description);
	}

	/**
	 * The fixed label texts set here are placeholders that init replaces. The header stacks
	 * vertically: the intro (reason line at y 0, message at y 16), the action, the notes and the
	 * custom fields.
	 */
	private void jbInit() throws Exception {
		setTitle(loc.getResourceByKey("title"));
		setSize(new Dimension(650, 337));
		setResizable(true);

		toolbar.setFloatable(false);

		pnlCenter.setLayout(borderLayout3);
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(0,4,4,4));
		pnlHeader.setLayout(verticalFlowLayout1);
		lblMessaggio.setText(loc.getResourceByKey("lblMessaggio1"));
		lblMessaggio.setForeground(Color.darkGray);
		lblAzione.setText("Testo dell'azione da eseguire molto lungo poichè...");
		lblAzione.setForeground(Color.blue);
		lblAzione.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblNote.setMaximumSize(new Dimension(800, 200));
		lblAppartenenza.setText("In qualità di membro dell'unità organizzativa: Settore Demografico,");
		lblAppartenenza.setForeground(Color.darkGray);
		pnlIntro.setLayout(xYLayout2);
		pnlIntro.add(lblAppartenenza, new XYConstraints(0, 0, 448, 20));
		pnlIntro.add(lblMessaggio, new XYConstraints(0, 16, 512, 20));
		pnlHeader.add(pnlIntro, null);
		pnlHeader.add(lblAzione, null);
		pnlHeader.add(lblNote, null);
		pnlHeader.add(pnlCustom, null);

		pnlCenter.add(pnlHeader, BorderLayout.NORTH);
		pnlCenter.add(pnlElemento, BorderLayout.CENTER);
	
		getContentPane().add(toolbar, BorderLayout.NORTH);
		getContentPane().add(pnlCenter, BorderLayout.CENTER);
	}

	public boolean isCompleted() {
		return completed;
	}

	public String getResult() {
		return result;
	}

	/**
	 * Change tracking and saving are delegated to whichever element panel is in use.
	 */
	protected boolean altered() {
		return pnlElemento.altered();
	}

	protected boolean saveAction() {
		setStatusMessage(loc.getResourceByKey("msgSaving"));
		return pnlElemento.saveAction();
	}

	/**
	 * Ownership of the to-do is given up on every close, including read-only ones, which skip
	 * saving. A failed save blocks the close and clears completed.
	 */
	protected boolean beforeClose() {
		// Rinuncia a diventare proprietario del todo
		workflowParams.setBecomeOwner(Boolean.FALSE);
		if (isReadOnly()) {
			return true;
		}
		boolean ok = saveIfAltered();
		if (!ok) {
			completed = false;
		}
		return ok;
	}

	/**
	 * Custom fields are validated only when completed is true, so a non-proceeding close skips
	 * that check. The element is validated and saved only if altered; when saving fails, the user
	 * may choose to continue anyway. Custom values are copied back into the workflow parameters
	 * only on the path that returns true.
	 */
	private boolean saveIfAltered() {

		if (!pnlCustom.isEmpty() && isCompleted() && !pnlCustom.validateUI()) {
			return false;
		}

		if (altered()) {
			if (!pnlElemento.validateUI()) {
				return false;
			}
			boolean ret = saveAction();			
			if (!ret && !BsfMsg.conferma(this, "Si è verificato un problema durante il salvataggio. Desideri proseguire ugualmente?")) { 
				return false;
			}
		}
		synkWorkflowCustomParams();
		return true;
	}


	/**
	 * Copy errors are shown as a message but do not block the close, since saveIfAltered still
	 * returns true.
	 */
	private void synkWorkflowCustomParams() {
		try {
			pnlCustom.getParameters(workflowParams, CUSTOM_FIELDS_PREFIX);
		} catch (SagaException ex) {
			ex.show(this);
		}
	}

	/**
	 * result and completed are set before doDefaultCloseAction, so they are already in place when
	 * the close is handled. For example, isProceed true shows "msgClosingOk", and false shows
	 * "msgClosingKo".
	 */
	public void setResult(String value, boolean isProceed) {
		result = value;
		completed = isProceed;

		setStatusMessage(loc.getResourceByKey(isProceed?"msgClosingOk":"msgClosingKo"));
		doDefaultCloseAction();
	}

	/**
	 * Returns the panel's data source only when it is a document; for a folder it returns null.
	 */
	public DocDACDocumenti getElementoDocumentale() {
		DocDACElementi el = (DocDACElementi) pnlElemento.getDataSource();
		if (el instanceof DocDACDocumenti) {
			return (DocDACDocumenti) pnlElemento.getDataSource();
		}
		return null;
	}
	
	/**
	 * Read-only state is passed on to the element panel as well as the frame.
	 */
	public void setReadOnly(boolean readOnly) {
		super.setReadOnly(readOnly);
		pnlElemento.setReadOnly(readOnly);
	}
}
