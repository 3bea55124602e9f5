package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocFlowsDAO;
import it.saga.library.gestioneDocumentale.flows.DocReadDocumentiParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACFlow;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.misc.WkfDBType;
import it.saga.library.workflow.misc.WkfInstancesFilter;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraDACTipologieDocumenti;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Handler per messaggi SUAP RFC239.
 * 
 */

public class DocRfc239 {

	private static final Log log = Log.getLog(DocRfc239.class);

	/**
	 * Costruisce gli attributi di istanza workflow relativi ai destinatari.
	 * 
	 * @param session
	 * @param suapParams
	 * @param attori
	 * @return
	 * @throws SagaException
	 */
	private static List<WkfDACInstanceAttributeDescriptor> buildDestinatariWorkflowAttributes(AutCFGUserSession session, DocCFGSuapRTParams suapParams, DocSuapRTAttoreReteSuap[] attori)
			throws SagaException {
		List<WkfDACInstanceAttributeDescriptor> result = new ArrayList<WkfDACInstanceAttributeDescriptor>();

		// With null attori the list is empty, with no attributes at all, rather than a list of
		// empty arrays.
		if (attori == null) {
			return result;
		}

		List<String> attoriRT = new ArrayList<String>();

		List<Long> idsAn1Destinatari = new ArrayList<Long>();

		List<String> nominativiDestinatari = new ArrayList<String>();
		List<Long> idsMezzoInvioDestinatari = new ArrayList<Long>();
		List<String> cfDestinatari = new ArrayList<String>();
		List<String> pIvaDestinatari = new ArrayList<String>();
		List<String> indirizziDestinatari = new ArrayList<String>();
		List<String> cittaDestinatari = new ArrayList<String>();
		List<String> capDestinatari = new ArrayList<String>();
		List<String> provinciaDestinatari = new ArrayList<String>();
		List<String> emailDestinatari = new ArrayList<String>();

		List<Long> ufficiAssegnatari = new ArrayList<Long>();

		for (int i = 0; i < attori.length; i++) {
			DocSuapRTAttoreReteSuap attoreDest = attori[i];

			// Null entries are skipped entirely, so they add nothing to any array.
			if (attoreDest == null)
				continue;

			attoriRT.add(attoreDest.getNome());

			if (log.isDebugEnabled()) {
				log.debug("build destinatario per attore=" + attoreDest.getNome());
			}
			ProDACDestinatari destinatario = attoreDest.buildMittDest(session, suapParams);
			// Recipient arrays are filled only when a recipient is built; if it is not, these
			// arrays fall out of step with attori_rt and with the office array.
			if (destinatario != null) {
				idsAn1Destinatari.add(destinatario.getIdAn1Mittdest());
				nominativiDestinatari.add(destinatario.getNominativo());
				// A null mezzo invio keeps a null slot so the array keeps one entry for each
				// recipient.
				idsMezzoInvioDestinatari.add(destinatario.getMezzoInvio() != null ? destinatario.getMezzoInvio().getPkid() : null);
				cfDestinatari.add(destinatario.getCodFiscale());
				pIvaDestinatari.add(destinatario.getPartIva());
				indirizziDestinatari.add(destinatario.getIndirizzo());
				cittaDestinatari.add(destinatario.getCitta());
				capDestinatari.add(destinatario.getCap());
				provinciaDestinatari.add(destinatario.getProvincia());
				emailDestinatari.add(destinatario.getEmail());
			}

			if (log.isDebugEnabled()) {
				log.debug("build UO per attore=" + attoreDest.getNome());
			}
			OrgDACOrganigramma ufficioAssegnatario = attoreDest.buildUnitaOrganizzativa(session, suapParams);
			// Offices are added independently of recipients, so ids_uo_assegnatari can be shorter
			// than the other arrays.
			if (ufficioAssegnatario != null) {
				if(log.isDebugEnabled()) {
					log.debug("UO id=" + ufficioAssegnatario.getPkid());
				}
				ufficiAssegnatari.add(ufficioAssegnatario.getPkid());
			}

		}

		result.add(new WkfDACInstanceAttributeDescriptor("attori_rt", attoriRT.toArray(new String[attoriRT.size()])));

		result.add(new WkfDACInstanceAttributeDescriptor("ids_an1_destinatari", idsAn1Destinatari.toArray(new Long[idsAn1Destinatari.size()])));

		result.add(new WkfDACInstanceAttributeDescriptor("nominativi_destinatari", nominativiDestinatari.toArray(new String[nominativiDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("ids_mezzo_invio_destinatari", idsMezzoInvioDestinatari.toArray(new Long[idsMezzoInvioDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("cf_destinatari", cfDestinatari.toArray(new String[cfDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("piva_destinatari", pIvaDestinatari.toArray(new String[pIvaDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("indirizzi_destinatari", indirizziDestinatari.toArray(new String[indirizziDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("citta_destinatari", cittaDestinatari.toArray(new String[cittaDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("cap_destinatari", capDestinatari.toArray(new String[capDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("prov_destinatari", provinciaDestinatari.toArray(new String[provinciaDestinatari.size()])));
		result.add(new WkfDACInstanceAttributeDescriptor("email_destinatari", emailDestinatari.toArray(new String[emailDestinatari.size()])));

		result.add(new WkfDACInstanceAttributeDescriptor("ids_uo_assegnatari", ufficiAssegnatari.toArray(new Long[ufficiAssegnatari.size()])));

		return result;
	}

	/**
	 * Logs the outcome of each created document and returns the error messages, one per failed
	 * document; an empty list means no failure or a message already acquired.
	 */
	private static List<String> gestisciCreaDocumentiResult(AutCFGUserSession session, DocBLGPraticheBean blg, CreaDocumentiGenericiResult creaDocumentiResult, String denominazioneEnte, String codiceIPA,
			String idProcedimento, String idMessageEGov, String idMessaggio, String tipoMessaggio) throws SagaException {

		List<String> enteErrors = new ArrayList<String>();

		if (creaDocumentiResult != null) {
			// A message already acquired produces no log rows and no errors.
			if (!creaDocumentiResult.isMessageAlreadyAcquired()) {

				List<CreaDocumentiGenericiResult.DocumentoDescriptor> creaDocumentiResults = creaDocumentiResult.getCreaDocumentiResults();
				for (CreaDocumentiGenericiResult.DocumentoDescriptor docDescriptor : creaDocumentiResults) {

					// A document whose filtered id is null is treated as a failed creation and its
					// error text is collected.
					if (getFiltered(docDescriptor.getIdDocumento()) != null) {

						String logMessage = "Ente: " + denominazioneEnte + " [" + codiceIPA + "]";
						logMessage += " - Creazione eseguita con successo del messaggio di tipo " + tipoMessaggio;
						if (idProcedimento != null)
							logMessage += " relativo al procedimento " + idProcedimento;
						logMessage += " - msg:" + idMessageEGov;
						if (idMessaggio != null)
							logMessage += " [" + idMessaggio + "]";
						logMessage += " - id documento = " + docDescriptor.getIdDocumento();

						if (log.isDebugEnabled())
							log.debug("SUAP RT: " + logMessage);

						writeLogRow(session, blg, buildLogRow(logMessage), true);

					} else { // Errore durante acquisizione messaggio

						String errorMsg = "Si e' verificato un errore durante la creazione del documento";
						if (idProcedimento != null)
							errorMsg += " relativo al procedimento " + idProcedimento;
						errorMsg += " - msg:" + idMessageEGov;
						if (idMessaggio != null)
							errorMsg += " [" + idMessaggio + "]";
						errorMsg += ": " + docDescriptor.getErrore();
						writeLogRow(session, blg, buildLogRow("Ente: " + denominazioneEnte + " [" + codiceIPA + "] - " + errorMsg, CmnEventLoggerWrapper._LEVEL_ERROR), true);
						log.error("SUAP RT: " + errorMsg);
						enteErrors.add(errorMsg);

					}
				}

			}
			if (log.isDebugEnabled())
				log.debug("Acquisizione stimolo terminata");

		}

		return enteErrors;
	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT, restituendo un errore se ne sono stati trovati più di 1.
	 * 
	 * @param session
	 * @param bean
	 * @param suapParams
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static DocDACDocumenti lookupDocumentoByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocCFGSuapRTParams suapParams, String idMessaggioRT, String origine)
			throws SagaException {

		if (log.isDebugEnabled()) {
			log.debug("inizio ricerca documenti origine per id messaggio RT " + idMessaggioRT);
		}

		if (idMessaggioRT == null)
			return null;

		try {

			List<Long> idsPraTipiDoc = null;
			// "E" searches entrata types, "U" and "I" uscita types, any other value or null
			// searches both.
			if ("E".equals(origine)) {
				idsPraTipiDoc = suapParams.getIdsTipologieDocumentiEntrata();
			} else if ("U".equals(origine) || "I".equals(origine)) {
				// For any other origin, the entrata ids are appended to the list returned by the
				// uscita getter, so entrata types are searched after the uscita ones; whether that
				// list is the one held by suapParams is not decided here.
				idsPraTipiDoc = suapParams.getIdsTipologieDocumentiUscita();
			} else {
				idsPraTipiDoc = suapParams.getIdsTipologieDocumentiUscita();
				idsPraTipiDoc.addAll(suapParams.getIdsTipologieDocumentiEntrata());
			}
			for (Long idPraTipoDoc : idsPraTipiDoc) {
				if (log.isDebugEnabled()) {
					log.debug("ricerca per tipologia documento id=" + idPraTipoDoc);
				}
				// Null ids in the configured list are skipped instead of being read.
				if (idPraTipoDoc == null) {
					continue;
				}
				PraDACTipologieDocumenti qbePraTipDoc = new PraDACTipologieDocumenti();
				qbePraTipDoc.selDocTemplate();
				PraDACTipologieDocumenti praTipDoc = (PraDACTipologieDocumenti) PraService.getBLG().read(session, qbePraTipDoc, idPraTipoDoc);
				// The first type yielding a document wins; later types are not searched, so a
				// duplicate under another type goes unnoticed.
				DocDACDocumenti documento = lookupDocumentoByIdMessaggioRT(session, bean, praTipDoc, idMessaggioRT, origine);
				if (documento != null) {
					return documento;
				}
			}

		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}

		return null;
	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT, restituendo un errore se ne sono stati trovati più di 1.
	 * 
	 * @param session
	 * @param bean
	 * @param praTipDoc
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static DocDACDocumenti lookupDocumentoByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, PraDACTipologieDocumenti praTipDoc, String idMessaggioRT, String origine)
			throws SagaException {

		List<DocDACDocumenti> elementiDocumentali = lookupDocumentiByIdMessaggioRT(session, bean, praTipDoc, idMessaggioRT, origine);
		if (elementiDocumentali != null) {
			if (log.isDebugEnabled()) {
				log.debug("documenti trovati=" + CdtUtils.getPkidsOfDACs(elementiDocumentali));
			}

			// Exactly one match is returned; none gives null and more than one is reported as an
			// error, so duplicate acquisitions surface here rather than being picked at random.
			if (elementiDocumentali.size() == 1)
				return elementiDocumentali.get(0);
			else if (elementiDocumentali.size() > 1)
				throw new SagaException(new Exception("Più documenti trovati per il messagge id " + idMessaggioRT + ": " + CdtUtils.getPkidsOfDACs(elementiDocumentali)));
		}

		return null;

	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT.
	 * 
	 * @param session
	 * @param bean
	 * @param praTipDoc
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static List<DocDACDocumenti> lookupDocumentiByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, PraDACTipologieDocumenti praTipDoc, String idMessaggioRT, String origine)
			throws SagaException {

		if (idMessaggioRT == null || praTipDoc == null)
			return null;

		DocDACTipiDocumento tipoDocumento = getTipoDocumento(session, praTipDoc);
		if (tipoDocumento != null) {
			return lookupDocumentiByIdMessaggioRT(session, bean, tipoDocumento, idMessaggioRT, origine);
		}

		return null;
	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT.
	 * 
	 * @param session
	 * @param bean
	 * @param tipoDocumento
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static List<DocDACDocumenti> lookupDocumentiByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocDACTipiDocumento tipoDocumento, String idMessaggioRT, String origine)
			throws SagaException {

		if (idMessaggioRT == null || tipoDocumento == null)
			return null;

		try {

			if (log.isDebugEnabled()) {
				log.debug("id tipo documento doc=" + tipoDocumento.getPkid());
			}

			List<DocDACTipiIter> tipiIter = DocService.getBLGFlows().readTipiIter(session, tipoDocumento, true);
			DocDACTipiIter tipoIter = null;
			if (tipiIter != null) {
				if (log.isDebugEnabled()) {
					log.debug("ids tipi iter avvio automatico=" + CdtUtils.getPkidsOfDACs(tipiIter));
				}

				// Only the first iter returned with the flag true is used; the others are ignored.
				if (tipiIter.size() > 0) {
					tipoIter = tipiIter.get(0);
				}

			}

			return lookupDocumentiByIdMessaggioRT(session, bean, tipoDocumento, tipoIter, idMessaggioRT, origine);
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Ricerca interna di un documento per id del messaggio RT.
	 * 
	 * @param session
	 * @param bean
	 * @param tipoDocumento
	 * @param tipoIter
	 * @param idMessaggioRT
	 * @param origine
	 * @return
	 * @throws SagaException
	 */
	private static List<DocDACDocumenti> lookupDocumentiByIdMessaggioRT(AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocDACTipiDocumento tipoDocumento, DocDACTipiIter tipoIter,
			String idMessaggioRT, String origine) throws SagaException {

		if (idMessaggioRT == null || tipoDocumento == null)
			return null;

		try {

			if (log.isDebugEnabled()) {
				log.debug("id tipo documento doc=" + tipoDocumento.getPkid());
			}
			if (log.isDebugEnabled()) {
				log.debug("id tipo iter=" + (tipoIter != null ? tipoIter.getPkid() : null));
			}
			String wkfClassAppPrefix = null;
			String wkfClassName = null;
			if (tipoIter != null) {
				wkfClassAppPrefix = tipoIter.getWorkflowAppPrefix();
				if(log.isDebugEnabled()) {
					log.debug("wkf classe appPrefix=" + wkfClassAppPrefix);
				}
				wkfClassName = tipoIter.getWorkflowClassName();
				if(log.isDebugEnabled()) {
					log.debug("wkf classe name=" + wkfClassName);
				}
			}

			// Without a workflow class the search cannot be built, and an empty list is returned
			// instead of null.
			if (wkfClassName != null) {

				// Permission checks are skipped so that a message can be matched to a document
				// whatever the rights of the session user.
				DocReadDocumentiParams readDocsParams = new DocReadDocumentiParams().setSkipPermissionCheck(true).setOrigine(origine).setTipoDocumento(tipoDocumento).setTipoIter(tipoIter);

				if ("E".equals(origine)) {

					// Incoming documents are searched on the "message_rt_id" attribute, while
					// every other origin searches "messages_rt_ids" through the hand-written
					// subquery below.
					@SuppressWarnings("rawtypes")
					WkfDACInstanceAttributeDescriptor attr = new WkfDACInstanceAttributeDescriptor("message_rt_id", idMessaggioRT);
					attr.setValueSearchMode(WkfDACInstanceAttributeDescriptor.ValueSearchMode.EXACTARRAY_LIKE);
					WkfDACInstanceAttributeDescriptor[] wkfInstanceAttributes = { attr };

					readDocsParams.setWkfInstancesFilter(new WkfInstancesFilter().setInstanceAttributes(wkfInstanceAttributes).setClassAppPrefix(wkfClassAppPrefix).setClassName(wkfClassName));

				} else {
					final String _wkfClassAppPrefix = wkfClassAppPrefix;
					final String _wkfClassName = wkfClassName;
					// Only the first partition of the id is matched below; a longer id is cut at
					// the partition size of 998 for the current database type.
					String[] idMessaggioRTParts = WkfCFGValueType.getPartitionFromString(idMessaggioRT, 998, WkfDBType.valueOf(CdtBLGPkBaseClassBean.getDBType(bean.getSessionContext())));
					final String _idMessaggioRT = idMessaggioRTParts[0];
					DocReadDocumentiParams.AdditionalCriteriaBuilder wkfQueryBuilder = new DocReadDocumentiParams.AdditionalCriteriaBuilder() {

						@Override
						public ExpCriteria buildCriteria(AutCFGUserSession session, DocFlowsDAO dao, String mainAlias) {

							List<Object> queryParams = new ArrayList<>();

							String hqlWhere = new StringBuilder()

									.append("where wi.idClass = wi_c.pkid and wi_f.idInstance = wi.pkid and wi_f.dataFin is null and wi_f.flowStatus != ").append(WkfDACFlow.STATUS_FORKING)
									.append(" and wi.pkid = ").append(mainAlias).append(".idWorkflowInstance").append(" and wi_c.name = ?")

									.append(" and wi_ca_0_0.idClass = wi.idClass ").append(" and wi_ca_0_0.name = ?")
									.append(" and wi_ia_0_0.idClassAttribute = wi_ca_0_0.pkid").append(" and wi_ia_0_0.idInstance = wi.pkid ").append(" and wi_ia_0_0.dataFinMs is null ")
									.append(" and wi_ia_0_0.part = 0").append(" and wi_ia_0_0.stringValue like ?")

									.toString();
							queryParams.add(_wkfClassName);
							queryParams.add("messages_rt_ids");
							queryParams.add(_idMessaggioRT);
							// The app prefix condition is added after the other three parameters
							// so that positional binding stays aligned.
							if (_wkfClassAppPrefix != null) {
								hqlWhere += " and wi_c.appPrefix = ?";
								queryParams.add(_wkfClassAppPrefix);
							}

							return ExpCriteria.exist(new ExpQuery("select wi.pkid", "from WkfDACInstance wi, WkfDACClass wi_c, WkfDACFlow wi_f, WkfDACClassAttribute wi_ca_0_0, WkfDACInstanceAttribute wi_ia_0_0",
									hqlWhere, queryParams.toArray()));

						}
					};
					readDocsParams.addAdditionalCriteriaBuilder(wkfQueryBuilder);

				}

				return DocService.getBLGFlows().readDocumenti(session, readDocsParams);

			}

		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}

		return new ArrayList<DocDACDocumenti>();
	}

	/**
	 * Restituisce il tipo documento associato alla tipologia documento della pratica, ed eventualmente al suo template.
	 * 
	 * @param session
	 * @param praTipDoc
	 * @return
	 * @throws SagaException
	 */
	private static DocDACTipiDocumento getTipoDocumento(AutCFGUserSession session, PraDACTipologieDocumenti praTipDoc) throws SagaException {
		if (praTipDoc == null)
			return null;

		try {
			if (log.isDebugEnabled()) {
				log.debug("id tipologia documento pratica=" + praTipDoc.getPkid());
			}
			DocDACTipiDocumento tipoDocumento = null;

			// The document type of the template takes precedence over the one set directly on the
			// tipologia.
			DocDACTemplate template = praTipDoc.getDocTemplate();
			if (template != null) {
				// A lazy proxy template is reloaded with its document type selected and stored
				// back on praTipDoc, so later calls reuse the loaded object.
				if (CdtUtils.isProxy(template)) {
					DocDACTemplate qbe = new DocDACTemplate();
					qbe.selTipoDocumento();

					template = (DocDACTemplate) DocService.getBLGFlows().read(session, qbe, template.getPkid());
					praTipDoc.setDocTemplate(template);
				}
				if (log.isDebugEnabled()) {
					log.debug("id template=" + praTipDoc.getDocTemplate().getPkid());
				}

				tipoDocumento = praTipDoc.getDocTemplate().getTipoDocumento();
			}

			if (tipoDocumento == null) {
				tipoDocumento = praTipDoc.getTipoDocumento();
			}

			if (tipoDocumento == null) {
				return null;
			}

			// A proxy document type is loaded and written back on the template, if any, so callers
			// always get a fully read object.
			if (CdtUtils.isProxy(tipoDocumento)) {
				tipoDocumento = DocService.getBLGFlows().readTipoDocumento(session, tipoDocumento.getPkid());
				if (template != null) {
					template.setTipoDocumento(tipoDocumento);
				}
			}

			return tipoDocumento;
		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
	}

	/**
	 * Restituisce la pratica associata ad un elemento documentale, indifferentemente da essi sia associato direttamente ad una pratica, oppure ad un protocollo.
	 * 
	 * @param session
	 * @param elementoDocumentale
	 * @return
	 * @throws SagaException
	 */
	private static PraDACPratiche getPraticaFromDocumento(AutCFGUserSession session, DocDACDocumenti elementoDocumentale) throws SagaException {

		if (elementoDocumentale == null) {
			return null;
		}

		if (log.isDebugEnabled()) {
			log.debug("id documento originale=" + elementoDocumentale.getPkid());
		}

		try {

			PraDACPratiche result = null;

			// The pratica linked directly to the document takes precedence over the one reached
			// through its protocollo.
			if (elementoDocumentale.getPratica() != null) {
				if (log.isDebugEnabled()) {
					log.debug("pratica da elemento documentale");
				}
				result = elementoDocumentale.getPratica();

			} else if (elementoDocumentale.getProtocollo() != null) {
				ProDACProtocollo protocollo = elementoDocumentale.getProtocollo();
				// A proxy protocollo is read in full and set on the document before its pratica is
				// read.
				if (CdtUtils.isProxy(protocollo)) {
					protocollo = ProService.getBLG().readProtocollo(session, protocollo.getPkid());
					elementoDocumentale.setProtocollo(protocollo);
				}
				if (protocollo.getPratica() != null) {
					if (log.isDebugEnabled()) {
						log.debug("pratica da protocollo");
					}
					result = protocollo.getPratica();
				}
			}

			// A proxy pratica is reloaded; a null result stays null.
			if (CdtUtils.isProxyAndNotNull(result)) {
				result = PraService.getBLG().readPratica(session, result.getPkid());
			}

			return result;

		} catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}

	}

}
