/*
 * Lets the user pick a document template from a tree, fill it with data and print it. The
 * constructor builds the widgets (jbInit) and then loads the tree (init). The print button fills
 * the selected template. With the preview box checked, the filled file goes to DocUtils.modifyFile
 * for editing; otherwise it is printed at once and the form closes. documentClosed, the
 * DocDocumentClosed callback, asks whether to print, archive or just close the given file. The
 * printed flag set along these paths decides what getPrintedFile and getPrintedModel return to a
 * caller.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfActions;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.treeview.CtlWCNTreeViewScroller;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgACTAction;
import it.saga.library.messages.MsgACTGeneric;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMModelliStampa extends BsfFRMBaseInternalFrame implements DocDocumentClosed {
	private static final Log log = Log.getLog(DocFRMModelliStampa.class);
	
	/**
	 * Supplies the root descriptor, the title and the template data. When it is null, generic
	 * models are listed and templates are filled with no data source.
	 */
	private DocModelDataSourceProvider mdsp;
	/**
	 * When true, documentClosed adds an archive-only choice and shows the archive variants of the
	 * print and close choices.
	 */
	private boolean archiveMode = false;
	
	/**
	 * Set only by a direct print or by the print or archive choices in documentClosed; both
	 * getters return null while it is false.
	 */
	private boolean printed = false;
	/**
	 * Overwritten on each template fill, even with a null result.
	 */
	private File fileToPrint = null;
	private DocDACModelli printedModel = null;
	
	private JPanel pnlMain = new JPanel();
	private JPanel pnlModelli = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private BorderLayout borderLayout2 = new BorderLayout();
	private CtlWCNTreeViewScroller tree = new CtlWCNTreeViewScroller();
	private CtlWCNToolBarEmpty toolbar = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnOk = new CtlWCNButton(BsfActions.PRINT, 2);
	private CtlWCNButton btnCancel = new CtlWCNButton(BsfActions.CLOSE, 2);
	private CtlWCNCheckBox chkPreview = new CtlWCNCheckBox();
	private CtlWCNLabel lblCopie = new CtlWCNLabel();
	private JPanel jPanel1 = new JPanel();
	private CtlWCNNumericBox numCopie = new CtlWCNNumericBox();
	private XYLayout xYLayout1 = new XYLayout();

	public DocFRMModelliStampa(DocModelDataSourceProvider mdsp, boolean archiveMode) {
		super();
		
		this.mdsp = mdsp;
		this.archiveMode = archiveMode;
		
		try {
			jbInit();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	private void init() {
		this.setTitle("Stampa " + (mdsp != null ? mdsp.getModelDescriptor().getDescription() : "Modelli Generici"));
		
		this.numCopie.setType(Integer.class);
		// A minimum of 1 keeps the copy count at one or more; print also falls back to 1 copy when
		// the box holds no value.
		this.numCopie.setMinValue(1.0);
		this.numCopie.setValue(new Integer(1));
		
		// loadChildren returns the nodes that become the tree roots, so big icons are set on each
		// of them as well as on this node.
		DocTreeModelli root = (mdsp != null ? new DocTreeModelli(mdsp.getModelDescriptor()) : new DocTreeModelli());
		root.setBigIcons(true);
		List roots = root.loadChildren();
		for(int i = 0; i < roots.size(); i++) {
			((DocTreeModelli)roots.get(i)).setBigIcons(true);
		}
		
		tree.setRoots(roots);
		// The first root is preselected so the print button works at once; the guard covers an
		// empty list.
		if(tree.getRoots().length > 0)
			tree.setSelectedObject(tree.getRoot());
	}
	
	private void jbInit() throws Exception {
		this.setSize(new Dimension(352, 259));
		this.setResizable(true);
		this.setTitle("Stampa Modelli");
		pnlMain.setLayout(borderLayout1);
		pnlModelli.setLayout(borderLayout2);
		pnlModelli.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		tree.getTree().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				DocFRMModelliStampa.this.tree_mouseClicked(e);
			}
		});
		btnOk.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DocFRMModelliStampa.this.btnOk_actionPerformed(e);
				}
			});
		btnCancel.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DocFRMModelliStampa.this.btnCancel_actionPerformed(e);
				}
			});
		chkPreview.setText("anteprima a video");
		chkPreview.setSelected(true);
		chkPreview.setMnemonic('v');
		chkPreview.setOpaque(false);
		chkPreview.setToolTipText("visualizza il documento a video, permettendo la modifica, prima di stamparlo");
		lblCopie.setText("copie");
		jPanel1.setLayout(xYLayout1);
		jPanel1.setOpaque(false);
		numCopie.setAlignment(1);
		pnlModelli.add(tree, BorderLayout.CENTER);
		this.toolbar.add(btnOk);
		this.toolbar.add(btnCancel);
		this.toolbar.add(chkPreview, null);
		this.jPanel1.add(numCopie, new XYConstraints(8, 4, 28, 20));
		this.jPanel1.add(lblCopie, new XYConstraints(40, 4, 32, 20));
		this.toolbar.add(jPanel1, null);
		pnlMain.add(pnlModelli, BorderLayout.CENTER);
		this.pnlMain.add(this.toolbar, BorderLayout.NORTH);
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);
	}
	
	private void btnOk_actionPerformed(ActionEvent e) {
		DocTreeModelli n = (DocTreeModelli)tree.getSelectedObject();
		// There are two separate checks: nothing selected, or a node whose data source is missing
		// or is a folder.
		if(n == null) {
			BsfMsg.error(this, "Selezionare il modello da stampare.");
			return;
		}
		
		DocDACModelli model = (DocDACModelli)n.getDataSource();
		if(model == null || model.isFolder()) {
			BsfMsg.error(this, "Selezionare un modello da stampare.");
			return;
		}
		
		try {
			this.setWaitCursor(true);
			// The template is filled from the provider's data; generic models, shown when there is
			// no provider, get no data source. A null result ends silently, with nothing stored.
			fileToPrint = model.createDocumentFromTemplate(this.mdsp != null ? this.mdsp.getModelDataSource() : null);
			if(fileToPrint == null)
				return;
			
			printedModel = model;
			// In the preview path the form stays open and printed remains false until
			// documentClosed decides.
			if(this.chkPreview.isSelected())
				DocUtils.modifyFile(this, this, fileToPrint, null);
			else {
				this.print(fileToPrint);
				// This is set only after print returns. A SagaException skips it, the error is
				// shown and the form stays open.
				printed = true;
				this.doDefaultCloseAction();
			}
		}
		catch(SagaException ex) {
			ex.show(this);
			return;
		}
		finally {
			this.setWaitCursor(false);
		}
		
	}
	
	private void btnCancel_actionPerformed(ActionEvent e) {
		this.doDefaultCloseAction();
	}
	
	/**
	 * The word processor is chosen from the file name. It opens the file, prints the requested
	 * number of copies, then closes the document and quits. A DocWordProcessorException is
	 * rewrapped as SagaException for the caller to show.
	 */
	private void print(File file) throws SagaException {
		int copie = 1;
		Integer copieInt = (Integer)this.numCopie.getValue();
		if(copieInt != null)
			copie = copieInt.intValue();
		
		if(log.isDebugEnabled())
			log.debug("stampo " + copie + " copie del documento " + file);
			
		try {
			DocWordProcessor wp = DocWordProcessor.getWordProcessor(file.getName());
			wp.openDocument(file, false);
			wp.print(copie);
			wp.closeDocument();
			wp.quit();
		}
		catch(DocWordProcessorException ex) {
			throw new SagaException(ex);
		}
	}

	public void documentClosed(File file, Object userObject) {
		// chiede che azione fare
		List actList = new ArrayList();
		// Without archive mode the choices are actPrint (1), actClose (0) and actCancel (-1). With
		// archive mode they are actPrintAndArchive (1), actArchive (2), actCloseNotArchive (0) and
		// actCancel (-1).
		actList.add(new MsgACTAction((archiveMode ? "actPrintAndArchive" : "actPrint"), 1, true).setIcon(CmnImages.Stampante16));
		if(archiveMode)
			actList.add(new MsgACTAction("actArchive", 2).setIcon(DocImages.FolderDocument));
		actList.add(new MsgACTAction((archiveMode ? "actCloseNotArchive" : "actClose"), 0).setIcon(CmnImages.Exit));
		actList.add(new MsgACTAction("actCancel", -1, false, true));
		MsgACTAction[] acts = new MsgACTAction[actList.size()];
		acts = (MsgACTAction[])actList.toArray(acts);
		MsgACTGeneric actions = new MsgACTGeneric(DocFRMModelliStampa.class, acts);
		MsgACTAction result = new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, DocFRMModelliStampa.class, "msgPrintAction").show(this, actions);
		
		// Value 2 marks the file as printed without printing it, so the getters still hand it to
		// the caller.
		if(result.getValue() == 2) {
			printed = true;
			this.doDefaultCloseAction();
			return;
		}
		else if(result.getValue() == 0) {
			this.doDefaultCloseAction();
			return;
		}
		
		// After the earlier returns, only 1 prints; -1 (cancel) falls through and leaves the form
		// open.
		boolean print = (result.getValue() == 1);
		
		if(print) {
			try {
				this.print(file);
				printed = true;
				this.doDefaultCloseAction();
			}
			catch(SagaException ex) {
				// On failure the error is shown, the form stays open and printed stays false.
				ex.show(this);
			}
		}
	}
	
	/**
	 * Returns the file stored by the last fill in btnOk_actionPerformed; the file argument given
	 * to documentClosed is not stored.
	 */
	public File getPrintedFile() {
		if(this.printed)
			return this.fileToPrint;
		else
			return null;
	}
	
	public DocDACModelli getPrintedModel() {
		if(this.printed)
			return this.printedModel;
		else
			return null;
	}
	
	public void setArchiveMode(boolean archiveMode) {
		this.archiveMode = archiveMode;
	}
	
	public boolean isArchiveMode() {
		return this.archiveMode;
	}

	private void tree_mouseClicked(MouseEvent e) {
		// A left double click on a model node (not a folder) reuses the print button, so it runs
		// the same checks and printing path.
		if(e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			DocTreeModelli node = (DocTreeModelli)this.tree.getSelectedObject();
			if(node != null && node.isDAC()) {
				DocDACModelli modello = (DocDACModelli)node.getDataSource();
				if(!modello.isFolder()) {
					this.btnOk.doClick();
				}
			}
		}
	}
	
}
