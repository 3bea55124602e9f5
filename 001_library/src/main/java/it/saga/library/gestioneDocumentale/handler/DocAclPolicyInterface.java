package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.messages.SagaException;

/**
 * 
 * Interfaccia principale dell'entità che è responsabile della gestione delle Acl di un documento, 
 * i parametri richiesti per la costruzione della "policy" verranno passati attraverso
 * l'oggetto di tipo DocAclPolicyParams
 *    
 */
public interface DocAclPolicyInterface{
	
	/**
	 * Metodo che permette di definire le policy di visibilità del documento e quindi
	 * dell'oggetto nel suo complesso, tali policy vengono espresse attraverso la definizione di utenze/gruppi
	 * e relativi permessi
	 * 
	 * @param params i parametri utilizzati per la costruzione della policy
	 * @return un oggetto di tipo {@link DocAclPolicy} che rappresenta la policy 
	 * @throws SagaException
	 */
	DocAclPolicy getAclPolicy(DocAclPolicyParams params) throws SagaException;
	
}
