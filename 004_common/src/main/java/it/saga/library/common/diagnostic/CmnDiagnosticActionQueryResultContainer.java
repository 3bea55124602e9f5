/*
 * Offers a diagnostic result two kinds of popup action: showing the data to be corrected, and
 * running HQL correction updates. The constructors fill a list that is handed to the parent class
 * as the popup content, and addCorrection appends more corrections to that same list afterwards.
 * When the parent class passes back the chosen value, executeAction shows details or, after
 * confirmation, runs the update and returns the number of rows it changed.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.common.CmnService;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.expressions.query.ExpFRMQueryTool;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;

import java.util.ArrayList;
import java.util.List;

public class CmnDiagnosticActionQueryResultContainer extends CmnDiagnosticActionResultContainer {

    /**
     * Popup value for the details entry; executeAction checks for it with equals.
     */
    private static final Integer VISUALIZZA = Integer.valueOf(0);
    private static final Integer CORREGGI = Integer.valueOf(1);

    /**
     * The same list object is given to the parent class, so items added later by addCorrection
     * still appear when the popup is rebuilt.
     */
    private List oggPopup = new ArrayList();

    public CmnDiagnosticActionQueryResultContainer()
    {
        oggPopup.add(new Object[]{"Visualizza i dati da correggere", VISUALIZZA});
        setOggettiDaMettereInPopup(oggPopup);
    }

    /**
     * Passes a null description, which the three-argument constructor replaces with "Correggi i
     * dati".
     */
    public CmnDiagnosticActionQueryResultContainer(String correctionQuery, Object[] correctionParams) {
        this(null, correctionQuery, correctionParams);
    }

    public CmnDiagnosticActionQueryResultContainer(String des, String correctionQuery) {
        this(des, correctionQuery, null);
    }

    /**
     * Adds the details entry first, then a separator, then one correction.
     */
    public CmnDiagnosticActionQueryResultContainer(String des, String correctionQuery, Object[] correctionParams) {
        this();
        if(des == null) {
            des = "Correggi i dati";
        }
        oggPopup.add("-");
        addCorrection(des, correctionQuery, correctionParams);
    }

    /**
     * The cast is needed so the call picks the (String, Object[]) constructor instead of (String,
     * String).
     */
    public CmnDiagnosticActionQueryResultContainer(String correctionQuery) {
        this(correctionQuery, (Object[])null);
    }

    /**
     * Wraps query and parameters in an ExpHQLCarrier that becomes the menu value; repeated calls
     * add more corrections after the single separator.
     */
    public CmnDiagnosticActionQueryResultContainer addCorrection(String des, String correctionQuery, Object[] correctionParams) {
        oggPopup.add(new Object[]{des, new ExpHQLCarrier(correctionQuery, correctionParams)});
        return this;
    }

    @Override
    protected int executeAction(Object action) throws SagaException {
        setStateDescription("Azione in corso...");
        if(VISUALIZZA.equals(action))
        {
            BsfFRMBaseInternalFrame parent = getParent();
            showDetails(parent);

            // RESULT_UNCOMPLETED makes the caller restore the state description it had before the
            // action.
            return RESULT_UNCOMPLETED;
        }
        else if(action instanceof ExpHQLCarrier)
        {
            ExpHQLCarrier query = (ExpHQLCarrier)action;
            String correctionQuery = query.getHQL();
            Object[] correctionParams = query.getParameters();

            //Eseguo la correzione dopo aver avvertito l'utente
            //Se l'utente conferma
            if(MnuUtils.isDebug() && log.isConfigEnabled()) {
                if(!log.isDebugEnabled()) {
                    boolean ok = BsfMsg.confermaYesNo(getParent(), "Desideri visualizzare/modificare la query correttiva che verrà eseguita?");
                    if(ok) {
                        ExpFRMQueryTool frm = new ExpFRMQueryTool(correctionQuery);
                        frm.addSelectionButton();
                        frm.setTitle("Query Correttiva");
                        if(query.getDes() != null) {
                            frm.setTitle("Query Correttiva: " + query.getDes());
                        }
                        frm.centerOnFrame(getParent());
                        getParent().openModal(frm);
                        if(frm.isSelectionOk()) {
                            boolean replace = BsfMsg.confermaNoYes(getParent(), "Sostituisco la query correttiva con la seguente query modificata?\n\n"+frm.getQueryText());
                            if(replace) {
                                correctionQuery = frm.getQueryText();
                            }
                        } else {
                            //Se convalida non è stata utilizzata non proseguo
                            return RESULT_UNCOMPLETED;
                        }
                    }
                }
            }

            //Conferma
            if(!Msg.warningYesNo(getParent(), CmnFRMDiagnostics.class, "msgConfermaCorrezione")) {
                return RESULT_UNCOMPLETED;
            }
            //Eseguo la correzione (che poi se fa reinterrogare i dati)
            getParent().setWaitCursor(true);
            try {
                // The update count goes back to avviaRisoluzioni, which shows "Corretti n record!"
                // and, for n > 0, records it on the server.
                int count = CmnService.executeUpdate(correctionQuery, correctionParams);
                return count;
            } finally {
                // Restores the cursor even when the update throws.
                getParent().setWaitCursor(false);
            }
        }
        // Any other action value, such as a popup entry not recognised here, does nothing.
        return RESULT_UNCOMPLETED;
    }
}
