/*
 * Internal frame that lets the user search repository documents by name and description and pick
 * one as a script file. A search fills a read-only grid from a repository search data source
 * limited to the script metadata class. Confirming or double-clicking a row stores that row's
 * document and closes the frame. The caller then reads the choice through getSelectedFile, which
 * wraps the document for the repository storage. It returns null if the user cancelled or never
 * confirmed a row.
 */
package it.saga.library.common.script.storage;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnAutoLocalizator;
import it.saga.library.common.look.CmnImages;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.CtlWCNToolBarEmpty;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.datasource.RepSearchDataSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CmnFRMRepositoryFileChooser extends BsfFRMBaseInternalFrame {
	private static final LocLocalizator loc = new LocLocalizator(CmnFRMRepositoryFileChooser.class);

	private JPanel pnlTop = new JPanel();
	private JPanel pnlMain = new JPanel();
	private JPanel pnlCenter = new JPanel();
	private CtlWCNToolBarEmpty tlbMain = new CtlWCNToolBarEmpty();
	private CtlWCNButton btnOk = new CtlWCNButton();
	private CtlWCNButton btnCancel = new CtlWCNButton();
	private CtlWCNButton btnSearch = new CtlWCNButton();
	private CtlWCNLabel lblName = new CtlWCNLabel();
	private CtlWCNTextBox txtName = new CtlWCNTextBox();
	private CtlWCNGridScroller grid = new CtlWCNGridScroller();
	private BorderLayout borderLayout1 = new BorderLayout();
	private CtlWCNLabel lblDes = new CtlWCNLabel();
	private CtlWCNTextBox txtDes = new CtlWCNTextBox();

	/**
	 * Stays null until a row is confirmed; cancelling leaves it null, which getSelectedFile
	 * reports as no choice.
	 */
	private RepDACDocument selectedDoc = null;

	/**
	 * Builds the components, then sets up the grid columns. An exception from either step is only
	 * printed to the error stream, and the frame is still created.
	 */
	public CmnFRMRepositoryFileChooser() {
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a fixed initial size, wires the buttons and the grid to their handlers, and nests the
	 * panels: toolbar on top, with the search fields above the grid in the centre.
	 */
	private void jbInit() throws Exception {
		this.setSize(new Dimension(540, 362));
		this.setMaximizable(true);
		this.setResizable(true);
		pnlMain.setLayout(new BorderLayout());
		pnlCenter.setLayout(borderLayout1);
		btnOk.setText("Conferma");
		btnOk.setIcon(CmnImages.Ok);
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CmnFRMRepositoryFileChooser.this.btnOk_actionPerformed(e);
			}
		});
		btnCancel.setText("Annulla");
		btnCancel.setIcon(CmnImages.Cancel);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CmnFRMRepositoryFileChooser.this.btnCancel_actionPerformed(e);
			}
		});
		btnSearch.setText("Cerca");
		btnSearch.setIcon(CmnImages.Search);
		btnSearch.setBounds(new Rectangle(430, 4, 98, 44));
		btnSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CmnFRMRepositoryFileChooser.this.btnSearch_actionPerformed(e);
			}
		});
		lblName.setText("Nome");
		lblName.setHorizontalAlignment(SwingConstants.RIGHT);
		lblName.setBounds(new Rectangle(8, 8, 66, 14));
		txtName.setBounds(new Rectangle(82, 4, 342, 20));
		grid.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				CmnFRMRepositoryFileChooser.this.grid_mouseClicked(e);
			}
		});
		lblDes.setText("Descrizione");
		lblDes.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDes.setBounds(new Rectangle(8, 31, 66, 14));
		txtDes.setBounds(new Rectangle(82, 28, 342, 20));
		pnlTop.setLayout(null);
		pnlTop.setMinimumSize(new Dimension(1, 1));
		pnlTop.setPreferredSize(new Dimension(530, 52));
		pnlTop.setSize(new Dimension(529, 60));
		tlbMain.add(btnOk, null);
		tlbMain.add(btnCancel, null);
		getContentPane().add(tlbMain, BorderLayout.NORTH);
		getContentPane().add(pnlMain, BorderLayout.CENTER);
		pnlTop.add(txtDes, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 4, 0), 0, 0));
		pnlTop.add(lblDes, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 8, 7, 0), 12, 0));
		pnlTop.add(txtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 8, 0, 0), 238, 0));
		pnlTop.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 8, 0, 0), 39, 0));
		pnlTop.add(btnSearch, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 40, 2));
		pnlMain.add(pnlTop, BorderLayout.NORTH);
		pnlCenter.add(grid, BorderLayout.CENTER);
		pnlMain.add(pnlCenter, BorderLayout.CENTER);
		CmnAutoLocalizator.autoset(this, loc);
	}

	private void btnOk_actionPerformed(ActionEvent e) {
		selectDoc();
	}

	/**
	 * Shared by the OK button and a double-click. With no row selected it shows a warning and
	 * keeps the frame open; otherwise it records the row's document and closes the frame.
	 */
	private void selectDoc() {
		if (grid.getSelectedObject() == null) {
			Msg.warning(this, CmnFRMRepositoryFileChooser.class, "msgNoSelection");
			return;
		}
		selectedDoc = (RepDACDocument)grid.getSelectedObject();
		doDefaultCloseAction();
	}

	private void btnCancel_actionPerformed(ActionEvent e) {
		doDefaultCloseAction();
	}

	/**
	 * Turns off editing, deletion and row insertion, so the grid serves only for picking rows.
	 */
	private void init() throws SagaException {
		grid.setAutoEditEnabled(false);
		grid.setRowDeleteEnabled(false);
		grid.setAutoRowInsertEnabled(false);
		grid.setEditable(false);
		// Each descriptor takes a localized header, the document property it shows, a width of
		// 250, and a flag that is false for both columns.
		CtlGridColumnDescriptor[] cd = new CtlGridColumnDescriptor[] {
				new CtlGridColumnDescriptor(loc.get("gridHeadId"), "documentName", 250, false),
				new CtlGridColumnDescriptor(loc.get("gridHeadName"), "documentDescription", 250, false)
		};
		grid.setColumns(RepDACDocument.class, cd);
	}

	/**
	 * Runs a new search from the current contents of the two text fields. A SagaException is shown
	 * in a dialog on this frame instead of being passed on.
	 */
	private void btnSearch_actionPerformed(ActionEvent e) {
		try {
			String name = txtName.getValue();
			String des = txtDes.getValue();
			// Restricts results to the script metadata class. getMetadataClass creates that class
			// in the repository if it does not exist yet, so a search can write to the repository.
			RepSearchDataSource ds = new RepSearchDataSource(null, name, des, null, null, 1, false, false, null,
					CmnRepositoryFileMetadataUtils.getMetadataClass(AutCFGClientSession.getUserSession()), null, null);
			// Drops the previous results before the new data source is bound.
			grid.clear();
			grid.setDataSource(ds);
		} catch (SagaException f) {
			f.show(this);
		}
	}

	/**
	 * Returns null until a row has been confirmed. Otherwise it builds a new repository file
	 * around the confirmed document on each call.
	 */
	public CmnRepositoryFile getSelectedFile() {
		if (selectedDoc == null)
			return null;
		// ritorno un file (wrapper di document) buono per il repository
		selectedDoc.bindPkid();
		return new CmnRepositoryFile(selectedDoc);
	}

	/**
	 * A single click does nothing here; two or more clicks in one gesture confirm the selected
	 * row.
	 */
	private void grid_mouseClicked(MouseEvent e) {
		if (e.getClickCount() > 1)
			selectDoc();
	}

}
