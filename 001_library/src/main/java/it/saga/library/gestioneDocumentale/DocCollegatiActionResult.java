/*
 * Carries the DocDACCollegatiDetails array returned by a linked-documents action.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.documentiCollegati.DocDACCollegatiDetails;

public class DocCollegatiActionResult {

	private DocDACCollegatiDetails[] details;
	
	public DocCollegatiActionResult(){
		
	}
	
	public DocCollegatiActionResult(DocDACCollegatiDetails detail){
		// Wraps a single detail in a one-element array, so callers always read an array.
		details = new DocDACCollegatiDetails[] {detail};
	}
	
	public DocCollegatiActionResult(DocDACCollegatiDetails[] details){
		this.details = details;
	}
	
	public void setDetails(DocDACCollegatiDetails[] details){
		this.details = details;
	}
	
	public DocDACCollegatiDetails[] getDetails(){
		return this.details;
	}
	
	
	
	
}
