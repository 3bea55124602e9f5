package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfWCNBasePanel;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlWCNCheckBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.annotation.CtlAccessibility;
import it.saga.library.controls.grid.CtlWCNAidedGridScroller;
import it.saga.library.controls.grid.CtlWCNGrid;
import it.saga.library.digitalsignature.DsgFRMFirma;
import it.saga.library.digitalsignature.DsgFirmaParams;
import it.saga.library.documentiCollegati.DocCollegatiFileExporter;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.dnd.DocCollegatiDropTargetHost;
import it.saga.library.documentiCollegati.stampa_copia.DocFRMStampaCopia;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocFlowsElementoDocumentaleProvider;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.organigramma.OrgImages;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

@CtlAccessibility
public class DocWCNDocumentiCollegati extends BsfWCNBasePanel implements DocDocumentClosed, DragGestureListener, DragSourceListener,
							DocCollegatiDropTargetHost {
	
	private final static Log log = Log.getLog(DocWCNDocumentiCollegati.class);
	
	private CdtDACPkBaseClass baseDac;
	
	transient private DocCollegatiInfo docInfo;
	
	private boolean disableDeleteConfirm = false;
	
	private CtlWCNAidedGridScroller gridAllegati = new CtlWCNAidedGridScroller(new CtlWCNLabel("Allegati"));
	
	private boolean showTotDocumentsSize = false;
	private boolean appendDocumentSizeToLastStatusMessage = false;
	
	/**
	 * Returns true when the export runs, even if no file was written. It returns false when the
	 * user cancels, when there are no rows, or when the folder cannot be created. A custom
	 * exporter named in docInfo is used when it can be loaded; otherwise the default export below
	 * runs.
	 */
	public boolean exportToFileSystem() {
		BsfFRMBaseInternalFrame parent = getParentForm();
		try {
			CtlWCNGrid griglia = getGrid();
			
			List<DocDACCollegatiDetails> details = griglia.getRows();
			if (details == null || details.size() == 0)
				return false;
			
			DocFRMCollegatiChooser frmc = new DocFRMCollegatiChooser(details);
			frmc.selectAllRows(true);
			frmc.setTitle("Selezionare i documenti da esportare su file system");
			frmc.setHeaderMessage("ESPORTAZIONE SU FILE SYSTEM: i documenti selezionati verranno esportati sul file system");
			frmc.setSize(566, 187);
			
			frmc.centerOnFrame(parent);
			parent.openModal(frmc);
			details = frmc.getSelectedAttachments();
			if (details == null || details.size() == 0)
				return false;
			
			File exportDir = CmnUtils.chooseDirectoryToSave(parent, null, "Selezionare la cartella di destinazione");
			if (exportDir == null)
				return false;
			
			if (!exportDir.exists()) {
				boolean ok = BsfMsg.conferma(parent, "La cartella '"+exportDir+"' non esiste.\n\nDesideri crearla ora?");
				if (!ok)
					return false;
				if (!exportDir.mkdirs()) {
					parent.setStatusMessage("Creazione cartella '"+exportDir+"' fallita.");
					return false;
				}
			}
			
			setWaitCursor(true);
			parent.setStatusMessage("Estrazione in corso...");
			
			DocCollegatiFileExporter fileExporter = null;
			if (docInfo != null && docInfo.getFileExporter() != null) {
				try {
					// The exporter is loaded by class name through reflection. If the class is
					// missing, cannot be created, or is of the wrong type, the error is logged and
					// the default exporter is used, so the export does not fail.
					Class cls = Class.forName(docInfo.getFileExporter());
					if (DocCollegatiFileExporter.class.isAssignableFrom(cls)) {
						fileExporter = (DocCollegatiFileExporter) cls.newInstance();
					}
					else
						log.error("Il file exporter specificato non implementa l'interfaccia DocCollegatiFileExporter, errore di programmazione: " + docInfo.getFileExporter() + " uso l'exporter di default");
				}
				catch (java.lang.IllegalAccessException iae) {
					log.error("Impossibile istanziare il file exporter, errore di programmazione: " + docInfo.getFileExporter() + " uso l'exporter di default");
					iae.printStackTrace();
				}
				catch (java.lang.InstantiationException ie) {
					log.error("Impossibile istanziare il file exporter, errore di programmazione: " + docInfo.getFileExporter() + " uso l'exporter di default");
					ie.printStackTrace();
				}
				catch (java.lang.ClassNotFoundException cnfe) {
					log.error("Impossibile istanziare il file exporter, errore di programmazione: " + docInfo.getFileExporter() + " uso l'exporter di default");
					cnfe.printStackTrace();
				}
			}
			
			if (fileExporter != null) {
				if (log.isTraceEnabled())
					log.trace("Lancio l'esportazione usando il file exporter: " + docInfo.getFileExporter());
				DocCollegatiFileExporter.ExporterParams expParams = new DocCollegatiFileExporter.ExporterParams()
											.setSession(AutCFGClientSession.getUserSession())
											.setExportDir(exportDir)
											.setRows(details)
											.setParent(parent)
											.setDocInfo(docInfo)
											.setBaseDac(baseDac);
				DocCollegatiFileExporter.ExporterResult exported = fileExporter.exportFiles(expParams);
				if (!exported.isExportCompleted()) {
					parent.setStatusMessage("Estrazione fallita!");
					BsfMsg.warn(parent, "Estrazione fallita!"
										+ (exported.getMessage()!=null ? "\n"+exported.getMessage() : ""));
					return false;
				}
				else {
					parent.setStatusMessage("Estrazione completata.");
					BsfMsg.info(parent, "Estrazione terminata con successo!"
										+ (exported.getMessage()!=null ? "\n"+exported.getMessage() : ""));
					return true;
				}
			}
			else {
				if (log.isTraceEnabled())
					log.trace("Lancio l'esportazione usando il file exporter di default");
				String statusMsg = null;
				int fileCount = 0;
				// statusMsg is still null here, so this first pass over the top-level rows gets no
				// status prefix. Each document element row then has its own attachments exported
				// into a subfolder.
				fileCount += exportToFileSystem(parent, exportDir, details, statusMsg);
				for (int k=0; k<details.size(); k++) {
					DocDACCollegatiDetails det = details.get(k);
					if (det.isTipoElementoDocumentale()) {
						DocDACDocumenti elementoDocumentale = (DocDACDocumenti) det.getElementoDocumentale();
						
						statusMsg = "Estrazione allegati documento ID="+elementoDocumentale.getPkid()+"...";
						parent.setStatusMessage(statusMsg);
						
						DocDACCollegatiMaster master = DocUtils.getDocMaster(elementoDocumentale);
						if (master != null) {
							List<DocDACCollegatiDetails> detailsEl = master.getDetails();
							if (detailsEl != null && detailsEl.size() > 0) {
								
								String id = "";
								if (elementoDocumentale.getPkid() != null) {
									id = elementoDocumentale.getPkid().toString();
									// zero-pad the id to six digits
									if (id.length() < 6)
										id = "000000".substring(id.length()) + id;
									id = "ID_"+id+" - ";
								}
								String nomeDir = id + elementoDocumentale.toString();
								
								// The folder name is cut to 100 characters. Then quotes and both
								// kinds of slash become "-", and newlines, tabs and carriage
								// returns become spaces, so the name is one valid path segment.
								nomeDir = CmnUtils.truncate(nomeDir, 100);
								nomeDir = DocUtils.convertDocumentNameForViewing(nomeDir);
								nomeDir = nomeDir.replaceAll("[\\\"\\/\\\\]", "-");
								nomeDir = nomeDir.replaceAll("[\\\n\\\t\\\r]", " ");
								File exportSubDir = new File(exportDir.getPath(), nomeDir);
								// If the name is already taken, the pkid is added in brackets. If
								// that folder also exists, its files are deleted and it is reused.
								if (exportSubDir.exists()) {
									exportSubDir = new File(exportDir.getPath(), nomeDir + " ["+elementoDocumentale.getPkid()+"]");
								}
								if (exportSubDir.exists())
									DocUtils.deleteFilesInDirectory(exportSubDir);
								else
									exportSubDir.mkdir();
								
								fileCount += exportToFileSystem(parent, exportSubDir, detailsEl, statusMsg);
							}
						}
					}
					else if (det.isTipoProtocollo()) {
						ProDACProtocollo prot = det.getProtocollo();
						// Reserved protocols that the user may not see are skipped and only
						// logged, without any message to the user.
						if (!prot.isVisibleRiservato()) {
							log.warn("il protocollo n."+prot.getDesProtocollo()+" e' riservato: non lo esporto");
						}
						else {
							try {
								statusMsg = "Estrazione allegati "+prot.getDesProtocolloBreve()+"...";
								parent.setStatusMessage(statusMsg);
								List<RepDACDocument> docs = new ArrayList<RepDACDocument>();
								// A document is read from the repository only when it has an id
								// and no loaded document. Documents that are already loaded are
								// not added to this export list.
								if (prot.getIdDocumento() != null && prot.getDocumento() == null) {
									RepDACDocument doc = RepDACDocument.readDocument(prot.getIdDocumento());
									docs.add(doc);
								}
								List<ProDACAllegati> allegati = ProService.getBLG().readAllegati(AutCFGClientSession.getUserSession(), prot);
								if (allegati != null) {
									for (int i=0; i<allegati.size(); i++) {
										ProDACAllegati a = allegati.get(i);
										if (a.getIdDocumento() != null && a.getDocumento() == null) {
											RepDACDocument doc = RepDACDocument.readDocument(a.getIdDocumento());
											docs.add(doc);
										}
									}
								}
								if (docs.size() != 0) {
									
									String nomeDir = "Prot "+prot.getAnnoProt()+"-"+prot.getDesNumProt();
									File exportSubDir = new File(exportDir.getPath(), nomeDir);
									if (exportSubDir.exists()) {
										exportSubDir = new File(exportDir.getPath(), nomeDir);
									}
									if (exportSubDir.exists())
										DocUtils.deleteFilesInDirectory(exportSubDir);
									else
										exportSubDir.mkdir();
									for (int i=0; i<docs.size(); i++) {
										RepDACDocument doc = docs.get(i);
										parent.setStatusMessage(statusMsg + " " + doc.getDocumentName());
										DocUtils.docExtractAndFillContent(parent, doc);
										DocUtils.writeToFile(doc, exportSubDir);
										fileCount++;
										// The content is released after writing only for documents
										// stored in the repository, to keep memory low on large
										// exports.
										if(doc.getPkid()!=null){
											doc.setContent(null);
										}
									}
								}
							}
							catch (RemoteException ex) {
								show(ex);
							}
							catch (SagaException ex) {
								show(ex);
							}
						}
					}
				}
				parent.setStatusMessage("Estrazione completata. Totale file estratti: "+fileCount);
				
				openFolder(exportDir);
				
				if (fileCount > 0)
					BsfMsg.info(parent, "Estrazione terminata con successo!" + "\n\nTotale file estratti: "+fileCount);
				else
					BsfMsg.warn(parent, "Estrazione terminata: nessun file esportato.");
			}
			
			return true;
		}
		catch (SagaException ex) {
			ex.show(parent);
			return false;
		}
		finally {
			// This runs on every exit, but setWaitCursor(true) was called on this panel while
			// false is set on the parent.
			parent.setWaitCursor(false);
		}
	}
	
	/**
	 * Opens the digital signature form for the documents of the given details and returns the
	 * details that got a signed document attached. The result is empty if nothing was signed, and
	 * null if time-stamp mode was asked for but could not be set.
	 */
	private List<ElementDetail> signDetails(BsfFRMBaseInternalFrame parent, List<ElementDetail> elementDetsToSign, boolean marcaTemporale) {
		List<ElementDetail> signedElementDets = new ArrayList<ElementDetail>();
		
		RepDACDocument[] docsToSign = new RepDACDocument[elementDetsToSign.size()];
		for (int i=0; i<elementDetsToSign.size(); i++) {
			ElementDetail elementDetail = elementDetsToSign.get(i);
			DocDACCollegatiDetails det = elementDetail.getOriginalDetail();
			RepDACDocument doc = det.getRepDocument();
			docsToSign[i] = doc;
		}
		DsgFRMFirma frm = new DsgFRMFirma(new DsgFirmaParams(docsToSign).autoSign(true));
		if (marcaTemporale) {
			// When time-stamp mode cannot be switched on, null is returned instead of an empty
			// list, and the caller treats both as nothing signed.
			if (!frm.setMarcaturaTemporaleMode())
				return null;
		}
		frm.centerOnFrame(parent);
		parent.openModal(frm);
		RepDACDocument[] signedDocs = frm.getSignedDocuments();
		frm.dispose();
		if (signedDocs != null && signedDocs.length != 0) {
			
			for (int i=0; i<signedDocs.length; i++) {
				
				DocDACCollegatiDetails signedDetail = new DocDACCollegatiDetails();
				signedDetail.setCreated();
				signedDetail.setRepDocument(signedDocs[i]);
				
				// Signed documents are paired with the inputs by position: signedDocs[i] is taken
				// to be the signature of elementDetsToSign.get(i). If the signing form returns
				// fewer documents, only the first ones are paired; if it returns more, get(i)
				// throws.
				ElementDetail elementDetail = elementDetsToSign.get(i);
				elementDetail.setSignedDetail(signedDetail);
				
				signedElementDets.add(elementDetail);
			}
			return signedElementDets;
		}
		return signedElementDets;
	}
	
	public boolean stampaPdfDocuments(ActionEvent e, CdtDACPkBaseClass baseDac) {
		BsfFRMBaseInternalFrame parent = getParentForm();
		List rows = gridAllegati.getLoadedRows();
		List<DocDACCollegatiDetails> detsStamp = new ArrayList<DocDACCollegatiDetails>();
		for (int i=0 ; i<rows.size() ; i++) {
			DocDACCollegatiDetails d = (DocDACCollegatiDetails) rows.get(i);
			if (d.isTipoDocumento())
				detsStamp.add(d);
		}
		// detsStamp is never null here. Only rows that are documents are printed.
		if (detsStamp == null || detsStamp.size() == 0) {
			BsfMsg.error(parent, "Nessun documento da stampare.");
			return false;
		}
		DocFRMStampaCopia frm = new DocFRMStampaCopia(detsStamp, baseDac);
		frm.centerOnFrame(parent);
		parent.openModal(frm);
		return true;
	}
	
	public boolean signDocuments(boolean marcaTemporale, boolean ask) {
		return signDocuments(marcaTemporale, ask, false);
	}
	
	/**
	 * Returns false only when there was nothing to sign or adding to the signing list failed.
	 * Cancelling the chooser or the signing form still returns true, and the status message shows
	 * that no documents were signed.
	 */
	public boolean signDocuments(boolean marcaTemporale, boolean ask, boolean includeSigned) {
		BsfFRMBaseInternalFrame parent = getParentForm();
		List<ElementDetail> elementDetsToSign = null;
		
		try {
			parent.setWaitCursor(true);
			elementDetsToSign = getElementDetailsToSign(gridAllegati.getGrid(), includeSigned);
			if (elementDetsToSign == null || elementDetsToSign.size() == 0) {
				BsfMsg.error(parent, "Nessun file da firmare.");
				return false;
			}
		}
		finally {
			parent.setWaitCursor(false);
		}
		
		boolean useListaFirma = false;
		if (ask) {
			
			// the runtime id links each chooser row back to its ElementDetail
			List<DocDACCollegatiDetails> detsToSign = new ArrayList<DocDACCollegatiDetails>();
			for (int i=0; i<elementDetsToSign.size(); i++) {
				detsToSign.add(elementDetsToSign.get(i).getOriginalDetail());
				// The runtime id is the position in elementDetsToSign, so ids are unique only
				// inside this one call and are rewritten on every call with ask set.
				elementDetsToSign.get(i).getOriginalDetail().setRuntimeId(i);
			}
			
			DocFRMCollegatiChooser frmc = new DocFRMCollegatiChooser(detsToSign);
			frmc.selectAllRows(true);
			frmc.setTitle("Selezione documenti da Firmare digitalmente");
			frmc.setHeaderMessage("FIRMA DIGITALE MASSIVA: i documenti selezionati saranno firmati digitalmente");
			// Outside debug mode, one mass signing run is limited to 500 documents.
			if (!MnuUtils.isDebug())
				frmc.setMaxLimit(500);
			
			CtlWCNCheckBox chkListaFirma = new CtlWCNCheckBox();
			chkListaFirma.setText("aggiungi a lista firma");
			chkListaFirma.setToolTipText("inserisce i documenti in lista firma invece di firmarli direttamente");
			chkListaFirma.setFocusable(false);
			chkListaFirma.setOpaque(false);
			
			if(DocPermessi.userHasPermission("lista_firma.insert")){
				frmc.getToolbar().addSeparator();
				frmc.getToolbar().add(chkListaFirma);
			}
			
			frmc.setSize(566, 187);
			frmc.centerOnFrame(parent);
			parent.openModal(frmc);
			
			useListaFirma = chkListaFirma.isSelected();
			
			List<DocDACCollegatiDetails> selectedAttachments = frmc.getSelectedAttachments();
			List<ElementDetail> elementDetsSelectedToSign = new ArrayList<ElementDetail>();
			if (selectedAttachments != null && selectedAttachments.size() > 0) {
				for (int i = 0; i < selectedAttachments.size(); i++) {
					DocDACCollegatiDetails det = selectedAttachments.get(i);
					for (int j = 0; j < elementDetsToSign.size(); j++) {
						ElementDetail elementDetail = elementDetsToSign.get(j);
						// Both sides read their runtime id from the same detail objects, so a row
						// is matched only if the chooser returns those same instances or copies
						// that keep the id. Every match is kept, so two details with one runtime
						// id would both be added.
						if(det.getRuntimeId() == elementDetail.getOriginalDetail().getRuntimeId()){
							elementDetsSelectedToSign.add(elementDetail);
						}
					}
				}
			}
			
			elementDetsToSign = elementDetsSelectedToSign;
		}
		
		List<ElementDetail> signedElementDets = null;
		if (elementDetsToSign != null && elementDetsToSign.size() > 0) {
			
			if(useListaFirma){
				UtrDACUtentiruoli utente = MnuUtils.getCurrentUser();
			
				DocDACDocumenti baseEleDoc = null;
				if(baseDac instanceof DocDACDocumenti){
					baseEleDoc = (DocDACDocumenti) baseDac;
				}
				else if(baseDac instanceof DocFlowsElementoDocumentaleProvider){
					baseEleDoc = ((DocFlowsElementoDocumentaleProvider) baseDac).getElementoDocumentale();
				}
				
				try{
					parent.setStatusMessage("Inserimento in lista firma...");
					
					for (int i = 0; i < elementDetsToSign.size(); i++) {
					
						DocDACCollegatiDetails doc = elementDetsToSign.get(i).getOriginalDetail();
						
						DocDACDocumenti documento = elementDetsToSign.get(i).getElementoDocumentale();
						
						// Every detail is checked before it is added to the list. One unsaved
						// document stops the loop, but the ones already added stay added.
						if(doc.getRepDocument().getPkid() == null){
							BsfMsg.error(parent, "Hai selezionato dei documenti non ancora inseriti nel repository.\n\nE' necessario salvare per poterli inserire in lista firma.");
							return false;
						}
						
						// Details with no document element of their own fall back to the element
						// behind baseDac. If baseDac is neither kind, the descriptor is built with
						// a null document and the class is taken from baseDac.
						if(documento == null)
							documento = baseEleDoc;
					
						DocElementoListaDescriptor eld = new DocElementoListaDescriptor(utente, doc.getRepDocument(), documento);
						
						if(documento != null){
							eld.setDocCollegatiClassByInstance(documento);
						}else{
							eld.setDocCollegatiClassByInstance(baseDac);
						}
						eld.setDocCollegatiAction(DocDACElementiListe.DOC_COLLEGATI_ACTION_UPDATE);
						
						parent.setStatusMessage("Inserimento in lista firma: "+doc.getRepDocument().getDocumentName()+"...");
						
						DocService.Liste.iscriviInListaFirma(eld);
					}
					
					parent.setStatusMessage("Inserimento in lista firma completato: "+elementDetsToSign.size()+" documenti inseriti.", OrgImages.PenBlue);
					return true;
				}catch(SagaException ex){
					ex.show(getParentForm());
					return false;
				}
			}
			else{
				signedElementDets = signDetails(parent, elementDetsToSign, marcaTemporale);
			}
		}
		
		int numSigned = 0;
		if (signedElementDets != null && signedElementDets.size() > 0) {
			
			numSigned = signedElementDets.size();
			for (int i=0; i<signedElementDets.size(); i++) {
				
				ElementDetail elementDetail = signedElementDets.get(i);
				
				DocDACCollegatiDetails documentoCollegato = elementDetail.getDocumentoCollegato();
				int idxOriginal = gridAllegati.getRowIndex(documentoCollegato);
				DocDACCollegatiDetails originalDetail = elementDetail.getOriginalDetail();
				DocDACCollegatiDetails signedDetail = elementDetail.getSignedDetail();
				
				DocDACDocumenti elementoDocumentale = elementDetail.getElementoDocumentale();
				
				if(elementoDocumentale != null){
					if (originalDetail != null && signedDetail != null) {
						DocDACCollegatiMaster master = DocUtils.getDocMaster(elementoDocumentale);
						List<DocDACCollegatiDetails> details = master.getDetails();
						master.setUpdated();
						
						signedDetail = detailCloning(originalDetail, signedDetail);
						
						int index = elementDetail.getOriginalIndex();
						
						// The original row is marked deleted instead of being removed, and the
						// signed copy is appended at the end, so getOriginalIndex must still point
						// at the original's position in the master's detail list.
						details.get(index).setDeleted();
						details.add(signedDetail);
						master.setDetails(details);
						
						elementoDocumentale.setUpdated();
						gridAllegati.updateDAC(idxOriginal, documentoCollegato);
						
					}
				}else{
					if(originalDetail != null && signedDetail != null){
						idxOriginal = gridAllegati.getRowIndex(originalDetail);
						
						// A detail with no pkid has not been saved yet, so it is overwritten in
						// place with the signed document. A saved one gets a new cloned row and
						// the old row is deleted.
						if(originalDetail.getPkid() == null){
							updateDetail(originalDetail, idxOriginal,
									signedDetail.getRepDocument());
						}else{
							addNewDetailCloning(originalDetail, signedDetail.getRepDocument())
									.setSkipVerificaFirma(true);
							// The delete confirmation is switched off only around this
							// programmatic delete, so that replacing a row with its signed copy
							// does not ask the user.
							disableDeleteConfirm = true;
							gridAllegati.deleteRow(idxOriginal);
							disableDeleteConfirm = false;
						}
					}
					
				}
			}
		}
		
		if (numSigned > 0)
			parent.setStatusMessage("Firmati con successo "+numSigned+" documenti.");
		else
			parent.setStatusMessage("Nessun documento firmato.");
		
		if (showTotDocumentsSize) {
			// The flag asks the size refresh to add the total size to the status message set just
			// above, so that message is not replaced.
			appendDocumentSizeToLastStatusMessage = true;
			refreshTotDocumentsSize();
		}
		
		return true;
	}
	
}
