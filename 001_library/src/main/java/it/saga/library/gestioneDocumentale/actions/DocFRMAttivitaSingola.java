/*
 * Runs a single workflow task on a document or dossier through the shared task frame and the
 * document task factory. The master panel is chosen by element type. For linked documents it
 * enables the total size display and, when the noadd_doccoll parameter is 1, makes inserted
 * attachments stay out of the linked documents. A toolbar controller is then applied to the
 * frame's toolbar. getElementoDocumentale returns the master only when it is a document.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.documentiCollegati.DocCollegatiContainerInterface;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.gestioneDocumentale.flows.DocWCNFascicoloPanel;
import it.saga.library.logging.Log;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.pratiche.actions.PraWCNActionToolbar;
import it.saga.pubblici.pratiche.tasks.PraFRMTask;

public class DocFRMAttivitaSingola extends PraFRMTask implements DocFlowsElementoDocumentaleProvider {
    
    private static final Log log = Log.getLog(DocFRMAttivitaSingola.class);
    
    public DocFRMAttivitaSingola(DocDACElementi elemento, DocDACAssegnazioni assegnazione, WkfDACStateActionIOParameters params) {

    	// Only a DocDACDocumenti gets the document panel; any other element, including null, gets
    	// the dossier panel.
    	super(new DocAttivitaTaskFactory()
            , (elemento instanceof DocDACDocumenti 
                		? new DocWCNDocumentPanel()
                		: new DocWCNFascicoloPanel())
            , params
            );
        
        PraWCNActionToolbar toolbar = getActionToolbar();
        WkfDACToDo todo = params.getCurrentlyExecutingClientToDo();
        BsfPanel pnlDocumento = getTaskMasterPanel();
    	
    	// Se il parametro "noadd_doccoll" vale 1, l'allegato inserito non viene aggiunto ai documenti collegati
    	if (pnlDocumento instanceof DocCollegatiContainerInterface) {
    		DocWCNDocumentiCollegati pnlDocColl = ((DocCollegatiContainerInterface)pnlDocumento).getDocCollegatiContainer();
	    	if (pnlDocColl != null) {
    			pnlDocColl.setShowTotDocumentsSize(true);
                // A missing parameter or any value other than 1 keeps the default insertion
                // behaviour.
                Long noAdd = params.getLong("noadd_doccoll");
                if (noAdd != null && noAdd.intValue() == 1) {
                    if (log.isDebugEnabled()) log.debug("configuro l'azione in modo che non inserisca l'allegato nei documenti collegati");
                    
                    pnlDocColl.setInsertButNotAddToMaster(true);
                }

	    	}
	    }

    	// Built after the panel setup above, so the controller works with the configured master
    	// panel.
    	DocFlowsToolbarController toolbarCtlr = buildToolbarController(todo, elemento, assegnazione, params, pnlDocumento);
        toolbarCtlr.initToolbar(this, toolbar);
    }

    /**
     * Subclass hook for a different toolbar controller.
     */
    protected DocFlowsToolbarController buildToolbarController(WkfDACToDo todo, DocDACElementi elemento, DocDACAssegnazioni assegnazione
                                                              ,WkfDACStateActionIOParameters workflowParams, BsfPanel pnlElemento ) {
        return new DocFlowsToolbarController(todo, elemento, assegnazione, workflowParams, pnlElemento);
    }
    
    @Override
    public DocDACDocumenti getElementoDocumentale() {
        // For a dossier element this returns null, like DocFRMAttivita.
        Object master = getTaskMaster();
        // A null master also yields null, since instanceof is false for null.
        return master instanceof DocDACDocumenti ? (DocDACDocumenti) master : null;
    }
}
