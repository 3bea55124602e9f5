/*
 * A sample handler that acts as its own factory and implements the email and protocol hooks,
 * logging each call to standard output. The email hook fixes the subject and keeps only
 * attachments that DocImages.isFatturaElettronica accepts. The protocol hooks drop linked .doc
 * details before registration, add a note naming the handler to the protocol, and report the short
 * protocol description afterwards.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.baseForms.BsfMsg;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmail;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACProtocollo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler di prova che implementa gli interceptor di email e protocollazione
 */
public class DocFlowsTestHandler implements Serializable,
		DocFlowsHandlerInstanceProvider,
		DocFlowsEmailOutgoingInterceptor, DocFlowsProtocollazioneInterceptor {

	/**
	 * Set only by the one-argument constructor; null when built through the no-argument one.
	 */
	private DocDACDocumenti doc;

	public DocFlowsTestHandler() {
		super();
	}

	public DocFlowsTestHandler(DocDACDocumenti doc) {
		this();
		this.doc = doc;
	}

	/**
	 * DocFlowsHandlerInstanceProvider
	 */
	@Override
	public Object getHandlerInstance(
			DocFlowsHandlerInstanceProvider.Params params) {
		System.out.println("DocFlowsHandlerInstanceProvider - getHandlerInstance");
		// Each call returns a new handler bound to the params' document instead of this instance.
		return new DocFlowsTestHandler(params.getDocumento());
	}

	/**
	 * DocFlowsEmailOutgoingInterceptor
	 */
	@Override
	public DocFlowsEmailOutgoingInterceptor.Result buildEmailTemplate(
			DocFlowsEmailOutgoingInterceptor.Params params) {
		System.out.println("DocFlowsEmailOutgoingInterceptor - buildEmailTemplate");
		// The email is changed in place and the same object goes back inside the Result.
		MsgDACEmail email = params.getEmail();
		email.setSubject("Oggetto fisso impostato dall'handler");
		
		// configuro la mail per accettare solo certi allegati
		RepDACDocument[] attachs = email.getAttachments();
		List attachaments = new ArrayList();
		// With a null attachment array only the subject changes.
		if(attachs != null) {
			for (int i = 0; i < attachs.length; i++) {
				RepDACDocument attach = attachs[i];
				System.out.println("- allegato #" + i + ": " + attach.getDocumentName());
				// Example: with attachments A and B where only B passes isFatturaElettronica, A is
				// logged as discarded and the email ends up with just B.
				if(!DocImages.isFatturaElettronica(attach.getDocumentName())) {
					System.out.println("scarto l'allegato: " + attach.getDocumentName());
				} else {
					attachaments.add(attach);
				}
				
			}
			// The array is replaced even when every attachment passes; if none pass, the email
			// gets an empty array rather than null.
			attachs = (RepDACDocument[]) attachaments.toArray(new RepDACDocument[attachaments.size()]);
			email.setAttachments(attachs);
		}
		
		return new DocFlowsEmailOutgoingInterceptor.Result(email);
	}

	/**
	 * DocFlowsProtocollazioneInterceptor
	 */
	@Override
	public void prepareDocumento(DocFlowsProtocollazioneInterceptor.DocParams params)
			throws SagaException {
		System.out.println("prepareDocumento: document id=" + params.getDocumento().getPkid());
		DocDACCollegatiMaster master = DocUtils.getDocMaster(params.getDocumento());
		if(master != null) {
			List<DocDACCollegatiDetails> details = master.getDetails();
			if(details != null) {
				// Walks backwards so remove(i) only shifts entries already visited; a forward walk
				// would skip the entry after each removal.
				for (int i = details.size() - 1; i >= 0; i--) {
					DocDACCollegatiDetails det = details.get(i);
					// Matches a lowercase .doc suffix only, so names ending in .docx or .DOC are
					// kept.
					if(det.isTipoDocumento() && det.getRepDocument().getDocumentName().endsWith(".doc")) {
						System.out.println("rimuovo il dettaglio: " + det);
						details.remove(i);
					}
				}
			}
			
		}
	}

	@Override
	public DocFlowsProtocollazioneInterceptor.Result prepareProtocollo(
			DocFlowsProtocollazioneInterceptor.ProtParams params) throws SagaException {
		System.out.println("prepareProtocollo: ");
		ProDACProtocollo prot = params.getProtocollo();
		// Adds a note naming the runtime class and returns the same protocol object in the Result.
		prot.addNote("post processed by protocollazione interceptor: " + this.getClass().getName());
		return new DocFlowsProtocollazioneInterceptor.Result(prot);
	}

	@Override
	public void postProtocollazione(DocFlowsProtocollazioneInterceptor.DocParams params)
			throws SagaException {
		System.out.println("postProtocollazione: " + params.getDocumento().getProtocollo().getDesProtocolloBreve());
		// getParent is null when the params came from the session constructor.
		BsfMsg.info(params.getParent(), "Protocollo registrato: " + params.getDocumento().getProtocollo().getDesProtocolloBreve());
	}

}
