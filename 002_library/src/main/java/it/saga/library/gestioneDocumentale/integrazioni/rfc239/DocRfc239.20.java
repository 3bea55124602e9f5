package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtAbstractFieldMapInfo;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.actions.MsgACTClientMessageStandaloneParams;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.ApePraUtils;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIstanze;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocRfc239 {
	private static final Log log = Log.getLog(DocRfc239.class);
	private static final Log logDuplicateIstanzeIntegrazione = Log.getLog("sicraweb.doc.suap_rt.duplicate_istanze_integrazione");
	private static String getCodiceEnte(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException {
		if (log.isTraceEnabled())
			log.trace("codice ente da pratica");
		if (pratica == null)
			return null;
		if (log.isTraceEnabled())
			log.trace("pratica (PraDACPratiche) id=" + pratica.getPkid());
		ApeDACConces conces = ApePraUtils.getConces(session, pratica);
		return getCodiceEnte(session, conces);
	}
	private static String getCodiceEnte(AutCFGUserSession session, ApeDACConces conces) throws SagaException {
		try {
			if (log.isTraceEnabled())
				log.trace("codice ente da pratica edilizia");
			// A concession that is not yet persisted (null pkid) has no istanze to look up.
			if (conces == null || conces.getPkid() == null)
				return null;
			if (log.isTraceEnabled())
				log.trace("pratica (ApeDACConces) id=" + conces.getPkid());
			// Only the istanza of tipo presentazionePratica from the SUAP RT fonte carries the
			// ente integration code. getFirstAndOnlyItem is given a description of the lookup for
			// its message.
			ApeDACIstanze istanza = (ApeDACIstanze) DocService.getBLGFlows().readCollection(session, " select i from ApeDACIstanze i where i.conces.pkid = ? and i.fonte = ? and i.tipo = ?",
					new Object[]{conces.getPkid(), ApeDACIstanze.FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT, "presentazionePratica"}).getFirstAndOnlyItem("lookup ape istanza per conces id=" + conces.getPkid() + ", fonte=" +
					ApeDACIstanze.FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT + ", tipo=presentazionePratica");
			return istanza != null ? istanza.getCodiceIntegrazioneEnte() : null;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}
	/**
	 * This removes all_blob from every dati_allegati under dati_procedimento, so the stored XML
	 * keeps attachment metadata without content. It returns null when the document has no root or
	 * no dati_procedimento.
	 */
	private static String purgeXmlRichiesta(String xmlRichiesta) throws SagaException {
		if (xmlRichiesta == null || "".equals(xmlRichiesta))
			return null;
		Document docXmlRichiesta = CmnXmlUtils.loadXmlDocument(xmlRichiesta);
		Element root = docXmlRichiesta.getDocumentElement();
		if (root != null) {
			Element datiProcedimento = (Element) CmnXmlUtils.getChildNode(root, "dati_procedimento");
			if (datiProcedimento != null) {
				NodeList listDatiAllegati = CmnXmlUtils.getChildNodes(datiProcedimento, "dati_allegati");
				if (listDatiAllegati != null) {
					for (int i = 0; i < listDatiAllegati.getLength(); i++) {
						Element datiAllegati = (Element) listDatiAllegati.item(i);
						Node allegatoBlob = CmnXmlUtils.getChildNode(datiAllegati, "all_blob");
						if (allegatoBlob != null)
							datiAllegati.removeChild(allegatoBlob);
					}
				}
				return CmnXmlUtils.writeXmlToString(docXmlRichiesta);
			}
		}
		return null;
	}
	/**
	 * This removes Image from every Allegato under Allegati. It returns null if either the root or
	 * Allegati is absent.
	 */
	private static String purgeProtoInStr(String protoInStr) throws SagaException {
		if (protoInStr == null || "".equals(protoInStr))
			return null;
		Document docXmlProtoIn = CmnXmlUtils.loadXmlDocument(protoInStr);
		Element root = docXmlProtoIn.getDocumentElement();
		if (root != null) {
			Element allegati = (Element) CmnXmlUtils.getChildNode(root, "Allegati");
			if (allegati != null) {
				NodeList listAllegati = CmnXmlUtils.getChildNodes(allegati, "Allegato");
				if (listAllegati != null) {
					for (int i = 0; i < listAllegati.getLength(); i++) {
						Element datiAllegato = (Element) listAllegati.item(i);
						Node allegatoImage = CmnXmlUtils.getChildNode(datiAllegato, "Image");
						if (allegatoImage != null)
							datiAllegato.removeChild(allegatoImage);
					}
				}
				return CmnXmlUtils.writeXmlToString(docXmlProtoIn);
			}
		}
		return null;
	}
	/**
	 * The name is truncated by reusing the recipient entity's own truncation rule, so both stay
	 * consistent.
	 */
	private static String truncateRagioneSociale(String ragioneSociale) {
		ProDACDestinatari dest = new ProDACDestinatari();
		dest.setNominativoWithTruncation(ragioneSociale);
		return dest.getNominativo();
	}
	public static DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult createOrUpdateIstanzaIntegrazionePratica(
			AutCFGUserSession session,
			DocBLGPraticheBean bean,
			DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams params)
					throws SagaException {
		if (log.isDebugEnabled())
			log.debug("create/update istanza integrazione");
		String codiceIpa = params.getCodiceIpa();
		// The IPA code selects the SUAP configuration, including the ufficio di carico, so it is
		// required before anything is read or written.
		if (getFiltered(codiceIpa) == null)
			throw MsgUtils.toSagaException(new Exception("Ricerca/aggiornamento: istanza integrazione codice IPA nullo"));
		ApeDACIstanze istanza = params.getIstanza();
		List<ApeDACIstanze> listaIstanze = null;
		if (istanza != null) {
			listaIstanze = new ArrayList<ApeDACIstanze>();
			listaIstanze.add(istanza);
		}
		Long fonte = ApeDACIstanze.FONTE_TIPO_ORIGINE_ISTANZA_SUAP_RT;
		String codIntegrazioneComune = params.getCodIntegrazioneComune();
		if (log.isDebugEnabled())
			log.debug("codice comune=" + codIntegrazioneComune);
		DocDACDocumenti elementoDocumentale = params.getElementoDocumentale();
		String idMessageEGov = params.getIdMessageEGov();
		if (log.isDebugEnabled())
			log.debug("id messaggio EGov=" + idMessageEGov);
		String idMessaggio = params.getIdMessaggio();
		if (log.isDebugEnabled())
			log.debug("id messaggio=" + idMessaggio);
		String idMessaggioOri = params.getIdMessaggioOri();
		if (log.isDebugEnabled())
			log.debug("id messaggio ORI=" + idMessaggioOri);
		DocSuapRTTipoStimolo tipoStimolo = params.getTipoStimolo();
		if (log.isDebugEnabled())
			log.debug("tipo stimolo=" + tipoStimolo);
		String codPra = params.getIdProcedimento();
		if (log.isDebugEnabled())
			log.debug("id procedimento=" + codPra);
		Date dataPresentazioneIstanza = params.getDataPresentazioneIstanza();
		if (log.isDebugEnabled())
			log.debug("data presentazione=" + dataPresentazioneIstanza);
		Long annoPra = null;
		// The year is derived but only logged nowhere further here. A null date leaves it null.
		if (dataPresentazioneIstanza != null)
			annoPra = CmnDateUtil.getYearFromDate(dataPresentazioneIstanza);
		List<String> errors = params.getErrors();
		ApeDACConces conces = params.getConces();
		if (log.isDebugEnabled() && conces != null) 
			log.debug("conces id=" + conces.getPkid());
		//Calcolo numero istanza da utilizzare
		//1)id messaggio
		//2)id messaggio ORI
		//3)id messaggio EGov (UUID)
		String numeroIstanza = null;
		// The precedence here differs from the search order below. A record found by EGov id still
		// gets its numero istanza rewritten to the message id or ORI id when either is present.
		if (getFiltered(idMessaggio) != null) {
			if (log.isTraceEnabled())
				log.trace("numero istanza=id messaggio");
			numeroIstanza = idMessaggio;
		} else if (getFiltered(idMessaggioOri) != null) {
			if (log.isTraceEnabled())
				log.trace("numero istanza=id messaggio ORI");
			numeroIstanza = idMessaggioOri;
		} else {
			if (log.isTraceEnabled())
				log.trace("numero istanza=id messaggio EGov");
			// If all three ids are blank, numeroIstanza may end up null or blank, because the EGov
			// id is not checked.
			numeroIstanza = idMessageEGov;
		}
		if (log.isDebugEnabled())
			log.debug("numero istanza=" + numeroIstanza);
		if (!checkApeVersionUpdateIstanza(session, bean, numeroIstanza)) {
			return new DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult(istanza);
		}
		String tipo = null;
		if (tipoStimolo != null) {
			tipo = tipoStimolo.getAttributiSpecificiType();
			if (tipo == null)
				tipo = tipoStimolo.getNome();
		}
		String descrizione = tipoStimolo != null ? tipoStimolo.getDescrizione() : null;
		boolean msgProcessato = params.isMessaggioProcessato();
		//Ricerca di un record istanza esistente
		//1)record gia' agganciato
		//2)numero istanza = ID EGov (UUID del messaggio)
		//3)numero istanza = ID messaggio
		//4)numero istanza = ID messaggio ORI
		boolean newIstanza = false;
		// The searches run in a fixed order and stop at the first that finds something: the record
		// passed in by the caller, then EGov id, then message id, then ORI id. The EGov search
		// does not filter by tipo, while the other two do.
		if ((listaIstanze == null || listaIstanze.isEmpty()) && getFiltered(idMessageEGov) != null) {
			Ap1IstanzeIntegrazioneSearchParams searchParams = new Ap1IstanzeIntegrazioneSearchParams().
					setFonte(fonte).
					setNumist(idMessageEGov);
			listaIstanze = searchIstanzeIntegrazione(session, bean, searchParams).getIstanze();
		}
		if ((listaIstanze == null || listaIstanze.isEmpty()) && getFiltered(idMessaggio) != null) {
			Ap1IstanzeIntegrazioneSearchParams searchParams = new Ap1IstanzeIntegrazioneSearchParams().
					setFonte(fonte).
					setTipo(tipo).
					setNumist(idMessaggio);
			listaIstanze = searchIstanzeIntegrazione(session, bean, searchParams).getIstanze();
		}
		if ((listaIstanze == null || listaIstanze.isEmpty()) && getFiltered(idMessaggioOri) != null) {
			Ap1IstanzeIntegrazioneSearchParams searchParams = new Ap1IstanzeIntegrazioneSearchParams().
					setFonte(fonte).
					setTipo(tipo).
					setNumist(idMessaggioOri);
			listaIstanze = searchIstanzeIntegrazione(session, bean, searchParams).getIstanze();
		}
		List<ApeDACIstanze> listaIstanzeFinale = null;
		// The filter by elemento documentale runs only while the duplicate-istanze trace logger is
		// enabled. Otherwise every match counts, so the size check below can reject results that
		// this filter would have narrowed down to one.
		if (listaIstanze != null && logDuplicateIstanzeIntegrazione.isTraceEnabled()) {
			listaIstanzeFinale = new ArrayList<ApeDACIstanze>();
			for (ApeDACIstanze istanzaCorrente : listaIstanze) {
				if (istanzaCorrente.getElementoDocumentale() == null ||
						CdtUtils.equalsDacWithProxy(elementoDocumentale, istanzaCorrente.getElementoDocumentale())) {
					listaIstanzeFinale.add(istanzaCorrente);
				}
			}
		} else {
			listaIstanzeFinale = listaIstanze;
		}
		if (listaIstanzeFinale != null && listaIstanzeFinale.size() > 0) {
			// More than one match is an error, not a choice of the first. Updating an arbitrary
			// record would attach the message to the wrong istanza.
			if (listaIstanzeFinale.size() > 1)
				throw MsgUtils.toSagaException(new Exception("E' stato trovato pi\u00f9 di un'istanza che corrisponde ai criteri utilizzati"));
			istanza = listaIstanzeFinale.get(0);
		}
		Ap1IstanzaIntegrazioneSaveParams saveParams = new Ap1IstanzaIntegrazioneSaveParams();
		saveParams.setElementoDocumentale(elementoDocumentale);
		// Fonte and codice comune are set only on creation, so an existing istanza keeps its
		// original values.
		if (istanza == null) {
			if (log.isTraceEnabled())
				log.trace("istanza non trovata-> la creo");
			newIstanza = true;
			saveParams.setFonte(fonte);
			saveParams.setCodIntegrazioneComune(codIntegrazioneComune);
		} else {
			if (log.isTraceEnabled())
				log.trace("aggiornamento istanza id=" + istanza.getPkid());
			saveParams.setIstanza(istanza);
		}
		saveParams.setTipo(tipo);
		saveParams.setDescrizione(descrizione);
		saveParams.setDataPresentazione(dataPresentazioneIstanza);
		saveParams.setNumeroIstanza(numeroIstanza);
		// A blank codice pratica leaves the stored numero pratica untouched instead of clearing
		// it.
		if (getFiltered(codPra) != null)
			saveParams.setNumeroPratica(codPra);
		saveParams.setConces(conces);
		istanza = saveIstanzaIntegrazionePratica(session, bean, saveParams).getIstanza();
		WkfDACToDo toDo = updateOrCreateApeIstanzaToDo(session, bean, istanza,
				newIstanza, msgProcessato, codiceIpa, tipoStimolo,
				idMessageEGov, idMessaggio, idMessaggioOri, codPra,
				dataPresentazioneIstanza, errors);
		return new DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult(istanza).setToDo(toDo);
	}
	private static WkfDACToDo updateOrCreateApeIstanzaToDo(AutCFGUserSession session, DocBLGPraticheBean bean, ApeDACIstanze istanza, boolean newIstanza, boolean msgProcessato, String codiceIpa,
			DocSuapRTTipoStimolo tipoStimolo,
			String idMessageEGov, String idMessaggio, String idMessaggioOri,
			String codPra, Date dataPresentazioneIstanza, List<String> errors) throws SagaException {
		List<WkfDACToDo> toDos = null;
		WkfDACToDo toDo = null;
		if (!newIstanza) {
			String query = "from WkfDACToDo t left join fetch t.owner where t.customObjectClassName=? and t.idCustomObject=? and t.dataFin is null";
			query += " order by t.startTime desc, t.dataIni desc, t.dataIns desc, t.pkid desc";
			toDos = bean.readCollection(session, query, new Object[] { ApeDACIstanze.class.getName(), istanza.getPkid() }).getList();
			if (log.isTraceEnabled())
				log.trace("ho trovato " + toDos.size() + " todo associati alla istanza id=" + istanza.getPkid());
			if (!toDos.isEmpty()) {
				toDo = toDos.get(0);
				if (log.isTraceEnabled())
					log.trace("todo id=" + toDo.getPkid());
			}
		}
		boolean createToDo = false;
		boolean updateToDo = false;
		if (!msgProcessato) { 
			if (log.isTraceEnabled())
				log.trace("il messaggio non \u00e8 stato processato");
			//Il TODO esistente e' stato avviato da meno di un giorno?
			if (toDo == null || CmnDateUtil.getDateDiff(CmnDateUtil.getDateWithoutTime(toDo.getStartTime()), CmnDateUtil.getDateWithoutTime(new Date())) >= 1) {
				if (log.isTraceEnabled())
					log.trace("creazione nuovo TODO");
				createToDo = true;
			} else if (toDo != null) {
				if (log.isTraceEnabled())
					log.trace("il TODO esiste e deve essere aggiornato");
				updateToDo = true;
			}
		} else {
			if (log.isTraceEnabled())
				log.trace("il messaggio \u00e8 stato processato correttamente");
			//Devo completare i TODO
			if (toDos != null && !toDos.isEmpty()) {
				if (log.isTraceEnabled())
					log.trace("il messaggio \u00e8 stato processato correttamente -> completeo i todo");
				for (WkfDACToDo toDoDaCompletare : toDos) {
					if (!toDoDaCompletare.isCompleted()) {
						if (log.isTraceEnabled())
							log.trace("completamento todo id " + toDoDaCompletare.getPkid());
						// The reassignment only changes the loop variable, and the list keeps the
						// old objects.
						toDoDaCompletare = toDoDaCompletare.completed(session);
					}
				}
			}
		}
		//Crea o aggiorna TODO
		String toDoNote = null;
		if (createToDo || updateToDo) {
			StringBuilder noteTodoBuilder = new StringBuilder();
			// Each part is prefixed by a newline only when something precedes it, so the note has
			// no leading blank line. An empty builder yields a null note.
			if (tipoStimolo != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("Tipo messaggio: " + tipoStimolo.getDescrizione());
			}
			if (getFiltered(idMessageEGov) != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("ID Messaggio EGov: " + idMessageEGov);
			}
			if (getFiltered(idMessaggio) != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("ID Messaggio: " + idMessaggio);
			}
			if (getFiltered(idMessaggioOri) != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("ID Messaggio origine: " + idMessaggioOri);
			}
			if (getFiltered(codPra) != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("Codice pratica: " + codPra);
			}
			if (dataPresentazioneIstanza != null) {
				if (noteTodoBuilder.length() > 0)
					noteTodoBuilder.append("\n");
				noteTodoBuilder.append("Data messaggio: " + CmnDateUtil.datetimeToString(dataPresentazioneIstanza));
			}
			toDoNote = noteTodoBuilder.length() > 0 ? noteTodoBuilder.toString() : null; 
			if (log.isTraceEnabled())
				log.trace("note TODO=" + toDoNote);
		}
		if (createToDo) {
			DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpa);
			Long idUfficioCarico = configParams.getUfficioCaricoId();
			if (idUfficioCarico == null)
				throw MsgUtils.toSagaException(new Exception("Ricerca/aggiornamento: non \u00e8 stato configurato un ufficio di carico"));
			OrgDACOrganigramma ufficioCarico = (OrgDACOrganigramma) new OrgDACOrganigramma().readServerSide(session, bean.getInitialContext(), idUfficioCarico);
			MsgDACContainer msgs = new MsgDACMessage(3, DocRfc239.class, "errorMainProcessingMessage").getMessageContainer();
			// Each error string becomes its own message in the container, after the main
			// processing message.
			if (errors != null) {
				for (String error : errors) {
					Exception ex = new Exception(error);
					msgs.addNoThrow(new MsgDACMessage(ex));
				}
			}
			MsgACTClientMessageStandaloneParams notifyPars = new MsgACTClientMessageStandaloneParams(session, "Errore processamento messaggio", toDoNote, msgs).
					setActorOffice(ufficioCarico, null, null).
					setAutoActivate(true);
			notifyPars.setIdCustomObject(istanza.getPkid());
			notifyPars.setCustomObjectClassName(ApeDACIstanze.class.getName());
			if (log.isTraceEnabled())
				log.trace("creazione TODO");
			toDo = notifyPars.getNewStandaloneToDoSameTransaction(session);
		} else if (updateToDo) {
			if (log.isTraceEnabled())
				log.trace("aggiornamento TODO id=" + toDo.getPkid());
			boolean saveToDo = false;
			if (!CmnUtils.areEquals(toDo.getNote(), toDoNote)) {
				if (log.isTraceEnabled())
					log.trace("note todo modificate");
				saveToDo = true;
			}
			if (saveToDo) {
				toDo.setNote(toDoNote);
				if (log.isTraceEnabled())
					log.trace("salvataggio TODO");
				toDo = (WkfDACToDo) toDo.saveServerSideEx(session, bean.getInitialContext());
			}
		}
		return toDo;
	}
	private static boolean checkApeVersionUpdateIstanza(AutCFGUserSession session, DocBLGPraticheBean bean, String numist)
			throws SagaException {
		CdtAbstractFieldMapInfo[] apeIstanzeAttributes = new ApeDACIstanze().getMappedAttributeList();
		for (CdtAbstractFieldMapInfo attr : apeIstanzeAttributes) {
			if (CmnUtils.areEquals(attr.getAttributeName(), "numist")) {
				if (log.isTraceEnabled())
					log.trace("trovato attributo numist con lunghezza " + attr.getDataTypeLength());
				if (attr.getDataTypeLength() >= 100) {
					if (log.isTraceEnabled())
						log.trace("la lunghezza della colonna numist \u00e8 >= 100 -> scrivo sulla ape_istanze");
					return true;
				} else {
					if (log.isTraceEnabled())
						log.trace("la lunghezza della colonna numist \u00e8 < 100 -> NON scrivo sulla ape_istanze");
					return false;
				}
			}
		}
		// A mapping with no numist attribute is treated as a configuration error and fails the
		// whole operation rather than being skipped.
		log.error("La tabella ape_istanze non ha la colonna numist");
		throw MsgUtils.toSagaException(new Exception("La tabella ape_istanze non ha la colonna numist"));
	}
}
