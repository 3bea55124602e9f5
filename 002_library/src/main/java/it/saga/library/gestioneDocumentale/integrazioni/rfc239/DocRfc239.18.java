package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.commonPratiche.Ap1TabellatiManager;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.actions.DocACTSuapRTInviaStimoloClient;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTab1;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTabellato;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocRfc239
{

	//-------------------------------------------------------------------------
	private static final Log log = Log.getLog(DocRfc239.class);
	private static final LocLocalizator loc = new LocLocalizator(DocRfc239.class.getSimpleName());
	//-------------------------------------------------------------------------

	public static DocSuapRTInviaStimoloWorkflowResult inviaStimoloRTWorkflow(AutCFGUserSession session, DocBLGPraticheBean blg, WkfDACStateActionIOParameters params, List<DocSuapRTAllegatoDescriptor> allegati) throws SagaException {
		Long idDocumento = params.getLong("id_documento");
		if (log.isDebugEnabled())
			log.debug("id_documento=" + idDocumento);
		if (idDocumento == null)
			throw new SagaException(new Exception("id_documento nullo!"));
		PraDACPraticheDocumenti documentoPratica = readDocumentoPratica(session, idDocumento);

		String codiceIpa = params.getString("codice_ipa");
		if (log.isDebugEnabled())
			log.debug("codice_ipa=" + codiceIpa);
		String tipoStimoloStr = params.getString("tipo_stimolo");
		if (log.isDebugEnabled())
			log.debug("tipo_stimolo=" + tipoStimoloStr);
		if (tipoStimoloStr == null)
			throw new SagaException(new Exception("tipo_stimolo nullo!"));
		DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo.fromNome(tipoStimoloStr);
		String idPraticaRT = params.getString("pratica_rt_id");
		if (log.isDebugEnabled())
			log.debug("pratica_rt_id=" + idPraticaRT);

		// Values given as parameters win; only a blank or filtered-out value falls back to the
		// document metadata of the pratica.
		if (getFiltered(codiceIpa) == null)
			codiceIpa = getCodiceIpaPraticaDocumento(session, documentoPratica);
		if (getFiltered(idPraticaRT) == null)
			idPraticaRT = getIdPraticaRTPraticaDocumento(session, documentoPratica);
		// Checked after the fallback, so the error means neither the parameters nor the metadata
		// supplied a value.
		if (codiceIpa == null)
			throw new SagaException(new Exception("codice_ipa nullo!"));
		if (idPraticaRT == null)
			throw new SagaException(new Exception("pratica_rt_id nullo!"));

		final Long invioEntiTerziParamValue = params.getLong("invio_enti_terzi");
		if (log.isDebugEnabled())
			log.debug("invio_enti_terzi=" + invioEntiTerziParamValue);
		// Only the exact INVIO_ENTI_TERZI_ON value turns the flag on; null or any other number
		// leaves it off.
		final boolean invioEntiTerzi = invioEntiTerziParamValue != null && DocACTSuapRTInviaStimoloClient.INVIO_ENTI_TERZI_ON.equals(invioEntiTerziParamValue);

		DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpa);
		configParams.load();

		//verificare se per la pratica (dal documentoPratica = praPraticheDocumenti.pratica.pkid) c'è già stata la notifica
		//se sì, andare avanti
		//se no, bloccare
		boolean verificaEsistenzaNotifica = false;
		if (verificaEsistenzaNotifica) {
			if (!DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA.isA(tipoStimolo) && !DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA_ET.isA(tipoStimolo)) {
				PraDACPratiche pratica = documentoPratica.getPratica();
				if (pratica == null) {
					throw MsgUtils.toSagaException(new Exception("Impossibile risalire alla pratica dall'identificativo " + idPraticaRT));
				}
				if (CdtUtils.isProxy(pratica)) {
					pratica = (PraDACPratiche) new PraDACPratiche().readServerSide(session, null, pratica.getPkid());
					documentoPratica.setPratica(pratica);
				}
				List<PraDACPraticheDocumenti> documentiPratica = readDocumentiPratica(session, pratica);
				if (documentiPratica != null && documentiPratica.size() != 0) {
					//devo controllare che almeno un documento della pratica sia una notifica
					boolean notificaInviata = false;
					for (PraDACPraticheDocumenti docPra : documentiPratica) {
						if (isNotifica(session, configParams, docPra)) {
							notificaInviata = true;
						}
					}
					if (!notificaInviata)
						throw MsgUtils.toSagaException(new Exception("Per la pratica " + pratica.toString() + " non \u00e8 stata ancora inviata la notifica agli enti terzi. Impossibile procedere con l'invio dello stimolo di tipo " + tipoStimolo.getDescrizione()));
				} else {
					throw MsgUtils.toSagaException(new Exception("Per la pratica " + pratica.toString() + " non \u00e8 stata ancora inviata la notifica agli enti terzi. Impossibile procedere con l'invio dello stimolo di tipo " + tipoStimolo.getDescrizione()));
				}
			}
		}

		List<DocSuapRTInviaStimoloIn.Modulo> moduli = new ArrayList<>();
		String[] moduliIds = params.getStringArray("moduli_ids");
		if (log.isDebugEnabled())
			log.debug("moduli_ids=" + (moduliIds != null ? Arrays.toString(moduliIds) : null));
		if (moduliIds == null)
			moduliIds = new String[0];
		String[] moduliPareri = params.getStringArray("moduli_pareri");
		if (log.isDebugEnabled())
			log.debug("moduli_pareri=" + (moduliPareri != null ? Arrays.toString(moduliPareri) : null));
		if (moduliPareri == null)
			moduliPareri = new String[0];
		// Optional parallel arrays: empty is allowed, otherwise each must match moduli_ids one to
		// one by index.
		if (moduliPareri.length > 0 && moduliPareri.length != moduliIds.length)
			throw new SagaException(new Exception("array moduli_pareri e array moduli_ids hanno dimensione differente!"));
		String[] moduliMessaggi = params.getStringArray("moduli_messaggi");
		if (log.isDebugEnabled())
			log.debug("moduli_messaggi=" + (moduliMessaggi != null ? Arrays.toString(moduliMessaggi) : null));
		if (moduliMessaggi == null)
			moduliMessaggi = new String[0];
		if (moduliMessaggi.length > 0 && moduliMessaggi.length != moduliIds.length)
			throw new SagaException(new Exception("array moduli_messaggi e array moduli_ids hanno dimensione differente!"));
		String[] moduliAttori = params.getStringArray("moduli_attori");
		if (log.isDebugEnabled())
			log.debug("moduli_attori=" + (moduliAttori != null ? Arrays.toString(moduliAttori) : null));
		if (moduliAttori == null)
			moduliAttori = new String[0];
		if (moduliAttori.length > 0 && moduliAttori.length != moduliIds.length)
			throw new SagaException(new Exception("array moduli_attori e array moduli_ids hanno dimensione differente!"));

		for (int i = 0; i < moduliIds.length; i++) {
			String idModulo = moduliIds[i];
			// A null or empty id becomes the NOT_AVAILABLE module id instead of being dropped, so
			// indexes stay aligned with the other arrays.
			if (idModulo == null || "".equals(idModulo)) {
				idModulo = DocSuapRTModuli.NOT_AVAILABLE.getId();
			}
			DocSuapRTInviaStimoloIn.Modulo modulo = new DocSuapRTInviaStimoloIn.Modulo(idModulo);
			if (moduliPareri.length > i && moduliPareri[i] != null)
				modulo.setParere(DocSuapRTInviaStimoloIn.Modulo.Parere.valueOf(moduliPareri[i]));
			modulo.setMessaggio(moduliMessaggi.length > i ? moduliMessaggi[i] : null);
			if (moduliAttori.length > i && moduliAttori[i] != null)
				modulo.setAttori(buildAttori(moduliAttori[i]));
			moduli.add(modulo);
		}

		String endoprocedimentoSuffix = tipoStimolo.getEndoprocedimentoSuffix();
		if (log.isDebugEnabled())
			log.debug("suffisso endoprocedimento = " + endoprocedimentoSuffix);
		if (endoprocedimentoSuffix != null) {
			for (DocSuapRTAllegatoDescriptor allegato : allegati) {
				String endoId = allegato.getIdentificativoModulo();
				if (log.isDebugEnabled())
					log.debug("allegato: " + allegato + " -> id endoprocedimento = " + endoId);
				// Appends the stimulus suffix once: ids already ending with it, NOT_AVAILABLE ids,
				// null ids and fake module attachments are left unchanged. For example a suffix
				// "_X" turns "ABC" into "ABC_X".
				if (endoId != null && !DocSuapRTModuli.NOT_AVAILABLE.isA(endoId) && !endoId.endsWith(endoprocedimentoSuffix)) {
					if (!isAllegatoModuloFake(session, allegato)) {
						endoId += endoprocedimentoSuffix;
						allegato.setIdentificativoModulo(endoId);
						if (log.isDebugEnabled())
							log.debug("aggiunto suffisso all'endoprocedimento dell'allegato=" + endoId);
					}
				}
			}
		}

		//valorizzazione automatica dei moduli
		if (tipoStimolo.isPrevedeModuli()) {
			// Replaces the list built from the parameters with the one derived from the
			// attachments, so later actor grouping uses the returned list.
			moduli = compilazioneModuliDaDocumentoPratica(session, allegati, moduli);
		}

		// Keys are read 1-based: num_altri_dati=2 reads altri_dati_chiave_1/valore_1 and
		// altri_dati_chiave_2/valore_2. An unknown key name aborts the whole send.
		int numAltriDati = params.getLong("num_altri_dati") != null ? params.getLong("num_altri_dati").intValue() : 0;
		if (log.isDebugEnabled())
			log.debug("num_altri_dati=" + numAltriDati);
		DocSuapRTInviaStimoloIn.AltriDati altriDati = new DocSuapRTInviaStimoloIn.AltriDati();
		for (int i = 0; i < numAltriDati; i++) {
			int index = i + 1;
			String chiave = params.getString("altri_dati_chiave_" + index);
			String valore = params.getString("altri_dati_valore_" + (i + 1));
			DocSuapRTInviaStimoloIn.AltriDati.Key key = DocSuapRTInviaStimoloIn.AltriDati.Key.fromNome(chiave);
			if (key == null)
				throw new SagaException(new Exception("Valore chiave " + chiave + " non gestito."));
			altriDati.putProperty(key, valore);
		}

		List<DocSuapRTAttoreReteSuap> attoriList = null;
		if (tipoStimolo.isPrevedeModuli() && moduli != null) {
			attoriList = new ArrayList<>();
			for (DocSuapRTInviaStimoloIn.Modulo modulo : moduli) {
				DocSuapRTAttoreReteSuap[] attori = modulo.getAttori();
				if (attori != null) {
					for (DocSuapRTAttoreReteSuap attore : attori) {
						// Builds the recipient list from the module actors, skipping nulls,
						// duplicates and ATTORE_SUAP_BO, keeping first-seen order.
						if (attore != null && !attoriList.contains(attore) && !DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO.isA(attore)) {
							attoriList.add(attore);
						}
					}
				}
			}
		} else {
			if (log.isDebugEnabled())
				log.debug("destinatario nullo -> li calcolo in base allo stimolo");
			DocSuapRTTipoStimolo.AttoriBuilder attoriBuilder = tipoStimolo.getAttoriBuilder();
			if (attoriBuilder != null) {
				if (log.isDebugEnabled())
					log.debug("calcolo in base allo stimolo");
				attoriList = attoriBuilder.buildAttori(session, configParams, documentoPratica, 2);
			}
		}
		// With no recipients nothing is sent and the method ends with the errStimoloNoDest
		// exception.
		if (attoriList != null && attoriList.size() != 0) {
			// When sending to third parties is requested but this stimulus type is not for them,
			// the corresponding stimulus is swapped in before the request is built, so the
			// entiTerzi check below sees the swapped type.
			if (invioEntiTerzi && Boolean.FALSE.equals(tipoStimolo.getEntiTerzi()))
				tipoStimolo = tipoStimolo.getStimoloCorrispondente();
			//queste sono indipendenti dall'attore
			DocSuapRTInviaStimoloIn inviaStimoloIn = new DocSuapRTInviaStimoloIn();
			inviaStimoloIn.setIdDocumento(idDocumento.toString());
			inviaStimoloIn.setCodiceIPA(codiceIpa);
			inviaStimoloIn.setTipoStimolo(tipoStimolo);
			inviaStimoloIn.setIdPratica(idPraticaRT);
			inviaStimoloIn.setAltriDati(altriDati);
			inviaStimoloIn.setAllegati(allegati);

			List<Long> esiti = new ArrayList<>();
			List<String> messaggi = new ArrayList<>();
			List<String> errori = new ArrayList<>();
			List<String> idMessaggi = new ArrayList<>();

			String codiceEnte = getCodiceEnte(session, documentoPratica);
			if (log.isTraceEnabled())
				log.trace("codice ente=" + codiceEnte);
			inviaStimoloIn.setCodiceEnte(codiceEnte);

			// The single-send branch needs both the stimulus flagged for third parties and
			// invio_enti_terzi on; every other case sends one stimulus per actor.
			if (Boolean.TRUE.equals(tipoStimolo.getEntiTerzi()) && invioEntiTerzi) { //enti terzi -> non serve fare il for su di loro, mando un solo stimolo!
				if (tipoStimolo.isPrevedeModuli() && moduli != null)
					inviaStimoloIn.setModuli(moduli.toArray(new DocSuapRTInviaStimoloIn.Modulo[moduli.size()]));
				DocSuapRTInviaStimoloOut response = inviaStimolo(session, blg, inviaStimoloIn);
				esiti.add(response.isEsitoPositivo() ? DocSuapRTInviaStimoloWorkflowResult.ESITO_POSITIVO : DocSuapRTInviaStimoloWorkflowResult.ESITO_NEGATIVO);
				messaggi.add(response.getMessaggio());
				errori.add(response.getErrore());
				idMessaggi.add(response.getIdMessaggio());
			} else {
				/*
				mi preparo una mappa con chiave l'attore e valore la lista moduli da mandare a quell'attore
				es.:
				ATTORE1:
				1) modulo1
				2) modulo1bis
				ATTORE2:
				1) modulo2
				ATTORE4:
				1) modulo1
				2) modulo3
				ATTORE5:
				1) modulo2
				2) modulo4
				poi faccio il foreach per ogni attore prendendo la sottolista di moduli per lui dalla mappa.
				 */
				Map<DocSuapRTAttoreReteSuap, List<DocSuapRTInviaStimoloIn.Modulo>> listaModuli = new HashMap<>();
				//prima costruisco i moduli per ogni attore
				if (tipoStimolo.isPrevedeModuli() && moduli != null) {
					for (DocSuapRTAttoreReteSuap attore : attoriList) {
						List<DocSuapRTInviaStimoloIn.Modulo> moduliDestinatarioList = new ArrayList<>();
						for (DocSuapRTInviaStimoloIn.Modulo mOri : moduli) {
							if (arrayContains(mOri.getAttori(), attore)) {
								// Each module is cloned and narrowed to one actor so the per-actor
								// list does not alter the shared modules or leak the other
								// recipients.
								DocSuapRTInviaStimoloIn.Modulo mOriCloned = (DocSuapRTInviaStimoloIn.Modulo) CmnUtils.cloneObj(mOri);
								DocSuapRTAttoreReteSuap[] attoriOneElem = new DocSuapRTAttoreReteSuap[] {
										attore };
								mOriCloned.setAttori(attoriOneElem);
								moduliDestinatarioList.add(mOriCloned);
							}
						}
						listaModuli.put(attore, moduliDestinatarioList);
					}
				}
				// inviaStimoloIn is reused across actors; if an actor has no entry in listaModuli,
				// the modules from the previous actor stay set on the request.
				for (DocSuapRTAttoreReteSuap attore : attoriList) {
					if (tipoStimolo.isPrevedeModuli()) {
						List<DocSuapRTInviaStimoloIn.Modulo> m = listaModuli.get(attore);
						if (m != null)
							inviaStimoloIn.setModuli(m.toArray(new DocSuapRTInviaStimoloIn.Modulo[m.size()]));
					}
					DocSuapRTInviaStimoloIn.AltriDati ad = inviaStimoloIn.getAltriDati();
					if (ad == null)
						ad = new DocSuapRTInviaStimoloIn.AltriDati();
					DocSuapRTInviaStimoloIn.AltriDati.Key destinatarioKey = DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_DESTINATARIO;
					// Writes the recipient into altriDati, the same object already set on
					// inviaStimoloIn, so each send carries the current actor and the next
					// iteration overwrites it.
					altriDati.putProperty(destinatarioKey, attore.getNome());
					DocSuapRTInviaStimoloOut response = inviaStimolo(session, blg, inviaStimoloIn);

					esiti.add(response.isEsitoPositivo() ? DocSuapRTInviaStimoloWorkflowResult.ESITO_POSITIVO : DocSuapRTInviaStimoloWorkflowResult.ESITO_NEGATIVO);
					messaggi.add(response.getMessaggio());
					errori.add(response.getErrore());
					idMessaggi.add(response.getIdMessaggio());
				}
			}
			// Result arrays are parallel, one entry per stimulus sent, in send order; they are
			// also copied back into params for later workflow steps.
			DocSuapRTInviaStimoloWorkflowResult result = new DocSuapRTInviaStimoloWorkflowResult(0L);
			result.setEsiti(esiti.toArray(new Long[esiti.size()]));
			result.setMessaggi(messaggi.toArray(new String[messaggi.size()]));
			result.setErrori(errori.toArray(new String[errori.size()]));
			result.setIdMessaggi(idMessaggi.toArray(new String[idMessaggi.size()]));

			params.put("esiti", result.getEsiti());
			params.put("messaggi", result.getMessaggi());
			params.put("errori", result.getErrori());
			params.put("messaggi_rt_id", result.getIdMessaggi());
			return result;
		}
		throw MsgUtils.toSagaException(new Exception(loc.getResourceByKey("errStimoloNoDest")));
	}

	/**
	 * Returns null when the document has no pratica, the pratica has no document element, or the
	 * metadata holds no value.
	 */
	public static String getCodiceIpaPraticaDocumento(AutCFGUserSession session, PraDACPraticheDocumenti documentoPratica) throws SagaException {
		String codiceIpa = null;
		PraDACPratiche pratica = documentoPratica.getPratica();
		if (pratica != null) {
			DocDACDocumenti elementoDocumentalePratica = getElementoDocumentalePratica(session, pratica, true);
			if (elementoDocumentalePratica != null) {
				codiceIpa = getCodiceIpaFromMetadataDocumento(session, elementoDocumentalePratica);
				if (log.isDebugEnabled())
					log.debug("codice ipa da meta=" + codiceIpa);
			}
		}
		return codiceIpa;
	}

	public static String getIdPraticaRTPraticaDocumento(AutCFGUserSession session, PraDACPraticheDocumenti documentoPratica) throws SagaException {
		String idPraticaRT = null;
		PraDACPratiche pratica = documentoPratica.getPratica();
		if (pratica != null) {
			DocDACDocumenti elementoDocumentalePratica = getElementoDocumentalePratica(session, pratica, true);
			if (elementoDocumentalePratica != null) {
				idPraticaRT = getProcedimentoRTIdFromMetadataDocumento(session, elementoDocumentalePratica);
				if (log.isDebugEnabled())
					log.debug("pratica rt id da meta=" + idPraticaRT);
			}
		}
		return idPraticaRT;
	}

	/**
	 * Splits on ';', ignoring empty pieces, unknown names and ATTORE_SUAP_BO; a null or empty
	 * string yields an empty array, never null.
	 */
	private static DocSuapRTAttoreReteSuap[] buildAttori(String attoriStr) {
		if (attoriStr != null && !"".equals(attoriStr)) {
			String[] attoriStrArray = attoriStr.split("\\;");
			List<DocSuapRTAttoreReteSuap> result = new ArrayList<DocSuapRTAttoreReteSuap>();
			for (String attoreStr : attoriStrArray) {
				if (attoreStr != null && !"".equals(attoreStr)) {
					DocSuapRTAttoreReteSuap attore = DocSuapRTAttoreReteSuap.fromNome(attoreStr);
					if (attore != null && !DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO.isA(attore))
						result.add(attore);
				}
			}
			return result.toArray(new DocSuapRTAttoreReteSuap[result.size()]);
		}
		return new DocSuapRTAttoreReteSuap[0];
	}

	/**
	 * A null array counts as containing nothing.
	 */
	private static boolean arrayContains(Object[] array, Object obj) {
		List list = array != null ? CmnUtils.asList(array) : new ArrayList();
		return list.contains(obj);
	}

	/**
	 * Returns null for a null id; selPratica makes the read also load the linked pratica, which
	 * the metadata lookups use.
	 */
	public static PraDACPraticheDocumenti readDocumentoPratica(AutCFGUserSession session, Long idDocumentoPratica) throws SagaException {
		try {
			if (log.isDebugEnabled())
				log.debug("lettura documento pratica id=" + idDocumentoPratica);
			if (idDocumentoPratica == null)
				return null;
			PraDACPraticheDocumenti qbe = new PraDACPraticheDocumenti();
			qbe.selPratica();
			return (PraDACPraticheDocumenti) PraService.getBLG().read(session, qbe, idDocumentoPratica);
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Table entries come first and embedded values are added only when not already present, so a
	 * table row equal to an embedded value takes its place; the list is then sorted.
	 */
	public static List<DocSuapRTModuli> getEndoprocedimentiSuapRT(AutCFGUserSession session) throws SagaException {
		List<DocSuapRTModuli> result = new ArrayList<>();
		List<ApeDACTabellato> tabellati = getListaTabellato(session, "X7000", "all");
		for (ApeDACTabellato tabellato : tabellati) {
			ApeDACTab1 tab1 = (ApeDACTab1) tabellato;
			if (log.isTraceEnabled())
				log.trace("id tabellato="+tab1.getPkid());
			String id = tab1.getTab1d1();
			if (log.isTraceEnabled())
				log.trace("identificativo endoprocedimento="+id);
			String des = tab1.getDescrizione();
			if (log.isTraceEnabled())
				log.trace("descrizione endoprocedimento="+des);
			DocSuapRTModuli modulo = new DocSuapRTModuli(id, des);
			result.add(modulo);
		}
		List<DocSuapRTModuli> hardCodedValues = DocSuapRTModuli.getEmbeddedValues();
		for (DocSuapRTModuli hdv : hardCodedValues) {
			if (!result.contains(hdv))
				result.add(hdv);
		}
		Collections.sort(result, new DocSuapRTModuli.SortComparator());
		return result;
	}

	private static List<ApeDACTabellato> getListaTabellato(AutCFGUserSession session, String tabCod, String appPrefix) throws SagaException {
		return Ap1TabellatiManager.getListaTabellato(session, 1, tabCod, appPrefix, null);
	}

	/**
	 * Returns the first match by isA, or null for a null or empty id or no match; the whole list
	 * is rebuilt on each call.
	 */
	public static DocSuapRTModuli getEndoprocedimentoSuapRTFromId(AutCFGUserSession session, String id) throws SagaException {
		if (log.isDebugEnabled())
			log.debug("match endoprocedimenti per id=" + id);
		if (id == null || "".equals(id))
			return null;
		List<DocSuapRTModuli> moduli = getEndoprocedimentiSuapRT(session);
		DocSuapRTModuli result = null;
		for(DocSuapRTModuli m : moduli) {
			if (!m.isA(id))
				continue;
			if (log.isDebugEnabled())
				log.debug("match per id=" + id + " con endoprocedimento des=" + m.getDescrizione());
			result = m;
			break;
		}
		return result;
	}

}
