/*
 * Workflow state action that edits an existing document: execute loads it by id_documento,
 * overwrites subject, year and number only for the parameters that carry a value, then saves it. A
 * missing id, or a document that the read does not return, ends the action with 0 and no change.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.WkfStateActionInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

public class DocACTDocumentChange implements WkfStateActionInterface, Serializable {

	/**
	 * @see WkfStateActionInterface#getParameters(AutCFGUserSession, WkfDACStateActionIOParameters)
	 */
	public WkfDACStateActionParameterDescriptor[] getParameters(
		AutCFGUserSession session, WkfDACStateActionIOParameters parameters)
		throws SagaException {

		// Labels for the modo_fascicolo choice, four display options declared without matching
		// value keys.
		String[] descs = new String[] {
				"invisibile",
				"visibile",
				"obbligatorio",
				"bloccato"
		};
		
		return new WkfDACStateActionParameterDescriptor[] {
				new WkfDACStateActionParameterDescriptor( true,  false, "id_documento", 0 ),
				new WkfDACStateActionParameterDescriptor( true,  false, "modo_fascicolo", descs ),
				new WkfDACStateActionParameterDescriptor( true,  false, "oggetto", (String)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "anno", (Long)null ),
				new WkfDACStateActionParameterDescriptor( true,  false, "numero", (String)null ),
		};
	}
	
	/**
	 * Converts through intValue, so a Long such as 5 becomes Integer 5, and null gives null.
	 */
	private Integer toInteger( Long value ) {
		if( value != null ) {
			return new Integer( value.intValue() );
		}
		return null;
	}
	

	/**
	 * @see WkfStateActionInterface#execute(AutCFGUserSession, WkfDACStateActionIOParameters)
	 */
	public long execute(AutCFGUserSession session,
		WkfDACStateActionIOParameters parameters) throws SagaException {
		
		try{
			Long idDocumento = parameters.getLong( "id_documento" );
			
			if( idDocumento == null ) {
				return 0L;
			}
			
			DocDACDocumenti qbe = new DocDACDocumenti();
			DocDACDocumenti documento = DocService.getBLGFlows().read( session , qbe , idDocumento );
			
			if( documento == null ) {
				return 0L;
			}
		
			String oggetto = parameters.getString( "oggetto" );
			if( oggetto != null ) {
				documento.setOggetto( oggetto );
			}
			Long anno = parameters.getLong( "anno" );
			if( anno != null ) {
				documento.setAnno( toInteger( anno ) );
			}
			String num = parameters.getString( "numero" );
			if( num != null ) {
				documento.setNumero( num );
			}
						
			// Fields whose parameters were null keep their stored values, because only the
			// non-null ones were set before this save through getBLG().
			documento = DocService.getBLG().save( session, documento );
			
			return 0L;
		}catch( RemoteException ex ){
			// Remote failures from the read or the save are turned into the SagaException thrown
			// here.
			throw CdtUtils.handleRemoteExceptionsAndReturn( ex );
		}
	}
}
