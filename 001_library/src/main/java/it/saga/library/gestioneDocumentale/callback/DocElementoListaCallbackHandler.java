/*
 * Updates the signature-list applet when a list callback message arrives. Only messages of the
 * list message type whose action is "firma" are handled. Nothing happens when no applet instance
 * exists.
 */
package it.saga.library.gestioneDocumentale.callback;

import it.saga.library.callback.CbkCallbackHandlerAdapter;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.gestioneDocumentale.flows.DocWCNListaFirmaMenuApplet;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

public class DocElementoListaCallbackHandler implements CbkCallbackHandlerAdapter {
	private static final Log log = Log.getLog(DocElementoListaCallbackHandler.class);


	@Override
	public void callback(CbkCallbackMessageAdapter cbkMessage) throws SagaException {
		if (cbkMessage instanceof DocElementoListaCallbackMessage) {
			DocElementoListaCallbackMessage message = (DocElementoListaCallbackMessage) cbkMessage;
			if ("firma".equals(message.getAzione())) {
				DocWCNListaFirmaMenuApplet applet = DocWCNListaFirmaMenuApplet.getInstance();
				if (applet != null) {
					if (log.isTraceEnabled()) {log.trace("e' arrivato un messaggio di callback: delta=" + message.getDelta());}
					// isInsert is true only for a positive delta. For example, delta 3 calls
					// applyDelta(3), while delta 0 or -2 reloads the whole list with refresh.
					if (message.isInsert()) {
						applet.applyDelta(message.getDelta());
					}
					else {
						if (log.isTraceEnabled()) {log.trace("e' arrivato un messaggio di callback -> aggiorno la lista firma");}
						applet.refresh();
					}
				}
			}
		}
		
	}

	

	

}
