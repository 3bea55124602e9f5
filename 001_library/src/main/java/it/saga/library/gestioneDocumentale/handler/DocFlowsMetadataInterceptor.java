/*
 * Hook that supplies custom metadata for a document according to its flow. Params brings the
 * session, the current metadata descriptors, the document and its repository document. The Result
 * returns the descriptor array to use. Setters are protected in Params and package-private in
 * Result, so other callers fill both only through the constructors.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.io.Serializable;

/**
 * Interceptor di attribuzione metadati personalizzati in base al flusso
 * di elaborazione del documento.
 * Metadati resi persistenti al repository.
 */
public interface DocFlowsMetadataInterceptor  {
	
	public DocFlowsMetadataInterceptor.Result processMetadata(DocFlowsMetadataInterceptor.Params p) throws SagaException;
	
	
	public static class Result implements Serializable {
		
		/**
		 * The array reference is stored as given, so later changes to the caller's array show up
		 * here.
		 */
		private RepDACMetadataClassDescriptor[] metadata;

		public Result(RepDACMetadataClassDescriptor[] metadata) {
			this.metadata = metadata;
		}
		
		/**
		 * Package-private, so only code in this package can replace the array after construction.
		 */
		void setMetadata(RepDACMetadataClassDescriptor[] metadata) {
			this.metadata = metadata;
		}

		public RepDACMetadataClassDescriptor[] getMetadata() {
			return metadata;
		}
	}
	
	public static class Params implements Serializable {
		
		private AutCFGUserSession session;
		
		private RepDACMetadataClassDescriptor[] metadata;
		
		private DocDACDocumenti documento;
		
		private RepDACDocument repDocument;

		
		/**
		 * No argument is checked, so any of the four can be null.
		 */
		public Params(AutCFGUserSession session, 
				RepDACMetadataClassDescriptor[] metadata, DocDACDocumenti documento, RepDACDocument repDocument) {
			this.session = session;
			this.metadata = metadata;
			this.documento = documento;
			this.repDocument = repDocument;
		}

		protected Params setSession(AutCFGUserSession session) {
			this.session = session;
			return this;
		}

		public AutCFGUserSession getSession() {
			return session;
		}

		protected Params setMetadata(RepDACMetadataClassDescriptor[] metadata) {
			this.metadata = metadata;
			return this;
		}

		public RepDACMetadataClassDescriptor[] getMetadata() {
			return metadata;
		}

		protected Params setDocumento(DocDACDocumenti documento) {
			this.documento = documento;
			return this;
		}

		public DocDACDocumenti getDocumento() {
			return documento;
		}

		protected Params setRepDocument(RepDACDocument repDocument) {
			this.repDocument = repDocument;
			return this;
		}

		public RepDACDocument getRepDocument() {
			return repDocument;
		}
		
	}
	
}
