package it.saga.library.common.diagnostic;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.controls.CtlDialog;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpFRMQueryTool;

import javax.swing.Icon;

/**
 * Contiene informazioni sullo stato di una diagnostica ed eventualmente
 * un risultato (il risultato è quello che permetterà di attivare la correzione
 * automatica o dettagli di quello che è successo).
 * È possibile impostare correzioni su questili e la correzione é un oggetto
 * <code>CmnDiagnosticCorrectionInterface</code>
 */
public class CmnDiagnosticQueryResultContainer extends CmnDiagnosticResultContainer {
  private CdtDACList result=null;
  private String des=null;
  private ExpQuery controlQuery;
  /**
   * Restituisce informazioni di dettaglio visualizzabili in una finestra
   */
  public void showDetails(BsfFRMBaseInternalFrame parent) {
    // Both a result list and a control query are required. If either is missing, the user gets the
    // same info message and no form opens.
    if (result == null) {
      CtlDialog.info(parent, "Nessun oggetto da visualizzare.");
    } else if (controlQuery == null) {
      CtlDialog.info(parent, "Nessun oggetto da visualizzare.");
    } else {
    	// A null parameter array is replaced by an empty one before the query tool is built from
    	// the query.
    	if (controlQuery.getParams() == null)
        controlQuery.setParams(new Object[0]);
      try {
        // The wait cursor is reset in the finally block, so a failing query does not leave the
        // frame showing the busy cursor.
        parent.setWaitCursor(true);
        ExpFRMQueryTool frm = new ExpFRMQueryTool(controlQuery);
        if (getDes() != null)
        	frm.setTitle(getDes());
        frm.setQueryVisible(false);
        frm.executeQuery();
        // The form opens only when the query returns rows. An empty result shows nothing and gives
        // no message.
        if (frm.getRowCount() > 0)
        	parent.openForm(frm);
      } finally {
      	parent.setWaitCursor(false);
      }
    }
  }

  /**
   * The details icon is grayed while the diagnostic has not run yet or is still running. Those are
   * the same states in which the default action does nothing.
   */
  protected Icon getButtonIcon() {
    return getState() == CmnDiagnosticResultContainer.TO_DO_STATE ||
      getState() == CmnDiagnosticResultContainer.IN_PROGRESS_STATE ?
      CmnImages.toGray(CmnImages.Details) : CmnImages.Details;
  }

  public void setResult(CdtDACList result) {
    this.result = result;
  }

  public CdtDACList getResult() {
    return result;
  }

  public void setControlQuery(ExpQuery controlQuery) {
    this.controlQuery = controlQuery;
  }

  public ExpQuery getControlQuery() {
    return controlQuery;
  }

  public void setDes(String des) {
    this.des = des;
  }
  
  public String getDes() {
  	return des;
  }
}
