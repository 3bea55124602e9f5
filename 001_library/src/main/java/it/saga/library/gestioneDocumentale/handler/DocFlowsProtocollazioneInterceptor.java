/*
 * Declares three hook methods and the holders passed to and returned from them. DocParams carries
 * a document plus either a session or a parent frame, ProtParams carries a protocol record with an
 * optional session, and Result hands a protocol record back from prepareProtocollo.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACProtocollo;

/**
 * Interceptor per intervenire sulle fasi della protocollazione di un documento
 */
public interface DocFlowsProtocollazioneInterceptor {

	/**
	 * consente di intervenire sull'oggetto documento prima della
	 * protocollazione
	 * 
	 * @param params
	 * @throws SagaException
	 */
	public void prepareDocumento(DocParams params) throws SagaException;

	/**
	 * consente di intervenire sull'oggetto protocollo prima della registrazione
	 * 
	 * @param params
	 * @throws SagaException
	 */
	public Result prepareProtocollo(ProtParams params) throws SagaException;

	/**
	 * consente di intervenire sull'oggetto documento dopo protocollo
	 * 
	 * @param params
	 * @throws SagaException
	 */
	public void postProtocollazione(DocParams params) throws SagaException;
	
	/**
	 * Each constructor fills only one of session and parent, so the other stays null unless a
	 * setter is called; callers of getParent or getSession must be ready for null.
	 */
	public static class DocParams {

		private AutCFGUserSession session;

		private BsfFRMBaseInternalFrame parent;

		private DocDACDocumenti documento;

		/**
		 * For callers with a UI frame; session stays null.
		 */
		public DocParams(BsfFRMBaseInternalFrame parent, DocDACDocumenti documento) {
			this.parent = parent;
			this.documento = documento;
		}
		
		/**
		 * For callers without a frame, so getParent returns null.
		 */
		public DocParams(AutCFGUserSession session, DocDACDocumenti documento) {
			this.session = session;
			this.documento = documento;
		}

		/**
		 * The setters are protected, so code outside this package and not extending the holder can
		 * only read it.
		 */
		protected void setDocumento(DocDACDocumenti documento) {
			this.documento = documento;
		}

		public DocDACDocumenti getDocumento() {
			return documento;
		}

		protected void setParent(BsfFRMBaseInternalFrame parent) {
			this.parent = parent;
		}

		public BsfFRMBaseInternalFrame getParent() {
			return parent;
		}
		protected void setSession(AutCFGUserSession session) {
			this.session = session;
		}

		public AutCFGUserSession getSession() {
			return session;
		}
	}
	
	/**
	 * Same pattern as DocParams: the one-argument constructor leaves session null.
	 */
	public static class ProtParams {

		private AutCFGUserSession session;

		private ProDACProtocollo protocollo;

		public ProtParams(ProDACProtocollo protocollo) {
			this.protocollo = protocollo;
		}
		
		public ProtParams(AutCFGUserSession session, ProDACProtocollo protocollo) {
			this.session = session;
			this.protocollo = protocollo;
		}

		protected void setProtocollo(ProDACProtocollo protocollo) {
			this.protocollo = protocollo;
		}

		public ProDACProtocollo getProtocollo() {
			return protocollo;
		}

		protected void setSession(AutCFGUserSession session) {
			this.session = session;
		}

		public AutCFGUserSession getSession() {
			return session;
		}
	}
	
	/**
	 * The no-argument constructor leaves protocollo null; unlike the holders' setters,
	 * setProtocollo here is public.
	 */
	public static class Result {

		private ProDACProtocollo protocollo;

		public Result() {
		}

		public Result(ProDACProtocollo protocollo) {
			this.protocollo = protocollo;
		}

		public void setProtocollo(ProDACProtocollo protocollo) {
			this.protocollo = protocollo;
		}

		public ProDACProtocollo getProtocollo() {
			return protocollo;
		}
	}

}
