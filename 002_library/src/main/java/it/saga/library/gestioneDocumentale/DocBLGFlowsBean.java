package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACCollegatiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiListe;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplateFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

	// logger della classe
	private static final Log log = Log.getLog(DocBLGFlowsBean.class);

	// logger per le statistiche d'uso del sistema
	private static final Log logStats = Log.getLog("it.saga.library.gestioneDocumentale.stats");

	// logging relativo alle modifiche dell'elemento (documento o fascicolo) e
	// alla sicurezza delle ACL
	private static final Log logAcl = Log.getLog("it.saga.library.gestioneDocumentale.acl");

	// i descrittori di applicazioni
	private static CmnAppDescriptor[] apps = null;
	
	@Override
	public CdtDACPkBaseClass save(AutCFGUserSession session, CdtDACPkBaseClass dac) throws SagaException {
		if(dac instanceof DocDACElementi)			return saveElemento(session,(DocDACElementi)dac);
		else if(dac instanceof DocDACRelazioni)		return saveRelazione(session,(DocDACRelazioni)dac);
		else if(dac instanceof DocDACAssegnazioni)	return saveAssegnazione(session,(DocDACAssegnazioni)dac);
		else if(dac instanceof DocDACTipiElemento)	return saveTipoElemento(session,(DocDACTipiElemento)dac);
		else if(dac instanceof DocDACRegistri)		return saveRegistro(session,(DocDACRegistri)dac);
		else if(dac instanceof DocDACTipiRelazione)	return saveTipoRelazione(session,(DocDACTipiRelazione)dac);
		else if(dac instanceof DocDACRegistriRegole)	return saveRegistriRegola(session,(DocDACRegistriRegole)dac);
		else if(dac instanceof DocDACElementiModifiche) return saveElementoModifica(session,(DocDACElementiModifiche)dac);
		else if(dac instanceof DocDACCollegatiModifiche) return saveCollegatoModifiche(session,(DocDACCollegatiModifiche)dac);
		else if(dac instanceof DocDACTemplate)		return saveTemplate(session,(DocDACTemplate)dac);
		else if(dac instanceof DocDACTemplateFascicoli) return saveTemplateFascicoli(session,(DocDACTemplateFascicoli)dac);
		else if(dac instanceof DocDACElementiListe)	return saveElementoLista(session, (DocDACElementiListe)dac);
		else if(dac instanceof DocDACTipiIter)		return saveTipoIter(session, (DocDACTipiIter)dac);
		dac = super.save(session, dac);
		return dac;
	}

	/** 
	 * Salva un registro documentale, controllando che le proprietà calcoloAnno
	 * (impostata a CALCOLO_ANNO_CORRENTE se non specificata) e
	 * flgRepertorio (impostata a false se non specificata)
	 * abbiano sempre valori non nulli.
	 * */
	private DocDACRegistri saveRegistro(AutCFGUserSession session, DocDACRegistri registro) throws SagaException {
		
		if(log.isTraceEnabled()) log.trace("Salvataggio registro "+registro);

		if(registro.getCalcoloAnno() == null) registro.setCalcoloAnno(DocDACRegistri.CALCOLO_ANNO_CORRENTE);
		if(registro.getFlgRepertorio() == null) registro.setFlgRepertorio(Boolean.FALSE);
		
		registro = (DocDACRegistri) super.save(session, registro);
		
		// salva o elimina le regole associate al registro
		List registriRegole = registro.getRegistriRegole();
		if(registriRegole != null) {
			for(int i=0; i < registriRegole.size(); i++) {
				DocDACRegistriRegole rule = (DocDACRegistriRegole)registriRegole.get(i);

				rule.setRegistro(registro);

				if(rule.isDeleted()) {
					if(log.isTraceEnabled()) log.trace("Eliminazione regola "+rule+"[id="+rule.getPkid()+"]");
					delete(session, rule, true, true);
					continue;
				}

				if(log.isTraceEnabled()) log.trace("Salvataggio regola "+rule);
				rule = (DocDACRegistriRegole) save(session, rule);
			}
		}

		// se appena salvato è un repertorio allora segna come preferite
		// tutte le sue regole non cessate
		if(Boolean.TRUE.equals(registro.getFlgRepertorio())) {
			String queryUpdateRegolePreferite = "update versioned DocDACRegistriRegole rr set rr.flgPreferita = true " +
							"where rr.flgPreferita = false and rr.flgCessato = false and rr.registro = ?";
			executeHQL(session, queryUpdateRegolePreferite, new Object[] {registro.getPkid()});
		}

		registro.setRegistriRegole(null);

		return registro;
	}


	/** 
	 * Salva una regola di un registro documentale; se la regola ha un tipo
	 * documento, non è cessata e il registro è repertorio la rende preferita,
	 * se non ha tipo documento o è cessata la rende non preferita.
	 * */
	private DocDACRegistriRegole saveRegistriRegola(AutCFGUserSession session, DocDACRegistriRegole registriRegola) throws SagaException {
		
		if(log.isTraceEnabled()) {
			log.trace("Salvataggio regola registro");
			if(CdtUtils.isInitializedAndNotNull(registriRegola.getRegistro()))
				log.trace(" , registro = "+registriRegola.getRegistro());
			if(!CdtUtils.isProxyAndNotNull(registriRegola.getTipoDocumento()))
				log.trace(" , tipo doc = "+registriRegola.getTipoDocumento());
		}

		if((registriRegola.getTipoDocumento() != null)  && !Boolean.TRUE.equals(registriRegola.getFlgCessato())){
			if(CdtUtils.isProxy(registriRegola.getRegistro()))
				registriRegola.setRegistro((DocDACRegistri) read(session,
											new DocDACRegistri(), registriRegola.getRegistro().getPkid()));

			if(Boolean.TRUE.equals(registriRegola.getRegistro().getFlgRepertorio()) && Boolean.FALSE.equals(registriRegola.getFlgCessato())) registriRegola.setFlgPreferita(Boolean.TRUE);
		}
		else{
			// metti a false sempre il flag per uniformare il tutto
			registriRegola.setFlgPreferita(Boolean.FALSE);
		}

		return (DocDACRegistriRegole) super.save(session, registriRegola);

	}


	/** Salva una richiesta di modifica o annullamento di un elemento
	 * documentale (documento o fascicolo); nel caso di creazione della richiesta
	 * segna l'elemento documentale come avente una richiesta pendente;
	 * nel caso di conferma di esecuzione della modifica o annullamento
	 * aggiorna l'elemento documentale originale e, nel caso di modifica,
	 * conserva nella richiesta l'oggetto e il tipo precedenti dell'elemento.
	 * Nota: in caso di annullamento dell'elemento documentale non ne viene
	 * effettuata una copia, bensì viene associato l'elemento originale alla
	 * richiesta di modifica. */
	private DocDACElementiModifiche saveElementoModifica(AutCFGUserSession session, DocDACElementiModifiche modifica) throws SagaException {
		String tipoDAC = modifica.getElemento() instanceof DocDACDocumenti ? "documento" : "fascicolo";
		if(log.isTraceEnabled()) {
			String msg = "Salvataggio ";
			msg += modifica.isTipoModifica() ? "modifica" : "annullamento";
			msg += " di un ";
			msg += tipoDAC;
			msg += " con log";
			log.trace(msg);
		}

		Date now = new Date();
		String operazione = modifica.isTipoModifica() ? "modifica con log" : "annullamento";
		Integer codOperazione = null;
		String logMessage = "";

		boolean richiesta = modifica.isStatoRichiesta();
		boolean esecutiva = modifica.isStatoEsecutiva();
		boolean richiestaEsecutiva = modifica.isStatoRichiestaEsecutiva();

		// controllo sull'elemento: se e' un proxy allora genera un'eccezione
		if(CdtUtils.isProxy(modifica.getElemento())) throw MsgUtils.toSagaException(new Exception(
				"L'elemento documentale incluso nella richiesta è un proxy, "+
				"questo è vietato durante la creazione di richieste di modifica/annullamento.\n" +
				"Consultare l'assistenza tecnica."));

		if(richiesta || richiestaEsecutiva) {
			if(log.isTraceEnabled()) log.trace("imposto la data attuale = "+now);
			modifica.setDataRichiesta(now);
			if(log.isTraceEnabled()) log.trace("imposto l'utente che effettua la richiesta = "+session.getLogonUser());
			modifica.setUtenteRichiesta(session.getLogonUser());
			if(richiesta && !richiestaEsecutiva) {
				modifica.setStato(DocDACElementiModifiche.STATO_RICHIESTA);
				logMessage = "Richiesta di "+operazione+" del "+tipoDAC+" "+modifica.getElemento().toString();
				codOperazione = CmnEventLoggerWrapper._OPERAZIONI_UPDATE;
			}
		}

		if(esecutiva || richiestaEsecutiva) {
			modifica.setStato(DocDACElementiModifiche.STATO_ESECUTIVA);
			if(log.isTraceEnabled()) log.trace("imposto l'utente che conferma la richiesta = "+session.getLogonUser());
			modifica.setUtente(session.getLogonUser());
			if(log.isTraceEnabled()) log.trace("imposto la data attuale come data di esecuzione dell'operazione = "+now);
			modifica.setDataEsecuzione(now);
			if(modifica.isTipoAnnullamento()) {
				// se è un annullamento di un elemento documentale allora
				// aggiorna l'elemento documentale con la data di annullamento
				if(log.isTraceEnabled()) log.trace("impostazione della data di annullamento "
							+ "dell'elemento documentale id="+modifica.getElemento().getPkid());
				modifica.getElemento().setDataAnnullamento(now);

				// toglie dall'elemento il riferimento alla richiesta di modifica
				modifica.getElemento().setRichiestaPendente(null);

				DocDACElementi elemento = (DocDACElementi) save(session, modifica.getElemento());
				modifica.setElemento(elemento);
				logMessage = "Annullamento del "+tipoDAC+" "+
					modifica.getElemento().toString() +
					" - Richiesta: "+modifica.getDesRichiesta()+
					" Autorizzazione: "+modifica.getDesMotivoAuth();
				codOperazione = CmnEventLoggerWrapper._OPERAZIONI_UPDATE;
			}
			else if(modifica.isTipoModifica()) {
				// se e' una modifica di un elemento documentale allora scambia
				// oggetto e tipo dell'elemento originale con quelli della modifica e lo salva
				DocDACElementi elemento = modifica.getElemento();
				elemento.setRichiestaPendente(null);
				elemento.setDataModificaLog(now);

				String oggetto = elemento.getOggetto();
				DocDACTipiElemento tipoEl = elemento.getTipoDocumento();

				elemento.setOggetto(modifica.getOggetto());
				elemento.setTipoDocumento(modifica.getTipoElemento());

				modifica.setOggetto(oggetto);
				modifica.setTipoElemento(tipoEl);

				elemento = (DocDACElementi) save(session, elemento);
				// rende la modifica con un elemento aggiornato di stato
				modifica.setElemento(elemento);

				if(modifica.getCollegatiModificati() == null)
					modifica.loadCollegatiModificati(session);

				if(modifica.getCollegatiModificati() != null && modifica.getCollegatiModificati().size() > 0) {
					if(log.isTraceEnabled()) log.trace("trovate modifiche da CONFERMARE ai documenti collegati");

					// verifica se tra i collegati modificati ci sono eliminazioni
					boolean richiesteCollDelete = false;
					for(int i=0; i < modifica.getCollegatiModificati().size(); i++) {
						DocDACCollegatiModifiche collMod = (DocDACCollegatiModifiche) modifica.getCollegatiModificati().get(i);
						if(collMod.isEliminato()) {
							richiesteCollDelete = true;
						}
					}
					
					if(richiesteCollDelete) {
						// se trova richieste di rimozioni di doc collegati allora crea
						// un nuovo master di eliminati e lo associa alla richiesta
						try {
							if(log.isTraceEnabled()) log.trace("trovate richieste di eliminazione di documenti collegati");
							DocDACCollegatiMaster masterEliminati = new DocDACCollegatiMaster();
							masterEliminati.prepareForNewInsert();
							masterEliminati = (DocDACCollegatiMaster)
								DocService.getBLGMaster().save(session, masterEliminati);
							modifica.setMasterEliminati(masterEliminati);
						}
						catch(RemoteException re) { throw MsgUtils.toSagaException(re); }
					}
				}
				
				logMessage = "Modifica con log del "+tipoDAC+" "+
					modifica.getElemento().toString() +
					" - Richiesta: "+modifica.getDesRichiesta() +
					" Autorizzazione: "+modifica.getDesMotivoAuth();
				codOperazione = CmnEventLoggerWrapper._OPERAZIONI_UPDATE;
			}
		}

		if(modifica.isStatoRespinta()) {
			if(log.isTraceEnabled()) log.trace("imposto l'utente che respinge la richiesta = "+session.getLogonUser());
			modifica.setUtente(session.getLogonUser());
			if(log.isTraceEnabled()) log.trace("imposto la data attuale come data di esecuzione dell'operazione = "+now);
			modifica.setDataEsecuzione(now);

			// toglie dall'elemento il riferimento alla richiesta di modifica
			if(log.isTraceEnabled()) log.trace("aggiornamento dell'elemento documentale id="
				+modifica.getElemento().getPkid()+": non ha più modifiche pendenti");
			modifica.getElemento().setRichiestaPendente(null);

			DocDACElementi elemento = (DocDACElementi) save(session, modifica.getElemento());
			modifica.setElemento(elemento);
			logMessage = "Respinta richiesta di "+operazione+" del "+tipoDAC+" "+
					modifica.getElemento().toString() +
					" - Richiesta: "+modifica.getDesRichiesta() +
					" Autorizzazione: "+modifica.getDesMotivoAuth();
			codOperazione = CmnEventLoggerWrapper._OPERAZIONI_UPDATE;
		}

		modifica = (DocDACElementiModifiche) super.save(session, modifica);
		
		if(log.isTraceEnabled()) log.trace("richiesta di modifica salvata con id="+modifica.getPkid());
		if(richiesta && !richiestaEsecutiva) {
			if(log.isTraceEnabled()) log.trace("aggiornamento dell'elemento documentale id="
			+modifica.getElemento().getPkid()+": ha modifiche pendenti");
			modifica.getElemento().setRichiestaPendente(modifica);
			DocDACElementi elemento = (DocDACElementi) save(session, modifica.getElemento());
			modifica.setElemento(elemento);
		}

		// se la modifica e' rimasta sospesa (solo richiesta) allora lega
		// alla richiesta ogni collegato modificato e lo salva
		if(richiesta && !richiestaEsecutiva) {

				if(modifica.isTipoModifica() &&
					modifica.getCollegatiModificati() != null &&
					modifica.getCollegatiModificati().size() > 0) {
					if(log.isTraceEnabled()) log.trace("trovate RICHIESTE di modifiche ai documenti collegati");
					for(int i=0; i < modifica.getCollegatiModificati().size(); i++) {
						DocDACCollegatiModifiche detMod = (DocDACCollegatiModifiche) modifica.getCollegatiModificati().get(i);
						detMod.setRichiestaModifica(modifica);
						detMod=(DocDACCollegatiModifiche)save(session,detMod);
					}
					modifica.setCollegatiModificati(null);
				}
		} // se la modifica e' appena stata confermata allora conferma ogni collegato
		// coinvolto rifacendone il salvataggio
		else if(esecutiva || richiestaEsecutiva) {
			if(modifica.isTipoModifica() &&
					modifica.getCollegatiModificati() != null &&
					modifica.getCollegatiModificati().size() > 0) {
					if(log.isTraceEnabled()) log.trace("trovate modifiche da CONFERMARE ai documenti collegati");
					for(int i=0; i < modifica.getCollegatiModificati().size(); i++) {
						DocDACCollegatiModifiche collMod = (DocDACCollegatiModifiche) modifica.getCollegatiModificati().get(i);
						collMod.setRichiestaModifica(modifica);
						collMod = (DocDACCollegatiModifiche) save(session, collMod);
					}

					try{
						
						DocDACCollegatiMaster qbe = new DocDACCollegatiMaster();
						qbe.setFetchDetails(true);
						// rilegge il master con i suoi dettagli
						DocDACCollegatiMaster docMaster = (DocDACCollegatiMaster) DocService.getBLGMaster().read(
									session, qbe, ((DocCollegatiInterface)modifica.getElemento()).getMasterId());
						List detailsList = docMaster.getDetails(); 
						// se non ha più documenti collegati allora sbianca il masterId dell'elemento
						// e subito dopo elimina il master
						if(detailsList == null || detailsList.size()==0){
							if(log.isTraceEnabled()) log.trace("aggiornamento dell'elemento documentale id="
									+modifica.getElemento().getPkid()
									+": non ha più doc collegati -> sbianco il suo masterId");
							((DocCollegatiInterface)modifica.getElemento()).setMasterId(null);
							((DocCollegatiInterface)modifica.getElemento()).setDocCollegati(null);
							
							String updateElDocHql = "update versioned DocDACDocumenti set masterId = null where pkid = ?";
							executeHQL(session, updateElDocHql, new Object[]{modifica.getElemento().getPkid()});
							// allinea il count update dell'elemento a quello aggiornato dalla query
							modifica.getElemento().setCountUpd(new Long(modifica.getElemento().getCountUpd().longValue()+1));
							
							if(log.isTraceEnabled()) log.trace("tutti i documenti collegati dell'elemento sono "+
							"stati eliminati, elimino il loro master");
							DocService.getBLGMaster().delete(session, docMaster);
						}
					}catch(RemoteException re){
						throw MsgUtils.toSagaException(re);
					}
			}
		}

		writeLogRow(session, newLogRow(modifica.getElemento(), codOperazione, logMessage));

		// pulisce e restituisce la modifica senza i collegati
		modifica.setCollegatiModificati(null);
		return modifica;
	}
}
