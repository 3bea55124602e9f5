package it.saga.library.gestioneDocumentale.handler;

/**
 * Oggetto che rappresenta i parametri relativi alla definizione/creazione
 * di una "Policy" di ACL per gli elementi documentati
 *    
 */
public class DocAclPolicyParams {
	
}
