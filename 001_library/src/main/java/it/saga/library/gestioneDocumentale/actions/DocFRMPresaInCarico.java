package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.Msg;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.pubblici.pratiche.PraService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

/**
 * Dialog that lets the user accept or refuse a document assignment. The choice is not stored
 * directly: it is recorded in the workflow parameters through setAssignToDoParams, and then the
 * dialog closes.
 */
public class DocFRMPresaInCarico extends BsfFRMBaseInternalFrame {
	private static final Log log = Log.getLog(DocFRMPresaInCarico.class);
	private static final LocLocalizator loc = new LocLocalizator("DocFRMPresaInCarico");	
	
	private WkfDACStateActionIOParameters workflowParams;
	private DocDACAssegnazioni assegnazione;
	private DocDACDocumenti documento;
	private boolean completed = false;
	
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private JPanel pnlCenter = new JPanel();
	private CtlWCNButton btnOk = new CtlWCNButton();
	private CtlWCNButton btnRifiuta = new CtlWCNButton();
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CLOSE, 2);
	private JPanel pnlIntro = new JPanel();
	private XYLayout xYLayout3 = new XYLayout();
	private BorderLayout borderLayout3 = new BorderLayout();
	private CtlWCNLabel lblMessaggio = new CtlWCNLabel();
	private CtlWCNLabel lblAppartenenza = new CtlWCNLabel();
	private JPanel pnlDocumento = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNButton btnDocumento = new CtlWCNButton();

	/**
	 * jbInit must run before init, because init overwrites the placeholder texts that jbInit sets
	 * on the labels and the document button.
	 */
	public DocFRMPresaInCarico(WkfDACStateActionIOParameters params) {
		workflowParams = params;
		try {
			jbInit();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
			lblAppartenenza.setText("");
			lblMessaggio.setText("");
			btnDocumento.setText("");
			btnDocumento.setEnabled(false);
			btnOk.setEnabled(false);
			btnRifiuta.setEnabled(false);
		}
	}
	
	private void init() {
		// A ClassCastException follows if "id_assegnazione" is not stored as a Long.
		Long idAssegnazione = (Long)workflowParams.parameters.get("id_assegnazione");
		assegnazione = DocDACAssegnazioni.readAssegnazione(idAssegnazione);
		if(assegnazione != null) {
			documento = (DocDACDocumenti)assegnazione.getElemento();
			btnDocumento.setText(documento.toString());
			btnDocumento.setToolTipText(documento.getOggetto());
			this.setTitle(documento.toString());
		}
		// This runs even when the assignment could not be read, and the message built below
		// dereferences assegnazione, so a null assignment throws a NullPointerException here. The
		// constructor catches and prints it, clears the placeholder texts and disables the actions.
		WkfDACToDo todo = PraService.readToDo(workflowParams.getIdToDo());
		lblAppartenenza.setText(todo.getMotivoAssegnazione() + ",");
		lblMessaggio.setText("<html>Ti è stato assegnato <u>" + 
				assegnazione.getDesTipoAssegnazione().toLowerCase() + "</u>" +
				" il seguente documento. Cosa vuoi fare?</html>");
	}
	private void jbInit() throws Exception {
		this.setTitle(loc.getResourceByKey("title"));
		this.setSize(new Dimension(520, 171));
		this.setMinimumSize(new Dimension(410, 171));
		this.setResizable(true);
		this.addStatusbarToContentPane();
		pnlCenter.setLayout(borderLayout3);
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		btnOk.setText(loc.getResourceByKey("btnOk"));
		btnOk.setIcon(CmnImages.Ok);
		btnOk.setMnemonic('A');
		btnOk.setMaximumSize(new Dimension(70, 25));
		btnOk.setMargin(new Insets(2, 2, 2, 2));
		btnOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOk_actionPerformed(e);
			}
		});
		btnRifiuta.setText(loc.getResourceByKey("btnRifiuta"));
		btnRifiuta.setIcon(CmnImages.Delete);
		btnRifiuta.setMnemonic('R');
		btnRifiuta.setMaximumSize(new Dimension(70, 25));
		btnRifiuta.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnRifiuta_actionPerformed(e);
			}
		});
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		
		pnlIntro.setLayout(xYLayout3);
		lblMessaggio.setText(loc.getResourceByKey("lblMessaggio"));
		// The fixed texts here are design-time placeholders that init replaces with the real
		// reason for the assignment and the real document.
		lblAppartenenza.setText("In qualità di membro dell'unità organizzativa: Settore Demografico,");
		lblAppartenenza.setForeground(Color.darkGray);
		pnlDocumento.setLayout(borderLayout1);
		btnDocumento.setText("<html>Pratica N.15/2011<br>Oggetto di prova</html>");
		btnDocumento.setIcon(CmnImages.Details);
		btnDocumento.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDocumento_actionPerformed(e);
			}
		});
		toolbar.add(btnOk, null);
		toolbar.add(btnRifiuta, null);
		toolbar.addSeparator();
		toolbar.add(btnCancel, null);
		pnlIntro.add(lblAppartenenza,   new XYConstraints(4, 0, 448, 20));
		pnlIntro.add(lblMessaggio,  new XYConstraints(4, 16, 512, 20));
		pnlCenter.add(pnlIntro, BorderLayout.NORTH);
		pnlDocumento.add(btnDocumento, BorderLayout.CENTER);
		pnlCenter.add(pnlDocumento, BorderLayout.CENTER);
		this.getContentPane().add(toolbar, BorderLayout.NORTH);
		this.getContentPane().add(pnlCenter, BorderLayout.CENTER);
		
	}
	/**
	 * Accepting only marks the parameters with "become owner"; the change of ownership happens
	 * once the dialog has closed.
	 */
	private void btnOk_actionPerformed(ActionEvent e) {
		try {
			setWaitCursor(true);
			this.setStatusMessage(loc.getResourceByKey("msgPresaInCarico"));
			workflowParams.setAssignToDoParams(new WkfAssignToDoParams().setOpBecomeOwner());
			this.doDefaultCloseAction();
		}finally {
			setWaitCursor(false);
		}
	}
	private void btnCancel_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}

	/**
	 * Nothing in this class ever sets completed, so this always returns false.
	 */
	public boolean isCompleted() {
		return completed;
	}
	/**
	 * A refusal needs confirmation first. The reason is read from a plain message dialog, so
	 * closing that dialog still submits the refusal, with whatever text was typed, possibly empty.
	 */
	private void btnRifiuta_actionPerformed(ActionEvent e) {
		if (!Msg.warningYesNo(this, DocFRMPresaInCarico.class, "msgRespingi")){
			return;
		}
		JTextArea motivoRifiuto = new JTextArea();
		JScrollPane scrollPane = new JScrollPane(motivoRifiuto);
		scrollPane.setPreferredSize(new Dimension(400,80));
		scrollPane.setMaximumSize(new Dimension(400,80));
		scrollPane.setMinimumSize(new Dimension(400,80));
		JOptionPane.showMessageDialog(this, scrollPane, loc.getResourceByKey("msgMotivazioneRifiuto"), JOptionPane.INFORMATION_MESSAGE);
		// The text is trimmed, so a reason made only of whitespace becomes "".
		String motivo = motivoRifiuto.getText().trim();
		try {
			setWaitCursor(true);
			this.setStatusMessage(loc.getResourceByKey("msgRifiuto"));
			workflowParams.setAssignToDoParams(new WkfAssignToDoParams().setOpRefuseNewOwner().setOwnerNote(motivo));
			Msg.info(this, DocFRMPresaInCarico.class, "msgRifiutoInoltrato");
			doDefaultCloseAction();
		}finally {
			setWaitCursor(false);
		}
	}
	/**
	 * A read-only form closes without saving. Otherwise closing is blocked only when a save fails
	 * and the user declines to go on anyway.
	 */
	@Override
	protected boolean beforeClose() {
		if(isReadOnly())
			return true;
		
		return saveIfAltered();
	}
	private boolean saveIfAltered() {
		if(altered()) {
			boolean ret = saveAction();
			if(!ret) {
				if(!BsfMsg.conferma(this, "Si è verificato un problema durante il salvataggio. Desideri proseguire ugualmente?"))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * The document is opened read-only and cannot be deleted. documento is null if the assignment
	 * could not be read.
	 */
	private void btnDocumento_actionPerformed(ActionEvent e) {
		try {
			setWaitCursor(true);
			CtlShowDetailsParams params = new CtlShowDetailsParams(this);
			params.setEditMode(true);
			params.setDeleteAllowed(false);
			params.setReadOnly(true);
			documento.showDetails(params);
			
		}finally {
			setWaitCursor(false);
		}
	}

}
