/*
 * Lets a diagnostic result offer CmnCorrectionTask objects as popup corrections, with an optional
 * details entry. addCorrection appends tasks to the list given to the parent class. executeAction
 * shows details or, after a confirmation that tasks of type CmnCorrectionTaskNoConfirm skip, runs
 * the task and returns its result as the count or code.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.messages.Msg;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

public class CmnDiagnosticCorrectionAction extends CmnDiagnosticActionResultContainer {
        
    private static final Integer VISUALIZZA = Integer.valueOf(0);
    private static final Integer CORREGGI = Integer.valueOf(1);
    
    private List popup = new ArrayList();    
    private List actions = new ArrayList();
    
    public CmnDiagnosticCorrectionAction() {
        this(true);
    }
    
    /**
     * With showView false the popup starts empty, so only corrections appear.
     */
    public CmnDiagnosticCorrectionAction(boolean showView) {
        super();
        popup = new ArrayList();        
        if(showView) {
            popup.add(new Object[]{"Visualizza dati da correggere", VISUALIZZA});
        }
        setOggettiDaMettereInPopup(popup);
    }
    
    public CmnDiagnosticCorrectionAction addCorrection(String des, CmnCorrectionTask correctionAction) {
        // The separator goes in only when the list holds exactly one item. With the view entry
        // present, it lands before the first correction. Without it, it lands between the first
        // and second corrections.
        if(popup.size() == 1) {
            popup.add("-");
        }        
        popup.add(new Object[]{des, correctionAction});
        return this;
    }

    @Override
    protected int executeAction(Object action) throws SagaException {
        setStateDescription("Azione in corso...");        
        BsfFRMBaseInternalFrame parent = getParent();
        if(VISUALIZZA.equals(action)) {
            showDetails(parent);
            return RESULT_UNCOMPLETED;
        } else if(action instanceof CmnCorrectionTask) {
            //Eseguo la correzione dopo aver avvertito l'utente 
            //Se l'utente conferma                        
            if(!(action instanceof CmnCorrectionTaskNoConfirm) && !Msg.warningYesNo(parent, CmnFRMDiagnostics.class, "msgConfermaCorrezione")) {
                return RESULT_UNCOMPLETED;
            }
            //Eseguo la correzione (che poi se fa reinterrogare i dati)            
            try {
                parent.setWaitCursor(true);
                // The task's return value goes to avviaRisoluzioni as a count or result code.
                return ((CmnCorrectionTask)action).execute();
            } finally {
                parent.setWaitCursor(false);    
            }                        
        }                
        return RESULT_UNCOMPLETED;
    }

}
