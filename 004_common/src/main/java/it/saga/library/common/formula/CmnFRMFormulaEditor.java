/*
 * An internal frame that edits one formula string in a formula box tied to the engine and
 * variables of a CmnFormulaContext. setFormula loads the text and records it as the baseline that
 * altered() compares against. OK runs saveAction, which checks the box for errors, moves the
 * baseline to the current text and flags the selection as accepted, and only then closes; Cancel
 * closes at once. The Formula button opens a popup headed by a localized label and asks before
 * touching non-blank text.
 */
package it.saga.library.common.formula;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public class CmnFRMFormulaEditor extends BsfFRMBaseInternalFrame {
	/**
	 * Resource keys such as popFormulaExampleHeader are looked up under this class's simple name.
	 */
	private static final LocLocalizator loc = new LocLocalizator(CmnFRMFormulaEditor.class.getSimpleName());
	
	private CmnFormulaContext formulaContext;
	/**
	 * Text last loaded by setFormula or accepted by saveAction; it is the baseline for altered().
	 */
	private String formulaOriginale;
	
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.OK,2);
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CANCEL,2);
	
	private JPanel pnlMain = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlCenter = new JPanel();
	private JPanel pnlFormula = new JPanel();
	private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	private CmnWCNFormulaBox edtFormula = new CmnWCNFormulaBox();
	private JPanel pnlFormulaLeft = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private CtlWCNButton btnFormula = new CtlWCNButton();
	private BorderLayout borderLayout4 = new BorderLayout();
	private BorderLayout borderLayout3 = new BorderLayout();

	/**
	 * Layout is built before init so the formula box already sits in its panel when it is
	 * initialized. Any exception is shown over this frame rather than thrown, so construction
	 * still returns a frame.
	 */
	public CmnFRMFormulaEditor(CmnFormulaContext formulaContext) {
		this.formulaContext = formulaContext;
		try {
			jbInit();
			init();
		} catch(Exception ex) {
			new SagaException(ex).show(this);
		}
	}

	/**
	 * Nesting is content pane → toolbar (north) with OK and Cancel, and pnlMain → pnlCenter →
	 * pnlFormula → edtFormula filling the center with a 4-pixel empty margin.
	 */
	private void jbInit() throws Exception {
		this.setTitle("Formula");
		this.setSize(new Dimension(424, 169));
		this.setMinimumSize(new Dimension(306, 112));
		this.setMaximizable(true);
		this.setResizable(true);
		
		btnOk.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				btnOk_actionPerformed(e);
			}});

		btnCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				btnCancel_actionPerformed(e);
			}});
		
		pnlMain.setLayout(borderLayout1);
		pnlCenter.setLayout(borderLayout3);
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		verticalFlowLayout1.setVerticalFill(true);
		pnlFormulaLeft.setLayout(borderLayout4);
		pnlFormula.setLayout(borderLayout2);
		pnlFormula.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		btnFormula.setText("Formula");
		btnFormula.setFocusable(false);
		btnFormula.setPreferredSize(new Dimension(45, 16));
		btnFormula.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnFormula_actionPerformed(e);
			}
		});
		pnlFormulaLeft.add(btnFormula, BorderLayout.NORTH);

		pnlFormula.add(edtFormula, BorderLayout.CENTER);
		pnlCenter.add(pnlFormula, BorderLayout.CENTER);
		pnlMain.add(pnlCenter, BorderLayout.CENTER);
		toolbar.add(btnOk, null);
		toolbar.add(btnCancel, null);
				
		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	}

	/**
	 * The context creates a default engine on demand if none was set. An initialization failure is
	 * shown, and the length and font setup below still runs.
	 */
	private void init() {
		try {
			edtFormula.initialize(this.formulaContext.getEngine(), this.formulaContext.getVariables());
		} catch(SagaException ex) {
			ex.show(this);
		}
		// Default limit is effectively unbounded; a later call to setMaxLength replaces it.
		edtFormula.setMaxLength(999999);
		edtFormula.setFont(FontRepository.MonospacedPlain);
	}
	
	private void btnPreview_actionPerformed(ActionEvent e) {
		try {
			preview();
		} catch(SagaException ex) {
			ex.show(this);
		}
	}
	
	private void preview() throws SagaException {

	}
	
	/**
	 * Returns true only when the box reports no error. Otherwise it shows a message and returns
	 * false, and a failing error check also ends in false after its message is shown.
	 */
	protected boolean validateUI() {
		try {
			if (!this.edtFormula.existError()) return true;
			BsfMsg.error(this, "La formula contiene un errore.");
		} catch (SagaException ex) {
			ex.show(this);	
		}
		return false;
	}

	private void btnFormula_actionPerformed(ActionEvent e) {
		CtlPopupMenu popup = new CtlPopupMenu();
		CtlWCNLabel header = new CtlWCNLabel(loc.getResourceByKey("popFormulaExampleHeader"));
		header.setEnabled(false);
		header.setFont(FontRepository.Bold);
		header.setAlignmentX(0.5f);
		header.setHorizontalAlignment(CtlWCNLabel.CENTER);
		popup.add(header);
		popup.add(new JSeparator());
		
		// A null result means the popup closed without a choice, so nothing else happens.
		String result = (String)popup.popup();
		
		if (result == null) return;
		
		// The confirmation is asked only for non-blank text: a box holding only spaces skips the
		// prompt.
		if (edtFormula.getValue() != null && edtFormula.getValue().trim().length() > 0) {
			if (!Msg.warningOkCancel(this, CmnFRMFormulaEditor.class, "formulaReplaceWarning")) return;
		}
		
	}

	public void setMaxLength(int length) {
		edtFormula.setMaxLength(length);
	}
	
	public void setFormula(String formula) {
		formulaOriginale = formula;
		edtFormula.setValue(formula);
	}
	
	public String getFormula() {
		return edtFormula.getString();
	}
	
	/**
	 * The frame stays open when validation fails, so the user can correct the formula.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		if (!saveAction()) return;
		super.doDefaultCloseAction();
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		super.doDefaultCloseAction();
	}
	
	/**
	 * Reports a change when the box text differs from the baseline; otherwise it defers to the
	 * base frame's own check.
	 */
	protected boolean altered() {
		String formulaNew = edtFormula.getValue();
		if (!CmnUtils.areEquals(formulaOriginale, formulaNew)) return true;
		return super.altered(); 
	}
	
	/**
	 * Validation comes first so an invalid formula never becomes the baseline. Updating the
	 * baseline before closing makes a later altered() see no pending change.
	 */
	protected boolean saveAction() {
		if (!this.validateUI()) return false;
		formulaOriginale = edtFormula.getValue();
		setSelectionOk(true);
		return true;
	}
	
}
