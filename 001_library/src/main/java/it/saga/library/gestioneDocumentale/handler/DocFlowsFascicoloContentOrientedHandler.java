/*
 * Handler bound to a fascicolo that plays four roles. It creates handler instances per fascicolo,
 * opens the fascicolo's documents form, intercepts actions on linked documents, and lists
 * templates through an optional DocTemplateProvider. In collegatiActionInterceptor, document
 * elements go through processElementoDocumentale, while plain repository documents are collected
 * and attached to a new document built from a template the user chooses. When no details are
 * passed, that new document is opened in its own edit form. The shared templateProvider controls
 * the interceptor: when it is null, the interceptor does nothing and getTemplates returns null.
 * Subclasses customise the flow by overriding the protected hooks.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsInterface;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.interceptor.DocCollegatiInterceptor;
import it.saga.library.documentiCollegati.interceptor.DocTemplateProvider;
import it.saga.library.documentiCollegati.interceptor.DocTemplateProviderInterface;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumentiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocWCNGridDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Se il fascicolo non ha pkid non viene aperto il frame, ma viene restituito soltanto null
 */
public class DocFlowsFascicoloContentOrientedHandler implements Serializable,
															DocFlowsHandlerInstanceProvider,
															CtlShowDetailsInterface,
															DocCollegatiInterceptor, DocTemplateProviderInterface {

	private static final Log log = Log.getLog(DocFlowsFascicoloContentOrientedHandler.class);
	
	private DocDACFascicoli fascicolo;
	
	/**
	 * Optional and set only through the setter. While it is null, no template document is ever
	 * built.
	 */
	private DocTemplateProvider templateProvider;

	public DocTemplateProvider getTemplateProvider() {
		return templateProvider;
	}

	public void setTemplateProvider(DocTemplateProvider templateProvider) {
		this.templateProvider = templateProvider;
	}

	/**
	 * Leaves fascicolo null; the instance can still act as a factory through getHandlerInstance.
	 */
	public DocFlowsFascicoloContentOrientedHandler() { }
	
	public DocFlowsFascicoloContentOrientedHandler(DocDACFascicoli docDACFascicoli) {
		this.fascicolo = docDACFascicoli;
	}
	
	public DocDACFascicoli getFascicolo() {
		return fascicolo;
	}
	
	/**
	 * DocFlowsHandlerInstanceProvider getHandlerInstance
	 */
	@Override
	public Object getHandlerInstance(DocFlowsHandlerInstanceProvider.Params params) {
		System.out.println("DocFlowsHandlerInstanceProvider - getHandlerInstance" );
		return new DocFlowsFascicoloContentOrientedHandler(params.getFascicolo());
	}
	
	/**
	 * CtlShowDetailsInterface show
	 */
	@Override
	public CdtDACPkBaseClass showDetails(CtlShowDetailsParams params) {
		// A fascicolo not yet stored (pkid null) opens no form and gives null.
		if( fascicolo.getPkid() == null ) {
			return null;
		}
		DocFRMDocumentiFascicolo frm = getHandlerFrame(params);
		BsfFRMBaseInternalFrame parent = params.getParentFrame();
		// The modal flag picks between openModal and openForm. The same fascicolo is returned
		// either way, not a value read back from the form.
		if( params.isModal() ) {
			parent.openModal(frm);
		} else  {
			parent.openForm(frm);
		}
		return fascicolo;
	}
	
	/**
	 * Hook whose default of null is passed to the form constructor as its grid panel; subclasses
	 * override it to supply a panel.
	 */
	protected DocWCNGridDocumenti getGridDocumentiPanel() {
		return null;
	}
	
	protected DocFRMDocumentiFascicolo getHandlerFrame(CtlShowDetailsParams params) {
		// The appPrefix user parameter is cast to String, so it arrives as null when the caller
		// did not set it.
		DocFRMDocumentiFascicolo frm = 
			new DocFRMDocumentiFascicolo(fascicolo, 
										(String)params.getUserParam("appPrefix"), 
										 getGridDocumentiPanel());
		frm.setReadOnly( params.isReadOnly() );
		return frm;
	}
	
	@Override
	public DocCollegatiInterceptor.Result collegatiActionInterceptor(DocCollegatiInterceptor.Params params) throws SagaException {
		// Without a template provider the details are not examined at all, and an empty Result
		// comes back.
		if( templateProvider == null ) {
			return new DocCollegatiInterceptor.Result();
		}
		BsfFRMBaseInternalFrame parent = params.getParent();
		DocDACCollegatiDetails[] details = params.getDetails();
		List<DocDACCollegatiDetails> detailsResult = new ArrayList<DocDACCollegatiDetails>();
		List<RepDACDocument> repDocs = new ArrayList<RepDACDocument>();
		// A document element survives only when processElementoDocumentale returns non-null, and
		// the returned document replaces the original in its detail. Plain repository documents
		// are only collected here.
		if( details != null ) {
			for (int i=0; i<details.length; i++ ) {
				if( details[i].isTipoElementoDocumentale() ) {
					DocDACDocumenti documento = 
							processElementoDocumentale(parent, params.getAction(), 
													(DocDACDocumenti)details[i].getElementoDocumentale());
					if( documento != null ) {
						details[i].setElementoDocumentale(documento);
						detailsResult.add(details[i]);
					}
				} else if( details[i].isTipoDocumento() ) {
					repDocs.add( details[i].getRepDocument() );
				}
			}
		}
		
		// A template document is built only when there is at least one repository document, or
		// when details is null. For example, two document elements and no repository documents
		// build nothing, while a null details array always starts the template chooser.
		if( (repDocs.size() > 0) || (details == null) ) {
					
			DocDACDocumenti doc = buildDocumentFromTemplate(parent, templateProvider, repDocs);
			if( doc != null ) {
				// This branch runs only in the null-details case. The new document is customised,
				// bound to this fascicolo and opened for editing. If the user cancels, the Result
				// is a veto, and any elements collected so far are dropped.
				if( repDocs.size() == 0 ) {
					//ElementoDocumentale personalizzato in base al progetto
					doc = processElementoDocumentale(parent, params.getAction(), doc); 
					doc.setFascicolo(this.fascicolo);		
					
					// The new document is not taken from a persisted selection, opens in edit mode
					// and closes on save. The fascicolo travels to the detail form as the user
					// parameter fascicolo.
					CtlShowDetailsParams psdp = new CtlShowDetailsParams(parent);
					psdp.setPersistedDACSelection(false);				
					psdp.setEditMode(true); 
					psdp.setCloseOnSaveOrDelete(true);					
					psdp.setUserParam("fascicolo",this.fascicolo);
					
					doc = (DocDACDocumenti)doc.showDetails( psdp );									
					if( doc == null ) {
						// cancel sull'apertura del dettaglio documento
						return new DocCollegatiInterceptor.Result().veto();
					} 	
				}				
				// When repository documents were collected, the new document is added as it is,
				// without being shown.
				detailsResult.add( new DocDACCollegatiDetails(doc));
			}	
		}
		
		// A Result carries details only when at least one of them survived; otherwise it is empty.
		if( detailsResult.size() > 0) {
			DocDACCollegatiDetails[] dd = 
					detailsResult.toArray(new DocDACCollegatiDetails[detailsResult.size()]);
			return new DocCollegatiInterceptor.Result(dd);
		}
		return new DocCollegatiInterceptor.Result();
	}
	
	/**
	 * Override point; by default it delegates to DocTemplateProvider.chooseTemplate, which
	 * receives the parent frame.
	 */
	protected DocDACTemplate chooseTemplate(BsfFRMBaseInternalFrame parent, DocTemplateProvider templateProvider) throws SagaException {
		// visualizzare chooser tipo template gruppo di template per fascicolo connesso
		return DocTemplateProvider.chooseTemplate(parent, templateProvider);
	}
	
	/**
	 * Returns null when no template is chosen. Origine is set to "E" only when the built document
	 * has none. Each repository document is wrapped in a detail marked as created and added to the
	 * document's existing or new master. RemoteException is turned into SagaException.
	 */
	protected DocDACDocumenti buildDocumentFromTemplate(BsfFRMBaseInternalFrame parent, DocTemplateProvider templateProvider, List<RepDACDocument> docs) throws SagaException {
		try {
			DocDACTemplate tmplSelected = chooseTemplate(parent, templateProvider);
			if( tmplSelected == null ) {
				return null;
			}
			// costruzione del documento dal template selezionato
			DocDACDocumenti elDoc = DocService.getBLGFlows().buildDocumentFromTemplate(AutCFGClientSession.getUserSession(), tmplSelected);
            if (elDoc.getOrigine() == null)
                elDoc.setOrigine("E");
			elDoc.setCreated();
			
			
			// applicazione documenti collegati
			if(docs != null && docs.size() > 0) {
				DocDACCollegatiMaster elDocMaster = DocUtils.getDocMasterOrCreateNew(elDoc);
				for (int i=0;i<docs.size();i++) {
					 DocDACCollegatiDetails det = new DocDACCollegatiDetails(docs.get(i));
					 det.setCreated();
					 elDocMaster.addDetail(det);
				}
				elDoc.setDocCollegati( elDocMaster );
			}
			return elDoc;
		} catch (RemoteException ex) {
			throw MsgUtils.toSagaException(ex);
		}
	}
		
	/**
	 * Il metodo è un interceptor che permette 
	 * la personalizzazione del DAC di riferimento.
	 * Quando si progetta un flusso per ogni istanza della classe
	 * DocFlowsFascicoloContentOrientedHandler
	 * è possibile personalizzare, attraverso un override
	 * il DAC del 'caso d'uso' che in questo caso sarà di tipo DocDACDocumenti
	 * 
	 * @param parent
	 * @param action
	 * @param documento
	 * @return L'elemento documentale da creare
	 * @throws SagaException
	 */
	protected DocDACDocumenti processElementoDocumentale(BsfFRMBaseInternalFrame parent, 
		DocCollegatiInterceptor.Action action, DocDACDocumenti documento) throws SagaException {
		// The default returns the document unchanged. In the details loop, an override that
		// returns null drops that element from the Result.
		if(log.isTraceEnabled()) log.trace("processElementoDocumentale invoked");
		return documento;
	}
	
	@Override
	public List<DocDACTemplate> getTemplates() throws SagaException {
		// Delegates to the provider; without one, the result is null rather than an empty list.
		if( templateProvider != null ) {
			return templateProvider.getTemplates();
		} else {
			return null;
		}
	}
}
