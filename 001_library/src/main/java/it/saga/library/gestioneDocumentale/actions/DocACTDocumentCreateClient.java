package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocAssegnatariElemento;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiRelazione;
import it.saga.library.gestioneDocumentale.flows.DocFRMDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1Utils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Client oggetto per creare un documento da un Termine di un Flusso di Lavoro.
 */
public class DocACTDocumentCreateClient  implements WkfStateActionClientInterface {

    private final static Log log = Log.getLog(DocACTDocumentCreateClient.class);

    /**
     * Costruttore di default.
     */
    public DocACTDocumentCreateClient() {
        super();
    }

    public long execute(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters params) throws SagaException {
        return createGeDocDaWorkFlow(parent, params);
    }

    /**
     * Crea un documento dagli stati definiti sul wkf.
     * 
     * Il documento costruito dai parametri viene visualizzato in una form modale in Edit Mode.
     * 
     * Quando il documento viene creato in database allora si imposta il parametro id_documento
     * nei parametri del wkf.
     * 
     * @param 	parent base form. Serve per centrare il messaggio in modal.
     * @param 	params parametri passati al DAC. serve per recuperare il documento modello e quindi per
     * 			impostare successivamente il documento in creazione. 
     * 
     * @return	0 se documento creato, =1 se annnullato e rilancia SagaException se si verificano errori
     * 			imprevisti
     */
    private static long createGeDocDaWorkFlow(BsfFRMBaseInternalFrame parent, WkfDACStateActionIOParameters params) throws SagaException {
    	// The wait cursor is reset in finally, so it is cleared even when building or saving the
    	// document throws.
    	try {
	    	parent.setWaitCursor(true);
			
			// costruisce il documento da tutti i parametri passati dal workflow
	    	DocDACDocumenti geDoc = buildDocumentoFromWorkflowParams(AutCFGClientSession.getUserSession(), params);

	    	// apre la form del documento in modale.
	    	DocFRMDocumenti frm = new DocFRMDocumenti();
			frm.setEditMode(true);
			if (geDoc != null) {
				frm.setDataSource(geDoc);
			}
			frm.setCloseOnSaveOrDelete(true);
			frm.centerOnDesktop();
	        // openModal blocks until the form is closed. Because of setCloseOnSaveOrDelete(true),
	        // saving or deleting closes the form.
	        parent.openModal(frm);		

	        geDoc = (DocDACDocumenti) frm.getDataSource();
	        if (log.isDebugEnabled()) log.debug("documento=" + geDoc);
	        
	        // se il documento è nullo, non è stato salvato
	        if (geDoc == null || geDoc.getPkid() == null) return 1;            

	        // ed ora si riapre la form in modo non modale
	        frm.setCloseOnSaveOrDelete(false);
	        // After a successful save the same form is reopened, non-modal, so the user can keep
	        // working on the saved document.
	        parent.openForm(frm);
	    	
	        if (log.isDebugEnabled()) log.debug("id_documento=" + geDoc.getPkid());
			// The saved id is written back into the workflow parameters so that later actions can
			// find the document.
			params.parameters.put("id_documento", geDoc.getPkid());
			
			return 0;
    	}
    	finally {
    		parent.setWaitCursor(false);
    	}
		
	}
    
	/**
	 * Costruisce il documento dagli stati definiti sul wkf.
     * Se i parametri del wkf contengono il parametro id_documento_modello, va a recuperare
     * quel doc ed assegna al nuovo doc il tipo documento, la classificazione, il fascicolo e
     * l'applicazione. Riporta anche i destinatari.
	 */
	public static DocDACDocumenti buildDocumentoFromWorkflowParams(AutCFGUserSession session, WkfDACStateActionIOParameters params) throws SagaException {
        
        // The model document is read together with its folder, classification, type, recipients
        // and assignments. These are what clonaGeDoc copies.
        Long idGeDocPadre = params.getLong("id_documento_modello");
        if (log.isDebugEnabled()) log.debug("id_documento_modello=" + idGeDocPadre);

		// costruisce il documento master dal documento dato da id.
        DocDACDocumenti geDocPadre = null;
        if (idGeDocPadre != null){
            DocDACDocumenti qbe = new DocDACDocumenti();
            qbe.selFascicolo();
            qbe.selTitolario();
            qbe.selTipoDocumento();
            qbe.selDestinatari();
            qbe.selAssegnazioni();

            try {
				geDocPadre = DocService.getBLGFlows().read(session, qbe, idGeDocPadre);
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
			
            if (log.isDebugEnabled()) log.debug("Documento Modello=" + geDocPadre);
            
            if (geDocPadre != null) {
                // The model is replaced by a clone prepared for insertion, so edits to the new
                // document never change the stored model.
                geDocPadre = clonaGeDoc(session, geDocPadre);
            }
        }
        
        try {
            Long idTemplate = params.getLong("id_template");
            if (log.isDebugEnabled()) log.debug("id_template = " + idTemplate);

    		if (idTemplate != null) {
    			
    			DocBLGFlows blgFlows = DocService.getBLGFlows();

    			DocDACTemplate template = blgFlows.read(session, new DocDACTemplate(), idTemplate);
    			
    			// costruisce un documento da template e fonde le informazioni del doc padre.
    			geDocPadre = blgFlows.buildDocumentFromTemplate(session, template, geDocPadre);
			}
		} 
        catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
		
        // costruisce il documento figlio dal documento dal padre anche eventualmente già con il template applicato.
        // in pratica per ogni parametro viene ripreso nel doc padre. in particolare viene fatto un override 
        // dei destinatari.
        DocDACDocumenti geDoc = buildDocumentoFromWorkflowParams(session, params, geDocPadre);

        return geDoc;
        
    }    

	/**
	 * Costruisce il documento dagli stati definiti sul wkf.
	 * 
	 * Elenco dei parametri riconosciuti dal DAC:
     * origine;
     * oggetto;
     * nominativo;
     * indirizzo;
     * citta;
     * cap;
     * provincia;
     * email;
     * ids_an1;
     * note;
     * id_ufficio_mitt;
     * id_utente_mitt;
     * id_uffici_dest;
     * id_utenti_dest;
     * id_uffici_cono;
     * id_utenti_cono;
     * id_tipo_documento;
     * id_repository_documents;
     * rep_documents_append;
     * id_classifica; id_fascicolo; id_tipo_relazione; id_documento_relazione;
     * num_documento, data_documento, anno_documento, app_prefix, interactive, destinatari_append, assegnatari_append
     * 
	 */
    private static DocDACDocumenti buildDocumentoFromWorkflowParams(AutCFGUserSession session, WkfDACStateActionIOParameters params, DocDACDocumenti geDocPadre) throws SagaException {

        // se vale 0 imposta gli assegnatari del documento invece delle assegnazioni
        Long interactiveParam = (Long) params.parameters.get("interactive");
        // Only a Long equal to 0 selects the assegnatari path; a missing "interactive" parameter,
        // or any other value, keeps the assegnazioni path. An Integer 0 would not match either,
        // because Long.equals also compares the type.
        boolean useAssegnatari = new Long(0L).equals(interactiveParam);

        // indica se applicare l'append di altri destinatari a quelli già esistenti nel documento padre
        // se vale 1 li aggiunge allo stack presente in geDocPadre. indica che non deve sostituire
    	// i destinatari appunto.
        Long destAppendParam = (Long) params.parameters.get("destinatari_append");
        // Append only when the parameter is exactly Long 1. When it is null or anything else, the
        // new recipients replace those inherited from the model document.
        boolean destAppend = new Long(1L).equals(destAppendParam);
        
        Long assAppendParam = (Long) params.parameters.get("assegnatari_append");
        boolean assAppend = new Long(1L).equals(assAppendParam);
        
        String origine = (String) params.parameters.get("origine");
        String oggetto = (String) params.parameters.get("oggetto");
        
        String nominativo = (String) params.parameters.get("nominativo");
        String indirizzo = (String) params.parameters.get("indirizzo");
        String citta = (String) params.parameters.get("citta");
        String cap = (String) params.parameters.get("cap");
        String provincia = (String) params.parameters.get("provincia");
        String email = (String) params.parameters.get("email");
        Long[] idsAn1 = params.getLongArray("ids_an1");
        
        String note = params.getString("note");
        
        Long idUfficioMitt = params.getLong("id_ufficio_mitt");
        Long idUtenteMitt = params.getLong("id_utente_mitt");
        Long[] idUfficiDest = params.getLongArray("id_uffici_dest");
        Long[] idUtentiDest = params.getLongArray("id_utenti_dest");
        Long[] idUfficiCono = params.getLongArray("id_uffici_cono");
        Long[] idUtentiCono = params.getLongArray("id_utenti_cono");
        
        Long[] idRepDocs = params.getLongArray("id_repository_documents");
        Long repDocAppendParam = params.getLong("rep_documents_append");
        boolean repDocAppend = new Long(1L).equals(repDocAppendParam);
        
        Long idClassifica = params.getLong("id_classifica");
        Long idFascicolo = params.getLong("id_fascicolo");
        Long idTipoDocumento = params.getLong("id_tipo_documento");
        
        String numDocumento = params.getString("num_documento");
        Date dataDocumento = params.getDate("data_documento");
        Long annoDocumento = params.getLong("anno_documento");
        
        String appPrefix = params.getString("app_prefix");
        
        Long idTipoRelazione = params.getLong("id_tipo_relazione");
        Long idDocRelazione = params.getLong("id_documento_relazione");
        
        DocDACDocumenti d = geDocPadre;
        
        ProDACMezziInvio mezzoInvioDefault = null;

        if (origine != null) {
            if (!"E".equals(origine) && !"I".equals(origine) && !"U".equals(origine)) {
                throw MsgUtils.toSagaException(new Exception(
                        "Origine del documento passata come parametro non corretta!"));
            }
            if (d == null) d = new DocDACDocumenti();
            d.setOrigine(origine);
        }

        if (oggetto != null) {
            if (d == null) d = new DocDACDocumenti();
            // oggetto and note are stored in upper case.
            d.setOggetto(oggetto.toUpperCase());
        }

        // inizializza la variabile boolean destPresenti. In base a questa variabile, ai parametri di destinatari forniti
        // e al parametro di append, inizializza o meno il vettore dei destinatari
        boolean destPresenti = (d != null && d.getDestinatari() != null && d.getDestinatari().size() > 0);
        // The inherited recipient list is reset only when new recipients are really coming: a
        // nominativo, or at least one ids_an1 entry. Without either, the model's recipients
        // survive even when append is off.
        if (!destAppend && destPresenti 
                && (nominativo != null || (idsAn1 != null && idsAn1.length > 0))) {
            d.setDestinatari(new ArrayList());
        }
        
        // se sono presenti gli ids An1 li carica dal server
        if (idsAn1 != null && idsAn1.length > 0) {
            
			try {
                // se il mezzo di invio non è stato letto, lo legge
                if (mezzoInvioDefault == null) {
                    // The default delivery method is read at most once per call, and is shared by
                    // every anagrafica recipient and the nominativo recipient below.
                    mezzoInvioDefault = readMezzoInvioDefault(session);
                }

	            for (int i=0; i<idsAn1.length; i++) {
	                // Null entries in ids_an1 are skipped silently rather than read from the
	                // server.
	                if (idsAn1[i] != null) {
	                    An1DACAnagrafeUnica qbe = new An1DACAnagrafeUnica();
	                    qbe.selDettagli();
	                    An1DACAnagrafeUnica an1 = An1Utils.getBLGAn1().read(session, qbe, idsAn1[i]);
	                    if (log.isDebugEnabled()) log.debug("AN1 letta=" + an1);

	                    // adesso definisce il destinatario che dipende dal mezzo di invio stesso.
	                    ProDACDestinatari dest = buildDestinatarioFromAnagrafica(session, an1, mezzoInvioDefault);
	                    // A null recipient built from the anagrafica is dropped, so the document
	                    // gets no entry for that id.
	                    if (dest != null) {
	                        if (d == null) {
	                            d = new DocDACDocumenti();
	                        }
	                        if (d.getDestinatari() == null) {
	                            d.setDestinatari(new ArrayList());
	                        }
	                        d.getDestinatari().add(dest);
	                    }
	                }
	            }
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }
        
        // se l'anagrafica non è collegata, ma è stato passato il nominativo
        if (nominativo != null) {
            
            ProDACDestinatari dest = new ProDACDestinatari();
            dest.prepareForNewInsert();
            // The truncating setters cut each field to the size of its column instead of failing
            // on long values. The email has no truncating setter here.
            dest.setNominativoWithTruncation(nominativo);
            dest.setIndirizzoWithTruncation(indirizzo);
            dest.setCittaWithTruncation(citta);
            dest.setCapWithTruncation(cap);
            dest.setProvinciaWithTruncation(provincia);
            dest.setEmail(email);
            
            if (mezzoInvioDefault == null) {
                mezzoInvioDefault = readMezzoInvioDefault(session);
            }
            // The recipient type is copied from the default delivery method, so this method must
            // return a non-null value.
            dest.setTipoMittdest(mezzoInvioDefault.getTipoMittdest());
            dest.setMezzoInvio(mezzoInvioDefault);

            // se il documento non è ancora stato inizializzato, allora lo inizializza
            if (d == null) {
                d = new DocDACDocumenti();
            }
            if (d.getDestinatari() == null) {
                d.setDestinatari(new ArrayList());
            }
            d.getDestinatari().add(dest);
        }

        if (note != null) {
            if (d == null) d = new DocDACDocumenti();
            d.setNote(note.toUpperCase());
        }
        
        if (idUfficioMitt != null){
			try {
                OrgDACOrganigramma qbe = new OrgDACOrganigramma();
				OrgDACOrganigramma ufficioMitt = OrgService.getBLG().read(session, qbe, idUfficioMitt);
                if (log.isDebugEnabled()) log.debug("Ufficio Mittente=" + ufficioMitt);
                if (d == null) d = new DocDACDocumenti();
                // If both id_ufficio_mitt and id_utente_mitt are given, the user read below
                // overwrites the office as the sender.
                d.setMittente(ufficioMitt);
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }
        
        if (idUtenteMitt != null){
			try {
                UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
				UtrDACUtentiruoli utenteMitt = UtrService.getBLG().read(session, qbe, idUtenteMitt);
                if (log.isDebugEnabled()) log.debug("Utente Mittente=" + utenteMitt);
                if (d == null) d = new DocDACDocumenti();
                d.setMittente(utenteMitt);
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }
        
        List ufficiDest = new ArrayList();
        if (idUfficiDest != null && idUfficiDest.length > 0) {
			try {
	            for (int i=0; i<idUfficiDest.length; i++) {
	                OrgDACOrganigramma qbe = new OrgDACOrganigramma();
	                // Each id is read one by one. A RemoteException on any id aborts the whole
	                // build, and offices already read are discarded.
	                OrgDACOrganigramma uff = OrgService.getBLG().read(session, qbe, idUfficiDest[i]);
	                if (log.isDebugEnabled()) log.debug("Uff Dest="+uff);
	                ufficiDest.add(uff);
	            }
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }

        List utentiDest = new ArrayList();
        if (idUtentiDest != null && idUtentiDest.length > 0) {
			try {
	            for (int i=0; i<idUtentiDest.length; i++) {
	                UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
	                UtrDACUtentiruoli utr = UtrService.getBLG().read(session, qbe, idUtentiDest[i]);
	                if (log.isDebugEnabled()) log.debug("Utr Dest="+utr);
	                utentiDest.add(utr);
	            }
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }
        
        List ufficiCono = new ArrayList();
        if (idUfficiCono != null && idUfficiCono.length > 0) {
			try {
	            for (int i=0; i<idUfficiCono.length; i++) {
	                OrgDACOrganigramma qbe = new OrgDACOrganigramma();
	                OrgDACOrganigramma uff = OrgService.getBLG().read(session, qbe, idUfficiCono[i]);
	                if (log.isDebugEnabled()) log.debug("Uff Cono="+uff);
	                ufficiCono.add(uff);
	            }
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }

        List utentiCono = new ArrayList();
        if (idUtentiCono != null && idUtentiCono.length > 0) {
			try {
	            for (int i=0; i<idUtentiCono.length; i++) {
	                UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
	                UtrDACUtentiruoli utr = UtrService.getBLG().read(session, qbe, idUtentiCono[i]);
	                if (log.isDebugEnabled()) log.debug("Utr Cono="+utr);
	                utentiCono.add(utr);
	            }
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }

        boolean assPresentiComp = false; 
        boolean assPresentiCono = false;
        
        // legge gli assegnatari dal documento modello, separati in competenza e conoscenza.
        if (d != null) {
        	
        	// The model's assignments are split into competenza and conoscenza, so each group can
        	// be replaced on its own, depending on which new assignees were passed.
        	List assegnatariModello = d.getAssegnazioni();

        	if (assegnatariModello != null && assegnatariModello.size() > 0) {
	        	
	            // estrae il mittente e gli assegnatari del documento
	        	DocAssegnatariElemento assElemento = new DocAssegnatariElemento(assegnatariModello);
	        	
	            List assegnatariComp = assElemento.getAssegnatariCompetenza();
	            List assegnatariCono = assElemento.getAssegnatariConoscenza();
	            
	            // indica se sono già presenti assegnatari nel documento modello.
	            assPresentiComp = (assegnatariComp != null && assegnatariComp.size() > 0);
	            assPresentiCono = (assegnatariCono != null && assegnatariCono.size() > 0);

	            // se l'append non è stato richiesto e ci sono nuovi assegnatari allora ripulisce.
	            if (!assAppend && assPresentiComp && (ufficiDest.size() > 0 || utentiDest.size() > 0)) {
	                // The competenza list is emptied only when new competenza assignees arrived
	                // and append is off. The conoscenza list is handled the same way,
	                // independently.
	                assegnatariComp.clear();
	            }
	            if (!assAppend && assPresentiCono && (ufficiCono.size() > 0 || utentiCono.size() > 0)) {
	                assegnatariCono.clear();
	            }

	            // converte assegnatari in elenco di assegnazioni
	            List assegnazioniTot = DocFlowsUtils.toAssegnazioniDocumentali(assegnatariComp, assegnatariCono);

	            // Only one of the two lists survives: the other is set to null. The blocks below
	            // then append to whichever list was kept.
	            if (useAssegnatari) {
	                d.setAssegnatari(assegnazioniTot);
	                d.setAssegnazioni(null);
	            }
	            else {
	                d.setAssegnazioni(assegnazioniTot);
	                d.setAssegnatari(null);
	            }
        	}
        }
        
        // se sono stati passati gli assegnatari di competenza alla fine costruisce l'assegnazione
        if (ufficiDest.size() > 0 || utentiDest.size() > 0) {
            
            // se il documento è nullo lo inizializza
            if (d == null) d = new DocDACDocumenti();
            
            List assegnatariComp = ufficiDest;
            // This reuses ufficiDest as the combined list, so ufficiDest now also holds the users.
            // Nothing after this point reads it as offices only.
            assegnatariComp.addAll(utentiDest);
            
            List<DocDACAssegnazioni> assegnazioniComp = DocFlowsUtils.toAssegnazioniDocumentali(assegnatariComp, null);

            if (useAssegnatari) {
                // The list is created only if null. When the model had assignments, new entries go
                // after the ones kept above.
                if (d.getAssegnatari() == null) {
                    d.setAssegnatari(new ArrayList());
                }
                d.getAssegnatari().addAll(assegnazioniComp);
            }
            else {
                if (d.getAssegnazioni() == null) {
                    d.setAssegnazioni(new ArrayList());
                }
                d.getAssegnazioni().addAll(assegnazioniComp);
            }
        }
        
        // come sopra se sono stati passati i destinatari per conoscenza
        if (ufficiCono.size() > 0 || utentiCono.size() > 0) {
            if (d == null) d = new DocDACDocumenti();
            
            // Same merge as for competenza. ufficiCono is reused and grows by the users.
            List assegnatariCono = ufficiCono;
            assegnatariCono.addAll(utentiCono);

            List<DocDACAssegnazioni> assegnazioniCono = DocFlowsUtils.toAssegnazioniDocumentali(null, assegnatariCono);
            
            if (useAssegnatari) {
                if (d.getAssegnatari() == null) {
                    d.setAssegnatari(new ArrayList());
                }
                d.getAssegnatari().addAll(assegnazioniCono);
            }
            else {
                if (d.getAssegnazioni() == null) {
                    d.setAssegnazioni(new ArrayList());
                }
                d.getAssegnazioni().addAll(assegnazioniCono);
            }
        }

        if (idTipoDocumento != null) {
			try {
                DocDACTipiDocumento qbe = new DocDACTipiDocumento();
				DocDACTipiDocumento tipoDoc = DocService.getBLGFlows().read(session, qbe, idTipoDocumento);
                if (log.isDebugEnabled()) log.debug("Tipo Doc=" + tipoDoc);
                if (d == null) {
                    d = new DocDACDocumenti();
                }
                d.setTipoDocumento(tipoDoc);
                // Setting the type also sets the app prefix from that type. An explicit app_prefix
                // parameter, applied later, overrides it.
                d.setAppPrefix(tipoDoc.getAppPrefix());
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }

        if (numDocumento != null) {
            if (d == null) d = new DocDACDocumenti();
            d.setNumero( numDocumento);
        }

        if (dataDocumento != null) {
            if (d == null) d = new DocDACDocumenti();
            d.setData(dataDocumento);
        }

        if (annoDocumento != null) {
            if (d == null) d = new DocDACDocumenti();
            // The year is narrowed with intValue. For example, Long 2024 becomes Integer 2024.
            // Values outside the int range would wrap around.
            d.setAnno(new Integer(annoDocumento.intValue()));
        }

        //Se è settato il parametro repDocAppend a true, non fa il setDocCollegati(null)
        if (idRepDocs != null && idRepDocs.length > 0) {
            
            // Existing attachments are dropped only when new repository ids were passed and
            // rep_documents_append is not exactly 1.
            boolean allegatiPresenti = (d != null && d.getDocCollegati() != null);
            if (!repDocAppend && allegatiPresenti) {
                d.setDocCollegati(null);
            }
			try {
                List detailsList = new ArrayList(idRepDocs.length);
	            for (int i=0; i<idRepDocs.length; i++) {
	                RepDACDocument qbe = new RepDACDocument();
	                RepDACDocument repDoc = RepUtils.getBLG().read(session, qbe, idRepDocs[i]);
	                if (log.isDebugEnabled()) log.debug("Repository doc=" + repDoc);
	                    
	                // costruisce il dettaglio dal repDoc.
	                DocDACCollegatiDetails detail = new DocDACCollegatiDetails(repDoc);
	                // adesso aggiunge il relativo documento collegato allo stack.
	                detailsList.add(detail);
	            }

	            // All repository documents are read before anything is attached, so a failure on
	            // any id leaves the document's attachments as they were set above.
	            if (detailsList.size() > 0) {

	                if (d == null) {
	                    d = new DocDACDocumenti();
	                }

	                DocDACCollegatiMaster master = d.getDocCollegati();
	                // A new master is created only when none survives. With append on, the new
	                // details are added after the attachments inherited from the model.
	                if (master == null) {
	                    master = new DocDACCollegatiMaster();
	                    master.prepareForNewInsert();
	                    master.setDetails(new ArrayList());
	                }
	                master.getDetails().addAll(detailsList);
	                d.setDocCollegati(master);
	            }
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }

        if (idClassifica != null) {
			try {
                ProDACTitolario qbe = new ProDACTitolario();
				ProDACTitolario classificazione = ProService.getBLG().read(session, qbe, idClassifica);
                if (log.isDebugEnabled()) log.debug("Classifica="+classificazione);
                if (d == null) d = new DocDACDocumenti();
                d.setTitolario(classificazione);
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }

        if (idFascicolo != null) {
			try {
                DocDACFascicoli qbe = new DocDACFascicoli();
				DocDACFascicoli fascicolo = DocService.getBLGFlows().read(session, qbe, idFascicolo);
                if (log.isDebugEnabled()) log.debug("Fascicolo="+fascicolo);
                if (d == null) d = new DocDACDocumenti();
                d.setFascicolo(fascicolo);
			}
			catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
        }

		try {
	        // A relation is added only when both the relation type and the target element are
	        // given. It replaces any relations already on the document with this single custom
	        // relation.
	        if (idTipoRelazione != null && idDocRelazione != null) {
	        	
	            if (log.isDebugEnabled()) log.debug("id_tipo_relazione=" + idTipoRelazione);
	            if (log.isDebugEnabled()) log.debug("id_documento_relazione=" + idDocRelazione);

	            DocDACRelazioni relazione = new DocDACRelazioni();
	            relazione.setTipo(DocDACRelazioni.TIPO_CUSTOM);

	    		DocBLGFlows blgFlows = DocService.getBLGFlows();

	    		DocDACTipiRelazione tipoRelazione = blgFlows.read(session, new DocDACTipiRelazione(), idTipoRelazione);
	            relazione.setTipoRelazione(tipoRelazione);
	            
	    		DocDACElementi elementoRelazione = blgFlows.read(session, new DocDACElementi(), idDocRelazione);
	            relazione.setElementoRelazione(elementoRelazione);
	            
	            if (d == null) d = new DocDACDocumenti();
	            d.setRelazioni(CmnUtils.asList(relazione));
	        }
		}
		catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
        
        if (appPrefix != null) {
            if (d == null) {
                d = new DocDACDocumenti();
            }
            d.setAppPrefix(appPrefix);
        }
        
        // An empty recipient list, never null, is guaranteed on any document this method returns.
        // The result itself is still null when neither the model nor any parameter produced a
        // document.
        if (d != null && d.getDestinatari() == null) {
            d.setDestinatari(new ArrayList());
        }
        
        // ritorna il documento assegnato.
        return d;
    }

	/**
     * Clona il GeDoc come nuovo documento da inserire, rileggendo a parte
     * il tipo documento e i documenti collegati.
     */
    private static DocDACDocumenti clonaGeDoc(AutCFGUserSession session, DocDACDocumenti geDoc) throws SagaException {
        
        // The copy is prepared as a new record, so saving it inserts a new document instead of
        // updating the model.
        DocDACDocumenti geDocCloned = new DocDACDocumenti();
        geDocCloned.prepareForNewInsert();
        
		try {
	        geDocCloned.setOrigine(geDoc.getOrigine());
	        geDocCloned.setOggetto(geDoc.getOggetto());
	        if (CdtUtils.isProxy(geDoc.getTipoDocumento())) {
	            // If the type is only a proxy, it is loaded in full so that its handler class can
	            // be inspected. The loaded type is stored back on the source document.
	            geDoc.setTipoDocumento(DocService.getBLGFlows().read(session, new DocDACTipiDocumento(), geDoc.getTipoDocumento().getPkid()));
	        }

	        // The type is carried over only when it has no handler class. Otherwise the clone has
	        // no type, and the workflow parameters or the user must provide one.
	        if (geDoc.getTipoDocumento().getHandlerClassName() == null) {
		        geDocCloned.setTipoDocumento(geDoc.getTipoDocumento());
	        }
	        
	        geDocCloned.setFascicolo(geDoc.getFascicolo());
	        geDocCloned.setTitolario(geDoc.getTitolario());
		    geDocCloned.setApplicazione(geDoc.getApplicazione());
	        geDocCloned.setNote(geDoc.getNote());
	        
	        if (geDoc.getDestinatari() != null) {
	            List destinatari = new ArrayList(geDoc.getDestinatari().size());
	            for (int i=0; i<geDoc.getDestinatari().size(); i++) {
	                ProDACDestinatari dest = geDoc.getDestinatari().get(i);
	                // prepareForNewInsert is called on the source recipient before cloning, so the
	                // source object is also changed. The copy then loses its links to the old
	                // protocol and to the old element.
	                dest.prepareForNewInsert();
	                ProDACDestinatari destCloned = CmnUtils.cloneObj(dest);
	                destCloned.setIdProtocollo(null);
	                destCloned.setElementoDocumentale(null);
	                destinatari.add(destCloned);
	            }
	            geDocCloned.setDestinatari(destinatari);
	        }

	        // estrae il mittente e gli assegnatari del documento
	        if (geDoc.getAssegnazioni() != null){
	        	DocAssegnatariElemento assElemento = new DocAssegnatariElemento(geDoc.getAssegnazioni());
	
	        	// clona le liste
	            List assegnatariComp = CmnUtils.cloneObj(assElemento.getAssegnatariCompetenza());
	            // The competenza and conoscenza lists are cloned so that clearing them later does
	            // not affect the model document.
	            List assegnatariCono = CmnUtils.cloneObj(assElemento.getAssegnatariConoscenza());
	
	            if (geDocCloned.getAssegnazioni() == null) {
	                geDocCloned.setAssegnazioni(new ArrayList());
	            }
	            geDocCloned.getAssegnazioni().addAll(DocFlowsUtils.toAssegnazioniDocumentali(assegnatariComp, assegnatariCono));
	            
	            // assegna il mittente
	            geDocCloned.setMittente(assElemento.getMittente());
	        }
	
	        // recupera i documenti legati al master id!
	        if (geDoc.getMasterId() != null) {
	            DocDACCollegatiMaster qbe = new DocDACCollegatiMaster();
	            qbe.setFetchDetails(true);
	            // Attachments are read again through the master id with their details loaded. Each
	            // detail is cloned into a new master, so the copy never shares rows with the
	            // model.
	            DocDACCollegatiMaster docMaster = DocService.getBLGMaster().read(session, qbe, geDoc.getMasterId());
	            
	            List detailsList = docMaster.getDetails();  
	            if (detailsList != null) {
	                List allegatiClonati = new ArrayList(detailsList.size());
	                for (int i=0; i<detailsList.size(); i++) {
	                    DocDACCollegatiDetails allegatoDoc = (DocDACCollegatiDetails) detailsList.get(i);
	                    // inizializza l'allegato clonato...
	                    DocDACCollegatiDetails allegatoClonato = DocUtils.cloneCollegatiDetail(session, allegatoDoc, true);
	                    allegatiClonati.add(allegatoClonato);
	                }
	                // aggiunge il documento collegato pure per il CLONED MASTER
	                DocDACCollegatiMaster masterCloned = new DocDACCollegatiMaster();
	                masterCloned.prepareForNewInsert();
	                masterCloned.setDetails(allegatiClonati);
	                
	                geDocCloned.setDocCollegati(masterCloned);
	            }
	        }
	        
	        return geDocCloned;
		}
		catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
    }
    
    private static ProDACDestinatari buildDestinatarioFromAnagrafica(AutCFGUserSession session, An1DACAnagrafeUnica an1, ProDACMezziInvio mezzoInvio) throws SagaException {
        // The business service is called only on the server side with a session. Otherwise the DAO
        // builds the recipient locally, without the session.
        if (session != null && AutCFGClientSession.isServer()){
            try {
				return ProService.getBLG().buildDestinatarioFromAnagrafica(session, an1, null, mezzoInvio);
			}
			catch (RemoteException ex) {
				throw MsgUtils.toSagaException(ex);
			}
        }
        else {
            return ProService.getDAO().buildDestinatarioFromAnagrafica(an1, null, mezzoInvio);
        }
    }

    /**
     * Returns false on any validation failure, and the message is dropped. Use the throwing
     * variant when the reason is needed.
     */
    public static boolean validateGeDoc(DocDACDocumenti geDoc) {
        try {
            return validateGeDocAndThrowSagaException(geDoc);
        }
        catch (SagaException se) {
            return false;
        }
    }
    
    /**
     * Valida il documento e in caso di errori in validazione lancia una SagaException contiene il/i messaggi di errori.
     * 
     * @param	geDoc documento
     * @return	true in caso di documento corretto
     * @throws 	SagaException in caso di errore ritorna il messaggio.
     */
    public static boolean validateGeDocAndThrowSagaException(DocDACDocumenti geDoc) throws SagaException {

        // Tutti i documenti hanno interessa sull'oggetto, l'origine e sul tipo documento.
        if (geDoc.getOggetto() == null) {
            throw MsgUtils.toSagaException(new Exception(
                    "L'oggetto del documento è un dato obbligatorio."));
        }
        if (geDoc.getOrigine() == null) {
            throw MsgUtils.toSagaException(new Exception(
                    "L'origine del documento è un dato obbligatorio."));
        }
        if (geDoc.getTipoDocumento() == null) {
            throw MsgUtils.toSagaException(new Exception(
                    "Il tipo documento è un dato obbligatorio."));
        }
        // se la classifica del documento è diversa dalla classificazione del fascicolo di appartenenza, ma
        // il fascicolo non è eterogeneo lancia una SagaException.
        if (geDoc.getTitolario() != null && geDoc.getFascicolo() != null && geDoc.getFascicolo().getTitolario() != null 
                && !geDoc.getTitolario().getPkid().equals(geDoc.getFascicolo().getTitolario().getPkid()) 
                && !Boolean.TRUE.equals(geDoc.getFascicolo().getFlgEterogeneo())) {
            throw MsgUtils.toSagaException(new Exception(
                    "La classificazione del documento è diversa dalla classificazione del fascicolo di appartenenza e il fascicolo non è eterogeneo."));
        }
        return true;
    }
    
    private static ProDACMezziInvio readMezzoInvioDefault(AutCFGUserSession session) throws SagaException {
		try {
			// The default delivery method always comes from the TIPO_CITTADINO protocol type.
			return ProService.getBLG().readMezzoInvioDefault(session, ProDACProtocollo.TIPO_CITTADINO);
		}
		catch (RemoteException re) {
			throw MsgUtils.toSagaException(re);
		}
    }
}
