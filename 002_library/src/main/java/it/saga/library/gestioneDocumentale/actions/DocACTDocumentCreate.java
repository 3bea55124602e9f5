/*
 * Workflow state action that creates a generic document. getParameters declares a long list of
 * optional inputs, such as origin, correspondent data, sender and recipient offices and users,
 * classification, repository documents and relation, plus the output id_documento. execute chooses
 * between two paths using the interactive parameter. Non-interactively, DocACTDocumentCreateClient
 * builds and validates a document from the parameters, and the action saves it and writes its pkid
 * as id_documento. Interactively, it attaches a to-do naming DocACTDocumentCreateClient and
 * returns 1.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfDACStateActionToDoParameters;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;

public class DocACTDocumentCreate implements WkfStateActionInterface, Serializable {
	
	private static final Log log = Log.getLog(DocACTDocumentCreate.class);
	
	public DocACTDocumentCreate() {}
	
	
	/**
	 * @see WkfStateActionInterface#getParameters(AutCFGUserSession, WkfDACStateActionIOParameters)
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters(
		AutCFGUserSession session, WkfDACStateActionIOParameters parameters)
		throws SagaException {
		
	    
		// Inputs use true,false and the single output id_documento uses false,true, as the other
		// document actions do. The *_append choices pair labels NO and SI with 0 and 1 and default
		// to 0, while interactive lists SI first with value 1 and defaults to 1.
		WkfDACStateActionParameterDescriptor[] pars = new WkfDACStateActionParameterDescriptor[] {
				
				new WkfDACStateActionParameterDescriptor( true,  false, "id_documento_modello", (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_template", (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "origine", (String)null, 
                        getOrigineDescValues(), getOrigineValues()),
                new WkfDACStateActionParameterDescriptor( true,  false, "oggetto",  (String)null ),
                new WkfDACStateActionParameterDescriptor( true,  false, "nominativo", (String)null ),
                new WkfDACStateActionParameterDescriptor( true,  false, "indirizzo", (String)null ),	
				new WkfDACStateActionParameterDescriptor( true,  false, "citta", (String)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "cap",  (String)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "provincia", (String)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "email",  (String)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "ids_an1", (Long[])null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "destinatari_append", new Long( 0 ), new String[] { "NO", "SI"}, 
				                                         new Long[] {new Long( 0 ), new Long( 1 )} ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_ufficio_mitt",  (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_utente_mitt",  (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_uffici_dest",  (Long[])null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_utenti_dest",  (Long[])null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_uffici_cono",  (Long[])null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_utenti_cono",  (Long[])null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "assegnatari_append", new Long( 0 ), 
				                                         new String[] { "NO", "SI"},
				                                         new Long[] {new Long( 0 ), new Long( 1 )}),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_repository_documents", (Long[])null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "rep_documents_append", new Long( 0 ), new String[] { "NO", "SI"}, 
                                                        new Long[] {new Long( 0 ), new Long( 1 )} ),
                new WkfDACStateActionParameterDescriptor( true,  false, "note", (String)null ),
                new WkfDACStateActionParameterDescriptor( true,  false, "id_classifica",  (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_fascicolo",  (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_tipo_documento",  (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "num_documento",  (String)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "data_documento", (Date)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "anno_documento",  (Long)null ),
                new WkfDACStateActionParameterDescriptor( true,  false, "app_prefix",  (String)null ),                
				new WkfDACStateActionParameterDescriptor( true,  false, "id_tipo_relazione",  (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "id_documento_relazione",  (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "interactive",  new Long( 1 ), 
                                                         new String[] {"SI", "NO"}, 
                                                         new Long[] {new Long( 1 ), new Long( 0 )}),
				new WkfDACStateActionParameterDescriptor( false, true, "id_documento", 0 ),
		};

		
		return pars;
        
	}
     
	/**
	 * @see WkfStateActionInterface#execute(AutCFGUserSession, WkfDACStateActionIOParameters)
	 */
	public long execute(AutCFGUserSession session,
		WkfDACStateActionIOParameters parameters) throws SagaException {
        // Reads the raw parameter map directly; only a Long equal to 1 selects the interactive
        // path, so 0 or a missing value runs the creation immediately.
        Long interactiveParam = (Long) parameters.parameters.get("interactive");
        boolean interactive = new Long(1L).equals(interactiveParam);
        
        if (!interactive) {
            // Building and validation live in DocACTDocumentCreateClient, the same class later
            // named as the to-do handler on the interactive path.
            DocDACDocumenti geDoc = DocACTDocumentCreateClient.buildDocumentoFromWorkflowParams(session, parameters);
            try{
            	// Only when validation returns true is the document saved through the flows
            	// service and its new pkid stored as id_documento; if it returns false, the action
            	// still returns 0 with no document saved and no output id.
            	if( DocACTDocumentCreateClient.validateGeDocAndThrowSagaException( geDoc )) {
                    geDoc = DocService.getBLGFlows().save(session, geDoc);
                    parameters.parameters.put("id_documento", geDoc.getPkid());
            	}
            	return 0L;
            }catch( RemoteException re ){
            	// Remote failures during validation or save become a SagaException.
            	throw MsgUtils.toSagaException( re );
            }
        } else {
			// The to-do carries a title and names DocACTDocumentCreateClient as its class; the
			// return value 1 tells this path apart from the 0 of the direct path.
			parameters.setToDoParameters(new WkfDACStateActionToDoParameters(
                    "Creazione documento generico", null, DocACTDocumentCreateClient.class));
            return 1L;
        }        
	}
    
    /**
     * Labels come from toString of each origin combo value, and getOrigineValues takes
     * getComboValue at the same index, so the two arrays stay parallel for the origine descriptor
     * to pair label i with value i.
     */
    private String[] getOrigineDescValues() {
        String[] desc = new String[DocDACDocumenti.getOrigineComboValues().length];
        for (int i=0; i<desc.length; i++)
            desc[i] = DocDACDocumenti.getOrigineComboValues()[i].toString();
        return desc;
    }
    
    /**
     * Each combo value is cast to String because the origine parameter is declared with a String
     * default and String options.
     */
    private String[] getOrigineValues() {
        String[] desc = new String[DocDACDocumenti.getOrigineComboValues().length];
        for (int i=0; i<desc.length; i++)
            desc[i] = (String)DocDACDocumenti.getOrigineComboValues()[i].getComboValue();
        return desc;
    }
}
