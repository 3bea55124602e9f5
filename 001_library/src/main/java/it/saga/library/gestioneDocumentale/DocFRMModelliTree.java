/*
 * Edits the folder hierarchy of document templates in a tree form. init points the base frame at
 * DocDACModelli records and DocTreeModelli nodes, and the side panel edits the description of the
 * selected node. clear moves the selection from a model to its parent group before the base clear
 * runs. save marks each record that has no key as a folder, so records created here are groups.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.baseForms.BsfFRMTreeBaseFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlWCNHeadTitle;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.treeview.CtlTreeViewNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.jdeveloper.layout.XYConstraints;
import oracle.jdeveloper.layout.XYLayout;

public class DocFRMModelliTree extends BsfFRMTreeBaseFrame {
	
	private JPanel jPanel1 = new JPanel();
	private XYLayout xYLayout1 = new XYLayout();
	private CtlWCNHeadTitle lblIntestazione = new CtlWCNHeadTitle();
	private CtlWCNLabel lblDescrizione = new CtlWCNLabel();
	private CtlWCNTextBox descrizione = new CtlWCNTextBox();
	
	public DocFRMModelliTree() {
		super(true);
		try {
			jbInit();
			init();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		this.setDataSourceType(DocDACModelli.class);
		this.setTreeViewFactory(DocTreeModelli.getTreeViewFactory());
		this.setAllowTreeHierarchy(true);
		
		final DocTreeModelli root = new DocTreeModelli();		
		this.getTree().setRoot(root);
		root.getOwnerNode().expand();
		
		// seleziona il primo nodo (come nella lista)
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(root.getOwnerNode().getChildCount() > 0)
					getTree().setSelectedNode(root.getOwnerNode().getChildAt(0));
				else
					getTree().setSelectedNode(root.getOwnerNode());
			}
		});
	}
	
	
	private void jbInit() throws Exception {
		this.setSize(new Dimension(608, 314));
		this.setTitle("Organizzazione Modelli di Documento");
		jPanel1.setLayout(xYLayout1);
		lblIntestazione.setHorizontalAlignment(SwingConstants.LEFT);
		lblIntestazione.setText("GRUPPI DI DOCUMENTI");
		lblDescrizione.setText("Gruppo");
		lblDescrizione.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDescrizione.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblDescrizione.setRequiredField(true);
		// Bound to the record's "des" field and limited to 120 characters, matching the required
		// "Gruppo" label.
		descrizione.setDataField("des");
		descrizione.setMaxLength(120);
		jPanel1.add(descrizione, new XYConstraints(64, 40, 216, 20));
		jPanel1.add(lblDescrizione, new XYConstraints(0, 40, 60, 20));
		jPanel1.add(lblIntestazione, new XYConstraints(8, 4, 284, 20));
		this.getContentPane().add(jPanel1, BorderLayout.EAST);
		this.addStatusbarToContentPane();
	}

	protected void clear() {
		// a group made while a model is selected goes under the model's group: its node is selected first
		CtlTreeViewNode node = getTree().getSelectedNode();
		// The root, folder nodes and an empty selection are left as they are.
		if (!postDelete && node != null && !node.isRoot() && !((DocDACModelli)dataSourceOf(node)).getFlgFolder())
			getTree().setSelectedNode(node.getParentNode());
		super.clear();
	}

	protected CdtDACPkBaseClass save(CdtDACPkBaseClass obj) {
		DocDACModelli m = (DocDACModelli)obj;
		// Only unsaved records (null pkid) are flagged; existing records keep their stored flag.
		if(m.getPkid() == null)
			m.setFlgFolder(Boolean.TRUE);
		return super.save(obj);
	}

	protected void putDataSourceToUI(CdtDACPkBaseClass dac) {
		super.putDataSourceToUI(dac);
		DocDACModelli modello = (DocDACModelli)dac;
	}
	
}
