/*
 * Hook for incoming email. It receives the user session and a Params with the message, the
 * received date and the related document. It answers with a Result naming the document to use and
 * the messages to link to it. Both nested classes are Serializable, and their setters return this
 * so calls can be chained.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface DocFlowsEmailIncomingInterceptor {
	
	public Result emailIncomingInterceptor(AutCFGUserSession session, Params params) throws SagaException;
	

	public static class Params implements Serializable {
		
		private MsgDACEmailMessages emailMessage;
		
		/**
		 * The constructor does not set it, so it is null until setDataRicezione is called.
		 */
		private Date dataRicezione;
		
		private DocDACDocumenti documento;

		public Params(MsgDACEmailMessages emailMessage, DocDACDocumenti documento) {
			this.emailMessage = emailMessage;
			this.documento = documento;
		}

		public Params setEmailMessage(MsgDACEmailMessages emailMessage) {
			this.emailMessage = emailMessage;
			return this;
		}

		public MsgDACEmailMessages getEmailMessage() {
			return emailMessage;
		}

		public Params setDocumento(DocDACDocumenti documento) {
			this.documento = documento;
			return this;
		}

		public DocDACDocumenti getDocumento() {
			return documento;
		}

		public Params setDataRicezione(Date dataRicezione) {
			this.dataRicezione = dataRicezione;
			return this;
		}

		public Date getDataRicezione() {
			return dataRicezione;
		}
		
	}
	
	
	public static class Result implements Serializable {
		
		private DocDACDocumenti documento;
		
		/**
		 * Null unless setEmailMessagesToLink is called; there is no empty-list default.
		 */
		private List<MsgDACEmailMessages> emailMessagesToLink;

		/**
		 * Both fields stay null; fill them through the fluent setters.
		 */
		public Result() {};
		
		public Result(DocDACDocumenti documento) {
			this.documento = documento;
		}

		public Result setDocumento(DocDACDocumenti documento) {
			this.documento = documento;
			return this;
		}

		public DocDACDocumenti getDocumento() {
			return documento;
		}

		public Result setEmailMessagesToLink(List<MsgDACEmailMessages> emailMessagesToLink) {
			this.emailMessagesToLink = emailMessagesToLink;
			return this;
		}

		public List<MsgDACEmailMessages> getEmailMessagesToLink() {
			return emailMessagesToLink;
		}

		
		
	}
	
}
