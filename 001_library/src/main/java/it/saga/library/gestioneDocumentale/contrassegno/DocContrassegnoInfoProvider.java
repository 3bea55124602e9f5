/*
 * Contract for supplying mark data: one method reports whether a mark is available, the other
 * returns the info to print.
 */
package it.saga.library.gestioneDocumentale.contrassegno;

import it.saga.library.messages.SagaException;

public interface DocContrassegnoInfoProvider {

	public boolean isContrassegnoAvailable(DocContrassegnoInfoParams params) throws SagaException;
	
	public DocContrassegnoInfo getInfoContrassegno(DocContrassegnoInfoParams params) throws SagaException;
	
}
