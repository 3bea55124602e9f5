/*
 * Creates protocol-registry documents from web-service input and, along the way, matches or
 * creates each person or company involved in the unified registry, together with their addresses,
 * PEC and digital-domicile contacts. creaDocumentoFromWS drives the main path. It resolves
 * document type, classification, offices and folder, then calls lookupOrCreateAnagrafica once per
 * recipient. That method chains toAnagraficaUnica, lookupAnagrafeUnica, lookupAccesso and
 * lookupComune before a single saveAll. Lookup options are read from global "doc" session
 * parameters and travel down inside a DocLookupAnagraficaParams. Most remaining public methods
 * hand RFC 239 integration work to DocRfc239, passing this bean so those helpers can call back
 * into it.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.dao.CmnDAOServer;
import it.saga.library.common.eventLogger.CmnEventLoggerUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.serverSideAsync.CmnServerSideAsyncRunnableDescriptor;
import it.saga.library.common.serverSideAsync.misc.CmnRunServerSideAsyncParams;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.commonPratiche.Ap1BLGLocal;
import it.saga.library.commonPratiche.Ap1BLGLocalHome;
import it.saga.library.commonPratiche.impl.Ap1BLG;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocCFGSuapRTParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocRfc239;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTAllegatoDescriptor;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTCreateElementoDocumentaleParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTCreateElementoDocumentaleResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTEnteDescriptor;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloIn;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloOut;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloWorkflowResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTMessageDetails;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTModuli;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTPraticheDownloadParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTPraticheDownloadProcess;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTPraticheDownloadResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTProcessaMessaggioResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTTipoStimolo;
import it.saga.library.gestioneDocumentale.pratiche.DocCreaDocumentoWsParams;
import it.saga.library.gestioneDocumentale.pratiche.DocDestinatario;
import it.saga.library.gestioneDocumentale.pratiche.DocLookupAnagraficaParams;
import it.saga.library.gestioneDocumentale.pratiche.DocWsPraticheConfig;
import it.saga.library.gestioneDocumentale.webservices.DocWsPratiche;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaServerUtils;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerDACAree;
import it.saga.library.territorio.TerDACComuni;
import it.saga.library.territorio.TerDACProvince;
import it.saga.library.territorio.TerDACSpecie;
import it.saga.library.territorio.TerDACStati;
import it.saga.library.territorio.TerUtils;
import it.saga.library.territorio.exception.TerEXCSyntaxErrorOnParsingAccessi;
import it.saga.library.territorio.parser.TerParserAccessi;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.anagrafeUnica.An1AllDataContainer;
import it.saga.pubblici.anagrafeUnica.An1BLGAllData;
import it.saga.pubblici.anagrafeUnica.An1BLGAllDataHome;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACCariche;
import it.saga.pubblici.anagrafeUnica.An1DACDettagli;
import it.saga.pubblici.anagrafeUnica.An1DACFigureRiferimento;
import it.saga.pubblici.anagrafeUnica.An1DACNatureGiuridiche;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.anagrafeUnica.An1Utils;
import it.saga.pubblici.anagrafeUnica.search.An1SearchParameters;
import it.saga.pubblici.anagrafeUnica.search.An1SearchResults;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;
import it.saga.pubblici.praticheEdilizie.server.ApeBLG;
import it.saga.pubblici.praticheEdilizie.server.ApeBLGLocal;
import it.saga.pubblici.praticheEdilizie.server.ApeBLGLocalHome;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProBLGLocal;
import it.saga.pubblici.protocollo.ProBLGLocalHome;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProDAO;
import it.saga.pubblici.protocollo.ProUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * Stateless business bean. Apart from the static logger it has no fields, so every method works
 * only from its arguments and the session. readCollection, rollback, getSessionContext,
 * getInitialContext and getTransactionManager are called unqualified and come from
 * CdtBLGPkBaseClassBean.
 */
public class DocBLGPraticheBean extends CdtBLGPkBaseClassBean {
	private static final Log log = Log.getLog(DocBLGPraticheBean.class);

	/**
	 * Crea un documento da web service.
	 * <p>
	 * Crea il documento con l'oggetto specificato e tutti i dati trasmessi, compresi gli eventuali allegati.
	 * <p>
	 * Cerca automaticamente tutte le anagrafiche specificate e se non trova una corrispondenza in anagrafe unica puo' crearla
	 * automaticamente (specificando l'apposita option) o dare errore.
	 * <p>
	 * Selezionando l'opzione 'eseguiProtocollazione' e' possibile protocollare il documento al volo.
	 * 
	 * @param session la sessione utente
	 * @param params i parametri relativi al documento da creare
	 * @return il documento creato
	 * @throws SagaException
	 */
	public DocDACDocumenti creaDocumentoFromWS(AutCFGUserSession session, DocCreaDocumentoWsParams params) throws SagaException {
		// Shared by three later branches: the document classification, the folder classification
		// and the protocol. It starts null and is filled lazily by readDefaultAoo, so the default
		// AOO is read at most once per call however many of those branches run.
		ProDACAoo aoo = null;
		
		// Provides the two settings used further down: isForceSetAssegnatario, which decides the
		// office assignment, and getIdMezzoInvio, which picks the delivery channel for recipients.
		DocWsPraticheConfig config = new DocWsPraticheConfig(session);
		
		// imposto i dati generali dalla bean di input
		
		DocDACDocumenti doc = new DocDACDocumenti();
		// The subject is stored uppercase. A null oggetto fails here with a NullPointerException
		// before any lookup or rollback happens.
		doc.setOggetto(params.getOggetto().toUpperCase());
		// Origin falls back to "E" and the document date falls back to today when the caller omits
		// them. Number and year are copied as given, including null.
		if (params.getOrigine() != null) {
			doc.setOrigine(params.getOrigine());
		} else {
			doc.setOrigine("E");
		}
		doc.setNumero(params.getNumDocumento());
		if (params.getDataDocumento() != null) {
			doc.setData(params.getDataDocumento());
		} else {
			doc.setData(CmnDateUtil.getCurrentDate());
		}
		doc.setAnno(params.getAnnoDocumento());
		
		// tipo documento
		DocDACTipiDocumento tipoDocumento = (DocDACTipiDocumento)readCollection(session, "from DocDACTipiDocumento t where t.flgCessato=0 and t.codice=? order by t.pkid", new Object[] {params.getCodiceTipoDocumento()}).getFirstAndOnlyItem("tipo documento con codice: " + params.getCodiceTipoDocumento());
		// Only a non-ceased type with exactly this code is accepted, and ordering by pkid fixes
		// which row getFirstAndOnlyItem looks at first. A missing type goes through
		// newSagaException, which rolls back the session before the exception is thrown.
		if (tipoDocumento == null) {
			throw newSagaException(session, "Tipo documento non trovato. [codice: " + params.getCodiceTipoDocumento() + "]");
		}
		doc.setTipoDocumento(tipoDocumento);
		
		String appPrefix = null;
		// The application prefix is taken from the document type only while the new document has
		// none of its own. It is forwarded to every recipient lookup, where it scopes which PEC
		// contacts are matched and which prefix new PEC contacts receive.
		if (doc.getAppPrefix() == null && CdtUtils.isInitializedAndNotNull(doc.getTipoDocumento())) {
			appPrefix = doc.getTipoDocumento().getAppPrefix();
		}
		
		// lettura eventuale iter associato al tipo documento
		// per verificare se, successivamente, occorre assegnare il documento a qualcuno
		List tipiIter = readCollection(session, DocFlowsUtils.buildIterQuery(doc, true), null).getList();
		// The iter list is used only to decide whether the assigned office also becomes an
		// explicit assignee. Several iters for one type just produce a warning.
		if (tipiIter.size() > 0 && tipiIter.size() > 1) {
			log.warn("ho trovato piu' di un tipo iter per il tipo documento: " + tipoDocumento + " [id=" + tipoDocumento.getPkid() + "]");
		}
		
		// ricerca delle classificazioni
		if (params.getCodTitolario() != null) {
			// The classification is looked up against the default AOO. lookupTitolario never
			// returns null; it throws, after rollback, when no code variant matches.
			aoo = readDefaultAoo(session, aoo);
			doc.setTitolario(lookupTitolario(session, params.getCodTitolario(), aoo));
		}
		
		// ufficio mittente
		if (params.getCodUfficioMittente() != null) {
			try {
				if (log.isTraceEnabled()) log.trace("cerco l'ufficio mittente: " + params.getCodUfficioMittente());
				// A missing office rolls back and aborts. A RemoteException from the organisation
				// service is only converted to a SagaException, without an explicit rollback in
				// this method.
				OrgDACOrganigramma ufficioMittente = OrgService.getBLG().readUfficioByCodUfficio(session, params.getCodUfficioMittente());
				if (ufficioMittente == null) {
					throw newSagaException(session, "Ufficio mittente non trovato. [codice ufficio: " + params.getCodUfficioMittente() + "]");
				} else {
					if (log.isDebugEnabled()) log.debug("ufficio mittente: " + ufficioMittente);
				}
				doc.setMittente(ufficioMittente);
			} catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}
		
		// ufficio assegnatario
		if (params.getCodUfficioAssegnamento() != null) {
			// ricerca ufficio
			try {
				// The same organisation lookup, this time for the office the document is assigned
				// to.
				OrgDACOrganigramma ufficio = OrgService.getBLG().readUfficioByCodUfficio(session, params.getCodUfficioAssegnamento());
				if (ufficio == null) {
					throw newSagaException(session, "Ufficio destinatario non trovato. [codice ufficio: " + params.getCodUfficioAssegnamento() + "]");
				} else {
					if (log.isDebugEnabled()) log.debug("ufficio assegnatario: " + ufficio);
				}
				// When no sender office was given, the assigned office doubles as sender. The
				// check at the end of this block then also turns on the sender assignment for it.
				if (doc.getMittente() == null) {
					if (log.isDebugEnabled()) log.debug("ufficio mittente non definito, lo imposto a: " + ufficio);
					doc.setMittente(ufficio);
				}
				if (log.isTraceEnabled()) log.trace("iter: " + tipiIter.size());
				// Example: with zero iters for the type the office is added as assegnatario. With
				// one iter it is added only when forceSetAssegnatario is set; otherwise the office
				// is at most used as sender.
				if (tipiIter.size() == 0 || config.isForceSetAssegnatario()) {
					if (log.isTraceEnabled()) log.trace("non ci sono iter di workflow associati --> genero un'assegnazione all'ufficio cosi' arriva la notifica");
					doc.addAssegnatario(ufficio);
				}
			} catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
		}
		// This covers both an explicit sender and one inherited from the assigned office, so any
		// document with a sender also requests a sender assignment.
		if (doc.getMittente() != null) {
			if (log.isDebugEnabled()) log.debug("forzo la creazione dell'assegnazione mittente");
			doc.setCreaAssegnazioneMittente(true);
		}
		
		// cerco il fascicolo se specificato
		if (params.getNumFascicolo() != null) {
			// preparo la query
			CdtDACQuery query = new CdtDACQuery();
			// The folder query is built clause by clause. Example: numero 12, no year, no folder
			// classification gives "f.numero=? and f.flgArchivistico=0" with 12 bound. Each
			// optional filter also extends des, which is used in the error and log messages.
			query.setFrom("DocDACFascicoli f");
			query.addAndClauseInWhere("f.numero=?", params.getNumFascicolo());
			
			String des = "numero=" + params.getNumFascicolo();
			if (params.getAnnoFascicolo() != null) {
				query.addAndClauseInWhere("f.anno=?", params.getAnnoFascicolo());
				des += ", anno=" + params.getAnnoFascicolo();
			}
			
			// lookupTitolario already throws when nothing matches, so once it returns, classifica
			// is set and its pkid becomes a filter.
			ProDACTitolario classifica = null;
			if (params.getCodTitolarioFascicolo() != null) {
				aoo = readDefaultAoo(session, aoo);
				classifica = lookupTitolario(session, params.getCodTitolarioFascicolo(), aoo);
				if (classifica == null) {
					throw newSagaException(session, "Classificazione non trovata. [codice: " + params.getCodTitolario() + "]");
				} else {
					des += ", classifica=" + params.getCodTitolarioFascicolo();
				}
			}
			// Without a folder classification only non-archival folders (flgArchivistico=0) can
			// match. With one, the classification pkid replaces that filter, so archival folders
			// can be matched too.
			if (classifica != null) {
				query.addAndClauseInWhere("f.titolario=?", classifica.getPkid());
			} else {
				query.addAndClauseInWhere("f.flgArchivistico=0", null);
			}
			
			if (log.isTraceEnabled()) log.trace("cerco il fascicolo con le seguenti caratteristiche: " + des);
			// A folder number that matches nothing rolls back and aborts. A match is attached to
			// the document.
			DocDACFascicoli f = (DocDACFascicoli)readCollection(session, query, null).getFirstAndOnlyItem("fascicolo con " + des);
			if (f == null) {
				throw newSagaException(session, "Fascicolo non trovato. [" + des + "]");
			} else {
				if (log.isDebugEnabled()) log.debug("- trovato fascicolo: " + f);
			}
			doc.setFascicolo(f);
		}
		
		// ricerca dei soggetti coinvolti
		boolean createAn1IfNotExists = readParameter(session, "ws_pratiche.lookup.an1.create", false);
		boolean allowOmocodieInAn1 = readParameter(session, "ws_pratiche.lookup.an1.omocodie", false);
		boolean createAccessoIfNotExists = readParameter(session, "ws_pratiche.lookup.accesso.create", false);
		boolean createAreaIfNotExists = readParameter(session, "ws_pratiche.lookup.area.create", false);
		boolean skipRecapitoIfNotExists = readParameter(session, "ws_pratiche.lookup.recapito.skip", false);
		
		boolean allowErroriAnagrafici = readParameter(session, "ws_pratiche.lookup.an1.errori_anagrafici", false);
		boolean terObbligatorio = readParameter(session, "ws_pratiche.lookup.ter.obbligatorio", true);
		
		boolean searchOnlyByCFPIva = readParameter(session, "ws_pratiche.lookup.an1.search_only_by_cf_piva", false);
		if (log.isTraceEnabled()) log.trace("ws_pratiche.lookup.an1.search_only_by_cf_piva = " + searchOnlyByCFPIva);
		
		// The sender/recipient type starts as citizen. A configured delivery channel id overrides
		// both the channel and the type. Otherwise the default channel for the citizen type is
		// read. Every destinatario built below shares this pair.
		Integer tipoMittDest = ProDACProtocollo.TIPO_CITTADINO;
		ProDACMezziInvio mezzoInvio = null;
		
		Long idMezzoInvio = config.getIdMezzoInvio();
		if (idMezzoInvio != null) {
			if (log.isTraceEnabled()) log.trace("mezzo di invio specificato da parametro 'ws_pratiche.mezzo_invio': " + idMezzoInvio);
			mezzoInvio = (ProDACMezziInvio)getProBLGLocal().read(session, new ProDACMezziInvio(), idMezzoInvio);
			tipoMittDest = mezzoInvio.getTipoMittdest();
		}
		if (mezzoInvio == null) {
			mezzoInvio = getProBLGLocal().readMezzoInvioDefault(session, tipoMittDest);
		}
		if (log.isDebugEnabled()) log.debug("- tipoMittDest: " + tipoMittDest);
		if (log.isDebugEnabled()) log.debug("- mezzo invio: " + mezzoInvio);
		
		// Recipients are handled in list order, and the titolare found so far is passed as
		// reference figure to each later lookup. A "titolare" must therefore come before an
		// "impresa" entry for the company to be linked to that person.
		List<DocDestinatario> destinatari = params.getDestinatari();
		An1DACAnagrafeUnica titolare = null;
		if (destinatari != null) {
			for (int i=0; i<destinatari.size(); i++) {
				DocDestinatario d = destinatari.get(i);
				
				if (log.isDebugEnabled()) log.debug("\nDESTINATARIO #" + i + ": " + d.toString());
				An1DACAnagrafeUnica an1 = null;
				List<An1DACRecapiti> recapiti = null;
				// With an explicit registry id the lookup/creation logic is skipped entirely. The
				// record, including details, and its recapiti are read by id, and nothing is
				// updated or created.
				if (d.getIdAn1() != null) {
					try {
						An1DACAnagrafeUnica qbe = new An1DACAnagrafeUnica();
						qbe.selDettagli();
						an1 = An1Service.getBLGAn1().read(session, qbe, d.getIdAn1());
						recapiti = An1Service.getBLGAn1().readRecapiti(session, d.getIdAn1());
					} catch (RemoteException re) {
						rollback(session);
						throw MsgUtils.toSagaException(re);
					}
				} else {
					// The lookup options are copied per recipient. They are identical for all
					// recipients except the reference figure, which tracks the latest titolare.
					DocLookupAnagraficaParams lookupParams = new DocLookupAnagraficaParams(d)
						.setFiguraDiRiferimento(titolare)
						.setCreateAn1IfNotExists(createAn1IfNotExists)
						.setAllowOmocodieInAn1(allowOmocodieInAn1)
						.setCreateAccessoIfNotExists(createAccessoIfNotExists)
						.setCreateAreaIfNotExists(createAreaIfNotExists)
						.setSkipRecapitoIfNotExists(skipRecapitoIfNotExists);
					
					lookupParams.setSearchOnlyByCodiceFiscalePartitaIva(searchOnlyByCFPIva);
					lookupParams.setAppPrefix(appPrefix);
					lookupParams.setThrowExceptionOnErroriAnagrafici(!allowErroriAnagrafici);
					lookupParams.setTerObbligatorio(terObbligatorio);
					
					An1AllDataContainer an1Container = lookupOrCreateAnagrafica(session, lookupParams);
					an1 = an1Container.getAnagrafica();
					recapiti = an1Container.getRecapiti();
				}
				
				try {
					// The requested recapito is moved to the front because only recapiti.get(0)
					// feeds the destinatario below. Example: loaded list [A(pkid 5), B(pkid 9)]
					// with idRecapito 9 becomes [B, A]. If the id is not in the list it is read by
					// id and inserted at the front.
					if (d.getIdRecapito() != null) {
						An1DACRecapiti recapitoPreferito = null;
						if (recapiti == null) {
							recapiti = new ArrayList<An1DACRecapiti>();
						}
						for (An1DACRecapiti r : recapiti) {
							if (CmnUtils.areEquals(d.getIdRecapito(), r.getPkid())) {
								recapitoPreferito = r;
							}
						}
						if (recapitoPreferito == null) {
							An1DACRecapiti qbe = new An1DACRecapiti();
							qbe.selAccesso4FormattaAccessi();
							recapitoPreferito = An1Service.getBLGRecapiti().read(session, qbe, d.getIdRecapito());
						}
						recapiti.remove(recapitoPreferito);
						recapiti.add(0, recapitoPreferito);
					}
				} catch (RemoteException re) {
					rollback(session);
					throw MsgUtils.toSagaException(re);
				}
				
				// Only recipients whose registry record has a pkid become destinatari. When
				// lookupOrCreateAnagrafica leaves the record unsaved (not found and not created),
				// that recipient is dropped without an error.
				if (an1 != null && an1.getPkid() != null) {
					// The titolare is captured after its own lookup, so it only affects the
					// recipients that follow it in the list.
					if ("titolare".equals(d.getRuolo())) {
						titolare = an1;
						if (log.isTraceEnabled()) log.trace("- e' il titolare");
					}
					
					// aggiungo il destinatario al documento
					ProDACDestinatari dest = new ProDACDestinatari();
					dest.setCreated();
					dest.setTipoMittdest(tipoMittDest);
					dest.setMezzoInvio(mezzoInvio);
					dest.setIdAn1Mittdest(an1.getPkid());
					dest.setNominativo(an1.getNominativo());
					dest.setCodFiscale(an1.getCodiceFiscale());
					dest.setRuolo(d.getRuolo());
					
					// For a company recipient the registered company name replaces the generic
					// nominativo whenever the registry has one.
					if ("impresa".equals(d.getRuolo())) {
						if (an1.getRagioneSociale() != null) {
							dest.setNominativo(an1.getRagioneSociale());
						}
					}
					
					// With a recapito, the address comes from it through
					// ProUtil.fillDestinatarioWithRecapito. The email is chosen in this order: the
					// recapito's own email, then digital domicile, then PEC, then plain email.
					if (recapiti != null && recapiti.size() > 0) {
						An1DACRecapiti recapito = recapiti.get(0);
						recapito.setUserSession(session);
						
						if (log.isTraceEnabled()) log.trace("- riporto i dati del recapito: " + recapito);
						
						ProUtil.fillDestinatarioWithRecapito(dest, recapito);
						
						// sovrascrivo l'indirizzo email se specificato
						if (dest.getEmail() == null && d.getDomicilioElettronico() != null) {
							dest.setEmail(d.getDomicilioElettronico());
						}
						if (dest.getEmail() == null && d.getPec() != null) {
							dest.setEmail(d.getPec());
						}
						if (dest.getEmail() == null && d.getEmail() != null) {
							dest.setEmail(d.getEmail());
						}
						// Remaining recapiti are only logged at trace level; they are not attached
						// to the destinatario.
						if (recapiti.size() > 1 && log.isTraceEnabled()) {
							log.trace("ho trovato " + recapiti.size() + " recapiti (elenco i restanti)");
							for (int j=1; j<recapiti.size(); j++) {
								recapiti.get(j).setUserSession(session);
								log.trace("- recapito #" + j + ": " + recapiti.get(j));
							}
						}
					} else {
						if (log.isDebugEnabled()) log.debug("- nessun recapito individuato --> riporto l'indirizzo nel destinatario senza associare un recapito");
						// imposto i dati dell'indirizzo
						if (d.getIndirizzoRes() != null) {
							// Without a recapito, the address is rebuilt from the raw input: the
							// full address if present, otherwise street plus house number.
							// Example: "VIA ROMA" and 12 give "VIA ROMA 12". The WithTruncation
							// setters cut values to fit the destinatario fields.
							dest.setIndirizzoWithTruncation(d.getIndirizzoRes());
							if (log.isTraceEnabled()) log.trace("indirizzo (descrizione completa): " + dest.getIndirizzo());
						} else if (d.getDesAreaRes() != null) {
							String indirizzo = d.getDesAreaRes();
							if (d.getCivicoRes() != null) {
								indirizzo += " " + d.getCivicoRes();
							}
							dest.setIndirizzoWithTruncation(indirizzo);
							if (log.isTraceEnabled()) log.trace("indirizzo (area+civico): " + dest.getIndirizzo());
						}
						dest.setCittaWithTruncation(d.getDesComuneRes());
						dest.setCapWithTruncation(d.getCapRes());
						dest.setProvinciaWithTruncation(d.getProvRes());
						
						// imposto l'indirizzo email
						dest.setEmail(d.getEmail());
						// In this branch the plain email wins first, then digital domicile, then
						// PEC. This is the reverse of the precedence used when a recapito exists.
						if (dest.getEmail() == null && d.getDomicilioElettronico() != null) {
							dest.setEmail(d.getDomicilioElettronico());
						}
						if (dest.getEmail() == null && d.getPec() != null) {
							dest.setEmail(d.getPec());
						}

						
						// The municipality is looked up only when a code or name was given and CAP
						// or province is missing. Only the CAP is filled from it; a missing
						// province stays empty.
						if (d.getCodIstatComuneRes() != null || d.getDesComuneRes() != null) {
							if (dest.getCap() == null || dest.getProvincia() == null) {
								TerDACComuni comune = lookupComune(session, d.getCodIstatComuneRes(), d.getCodCatastComuneRes(), d.getDesComuneRes(), null);
								if (comune != null) {
									// sovrascrivo il CAP se il recapito ne presenta uno vuoto
									if (dest.getCap() == null) {
										dest.setCapWithTruncation(comune.getCap());
									}
								}
							}
						}
						if (log.isTraceEnabled()) log.trace("- cap: " + dest.getCap() + ", citta': " + dest.getCitta() + ", provincia: " + dest.getProvincia() + " - email: " + dest.getEmail());
					}
					
					doc.addDestinatario(dest);
				}
			}
		}
		
		// allegati
		List<DocDACCollegatiDetails> allegati = params.getAllegati();
		// Attachments are added, in input order, to the linked-documents master for this document.
		// DocUtils.getDocMasterOrCreateNew supplies the existing master or a new one.
		if (allegati != null && allegati.size() > 0) {
			DocDACCollegatiMaster docMaster = DocUtils.getDocMasterOrCreateNew(session, getInitialContext(), doc);
			for (int i=0; i<allegati.size(); i++) {
				DocDACCollegatiDetails det = allegati.get(i);
				docMaster.addDetail(det);
			}
		}
		
		// calcolo tipo e codice pratica
		if (params.getCodicePratica() != null) {
			// Practice code and type go on the document itself as well as, further down, on the
			// protocol. The duplicate check without protocol queries the document's own fields.
			if (log.isDebugEnabled()) log.debug("codicaPratica=" + params.getCodicePratica());
			doc.setCodicePratica(params.getCodicePratica());
		}
		if (params.getTipoPratica() != null) {
			if (log.isDebugEnabled()) log.debug("tipoPratica=" + params.getTipoPratica());
			doc.setTipoPratica(params.getTipoPratica());
		}
		
		// With protocol registration requested, an AOO is mandatory; without one the call rolls
		// back and aborts.
		if (params.isEseguiProtocollazione()) {
			if (log.isTraceEnabled()) log.trace("- protocollazione del documento");
			aoo = readDefaultAoo(session, aoo);
			
			if (aoo == null) {
				throw newSagaException(session, "Non sono riuscito a ricavare l'A.O.O. di riferimento associata all'utente protocollatore.");
			}
			doc.setAoo(aoo);
			// The protocol is derived from the document as built so far. An incoming protocol with
			// no receipt time gets the current timestamp.
			ProDACProtocollo prot = DocFlowsUtils.buildProtocolloFromDocument(doc, null);
			if (prot.isInEntrata() && prot.getDtRicezione() == null) {
				prot.setDtRicezione(CmnDateUtil.getCurrentTimestamp());
			}
			
			// Practice code and type are copied onto the protocol because the duplicate check in
			// this branch filters on d.protocollo.tipoPratica and d.protocollo.codicePratica.
			if (params.getCodicePratica() != null) {
				prot.setCodicePratica(params.getCodicePratica());
			}
			if (params.getTipoPratica() != null) {
				prot.setTipoPratica(params.getTipoPratica());
			}

			doc.setProtocollo(prot);
			
			// verifica della duplicazione della pratica
			if (params.isControlloPraticaDuplicata() && params.getTipoPratica() != null && params.getCodicePratica() != null) {
				// The duplicate check runs only when requested and both practice fields are set. A
				// match is returned as-is and the new document is never saved. The inner join on
				// protocollo means only already-protocolled documents can match here.
				DocDACDocumenti docEsistente = (DocDACDocumenti)readCollection(session, "from DocDACDocumenti d join fetch d.tipoDocumento join fetch d.protocollo where d.protocollo.tipoPratica=? and d.protocollo.codicePratica=?", new Object[] {params.getTipoPratica(), params.getCodicePratica()}).getFirstAndOnlyItem("protocollo con tipoPratica=" + params.getTipoPratica() + " e codicePratica=" + params.getCodicePratica(), false);
				if (docEsistente != null) {
					if (log.isDebugEnabled()) log.debug("ho trovato un protocollo in archivio con tipoPratica=" + params.getTipoPratica() + " e codicePratica=" + params.getCodicePratica() + " -> ritorno questo: " + docEsistente.getProtocollo().getDesProtocolloBreve());
					return docEsistente;
				}
			}
		} else {
			// verifica della duplicazione della pratica anche se non si salva il protocollo
			if (params.isControlloPraticaDuplicata() && params.getTipoPratica() != null && params.getCodicePratica() != null) {
				// Without protocol registration, the match is on the document's own practice
				// fields. The left join lets documents without a protocol match as well.
				DocDACDocumenti docEsistente = (DocDACDocumenti)readCollection(session, "from DocDACDocumenti d join fetch d.tipoDocumento left join fetch d.protocollo where d.tipoPratica=? and d.codicePratica=?", new Object[] {params.getTipoPratica(), params.getCodicePratica()}).getFirstAndOnlyItem("protocollo con tipoPratica=" + params.getTipoPratica() + " e codicePratica=" + params.getCodicePratica(), false);
				if (docEsistente != null) {
					if (log.isDebugEnabled()) log.debug("ho trovato un documento in archivio con tipoPratica=" + params.getTipoPratica() + " e codicePratica=" + params.getCodicePratica() + " -> ritorno questo: " + docEsistente.getDesDocumento());
					return docEsistente;
				}
			}
		}
		
		// Workflow attributes are attached last, and the document is then persisted through the
		// flows bean. The instance that save returns replaces the local one and is what the caller
		// receives.
		doc.setWorkflowInstanceAttributeDescriptors(params.getWorkflowInstanceAttributeDescriptors());
		
		// salvataggio del documento
		doc = getDocBLGFlowsLocal().save(session, doc);
		return doc;
	}
	
	/**
	 * Returns the AOO passed in when there is one. Otherwise it reads the default AOO through a
	 * ProDAO bound to this bean's session context. Callers reassign their shared variable with the
	 * result so the read is not repeated.
	 */
	private ProDACAoo readDefaultAoo(AutCFGUserSession session, ProDACAoo aoo) throws SagaException {
		if (aoo != null) {
			return aoo;
		}
		ProDAO proDao = new ProDAO(new CmnDAOServer(getSessionContext(), session));
		return proDao.readDefaultAoo();
	}

	/**
	 * Cerca un titolario con il codice specificato.
	 * 
	 * @param session la sessione utente
	 * @param codTitolario il codice di titolario da cercare
	 * @param aoo l'AOO di riferimento (puo' essere null)
	 * @return il titolario trovato
	 * @throws SagaException se il titolario non viene trovato
	 */
	private ProDACTitolario lookupTitolario(AutCFGUserSession session, String codTitolario, ProDACAoo aoo) throws SagaException {
		if (log.isTraceEnabled()) log.trace("cerco la voce di titolario con codice: " + codTitolario);
		
		// Two-step search: first the expanded classification code within the given AOO, then the
		// plain codTitolario across all AOOs (null AOO). Example: a code unknown in the expanded
		// form but present as a plain title code anywhere is still found.
		ProDACTitolario classifica = getProBLGLocal().readTitolarioByCodClassificaExp(session, codTitolario, aoo, true);
		if (classifica == null) {
			classifica = readTitolarioByCodTitolario(session, codTitolario, null);
		}
		if (classifica == null) {
			throw newSagaException(session, "Non ho trovato la voce di titolario con codice: " + codTitolario);
		}
		return classifica;
	}

	/**
	 * Cerca un soggetto all'interno dell'indice generale.
	 * <p>
	 * Se non lo trova, lo inserisce automaticamente (se viene richiesto cio' tramite l'apposita option).
	 * 
	 * @param session la sessione utente
	 * @param lookupParams il descrittore dell'anagrafica da cercare e le opzioni di ricerca/creazione (figura di riferimento, creazione di anagrafica, accesso, area e recapiti, omocodie)
	 * @return l'oggetto anacontainer contenente anagrafica, dettagli e recapiti (obbligatori) e figure di riferimento (opzionale) trovati
	 * @throws SagaException
	 */
	public An1AllDataContainer lookupOrCreateAnagrafica(AutCFGUserSession session, DocLookupAnagraficaParams lookupParams) throws SagaException {
		// The record is found or built in three stages (by name plus CF/PIVA, then by CF/PIVA
		// only, then rebuilt from full data). Details, residence recapito and company reference
		// figure are then filled or attached. All registry changes are gathered in an
		// An1AllDataContainer and written by one saveAll. PEC and digital-domicile contacts are
		// saved afterwards, one by one.
		DocDestinatario d = lookupParams.getAnagraficaDescriptor();

		An1DACAnagrafeUnica figuraRif = lookupParams.getFiguraDiRiferimento();
		Integer caricaFiguraRif = lookupParams.getCaricaFiguraRif();
		// When the caller sets no role for the reference figure, legal representative is assumed.
		if (caricaFiguraRif == null) {
			caricaFiguraRif = An1DACCariche.TIPO_LEGALE_RAPPRESENTANTE; // legale rappresentante
		}
		String desFiguraRif = lookupParams.getDesFiguraRif();
		boolean createAn1IfNotExists = lookupParams.isCreateAn1IfNotExists();
		boolean createAccessoIfNotExists = lookupParams.isCreateAccessoIfNotExists();
		boolean createAreaIfNotExists = lookupParams.isCreateAreaIfNotExists();
		boolean createAdeIfNotExists = lookupParams.isCreateAdeIfNotExists();
		boolean updateAdeIfDifferent = lookupParams.isUpdateAdeIfDifferent();
		// There is no separate option for creating recapiti. Permission to create the registry
		// record also allows creating the residence recapito here and a new PEC contact at the
		// end.
		boolean createRecapitoIfNotExists = createAn1IfNotExists;
		boolean skipRecapitoIfNotExists = lookupParams.isSkipRecapitoIfNotExists();
		boolean searchByCodiceFisPIva = lookupParams.isSearchOnlyByCodiceFiscalePartitaIva();
		boolean forceFlgDaBonificare = lookupParams.isForceFlgDaBonificare();
		boolean an1Obbligatoria = lookupParams.isAn1Obbligatoria();
		boolean terObbligatorio = lookupParams.isTerObbligatorio();
		boolean completeAn1ByCodiceFiscale = lookupParams.isCompleteAn1FromCodiceFiscale();
		
		if (log.isTraceEnabled()) log.trace("- option: an1 obbligatoria=" + an1Obbligatoria);
		boolean an1GestitaDaAnagrafe = false;
		if (log.isTraceEnabled()) log.trace(" - DocDestinatario dettagli piva: " + (d != null ? d.getPartitaIva() : "null"));
		// The descriptor is converted once with full data. Any flags it sets (nominativo falso, da
		// bonificare) travel into the searches below.
		An1DACAnagrafeUnica an1 = toAnagraficaUnica(session, d, completeAn1ByCodiceFiscale);
		if (log.isDebugEnabled()) log.debug("\nANAGRAFICA: " + an1.toString());
		if (log.isTraceEnabled()) log.trace("- an1 dettagli piva: " + (an1 != null && an1.getDettagli() != null ? an1.getDettagli().getPartitaIva() : "null"));
		
		// cerco l'anagrafica con nominativo + CF/PIva
		if (!searchByCodiceFisPIva) {
			// The name plus CF/PIVA search is skipped when the caller asked to search by fiscal
			// codes only. The record then still has no pkid and falls straight into the next step.
			if (log.isTraceEnabled()) log.trace("- cerco in indice generale per: NOMINATIVO e CODICE FISCALE/PARTITA IVA");
			an1 = lookupAnagrafeUnica(session, an1, lookupParams);
		}
		
		// cerco l'anagrafica con solo CF/PIva
		if (an1.getPkid() == null) {
			// The second search uses a descriptor carrying only codice fiscale, partita IVA and
			// the person/company flag, so name differences cannot prevent a match.
			if (log.isTraceEnabled()) log.trace("- cerco in indice generale per: CODICE FISCALE/PARTITA IVA");
			
			DocDestinatario dCfPivaOnly = new DocDestinatario();
			dCfPivaOnly.setCodiceFiscale(d.getCodiceFiscale());
			dCfPivaOnly.setPartitaIva(d.getPartitaIva());
			dCfPivaOnly.setFisicaGiuridica(d.getFisicaGiuridica());
			an1 = toAnagraficaUnica(session, dCfPivaOnly, false);
			
			an1 = lookupAnagrafeUnica(session, an1, lookupParams);
			// Example with a name-first search that missed but a CF-only search that hit: the hit
			// is discarded, the record is rebuilt from the full input and flagged da bonificare,
			// and a new record is created next to the existing one. With fiscal-code-only search,
			// a hit is kept as the final record.
			if (an1.getPkid() == null || !searchByCodiceFisPIva) {
				// non ho trovato l'anagrafica per CF/PIva
				// oppure ho trovato un'anagrafica solo per CF/Piva trascurando il nominativo
				// --> ricreo l'anagrafica con i dati completi ed eventualmente la impongo come da bonificare
				boolean foundByCodFiscale = (an1.getPkid() != null); 
				// lookupAnagrafeUnica flags the returned search record when several candidates
				// matched. The flag is carried over to the rebuilt record so it is still created
				// as da bonificare.
				boolean creaDaBonificare = an1.getFlgDaBonificare() != null && an1.getFlgDaBonificare();
				an1 = toAnagraficaUnica(session, d, completeAn1ByCodiceFiscale);
				if (creaDaBonificare) {
					if (log.isTraceEnabled()) log.trace("ho trovato pi\u00f9 anagrafiche --> creo da bonificare");
					an1.setFlgDaBonificare(Boolean.TRUE);
				}
				if (!searchByCodiceFisPIva && foundByCodFiscale) {
					if (log.isTraceEnabled()) log.trace("ho cercato per nome e non ho trovato, ma ho trovato per codice fiscale --> creo da bonificare");
					an1.setFlgDaBonificare(Boolean.TRUE);
				}
			}
		}
		
		// se l'anagrafica e' stata trovata --> la aggiorno con eventuali nuovi dati trovati ed associo un recapito
		// altrimenti la creo con tutti i dati
		boolean save = false;
		An1AllDataContainer an1Container = new An1AllDataContainer();
		an1Container.setAnagrafica(an1);
		// No pkid means not found. The record is prepared for insertion when creation is allowed.
		// It aborts when the registry record is mandatory. Otherwise the method continues with an
		// unsaved record, which creaDocumentoFromWS then skips.
		if (an1.getPkid() == null) {
			// se devo creare l'anagrafica
			if (createAn1IfNotExists) {
				an1.setUserSession(session);
				if (an1.getDettagli() != null) {
					an1.getDettagli().setUserSession(session);
				}
				an1.validate();
				if (log.isTraceEnabled()) {
					if (an1.getFlgDaBonificare() != null && an1.getFlgDaBonificare()) {
						log.trace("- piu' anagrafiche nel db --> la creo DA BONIFICARE");
					} else {
						log.trace("- nessuna anagafica nel db --> la creo");
					}
				}
				if (log.isTraceEnabled()) log.trace("- ctlCodiceFiscale=" + an1.getCtlCodiceFiscale() + " [" + an1.getCtlCodiceFiscaleStringValue() + "]");
				an1Container.anagraficaModified = true;
				save = true;
			} else if (an1Obbligatoria) {
				// altrimenti se e' obbligatoria la lancio un'eccezione
				throw newSagaException(session, "L'anagrafica '" + an1.getNominativo() + "' non e' presente nell'indice generale.");
			}
		} else {
			// aggiorno l'anagrafica (solo ragione sociale)
			if (log.isTraceEnabled()) log.trace("- l'anagafica e' presente nel db con id=" + an1.getPkid());
			// A record managed by the civil registry (flgAnagrafe) may not receive a new residence
			// recapito. The flag set here blocks recapito creation below.
			if (an1.getFlgAnagrafe()) {
				if (log.isTraceEnabled()) log.trace("- l'anagafica e' iscritta in anagrafe --> non permetto di inserire il recapito di residenza");
				an1GestitaDaAnagrafe = true;
			}
			
			// The only field updated on an existing record is the company name. It is compared and
			// stored uppercase, so a case-only difference does not trigger a save.
			if (d.getRagioneSociale() != null && !CmnUtils.areEquals(d.getRagioneSociale().toUpperCase(), an1.getRagioneSociale())) {
				if (log.isDebugEnabled()) log.debug("- aggiorno la ragione sociale a: " + d.getRagioneSociale().toUpperCase());
				an1.setRagioneSociale(d.getRagioneSociale().toUpperCase());
				an1Container.anagraficaModified = true;
				save = true;
			}
		}
		
		// cerco e aggiorno i dettagli
		An1DACDettagli dets = an1.getDettagli();
		boolean dettagliChanged = false;
		if (log.isTraceEnabled()) log.trace("- dets dettagli piva post search: " + (dets != null ? dets.getPartitaIva() : "null"));
		
		// The details object is created when missing. New details are marked created and get today
		// as start date, so the fill-in steps below can treat new and existing details alike.
		if (dets == null) {
			dets = new An1DACDettagli();
			an1.setDettagli(dets);
		}
		
		if (dets.getPkid() == null) {
			dets.setCreated();
		}
		
		if (dets.getDataIni() == null) {
			dets.setDataIni(new Date());
		}
		
		// aggiorno la natura giuridica (solo se non presente)
		if (dets.getNaturaGiuridica() == null && (d.getCodNaturaGiuridica() != null || d.getDesNaturaGiuridica() != null)) {
			// The legal form is looked up first by uppercase sigla, then by uppercase description.
			// A miss aborts only when the record is mandatory; otherwise the legal form stays
			// empty.
			String desNG = "";
			if (d.getDesNaturaGiuridica() != null) {
				desNG = " [" + d.getDesNaturaGiuridica() + "]";
			}
			An1DACNatureGiuridiche ng = null;
			if (d.getCodNaturaGiuridica() != null) {
				if (log.isTraceEnabled()) log.trace("- cerco la natura giuridica con sigla: " + d.getCodNaturaGiuridica().toUpperCase());
				ng = (An1DACNatureGiuridiche)readCollection(session, "from An1DACNatureGiuridiche n where upper(n.sigla)=?", new Object[] {d.getCodNaturaGiuridica().toUpperCase()}).getFirstAndOnlyItem("Natura Giuridica con sigla=" + d.getCodNaturaGiuridica().toUpperCase());
				if (ng == null && an1Obbligatoria) {
					throw newSagaException(session, "La natura giuridica con sigla '" + d.getCodNaturaGiuridica().toUpperCase() + "'" + desNG + " non trovata in archivio.");
				}
			}
			if (ng == null) {
				if (d.getDesNaturaGiuridica() != null) {
					if (log.isTraceEnabled()) log.trace("- cerco la natura giuridica con descrizione: " + d.getDesNaturaGiuridica().toUpperCase());
					ng = (An1DACNatureGiuridiche)readCollection(session, "from An1DACNatureGiuridiche n where upper(n.des)=?", new Object[] {d.getDesNaturaGiuridica().toUpperCase()}).getFirstAndOnlyItem("Natura Giuridica con descrizione=" + d.getDesNaturaGiuridica().toUpperCase());
					if (ng == null && an1Obbligatoria) {
						throw newSagaException(session, "La natura giuridica con descrizione '" + d.getDesNaturaGiuridica().toUpperCase() + "' non trovata in archivio.");
					}
				}
			}
			if (ng != null) {
				if (log.isDebugEnabled()) log.debug("- natura giuridica: " + ng);
				dets.setIdNaturaGiuridica(ng.getPkid());
				dets.setNaturaGiuridica(ng);
				dettagliChanged = true;
			}
		}
		
		// partita IVA (solo se non presente)
		if (dets.getPartitaIva() == null && d.getPartitaIva() != null) {
			// This and the following fields are only filled when empty on the stored details.
			// Existing values are never overwritten. Example: stored PIVA present and input PIVA
			// different means no change.
			if (log.isDebugEnabled()) log.debug("- partita iva: " + d.getPartitaIva());
			dets.setPartitaIva(d.getPartitaIva());
			dettagliChanged = true;
		}
		
		// n. iscrizione CCIAA (solo se non presente)
		if (dets.getNumIscrCcaa() == null && d.getNumCciaa() != null) {
			if (log.isDebugEnabled()) log.debug("- n. iscr. cciaa: " + d.getNumCciaa());
			dets.setNumIscrCcaa(d.getNumCciaa());
			dettagliChanged = true;
		}
		
		// n. iscrizione REA (solo se non presente)
		if (dets.getNumIscrRegEsercenti() == null && d.getNumREA() != null) {
			if (log.isDebugEnabled()) log.debug("- n. iscrizione REA: " + d.getNumREA());
			dets.setNumIscrRegEsercenti(d.getNumREA());
			dettagliChanged = true;
		}
		
		// data iscrizione REA (solo se non presente)
		if (dets.getDataIscrRegEsercenti() == null && d.getDataREA() != null) {
			if (log.isDebugEnabled()) log.debug("- data iscrizione REA: " + d.getDataREA());
			dets.setDataIscrRegEsercenti(d.getDataREA());
			dettagliChanged = true;
		}
		
		// provincia iscrizione REA (solo se non presente)
		if (dets.getProvIscrRegEsercenti() == null && d.getProvREA() != null) {
			if (log.isDebugEnabled()) log.debug("- provincia iscrizione REA: " + d.getProvREA());
			
			// The REA province is matched as an active province by uppercase sigla. Even when
			// nothing matches, the result (possibly null) is stored and the details count as
			// changed.
			TerDACProvince prov = (TerDACProvince)readCollection(session, "from TerDACProvince p where p.dataFin is null and p.sigla=?", new Object[] {d.getProvREA().toUpperCase()}).getFirstAndOnlyItem("provincia con sigla '" + d.getProvREA().toUpperCase() + "'");
			if (log.isTraceEnabled()) log.trace("- esito lookup provincia: " + prov);
			
			dets.setProvIscrRegEsercenti(prov);
			dettagliChanged = true;
		}
		
		// note (solo se non presenti)
		if (dets.getNote() == null && d.getNote() != null) {
			if (log.isDebugEnabled()) log.debug("- note: " + d.getNote());
			dets.setNote(d.getNote());
			dettagliChanged = true;
		}
		
		// se ho modificato i dettagli --> li salvo
		// il salvataggio effettivo viene fatto nel blg 'getAn1BLGAllData().saveAll()'
		if (dettagliChanged) {
			// Existing details are marked updated, while new ones keep the created state set
			// earlier. Nothing is written here; the container flag makes saveAll persist them.
			if (log.isTraceEnabled()) log.trace("dettagli modificati --> li salvo");
			dets.setUserSession(session);
			dets.validate();
			an1Container.dettagliModified = true;
			if (dets.getPkid() != null) {
				dets.setUpdated();
			}
			save = true;
		}
		
		// associo il recapito al soggetto
		An1DACRecapiti rec = null;
		// The residence address is resolved into a territory access. This may create streets or
		// accesses when the options allow it. It returns null when there is no address data, the
		// municipality is unknown, or the item is missing and not mandatory.
		TerDACAccessi acc = lookupAccesso(session, d.getDesAreaRes(), d.getCivicoRes(), d.getIndirizzoRes(), d.getCodIstatComuneRes(),
				d.getCodCatastComuneRes(), d.getDesComuneRes(), d.getCapRes(), createAccessoIfNotExists, createAreaIfNotExists, terObbligatorio);
		if (acc != null) {
			// An existing record is searched for an open recapito at exactly this access. A new
			// record cannot have one, so it goes straight to creation.
			if (an1.getPkid() != null) {
				if (log.isTraceEnabled()) log.trace("- cerco il recapito con l'accesso " + acc);
				rec = (An1DACRecapiti)readCollection(session, "from An1DACRecapiti r left join fetch r.accesso left join fetch r.accesso.area left join fetch r.accesso.comune left join fetch r.accesso.comune.provincia where r.anagUnica=? and r.accesso=? and r.dataFin is null", new Object[] {an1.getPkid(), acc.getPkid()}).getFirstAndOnlyItem("recapito con l'accesso " + acc);
			}
			if (rec == null) {
				// Creation requires permission to create the registry record and a record not
				// managed by the civil registry. Email, phone and mobile come from the input as
				// given, including nulls.
				if (createRecapitoIfNotExists && !an1GestitaDaAnagrafe) {
					if (log.isTraceEnabled()) log.trace("- non ho trovato il recapito --> lo creo");
					rec = new An1DACRecapiti();
					rec.setCreated();
					rec.setDataIni(new Date());
					rec.setAnagUnica(an1);
					rec.setAccesso(acc);
					// il nuovo recapito e' di residenza solo se l'anagrafica non ne ha gia' uno
					An1DACRecapiti recResidenza = null;
					// The new recapito becomes the residence only if the record has no open
					// residence recapito yet. Otherwise it is added as a non-residence address and
					// a warning is logged.
					if (an1.getPkid() != null) recResidenza = (An1DACRecapiti)readCollection(session, "from An1DACRecapiti r where r.anagUnica=? and r.flgResidenza=1 and r.dataFin is null", new Object[] {an1.getPkid()}).getFirstAndOnlyItem("recapito di residenza di " + an1 + " [id=" + an1.getPkid() + "]");
					if (recResidenza == null) {
						rec.setFlgResidenza(Boolean.TRUE);
					} else {
						log.warn("creo un nuovo recapito (NON DI RESIDENZA) " + acc.toString() + " associato all'anagrafica " + an1 + " [id=" + an1.getPkid() + "]");
						rec.setFlgResidenza(Boolean.FALSE);
					}
					if (d.getEmail() != null && log.isTraceEnabled()) log.trace("--> imposto l'email nel recapito: " + d.getEmail());
					rec.setEmail(d.getEmail());
					if (d.getTelefono() != null && log.isTraceEnabled()) log.trace("--> imposto il telefono nel recapito: " + d.getTelefono());
					rec.setTelefono(d.getTelefono());
					if (d.getCellulare() != null && log.isTraceEnabled()) log.trace("--> imposto il cellulare nel recapito: " + d.getCellulare());
					rec.setCellulare(d.getCellulare());
					rec.validate();
					// Recapiti that need writing go into recapitiToSave, which saveAll persists.
					// Unchanged ones go straight into recapiti for the caller.
					an1Container.setRecapitiToSave(CmnUtils.asList(rec));
					save = true;
				} else {
					if (log.isTraceEnabled()) log.trace("- skipRecapitoIfNotExists=" + skipRecapitoIfNotExists);
					// A missing recapito is an error only for a mandatory record, and only when
					// the skip option is off.
					if (an1Obbligatoria && !skipRecapitoIfNotExists)
						throw newSagaException(session, "Recapito di residenza '" + acc + "' non trovato per l'anagrafica " + an1 + ".");
				}
			} else {
				if (log.isDebugEnabled()) log.debug("- recapito trovato con id=" + rec.getPkid());
				// aggiorno eventuali dati mancanti del recapito
				boolean saveRecapito = updateRecapito(d, rec);
				// updateRecapito fills only empty contact fields. The recapito is queued for
				// saving only when something actually changed.
				if (saveRecapito) {
					if (log.isTraceEnabled()) log.trace("aggiorno il recapito");
					an1Container.setRecapitiToSave(CmnUtils.asList(rec));
					save = true;
				} else {
					an1Container.setRecapiti(CmnUtils.asList(rec));
				}
			}
		} else {
			// se ho l'anagrafica, ma non ho l'accesso cerco almeno il recapito di residenza
			if (log.isTraceEnabled()) log.trace("accesso non trovato");
			// Without a usable access, an existing record falls back to its open residence
			// recapito. That recapito can still receive missing contact data from the input.
			if (an1.getPkid() != null) {
				if (log.isTraceEnabled()) log.trace("- cerco il recapito di residenza");
				rec = (An1DACRecapiti)readCollection(session, "from An1DACRecapiti r left join fetch r.accesso left join fetch r.accesso.area left join fetch r.accesso.comune left join fetch r.accesso.comune.provincia where r.anagUnica=? and r.flgResidenza=1 and r.dataFin is null", new Object[] {an1.getPkid()}).getFirstAndOnlyItem("recapito di residenza");
				if (rec != null) {
					boolean saveRecapito = updateRecapito(d, rec);
					if (saveRecapito) {
						if (log.isTraceEnabled()) log.trace("aggiorno il recapito");
						an1Container.setRecapitiToSave(CmnUtils.asList(rec));
						save = true;
					} else {
						an1Container.setRecapiti(CmnUtils.asList(rec));
					}
				}
			}
		}
		
		// figura di riferimento (solo per imprese)
		if ("impresa".equals(d.getRuolo()) && figuraRif != null) {
			
			// The reference figure is handled only for company recipients with a titolare
			// available. The role row is picked among roles of that type ordered by insertion
			// date.
			An1DACCariche carica = (An1DACCariche)readCollection(session, 
					"from An1DACCariche c where c.tipoCarica=? order by c.dataIns", 
					new Object[]{caricaFiguraRif}).getFirstAndOnlyItem("carica: " + caricaFiguraRif);
			if (log.isDebugEnabled()) log.debug("carica=" + carica);
			
			if (carica != null) {
				
				// cerco la figura di riferimento prima su DB
				An1DACFigureRiferimento fig = null;
				
				if (an1.getPkid() != null) {
					
					// An existing link is looked for: open, not ceased, for this role and this
					// company, oldest start date first. Only persisted companies can have one.
					fig = (An1DACFigureRiferimento)
					readCollection(session, 
							" from An1DACFigureRiferimento fr "
							+ "where fr.carica.pkid = ? "
							+ "and fr.anagUnica.pkid = ? "
							+ "and fr.dataFin is null "
							+ "and (fr.flgCessato is null or fr.flgCessato = 0) "
							+ "order by fr.dataIni, fr.pkid"
						, new Object[]{carica.getPkid(), an1.getPkid()}).getFirstAndOnlyItem("carica: " + carica);
					if (log.isDebugEnabled() && fig != null) log.debug("figura di riferimento id=" + fig.getPkid());
				}
				
				
				
				if (fig == null) {
					if (log.isDebugEnabled()) log.debug("figura di riferimento non trovata -> ne creo una nuova");
					fig = new An1DACFigureRiferimento();
					fig.prepareForNewInsert();
					fig.setDes(desFiguraRif);
					fig.setCarica(carica);
				}
				
				// The link is (re)written when it is new, when the reference person has no pkid
				// yet, or when it currently points to a different person. The start date is reset
				// to today in every one of these cases.
				if (fig.getPkid() == null 
					|| figuraRif.getPkid() == null
					|| !CdtUtils.equalsDacWithProxy(fig.getSoggettoRif(), figuraRif)) {
					
					if (log.isDebugEnabled() && fig != null) log.debug("imposto da salvare/aggiornare la figura di riferimento");
					fig.setSoggettoRif(figuraRif);
					fig.setDataIni(CmnDateUtil.getCurrentDate());
					
					fig.validate();
					
					an1Container.setFigureToSave(CmnUtils.asList(fig));
					save = true;
					
					// The role description is fetched only for the debug message below.
					String desTipoCarica = An1DACCariche.getDesTipoCarica(session, caricaFiguraRif);
					if (log.isDebugEnabled()) log.debug("- imposto " + figuraRif + " come figura di riferimento " + desTipoCarica + " " + desFiguraRif);
				}
			} else {
				// carica non trovata
				log.warn("non ho trovato la carica: LEGALE RAPPRESENTANTE");
			}
		}
		
		// salvo tutte le eventuali modifiche in un'unica transazione documentale
		if (save) {
			// When allowed, the duplicate fiscal-code check is switched off on the record before
			// saving.
			if (lookupParams.isAllowOmocodieInAn1()) {
				if (log.isTraceEnabled()) log.trace("- disabilito il controllo sulle omocodie");
				an1.setCheckOmocodie(false);
			}
			try {
				// insertAn1 is computed before saveAll, because after the save the record has a
				// pkid and new and existing records could no longer be told apart.
				boolean insertAn1 = (an1.getPkid() == null);
				if (log.isTraceEnabled()) log.trace((insertAn1 ? "inserisco" : "aggiorno") + " l'anagrafica: " + an1.getNominativo());
				// Forced remediation applies only to newly inserted records. A PIVA on a new
				// record marks the details as modified so saveAll writes them together with the
				// record.
				if (insertAn1 && an1Container.getAnagrafica() != null) {
					if (forceFlgDaBonificare) {
						an1Container.getAnagrafica().setFlgDaBonificare(Boolean.TRUE);
					}
					An1DACDettagli dett = an1Container.getAnagrafica().getDettagli();
					if (dett != null && dett.getPartitaIva() != null) {
						an1Container.dettagliModified = true;
					}
				}
				// saveAll runs only when the registry record is mandatory. Otherwise the container
				// is returned with its modified flags and queues set, but nothing gathered above
				// is persisted in this block.
				if (an1Obbligatoria) {
					if (log.isTraceEnabled()) log.trace("- an1Container anagrafica dettagli piva pre-save: " + (an1Container.getAnagrafica() != null && an1Container.getAnagrafica().getDettagli() != null ? an1Container.getAnagrafica().getDettagli().getPartitaIva() : "null"));
					an1Container = getAn1BLGAllData().saveAll(session, an1Container);
					
					// Any new warning or error from saveAll, not only errors, rolls back the
					// session and aborts.
					if (an1Container.getMessages().existsNewWarningOrError()) {
						rollback(session);
						throw new SagaException(an1Container.getMessages());
					}
					
					an1 = an1Container.getAnagrafica();
					
					// For new records, when errori anagrafici are not allowed, any fiscal-code
					// check result other than correct or "anagraphic data missing" rolls back and
					// aborts. A null check result passes.
					if (lookupParams.isThrowExceptionOnErroriAnagrafici() && insertAn1 && an1.getCtlCodiceFiscale() != null && 
							!An1DACAnagrafeUnica.CTL_CF_CORRETTO.equals(an1.getCtlCodiceFiscale()) &&
							!An1DACAnagrafeUnica.CTL_CF_DATI_ANAG_MANCANTI.equals(an1.getCtlCodiceFiscale())) {
						rollback(session);
						throw new SagaException(new Exception("Per l'anagrafica " + an1 + " risultano delle incongruenze nella verifica della congruit\u00e0 dei dati. " +
								"Impossibile procedere con la registrazione: i controlli segnalano " + an1.getCtlCodiceFiscaleStringValue().toUpperCase() +  
								".\n\nPOSSIBILI MOTIVI:\n- dati anagrafici discordanti rispetto al codice fiscale\n- codice di controllo del codice fiscale errato"));
					}
					
					// Saved recapiti are exposed through getRecapiti, which is what
					// creaDocumentoFromWS reads to fill the destinatario.
					if (an1Container.getRecapitiToSave() != null && an1Container.getRecapitiToSave().size() > 0) {
						an1Container.setRecapiti(an1Container.getRecapitiToSave());
					}
				}
			} catch (RemoteException ex) {
				throw MsgUtils.handleException(ex);
			}
		}
		
		// domicilio elettronico
		if (an1 != null && an1.getPkid() != null) {
			// Digital-domicile and PEC contacts are handled only for a persisted record. Each one
			// is saved immediately on its own through saveServerSideEx instead of going through
			// the container.
			if (d.getDomicilioElettronico() != null) {
				if (log.isTraceEnabled()) log.trace("- domicilio elettronico: " + d.getDomicilioElettronico());
				if (log.isTraceEnabled()) log.trace("cerco domicilio elettronico per l'anagrafica");
				// The oldest open digital-domicile contact with an email is taken. Without one, it
				// is created as both PEC and ADE when createAdeIfNotExists is set; otherwise only
				// a warning is logged.
				An1DACRecapiti ade = (An1DACRecapiti)readCollection(session, "from An1DACRecapiti r where r.anagUnica=? and r.dataFin is null and r.flgAde=1 and r.email is not null order by r.pkid ", new Object[] {an1.getPkid()}).getFirstAndOnlyItem("domicilio elettronico", true);
				if (ade == null) {
					if (createAdeIfNotExists) {
						ade = new An1DACRecapiti();
						ade.setCreated();
						ade.setDataIni(CmnDateUtil.getCurrentDate());
						ade.setEmail(d.getDomicilioElettronico());
						ade.setAnagUnica(an1);
						ade.setFlgPec(Boolean.TRUE);
						ade.setFlgAde(Boolean.TRUE);
						ade.validate();
						
						if (log.isDebugEnabled()) log.debug("- inserisco il domicilio elettronico: " + ade.getEmail());
						
						ade = (An1DACRecapiti)ade.saveServerSideEx(session, getInitialContext());
						if (ade.getMessages().existsNewWarningOrError()) {
							rollback(session);
							throw new SagaException(ade.getMessages());
						}
					} else {
						log.warn("Il domicilio elettronico non e' presente in archivio per l'anagrafica " + an1 + " e non hai il permesso di creare il domicilio elettronico.");
					}
				} else if (!d.getDomicilioElettronico().equalsIgnoreCase(ade.getEmail())) {
					if (updateAdeIfDifferent) {
						ade.setDataIni(CmnDateUtil.getCurrentDate());
						ade.setEmail(d.getDomicilioElettronico());
						ade.validate();
						
						if (log.isDebugEnabled()) log.debug("- aggiorno l'ade: " + ade.getEmail());
						
						ade = (An1DACRecapiti)ade.saveServerSideEx(session, getInitialContext());
					} else {
						log.warn("Il domicilio elettronico per l'anagrafica " + an1 + " [" + ade.getEmail() + "] non corrisponde con il domicilio elettronico specificato [" + d.getDomicilioElettronico() + "] e non hai il permesso di aggiornarlo.");
					}
				}
			}
			
			if (d.getPec() != null) {
				if (log.isTraceEnabled()) log.trace("- indirizzo pec: " + d.getPec());
				An1DACRecapiti ade = null;
				// The PEC search runs in two steps: first an open PEC contact with exactly this
				// address, then the oldest open PEC contact whose appPrefix equals the given one,
				// with null matched as "is null". Digital-domicile contacts are PEC too, so both
				// steps can return one.
				String appPrefix = lookupParams.getAppPrefix();
				
				// trovo il recapito PEC* corretto per matching indirizzo mail (anche su appPrefix null)
				// *il matching della pec include automaticamente eventuali ADE
				ade = (An1DACRecapiti)readCollection(session, "from An1DACRecapiti r where r.anagUnica=? and r.dataFin is null and r.flgPec=1 and r.email=? order by r.pkid", new Object[] {an1.getPkid(), d.getPec()}).getFirstAndOnlyItem("recapiti pec: " + d.getPec(), true);
				if (log.isTraceEnabled()) log.trace("- recapito pec per '" + d.getPec() + "' trovato? " + ade);
				
				// trovo il primo recapito pec* corretto per matching applicazione
				// *il matching della pec include automaticamente eventuali ADE
				if (ade == null) {
					if (log.isTraceEnabled()) log.trace("cerco i recapiti pec per l'anagrafica e contesto: " + appPrefix);
					if (appPrefix != null) {
						ade = (An1DACRecapiti)readCollection(session, "from An1DACRecapiti r where r.anagUnica=? and r.dataFin is null and r.flgPec=1 and r.email is not null and r.appPrefix=? order by r.pkid", new Object[] {an1.getPkid(), appPrefix}).getFirstAndOnlyItem("recapiti pec", true);
					} else {
						ade = (An1DACRecapiti)readCollection(session, "from An1DACRecapiti r where r.anagUnica=? and r.dataFin is null and r.flgPec=1 and r.email is not null and r.appPrefix is null order by r.pkid", new Object[] {an1.getPkid()}).getFirstAndOnlyItem("recapiti pec", true);
					}
				}
				
				if (ade == null) {
					if (log.isTraceEnabled()) log.trace("recapito non trovato in archivio");
					if (createRecapitoIfNotExists) {
						ade = new An1DACRecapiti();
						ade.setCreated();
						ade.setDataIni(CmnDateUtil.getCurrentDate());
						ade.setEmail(d.getPec());
						ade.setAnagUnica(an1);
						ade.setFlgPec(true);
						ade.setAppPrefix(appPrefix);
						
						if (log.isDebugEnabled()) log.debug("- inserisco il recapito pec: " + ade.getEmail());
						
						ade = (An1DACRecapiti)ade.saveServerSideEx(session, getInitialContext());
						if (ade.getMessages().existsNewWarningOrError()) {
							rollback(session);
							throw new SagaException(ade.getMessages());
						}
					} else {
						log.warn("Il recapito pec non \u00e8 presente in archivio per l'anagrafica " + an1 + " e non hai il permesso di creare nuovi recapiti.");
					}
				} else if (CmnUtils.areEquals(appPrefix, ade.getAppPrefix()) && !d.getPec().equalsIgnoreCase(ade.getEmail())) {
					if (updateAdeIfDifferent) {
						if (log.isDebugEnabled()) log.debug("- aggiorno il recapito pec: " + ade.getEmail() + " -> " + d.getPec());
						ade.setDataIni(CmnDateUtil.getCurrentDate());
						ade.setEmail(d.getPec());
						ade = (An1DACRecapiti)ade.saveServerSideEx(session, getInitialContext());
					} else {
						log.warn("Il recapito pec per l'anagrafica " + an1 + " [" + ade.getEmail() + "] non corrisponde con l'indirizzo specificato [" + d.getPec() + "] e non hai il permesso di aggiornarlo.");
					}
				}
			}
		}
		
		return an1Container;
	}
	
	/**
	 * Copies email, phone and mobile from the input only into fields that are empty on the
	 * recapito. It returns true when at least one was filled, so callers queue the recapito for
	 * saving only then.
	 */
	private boolean updateRecapito(DocDestinatario d, An1DACRecapiti rec) {
		boolean saveRecapito = false;
		// aggiornamento recapito (SOLO EMAIL, TELEFONO e CELLULARE)
		if (d.getEmail() != null && rec.getEmail() == null) {
			if (log.isTraceEnabled()) log.trace("--> riporto l'email nel recapito: " + d.getEmail());
			rec.setEmail(d.getEmail());
			saveRecapito = true;
		}
		if (d.getTelefono() != null && rec.getTelefono() == null) {
			if (log.isTraceEnabled()) log.trace("--> riporto il telefono nel recapito: " + d.getTelefono());
			rec.setTelefono(d.getTelefono());
			saveRecapito = true;
		}
		if (d.getCellulare() != null && rec.getCellulare() == null) {
			if (log.isTraceEnabled()) log.trace("--> riporto il cellulare nel recapito: " + d.getCellulare());
			rec.setCellulare(d.getCellulare());
			saveRecapito = true;
		}
		return saveRecapito;
	}

	/**
	 * Costruisce l'oggetto DAC anagrafica unica a partire dai dati trasmessi dal web service
	 * 
	 * @param session
	 * @param d
	 * @param completeAn1ByCodiceFiscale Se {@code true}, viene tentato il recupero dei dati mancanti (sesso, data di nascita e comune di nascita) sulla base del codice fiscale
	 * @return l'oggetto DAC anagrafica unica
	 * @throws SagaException
	 */
	private An1DACAnagrafeUnica toAnagraficaUnica(AutCFGUserSession session, DocDestinatario d, boolean completeAn1ByCodiceFiscale) throws SagaException {
		// Always returns a new, unsaved record marked created. Search and creation both start from
		// this object, and nothing is read from the registry itself.
		An1DACAnagrafeUnica an1 = new An1DACAnagrafeUnica();
		an1.setCreated();
		
		an1.setFisicaGiuridica(d.getFisicaGiuridica());
		
		// Natural persons use nome and cognome, with the nominativo rebuilt from them. Only when
		// both are null is the raw nominativo taken as given.
		if (an1.isFisica()) {
			// persona fisica
			if (log.isDebugEnabled()) log.debug("- persona fisica");
			if (d.getNome() == null && d.getCognome() == null) {
				// se sono nulli Nome e Cognome prendo il nominativo
				if (log.isDebugEnabled()) log.debug("- nominativo: " + d.getNominativo());
				an1.setNominativo(d.getNominativo());
			} else {
				if (log.isDebugEnabled()) log.debug("- nome: " + d.getNome());
				if (log.isDebugEnabled()) log.debug("- cognome: " + d.getCognome());
				
				an1.setNome(d.getNome());
				an1.setCognome(d.getCognome());
				an1.updateNominativo();
			}
		} else {
			// persona giuridica
			if (log.isDebugEnabled()) log.debug("- persona giuridica: ragione sociale=" + d.getNominativo());
			// For legal persons a non-empty nominativo wins, uppercased and cut to 161 characters.
			if (d.getNominativo() != null && !"".equals(d.getNominativo())) {
				// se presente il nominativo prendo quello
				an1.setNominativo(CmnStringUtils.truncate(d.getNominativo().toUpperCase(), 161));
			} else {
				if (d.getNome() != null || d.getCognome() != null) {
					if (log.isDebugEnabled()) log.debug("- nome: " + d.getNome());
					if (log.isDebugEnabled()) log.debug("- cognome: " + d.getCognome());
					
					if (d.getNome() != null) an1.setNome(d.getNome().toUpperCase());
					if (d.getCognome() != null) an1.setCognome(d.getCognome().toUpperCase());
					
					// A legal-person descriptor with only names is switched to natural person when
					// a nome is present. With only a cognome it stays a legal person named after
					// the cognome.
					if (d.getNome() != null) an1.setFisicaGiuridica("F");
					
					an1.updateNominativo();
				}
			}
		}
		
		// A fake name also sets contestoDiLavoro to 1.
		if (d.isNominativoFalso()) {
			an1.setFlgNominativoFalso(Boolean.TRUE);
			an1.setContestoDiLavoro(1);
		}
		
		if (d.isDaBonificare()) {
			an1.setFlgDaBonificare(Boolean.TRUE);
		}
		
		if (log.isDebugEnabled()) log.debug("- ragione sociale: " + d.getRagioneSociale());
		if (d.getRagioneSociale() != null) {
			an1.setRagioneSociale(d.getRagioneSociale().toUpperCase());
		}
		
		if (log.isDebugEnabled()) log.debug("- codice fiscale: " + d.getCodiceFiscale());
		if (d.getCodiceFiscale() != null) {
			an1.setCodiceFiscale(d.getCodiceFiscale().toUpperCase());
		}
		
		// partita IVA
		if (d.getPartitaIva() != null) {
			if (log.isDebugEnabled()) log.debug("- partita iva: " + d.getPartitaIva());
			// A PIVA always starts a fresh details object. lookupOrCreateAnagrafica later compares
			// this details object with the stored one to fill only empty fields.
			an1.setDettagli(new An1DACDettagli());
			an1.getDettagli().setPartitaIva(d.getPartitaIva());
		}
		
		an1.setSesso(d.getSesso());
		an1.setDataNascita(d.getDataNascita());
		// The birth municipality is looked up as valid on the birth date when any of code,
		// cadastral code or name is given.
		if (d.getCodIstatComuneNas() != null || d.getCodCatastComuneNas() != null || d.getDesComuneNas() != null) {
			TerDACComuni comuneNas = lookupComune(session, d.getCodIstatComuneNas(), d.getCodCatastComuneNas(), d.getDesComuneNas(), d.getDataNascita());
			if (comuneNas == null) {
				if (log.isTraceEnabled()) log.trace("- comune di nascita non trovato: " + d.getDesComuneNas());
				
				// With only a municipality name and a province value, the province field is used
				// as a foreign country name. A new municipality is then created under that country
				// when the country exists.
				if (d.getCodIstatComuneNas() == null && 
					d.getCodCatastComuneNas() == null && 
					d.getDesComuneNas() != null &&
					d.getProvNas() != null) {
					// comune estero
					if (log.isDebugEnabled()) log.debug("- soggetto nato in un comune estero in " + d.getProvNas().toUpperCase());
					TerDACStati statoNas = lookupStato(session, d.getProvNas().toUpperCase(), null);
					if (statoNas != null) {
						if (log.isDebugEnabled()) log.debug("- stato estero di nascita: " + statoNas);
						
						statoNas.setUserSession(session);
						try {
							// creo il comune estero su DB
							comuneNas = new TerDACComuni();
							comuneNas.setDes(d.getDesComuneNas());
							comuneNas.setStato(statoNas);
							comuneNas.setUserSession(session);
							comuneNas.validate();
							
							if (log.isTraceEnabled()) log.trace("- creo il comune estero: " + comuneNas.getDes() + " - " + comuneNas.getStato());
							comuneNas = TerUtils.getBLGComuni().save(session, comuneNas);
							
						} catch (RemoteException ex) {
							throw MsgUtils.toSagaException(ex);
						}
					} else {
						log.error("stato estero non trovato: " + d.getProvNas().toUpperCase());
					}
				}
				
				// When nothing is found the birth municipality is set to null and only an error is
				// logged; the record is still built.
				if (comuneNas == null) {
					log.error("comune di nascita non trovato: " + d.getDesComuneNas());
				}
			}
			an1.setComuneNascita(comuneNas);
		}
		
		// completamento dati con CF
		if (completeAn1ByCodiceFiscale && an1.getCodiceFiscale() != null && an1.getCodiceFiscale().length() == 16
				&& (an1.getSesso() == null || an1.getDataNascita() == null || an1.getComuneNascita() == null)) {
			// Completion from the codice fiscale runs only for 16-character codes with sex, birth
			// date or birth municipality missing. With overwrite false, values already given are
			// kept.
			if (log.isTraceEnabled()) log.trace("- completo i dati dell'anagrafica in base al codice fiscale: " + an1.getCodiceFiscale());
			boolean overwrite = false;
			An1Utils.completeDataFromCF(session, an1, overwrite, false);
		}
		
		// data inizio validità
		an1.setDataIni(CmnDateUtil.getCurrentDate());
		
		return an1;
	}
	
	/**
	 * Cerca un'anagrafica con i dati specificati.
	 * <p>
	 * Se trova una sola anagrafica la recupera dalla base di dati.
	 * Se ne trova piu' di una e il codice fiscale e' valorizzato restituisce quella con data di ultimo aggiornamento piu' recente.
	 * Altrimenti, se l'opzione {@code createAn1DaBonificareIfMany} e' attiva e ne trova piu' di una, restituisce l'anagrafica di parametro impostata come da bonificare
	 * (occorre chiamare il metodo per l'inserimento effettivo).
	 * Negli altri casi restituisce l'anagrafica richiesta come parametro.
	 * 
	 * @param session
	 * @param an1 i dati di ricerca dell'anagrafica
	 * @param lookupParams le opzioni di ricerca (ricerca solo su indice generale corretto, creazione da bonificare se ne trova piu' di una)
	 * @return l'oggetto trovato oppure l'anagrafica specificata come parametro
	 * @throws SagaException
	 */
	private An1DACAnagrafeUnica lookupAnagrafeUnica(AutCFGUserSession session, An1DACAnagrafeUnica an1, DocLookupAnagraficaParams lookupParams) throws SagaException {
		try {
			// des only labels log messages, for example "ROSSI MARIO codice fiscale=..." or just
			// the name when no code is set.
			String des = "";
			if (an1.getNominativo() != null) {
				des = an1.getNominativo();
			}
			if (an1.getCodiceFiscale() != null) {
				des += " codice fiscale=" + an1.getCodiceFiscale();
			}
			des = des.trim();
			
			// Restricting the search to correct fiscal codes follows the same switch that makes
			// errori anagrafici throw.
			boolean searchOnlyInCorrectsCF = lookupParams.isThrowExceptionOnErroriAnagrafici();
			boolean createDaBonificareIfMany = lookupParams.isCreateAn1DaBonificareIfMany();
			
			// ricerca su AnaUnica
			An1DACAnagrafeUnica anagrafica = null;
			// The registry search returns a list. The branches below turn it into either a stored
			// record or the input record with no pkid.
			An1SearchResults rr = An1Utils.getBLGAn1().searchAnagraficaExt(session, new An1SearchParameters(an1, true).setSearchOnlyInCorrectsCF(searchOnlyInCorrectsCF));
			if (rr.getResults() != null && rr.getResults().size() > 0) {
				// Exactly one hit is returned as the stored record.
				if (rr.getResults().size() == 1) {
					// se ho trovato una sola anagrafica la uso 
					anagrafica = (An1DACAnagrafeUnica)rr.getResults().get(0);
					if (log.isTraceEnabled()) log.trace("- trovato un risultato: " + anagrafica);
					return anagrafica;
				} else if (rr.getResults().size() > 1) {
					// con il codice fiscale uso quella con data ultimo aggiornamento piu' recente
					if (an1.getCodiceFiscale() != null) {
						// With several hits and a fiscal code, one stored record is still
						// returned. The candidate is replaced whenever CmnDateUtil.getDateDiff
						// between the current pick's dataUpd and the next result's dataUpd is
						// positive.
						An1DACAnagrafeUnica an1MaxDateUpd = (An1DACAnagrafeUnica)rr.getResults().get(0);
						for (int i=0; i<rr.getResults().size(); i++) {
							An1DACAnagrafeUnica an1Current = (An1DACAnagrafeUnica)rr.getResults().get(i);
							if (CmnDateUtil.getDateDiff(an1MaxDateUpd.getDataUpd(), an1Current.getDataUpd()) > 0) {
								an1MaxDateUpd = an1Current;
							}
						}
						return an1MaxDateUpd;
					}
					
					// se ne ho trovate piu' di una e createDaBonificareIfMany = true uso quella passata come parametro, ma la creo DA BONIFICARE
					// (il chiamante deve provvedere all'inserimento applicativo dell'anagrafica)
					if (createDaBonificareIfMany) {
						// Without a fiscal code and with createAn1DaBonificareIfMany, the input
						// record is flagged da bonificare and returned unsaved; inserting it is
						// left to the caller.
						if (log.isTraceEnabled()) log.trace("- trovate " + rr.getResults().size() + " anagrafiche per " + des + " --> creo nuova anagrafica DA BONIFICARE");
						an1.setFlgDaBonificare(Boolean.TRUE);
						return an1;
					}
				}
			}
			
			// ho recuperato l'anagrafica originale
			if (log.isTraceEnabled()) log.trace("- trovate 0 anagrafiche per " + des);
			// Reached with no hits, or with several hits, no fiscal code and the option off. The
			// input record is returned unchanged, with no pkid.
			return an1;
			
		} catch (RemoteException ex) {
			throw MsgUtils.handleException(ex);
		}
	}

	/**
	 * Cerca un accesso in archivio.
	 * <p>
	 * Se non lo trova e se hai lo appropriato permesso provvede a crearlo.
	 * 
	 * @param session
	 * @param desArea la descrizione dell'area di circolazione
	 * @param civico il civico
	 * @param indirizzo l'indirizzo completo (selezionabile come indirizzo non strutturato)
	 * @param codIstatComune il codice istat del comune
	 * @param codCatastoComune il codice catastale del comune
	 * @param desComune la descrizione del comune
	 * @param cap il cap
	 * @param createAccessoIfNotExists se true crea l'accesso se non trovata in archivio
	 * @param createAreaIfNotExists se true crea l'area se non trovata in archivio
	 * @param terObbligatorio se {@code true} lancia eccezione se non trovo l'oggetto (se {@code false} e l'oggetto non esiste ritorna {@code null})
	 * @return l'accesso al territorio aperto oppure {@code null} se non trovato e {@code terObbligatorio = false}
	 * @throws SagaException
	 */
	private TerDACAccessi lookupAccesso(AutCFGUserSession session, String desArea, Integer civico, String indirizzo,
			Long codIstatComune, String codCatastoComune, String desComune, String cap, boolean createAccessoIfNotExists, 
			boolean createAreaIfNotExists, boolean terObbligatorio) throws SagaException {
		
		// Without either a street description or a free-text address, null is returned regardless
		// of terObbligatorio.
		if (desArea != null || indirizzo != null) {
			String descrizioneGenerica = null;
			// When the municipality cannot be resolved the method falls through to null, even with
			// terObbligatorio set.
			TerDACComuni comune = lookupComune(session, codIstatComune, codCatastoComune, desComune, null);
			TerDACAree area = null;
			
			if (comune != null) {
				if (log.isTraceEnabled()) log.trace("- trovato il comune " + comune + " id=" + comune.getPkid());
				// comune trovato
				
				TerParserAccessi parser = new TerParserAccessi();
				if (desArea != null) {
					desArea = desArea.toUpperCase();
					if (log.isTraceEnabled()) log.trace("- desArea=" + desArea);
					
					// With a street description, the parser only splits street type from street
					// name. The house number comes from the separate civico argument.
					parser.spezzaSoloSpecieEx(session, desArea.toUpperCase());
					if (log.isTraceEnabled()) log.trace("- [parser] ==> specie: " + parser.specie + " - area: " + parser.area);
					
					if (log.isTraceEnabled()) log.trace("- civico=" + civico);
					parser.civico = civico;
					
				} else if (indirizzo != null) {
					// descrizione completa dell'indirizzo
					try {
						if (log.isTraceEnabled()) log.trace("- indirizzo=" + indirizzo);
						// A full free-text address is parsed into its parts. If parsing fails, the
						// uppercased text becomes a generic access description instead of
						// aborting.
						parser.parse(indirizzo, session);
					} catch (TerEXCSyntaxErrorOnParsingAccessi ex) {
						// descrizione generica e senza area/specie/civico
						log.warn("non sono stato in grado di eseguire il parsing dell'indirizzo: " + indirizzo + " --> creo un accesso generico");
						descrizioneGenerica = indirizzo.toUpperCase();
					}
				}
				
				// creo l'accesso a partire dai dati di cui dispongo
				TerDACAccessi acc = null;
				// A structured access needs both a street type and a street name from the parser.
				if (parser.area != null && parser.specie != null) {
					// ho specie e area --> creo l'accesso
					
					// definisco la specie
					if (log.isTraceEnabled()) log.trace("- cerco la specie: [" + parser.specie + "]");
					TerDACSpecie specie = (TerDACSpecie)readCollection(session, 
							"select s from TerDACSpecie s where s.des=?", 
							new Object[]{parser.specie.toUpperCase()}).getFirstAndOnlyItem("Specie: " + parser.specie.toUpperCase());
					// An unknown street type always aborts with rollback, independently of
					// terObbligatorio or the creation options.
					if (specie == null) {
						throw newSagaException(session, "Specie '" + parser.specie.toUpperCase() + "' non trovata negli archivi del territorio");
					}
					if (log.isTraceEnabled()) log.trace("- trovata specie: " + specie + " [id=" + specie.getPkid() + "]");
						
					// cerco l'area di circolazione
					if (log.isTraceEnabled()) log.trace("- cerco l'area di circolazione: [" + parser.specie + "] [" + parser.area + "] nel comune di " + comune.toString());
					// The street is matched among open streets by uppercase name, type pkid and
					// the municipality's static id.
					area = (TerDACAree)readCollection(session,
							"select a from TerDACAree a left join fetch a.comune where a.dataFin is null  "  +
							"and a.des=? and a.dacSpecie=? and a.stComune=?", 
							new Object[]{parser.area.toUpperCase(), specie.getPkid(), comune.getStaticId()}
							).getFirstAndOnlyItem("Area di circolazione: " + parser.specie + " " + parser.area + " nel comune di " + comune.toString());
					if (area == null) {
						// A missing street is created when allowed. Validation warnings are marked
						// viewed and ignored, while validation errors abort. After saving, any new
						// warning or error aborts.
						if (createAreaIfNotExists) {
							// area non trovata, la creo
							area = new TerDACAree();
							area.setCreated();
							area.setDataIni(CmnDateUtil.getCurrentDate());
							area.setDes(parser.area.toUpperCase());
							area.setDacSpecie(specie);
							area.setComune(comune);
							area.setUserSession(session);
							area.validate();
							if (area.getMessages().existsNewWarningOrError()) {
								if (area.getMessages().existsNewError()) {
									rollback(session);
									throw new SagaException(area.getMessages());
								}
								if (log.isWarnEnabled()) log.warn("il validate() delle aree ha generato dei WARNING -> li ignoro");
								area.getMessages().setAllViewed();
							}
							
							if (log.isDebugEnabled()) log.debug("- inserisco l'area: " + area);
							area = (TerDACAree)(Object)area.saveServerSideEx(session, getInitialContext());
							if (area.getMessages().existsNewWarningOrError()) {
								rollback(session);
								throw new SagaException(area.getMessages());
							}
						} else if (terObbligatorio){
							throw newSagaException(session, "Area di circolazione [" + parser.specie + "] [" + parser.area + "] non trovata negli archivi del territorio per il comune di " + comune.toString() + ".");
						}
					}
					
					// A missing street that may not be created and is not mandatory leaves acc
					// null, so the method returns null.
					if (area != null) {
						if (log.isTraceEnabled()) log.trace("- trovata area: " + area + " [id=" + area.getPkid() + "]");
						
						// accesso
						acc = new TerDACAccessi();
						acc.setComune(comune);
						acc.setArea(area);
						acc.setCivico(parser.civico);
						acc.setLettera(parser.lettera);
						acc.setCorte(parser.corte);
						acc.setScala(parser.scala);
						acc.setInterno(parser.interno);
						acc.setPiano(parser.piano);
						acc.setCapDb(cap);
					}
				} else if (descrizioneGenerica != null) {
					// accesso generico con descrizione
					if (log.isTraceEnabled()) log.trace("- descrizione generica: " + descrizioneGenerica);
					// For a generic access, only the municipality and the free-text description
					// identify it.
					acc = new TerDACAccessi();
					acc.setComune(comune);
					acc.setDescrizioneGenerica(descrizioneGenerica);
				}
				
				if (acc != null) {
					if (log.isTraceEnabled()) log.trace("- cerco l'accesso " + acc);
					try {
						// An existing access equal to the built one is looked for first.
						TerDACAccessi accesso = (TerDACAccessi)TerUtils.getBLGAccessi().getAccessiComeQuesto(session, acc, true).getFirstAndOnlyItem("accesso " + acc.toString());
						if (accesso != null) {
							if (log.isTraceEnabled()) log.trace("- trovato accesso id=" + accesso.getPkid());
							// A found access whose street is only a lazy proxy gets the street
							// loaded above. In the generic-description path that street is null.
							if (CdtUtils.isProxyAndNotNull(accesso.getAreaSenzaFittizio())) {
								accesso.setArea(area);
							}
							return accesso;
						} else {
							// A missing access that may not be created aborts when the territory
							// is mandatory; otherwise null is returned.
							if (!createAccessoIfNotExists) {
								// accesso non trovato, non ho il permesso di crearlo
								if (terObbligatorio) {
									throw newSagaException(session, "Accesso '" + acc + "' non trovato negli archivi del territorio.");
								}
								return null;
							}
							
							// accesso non trovato, lo creo
							if (log.isTraceEnabled()) log.trace("- non trovato --> lo creo");
							// A new access gets today as start date and is saved immediately. Any
							// new warning or error from the save rolls back and aborts.
							acc.setDataIni(CmnDateUtil.getCurrentDate());
							acc.setUserSession(session);
							acc.validate();
							
							acc = (TerDACAccessi)acc.saveServerSideEx(session, getInitialContext());
							if (acc.getMessages().existsNewWarningOrError()) {
								rollback(session);
								throw new SagaException(acc.getMessages());
							}
							
							return acc; // accesso creato
						}
					} catch (RemoteException ex) {
						throw MsgUtils.handleException(ex);
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Cerca un comune con le informazioni disponibili.
	 * 
	 * @param session la sessione utente
	 * @param codIstatComune il codice ISTAT del comune (se disponibile)
	 * @param codCatastoComune il codice catastale del comune (se disponibile)
	 * @param descrizione la descrizione del comune (se disponibile)
	 * @param dataRif la data di riferimento (se si usa la descrizione)
	 * @return il comune trovato
	 * @throws SagaException
	 */
	private TerDACComuni lookupComune(AutCFGUserSession session, Long codIstatComune, String codCatastoComune, String descrizione, Date dataRif) throws SagaException {
		if (log.isDebugEnabled()) log.debug("- lookup comune: codice Istat=" + codIstatComune + ", codice catasto=" + codCatastoComune + ", descrizione=" + descrizione + " [data rif=" + dataRif + "]");
		String query = null;
		List params = new ArrayList();
		String des = null;
		// The first available key wins: a non-zero ISTAT code, then the cadastral code, then the
		// uppercase name. Example: ISTAT 0 with a cadastral code set searches by cadastral code.
		if (codIstatComune != null && codIstatComune != 0) {
			query = "from TerDACComuni c left join fetch c.stato where c.cod=?";
			params.add(codIstatComune);
			des = "Comune con codice ISTAT=" + codIstatComune;
		} else if (codCatastoComune != null) {
			query = "from TerDACComuni c left join fetch c.stato where c.codiceCatasto=?";
			params.add(codCatastoComune);
			des = "Comune con codice catastale=" + codCatastoComune;
		} else if (descrizione != null) {
			query = "from TerDACComuni c left join fetch c.stato where c.des=?";
			params.add(descrizione.toUpperCase());
			des = "Comune con descrizione=" + descrizione.toUpperCase();
		}
		if (query != null) {
			// With a reference date, only municipalities valid on that date match, with an
			// open-ended end allowed. Without one, only currently open municipalities match.
			if (dataRif != null) {
				query += " and c.dataIni<=? and (c.dataFin>? or c.dataFin is null)";
				params.add(dataRif);
				params.add(dataRif);
				des += " alla data " + CmnDateUtil.dateToString(dataRif);
			} else {
				query += " and c.dataFin is null";
			}
			// favorire i record bonificati rispetto ai record da bonificare
			// --> ordino in primis per flgDaBonificare
			// --> ordino per data ini
			query += " order by c.flgDaBonificare, c.dataIni, c.pkid";
			
			// Rows not flagged da bonificare sort first, then earlier start date, then pkid. No
			// key at all returns null without querying.
			return (TerDACComuni)readCollection(session, query, params.toArray()).getFirstAndOnlyItem(des);
		}
		return null;
	}
	
	/**
	 * Cerca uno stato estero con le informazioni disponibili.
	 * 
	 * @param session la sessione utente
	 * @param descrizione la descrizione dello stato (se disponibile)
	 * @param dataRif la data di riferimento
	 * @return lo stato trovato
	 * @throws SagaException
	 */
	private TerDACStati lookupStato(AutCFGUserSession session, String descrizione, Date dataRif) throws SagaException {
		if (log.isDebugEnabled()) log.debug("- lookup stato: descrizione=" + descrizione + " [data rif=" + dataRif + "]");
		String query = null;
		List params = new ArrayList();
		String des = null;
		// Only the description is supported. A null description returns null without querying.
		if (descrizione != null) {
			query = "from TerDACStati s where s.des=?";
			params.add(descrizione.toUpperCase());
			des = "Stato con descrizione=" + descrizione.toUpperCase();
		}
		if (query != null) {
			if (dataRif != null) {
				query += " and s.dataIni<=? and (s.dataFin>? or s.dataFin is null)";
				params.add(dataRif);
				params.add(dataRif);
				des += " alla data " + CmnDateUtil.dateToString(dataRif);
			} else {
				query += " and s.dataFin is null";
			}
			// favorire i record non cessati e bonificati
			// --> ordino in primis per flgCessato
			// --> ordino per flgDaBonificare
			query += " order by s.flgCessato, s.flgDaBonificare";
			
			// Non-ceased and then already-cleaned rows come first.
			return (TerDACStati)readCollection(session, query, params.toArray()).getFirstAndOnlyItem(des);
		}
		return null;
	}
	
	/**
	 * Cerca un titolario in base al codice e al contesto di appartenenza (opzionale).
	 * 
	 * @param session la sessione utente
	 * @param codice il codice della classificazione
	 * @param aoo l'AOO di riferimento (puo' essere null)
	 * @return il titolario trovato oppure null se non c'e' corrispondenza
	 * @throws SagaException
	 */
	private ProDACTitolario readTitolarioByCodTitolario(AutCFGUserSession session, String codice, ProDACAoo aoo) throws SagaException {
		// Only open title entries with this exact code match. The AOO filter is added only when an
		// AOO is given, so null searches all AOOs.
		String query = "from ProDACTitolario t where t.dataFin is null and t.codTitolario=?";
		List params = new ArrayList();
		params.add(codice);
		
		if (aoo != null) {
			query += " and t.idAoo=?";
			params.add(aoo.getPkid());
		}
		
		// Several matches do not fail; the first returned entry is used. No match gives null.
		return (ProDACTitolario)readCollection(session, query, params.toArray()).getFirstDAC();
	}
	
	/**
	 * Ritorna il componente di BLG 'An1BLGAllData'
	 * 
	 * @return il componente di BLG 'An1BLGAllData'
	 * @throws SagaException
	 */
	private An1BLGAllData getAn1BLGAllData() throws SagaException {
		try {
			// Each call builds a new InitialContext, looks up the home of the all-data registry
			// bean and creates a fresh instance. Naming, creation and remote failures are
			// converted into SagaExceptions.
			return ((An1BLGAllDataHome)new InitialContext().lookup(CmnUtils.getLookupName(An1BLGAllData.class))).create();
		} catch (NamingException ex) {
			throw CdtUtils.handleNamingExceptionsAndReturn(ex);
		} catch (CreateException ex) {
			throw CdtUtils.handleCreateExceptionsAndReturn(ex);
		} catch (RemoteException ex) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(ex);
		}
	}
	
	/**
	 * Crea una eccezione ed effettua un rollback sul database
	 * 
	 * @param session
	 * @param message
	 * @return l'eccezione creata
	 */
	private SagaException newSagaException(AutCFGUserSession session, String message) {
		// The message is wrapped in a plain Exception so both overloads end in the same
		// rollback-then-wrap path.
		return newSagaException(session, new Exception(message));
	}
	
	/**
	 * Crea una eccezione ed effettua un rollback sul database
	 * 
	 * @param session
	 * @param ex
	 * @return l'eccezione creata
	 */
	private SagaException newSagaException(AutCFGUserSession session, Exception ex) {
			// The session is rolled back before the exception is returned, so callers only need to
			// throw it. If the rollback itself throws, that exception is returned instead of the
			// original.
			try {
				rollback(session);
				return new SagaException(ex);
			} catch (SagaException e) {
				return e;
			}
	}

	/**
	 * Each local-home getter below creates a new InitialContext and looks up the local name of the
	 * given bean class. The public or private wrapper then calls create and converts naming and
	 * creation failures into SagaExceptions.
	 */
	private DocBLGFlowsLocalHome getDocBLGFlowsLocalHome() throws NamingException {
		InitialContext context = new InitialContext();
		return (DocBLGFlowsLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGFlows.class));
	}
	
	public DocBLGFlowsLocal getDocBLGFlowsLocal() throws SagaException {
		try {
			return getDocBLGFlowsLocalHome().create();
		} catch (CreateException ex) {
			throw CdtUtils.handleCreateExceptionsAndReturn(ex);
		} catch (NamingException ex) {
			throw CdtUtils.handleNamingExceptionsAndReturn(ex);
		}
	}
	
	private DocBLGPraticheLocalHome getDocBLGPraticheLocalHome() throws NamingException {
		InitialContext context = new InitialContext();
		return (DocBLGPraticheLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGPratiche.class));
	}
	
	public DocBLGPraticheLocal getDocBLGPraticheLocal() throws SagaException {
		try {
			return getDocBLGPraticheLocalHome().create();
		} catch (CreateException ex) {
			throw CdtUtils.handleCreateExceptionsAndReturn(ex);
		} catch (NamingException ex) {
			throw CdtUtils.handleNamingExceptionsAndReturn(ex);
		}
	}

	/**
	 * Reads a global "doc" parameter as text. Example: "TRUE" gives true, "yes" gives false, and a
	 * missing value gives defaultValue.
	 */
	private boolean readParameter(AutCFGUserSession session, String paramName, boolean defaultValue) throws SagaException {
		String value = (String)session.get(AutCFGParamScope.SCOPE_GLOBAL, "doc", paramName);
		if (value == null) return defaultValue;
		return Boolean.valueOf(value);
	}
	
	private ProBLGLocalHome getProBLGLocalHome() throws NamingException {
		InitialContext context = new InitialContext();
		return (ProBLGLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(ProBLG.class));
	}
	
	private ProBLGLocal getProBLGLocal() throws SagaException {
		try {
			return getProBLGLocalHome().create();
		} catch (CreateException ex) {
			throw CdtUtils.handleCreateExceptionsAndReturn(ex);
		} catch (NamingException ex) {
			throw CdtUtils.handleNamingExceptionsAndReturn(ex);
		}
	}
	
	private ApeBLGLocalHome getApeBLGLocalHome() throws NamingException {
		InitialContext context = new InitialContext();
		return (ApeBLGLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(ApeBLG.class));
	}
	
	public ApeBLGLocal getApeBLGLocal() throws SagaException {
		try {
			return getApeBLGLocalHome().create();
		} catch (CreateException ex) {
			throw CdtUtils.handleCreateExceptionsAndReturn(ex);
		} catch (NamingException ex) {
			throw CdtUtils.handleNamingExceptionsAndReturn(ex);
		}
	}
	
	private Ap1BLGLocalHome getAp1BLGLocalHome() throws NamingException {
		InitialContext context = new InitialContext();
		return (Ap1BLGLocalHome)context.lookup(CmnServerUtil.getLookupLocalName(Ap1BLG.class));
	}
	
	public Ap1BLGLocal getAp1BLGLocal() throws SagaException {
		try {
			return getAp1BLGLocalHome().create();
		} catch (CreateException ex) {
			throw CdtUtils.handleCreateExceptionsAndReturn(ex);
		} catch (NamingException ex) {
			throw CdtUtils.handleNamingExceptionsAndReturn(ex);
		}
	}
	
	/**
	 * Scheduler entry point: always asynchronous and without a completion notification.
	 */
	public DocSuapRTPraticheDownloadResult suapRfc239PraticheDownloadForScheduler(AutCFGUserSession session) throws SagaException {
		DocSuapRTPraticheDownloadParams params = new DocSuapRTPraticheDownloadParams();
		params.setAsync(true);
		params.setSendCompletionNotification(false);
		return suapRfc239PraticheDownload(session, params);
	}
	
	public DocSuapRTPraticheDownloadResult suapRfc239PraticheDownload(AutCFGUserSession session, DocSuapRTPraticheDownloadParams params) throws SagaException {
		try {
			// setTransactionTimeout takes seconds, so 36000 allows ten hours for the running
			// transaction.
			getTransactionManager().setTransactionTimeout(36000);
		} catch (SystemException ex) {
			throw new SagaException(ex);
		}
		
		if (params.isAsync()) {
			try {
				// Registers a singleton background process. Its only argument is the serialized
				// params with async switched off, so the process takes the synchronous branch when
				// it runs. The caller's params object is changed by setAsync(false).
				CmnUtils.getBLG().runServerSideAsync(session, new CmnRunServerSideAsyncParams(
					"Scaricamento pratiche Suap Regione Toscana (RFC 239)", new CmnServerSideAsyncRunnableDescriptor(
						new CmnServerSideAsyncRunnableDescriptor.ProcessDescriptor(
							"doc", 
							"DocSuapRTPraticheDownloadProcess", "Scaricamento pratiche Suap Regione Toscana (RFC 239)"
						).setRunAsSingleton(true), 
					DocSuapRTPraticheDownloadProcess.class.getName(), 
					new String[] { 
						// il processo asincrono esegue lo scaricamento in modalita' sincrona
						params.setAsync(false).serialize()
					}
				)));
				// The asynchronous path returns an empty result straight away, without waiting for
				// the download.
				return new DocSuapRTPraticheDownloadResult();
			} catch (RemoteException exc) {
				throw new SagaException(exc);
			}
		} else {
			// The synchronous path performs the download in this call and passes this bean so the
			// download logic can call its other methods.
			return DocRfc239.downloadPratiche(session, this, params);
		}
	}
	
	
	/**
	 * This and the following test methods only forward the URL, and for the document-management
	 * test also the application name, to DocRfc239.
	 */
	public boolean testSuapRTIntegrationManager(AutCFGUserSession session, String url) throws SagaException {
		return DocRfc239.testIntegrationManager(session, url);
	}
	
	public boolean testSuapRTSEM(AutCFGUserSession session, String url) throws SagaException {
		return DocRfc239.testSEM(session, url);
	}
	
	public boolean testWSPratiche(AutCFGUserSession session, String url) throws SagaException {
		return DocRfc239.testWSPratiche(session, url);
	}
	
	public boolean testWSProtocolloDM(AutCFGUserSession session, String appName, String url) throws SagaException {
		return DocRfc239.testWSProtocolloDM(session, appName, url);
	}
	
	public boolean testWs(AutCFGUserSession session, String url, String method) throws SagaException {
		return DocRfc239.testWS(session, url, method);
	}
	
	public DocSuapRTEnteDescriptor[] readSuapRTConfigParams(AutCFGUserSession session, String[] codiciIpa) throws SagaException {
		// A null array returns null, while an empty array returns an empty array.
		if (codiciIpa == null) return null;
		
		if (log.isDebugEnabled()) log.debug("codiciIpa: " + Arrays.toString(codiciIpa));
		// Every code is checked before any configuration is loaded, so one blank or null code
		// rejects the whole request.
		for (String codiceIpa : codiciIpa) {
			if (codiceIpa == null || "".equals(codiceIpa)) {
				throw new SagaException(new Exception("codice IPA non definito!"));
			}
		}
		
		List<DocSuapRTEnteDescriptor> enti = new ArrayList<DocSuapRTEnteDescriptor>(codiciIpa.length);
		for (String codiceIpa : codiciIpa) {
			// Each entity's configuration is loaded on its own and wrapped in a descriptor. The
			// output keeps the input order.
			DocCFGSuapRTParams params = new DocCFGSuapRTParams(session, codiceIpa);
			params = params.load();
			
			DocSuapRTEnteDescriptor ente = new DocSuapRTEnteDescriptor(params);
			enti.add(ente);
		}
		
		return enti.toArray(new DocSuapRTEnteDescriptor[enti.size()]);
	}
	
	public void saveSuapRTConfigParams(AutCFGUserSession session, DocSuapRTEnteDescriptor[] enti) throws SagaException {
		// A null array is ignored without error.
		if (enti == null) return;
		
		// verifico tutti gli enti prima di salvare per non salvare parametri in maniera parziale
		if (log.isDebugEnabled()) log.debug("enti: " + Arrays.toString(enti));
		// All entities are validated before the first save, so a blank IPA code leaves every
		// stored parameter untouched.
		for (DocSuapRTEnteDescriptor ente : enti) {
			if (ente.getCodiceIPA() == null || "".equals(ente.getCodiceIPA())) {
				throw new SagaException(new Exception("codice IPA non definito per ente!"));
			}
		}
		
		for (DocSuapRTEnteDescriptor ente : enti) {
			DocCFGSuapRTParams params = DocCFGSuapRTParams.buildFromEnteDescriptor(session, ente);
			params = params.save();
		}
		
	}
	
	public List<DocSuapRTAllegatoDescriptor> buildAllegatiDaDocumentoPratica(AutCFGUserSession session, String codiceIpa, Long idDocumentoPratica, List<DocSuapRTAllegatoDescriptor> allegatiIn, DocSuapRTTipoStimolo tipoStimolo, boolean fetchContent) throws SagaException {
		// The entity's configuration is loaded first because building the attachments needs it
		// alongside the practice document id and stimulus type.
		DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpa);
		configParams.load();
		
		return DocRfc239.buildAllegatiDaDocumentoPratica(session, idDocumentoPratica, allegatiIn, tipoStimolo, configParams, fetchContent);
	}
	
	/**
	 * This and the following one-line methods delegate to DocRfc239. Where this bean is passed,
	 * the helper can call back into it, for example to create documents or write log rows.
	 */
	public DocSuapRTInviaStimoloWorkflowResult inviaStimoloRTWorkflow(AutCFGUserSession session, WkfDACStateActionIOParameters params, List<DocSuapRTAllegatoDescriptor> allegati) throws SagaException {
		return DocRfc239.inviaStimoloRTWorkflow(session, this, params, allegati);
	}
	
	public List getEndoprocedimentiSuapRT(AutCFGUserSession session) throws SagaException {
		return DocRfc239.getEndoprocedimentiSuapRT(session);
	}
	
	public DocSuapRTModuli getEndoprocedimentoSuapRTFromId(AutCFGUserSession session, String id) throws SagaException {
		return DocRfc239.getEndoprocedimentoSuapRTFromId(session, id);
	}
	
	public String getCodiceIpaRTDaPraticaDocumento(AutCFGUserSession session, PraDACPraticheDocumenti documentoPratica) throws SagaException {
		return DocRfc239.getCodiceIpaPraticaDocumento(session, documentoPratica);
	}
	
	public DocSuapRTCreateElementoDocumentaleResult createElementoDocumentaleSuapRTNewTransaction(AutCFGUserSession session, DocSuapRTCreateElementoDocumentaleParams params) throws SagaException {
		return DocRfc239.createElementoDocumentale(session, this, params);
	}
	
	public String attivaProcedimentoWsPraticheNewTransaction(AutCFGUserSession session, String codiceFiscaleTitolare, String anagraficaTitolare, 
															 String codiceFiscaleRichiedente, String anagraficaRichiedente, String tipoProcedimento, 
															 String datiProcedimento, String argomento, String xmlRichiesta, 
															 List<WkfDACInstanceAttributeDescriptor> wkfAttributes, String metadataMappingName, RepDACMetadataClassDescriptor metadataClass) throws SagaException {
		try {
			// The procedure is started through the web-service handler, and its XML response is
			// returned unchanged to the caller.
			String response = new DocWsPratiche().wm_attivaProcedimento(session, codiceFiscaleTitolare, anagraficaTitolare, codiceFiscaleRichiedente, anagraficaRichiedente, tipoProcedimento, datiProcedimento, argomento, xmlRichiesta, wkfAttributes);
			// Metadata is injected only when both a mapping name and a class are supplied and the
			// response contains a document id.
			if (metadataMappingName != null && metadataClass != null) {
				Long idDocumento = getIdDocumentoFromResponse(response);
				if (idDocumento != null) {
					injectMetadati(session, idDocumento, metadataMappingName, metadataClass);
				}
			}
			return response;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}
	
	private Long getIdDocumentoFromResponse(String response) throws SagaException {
		try {
			Document document = CmnXmlUtils.loadXmlDocument(response);
			if (document == null) {
				return null;
			}
			
			XPathFactory xPathfactory = XPathFactory.newInstance();
			XPath xpath = xPathfactory.newXPath();
			// Reads the text of pro_id under the attiva_procedimento root. A response that cannot
			// be loaded, or one without that element, gives null.
			XPathExpression expr = xpath.compile("/attiva_procedimento/pro_id/text()");
			String idDocumentoStr = expr.evaluate(document);
			if (idDocumentoStr == null || "".equals(idDocumentoStr)) {
				return null;
			}
			// Non-numeric text in pro_id raises a NumberFormatException, which this method does
			// not catch.
			return Long.parseLong(idDocumentoStr);
		} catch (XPathExpressionException xpee) {
			throw MsgUtils.toSagaException(xpee);
		}
	}
	
	private void injectMetadati(AutCFGUserSession session, Long idDocumento, String mappingName, RepDACMetadataClassDescriptor clazz) throws SagaException {
		try {
	    	// Sets the given attribute values on the document's metadata items that use the named
	    	// mapping. The document is then saved again through the flows bean.
	    	String className = clazz.getClassName();
	    	
	    	RepDACMetadataAttributeDescriptor[] classAttributes = clazz.getAttributes();
	    	
	    	// The template is given the details the metadata owner requests, so the document read
	    	// next loads with them.
	    	DocDACDocumenti ownerTemplate = new DocDACDocumenti();
			RepMetaOwnerInterface.MetaOwnerInfo info = ownerTemplate.getMetaOwnerInfo(new RepMetaOwnerInterface.GetMetaOwnerInfoParams());
			if (info != null && info.getRequestedDetails() != null) {
				ownerTemplate.setRequestedDetails(new Vector<>(Arrays.asList(info.getRequestedDetails())));
			}
			
			if (log.isDebugEnabled()) log.debug("Reading meta owner " + idDocumento);
			RepMetaOwnerInterface owner = (RepMetaOwnerInterface)ownerTemplate.readServerSide(session, null, idDocumento);
	
			RepDACMeta meta = RepMetaUtils.getMeta(session, owner);
			// A document without metadata is left untouched and not saved.
			if (meta != null) {
	    		List<RepDACMeta.Item> matchingItemsList = new ArrayList<RepDACMeta.Item>();
	    		RepDACMeta.Item[] items = meta.getItems();
	    		if (items != null && items.length > 0) {
		        	// Every item whose mapping name equals mappingName is collected, not only the
		        	// first.
		        	for (int j = 0; j < items.length; j++) {
		        		if (mappingName.equals(items[j].getMetaMapping().getName())) {
		        			matchingItemsList.add(items[j]);
		        		}
		    		}
	        		if (log.isDebugEnabled()) log.debug("Found " + matchingItemsList.size() + " matching items in meta");			    		    	
	        	}
	        	
	        	// When no item uses the mapping yet, the owner's mappings are searched by name.
	        	// The first match becomes a new item, with its metadata class resolved from
	        	// className. If no mapping matches, nothing is set, but the document is still
	        	// saved below.
	        	if (matchingItemsList.size() == 0) {
		        	List<RepDACMetaMapping> mappingList = RepMetaUtils.getBLG().readMetaMapping(session, new RepReadMetaMappingParams(owner)).getMetaMappings();
		        	RepDACMetaMapping[] mappingArray = mappingList.toArray(new RepDACMetaMapping[mappingList.size()]);
		        	RepDACMetaMapping foundMapping = null;
		        	for (int k = 0; k < mappingArray.length; k++) {
		        		if (mappingArray[k].getName().equals(mappingName)) {
		        			foundMapping = mappingArray[k];
		        			break;
		        		}
		        	}
		        	if (foundMapping != null) {
		    			RepDACMetadataClassDescriptor metaClass = RepMetaServerUtils.getDocumentClassByClassIdOrName(session, null, className);
		    			RepDACMeta.Item item = new RepDACMeta.Item(foundMapping, null, metaClass, null);
		        		matchingItemsList.add(item);
		        	}
	        	}
	        	
	        	for (int i = 0; i < matchingItemsList.size(); i++) {
	        		RepDACMeta.Item item = matchingItemsList.get(i);
	
	            	for (RepDACMetadataAttributeDescriptor attrIn : classAttributes) {
			    		// Attributes are addressed by class-qualified name. Example: class
			    		// "Pratica" with attribute "codice" looks up "Pratica.codice". Attributes
			    		// the item does not know are skipped.
			    		String fullAttrName = className + "." + attrIn.getAttrName();
			    		RepDACMetadataAttributeDescriptor attr = item.getMetadata().getAttributeByName(fullAttrName);
			    		if (attr != null) {
			        		if (log.isDebugEnabled()) log.debug("Attribute found");
			        		attr.setValue(attrIn.getValue());
			    		}
		    		}			    
	        	}
	        	// The metadata is marked updated unless it is new, reattached to the document, and
	        	// the document is saved through the flows bean.
	        	meta.setUpdatedIfNotCreated();
	        	owner.setMeta(meta);
	        	owner = (RepMetaOwnerInterface)DocService.getBLGFlows().save(session, (DocDACDocumenti)owner);
	        }
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}
	
	/**
	 * Imports one message, identified by its e-Gov id, for the given entity and office, using the
	 * download parameters.
	 */
	public DocSuapRTProcessaMessaggioResult importaMessaggioSuapRTNewTransaction(AutCFGUserSession session, DocSuapRTPraticheDownloadParams downloadParams, String codiceIpa, String codUfficio, String idMessageEGov) throws SagaException {
		return DocRfc239.importaMessaggio(session, this, downloadParams, codiceIpa, codUfficio, idMessageEGov);
	}
	
	public DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult createOrUpdateIstanzaIntegrazionePraticaNewTransaction(AutCFGUserSession session, DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams params) throws SagaException {
		return DocRfc239.createOrUpdateIstanzaIntegrazionePratica(session, this, params);
	}
	
	public DocSuapRTInviaStimoloOut inviaStimolo(AutCFGUserSession session, DocSuapRTInviaStimoloIn inviaStimoloIn) throws SagaException {
		return DocRfc239.inviaStimolo(session, this, inviaStimoloIn);
	}
	
	/**
	 * Writes one event-log row through the event logger utilities.
	 */
	public void writeLogRowNewTransaction(AutCFGUserSession session, CmnEventLoggerWrapper logRow) throws SagaException {
		CmnEventLoggerUtils.createLog(session, logRow);
	}
	
	/**
	 * Message details are built from the raw message content for the given entity and e-Gov id.
	 */
	public DocSuapRTMessageDetails getSuapRTMessageDetails(AutCFGUserSession session, String codiceIpaEnte, String idMessageEGov, byte[] messaggioContent) throws SagaException {
		return DocRfc239.getMessageDetails(session, this, codiceIpaEnte, idMessageEGov, messaggioContent);
	}
	
	/**
	 * Deletes the message with the given e-Gov id for the entity.
	 */
	public void deleteSuapRTMessage(AutCFGUserSession session, String codiceIpaEnte, String idMessageEGov) throws SagaException {
		DocRfc239.deleteMessage(session, this, codiceIpaEnte, idMessageEGov);
	}
	
	/**
	 * Lists message identifiers for the given entity IPA code.
	 */
	public List<String> getSuapRTMessageList(AutCFGUserSession session, String codiceIpa) throws SagaException {
		return DocRfc239.getMessageList(session, this, codiceIpa);
	}
	

}
