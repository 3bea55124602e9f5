package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseImplementation;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.workflow.WkfBLGLocal;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.misc.WkfStateActionCompletedParams;
import it.saga.library.workflow.misc.WkfToDoCompletedParams;
import it.saga.pubblici.protocollo.ProDACFascicoli;
import it.saga.pubblici.utentiruoli.UtrDACACL;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import java.rmi.RemoteException;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean 
{
	private static final Log log = Log.getLog(DocBLGFlowsBean.class);

	public DocDACDocumenti deleteDocumento(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		boolean rollback = true;
		boolean deStoricize = true;

		if (log.isTraceEnabled())
		{
			// This extra reference check runs only at trace level and prints to standard output,
			// not to the log.
			boolean referenziatoEsterno = isElementoDocumentaleReferenziato(session, documento);
			System.out.println("is documento id="+documento.getPkid()+" referenziato dall'esterno: "+referenziatoEsterno);
		}

        if (log.isDebugEnabled()) {
            log.debug("deleting document id="+documento.getPkid());
        }
        int count = executeHQL(session, "delete from DocDACAttivita a where a.elemento=?", new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- attivita' eliminate: "+count);
        }
        List assegnazioni = (List) readCollection(session, "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null", new Object[] { documento.getPkid() }).getList();
		Long idWorkflowInstance = documento.getIdWorkflowInstance();
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
		if (idWorkflowInstance != null)
        {
			if (log.isTraceEnabled()) {
				log.trace("sbianco il puntatore alla workflow instance del documento");
			}
			// The document's pointer to its workflow instance is cleared before the instance is
			// dropped, so the document row no longer references an instance that is about to be
			// removed.
			executeHQL(session, "update from DocDACDocumenti d set d.idWorkflowInstance=null where d.pkid=?", new Object[] { documento.getPkid() });
            if (log.isDebugEnabled()) {
                log.debug("reading workflow instance id="+idWorkflowInstance);
            }
            WkfDACInstance wkfInstance = (WkfDACInstance) wkfBLG.read(session, new WkfDACInstance(), idWorkflowInstance);
            if (wkfInstance != null)
            {
                if (log.isDebugEnabled()) {
                    log.debug("drop instance id="+idWorkflowInstance);
                }
                wkfBLG.dropInstance(session, wkfInstance);
            }
        }

        // prima della cancellazione delle assegnazioni elimino i todo
        // delle assegnazioni correnti e sbianco i riferimenti rimasti nei todo
        for(int i = 0; i < assegnazioni.size(); i++) {
            DocDACAssegnazioni a = (DocDACAssegnazioni)assegnazioni.get(i);
            deleteToDoAssegnazione(session, a, true);
        }
        String sql = "update WKF_TO_DO set id_doc_assegnazione=null where id_doc_assegnazione in (select a.pkid from DOC_ASSEGNAZIONI a where a.id_elemento=?)";
        count = executeSQL(session, sql, new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- relazioni verso doc_assegnazioni sbiancate nei todo: "+count);
        }
        String hql = "update WkfDACToDoArchive t set t.docAssegnazione=null where t.docAssegnazione in (select a.pkid from DocDACAssegnazioni a where a.elemento.pkid=?)";
        count = executeHQL(session, hql, new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- relazioni verso doc_assegnazioni sbiancate nei todo archive: "+count);
        }


		// Elimino le assegnazioni sul documento
		count = executeHQL(session, "delete from DocDACAssegnazioni a where a.elemento=?", new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- assegnazioni eliminate: "+count);
        }
		
		// Elimino le relazioni sul documento
		count = executeHQL(session, "delete from DocDACRelazioni r where r.elemento=?", new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- relazioni eliminate: "+count);
        }
		
		// Elimino le relazioni con i numeri
		count = executeHQL(session, "delete from DocDACElementiNumeri en where en.elemento=?", new Object[] { documento.getPkid() });
		if (log.isTraceEnabled()) {
			log.trace("- numeri eliminati: "+count);
		}
		
		// Elimino le relazioni con le liste sul documento
		count = executeHQL(session, "delete from DocDACElementiListe el where el.elemento=?", new Object[] { documento.getPkid() });
		if (log.isTraceEnabled()) {
			log.trace("- riferimenti a documenti in lista firma: "+count);
		}
		
		// Sbianco via HQL i collegamenti da MsgDACEmailMessages a questo documento;
		// per i messaggi di trasporto azzero anche il flg completed
		executeHQL(session, "update MsgDACEmailMessages m set m.elementoDocumentale=null, m.flgCompleted=0 where m.elementoDocumentale=? and m.tipoMessaggio=?", new Object[] { documento.getPkid(), MsgDACEmailMessages.TIPO_MESSAGGIO_TRASPORTO });
		executeHQL(session, "update MsgDACEmailMessages m set m.elementoDocumentale=null where m.elementoDocumentale=?", new Object[] { documento.getPkid() });
		
        // elimino i mittenti/destinatari associati non legati a un protocollo
        count = executeHQL(session,
        		"delete from ProDACDestinatari d where d.elementoDocumentale=? and d.idProtocollo is null",
        		new Object[] { documento.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- mittenti/destinatari eliminati: "+count);
        }
        
		// The ACL id is captured before the document is deleted. The ACL is checked only after the
		// delete, so the document itself no longer counts as a reference.
		Long idAcl = documento.getIdAcl();
		
		// Infine cancello il documento
		documento = (DocDACDocumenti) super.delete(session, documento, rollback, deStoricize);
		
		// Cancellazione dell'ACL se non più referenziata
		if (idAcl != null)
		{
	        if (log.isDebugEnabled()) {
	        	log.debug("deleting ACL id="+idAcl);
	        }
			try
			{
				UtrDACACL acl = (UtrDACACL) UtrService.getBLG().read(session, new UtrDACACL(), idAcl);
				// The ACL is deleted only when no other record still references it. A shared ACL
				// survives. A RemoteException from the user service is rethrown as a
				// SagaException.
				boolean isAclUsed = isRecordReferenziato(session, acl);
				if (!isAclUsed)
				{
					acl = (UtrDACACL) UtrService.getBLG().delete(session, acl);
				}
			}
			catch (RemoteException ex) {
				throw MsgUtils.handleException(ex);
			}
		}

		// A log row is written only after the document and its ACL have been handled. An exception
		// thrown earlier skips it.
		writeLogRow(session, newLogRow(documento, CmnEventLoggerWrapper._OPERAZIONI_DELETE, "Eliminazione del documento"));

		return documento;
	}

	
    
    //il todo corrispondente viene letto tramite il riferimento all'assegnazione
    private WkfDACToDo hideToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException {
        WkfDACToDo todo = readToDoAssegnazione(session, assegnazione);
        if (todo == null)
            return null;
        else
            return hideToDo(session, todo);
    }

    private WkfDACToDo completeToDo(AutCFGUserSession session, WkfDACToDo todo, String motivo) throws SagaException
    {
        // The cast to Integer selects the overload with a work context. The null then flows on as
        // "no context" and "no completing user".
        return completeToDo(session, todo, motivo, (Integer) null);
    }
    
    private WkfDACToDo completeToDo(AutCFGUserSession session, WkfDACToDo todo, String motivo, UtrDACUtentiruoli utenteCompletamento) throws SagaException
    {
        return completeToDo(session, todo, motivo, (Integer) null, utenteCompletamento);
    }

    private WkfDACToDo completeToDo(AutCFGUserSession session, WkfDACToDo todo, String motivo, Integer contestoDiLavoro) throws SagaException
    {
    	// The cast to UtrDACUtentiruoli selects the five-argument overload. Without it, the call
    	// with null would be ambiguous.
    	return completeToDo(session,todo,motivo,contestoDiLavoro,(UtrDACUtentiruoli) null);
    }    
    
    private WkfDACToDo completeToDo(AutCFGUserSession session, WkfDACToDo todo, String motivo, Integer contestoDiLavoro, UtrDACUtentiruoli utenteCompletamento) throws SagaException
    {
        if (todo != null)
        {
            if (log.isTraceEnabled())
            {
                log.trace("trovato todo id="+todo.getPkid());
            }
            if (todo.getStopTime() == null)
            {
                WkfBLGLocal wkfBLG = getWkfBLGLocal();
                if (log.isDebugEnabled())
                {
                    log.debug("- marco il todo id="+todo.getPkid()+" come completato");
                }
                WkfToDoCompletedParams p = new WkfToDoCompletedParams(todo);
                if (motivo != null)
                {
                    p.setOwnerNotes(motivo);
                }
                // disattivo la propagazione della conclusione delle attività per unione
                p.putCustomParameter("propagaUnione", Boolean.FALSE);
                if (contestoDiLavoro != null)
                	p.putCustomParameter("contestoDiLavoro", contestoDiLavoro);
                if (utenteCompletamento != null)
                	p.setOwnerOverride(utenteCompletamento);
                return wkfBLG.toDoCompleted(session, p);
            }
        }
        return null;
    }
    
    //ritorna il todo, nascosto se era visibile
    public WkfDACToDo hideToDo(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        if (todo == null)
            return null;
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        
        // Verifico che il todo sia visibile
        if (todo.isToDoTypeUser()) {
            if (log.isTraceEnabled()) {
                log.trace("nascondo il todo: "+todo);
            }           
            todo = wkfBLG.becomeHidden(session, todo);
        }
        
        return todo;
    }

    private WkfDACToDo unhideToDo(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        
        // Se il todo è nascosto lo rendo di nuovo visibile
        if (todo.isToDoTypeHidden()) {
            if (log.isTraceEnabled()) {
                log.trace("ripristino la visibilita' del todo: "+todo);
            }
            todo = wkfBLG.becomeSuspendedUser(session, todo);
        }
        return todo;
    }
    
	private boolean undoToDoCompletion(AutCFGUserSession session, WkfDACToDo todo, String motivo) throws SagaException 
    {
        if (log.isTraceEnabled()) {
            log.trace("undoToDoCompletion - todo id="+todo.getPkid());
        }
        todo = unhideToDo(session, todo);
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        if (log.isDebugEnabled()) {
            log.debug("- riporto il todo id="+todo.getPkid()+" come da completare");
        }
        WkfDACStateActionIOParameters params = wkfBLG.getToDoActionParameters(session, todo);
        params.setExecutionMode(WkfDACStateActionIOParameters.ExecutionMode.RESUME);
        if (motivo != null) {
            params.setOwnerNotes(motivo);
        }			
        WkfStateActionCompletedParams completedParams = new WkfStateActionCompletedParams(params, true);
        completedParams.putCustomParameter("propagaUnione", Boolean.FALSE);
        wkfBLG.stateActionCompleted(session, completedParams);
        
        // This always returns true. Failures surface only as a SagaException.
        return true;
    }
    
    //se onlyStandalone è false elimina comunque il todo dell'assegnazione, mentre se true
    //lo elimina solo se esiste e non appartiene a un flusso
    private boolean deleteToDoAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean onlyStandalone) throws SagaException
    {
        WkfDACToDo todo = readToDoAssegnazione(session, assegnazione, false, true);
        if (onlyStandalone && (todo == null || todo.getIdFlow() != null))
            return false;
        else
            return deleteToDo(session, todo);
    }
    
    private boolean deleteToDo(AutCFGUserSession session, WkfDACToDo todo) throws SagaException {
        if (todo == null)
            return false;
        if (log.isTraceEnabled()) {
            log.trace("trovato todo id="+todo.getPkid());
        }
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        if (log.isDebugEnabled()) {
            log.debug("- elimino il todo id="+todo.getPkid());
        }
        wkfBLG.dropToDo(session, todo);
        return true;
    }
	
	private DocDACFascicoli deleteFascicolo(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException
	{
        boolean rollback = true;
        boolean deStoricize = true;
                
        Long idWorkflowInstance = fascicolo.getIdWorkflowInstance();
        List assegnazioni = (List) readCollection(session, "from DocDACAssegnazioni a where a.elemento=? and a.dataFin is null", new Object[] { fascicolo.getPkid() }).getList();
        if (log.isTraceEnabled()) {
            log.trace("assegnazioni correnti="+CdtUtils.getPkidsOfDACs(assegnazioni));
        }
        // Elimino anche il fascicolo del protocollo (se esiste) associato a questo fascicolo documentale
        ProDACFascicoli proFascicolo = (ProDACFascicoli) readCollection(session, "from ProDACFascicoli f where f.dataFin is null and f.fascicoloDocumentale=?", new Object[] { fascicolo.getPkid() }).getFirstDAC();
        if (proFascicolo != null)
        {
            if (log.isTraceEnabled()) {
                log.trace("- il fascicolo documentale \u00e8 associato al fascicolo del protocollo id="+proFascicolo.getPkid()+" --> lo elimino");
            }
            // The delete uses hcod, so it removes the whole historic chain of the protocol
            // fascicolo, not only its current version.
            executeHQL(session, "delete from ProDACFascicoli f where f.hcod=?", new Object[] { proFascicolo.getPkid() });
        }
        WkfBLGLocal wkfBLG = getWkfBLGLocal();
        if (idWorkflowInstance != null)
        {
            if (log.isDebugEnabled()) {
                log.debug("reading workflow instance id="+idWorkflowInstance);
            }
            WkfDACInstance wkfInstance = (WkfDACInstance) wkfBLG.read(session, new WkfDACInstance(), idWorkflowInstance);
            if (wkfInstance != null)
            {
                if (log.isDebugEnabled()) {
                    log.debug("drop instance id="+idWorkflowInstance);
                }
				wkfBLG.dropInstance(session, wkfInstance);
            }
        }

        // prima della cancellazione delle assegnazioni elimino i todo
        // delle assegnazioni correnti
        for(int i = 0; i < assegnazioni.size(); i++) {
            DocDACAssegnazioni a = (DocDACAssegnazioni)assegnazioni.get(i);
            if (log.isTraceEnabled())
            	log.trace("eliminazione todo assegnazione "+a+" [id="+a.getPkid()+"]");
            deleteToDoAssegnazione(session, a, false);
        }
        
        if (log.isTraceEnabled())
        {
        	List<WkfDACToDo> todos = (List<WkfDACToDo>) readCollection(session, "from WkfDACToDo todo join fetch todo.docAssegnazione where todo.docAssegnazione.elemento.pkid=?", new Object[] { fascicolo.getPkid() }).getList();
        	log.trace("todo rimasti che puntano alle assegnazioni del fascicolo:");
        	for (WkfDACToDo todo : todos)
        	{
            	log.trace("- todo="+todo+" [id todo="+todo.getPkid()+"] - assegnazione="+todo.getDocAssegnazione()+" [id ass="+todo.getDocAssegnazione().getPkid()+"]");
        	}
        }
        
		
		// Elimino le assegnazioni sul fascicolo
        int count = executeHQL(session, "delete from DocDACAssegnazioni a where a.elemento=?", new Object[] { fascicolo.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- assegnazioni eliminate: "+count);
        }
        
        // Elimino le relazioni sul fascicolo
        count = executeHQL(session, "delete from DocDACRelazioni r where r.elemento=?", new Object[] { fascicolo.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- relazioni eliminate: "+count);
        }
		
        count = executeHQL(session, "delete from DocDACAttivita a where a.elemento=?", new Object[] { fascicolo.getPkid() });
        if (log.isTraceEnabled()) {
            log.trace("- attivita' eliminate: "+count);
        }
        
		// The ACL id is read before the delete, for the same reason as in deleteDocumento.
		Long idAcl = fascicolo.getIdAcl();

		// Infine cancello il fascicolo
        fascicolo = (DocDACFascicoli) super.delete(session, fascicolo, rollback, deStoricize);

		// Cancellazione dell'ACL se non più referenziata
		if (idAcl != null)
		{
	        if (log.isDebugEnabled()) {
	        	log.debug("deleting ACL id="+idAcl);
	        }
			try
			{
				UtrDACACL acl = (UtrDACACL) UtrService.getBLG().read(session, new UtrDACACL(), idAcl);
				boolean isAclUsed = isRecordReferenziato(session, acl);
				if (!isAclUsed)
				{
					acl = (UtrDACACL) UtrService.getBLG().delete(session, acl);
				}
			}
			catch (RemoteException ex) {
				throw MsgUtils.handleException(ex);
			}
		}

        return fascicolo;

	}
	
	private DocDACRelazioni deleteRelazione(AutCFGUserSession session, DocDACRelazioni relazione) throws SagaException
	{
        boolean rollback = true;
        boolean deStoricize = true;
        
    	// The configuration flag is read before the delete and passed on to the search for the new
    	// root.
    	boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
		if (CdtUtils.isProxyAndNotNull(relazione.getTipoRelazione()))
		{
			// A lazy proxy for the relation type is replaced with a loaded instance, so that its
			// tipoOrigine can be read in the check below.
			relazione.setTipoRelazione((DocDACTipiRelazione) read(session, new DocDACTipiRelazione(), relazione.getTipoRelazione().getPkid()));
		}
		// The decision is taken before the delete, from the type as loaded above. Only custom
		// relations whose type originates from a fascicolo trigger the recalculation of the root.
		boolean gestRelazioniCustomFascicoli = relazione.getTipoRelazione() != null && DocDACElementi.TIPO_FASCICOLO.equals(relazione.getTipoRelazione().getTipoOrigine()) && DocDACRelazioni.TIPO_CUSTOM.equals(relazione.getTipo());
        
		relazione = (DocDACRelazioni) super.delete(session, relazione, rollback, deStoricize);
		
		if (gestRelazioniCustomFascicoli)
		{
	        // A new root is looked up only after this relation is gone, so the deleted relation is
	        // no longer considered.
	        DocDACElementi nuovaRadice = findElementoRadice(session, relazione.getElemento(), relazione.getTipoRelazione(),isFascicoloElementoRadiceActivated);
	        if (nuovaRadice != null)
	        {
	        	// A root without a pkid is ignored and the children are not updated.
	        	if (nuovaRadice.getPkid() != null)
	        	{
		        	// Aggiorno l'elemento radice sugli elementi interni (fascicoli e documenti)
		        	impostaRadiceSuFigli(session, relazione.getElemento(), relazione.getTipoRelazione(), nuovaRadice);
	        	}
	        }
		}
		
		return relazione;
	}
	
	private DocDACAssegnazioni deleteAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException
	{
		return deleteAssegnazione(session, assegnazione, false);
	}
	
	private DocDACAssegnazioni deleteAssegnazione(AutCFGUserSession session, DocDACAssegnazioni assegnazione, boolean clearHystoricChain) throws SagaException
	{
        boolean rollback = true;
        boolean deStoricize = true;
        
        // Se l'assegnazione non ha versioni storiche chiuse, cancello anche il todo associato
	    int count = 0;
	    if (!clearHystoricChain) {
	        count = count(session, "select count(a.pkid) from DocDACAssegnazioni a where a.hcod=? and a.dataFin is not null", new Object[] { assegnazione.getPkid() });
	    }
	    if (count == 0) {
	        deleteToDoAssegnazione(session, assegnazione, false);
        }

        DocDACAssegnazioni result = null;
        if (clearHystoricChain) {
	        // The whole historic chain is cleared instead of deleting only this version, and the
	        // assignment passed in is returned.
	        CdtBLGHistoricBaseImplementation.clearHistoryWithMessages(session, assegnazione, null, true, this);
	        result = assegnazione;
        }
        else {
            result = (DocDACAssegnazioni) super.delete(session, assegnazione, rollback, deStoricize);
        }
        
        return result;
	}
	
	
}
