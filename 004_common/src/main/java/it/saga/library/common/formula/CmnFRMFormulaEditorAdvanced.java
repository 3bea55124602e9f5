/*
 * An internal frame for editing a formula in an advanced formula box, which receives the whole
 * CmnFormulaContext rather than its engine and variables. setFormula stores the starting text as
 * the baseline for altered(). OK validates through the box's error check, updates the baseline,
 * marks the selection accepted and closes, while Cancel closes directly. The Formula button shows
 * a popup headed by a localized label and confirms before replacing non-blank text.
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

public class CmnFRMFormulaEditorAdvanced extends BsfFRMBaseInternalFrame {
	/**
	 * Uses the simpler editor's class name, so both frames read the same resource keys.
	 */
	private static final LocLocalizator loc = new LocLocalizator(CmnFRMFormulaEditor.class.getSimpleName());
	
	private CmnFormulaContext formulaContext;
	/**
	 * Baseline text set by setFormula and refreshed by saveAction; altered() compares the box
	 * value with it.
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
	private CmnWCNFormulaBoxAdvanced edtFormula = new CmnWCNFormulaBoxAdvanced();
	private JPanel pnlFormulaLeft = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private CtlWCNButton btnFormula = new CtlWCNButton();
	private BorderLayout borderLayout4 = new BorderLayout();
	private BorderLayout borderLayout3 = new BorderLayout();

	/**
	 * Layout is built before the box is initialized. Exceptions from either step are shown over
	 * this frame instead of propagating.
	 */
	public CmnFRMFormulaEditorAdvanced(CmnFormulaContext formulaContext) {
		this.formulaContext = formulaContext;
		try {
			jbInit();
			init();
		} catch(Exception ex) {
			new SagaException(ex).show(this);
		}
	}

	/**
	 * The default size is larger than the simpler editor's, while the minimum size is the same.
	 * The box gets a 3-pixel side and bottom margin inside pnlFormula's 4-pixel border.
	 */
	private void jbInit() throws Exception {
		this.setTitle("Formula");
		this.setSize(new Dimension(813, 451));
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
		edtFormula.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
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
	 * Only the context is passed; no length limit or font is set here, unlike the simpler editor.
	 */
	private void init() {
		try {
			edtFormula.initialize(this.formulaContext);
		} catch(SagaException ex) {
			ex.show(this);
		}
	}
	
	/**
	 * True only when the box reports no errors. Otherwise a message is shown and false is
	 * returned, and an exception during the check also leads to false.
	 */
	protected boolean validateUI() {
		try {
			if (!this.edtFormula.existError()) return true;
			BsfMsg.error(this, "La formula contiene errori.");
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
		
		// A null result means no entry was picked, so the handler stops.
		String result = (String)popup.popup();
		
		if (result == null) return;
		
		// The box value is cast to String before trimming. Blank or whitespace-only text skips the
		// confirmation, and the warning key is read under the simpler editor's class.
		if (edtFormula.getValue() != null && ((String)edtFormula.getValue()).trim().length() > 0) {
			if (!Msg.warningOkCancel(this, CmnFRMFormulaEditor.class, "formulaReplaceWarning")) return;
		}
		
	}

	public void setFormula(String formula) {
		formulaOriginale = formula;
		edtFormula.setValue(formula);
	}
	
	public String getFormula() {
		return edtFormula.getString();
	}
	
	/**
	 * Closing happens only after a successful save, so an invalid formula keeps the frame open.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		if (!saveAction()) return;
		super.doDefaultCloseAction();
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		super.doDefaultCloseAction();
	}
	
	/**
	 * The box value is compared with the baseline. With no difference, the base frame decides
	 * whether anything else changed.
	 */
	protected boolean altered() {
		String formulaNew = (String)edtFormula.getValue();
		if (!CmnUtils.areEquals(formulaOriginale, formulaNew)) return true;
		return super.altered(); 
	}
	
	/**
	 * Checks first so that only an error-free formula becomes the new baseline. Afterwards
	 * altered() reports no change and the selection counts as accepted.
	 */
	protected boolean saveAction() {
		if (!this.validateUI()) return false;
		formulaOriginale = (String)edtFormula.getValue();
		setSelectionOk(true);
		return true;
	}
	
}
