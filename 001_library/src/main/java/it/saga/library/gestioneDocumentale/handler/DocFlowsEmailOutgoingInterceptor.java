package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;

/**
 * Interceptor per l'interpretazione ed elaborazione di un template email
 * seguendo il flusso docFlows.
 */
public interface DocFlowsEmailOutgoingInterceptor {

	/**
	 * Elaborazione del template per generazione email
	 * 
	 * @param p
	 * @return
	 * @throws SagaException
	 */
	Result buildEmailTemplate(Params p) throws SagaException;

	/**
	 * Parametri di elaborazione
	 */
	public static class Params {
		private DocDACElementi elemento;
		private MsgDACEmail email;

		/**
		 * Costruttore con parametri di ingresso: email e documento (o
		 * fascicolo). I parametri sono comunque impostabili nell'istanza.
		 * 
		 * @param elemento
		 * @param email
		 */
		public Params(DocDACElementi elemento, MsgDACEmail email) {
			this.elemento = elemento;
			this.email = email;
		}

		/**
		 * Setters are protected, so outside the package and subclasses the values come only from
		 * the constructor.
		 */
		protected Params setElemento(DocDACElementi elemento) {
			this.elemento = elemento;
			return this;
		}

		public DocDACElementi getElemento() {
			return elemento;
		}

		protected Params setEmail(MsgDACEmail email) {
			this.email = email;
			return this;
		}

		public MsgDACEmail getEmail() {
			return email;
		}
	}

	/**
	 * Risultato di elaborazione
	 */
	public static class Result {
		private MsgDACEmail email;

		public Result(MsgDACEmail email) {
			this.email = email;
		}

		public void setEmail(MsgDACEmail email) {
			this.email = email;
		}

		public MsgDACEmail getEmail() {
			return email;
		}
	}
}
