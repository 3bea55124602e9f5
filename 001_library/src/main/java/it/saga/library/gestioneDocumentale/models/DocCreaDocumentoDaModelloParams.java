/*
 * Serializable bundle of settings for creating a document from a modello and a server-side model
 * data source. The constructor sets those two values. Each optional setting has a plain setter and
 * a fluent variant that calls the setter and returns this, so calls can be chained. Defaults are:
 * no name or description, no PDF conversion, repository insertion on and no repository library.
 */
package it.saga.library.gestioneDocumentale.models;

import it.saga.library.gestioneDocumentale.DocDACModelli;
import it.saga.library.gestioneDocumentale.DocModelDataSourceServerSide;

import java.io.Serializable;

public class DocCreaDocumentoDaModelloParams implements Serializable {
	private DocDACModelli modello;
	private DocModelDataSourceServerSide modelDataSource;
	private String documentName = null;
	private String documentDescription = null;
	private boolean pdfConversion = false;
	/**
	 * Starts true, unlike pdfConversion, so a caller must pass false explicitly to switch it off.
	 */
	private boolean insertIntoRepository = true;
	/**
	 * Null until set, like documentName and documentDescription.
	 */
	private String repositoryLibrary = null;

	public DocCreaDocumentoDaModelloParams(DocDACModelli modello, DocModelDataSourceServerSide modelDataSource) {
		this.modello = modello;
		this.modelDataSource = modelDataSource;
	}

	public void setModello(DocDACModelli modello) {
		this.modello = modello;
	}

	public DocDACModelli getModello() {
		return modello;
	}

	public void setModelDataSource(DocModelDataSourceServerSide modelDataSource) {
		this.modelDataSource = modelDataSource;
	}

	public DocModelDataSourceServerSide getModelDataSource() {
		return modelDataSource;
	}

	public boolean isPdfConversion() {
		return pdfConversion;
	}

	public void setPdfConversion(boolean pdfConversion) {
		this.pdfConversion = pdfConversion;
	}

	/**
	 * Goes through the setter and returns this, so logic added to the setter also applies here.
	 * Example: new DocCreaDocumentoDaModelloParams(m, ds).pdfConversion(true).documentName(n) sets
	 * both values on the same instance.
	 */
	public DocCreaDocumentoDaModelloParams pdfConversion(boolean pdfConversion) {
		setPdfConversion(pdfConversion);
		return this;
	}

	public boolean isInsertIntoRepository() {
		return insertIntoRepository;
	}

	public void setInsertIntoRepository(boolean insertIntoRepository) {
		this.insertIntoRepository = insertIntoRepository;
	}

	public DocCreaDocumentoDaModelloParams insertIntoRepository(boolean insertIntoRepository) {
		setInsertIntoRepository(insertIntoRepository);
		return this;
	}

	public String getRepositoryLibrary() {
		return repositoryLibrary;
	}

	public void setRepositoryLibrary(String repositoryLibrary) {
		this.repositoryLibrary = repositoryLibrary;
	}

	public DocCreaDocumentoDaModelloParams repositoryLibrary(String repositoryLibrary) {
		setRepositoryLibrary(repositoryLibrary);
		return this;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public DocCreaDocumentoDaModelloParams documentName(String documentName) {
		setDocumentName(documentName);
		return this;
	}

	public String getDocumentDescription() {
		return documentDescription;
	}

	public void setDocumentDescription(String documentDescription) {
		this.documentDescription = documentDescription;
	}

	public DocCreaDocumentoDaModelloParams documentDescription(String documentDescription) {
		setDocumentDescription(documentDescription);
		return this;
	}
}
