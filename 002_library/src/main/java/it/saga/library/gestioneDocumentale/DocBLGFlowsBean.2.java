package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACCollegatiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriRegole;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiIter;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepositoryLocal;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.RepDocInsertParams;
import it.saga.library.repository.misc.RepDocSetInfoParams;
import it.saga.library.repository.misc.RepDocSetInfoResult;
import java.rmi.RemoteException;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

	/**
	 * logger
	 */
	private static final Log log = Log.getLog(DocBLGFlowsBean.class);
	
	private DocDACCollegatiModifiche saveCollegatoModifiche(AutCFGUserSession session, DocDACCollegatiModifiche collegatoMod) throws SagaException {
		DocDACElementiModifiche reqMod = collegatoMod.getRichiestaModifica();
		
		if(log.isTraceEnabled())log.trace("salvataggio modifica con log di un documento collegato, rich mod id="+reqMod.getPkid());
		
		try {
			// A new file is stored in the repository only when the request is in the requested
			// state, the linked file is being replaced and a document is present; a document that
			// already has a pkid is not inserted again.
			if(reqMod.isStatoRichiesta() && collegatoMod.isSostituito() && collegatoMod.getRepDocument() != null) {
				RepDACDocument documento = collegatoMod.getRepDocument();
				
				RepBLGRepositoryLocal ejbLocal = this.getRepBLGRepositoryLocal();
				
				if(documento.getPkid() == null) {
					// The library object is used when the linked detail has one, otherwise the
					// insert goes by library name.
					if(collegatoMod.getCollDetail().getRepLibrary() != null) {
						if(log.isTraceEnabled())log.trace("inserimento documento [library id="+collegatoMod.getCollDetail().getRepLibrary().getPkid()+"]: "+documento.toString());
						documento = ejbLocal.docInsert(session, collegatoMod.getCollDetail().getRepLibrary(), new RepDocInsertParams(documento)).getDocument();
					} else {
						String libraryName = collegatoMod.getCollDetail().getLibraryName();
						if(log.isTraceEnabled())log.trace("inserimento documento [library="+libraryName+"]: "+documento.toString());
						documento = ejbLocal.docInsert(session, libraryName, documento);
					}
					collegatoMod.setRepDocument(documento);
				}
			}
			String descrizioneDaModificare = null;
			// The change log is applied to the linked detail only when the request is in the
			// executive state; in any other state only the modification record itself is saved
			// below.
			if(reqMod.isStatoEsecutiva()) {
				collegatoMod.applyModLog();
				DocDACCollegatiDetails detail = collegatoMod.getCollDetail();
				
				// The repository description is updated only for an existing detail whose file was
				// changed but not replaced, and only when the description actually differs, so a
				// replacement never renames the file.
				if(collegatoMod.isModificato() && !collegatoMod.isSostituito() &&
						detail.getPkid() != null &&
						collegatoMod.getDescription() != null && !collegatoMod.getDescription().equals(detail.getDescription())) {
					if(log.isDebugEnabled())log.debug("descrizione modificata");
					// se ho modificato la descrizione e questa non equivale ad una eliminazione/sostituzione del file,
					// anche la descrizione del documento sullo storage deve essere modificata
					descrizioneDaModificare = detail.getDescription();
				}
				
				if(collegatoMod.isEliminato()) {
					// Deleted linked files are moved under one shared "deleted" master per change
					// request; it is created on the first deletion and reused by the following
					// ones, which keeps them all together.
					if(collegatoMod.getRichiestaModifica().getMasterEliminati() == null) {
						if(log.isTraceEnabled())log.trace("devo creare il master");
						
						// non esiste il master eliminati collegati: devo crearlo 
						DocDACCollegatiMaster masterEliminati = new DocDACCollegatiMaster();
						masterEliminati.prepareForNewInsert();
						masterEliminati = (DocDACCollegatiMaster)DocService.getBLGMaster().save(session, masterEliminati);
						
						detail.setMasterId(masterEliminati.getPkid());
						detail.setMaster(masterEliminati);
						
						collegatoMod.getRichiestaModifica().setMasterEliminati(masterEliminati);
					} else {
						if(log.isTraceEnabled())log.trace("master esistente");
						
						detail.setMasterId(collegatoMod.getRichiestaModifica().getMasterEliminati().getPkid());
						detail.setMaster(collegatoMod.getRichiestaModifica().getMasterEliminati());
					}
				}
				
				detail = (DocDACCollegatiDetails)DocService.getBLGDetails().save(session, detail);
				
				if(log.isTraceEnabled())log.trace("salvato il documento collegato [id="+detail.getPkid()+"]");
				
				collegatoMod.setCollDetail(detail);
			}
			
			// The modification record is saved after the detail so that it refers to the detail
			// just saved.
			collegatoMod = (DocDACCollegatiModifiche)super.save(session, collegatoMod);
			
			if(log.isTraceEnabled())log.trace("salvata la richiesta di modifica doc collegato [id="+collegatoMod.getPkid()+"]");
			
			// The repository description is changed only after both database saves have succeeded.
			if(descrizioneDaModificare != null) {
				// descrizione modificata: 
				// devo aggiornare anche il campo descrizione del repository
				RepDocSetInfoParams params = new RepDocSetInfoParams(collegatoMod.getCollDetail().getRepDocument());
				params.setNewDescription(descrizioneDaModificare);
				RepDocSetInfoResult ret = RepUtils.getBLG().docSetInfo(session, params);
				collegatoMod.getCollDetail().setRepDocument(ret.getDocument());
			}
			
			// log modifica!
			if(reqMod.isStatoEsecutiva() && reqMod.isTipoModifica() && reqMod.getElemento() instanceof DocCollegatiInfoInterface) {
				DocCollegatiInfoInterface docInfo = (DocCollegatiInfoInterface)reqMod.getElemento();
				
				if(log.isDebugEnabled())log.debug("scrivo una riga nel log degli eventi: DOCUMENTO COLLEGATO MODIFICATO CON LOG");
				
				CmnEventLoggerWrapper logRow = (CmnEventLoggerWrapper)CmnUtils.cloneObj(docInfo.getDocInfo().getEventLoggerRowTemplate());
				logRow.setCodOperazione(CmnEventLoggerWrapper._OPERAZIONI_UPDATE);
				logRow.setDescrizioneOperazione("aggiornamento file '"+collegatoMod.getCollDetail().getDescription()+"' [id="+collegatoMod.getCollDetail().getPkid()+"] - modifica con log");
				DocService.getBLGMaster().writeLogRow(session, logRow);
			}
			
			return collegatoMod;
		} catch (RemoteException re) {
			// Remote failures from the repository or service calls are rethrown as SagaException,
			// so callers deal with a single exception type.
			throw MsgUtils.toSagaException(re);
		}
	}
	
	private DocDACRelazioni saveRelazione(AutCFGUserSession session, DocDACRelazioni relazione) throws SagaException {
		
		// se sto gestendo relazioni custom tra fascicoli, devo impostare "elementoRadice" (il
		// controllo di consistenza puo' essere disattivato tramite apposita chiave
		// di configurazione)
		DocDACElementi elementoRadice = null;
		// Custom relations between fascicoli are recognised only when the relation type is set,
		// its origin type is TIPO_FASCICOLO and the relation kind is TIPO_CUSTOM; every other
		// relation skips the root handling and is saved as it is.
		boolean gestRelazioniCustomFascicoli = relazione.getTipoRelazione() != null && DocDACElementi.TIPO_FASCICOLO.equals(relazione.getTipoRelazione().getTipoOrigine()) && DocDACRelazioni.TIPO_CUSTOM.equals(relazione.getTipo());
		boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
		if(gestRelazioniCustomFascicoli) { 

			if(isFascicoloElementoRadiceActivated) {
				 // controllo di consistenza: non devono esistere già relazioni in ingresso con questo tipo relazione  
				int count = this.count(
						 session, 
						 "from DocDACRelazioni r where r.elemento=? and r.tipo=? and r.tipoRelazione = ?",
						 new Object[] {relazione.getElemento().getPkid(), DocDACRelazioni.TIPO_CUSTOM, relazione.getTipoRelazione().getPkid()});
				 if(count > 0) {
					 throw new SagaException(new Exception("Il collegamento in oggetto ha già un elemento radice per tipo relazione. Non posso procedere!"));
				 }
			}
			 
			 // ricerco l'elemento che sta in testa relativamente al tipo relazione usato sulla relazione stessa
			elementoRadice = findElementoRadice(session, relazione.getElementoRelazione(), relazione.getTipoRelazione(), isFascicoloElementoRadiceActivated);
			 
			// imposto l'elemento radice alla relazione
			 relazione.setElementoRadice(elementoRadice);
		}
		
		DocDACRelazioni rel = (DocDACRelazioni)super.save(session, relazione);
		
		// The root is propagated only once the relation is saved and the root has a primary key,
		// because the update below writes its pkid.
		if(gestRelazioniCustomFascicoli && elementoRadice != null && elementoRadice.getPkid() != null) {
			 // ho una radice diversa da null e salvata, quindi faccio l'update
			 // delle radici sulle relazioni-custom sottostanti a "relazione.getElemento()"
			 this.executeHQL(
					 session, 
					 "update versioned DocDACRelazioni r set r.elementoRadice = ? where r.elementoRadice = ? and r.tipoRelazione = ?", 
					 new Object[] {elementoRadice.getPkid(), relazione.getElemento().getPkid(), relazione.getTipoRelazione().getPkid()});
		}
		
		return rel;
	}
	
	/**
	 * metodo di salvataggio specializzato per il tipo relazione
	 */
	private DocDACTipiRelazione saveTipoRelazione(AutCFGUserSession session, DocDACTipiRelazione tipoRelazione) throws SagaException {
		// A null union flag is stored as false, so the saved type never holds a null flag.
		if(tipoRelazione.getFlgUnione() == null)tipoRelazione.setFlgUnione(Boolean.FALSE);
		
		return (DocDACTipiRelazione)super.save(session, tipoRelazione);
	}
	
	// "specialized save"
	private DocDACTipiIter saveTipoIter(AutCFGUserSession session, DocDACTipiIter tipoIter) throws SagaException {
		if(tipoIter.getFlgCloseAfterStart() == null)tipoIter.setFlgCloseAfterStart(Boolean.FALSE);
		
		return (DocDACTipiIter)super.save(session, tipoIter);
	}
	
	// "specialized save"
	private DocDACAssegnazioni saveAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException {
		return (DocDACAssegnazioni)super.save(session, assegnazione);
	}

	/**
	 * metodo di salvataggio specializzato per il tipo elemento
	 */
	private DocDACTipiElemento saveTipoElemento(AutCFGUserSession session, DocDACTipiElemento tipoElemento) throws SagaException {
		if(tipoElemento.getFlgPublic() == null)tipoElemento.setFlgPublic(Boolean.FALSE);
		if(tipoElemento.getFlgCessato() == null)tipoElemento.setFlgCessato(Boolean.FALSE);
		
		tipoElemento = (DocDACTipiElemento)super.save(session, tipoElemento);
		
		// The metadata context needs the pkid, so a new type is saved once to get its key and then
		// saved again as "ID=<pkid>", for example "ID=42".
		if(tipoElemento.getMetadataContext() == null) {
			tipoElemento.setMetadataContext("ID="+tipoElemento.getPkid());
			tipoElemento = (DocDACTipiElemento)super.save(session, tipoElemento);
		}
		
		// salvataggio dell'iter
		List tipiIter = tipoElemento.getTipiIter();
		if(tipiIter != null) {
			this.updateCollection(session, tipiIter);
		}
		
		// salvataggio delle regole di registrazione
		List registriRegole = tipoElemento.getRegistriRegole();
		// Rules are bound to this type in a first pass and saved in a second, so every rule
		// already refers to the type when any one of them is saved.
		if(registriRegole != null && registriRegole.size() > 0) {
			// 1) creo la relazione con la regola di registrazione in oggetto
			for (int i = 0; i < registriRegole.size(); i++) {
				 DocDACRegistriRegole rule = (DocDACRegistriRegole)registriRegole.get(i);
				 // This cast assumes that an element type carrying registration rules is a
				 // document type; any other type would throw ClassCastException here.
				 rule.setTipoDocumento((DocDACTipiDocumento)tipoElemento);
				 rule.setRegola(DocDACRegistriRegole.REGOLA_TIPO_DOC);
			 }

			 // 2) salvo
			 for (int i = 0; i < registriRegole.size(); i++) {
				 DocDACRegistriRegole rule = (DocDACRegistriRegole)registriRegole.get(i);

				 // Rules marked as deleted are removed rather than saved.
				 if(rule.isDeleted()) {
					 this.delete(session, rule, true, true);
				 } else {
					 rule = (DocDACRegistriRegole)this.save(session, rule);
				 }
			 }
		 }
		
		return tipoElemento;
	}	

	private DocDACElementi saveElemento(AutCFGUserSession session, DocDACElementi elemento) throws SagaException {
		// Documents and fascicoli go to their own save methods; every other element uses the
		// generic save.
		if(elemento instanceof DocDACDocumenti) {
			return saveDocumento(session, (DocDACDocumenti)elemento);
		} else if (elemento instanceof DocDACFascicoli) {
			return saveFascicolo(session, (DocDACFascicoli) elemento);
		} else {
			elemento = (DocDACElementi)super.save(session, elemento);
		}
		return elemento;
	}

	private DocDACElementiArchiviazione saveElementoArchiviazione(AutCFGUserSession session, DocDACElementiArchiviazione archiviazione) throws SagaException {
		return (DocDACElementiArchiviazione)super.save(session, archiviazione);
	}

}
