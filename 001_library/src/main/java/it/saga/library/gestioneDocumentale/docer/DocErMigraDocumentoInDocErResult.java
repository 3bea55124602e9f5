/*
 * Holds the outcome of moving one DocDACDocumenti into the document repository: the document given
 * to the constructor, plus lists of repository documents and linked-document details gathered
 * around the move. Every setter returns this, so a caller can chain the fills after construction.
 * No list is created here, so each getter returns null until its setter has run. Setters store the
 * list reference the caller passes rather than a copy. Because the class is Serializable, whatever
 * lists a caller stores travel with the result when it is serialized.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;
import java.util.List;

public class DocErMigraDocumentoInDocErResult implements Serializable {
	private DocDACDocumenti documento;
	
	private List<RepDACDocument> documentiPreMigrazione;
	private List<RepDACDocument> documentiDocEr;
	private List<DocDACCollegatiDetails> collegatiDocEr;
	private List<DocDACCollegatiDetails> collegatiNonDocEr;
	
	private List<RepDACDocument> repositoryDocumentsMigrati;
	private List<DocDACCollegatiDetails> documentiCollegatiMigrati;
	
	public DocErMigraDocumentoInDocErResult(DocDACDocumenti documento) {
		this.documento = documento;
	}
	
	public DocErMigraDocumentoInDocErResult setDocumento(DocDACDocumenti documento) {
		this.documento = documento;
		return this;
	}
	
	public DocDACDocumenti getDocumento() {
		return documento;
	}
	
	@Deprecated
	public DocErMigraDocumentoInDocErResult setDocumentiPreMigrazione(List<RepDACDocument> documentiPreMigrazione) {
		this.documentiPreMigrazione = documentiPreMigrazione;
		return this;
	}
	
	@Deprecated
	public List<RepDACDocument> getDocumentiPreMigrazione() {
		return documentiPreMigrazione;
	}
	
	@Deprecated
	public DocErMigraDocumentoInDocErResult setDocumentiDocEr(List<RepDACDocument> documentiDocEr) {
		this.documentiDocEr = documentiDocEr;
		return this;
	}
	
	@Deprecated
	public List<RepDACDocument> getDocumentiDocEr() {
		return documentiDocEr;
	}
	
	@Deprecated
	public DocErMigraDocumentoInDocErResult setCollegatiDocEr(List<DocDACCollegatiDetails> collegatiDocEr) {
		this.collegatiDocEr = collegatiDocEr;
		return this;
	}
	
	@Deprecated
	public List<DocDACCollegatiDetails> getCollegatiDocEr() {
		return collegatiDocEr;
	}
	
	@Deprecated
	public DocErMigraDocumentoInDocErResult setCollegatiNonDocEr(List<DocDACCollegatiDetails> collegatiNonDocEr) {
		this.collegatiNonDocEr = collegatiNonDocEr;
		return this;
	}
	
	@Deprecated
	public List<DocDACCollegatiDetails> getCollegatiNonDocEr() {
		return collegatiNonDocEr;
	}

	public DocErMigraDocumentoInDocErResult setRepositoryDocumentsMigrati(List<RepDACDocument> repositoryDocumentsMigrati) {
		this.repositoryDocumentsMigrati = repositoryDocumentsMigrati;
		return this;
	}
	
	public List<RepDACDocument> getRepositoryDocumentsMigrati() {
		return repositoryDocumentsMigrati;
	}

	/**
	 * The parameter name differs from the field, but it is stored in documentiCollegatiMigrati and
	 * read back by getDocumentiCollegatiMigrati.
	 */
	public DocErMigraDocumentoInDocErResult setDocumentiCollegatiMigrati(List<DocDACCollegatiDetails> collegatiMigrati) {
		this.documentiCollegatiMigrati = collegatiMigrati;
		return this;
	}
	
	public List<DocDACCollegatiDetails> getDocumentiCollegatiMigrati() {
		return this.documentiCollegatiMigrati;
	}
	
}
