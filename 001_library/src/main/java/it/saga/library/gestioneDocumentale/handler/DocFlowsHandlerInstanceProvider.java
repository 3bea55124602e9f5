/*
 * Contract for factories that build a handler object for a document element. The caller passes
 * Params with the element and, optionally, the user session. The typed getters let implementations
 * pick out the document or the fascicolo without casting.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.messages.SagaException;

public interface DocFlowsHandlerInstanceProvider {
	
	public Object getHandlerInstance(Params params) throws SagaException;
	
	public static class Params {
		
		private AutCFGUserSession session;
		
		private DocDACElementi elemento;

		
		/**
		 * The session stays null with this constructor.
		 */
		public Params(DocDACElementi elemento) {
			this.elemento = elemento;
		}
		
		public Params(AutCFGUserSession session, DocDACElementi elemento) {
			this.session = session;
			this.elemento = elemento;
		}
		
		public DocDACElementi getElemento() {
			return elemento;
		}

		/**
		 * Returns null when the element is null or of another type; getFascicolo below follows the
		 * same rule.
		 */
		public DocDACDocumenti getDocumento() {
			if(elemento instanceof DocDACDocumenti)
				return (DocDACDocumenti)elemento;
			return null;
		}

		public DocDACFascicoli getFascicolo() {
			if(elemento instanceof DocDACFascicoli)
				return (DocDACFascicoli)elemento;
			return null;
		}

		public AutCFGUserSession getSession() {
			return session;
		}
		
	}
}
