/*
 * Files dropped linked documents into a folder (DocDACFascicoli). addDetails lets an optional
 * interceptor replace the incoming details and keeps existing documentary elements as they are. It
 * merges all dropped repository documents into one new document built from the template provider.
 * Each document is then attached to the folder with the folder's classification and saved, or its
 * detail form is opened when validation fails. getDetails reads the documents already in the
 * folder so the listener can reject duplicates. The constructor used decides whether the
 * interceptor or the template provider is set, and the other stays null.
 */
package it.saga.library.documentiCollegati.dnd;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.documentiCollegati.interceptor.DocTemplateProvider;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDocumentiRicercaFiltriContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.awt.dnd.DropTargetDragEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Oggetto che abilita il DropTarget per un fascicolo.
 */
public class DocFascicoloDropTargetHost implements DocCollegatiDropTargetHost {
	private BsfFRMBaseInternalFrame parent;
	private DocDACFascicoli fascicolo;
	private DocTemplateProvider templateProvider;
	private DocCollegatiInterceptor interceptor;

	public DocFascicoloDropTargetHost(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo, DocTemplateProvider templateProvider) {
		this.parent = parent;
		this.fascicolo = fascicolo;
		this.templateProvider = templateProvider;
	}

	public DocFascicoloDropTargetHost(BsfFRMBaseInternalFrame parent, DocDACFascicoli fascicolo, DocCollegatiInterceptor interceptor) {
		this.parent = parent;
		this.fascicolo = fascicolo;
		this.interceptor = interceptor;
	}

	@Override
	public boolean acceptDrag(DropTargetDragEvent e) {
		// Drags are accepted when built with an interceptor or with a template provider.
		return interceptor != null || templateProvider != null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void addDetails(DocDACCollegatiDetails[] details) throws SagaException {
		if (fascicolo == null)
			return;

		// The interceptor sees the details as an INSERT. Its result replaces them only when it
		// returns non-null details; otherwise the originals go on.
		if (interceptor != null) {
			DocCollegatiInterceptor.Result result = interceptor.collegatiActionInterceptor(new DocCollegatiInterceptor.Params(parent,
					DocCollegatiInterceptor.Action.INSERT, details));
			if (result != null) {
				DocDACCollegatiDetails[] dd = result.getDetails();
				if (dd != null)
					details = dd;
			}
		}

		if (details == null || details.length == 0)
			return;

		List documenti = new ArrayList();
		List<RepDACDocument> repDocs = new ArrayList<RepDACDocument>();
		// Details of neither kind are skipped.
		for (int i = 0; i < details.length; i++) {
			if (details[i].isTipoElementoDocumentale())
				documenti.add(details[i].getElementoDocumentale());
			else if (details[i].isTipoDocumento())
				repDocs.add(details[i].getRepDocument());
		}

		// All repository documents become a single document. For example, two dropped files and
		// one existing element give two documents to file. Without a template provider (the
		// interceptor constructor), toElementoDocumentale returns null and the files are not
		// filed.
		if (repDocs.size() > 0) {
			DocDACDocumenti doc = toElementoDocumentale(repDocs);
			if (doc != null)
				documenti.add(doc);
		}

		// Counts only documents actually saved. The parent is refreshed just when something was
		// added and it is a DocDocumentiRicercaFiltriContainer.
		int added = 0;
		for (int i = 0; i < documenti.size(); i++) {
			DocDACDocumenti doc = putIntoFasciolo((DocDACDocumenti) documenti.get(i));
			if (doc != null)
				added++;
		}

		if (added > 0 && (parent instanceof DocDocumentiRicercaFiltriContainer))
			((DocDocumentiRicercaFiltriContainer) parent).refresh();
	}

	private DocDACDocumenti toElementoDocumentale(List<RepDACDocument> files) throws SagaException {
		if (templateProvider != null) {
			return DocTemplateProvider.buildDocumentFromTemplate(parent, templateProvider, files);
		}
		return null;
	}

	/**
	 * Returns the saved document or null. A proxy classification is reloaded by primary key before
	 * being copied to the document. With new validation errors, the messages are cleared and the
	 * detail form opens, closing on save; a result without a primary key means the user did not
	 * save. Otherwise the document is saved directly, and null is returned when checkForErrors
	 * reports errors.
	 */
	private DocDACDocumenti putIntoFasciolo(DocDACDocumenti doc) {
		doc.setFascicolo(fascicolo);

		ProDACTitolario titolarioFasc = fascicolo.getTitolario();
		if (CdtUtils.isProxy(titolarioFasc))
			titolarioFasc = ProDACTitolario.readClassificazione(titolarioFasc.getPkid());
		if (titolarioFasc != null)
			doc.setTitolario(titolarioFasc);

		doc.validate();
		if (doc.getMessages().existsNewError()) {
			doc.getMessages().deleteAllMessages();
			doc = (DocDACDocumenti) doc.showDetails(new CtlShowDetailsParams(parent).setCloseOnSaveOrDelete(true).setPersistedDACSelection(false));
			if (doc == null || doc.getPkid() == null)
				return null;
		} else {
			doc = (DocDACDocumenti) doc.save();
			if (doc.checkForErrors(parent))
				return null;
		}

		return doc;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<DocDACCollegatiDetails> getDetails() throws SagaException {
		// Selects only DocDACDocumenti elements related to this folder by containment or link
		// relations, with the folder's primary key as the bound parameter, and wraps each as a
		// detail.
		String query = "select d from DocDACRelazioni r join r.elemento d where r.elementoRelazione = ? and d.class=" + DocDACDocumenti.class.getSimpleName() + " and r.tipo in (" + DocDACRelazioni.TIPO_CONTENIMENTO + ", " + DocDACRelazioni.TIPO_LINK + ")";
		List docs = fascicolo.readCollection(query, new Object[] { fascicolo.getPkid() }).getList();
		List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>(docs.size());
		for (int i = 0; i < docs.size(); i++)
			details.add(new DocDACCollegatiDetails((DocDACElementi) docs.get(i)));
		return details;
	}

	@Override
	public BsfFRMBaseInternalFrame getParentFrame() {
		return parent;
	}

}
