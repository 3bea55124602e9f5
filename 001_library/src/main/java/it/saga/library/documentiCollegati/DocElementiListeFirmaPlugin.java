/*
 * Runs around a signature for each list element picked by the params index: beforeSign chooses the
 * document to sign and afterSign stores the signed result on the element and saves it. Both
 * methods read the shared elementiLista array, so they must be called with the same index for the
 * same element. Before signing, an optional prepare plugin is loaded by class name and may replace
 * the document. When PDF conversion is on and the signature type is not XAdES, the document is
 * then converted, possibly into a clear copy plus an omissis copy. The omissis copy rides on the
 * element inside a ServerSideAgent, whose beforeSave hook stores it.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.digitalsignature.DsgCertificate;
import it.saga.library.digitalsignature.DsgFirmaPlugin;
import it.saga.library.digitalsignature.DsgSignatureType;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.DocPersistenceServerSideAgent;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.DocWordProcessorException;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocElementoListaPlugin;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.io.Serializable;
import java.rmi.RemoteException;

public class DocElementiListeFirmaPlugin extends DsgFirmaPlugin {
	private static final Log log = Log.getLog(DocElementiListeFirmaPlugin.class);
	/**
	 * Indexed directly by params.getIndex() without a bounds check, so an out-of-range index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private DocDACElementiListe[] elementiLista;
	/**
	 * Off by default; turn it on with setPdfConvert or the chaining pdfConvert method.
	 */
	private boolean pdfConvert = false;
	
	public DocElementiListeFirmaPlugin(DocDACElementiListe[] elementiLista) {
		this.elementiLista = elementiLista;
	}
	@Override
	public DsgFirmaPlugin.Result beforeSign(DsgFirmaPlugin.Params params) throws SagaException {
		int index = params.getIndex();
		BsfFRMBaseInternalFrame parent = params.getParent();
		AutCFGUserSession session = params.getSession();
		RepDACDocument doc = params.getRepDocument();
		DsgCertificate certificate = params.getCertificate();
		// Stays null unless the prepare plugin returns a document or a PDF conversion runs, so the
		// Result then carries no replacement document.
		RepDACDocument docToSign = null;
		
		DocDACElementiListe eleLista = elementiLista[index];
		String pluginClassName = eleLista.getPlugin();
		// A null or blank plugin name skips the plugin step entirely.
		if (pluginClassName != null && !"".equals(pluginClassName.trim())) {
			if(log.isTraceEnabled()) log.trace("- plugin: " + pluginClassName);
			try {
				Class pluginClass = Class.forName(pluginClassName);
				// A class that does not implement Prepare is loaded but silently ignored.
				if(DocElementoListaPlugin.Prepare.class.isAssignableFrom(pluginClass)){
					// Needs an accessible no-argument constructor; reflection failures are
					// rethrown as SagaException below.
					DocElementoListaPlugin.Prepare plugin = (DocElementoListaPlugin.Prepare)pluginClass.newInstance();
					DocElementoListaPlugin.Result result = plugin.elementoListaPrepare(new DocElementoListaPlugin.Params(session,eleLista,certificate));
					// The prepared document replaces doc, so it is also the input to the PDF step
					// below.
					if(result!=null && result.getRepDocument()!=null){
						doc = result.getRepDocument();
						docToSign = doc;
					}
					// The instance is stored on the element only when it also implements
					// DocElementoListaPlugin.
					if(plugin instanceof DocElementoListaPlugin)
						eleLista.setPluginInstance((DocElementoListaPlugin) plugin);
				}
			} catch (IllegalAccessException ex) {
				throw MsgUtils.toSagaException(ex);
			} catch (InstantiationException ex) {
				throw MsgUtils.toSagaException(ex);
			} catch (ClassNotFoundException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}
		
		if(pdfConvert && !DsgSignatureType.XAdES.equals(params.getSignatureType())){
			RepDACDocument docPdf = null;
			// Names are compared in lower case, so "Report.PDF" is skipped, while "Report.DOCX" is
			// converted if DocUtils considers it convertible.
			if(!doc.getDocumentName().toLowerCase().endsWith(".pdf") && DocUtils.isConvertibleToPDF(doc.getDocumentName().toLowerCase())){
				
				// The omissis path needs an element, class or action on the list element, and
				// omissis must be active.
				if((eleLista.getElemento()!=null 
						|| eleLista.getDocCollegatiClass()!=null
						|| eleLista.getDocCollegatiAction()!=null)
						&& DocPermessi.isActiveOmissis()){
					try {
						DocDACCollegatiDetails det = DocService.getBLGFlows().readDocCollegatiDetailElementoLista(session, eleLista);
						if(det!=null && det.isOmissis()){
							try {
								DocDACCollegatiDetails[] detsPdf = DocUtils.convertToPDFwithOmissis(parent,det);
								if(detsPdf!=null){
									// The first entry is the clear copy, which is the one signed;
									// a second entry, if present, is the omissis copy.
									DocDACCollegatiDetails detailChiaro = detsPdf[0];
									DocDACCollegatiDetails detailOmissis = null;
									if(detsPdf.length>1){
										detailOmissis = detsPdf[1];
									}
									docPdf = detailChiaro.getRepDocument();
									if(detailOmissis!=null){
										// the omissis copy is saved server side together with the list element
										detailOmissis.setDetailRelazione(det);
										detailOmissis.setDocCollegati(det.getDocCollegati());
										detailOmissis.setOrdine(det.getOrdine());
										// The omissis detail copies its relation, docCollegati and
										// order from the original detail before being handed to
										// the element through the agent.
										eleLista.setServerSideAgent(new ServerSideAgent(detailOmissis));
									}
								}
							} catch (DocWordProcessorException ex) {
								throw MsgUtils.toSagaException(ex);
							}
						}
					} catch (RemoteException ex) {
						throw MsgUtils.toSagaException(ex);
					}
				}
				// Fallback when the omissis path did not run or produced no clear copy.
				if(docPdf==null){
					//Converto il documento PDF
					if(log.isDebugEnabled()) log.debug("conversione in PDF di: " + doc.getDocumentName());
					// With a session the conversion runs server side; otherwise it runs on the
					// client through the parent frame.
					if(session!=null)
						docPdf = DocUtils.convertToPDFServerSide(session, doc);
					else
						docPdf = DocUtils.convertToPDF(parent,doc);
				}
				docToSign = docPdf;
			}
		}
		return new DsgFirmaPlugin.Result(docToSign);
	}

	@Override
	public DsgFirmaPlugin.Result afterSign(DsgFirmaPlugin.Params params) throws SagaException {
		params.getParent();
		RepDACDocument signedDoc = params.getRepDocument();
		AutCFGUserSession session = params.getSession();
		int index = params.getIndex();
		DocDACElementiListe el = elementiLista[index];
		// The element's input document loses its content; the signed document becomes its output,
		// and the element is flagged completed, with its action and notification enabled.
		el.getRepDocument().setContent(null);
		el.setRepDocumentOut(signedDoc);
		el.setFlgCompletato(Boolean.TRUE);
		el.setDoDocCollegatiAction(true);
		el.setNotifyESB(true);
		// Falls back to the client's current user session when params carry none.
		if(session==null) session = AutCFGClientSession.getUserSession();
		if(log.isTraceEnabled()){
			log.trace("salvo l'elemento lista id="+el.getPkid()+", " + el);
		}
		el = DocService.Liste.saveElementoLista(session, el);

		// The signed document's content is cleared only after the save has run.
		signedDoc.setContent(null);
		
		return new DsgFirmaPlugin.Result();
	}

	public void setPdfConvert(boolean pdfConvert) {
		this.pdfConvert = pdfConvert;
	}
	public boolean isPdfConvert() {
		return pdfConvert;
	}
	/**
	 * Chaining form, e.g. new DocElementiListeFirmaPlugin(els).pdfConvert(true).
	 */
	public DocElementiListeFirmaPlugin pdfConvert(boolean pdfConvert){
		setPdfConvert(pdfConvert);
		return this;
	}

	public static class ServerSideAgent implements Serializable, DocPersistenceServerSideAgent {
		private DocDACCollegatiDetails detail;
		public ServerSideAgent(DocDACCollegatiDetails detail) {
			this.detail = detail;
		}

		@Override
		public void beforeSave(DocPersistenceServerSideAgent.Params params) throws SagaException {
			if(log.isTraceEnabled()) log.trace("beforeSave: " + params.getDac());
			if(detail!=null){
				try {
					if(log.isTraceEnabled()) log.trace("salvo il dettaglio passato dal plugin: " + detail);
					// The saved detail replaces the field, so a repeated beforeSave saves the
					// returned instance again.
					detail = DocService.getBLGDetails().save(params.getSession(), detail);
				} catch (RemoteException ex) {
					throw MsgUtils.toSagaException(ex);
				}
			}
		}

		@Override
		public void afterSave(DocPersistenceServerSideAgent.Params params) throws SagaException {
			// After save and both delete hooks only trace, with no persistence work.
			if(log.isTraceEnabled()) log.trace("afterSave: " + params.getDac() + " - pkid=" + params.getDac().getPkid());
		}

		@Override
		public void beforeDelete(DocPersistenceServerSideAgent.Params params) throws SagaException {
			if(log.isTraceEnabled()) log.trace("beforeDelete: " + params.getDac());
		}

		@Override
		public void afterDelete(DocPersistenceServerSideAgent.Params params) throws SagaException {
			if(log.isTraceEnabled()) log.trace("afterDelete: " + params.getDac());
		}
		
	}
	
}
