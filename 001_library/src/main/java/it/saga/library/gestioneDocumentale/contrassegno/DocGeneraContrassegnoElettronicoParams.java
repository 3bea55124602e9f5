/*
 * Groups what is needed to generate an electronic mark for a repository document: the document,
 * the provider of mark info, and whether the result is saved into the repository. The save flag
 * defaults to false. saveIntoRepository() sets it and returns this, so it can be chained right
 * after the constructor.
 */
package it.saga.library.gestioneDocumentale.contrassegno;

import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

public class DocGeneraContrassegnoElettronicoParams implements Serializable {
	private RepDACDocument repDocument;
	private DocContrassegnoInfoProvider infoProvider;
	private boolean saveIntoRepository = false;
	
	
	public DocGeneraContrassegnoElettronicoParams(	RepDACDocument repDocument, DocContrassegnoInfoProvider infoProvider) {
		this.repDocument = repDocument;
		this.infoProvider = infoProvider;
	}
	
	
	
	
	public void setRepDocument(RepDACDocument repDocument) {
		this.repDocument = repDocument;
	}

	public RepDACDocument getRepDocument() {
		return repDocument;
	}
	
	public void setInfoProvider(DocContrassegnoInfoProvider infoProvider) {
		this.infoProvider = infoProvider;
	}

	public DocContrassegnoInfoProvider getInfoProvider() {
		return infoProvider;
	}
	
	public void setSaveIntoRepository(boolean saveIntoRepository) {
		this.saveIntoRepository = saveIntoRepository;
	}
	
	public boolean isSaveIntoRepository() {
		return saveIntoRepository;
	}
	
	public DocGeneraContrassegnoElettronicoParams saveIntoRepository() {
		this.setSaveIntoRepository(true);
		return this;
	}
	
	
	
}
