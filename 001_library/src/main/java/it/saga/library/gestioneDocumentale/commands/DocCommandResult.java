/*
 * Describes a document command's outcome to the caller: an optional result object, whether it was
 * aborted, whether a refresh is wanted, and an updated element. Both flags start false, and the
 * boolean constructor sets only refresh. Setters return this so several can be chained.
 */
package it.saga.library.gestioneDocumentale.commands;

import it.saga.library.gestioneDocumentale.flows.DocDACElementi;

public class DocCommandResult {
	private Object result;
	private boolean aborted = false;
	private boolean refresh = false;
	private DocDACElementi elementoUpdated;
	
	

	public DocCommandResult() {	}

	public DocCommandResult(boolean refresh) {
		this.refresh = refresh;
	}

	public Object getResult() {
		return result;
	}

	public DocCommandResult setResult(Object result) {
		this.result = result;
		return this;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public DocCommandResult setRefresh(boolean refresh) {
		this.refresh = refresh;
		return this;
	}

	public boolean isAborted() {
		return aborted;
	}

	public DocCommandResult setAborted(boolean aborted) {
		this.aborted = aborted;
		return this;
	}

	@Override
	public String toString() {
		// The text form reports only the refresh flag, not the result, abort state or element.
		return "refresh=" + refresh;
	}
	
	public DocCommandResult setElementoUpdated(DocDACElementi elementoUpdated) {
		this.elementoUpdated = elementoUpdated;
		return this;
	}
	
	public DocDACElementi getElementoUpdated() {
		return elementoUpdated;
	}

	
	
}
