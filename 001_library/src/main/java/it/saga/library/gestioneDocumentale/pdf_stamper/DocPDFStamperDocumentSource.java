/*
 * Points to a document to stamp, given either by id or as a loaded object, together with the data
 * source for its variables. loadDocument reads the document by id once and keeps it;
 * loadDocumentWithContent also fills the content on demand.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;

public class DocPDFStamperDocumentSource implements Serializable {

	private Long idDocument;
	private RepDACDocument document;
	private DocPDFStamperDataSource dataSource;

	public DocPDFStamperDocumentSource(Long idDocument, DocPDFStamperDataSource dataSource) {
		this.idDocument = idDocument;
		this.dataSource = dataSource;
	}

	public DocPDFStamperDocumentSource(RepDACDocument document, DocPDFStamperDataSource dataSource) {
		this.document = document;
		this.dataSource = dataSource;
	}

	public void setIdDocument(Long idDocument) {
		this.idDocument = idDocument;
	}

	public Long getIdDocument() {
		return idDocument;
	}

	public void setDocument(RepDACDocument document) {
		this.document = document;
	}

	public RepDACDocument getDocument() {
		return document;
	}

	public void setDataSource(DocPDFStamperDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DocPDFStamperDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * carica il documento sulla base dell'id
	 * 
	 * @return
	 * @throws SagaException
	 */
	public RepDACDocument loadDocument() throws SagaException {
		// A document that is already set takes precedence over the id; if both are null, the
		// method returns null.
		if (document == null && idDocument != null) {
			document = RepDACDocument.readDocument(idDocument);
		}
		return document;
	}

	/**
	 * carica il documento popolando il campo CONTENT
	 * 
	 * @return
	 * @throws SagaException
	 */
	public RepDACDocument loadDocumentWithContent() throws SagaException {
		loadDocument();
		// Content is extracted only when it is missing, so repeated calls do not extract it again.
		if (document != null && document.getContent() == null)
			document.docExtractAndFillContent();
		return document;
	}

	/**
	 * non ancora implementato: non esegue alcuna operazione
	 */
	public void completeDataSource() {
	}

	@Override
	public String toString() {
		return "";
	}

}
