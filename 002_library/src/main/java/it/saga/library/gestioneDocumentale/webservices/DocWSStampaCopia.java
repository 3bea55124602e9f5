/*
 * Serves a web-service call that produces a certified copy of a document. It takes an XML filter
 * and finds the document element by protocol year and number, by element id, or by repository file
 * ids. It then checks that the requesting user may view the element and collects the element's
 * linked files. It builds stamping parameters from configuration plus overrides in the filter, and
 * returns the generated copy Base64-encoded inside a StampaCopiaOut XML reply. stampaCopia drives
 * the whole path: logon, parseFiltroDocumentoIn, resolution of the element,
 * verificaPermessiUtente, the two detail filters, getStampParams and generation through the
 * document service. Validation problems come back as an Errore element rather than as exceptions,
 * and the finally block hands the logon result to logOff on every exit.
 */
package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.documentiCollegati.stampa_copia.DocBuildStampParams;
import it.saga.library.documentiCollegati.stampa_copia.DocCFGStampaCopiaParams;
import it.saga.library.documentiCollegati.stampa_copia.DocGeneraReportParams;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopia;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopiaConstants;
import it.saga.library.documentiCollegati.stampa_copia.DocStampaCopiaParams;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.webservices.stampa_copia.FiltroIn;
import it.saga.library.gestioneDocumentale.webservices.stampa_copia.StampaCopiaOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.allegati.ProAllegatiCollegatiInterface;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrReadUsersWithPermissionInACLParams;
import it.saga.pubblici.utentiruoli.misc.UtrReadUsersWithPermissionInACLResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocWSStampaCopia extends DocWS {

	/**
	 * Shared class logger; debug and trace output are guarded so message strings are built only
	 * when that level is enabled.
	 */
	private static final Log log = Log.getLog(DocWSStampaCopia.class);
	
	/**
	 * Accepted values of the TipoAllegati tag, compared case-insensitively: ALL keeps every
	 * detail, P keeps details with contesto "1", PI keeps contesto "1" or "2".
	 */
	private static final String CONTESTO_ALL = "ALL";
	private static final String CONTESTO_P = "P";
	private static final String CONTESTO_PI = "PI";
	
	/**
	 * filtroDocumentoIn must be XML with root FiltroIn. codiceAmministrazione is used for the
	 * server-side logon, and codiceAoo picks the registry area for protocol lookups. The result is
	 * always the StampaCopiaOut XML string. Business errors go in its Errore element, while
	 * SagaException and RuntimeException are rethrown as RemoteException.
	 */
	public String stampaCopia(String filtroDocumentoIn, String codiceAmministrazione, String codiceAoo) throws RemoteException {
		if (log.isDebugEnabled()) log.debug("== WS STAMPA COPIA ==");
		if (log.isTraceEnabled()) log.trace("filtroIn=" + filtroDocumentoIn);
		if (log.isTraceEnabled()) log.trace("codiceAmministrazione=" + codiceAmministrazione);
		if (log.isTraceEnabled()) log.trace("codiceAoo=" + codiceAoo);
		
		AutDACServerSideLogonResult logon = null;
		try {
			logon = super.logon(codiceAmministrazione);
			
			// No session exists yet, so the error reply is built with a null session;
			// getStampaCopiaOutXML does not read the session anyway.
			if (logon == null) {
				return getStampaCopiaOutXML(null, getStampaCopiaOut(null, null, 
						"Logon fallito: verificare le credenziali di accesso!"));
			}
			
			AutCFGUserSession session = logon.getUserSession();
			
			// Throws SagaException when the root tag is not FiltroIn, and that ends up as a
			// RemoteException through the catch below.
			FiltroIn filtroIn = parseFiltroDocumentoIn(session, filtroDocumentoIn);
	
			// At least one selector is required: IdDocumento, a non-empty IdSerials list, or both
			// AnnoProtocollo and NumeroProtocollo. An IdDocumento that is present but empty passes
			// this check but is skipped in the id step below, so such a request ends with "Nessun
			// elemento trovato!".
			if (filtroIn.getIdDocumento() == null &&
				(filtroIn.getIdSerials() == null || filtroIn.getIdSerials().size() == 0) &&
				(filtroIn.getAnnoProtocollo() == null || filtroIn.getNumeroProtocollo() == null)) {
				
				return getStampaCopiaOutXML(session, getStampaCopiaOut(session, null, 
						"Dati minimi mancanti: Specificare id elemento documentale o pkid dei documenti di repository o anno e numero protocollo"));
			}
			
			// TipoCopia is later parsed with Integer.parseInt in getStampParams. A non-numeric
			// value therefore raises NumberFormatException, which the RuntimeException catch turns
			// into a RemoteException.
			if (filtroIn.getTipoCopia() == null || filtroIn.getTipoCopia().length() == 0) {
				return getStampaCopiaOutXML(session, getStampaCopiaOut(session, null, "Tag TipoCopia è un dato obbligatorio!"));
			}
	
			// Only null is rejected here. An empty TipoAllegati is not ALL, so
			// getDetailsByFilterTipoAlleati returns an empty list and the call ends with "Nessun
			// file trovato!".
			if (filtroIn.getTipoAllegati() == null) {
				return getStampaCopiaOutXML(session, getStampaCopiaOut(session, null, "Tag TipoAllegato è un dato obbligatorio!"));
			}
			
			// Starts empty. It is filled from the protocol attachments or from the master of
			// linked documents, and then narrowed by the two filters.
			List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();
	
			CdtDACPkBaseClass baseDac = null;
		
			boolean isProtocollo = false;
			Long idElementoDocumentale = null;
			// Raw list of String ids as parsed from the IdSerial tags.
			List idSerials = filtroIn.getIdSerials();
			
			// Resolution order is protocol first, then IdDocumento, then idSerials. Each later
			// source is used only while idElementoDocumentale is still null. isProtocollo records
			// that the protocol matched, which later forces the details to come from the protocol
			// attachments.
			ProDACProtocollo protocollo = readElementoDocumentaleByProtocollo(session, filtroIn, codiceAoo);
			if (protocollo != null && protocollo.getElementoDocumentale() != null) {
				idElementoDocumentale = protocollo.getElementoDocumentale().getPkid();
				isProtocollo = true;
				
				if (log.isTraceEnabled()) log.trace("idElementoDocumentale valorizzato con protocollo: " + protocollo.getPkid());
			}
			
			// Long.parseLong throws NumberFormatException on a non-numeric id, which propagates as
			// a RemoteException.
			if (filtroIn.getIdDocumento() != null && filtroIn.getIdDocumento().length() > 0 && idElementoDocumentale == null) {
				idElementoDocumentale = Long.parseLong(filtroIn.getIdDocumento());
				
				if (log.isTraceEnabled()) log.trace("idElementoDocumentale valorizzato con idDocumento: " + idElementoDocumentale);
			}
			
			// The repository ids must lead to exactly one element. For example, ids that belong to
			// two different elements' masters give a size of 2 and the "documenti diversi" error.
			if (idElementoDocumentale == null && (idSerials != null && idSerials.size() > 0 && (details == null || details.size() == 0))) {
				List<DocDACDocumenti> documenti = this.readElementiDocumentaliFromIdSerials(session, filtroIn.getIdSerials());
				
				if (documenti == null || documenti.size() == 0) {
					return getStampaCopiaOutXML(session, getStampaCopiaOut(session, null, 
					"Il filtro di selezione idSerials non ha prodotto alcun risultato!"));
				}
				else if (documenti.size() > 1) {
					return getStampaCopiaOutXML(session, getStampaCopiaOut(session, null, 
							"I file trovati con il filtro di selezione idSerials appartengono a documenti diversi!"));
				}
				else {
					idElementoDocumentale = documenti.get(0).getPkid();
				}
			}
			
			// Reached when every selector was given but none matched, such as a protocol number
			// that does not exist and no other selector.
			if (idElementoDocumentale == null) {
				return getStampaCopiaOutXML(null, getStampaCopiaOut(null, null, "Nessun elemento trovato!"));
			}
			
			// d is only the prototype passed to readDocumento. selProtocollo is called on it
			// before the read, and the protocol of the returned element is inspected just below.
			DocDACDocumenti d = new DocDACDocumenti();
			d.selProtocollo();
			DocDACDocumenti elementoDoc = getDocBLGFlows().readDocumento(session, d, idElementoDocumentale);
			
			// A null or empty result means the user may proceed, or that no Utente tag was sent;
			// any other value is the message to return.
			String error = verificaPermessiUtente(session, filtroIn, elementoDoc);
			if (!ProUtil.isNullOrEmpty(error)) {
				return getStampaCopiaOutXML(session, getStampaCopiaOut(session, null, error));
			} 
			
			// By default the element itself, re-read by its concrete class name, is the subject of
			// configuration and stamping. The protocol branches below replace it with a
			// ProAllegatiCollegatiInterface holder.
			baseDac = DocService.getBLGDetails().readDACByClassName(session, elementoDoc.getClass().getName(), elementoDoc.getPkid());
			baseDac.setUserSession(session);
			
			// For an element that is protocolled, has a protocol and belongs to no master, the
			// copy is built from the protocol's attachments. The protocol is re-read with
			// attachments and document type selected only when it was not already loaded by year
			// and number.
			if (elementoDoc.isProtocollato() && 
				elementoDoc.getProtocollo() != null && 
				elementoDoc.getMasterId() == null) {
					if(protocollo == null) { 
							ProDACProtocollo p = new ProDACProtocollo();
							p.selAllegati();
							p.selTipologiaDocumentale();
							protocollo = ProService.getBLG().readProtocollo(session, p, elementoDoc.getProtocollo().getPkid());
							
							if (log.isTraceEnabled()) log.trace("Protocollo riletto: " + protocollo.getPkid());
					}
					
				if (log.isTraceEnabled()) log.trace("assegno a holder il ProAllegatiCollegatiInterface");
				protocollo.setUserSession(session);
				ProAllegatiCollegatiInterface holder = new ProAllegatiCollegatiInterface(protocollo);
				holder.setUserSession(session);
				baseDac = holder;
				details = ProAllegatiCollegatiInterface.getAllegatiAsDocCollegati(session, protocollo);
			}
			// prendere i dettagli dal protocollo
			if (isProtocollo &&  protocollo != null){
				if (log.isTraceEnabled()) log.trace("isProtocollato - assegno a holder il ProAllegatiCollegatiInterface");
				protocollo.setUserSession(session);
				ProAllegatiCollegatiInterface holder = new ProAllegatiCollegatiInterface(protocollo);
				holder.setUserSession(session);
				baseDac = holder;
				details = ProAllegatiCollegatiInterface.getAllegatiAsDocCollegati(session, protocollo);
			}
			elementoDoc.setUserSession(session);
			// Certified copy must be enabled in the element's document info; otherwise the call
			// ends here before any file is gathered.
			if (!elementoDoc.getDocInfo().isStampCopiaConformeAvailable()) {
				return getStampaCopiaOutXML(null, getStampaCopiaOut(null, null, "Stampa copia conforme non abilitata per questo elemento!"));
			}
			// For an element inside a master of linked documents, the master's details are used
			// only when the protocol branches produced none.
			if (elementoDoc != null && elementoDoc.getMasterId() != null) {
				DocDACCollegatiMaster master = (DocDACCollegatiMaster) new DocDACCollegatiMaster().readServerSide(session, null, elementoDoc.getMasterId());
				if (master != null && (details == null || details.size() == 0)) {
					details = master.getDetails();
				}
				if (log.isTraceEnabled()) log.trace("dettagli letti dall'elemento documentale");
			}
			
			// Contesto filter; with ALL the list is kept as is.
			if (!CONTESTO_ALL.equalsIgnoreCase(filtroIn.getTipoAllegati())) {
				details = getDetailsByFilterTipoAlleati(filtroIn, details);	
			}
			// Applied after the contesto filter, so both conditions hold. For example, with
			// TipoAllegati P and idSerials ["5","7"], only contesto "1" details whose repository
			// pkid is 5 or 7 survive.
			if (idSerials != null && idSerials.size() > 0) {
				details = getDetailsByFilterIdSerials(filtroIn, details);
			}
			
			if (details == null || details.size() == 0) {
				return getStampaCopiaOutXML(null, getStampaCopiaOut(null, null, "Nessun file trovato!"));
			}

			if (details != null && details.size() > 0) {
				
				// Builds texts, signatory, place and date from configuration for baseDac, then
				// overrides them with any non-empty filter values.
				DocBuildStampParams stampParams = getStampParams(session, baseDac, filtroIn);

				/**
				 * Nel caso di conforme estesa, il report va calcolato dai parametri salvati a
				 * configurazione.
				 */
				String nomeReport = "";
				// The configured report link for extended conformity is split into parameters.
				// When present, the report name becomes prefix "." name, so a prefix "app" and a
				// name "copia" give "app.copia". This replaces the name set in getStampParams.
				DocCFGStampaCopiaParams params = new DocCFGStampaCopiaParams(session, baseDac);
				DocStampaCopiaParams stampaCopiaParams = new DocStampaCopiaParams(stampParams, baseDac, details);

				Map<String, String> reportLinkParam = DocCFGStampaCopiaParams.getReportLinkParamsValue(params.getReportLinkCopiaConformeEstesa());
				if (reportLinkParam != null) {
					nomeReport = reportLinkParam.get("report_link_app_prefix") + "." +  reportLinkParam.get("report_link_report_name");
				}
				if (!ProUtil.isNullOrEmpty(nomeReport)) {
					stampParams.setNomeReport(nomeReport);
				}			
				// Report generation parameters are attached only for COPIA_CONFORME_ESTESA with a
				// non-empty report name. They run server side and reuse the copy date already
				// chosen in stampParams.
				if (stampParams.getNomeReport() != null && !"".equals(stampParams.getNomeReport()) && stampParams.getTipoCopia() == DocStampaCopiaConstants.COPIA_CONFORME_ESTESA) {
					DocGeneraReportParams generaReportParams = new DocGeneraReportParams();
					generaReportParams.setNomeReport(stampParams.getNomeReport());
					generaReportParams.setServerSide(true);
					generaReportParams.setDataCopia(stampParams.getDataCopia());
					stampaCopiaParams.setGeneraReportParams(generaReportParams);
				}
	
				// The generated copy exposes its merged file through getMergedDocs.
				// getStampaCopiaOut reads that file and encodes it, or throws when the file is
				// absent.
				DocStampaCopia stampaCopia = DocService.getBLG().generaStampaCopia(session, stampaCopiaParams);
				return getStampaCopiaOutXML(session, getStampaCopiaOut(session, stampaCopia, null));
			}
				
			return getStampaCopiaOutXML(null, getStampaCopiaOut(null, null, "Nessun elemento trovato!"));
			
		} catch (SagaException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex); 
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex); 
		}
		finally {
			// Runs on every exit path, including the logon-failure return where logon is null.
			super.logOff(logon);
		}
	}

	/**
	 * Returns null unless both AnnoProtocollo and NumeroProtocollo are present and a protocol with
	 * that number and year exists in the chosen AOO. Both values go through Long.parseLong, so
	 * non-numeric text throws NumberFormatException. A found protocol is re-read with attachments
	 * and document type selected, because stampaCopia builds the attachment details from it.
	 */
	private ProDACProtocollo readElementoDocumentaleByProtocollo(AutCFGUserSession session, FiltroIn filtroIn, String codiceAoo) throws SagaException {
		try {
			if(filtroIn.getAnnoProtocollo() == null || filtroIn.getNumeroProtocollo() == null )
				return null;
			
			// An unknown or missing codiceAoo falls back to the default AOO.
			ProDACAoo aoo = ProService.getBLG().readAooByCodice(session, codiceAoo);
			if (aoo == null) {
				aoo = ProService.getBLG().readDefaultAoo(session);
			}
			Long numProt = Long.parseLong(filtroIn.getNumeroProtocollo());
			Long annoProt = Long.parseLong(filtroIn.getAnnoProtocollo());
			ProDACProtocollo protocollo = ProService.getBLG().readProtocolloByNumAnno(session, aoo.getPkid(), numProt, annoProt);
			
			if (protocollo == null) {
				return null;
			}
	
			// The lookup by number and year is used only for its pkid; this prototype makes the
			// second read load the attachments and document type.
			ProDACProtocollo p = new ProDACProtocollo();
			p.selAllegati();
			p.selTipologiaDocumentale();
			protocollo = ProService.getBLG().readProtocollo(session, p, protocollo.getPkid());

			if (log.isTraceEnabled()) log.trace("Protocollo trovato: " + protocollo.getPkid());
			
			return protocollo;		
		} catch (RemoteException re) {
			re.printStackTrace();
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Returns null when access is allowed or no Utente tag was sent, and an error message
	 * otherwise. The user is found by name, and the view permission is read by module and code. If
	 * the element has no ACL, access is allowed. Otherwise the user's pkid must appear among the
	 * users holding that permission in the element's ACL. For example, a user with pkid 12 and an
	 * ACL result of [3, 12] is allowed, while [3] returns "Mancano i permessi per consultare il
	 * documento!".
	 */
	private String verificaPermessiUtente(AutCFGUserSession session, FiltroIn filtroIn, DocDACDocumenti elementoDoc) throws SagaException {
		try {
	
			if (ProUtil.isNullOrEmpty(filtroIn.getUtente())) 
				return null;
			
			if (log.isTraceEnabled()) log.trace("utente: " + filtroIn.getUtente());
			UtrDACUtentiruoli utente = UtrService.getBLG().readUserByName(session, filtroIn.getUtente());
			
			if (utente != null) {
				UtrDACPermessi permesso = UtrService.getBLG().readPermesso(
						session, 
						"rep", 
						"vanilla_driver.doc_view");
				
				// When the permission record is not found, the ACL query is made with a null
				// permission id.
				Long idPermesso = (permesso != null)?permesso.getPkid():null;
				if (log.isTraceEnabled()) log.trace("idPermesso: " + idPermesso);
				
				Long idAclDocumento = (elementoDoc != null)?elementoDoc.getIdAcl():null;
				if (log.isTraceEnabled()) log.trace("idAclDocumento: " + idAclDocumento);
				
				boolean userHasPermissionToViewInAcl = false;
				
				// No ACL on the element, or a null element, means no restriction.
				if (idAclDocumento == null) {
					userHasPermissionToViewInAcl = true;
				} 
				else {
					UtrReadUsersWithPermissionInACLParams params = new UtrReadUsersWithPermissionInACLParams(
							idAclDocumento, idPermesso);
					UtrReadUsersWithPermissionInACLResult result = 
							UtrService.getBLG().readUsersWithPermissionInACL(session, params);
					if (result != null) {
						List idUsers = result.getIdUsers();
						
						if (idUsers != null && idUsers.size() > 0) {
							for (int u = 0; u < idUsers.size(); u++) {
								if (log.isTraceEnabled()) log.trace("utente.pkid="+utente.getPkid()+" - idUser="+idUsers.get(u));
								
								// The list is cast element by element to Long and compared with
								// equals. The loop keeps scanning after a match, which does not
								// change the result.
								if (utente.getPkid().equals((Long) idUsers.get(u))) {
									userHasPermissionToViewInAcl = true;
								}
							}
						}
					}
				}
				
				if (!userHasPermissionToViewInAcl) {
					return "Mancano i permessi per consultare il documento!";
				}
			}
			else {
				// A user name that does not resolve is reported by name, for example "Utente
				// mrossi non trovato!".
				return "Utente "+ filtroIn.getUtente() +" non trovato!";
			}
		} catch (RemoteException re) {
			re.printStackTrace();
			throw MsgUtils.toSagaException(re);
		}
		
		return null;
		
	}
	
	/**
	 * Builds details from a protocol: the main document comes first, then each non-null attachment
	 * in array order. Repository documents that are proxies or null but have an id are read before
	 * wrapping. Only attachment details get the master set. Returns null rather than an empty list
	 * when nothing was collected.
	 */
	private List<DocDACCollegatiDetails> buildDetailsFromProtocollo(AutCFGUserSession session, DocDACCollegatiMaster master, ProDACProtocollo protocollo) throws SagaException {
		if (log.isTraceEnabled()) log.trace("buildDetailsFromProtocollo");
		
		try {
			List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();

			// The main document is loaded from the repository when it is a proxy or null and its
			// id is known. The protocol object is updated in place.
			if (CdtUtils.isProxyOrNull(protocollo.getDocumento()) && protocollo.getIdDocumento() != null) {
				protocollo.setDocumento(RepUtils.getBLG().read(session, new RepDACDocument(), protocollo.getIdDocumento()));
			}
			if (protocollo.getDocumento() != null) {
				if (log.isTraceEnabled()) log.trace("Protocollo: inserimento dell'allegato principale.");
				DocDACCollegatiDetails detail = new DocDACCollegatiDetails(protocollo.getDocumento());
				
				if (detail != null) {
					details.add(detail);
				}
			}
			
			if (protocollo.getElencoAllegati() != null && protocollo.getElencoAllegati().length > 0) {
				if (log.isTraceEnabled()) log.trace("Protocollo: inserimento degli allegati secondari.");
				
				for (int a = 0; a < protocollo.getElencoAllegati().length; a++) {
					
					if (log.isTraceEnabled()) log.trace("Protocollo: inserimento dell'allegato secondario "+a);
					
					ProDACAllegati allegato = protocollo.getElencoAllegati()[a];
					if (allegato != null) {

						// The same lazy load is done for each attachment's document, so
						// DocDACCollegatiDetails is built from a loaded repository document when
						// one exists.
						if (CdtUtils.isProxyOrNull(allegato.getDocumento()) && allegato.getIdDocumento() != null) {
							allegato.setDocumento(RepUtils.getBLG().read(session, new RepDACDocument(), allegato.getIdDocumento()));
						}
						
						DocDACCollegatiDetails detail = new DocDACCollegatiDetails(allegato);
						detail.setMaster(master);
						if (detail != null) {
							details.add(detail);
						}
					}
				}
			}
			
			// An empty result becomes null, so callers must test for null rather than for an empty
			// list.
			if (details != null && details.size() > 0) {
				return details;
			}
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private List<DocDACDocumenti> readElementiDocumentaliFromIdSerials(AutCFGUserSession session, List idSerials) throws SagaException {
		try {
			if (idSerials == null || idSerials.size() == 0) {
				return null;
			}
			List ids = new ArrayList();
			for (int i = 0; i < idSerials.size(); i++) {
				String strId = (String) idSerials.get(i);

				if (!ProUtil.isNullOrEmpty(strId)) {
					Long id = Long.parseLong(strId);
					if (id != null) {
						ids.add(id);
					}
				}
			}
			
			// elementi documentali il cui master contiene i documenti di repository indicati
			String query = "select distinct d from DocDACCollegatiDetails dd, DocDACDocumenti d " +
						   "where dd.docCollegati=d.masterId and dd.repDocument in (" +
						   CdtUtils.buildQuestionMark(ids.toArray()) + ")";
			// Returns the list as read. stampaCopia treats null or empty as no match and more than
			// one element as an error.
			List<DocDACDocumenti> documenti = getDocBLGFlows().readCollection(session, query, ids.toArray()).getList();
			
			if (log.isTraceEnabled()){ 
				if (documenti != null && documenti.size() > 0) {
					log.trace("elementiDocumentali trovati tramite idSerials: " + documenti.size());
				}
				else {
					log.trace("Nessun elementoDocumentale trovato tramite idSerials!");
				}
			}
			return documenti;
			
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}
	
	/**
	 * Reads each repository document by id and wraps the found ones as details; ids with no
	 * document are skipped. Unlike readElementiDocumentaliFromIdSerials, entries are not checked
	 * for emptiness, so an empty string makes Long.parseLong throw. Returns null instead of an
	 * empty list.
	 */
	private List<DocDACCollegatiDetails> buildDetailsFromIdSerials(AutCFGUserSession session, List idSerials) throws SagaException {
		try {
			List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();
			
			if (idSerials != null && idSerials.size() > 0) {
				
				if (log.isTraceEnabled()) log.trace("idSerials presenti!");
				for (int a = 0; a < idSerials.size(); a++) {
					
					if (log.isTraceEnabled()) log.trace("idSerial: "+idSerials.get(a));
					
					Long idSerial = Long.parseLong((String) idSerials.get(a));
					RepDACDocument rep = RepUtils.getBLG().read(session, new RepDACDocument(), idSerial);
					if (rep != null) {
						DocDACCollegatiDetails detail = new DocDACCollegatiDetails(rep);
						if (detail != null) {
							details.add(detail);
						}
					}
				}
			}
			
			if (details != null && details.size() > 0) {
				return details;
			}
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
		return null;
	}
	
	/**
	 * Filtra i dettagli in base al tag TipoAllegati:
	 * <TipoAllegati>P</TipoAllegati> solo i dettagli con contesto 1
	 * <TipoAllegati>PI</TipoAllegati> i dettagli con contesto 1 o 2
	 * <TipoAllegati>ALL</TipoAllegati> tutti
	 */
	private List<DocDACCollegatiDetails> getDetailsByFilterTipoAlleati(FiltroIn filtroIn, List<DocDACCollegatiDetails> details) {
		// Always a new list, except for ALL, which returns the input list itself. An empty tag, or
		// a value that is none of ALL, P and PI such as "X", yields an empty list because no
		// branch adds anything.
		List<DocDACCollegatiDetails> detailsNew = new ArrayList<DocDACCollegatiDetails>();
		
		if (!ProUtil.isNullOrEmpty(filtroIn.getTipoAllegati())) {
			String filtroTipoAllegati = filtroIn.getTipoAllegati();
			
			if (log.isTraceEnabled()) log.trace("filtroTipoAllegati: " + filtroTipoAllegati);
	
			if (CONTESTO_ALL.equalsIgnoreCase(filtroIn.getTipoAllegati())) {
				return details;
			}
			if (details != null && details.size() > 0) {
				
				for (int ds = 0; ds < details.size(); ds++) {
					DocDACCollegatiDetails detail = details.get(ds);
					if (detail != null) {
						
						String contesto = detail.getContesto();
						
						if (log.isTraceEnabled()) log.trace("detail.getContesto(): "+contesto);
	
						// P and PI cannot both match one tag value, so each detail is added at
						// most once. Contesto is compared as text, so "01" does not count as "1".
						if (CONTESTO_P.equalsIgnoreCase(filtroTipoAllegati) && "1".equalsIgnoreCase(detail.getContesto())) {
							detailsNew.add(detail);
						}
						
						if (CONTESTO_PI.equalsIgnoreCase(filtroTipoAllegati) && (
								"1".equalsIgnoreCase(detail.getContesto()) ||
								"2".equalsIgnoreCase(detail.getContesto()))) {
							detailsNew.add(detail);
						}
				
					}
				}
			}
		}
			
		return detailsNew;
	}
	
	/**
	 * Mantiene solo i dettagli il cui documento di repository è tra gli idSerials del filtro.
	 */
	private List<DocDACCollegatiDetails> getDetailsByFilterIdSerials(FiltroIn filtroIn, List<DocDACCollegatiDetails> details) {
		// Without idSerials in the filter, the input list is returned unchanged. Otherwise a
		// detail is kept when its repository pkid equals one of the ids. Details without a
		// repository document are dropped. A detail is added once per matching id, so idSerials
		// ["5","5"] keeps a pkid-5 detail twice. A non-numeric id throws NumberFormatException.
		List<DocDACCollegatiDetails> detailsNew = new ArrayList<DocDACCollegatiDetails>();
		List idSerials = filtroIn.getIdSerials();
	
		if (idSerials != null && idSerials.size() > 0) {
			
			if (details != null && details.size() > 0) {
				for (int ds = 0; ds < details.size(); ds++) {
					DocDACCollegatiDetails detail = details.get(ds);
					if (detail != null) {
						RepDACDocument rep = detail.getRepDocument();
						if (rep != null) {
	
							for (int ids = 0; ids < idSerials.size(); ids++) {
								
								if (rep.getPkid().equals(Long.parseLong((String) idSerials.get(ids)))) {
									detailsNew.add(detail);
								}
								
								if (log.isTraceEnabled()) log.trace("rep.pkid="+rep.getPkid()+" - ids="+idSerials.get(ids));
							}
						}
					}
				}
			}
			
			return detailsNew;
		}
		return details;
	}
	
	/**
	 * Works in two layers. First, the TipoCopia constant selects which configured values fill the
	 * parameters. Then every non-empty filter field overrides its counterpart. A TipoCopia equal
	 * to none of the three constants leaves type, texts and date as DocBuildStampParams creates
	 * them, and only the filter overrides apply.
	 */
	private DocBuildStampParams getStampParams(AutCFGUserSession session, CdtDACPkBaseClass baseDac, FiltroIn filtroIn) throws SagaException {
		DocBuildStampParams stampParams = new DocBuildStampParams();
		try {
			DocCFGStampaCopiaParams cfgParams = new DocCFGStampaCopiaParams(session, baseDac);
			
			//setto il tipo di copia prevelando i dati da DocCFGStampaCopiaParams
			int tipoCopia = Integer.parseInt(filtroIn.getTipoCopia());
			// Plain certified copy: configured text and signatory. The signature title comes from
			// the configured organigram node. The signature itself comes from that node's
			// responsible user, read again as a user record. The date is the current time.
			if (tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME) {
				stampParams.setTipoCopia(tipoCopia);
				stampParams.setTestoConforme(cfgParams.getTestoCopia());
				// carico la firma dall'organigramma
				String idFirmaString = cfgParams.getIdFirma();
				// With no configured signatory id, title and signature stay empty unless the
				// filter supplies Ruolo or UtenteFirma. A non-numeric configured id makes
				// Long.valueOf throw.
				if (idFirmaString != null) {
					Long idFirma = Long.valueOf(idFirmaString);
					OrgDACOrganigramma firma = OrgService.getBLG().read(session, new OrgDACOrganigramma(), idFirma);
					if (firma != null) {
						stampParams.setTitoloCopia(firma.getTitoloFirma());
						if (firma.getResponsabile() != null) {
							UtrDACUtentiruoli responsabile = UtrService.getBLG().read(session, new UtrDACUtentiruoli(), firma.getResponsabile().getPkid());
							if (responsabile != null)
								stampParams.setFirmaCopia(responsabile.getFirma());
						}
					}
				}
				stampParams.setPrefFirmaCopia(cfgParams.getPrefissoFirma());
				stampParams.setLuogoCopia(cfgParams.getLuogoFirma());
				stampParams.setDataCopia(new Date());
			}
			// Extended certified copy: same signatory lookup with its own text and node id. The
			// configured report link is stored as the report name here, and stampaCopia may
			// replace it with the prefix.name form.
			if(tipoCopia == DocStampaCopiaConstants.COPIA_CONFORME_ESTESA) {
				stampParams.setTipoCopia(tipoCopia);
				stampParams.setTestoConforme(cfgParams.getTestoCopiaConformeEstesa());
				// carico la firma dall'organigramma
				String idFirmaConformeEstesaString = cfgParams.getIdFirmaConformeEstesa();
				if (idFirmaConformeEstesaString != null) {
					Long idFirma = Long.valueOf(idFirmaConformeEstesaString);
					OrgDACOrganigramma firma = OrgService.getBLG().read(session,
							new OrgDACOrganigramma(), idFirma);
					if (firma != null) {
						stampParams.setTitoloCopia(firma.getTitoloFirma());
						if (firma.getResponsabile() != null) {
							UtrDACUtentiruoli responsabile = UtrService.getBLG()
									.read(session, new UtrDACUtentiruoli(), firma.getResponsabile().getPkid());
							if (responsabile != null) {
								stampParams.setFirmaCopia(responsabile.getFirma());
							}
						}
					}
				}
				stampParams.setPrefFirmaCopia(cfgParams.getPrefissoFirma());
				stampParams.setLuogoCopia(cfgParams.getLuogoFirma());
				stampParams.setDataCopia(new Date());
				stampParams.setNomeReport(cfgParams.getReportLinkCopiaConformeEstesa());
			}
			// Authenticated copy: only text, place, prefix and current date come from
			// configuration; no organigram lookup is done.
			if (tipoCopia == DocStampaCopiaConstants.COPIA_AUTENTICA) {
				stampParams.setTipoCopia(tipoCopia);
				stampParams.setTestoAutentica(cfgParams.getTestoAutentica());
				stampParams.setLuogoCopia(cfgParams.getLuogoFirmaAutentica());
				stampParams.setPrefFirmaAutentica(cfgParams.getPrefAutentica());
				stampParams.setDataCopia(new Date());
			}
	
			// setto i parametri presenti in filtroIn
			String testoCopia = filtroIn.getTesto();
			if (log.isTraceEnabled()) log.trace("testoCopia: " + testoCopia);
			if (!ProUtil.isNullOrEmpty(testoCopia)) {
				stampParams.setTestoConforme(testoCopia);
			}
			
			String luogoCopia = filtroIn.getLuogoFirma();
			if (log.isTraceEnabled()) log.trace("luogoCopia: " + luogoCopia);
			if (!ProUtil.isNullOrEmpty(luogoCopia)) {
				stampParams.setLuogoCopia(luogoCopia);
			}
			
			String dataCopia = filtroIn.getData();
			if (log.isTraceEnabled()) log.trace("dataCopia: " + dataCopia);
			if (!ProUtil.isNullOrEmpty(dataCopia)) {
				// The Data tag must be day/month/four-digit year; the parsing is done by
				// CmnDateUtil.stringToDate.
				stampParams.setDataCopia(CmnDateUtil.stringToDate(dataCopia, "dd/MM/yyyy"));
			}
			
			String prefFirmaCopia = filtroIn.getPrefixFirma();
			if (log.isTraceEnabled()) log.trace("prefFirmaCopia: " + prefFirmaCopia);
			if (!ProUtil.isNullOrEmpty(prefFirmaCopia)) {
				stampParams.setPrefFirmaCopia(prefFirmaCopia);
			}
			
			String titoloCopia = filtroIn.getRuolo();
			if (log.isTraceEnabled()) log.trace("titoloCopia: " + titoloCopia);
			if (!ProUtil.isNullOrEmpty(titoloCopia)) {
				// Ruolo from the filter replaces the title read from the organigram node.
				stampParams.setTitoloCopia(titoloCopia);
			}
			
			String firmaCopia = filtroIn.getUtenteFirma();
			if (log.isTraceEnabled()) log.trace("firmaCopia: " + firmaCopia);
			if (!ProUtil.isNullOrEmpty(firmaCopia)) {
				stampParams.setFirmaCopia(firmaCopia);
			}
			
			String testoAutentica = "";
			if (log.isTraceEnabled()) log.trace("testoAutentica: " + testoAutentica);
			if (!ProUtil.isNullOrEmpty(testoAutentica)) {
				stampParams.setTestoAutentica(testoAutentica);
			}
			
			String firmaAutentica = "";
			if (log.isTraceEnabled()) log.trace("firmaAutentica: " + firmaAutentica);
			if (!ProUtil.isNullOrEmpty(firmaAutentica)) {
				stampParams.setFirmaAutentica(firmaAutentica);
			}
			
			String prefAutentica = "";
			if (log.isTraceEnabled()) log.trace("prefAutentica: " + prefAutentica);
			if (!ProUtil.isNullOrEmpty(prefAutentica)) {
				stampParams.setPrefFirmaAutentica(prefAutentica);
			}
			
		} catch (RemoteException re) {
			re.printStackTrace();
			throw MsgUtils.toSagaException(re);
		}
		
		return stampParams;
	}	
	
	/**
	 * Loads the XML string and requires the root tag FiltroIn, otherwise throwing SagaException.
	 * Each known child tag's text is copied into a new FiltroIn with no validation; numbers and
	 * dates are parsed later by the callers. Under IdSerials, each IdSerial child contributes its
	 * first child's value. Empty IdSerial elements are skipped, and the list is set only when at
	 * least one value was found.
	 */
	private FiltroIn parseFiltroDocumentoIn(AutCFGUserSession session, String filtroIn) throws SagaException {
			if (log.isTraceEnabled()) log.trace("Eseguo il parse di filtroIn xml");
			// leggo l'xml relativo all'oggetto filtro in entrata.
			Document filtroInXML = CmnXmlUtils.loadXmlDocument(filtroIn);
			
			//Se l'XML in entrata ha come Root la parola FiltroIn prosegui con l'estrazione del contenuto.
			Element elementoFiltroInXML = filtroInXML.getDocumentElement();
			if (elementoFiltroInXML != null && "FiltroIn".equals(elementoFiltroInXML.getTagName())) {
					// crea un oggetto FiltroIn
					FiltroIn documentoIn = new FiltroIn();

					String idElementoDocumentale = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "IdDocumento");
					if (log.isTraceEnabled()) log.trace("TAG <IdDocumento>: " + idElementoDocumentale);
					documentoIn.setIdDocumento(idElementoDocumentale);

					Element idSerialsElement = (Element) CmnXmlUtils.getChildNode(elementoFiltroInXML, "IdSerials");
					if (idSerialsElement != null) {
						NodeList idSerialNodeList = CmnXmlUtils.getChildNodes(idSerialsElement, "IdSerial");

						List<String> idSerialList = new ArrayList<String>();
						for (int i = 0; i < idSerialNodeList.getLength(); i++) {
							Element idSerialElement = (Element) idSerialNodeList.item(i);
							// Uses the local helper rather than CmnXmlUtils, returning null for an
							// IdSerial with no child node.
							String idSerial = DocWSStampaCopia.getTextElementValue(idSerialElement);
							
							if (idSerial != null) {
								idSerialList.add(idSerial);
								
								if (log.isTraceEnabled()) log.trace("- IdSerial: " + idSerial);
							}
						}
						
						// An IdSerials wrapper with no usable values leaves idSerials unset, so
						// stampaCopia sees it as absent.
						if (idSerialList.size() > 0) {
							documentoIn.setIdSerials(idSerialList);
						}

					}

					String annoProtocollo = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "AnnoProtocollo");
					if (log.isTraceEnabled()) log.trace("TAG <AnnoProtocollo>: " + annoProtocollo);
					documentoIn.setAnnoProtocollo(annoProtocollo);
					
					String numeroProtocollo = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "NumeroProtocollo");
					if (log.isTraceEnabled()) log.trace("TAG <NumeroProtocollo>: " + numeroProtocollo);
					documentoIn.setNumeroProtocollo(numeroProtocollo);
					
					String tipoCopia = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "TipoCopia");
					if (log.isTraceEnabled()) log.trace("TAG <TipoCopia>: " + tipoCopia);
					documentoIn.setTipoCopia(tipoCopia);
					
					String testo = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "Testo");
					if (log.isTraceEnabled()) log.trace("TAG <Testo>: " + testo);
					documentoIn.setTesto(testo);
					
					String luogoFirma = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "LuogoFirma");
					if (log.isTraceEnabled()) log.trace("TAG <LuogoFirma>: " + luogoFirma);
					documentoIn.setLuogoFirma(luogoFirma);
					
					String data = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "Data");
					if (log.isTraceEnabled()) log.trace("TAG <Data>: " + data);
					documentoIn.setData(data);
					
					String utenteFirma = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "UtenteFirma");
					if (log.isTraceEnabled()) log.trace("TAG <UtenteFirma>: " + utenteFirma);
					documentoIn.setUtenteFirma(utenteFirma);
					
					String prefixFirma = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "PrefixFirma");
					if (log.isTraceEnabled()) log.trace("TAG <PrefixFirma>: " + prefixFirma);
					documentoIn.setPrefixFirma(prefixFirma);
					
					String applicativo = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "Applicativo");
					if (log.isTraceEnabled()) log.trace("TAG <Applicativo>: " + applicativo);
					documentoIn.setApplicativo(applicativo);
					
					String utente = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "Utente");
					if (log.isTraceEnabled()) log.trace("TAG <Utente>: " + utente);
					documentoIn.setUtente(utente);
					
					String ruolo = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "Ruolo");
					if (log.isTraceEnabled()) log.trace("TAG <Ruolo>: " + ruolo);
					documentoIn.setRuolo(ruolo);

					String tipoAllegati = CmnXmlUtils.getTextElementValue(elementoFiltroInXML, "TipoAllegati");
					if (log.isTraceEnabled()) log.trace("TAG <TipoAllegati>: " + tipoAllegati);
					documentoIn.setTipoAllegati(tipoAllegati);

					return documentoIn;
					
			} else {
				// L'Xml in entrata non ha il nodo radice FiltroIn
				throw new SagaException(new Exception("L'Xml selezionato non è FiltroIn Xml."));
			}
	}
	
	/**
	 * Returns the value of the element's first child node, or null when the element has no
	 * children, for example <IdSerial/>.
	 */
	private static String getTextElementValue(Element element) {
		Node valueNode = element.getFirstChild();
		if (valueNode == null)
			return null;
		return valueNode.getNodeValue();
	}
	
	/**
	 * Error replies carry only the message; Stampa is left as StampaCopiaOut initialises it.
	 */
	private StampaCopiaOut getStampaCopiaOutError(String errore) {	
		StampaCopiaOut stampaCopiaOut = new StampaCopiaOut();
		stampaCopiaOut.setErrore(errore);
		return stampaCopiaOut;
	}
	
	/**
	 * Genera l'xml di ritorno.
	 * 
	 * @param session Autenticazione dell'utente.
	 * @param stampaCopiaOut L'esito della stampa copia.
	 * @return Xml.
	 * @throws SagaException 
	 */
	private String getStampaCopiaOutXML(AutCFGUserSession session, StampaCopiaOut stampaCopiaOut) throws SagaException {
		// The session argument is not read in this method, which is why callers may pass null.
		if (stampaCopiaOut == null) {
			throw new SagaException(new Exception("StampaCopiaOut nullo!"));
		}
	
		if (log.isTraceEnabled()) log.trace("inizio la costruizione dell'XML");
	
		// Output shape is StampaCopiaOut with two children, Stampa and Errore, in that order.
		Document doc = CmnXmlUtils.newXmlDocument();
		
		Element stampaCopiaOutElement = doc.createElement("StampaCopiaOut");
	
		stampaCopiaOutElement.appendChild(CmnXmlUtils.createTextElement(
				"Stampa", stampaCopiaOut != null ? stampaCopiaOut.getStampa() : "", doc));
		stampaCopiaOutElement.appendChild(CmnXmlUtils.createTextElement(
				"Errore", stampaCopiaOut != null ? stampaCopiaOut.getErrore() : "", doc));
	
		doc.appendChild(stampaCopiaOutElement);
		
		// Serialised with ISO-8859-1 as the encoding through writeXmlToString from the DocWS
		// hierarchy.
		String output = writeXmlToString(doc, "ISO-8859-1", false);
		if (log.isDebugEnabled()) log.debug("doc:\n" + output);
	
		return output;
	}
	
	/**
	 * A non-null errore takes precedence and returns an error-only result. Otherwise the generated
	 * merged file must exist on the copy; it is read into a byte array sized by the file length
	 * and Base64-encoded into Stampa, with Errore set to an empty string. A missing merged file
	 * raises SagaException, and an IOException is converted to one.
	 */
	private StampaCopiaOut getStampaCopiaOut(AutCFGUserSession session, DocStampaCopia stampaCopia, String errore) throws SagaException {
		if (errore != null) {
			return this.getStampaCopiaOutError(errore);
		}
		
		if (stampaCopia != null && stampaCopia.getMergedDocs() != null) {
			
			StampaCopiaOut stampaCopiaOut = new StampaCopiaOut();
			//codifica del documento stampato in base64
			try {
				byte[] docStampedBytesArray = new byte[(int) stampaCopia.getMergedDocs().length()];
				FileInputStream fis = new FileInputStream(stampaCopia.getMergedDocs());
				fis.read(docStampedBytesArray);
				fis.close();
				
				String stampa = new String(Base64.encode(docStampedBytesArray));
				stampaCopiaOut.setStampa(stampa);
				
				if (log.isTraceEnabled()) log.trace("stampa in Base64: " + stampa);
				
				if (log.isTraceEnabled()) log.trace("errore: ");
				
				// An empty rather than absent Errore marks a successful reply in the output XML.
				stampaCopiaOut.setErrore("");
				
				return stampaCopiaOut;
			} catch (IOException iox) {
				iox.printStackTrace();
				throw MsgUtils.toSagaException(iox);
			}
		}
		else {
			throw new SagaException(new Exception("Non è stato possibile produrre nessuna stampa copia!"));
		}
	}

}
