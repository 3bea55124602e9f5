/*
 * Shows the rows of a query result in an editable grid, with an extra first column where the user
 * picks one of three action codes for each row. Toolbar buttons either set that code on all
 * selected rows or close the frame. OK sorts the last value of each row into a list to correct or
 * a list to finalize. Cancel leaves both lists null. Callers read the result through
 * getIdsToCorrect and getIdsToFinalize after the frame closes.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlWCNGridScroller;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpQueryTools;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class CmnFRMChooseRecordsToCorrect extends BsfFRMBaseInternalFrame {
	private static final LocLocalizator locale = new LocLocalizator(CmnComuneDiversoDaCampiTrascoResultContainer.class, LocLocalizator.getUserLocale());
	/**
	 * Action codes kept in each row's first cell; they are the keys of the combo in the first grid
	 * column and the values okAction compares against.
	 */
	private static final Integer DO_NOTHING = Integer.valueOf(0);
	private static final Integer CORREGGI_SELEZIONATO = Integer.valueOf(1);
	private static final Integer RENDI_DEFINITIVO = Integer.valueOf(2);

	/**
	 * Both lists are null until OK is pressed and are set back to null by Cancel. A caller can
	 * therefore tell a cancelled choice (null) from an OK with no row marked (empty lists).
	 */
	private ArrayList idsToCorrect = null;
	private ArrayList idsToFinalize = null;
	
	private CtlWCNGridScroller grid = new CtlWCNGridScroller();
	private JToolBar toolbar = new JToolBar();
	private JPanel pnlMain = new JPanel();
	private CtlWCNLabel labHelp = new CtlWCNLabel();
	private BorderLayout layMain = new BorderLayout();
	
	/**
	 * Builds the layout first, then the grid. Any exception from either step, including one from
	 * an empty rows list, is only printed.
	 */
	public CmnFRMChooseRecordsToCorrect(ExpQuery query, List rows) {
		try {
			jbInit();
			init(query, rows);
		} catch(Exception exc) {
			exc.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.setTitle(this.locale.get("frmChoose.titolo"));
		this.pnlMain.setPreferredSize(new Dimension(900, 500));
		this.labHelp.setVerticalAlignment(SwingConstants.TOP);
		this.grid.setPreferredSize(new Dimension(900, 350));
		this.toolbar.setPreferredSize(new Dimension(900, 20));
		this.toolbar.setFloatable(false);
		this.toolbar.setOrientation(JToolBar.HORIZONTAL);
		this.addActionToToolbar(new CtlAction(this.locale.get("frmChoose.okAction"), CmnImages.Ok, 'c', this.locale.get("frmChoose.okAction")) { 
			public void actionPerformed(ActionEvent e) {
				okAction();
			}
		});
		this.addActionToToolbar(new CtlAction(this.locale.get("frmChoose.selSost"), CmnImages.resizeIcon(CmnImages.RefreshDocumento, 16f, 16f), 't', this.locale.get("frmChoose.selSostTip")) { 
			public void actionPerformed(ActionEvent e) {
				setSelectionTo(CORREGGI_SELEZIONATO);
			}
		});
		this.addActionToToolbar(new CtlAction(this.locale.get("frmChoose.selConf"), CmnImages.resizeIcon(CmnImages.DocConferma, 16f, 16f), 'f', this.locale.get("frmChoose.selConfTip")) { 
			public void actionPerformed(ActionEvent e) {
				setSelectionTo(RENDI_DEFINITIVO);
			}
		});
		
		this.addActionToToolbar(new CtlAction(this.locale.get("frmChoose.selNone"), CmnImages.resizeIcon(CmnImages.DocAnnulla, 16f, 16f), 'e', this.locale.get("frmChoose.selNone")) { 
			public void actionPerformed(ActionEvent e) {
				setSelectionTo(DO_NOTHING);
			}
		});
		this.addActionToToolbar(new CtlAction(this.locale.get("frmChoose.cancelAction"), CmnImages.Cancel, 'x', this.locale.get("frmChoose.cancelAction")) { 
			public void actionPerformed(ActionEvent e) {
				CmnFRMChooseRecordsToCorrect.this.idsToCorrect = null;
				CmnFRMChooseRecordsToCorrect.this.idsToFinalize = null;
				doDefaultCloseAction();
			}
		});
		this.addStatusbarToContentPane();
		this.getContentPane().add(this.toolbar, BorderLayout.NORTH);
		
		this.labHelp.setPreferredSize(new Dimension(900, 150));
		this.labHelp.setText(this.locale.get("frmChoose.labHelp"));
		this.pnlMain.setLayout(this.layMain);
		this.pnlMain.add(labHelp, BorderLayout.NORTH);
		this.pnlMain.add(this.grid, BorderLayout.CENTER);
		
		this.getContentPane().add(pnlMain, BorderLayout.CENTER);

		this.setResizable(true);
		this.pack();
	}
	
	/**
	 * Rows must be Object arrays of equal length, and there must be at least one, because the
	 * first row supplies both the column titles and the column classes. Each row in the caller's
	 * list is replaced in place by a copy that is one element wider.
	 */
	private void init(ExpQuery query, List rows) {
		this.grid.setEditable(true);
		this.grid.setRowDeleteEnabled(false);
		this.grid.setAutoRowInsertEnabled(false);
		
		//Costruisce la descrizione delle colonne
		String[] descriptions = this.getColumnDescriptions(query, (Object[])rows.get(0));
		
		//Inserisce nella lista dei record una colonna all'inzio per la definizione della 
		//correzione o meno
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[])rows.get(i);
			// For example, an original row {a, b, id} becomes {action, a, b, id}, and the action
			// cell starts at DO_NOTHING.
			Object[] newRow = new Object[row.length + 1];
			//shift a destra
			for (int newRowIdx = 1; newRowIdx <= row.length; newRowIdx++) {
				newRow[newRowIdx] = row[newRowIdx - 1];
			}
			
			// Each row gets its own holder, so setSelectionTo can change one row's code in place
			// without touching the others.
			newRow[0] = new MyInteger(DO_NOTHING);
			
			rows.set(i, newRow);
		}
		
		Object[] row = (Object[])rows.get(0);
		Class[] gridClasses = new Class[row.length];
		//Salto la colonna 0 perchè è quella della definizione dell'azione
		CtlGridColumnDescriptor[] colDesc = new CtlGridColumnDescriptor[row.length - 1];
		for (int i = 1; i < row.length; i++) {
			// A null value in the first row makes that column a String column.
			gridClasses[i] = row[i] == null ? String.class : row[i].getClass();
			// Grid columns 1 to length-2 are bound by index to the shifted values and titled with
			// the description of the original position i-1. The last value, which okAction reads
			// as the row's id, gets no descriptor. With new rows of 4 elements, colDesc[1] and
			// colDesc[2] bind @1 and @2, and element 3 has none.
			if (i < row.length - 1) {
				colDesc[i] = new CtlGridColumnDescriptor(descriptions[i -1], "@" + Integer.toString(i), false);	
			}
		}
		gridClasses[0] = MyInteger.class;
		colDesc[0] = new CtlGridColumnDescriptor("Correzione", "value@0", 
				new CtlComboBoxStringItem[] {new CtlComboBoxStringItem(DO_NOTHING, "Non correggere"),
											 new CtlComboBoxStringItem(CORREGGI_SELEZIONATO, "Sostituisci comune"),
											 new CtlComboBoxStringItem(RENDI_DEFINITIVO, "Conferma il comune importato")}, true);
		
		this.grid.setColumns(gridClasses, colDesc);
		this.grid.setRows(rows);
		this.grid.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	/**
	 * JToolBar.add hides an action's text by default, so the text and tooltip are set again on the
	 * returned button to show the label to the right of the icon.
	 */
	private JButton addActionToToolbar(CtlAction action) {
		JButton btn = this.toolbar.add(action);
		btn.setText(action.getText());
		btn.setToolTipText(action.getTooltip());
		btn.setHorizontalTextPosition(SwingConstants.RIGHT);
		btn.setVerticalTextPosition(SwingConstants.CENTER);		
		btn.setFont(FontRepository.Plain);
		return btn;
	}
	
	public List getIdsToCorrect() {
		return this.idsToCorrect;
	}
	
	public List getIdsToFinalize() {
		return this.idsToFinalize;
	}
	
	
	/**
	 * Reads the grid's current rows, so both combo edits and selection-button changes count. Rows
	 * left at DO_NOTHING are skipped. Each call starts from new lists. The frame closes only if no
	 * SagaException is raised; otherwise the exception is shown on this frame.
	 */
	private void okAction() {
		try {
			this.idsToCorrect = new ArrayList();
			this.idsToFinalize = new ArrayList();
			Iterator rowIterator = grid.getRows().iterator();
			while(rowIterator.hasNext()) {
				Object[] row = (Object[])rowIterator.next();
				MyInteger action = (MyInteger)row[0];
				if (CORREGGI_SELEZIONATO.equals(action.getValue())) {
					// The last element is the row's identifier, carried over unchanged from the
					// caller's row.
					this.idsToCorrect.add(row[row.length - 1]);
				} else if (RENDI_DEFINITIVO.equals(action.getValue())) {
					this.idsToFinalize.add(row[row.length - 1]);
				}
			}
			this.doDefaultCloseAction();
		} catch (SagaException e) {
			e.show(this);
		}		
	}
	
	
	/**
	 * Builds one title per value of the sample row from the query's select clause. An empty select
	 * clause leaves every title null.
	 */
	private String[] getColumnDescriptions(ExpQuery query,
			Object[] sampleRow) {
		Object[] objects = sampleRow;
		String[] colDes = new String[objects.length];
		CtlGridColumnDescriptor[] columns = new CtlGridColumnDescriptor[objects.length];
		CtlGridFieldBinding[] bindings = new CtlGridFieldBinding[objects.length];
		HashMap masters = new HashMap();
		if (!query.getSelectClause().equals("")) {
			// The first six characters of the clause are dropped before the column list is split.
			String selCols = query.getSelectClause().substring(6);
		
			String[] tokens  = ExpQueryTools.splitSelectColumns(selCols);
			
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i].trim();
				
				// When a column has an alias, only the alias is kept: for example, "t.cod_com as
				// Codice_comune" gives "Codice comune". A column without " as " keeps its trimmed
				// expression.
				int idx = token.toLowerCase().indexOf(" as ");
				if (idx != -1) {
					token = token.substring(idx + (" as ").length());
					
					token = token.replaceAll("_", " ");
					//Pulisco per il container. Se è una entità va sostituito lo $ con il punto
					token = token.replaceAll("\\$", "."); 
				}
				
				colDes[i] = token;				
			}
		}
		return colDes;
	}
	
	private void setSelectionTo(Integer value) {
		try {
			int[] selRows = this.grid.getSelectedRows();
			// With no row selected, nothing changes and nothing is repainted.
			if (selRows != null && selRows.length > 0) {
				for(int i = 0; i < selRows.length; i++) {
					int rowIdx = selRows[i];
					Object[] row = (Object[])this.grid.getRow(rowIdx);
					((MyInteger)row[0]).setValue(value);
					// The holder has already been changed in place; updateRow hands the row back
					// to the grid, and the single repaint afterwards redraws every changed row.
					this.grid.updateRow(rowIdx, row);
				}
				this.grid.repaint();
			}
		} catch (SagaException e) {
			e.show(this);
		}
	}
}
