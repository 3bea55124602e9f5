/*
 * Runs a multiple-activity workflow task on a document through the shared multi-task frame, using
 * a DocWCNAttivitaMultipla panel built from the element and the parameters. After the superclass
 * is set up, the constructor enables the total size display on the task master panel's linked
 * documents, when it has any. It then applies a toolbar controller to the frame's action toolbar.
 * The task master is returned as the document this frame works on.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.documentiCollegati.DocCollegatiContainerInterface;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.pratiche.actions.PraWCNActionToolbar;
import it.saga.pubblici.pratiche.tasks.PraFRMTaskMulti;

public class DocFRMAttivitaMultipla extends PraFRMTaskMulti implements DocFlowsElementoDocumentaleProvider {

    /**
     * Passes null for attivitaFacoltativeObbligatorie, which goes unchanged to both the panel and
     * the superclass.
     */
    public DocFRMAttivitaMultipla(DocDACElementi elemento, DocDACAssegnazioni assegnazione
            , WkfDACStateActionIOParameters params) {

        this(elemento, assegnazione, params, null);
    }

    protected DocFRMAttivitaMultipla(DocDACElementi elemento, DocDACAssegnazioni assegnazione
            , WkfDACStateActionIOParameters params, Boolean attivitaFacoltativeObbligatorie) {
    	
        // The same flag configures the panel and the frame.
        super(new DocWCNAttivitaMultipla(elemento, params, attivitaFacoltativeObbligatorie), params, attivitaFacoltativeObbligatorie);
        PraWCNActionToolbar toolbar = getActionToolbar();
        WkfDACToDo todo = params.getCurrentlyExecutingClientToDo();
        BsfPanel pnlDocumento = getTaskMasterPanel();
    	
    	// Only master panels that expose a linked-documents container get the total size display.
    	if (pnlDocumento instanceof DocCollegatiContainerInterface) {
    		DocWCNDocumentiCollegati pnlDocColl = ((DocCollegatiContainerInterface)pnlDocumento).getDocCollegatiContainer();
	    	if (pnlDocColl != null) {
    			pnlDocColl.setShowTotDocumentsSize(true);
	    	}
	    }
    	
        
    	// The controller runs after the superclass has built the toolbar and the master panel it
    	// wires together.
    	DocFlowsToolbarController toolbarCtlr = buildToolbarController(todo, elemento, assegnazione, params, pnlDocumento);
        toolbarCtlr.initToolbar(this, toolbar);
    }

    protected DocFlowsToolbarController buildToolbarController(WkfDACToDo todo, DocDACElementi elemento, DocDACAssegnazioni assegnazione
            ,WkfDACStateActionIOParameters workflowParams, BsfPanel pnlElemento ) {
        return new DocFlowsToolbarController(todo, elemento, assegnazione, workflowParams, pnlElemento);
    }
 
    /**
     * The task master is cast without a check, so it must be a DocDACDocumenti or null.
     */
    @Override
    public DocDACDocumenti getElementoDocumentale() {
        return (DocDACDocumenti) getTaskMaster();
    }


}
