/*
 * Shows a read-only grid of per-application diagnostic counts with summed totals, filled once from
 * the business-logic layer for the current user session. The constructor lays out the frame,
 * defines the columns, then loads the rows, so the columns exist before rows are set. Any
 * exception during construction is only printed. Clicking a row opens a modal frame with the
 * diagnostics of that row's application.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlWCNSummaryGrid;
import it.saga.library.messages.SagaException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

public class CmnFRMSummary extends BsfFRMBaseInternalFrame {
	private CtlWCNSummaryGrid grid = new CtlWCNSummaryGrid();
	
	public CmnFRMSummary() {
		try {
			this.jbInit();
			this.init();
			this.executeSummary();
		} catch(Exception exc) {
			exc.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setTitle("Sommario diagnostiche");
		this.setResizable(true);
		this.setSize(new Dimension(815, 228));
		getContentPane().add(grid, BorderLayout.CENTER);
	}
	
	private void init() {
		grid.setEditable(false);
		grid.setNewRowInsertEnabled(false);
		grid.setRowUpdateEnabled(false);
		grid.setRowDeleteEnabled(false);
		grid.setColumnReorderingAllowed(false);
		grid.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				onGridMouseClicked();
			}
		});
		
		// Each column is bound to a property of CmnDiagnosticSummary, and every count column has
		// sum aggregation enabled.
		grid.setColumns(CmnDiagnosticSummary.class, 
				new CtlGridColumnDescriptor[]{
					new CtlGridColumnDescriptor("Applicazione", "app", 200),
					new CtlGridColumnDescriptor("Diagnostiche", "numDia", 75).setAggregationSum(),
					new CtlGridColumnDescriptor("Eseguite", "numDiaExe", 75).setAggregationSum(),
					new CtlGridColumnDescriptor("Obbligatorie", "numDiaMand", 75).setAggregationSum(),
					new CtlGridColumnDescriptor("Obbl. Ese.", "numDiaMandExe", 75).setAggregationSum(),
					new CtlGridColumnDescriptor("Rilevati", "numRec", 75).setAggregationSum(),
					new CtlGridColumnDescriptor("Risolti", "numRecRes", 75).setAggregationSum(),
					new CtlGridColumnDescriptor("Rilev. obbl.", "numRecMand", 75).setAggregationSum(),
					new CtlGridColumnDescriptor("Ris. obbl.", "numRecMandRes", 75).setAggregationSum()
				});
	}
	
	/**
	 * A SagaException is shown directly on this frame. A RemoteException is first converted by
	 * CdtUtils into an exception, which is then shown.
	 */
	private void executeSummary() {
		try {
			this.grid.setRows(CmnUtils.getBLG().summaryDiagnostic(AutCFGClientSession.getUserSession()));
		} catch(SagaException exc) {
			exc.show(this);
		} catch(RemoteException exc) {
			CdtUtils.handleRemoteExceptionsAndReturn(exc).show(this);
		}
	}
	
	private void onGridMouseClicked() {
		// The opened frame receives the application prefix of the currently selected summary row.
		this.openModal(new CmnFRMDiagnostics(((CmnDiagnosticSummary)grid.getSelectedObject()).getAppPrefix()));
	}
}
