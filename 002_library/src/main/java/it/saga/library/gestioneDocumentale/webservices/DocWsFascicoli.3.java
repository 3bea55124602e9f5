package it.saga.library.gestioneDocumentale.webservices;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public class DocWsFascicoli extends DocWS {
	private static final Log log = Log.getLog(DocWsFascicoli.class);
	private CallContext callContext = new CallContext();

    private FascicoloOut creaSottoFascicolo_internal(AutCFGUserSession session,
    		int IDFascicolo, // id del Fascicolo Padre
    		String utente,
    		String ruolo,
    		String codiceAmministrazione,
    		String codiceAOO,
    		FascicoloInWrapped fascicoloInWrapped) throws RemoteException {
    	FascicoloIn fascicoloIn = fascicoloInWrapped.getFascicoloIn();
    	if (log.isDebugEnabled()) { log.debug("== DATI CREAZIONE SOTTO FASCICOLO =="); }
    	if (log.isTraceEnabled()) { log.trace("IDFascicolo=" + IDFascicolo); }
    	if (log.isTraceEnabled()) { log.trace("utente=" + utente); }
    	if (log.isTraceEnabled()) { log.trace("ruolo=" + ruolo); }
    	if (log.isTraceEnabled()) { log.trace("codiceAmministrazione=" + codiceAmministrazione); }
    	if (log.isTraceEnabled()) { log.trace("codiceAOO=" + codiceAOO); }
    	if (log.isTraceEnabled()) { log.trace("fascicoloIn=" + fascicoloIn); }

    	if ("#DocErProviderFascicolazione".equals(ruolo)) {
    		callContext.setReqFromDocErProvider(true);
    	}

    	String oggetto = null;
    	String eterogeneo = null;
    	String altriDati = null;
    	String anno = null;
    	String numero = null;
    	String data = null;		// data apertura fascicolo
    	String dataChiusura = null;
    	String datiAggiuntivi = null;
    	String applicazione = null;
    	String aggiornamento = null;
    	String anagraficaCf = null;
    	String anagraficaPiva = null;
    	String classifica = null;
    	Date dataC = null;	// data chiusura sottofascicolo

    	try {
    		//== INIZIO PROCESSING ==

    		if (IDFascicolo == 0) {
    			return getFascicoloOutWrapped(null, null, "Parametro IDFascicolo nullo!").getFascicoloOut();
    		}

    		ProDACAoo aoo = null;
    		if (codiceAOO != null) {
    			aoo = getProBLG().readAooByCodice(session, codiceAOO);
    		}
    		if (aoo == null) {
    			aoo = getProBLG().readDefaultAoo(session);
    		}
    		if (aoo == null) {
    			return getFascicoloOutWrapped(null, null, "AOO non trovata!").getFascicoloOut();
    		}

    		// ricerca il fascicolo padre nella basedati
    		DocDACFascicoli fascicoloPadre = null;
    		List fascicoli = readFascicoliByParams(session, String.valueOf(IDFascicolo), null, null, null, null, null, codiceAOO, null, null);
    		if (fascicoli == null || fascicoli.size() <= 0) {
				return getFascicoloOutWrapped(null, null, "Il fascicolo con id [" + IDFascicolo + "] non è stato trovato!").getFascicoloOut();
    		} else {
    			fascicoloPadre = (DocDACFascicoli) fascicoli.get(0);
    		}

    		//-- Verifica se l'utente possiede il permesso di creare fascicoli --
    		// a seconda che sia attiva o meno la configurazione
    		DocFlowsConfig config = new DocFlowsConfig(session);
    		if (log.isTraceEnabled()) { log.trace("global configuration param 'docwsfascicoli.fascicolicreate.permission' = " + config.isDocwsfascicoliFascicolicreatePermission()); }
    		if (config.isDocwsfascicoliFascicolicreatePermission()) {
    			boolean hasUserPermission = DocPermessi.userHasPermissionToCreateSottoFascicoli(session, fascicoloPadre);
    			if (!hasUserPermission) {
    				return getFascicoloOutWrapped(null, null, "L'utente non possiede il permesso di creazione fascicoli o sottofascicoli.").getFascicoloOut();
    			}
    		}

    		if (fascicoloIn != null) {
    			oggetto = fascicoloIn.getOggetto();
    			eterogeneo = fascicoloIn.getEterogeneo();
    			altriDati = fascicoloIn.getAltriDati();
    			anno = fascicoloIn.getAnno();
    			numero = fascicoloIn.getNumero();
				data = fascicoloIn.getData();				// data apertura fascicoloIn
    			dataChiusura = fascicoloIn.getDataChiusura();	// dataChiusura fascicoloIn
    			datiAggiuntivi = fascicoloIn.getDatiAggiuntivi();
    			applicazione = fascicoloIn.getApplicazione();
    			aggiornamento = fascicoloIn.getAggiornamento();
    			anagraficaCf = fascicoloIn.getAnagraficaCf();
    			anagraficaPiva = fascicoloIn.getAnagraficaPiva();
    			classifica = fascicoloIn.getClassifica();
    		}

    		if (anagraficaCf != null && anagraficaCf.trim().length() > 0) {
    			if (anagraficaCf.trim().length() != 16 && anagraficaCf.trim().length() != 11) {
    				return getFascicoloOutWrapped(null, null, "Il valore del codice fiscale o la partita iva: [" + anagraficaCf + "] speficato nel tag AnagraficaCf ha una lunghezza errata!").getFascicoloOut();
    			}
    		}
    		if (anagraficaPiva != null && anagraficaPiva.trim().length() > 0) {
    			if (anagraficaPiva.trim().length() != 11) {
    				return getFascicoloOutWrapped(null, null, "Il valore della partita iva: [" + anagraficaPiva + "] speficato nel tag AnagraficaPiva ha una lunghezza errata!").getFascicoloOut();
    			}
    		}

    		An1DACAnagrafeUnica an1 = lookupOrCreateAnagrafica(session, anagraficaCf, anagraficaPiva);

    		DocDACFascicoli sottoFascicolo = new DocDACFascicoli();
    		sottoFascicolo.setFascicoloPadre(fascicoloPadre);
    		sottoFascicolo.setOggetto(oggetto != null && !"".equalsIgnoreCase(oggetto.trim()) ? oggetto.toUpperCase() : fascicoloPadre.getOggetto());
    		sottoFascicolo.setAoo(fascicoloPadre.getAoo());

    		//prende il titolario del sotto fascicolo
    		ProDACTitolario titolario = null;
        	ProDACTitolario titolarioFascPadre = fascicoloPadre.getTitolario();
        	if (CdtUtils.isProxy(titolarioFascPadre)) {
        		titolarioFascPadre = (ProDACTitolario) getDocBLGFlows().read(session, titolarioFascPadre, titolarioFascPadre.getPkid());
        	}
			titolario = titolarioFascPadre;
    		if (classifica != null && !"".equals(classifica)) {
				ProDACTitolario titolarioSottoFasc = getTitolario(session, classifica, aoo);
				if (titolarioSottoFasc != null) {
					titolario = titolarioSottoFasc;
				}
    		}
    		sottoFascicolo.setTitolario(titolario);

    		sottoFascicolo.setFlgArchivistico(fascicoloPadre != null && fascicoloPadre.getTitolario() != null ? Boolean.TRUE : Boolean.FALSE);
    		sottoFascicolo.setFlgEterogeneo(eterogeneo != null && !"".equalsIgnoreCase(eterogeneo) ? new Boolean(eterogeneo) : fascicoloPadre.getFlgEterogeneo()); // default: eredita
    		sottoFascicolo.setNote(altriDati != null && !"".equalsIgnoreCase(altriDati) ? altriDati.toUpperCase() : null);
    		sottoFascicolo.setFlgAnnuale(fascicoloPadre.getFlgAnnuale()); // default: eredita
    		if (anno != null && !"".equals(anno)) {
    			sottoFascicolo.setAnno(toInteger(anno));
    		}
    		if (numero != null && !"".equals(numero)) {
    			sottoFascicolo.setNumero(numero);
    		}
    		sottoFascicolo.setAnagrafica(an1);

    		if (log.isDebugEnabled()) { log.debug("data apertura sottofascicolo=" + data); }
    		if (dataChiusura != null) {
        		dataC = toDate(dataChiusura);
    			if (dataC != null) {
        			Date dataControllo = sottoFascicolo.getDataApertura() != null ? sottoFascicolo.getDataApertura() : CmnDateUtil.getCurrentDate();
        			if (dataC.before(dataControllo)) {
        				return getFascicoloOutWrapped(null, null, "Data di Chiusura [" + dataChiusura + "] antecedente alla data di apertura!").getFascicoloOut();
        			}
	    			sottoFascicolo.setDataChiusura(dataC);
    			}
    		}
    		sottoFascicolo.setAltriDati(datiAggiuntivi != null && !"".equalsIgnoreCase(datiAggiuntivi) ? datiAggiuntivi.toUpperCase() : null);
    		sottoFascicolo.setAppPrefix(applicazione != null ? applicazione : "doc");

    		// gestione tag <TipoFascicolo></TipoFascicolo>
    		boolean setTipoFascicolo = false;
    		if (fascicoloInWrapped.getTipoFascicolo() != null) {
				DocDACTipiFascicolo tipoFascicoloDAC = readTipoFascicoloByName(session, fascicoloInWrapped.getTipoFascicolo());
				sottoFascicolo.setTipoDocumento(tipoFascicoloDAC);
				setTipoFascicolo = true;
    		}

    		// gestione tag <UfficioResponsabile></UfficioResponsabile>
    		boolean setUfficioResp = false;
    		if (fascicoloInWrapped.getUfficioResp() != null && !"".equals(fascicoloInWrapped.getUfficioResp().trim())) {
    			OrgDACOrganigramma uffRespDAC = OrgService.getBLG().readUfficioByCodUfficio(session, fascicoloInWrapped.getUfficioResp().toUpperCase());
    			if (uffRespDAC == null) {
    				return getFascicoloOutWrapped(null, null, "Nessun Ufficio Responsabile trovato con codice ufficio: [" + fascicoloInWrapped.getUfficioResp().toUpperCase() + "]").getFascicoloOut();
    			}
    			sottoFascicolo.setUfficioCarico(uffRespDAC);
    			setUfficioResp = true;
    		}

    		// gestione tag <Responsabile></Responsabile> (utente responsabile)
    		boolean setResponsabile = false;
    		if (fascicoloInWrapped.getResponsabile() != null && !"".equals(fascicoloInWrapped.getResponsabile().trim())) {
    			UtrDACUtentiruoli utRespDAC = UtrService.getBLG().readUserByName(session, fascicoloInWrapped.getResponsabile());
    			if (utRespDAC == null) {
    				return getFascicoloOutWrapped(null, null, "Nessun Responsabile trovato con login: [" + fascicoloInWrapped.getResponsabile() + "]").getFascicoloOut();
    			}
    			sottoFascicolo.setUtenteCarico(utRespDAC);
    			setResponsabile = true;
    		}

			// gestione dei campi di integrazione
			sottoFascicolo.setIntegrazione(fascicoloInWrapped.getIntegrazione() != null && !"".equals(fascicoloInWrapped.getIntegrazione().trim()) ? fascicoloInWrapped.getIntegrazione().toUpperCase() : null);
			sottoFascicolo.setCodiceIntegrazione(fascicoloInWrapped.getCodIntegrazione() != null && !"".equals(fascicoloInWrapped.getCodIntegrazione().trim()) ? fascicoloInWrapped.getCodIntegrazione().toUpperCase() : null);

    		// cerca un sottofascicolo gia' esistente
    		DocDACFascicoli sottoFascicoloTrovato = getFascicoloEsistente(session, sottoFascicolo, aoo);
    		if (sottoFascicoloTrovato != null && "S".equalsIgnoreCase(aggiornamento)) {
    			// aggiorna il sotto fascicolo esistente
    			if (callContext.isReqFromDocErProvider()) {
    				sottoFascicoloTrovato.setSkipDocErCalling(true);
    			}
    			if (sottoFascicolo.getOggetto() != null) {
	    			sottoFascicoloTrovato.setOggetto(sottoFascicolo.getOggetto());
    			}
    			if (sottoFascicolo.getDataChiusura() != null) {
    				sottoFascicoloTrovato.setDataChiusura(sottoFascicolo.getDataChiusura());
    			}
    			if (sottoFascicolo.getNote() != null) {
    				sottoFascicoloTrovato.setNote(sottoFascicolo.getNote());
    			}
    			if (sottoFascicolo.getAltriDati() != null) {
    				sottoFascicoloTrovato.setAltriDati(sottoFascicolo.getAltriDati());
    			}

    			// gestione descrittori metadata
    			if (fascicoloInWrapped.getMetadata() != null) {
    				BuildMetaResult buildMetaResult = buildMeta(session, sottoFascicoloTrovato, fascicoloInWrapped.getMetadata());
    				if (buildMetaResult.isModified()) {
    					sottoFascicoloTrovato.setMeta(buildMetaResult.getMeta());
    				}
    			}

    			if (setTipoFascicolo) {
    				sottoFascicoloTrovato.setTipoDocumento(sottoFascicolo.getTipoDocumento());
    			}
        		if (setUfficioResp) {
        			sottoFascicoloTrovato.setUfficioCarico(sottoFascicolo.getUfficioCarico());
        		}
        		if (setResponsabile) {
        			sottoFascicoloTrovato.setUtenteCarico(sottoFascicolo.getUtenteCarico());
        		}
				if (sottoFascicolo.getIntegrazione() != null) {
					sottoFascicoloTrovato.setIntegrazione(sottoFascicolo.getIntegrazione());
				}
				if (sottoFascicolo.getCodiceIntegrazione() != null) {
					sottoFascicoloTrovato.setCodiceIntegrazione(sottoFascicolo.getCodiceIntegrazione());
				}

        		sottoFascicolo = (DocDACFascicoli) getDocBLGFlows().save(session, sottoFascicoloTrovato);
        		sottoFascicoloTrovato.setAnagrafica(an1);
        		if (sottoFascicolo != null && sottoFascicolo.getPkid() != null) {
        			if (log.isTraceEnabled()) {
        				log.trace("sottoFascicolo aggiornato con pkid: " + sottoFascicolo.getPkid());
        			}
        		}
    		} else {
    			// inserisce il nuovo fascicolo
    			if (callContext.isReqFromDocErProvider()) {
    				sottoFascicolo.setSkipDocErIntegration(true);
	    			sottoFascicolo.setSkipDocErCalling(true);
    			}

    			if (fascicoloInWrapped.getMetadata() != null) {
    				BuildMetaResult buildMetaResult = buildMeta(session, sottoFascicolo, fascicoloInWrapped.getMetadata());
    				if (buildMetaResult.isModified()) {
    					sottoFascicolo.setMeta(buildMetaResult.getMeta());
    				}
        		}

        		sottoFascicolo = (DocDACFascicoli) getDocBLGFlows().save(session, sottoFascicolo);
        		if (log.isTraceEnabled()) { log.trace("sottoFascicolo creato con pkid: " + sottoFascicolo.getPkid()); }
    		}

    		// rilegge i dati di archiviazione dalla base dati
    		if (sottoFascicolo != null && sottoFascicolo.getDatiArchiviazione() != null) {
    			sottoFascicolo.setDatiArchiviazione((DocDACElementiArchiviazione) getDocBLGFlows().read(session, new DocDACElementiArchiviazione(), sottoFascicolo.getDatiArchiviazione().getPkid()));
    		}
    		if (log.isTraceEnabled()) {
    			if (sottoFascicolo != null && sottoFascicolo.getDatiArchiviazione() != null) {
    				log.trace("dati archiviazione: " + sottoFascicolo.getDatiArchiviazione());
    			} else {
    				log.trace("dati archiviazione: nulli!");
    			}
    		}

    		return getFascicoloOutWrapped(session, sottoFascicolo, null).getFascicoloOut();
		} catch (WSFascicoliException wse) {
			return getFascicoloOutError(wse.getMessage());
		} catch (SagaException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex);
		}
    }

	public String leggiFascicoloString(String IDFascicolo, String anno, String numero, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String codiceClassificazione) throws RemoteException {
		AutDACServerSideLogonResult logon = null;
		try {
			try {
				logon = logon(codiceAmministrazione);
				if (logon == null) {
					return getFascicoloOutXML(null, getFascicoloOutWrapped(null, null, "Manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: " + codiceAmministrazione + "!"));
				}

				AutCFGUserSession session = logon.getUserSession();
				if (log.isTraceEnabled()) { log.trace("=== INIZIO LEGGIFASCICOLOSTRING ==="); }
				DocWS.FascicoloOutWrapped fascicoloOutWrapped = leggiFascicolo_internal(session, IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, codiceClassificazione);
				if (fascicoloOutWrapped == null) {
					return getFascicoloOutXML(session, getFascicoloOutWrapped(null, null, "Fascicolo nullo!"));
				}
				if (log.isTraceEnabled()) { log.trace("Converto il FascicoloIn in file XML"); }
				String output = getFascicoloOutXML(session, fascicoloOutWrapped);
				if (log.isTraceEnabled()) { log.trace("=== FINE LEGGIFASCICOLOSTRING ==="); }

				return output;
			} catch (SagaException ex) {
				ex.printStackTrace();
				throw new RemoteException(ex.getMessage(), ex);
			}
		} finally {
			logOff(logon);
		}
	}

    private class BuildMetaResult {
    	private RepDACMeta meta;
    	private boolean modified = false;

    	public BuildMetaResult() {}

    	public BuildMetaResult(RepDACMeta meta, boolean modified) {
    		this.meta = meta;
    		this.modified = modified;
    	}

    	public BuildMetaResult setMeta(RepDACMeta meta) {
    		this.meta = meta;
    		return this;
    	}

    	public RepDACMeta getMeta() {
    		return meta;
    	}

    	public BuildMetaResult setModified(boolean modified) {
    		this.modified = modified;
    		return this;
    	}

    	public boolean isModified() {
    		return modified;
    	}
    }

    private class WSFascicoliException extends Exception {
    	public WSFascicoliException() {}
    	public WSFascicoliException(String message) {
    		super(message);
    	}
    	public WSFascicoliException(String message, Exception cause) {
    		super(message, cause);
    	}
    	public WSFascicoliException(Exception cause) {
    		super(cause);
    	}
    }

}
