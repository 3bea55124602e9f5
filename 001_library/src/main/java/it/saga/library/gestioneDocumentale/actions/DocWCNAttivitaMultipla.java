/*
 * Builds the multi-task panel for a document or a fascicolo. It passes a DocAttivitaTaskFactory to
 * the parent, with a master panel chosen by the element's type. If that master panel exposes a
 * linked-documents container and the "noadd_doccoll" parameter equals 1, the container is set to
 * insert attachments without adding them to the master.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfPanel;
import it.saga.library.documentiCollegati.DocCollegatiContainerInterface;
import it.saga.library.gestioneDocumentale.DocWCNDocumentiCollegati;
import it.saga.library.gestioneDocumentale.flows.DocAttivitaTaskFactory;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocWCNFascicoloPanel;
import it.saga.library.logging.Log;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.pratiche.tasks.PraWCNTaskMulti;

public class DocWCNAttivitaMultipla extends PraWCNTaskMulti
{
	private static final Log log=Log.getLog(DocWCNAttivitaMultipla.class);
	
    public DocWCNAttivitaMultipla(DocDACElementi elemento, WkfDACStateActionIOParameters params, Boolean attivitaFacoltativeObbligatorie)
    {
    	// The public constructor uses no config wrapper name.
    	this(elemento,null,params,attivitaFacoltativeObbligatorie);
    }

    protected DocWCNAttivitaMultipla(DocDACElementi elemento, String configWrapperName, WkfDACStateActionIOParameters params, Boolean attivitaFacoltativeObbligatorie)
    {
    	super(
    		new DocAttivitaTaskFactory(),
    		elemento instanceof DocDACDocumenti ? new DocWCNDocumentPanel() : new DocWCNFascicoloPanel(),
    		configWrapperName,params,attivitaFacoltativeObbligatorie
    	);
    	
    	BsfPanel pnl=getTaskMasterPanel();
    	if (pnl!=null && pnl instanceof DocCollegatiContainerInterface)
    	{
    		DocWCNDocumentiCollegati pnlDocColl=((DocCollegatiContainerInterface)pnl).getDocCollegatiContainer();
    		if (pnlDocColl!=null)
    		{
    			Long noAdd=params.getLong("noadd_doccoll");
    			// Only the value 1 changes the behaviour; a missing or different value leaves the
    			// container's default.
    			if (noAdd!=null && noAdd.intValue()==1)
    			{
	    			if (log.isDebugEnabled()) log.debug("configuro l'azione in modo che non inserisca l'allegato nei documenti collegati");
    				pnlDocColl.setInsertButNotAddToMaster(true);
    			}
    		}
    	}
    	
    }
}
