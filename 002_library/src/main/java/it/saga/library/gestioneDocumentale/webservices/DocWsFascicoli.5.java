package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocumentoFascicoloOut;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocWsFascicoli extends DocWS {
   
   /**
	 * Logger per la classe
	 */
	private static final Log log = Log.getLog(DocWsFascicoli.class);
	
	/**
	 * Restituisce una struttura FascicoloOutWrapped a partire da un {@link DocDACFascicoli}
	 */
    private FascicoloOutWrapped getFascicoloOutWrapped(AutCFGUserSession session, DocDACFascicoli fascicolo, String errore) throws SagaException {
    	    	
    	FascicoloOutWrapped fascicoloOutWrapped = new FascicoloOutWrapped();
    	
    	// When an error text is given, the result carries only that error and fascicolo is not
    	// read at all, so it may be null on this path.
    	if (errore != null) {
        	fascicoloOutWrapped.setFascicoloOut(getFascicoloOutError(errore));
        	return fascicoloOutWrapped;
        }
        
        // Without an error, a null folder is a hard failure rather than an empty output.
        if (fascicolo == null) {
        	throw new SagaException(new Exception("Fascicolo nullo!"));
        }
        
        //popolo la struttura di output
        FascicoloOut fascicoloOut = new FascicoloOut();
        
        //id: OK
        if (log.isTraceEnabled()) log.trace("id: " + fascicolo.getPkid());
        // pkid is unboxed directly, so it must be set on this path. The check further down on
        // getPkid() does not guard this line.
        fascicoloOut.setId(fascicolo.getPkid().intValue());
        
        //anno: OK
        if (log.isTraceEnabled()) log.trace("anno: " + fascicolo.getAnno());
        // A missing year is sent as 0.
        fascicoloOut.setAnno(fascicolo.getAnno() != null ? fascicolo.getAnno().intValue() : 0);
        
        //numero: OK
        String numeroFascicolo = getNumeroFascicoloConClassifica(session, fascicolo);
        if (log.isTraceEnabled()) log.trace("numero: " + numeroFascicolo);
        fascicoloOut.setNumero(numeroFascicolo);
        
        //numeroSenzaClassifica: OK
        if (log.isTraceEnabled()) log.trace("numeroSenzaClassifica: " + fascicolo.getNumero());
        fascicoloOut.setNumeroSenzaClassifica(fascicolo.getNumero());
        
        //oggetto: OK
        if (log.isTraceEnabled()) log.trace("oggetto: " + fascicolo.getOggetto());
        fascicoloOut.setOggetto(fixStringForXml(fascicolo.getOggetto()));
        
        //data: OK
        if (log.isTraceEnabled()) log.trace("data: " + fascicolo.getDataApertura());
        fascicoloOut.setData(CmnDateUtil.getCalendar(fascicolo.getDataApertura()));
        
        // classifica (codice)
        // classifica_descrizione
        if (fascicolo.getTitolario() != null && fascicolo.getTitolario().getPkid() != null) {
	        ProDACTitolario titolario = fascicolo.getTitolario();
	        //verifico se dentro titolario c'è un proxy
	        if (CdtUtils.isProxy(titolario)) {
	        	try {
					titolario = (ProDACTitolario) getDocBLGFlows().read(session, new ProDACTitolario(), titolario.getPkid());
				} catch (RemoteException e) {
					// A remote failure during the reload is wrapped in a SagaException, which
					// aborts the whole conversion.
					throw new SagaException(e);
				}
	        	fascicolo.setTitolario(titolario);
	        }
	        if (log.isTraceEnabled()) log.trace("classifica (codice): " + fascicolo.getTitolario().getCodClassificaExp());
	        fascicoloOut.setClassifica(fascicolo.getTitolario().getCodClassificaExp());
	        if (log.isTraceEnabled()) log.trace("classifica_descrizione: " + fascicolo.getTitolario().getDesClassifica());
	        fascicoloOut.setClassifica_Descrizione(fascicolo.getTitolario().getDesClassifica());
        } else {
        	if (log.isTraceEnabled()) log.trace("classifica (codice): nullo!");
        	if (log.isTraceEnabled()) log.trace("classifica_descrizione: nullo!");
        }
        
        // AltriDati (sono le note): OK
        if (log.isTraceEnabled()) log.trace("AltriDati (sono le note): " + (fascicolo.getNote() != null ? fascicolo.getNote() : ""));
        fascicoloOut.setAltriDati(fascicolo.getNote() != null ? fascicolo.getNote() : "");
        
        //archiviata: OK
        if (log.isTraceEnabled()) log.trace("archiviata: " + (fascicolo.getDataDeposito() != null ? "S" : "N"));
        // A folder counts as archived ("S") exactly when it has a deposit date, and "N" otherwise.
        fascicoloOut.setArchiviata(fascicolo.getDataDeposito() != null ? "S" : "N");
        
        //annoArchiviazione: OK
        if (fascicolo.getDatiArchiviazione() != null && fascicolo.getDatiArchiviazione().getAnnoDeposito() != null) {
	        if (log.isTraceEnabled()) log.trace("annoArchiviazione: " + fascicolo.getDatiArchiviazione().getAnnoDeposito().intValue());
	        fascicoloOut.setAnnoArchiviazione(fascicolo.getDatiArchiviazione().getAnnoDeposito());
        } else {
        	if (log.isTraceEnabled()) log.trace("annoArchiviazione: nullo!");
        }
        
        //numeroArchiviazione: Integer
        if (fascicolo.getDatiArchiviazione() != null && fascicolo.getProgressivo() != null) {
	        if (log.isTraceEnabled()) log.trace("numeroArchiviazione: " + fascicolo.getProgressivo());
	        fascicoloOut.setNumeroArchiviazione(fascicolo.getProgressivo());
        } else {
        	if (log.isTraceEnabled()) log.trace("numeroArchiviazione: nullo!");
        }
        
        //utenteDiInserimento: OK. Occorre effettuare una lettura di UtrDACUtentiruoli..
        UtrDACUtentiruoli utenteInserimento = getUserById(session, fascicolo.getIdUtenteIns());
        if (log.isTraceEnabled()) log.trace("utenteDiInserimento: " + (utenteInserimento != null ? utenteInserimento : ""));
        if (utenteInserimento != null) {
        	fascicoloOut.setUtenteDiInserimento(utenteInserimento.getLogin());
        }
        
        //ruoloDiInserimento: non gestito
        if (log.isTraceEnabled()) log.trace("ruoloDiInserimento: non gestito");
        fascicoloOut.setRuoloDiInserimento("");
        
        //dataDiInserimento: OK
        if (log.isTraceEnabled()) log.trace("dataDiInserimento: " + fascicolo.getDataIns());
        fascicoloOut.setDataDiInserimento(CmnDateUtil.getCalendar(fascicolo.getDataIns()));
        
        //dataDiChiusura: OK
        if (fascicolo.getDataChiusura() != null) {
	        if (log.isTraceEnabled()) log.trace("dataDiChiusura: " + CmnDateUtil.dateToString(fascicolo.getDataChiusura()));
	        fascicoloOut.setDataDiChiusura(CmnDateUtil.getCalendar(fascicolo.getDataChiusura()));
        } else {
        	if (log.isTraceEnabled()) log.trace("dataDiChiusura: nullo!");
        }
        
        //praticaChiusa: OK
        if (log.isTraceEnabled()) log.trace("praticaChiusa: " + (fascicolo.getDataChiusura() != null ? "true" : "false"));
        // Closed means a closure date is present, the same test used for dataDiChiusura above.
        fascicoloOut.setPraticaChiusa(fascicolo.getDataChiusura() != null);
        
        //dataDiScarto
        if (fascicolo.getDatiArchiviazione() != null && fascicolo.getDatiArchiviazione().getDataScarto() != null) {
	        if (log.isTraceEnabled()) log.trace("dataDiScarto: " + fascicolo.getDatiArchiviazione().getDataScarto());
	        fascicoloOut.setDataDiScarto(CmnDateUtil.getCalendar(fascicolo.getDatiArchiviazione().getDataScarto()));
        } else {
        	if (log.isTraceEnabled()) log.trace("dataDiScarto: nullo!");
        }
        
        //praticaRiservata: Short: 1 = true, 0 = false: gestito tramite acl
        if (log.isTraceEnabled()) log.trace("praticaRiservata: non gestita");
        // Reserved is 1 whenever the folder has an ACL id and 0 otherwise. It agrees with
        // livelloDiSicurezza and ACL below.
        fascicoloOut.setPraticaRiservata((fascicolo.getIdAcl() != null) ? (new Short("1")).shortValue() : (new Short("0")).shortValue());
        
        //documentiFascicolo: DocumentoFascicolo (non va wrappata)
        List<DocumentoFascicoloWrapped> documentiFascicoloWrapped = getDocumentiFascicoloOut(session, fascicolo);
        // An empty or null document list leaves documentiFascicolo unset, not an empty array. The
        // count, hasDocumenti and hasDocumentiConIter below all treat that as zero documents.
        if (documentiFascicoloWrapped != null && documentiFascicoloWrapped.size() > 0) {
        	if (log.isTraceEnabled()) log.trace("documentiFascicolo - numero doc: " + String.valueOf(documentiFascicoloWrapped.size()));
	        List<DocumentoFascicoloOut> documentiFascicoloList = new ArrayList<DocumentoFascicoloOut>();
	        for (int i = 0; i < documentiFascicoloWrapped.size(); i++) {
	        	documentiFascicoloList.add(documentiFascicoloWrapped.get(i).getDocumentoFascicoloOut());
	        }
	        //converto in array
	        DocumentoFascicoloOut[] documentiFascicolo = new DocumentoFascicoloOut[documentiFascicoloList.size()];
	        documentiFascicolo = documentiFascicoloList.toArray(documentiFascicolo);
	        fascicoloOut.setDocumentiFascicolo(documentiFascicolo);
        } else {
        	if (log.isTraceEnabled()) log.trace("documentiFascicolo - numero doc: 0");
        }
        
        //formatoData: non gestito
        if (log.isTraceEnabled()) log.trace("formatoData: non gestito");
        fascicoloOut.setFormatoData("");
        
        //livelloDiSicurezza: "ACL" se il fascicolo ha un'acl
        String livelloDiSicurezza = (fascicolo.getIdAcl() != null) ? "ACL" : null;
        if (log.isTraceEnabled()) log.trace("livelloDiSicurezza: " + livelloDiSicurezza);
        fascicoloOut.setLivelloDiSicurezza(livelloDiSicurezza);
        
        //praticaScartabile: boolean
        if (log.isTraceEnabled()) log.trace("praticaScartabile: impostato per default false");
        fascicoloOut.setPraticaScartabile(false);
        
        //numeroDocumentiPratica: int: numero di documenti presenti nell'array documentiFascicolo
        int numeroDocumentiPratica = (fascicoloOut.getDocumentiFascicolo() != null) ? fascicoloOut.getDocumentiFascicolo().length : 0;
        if (log.isTraceEnabled()) log.trace("numeroDocumentiPratica: " + numeroDocumentiPratica);
        fascicoloOut.setNumeroDocumentiPratica(numeroDocumentiPratica);
        
        //iterAttivo: short: 1 = true, 0 = false
        if (fascicolo.getWorkflowInstance() != null) {
        	if (log.isTraceEnabled()) log.trace("iterAttivo 1 true");
        	fascicoloOut.setIterAttivo(1);
        } else {
        	if (log.isTraceEnabled()) log.trace("iterAttivo 0 false");
        	fascicoloOut.setIterAttivo(0);
        }
        
        // ACL: OK
        if (log.isTraceEnabled()) log.trace("ACL: " + fascicolo.getIdAcl());
        fascicoloOut.setACL((fascicolo.getIdAcl() != null) ? fascicolo.getIdAcl().toString() : "");
        
        // errDescription: non gestito
        if (log.isTraceEnabled()) log.trace("errDescription: non gestito");
        fascicoloOut.setErrDescription("");
        
        // datiDiAnnullo: OK
        if (fascicolo.getDataAnnullamento() != null) {
        	if (log.isTraceEnabled()) log.trace("datiDiAnnullo: " + fascicolo.getDataAnnullamento());
        	fascicoloOut.setDataDiAnnullo(CmnDateUtil.getCalendar(fascicolo.getDataAnnullamento()));
        } else {
        	if (log.isTraceEnabled()) log.trace("datiDiAnnullo: nullo!");
        }
        
        // praticaAnnullata: OK
        if (log.isTraceEnabled()) log.trace("praticaAnnullata: " + (fascicolo.getDataAnnullamento() != null ? "true" : "false"));
        // Cancelled means a cancellation date is present.
        fascicoloOut.setPraticaAnnullata(fascicolo.getDataAnnullamento() != null);
        
        // annullamentoNote: OK
        if (log.isTraceEnabled()) log.trace("annullamentoNote: " + fascicolo.getMotivoAnnullamento());
        fascicoloOut.setAnnullamentoNote(fascicolo.getMotivoAnnullamento());
        
        // annullamentoUtente: OK
        if (fascicolo.getIdUtenteAnnullamento() != null) {
	        if (log.isTraceEnabled()) log.trace("annullamentoUtente: " + fascicolo.getIdUtenteAnnullamento());
	        // The cancelling user is sent as its numeric id in text form, not as a login like the
	        // inserting user.
	        fascicoloOut.setAnnullamentoUtente(fascicolo.getIdUtenteAnnullamento().toString());
        } else {
        	if (log.isTraceEnabled()) log.trace("annullamentoUtente: nullo!");
        }
        
        //padre: lo aggiungo solo se valorizzato.
        //Ricordarsi il discorso dei proxy!
        if (fascicolo.getFascicoloPadre() != null) {
        	DocDACFascicoli fascPadre = fascicolo.getFascicoloPadre();
	        //verifico se dentro il fascicolo padre c'è un proxy
	        if (CdtUtils.isProxy(fascPadre)) {
	        	try {
					fascPadre = (DocDACFascicoli) getDocBLGFlows().read(session, new DocDACFascicoli(), fascPadre.getPkid());
				} catch (RemoteException e) {
					throw new SagaException(e);
				}
	        	fascicolo.setFascicoloPadre(fascPadre);
	        }
	        if (log.isTraceEnabled()) log.trace("padre: " + fascicolo.getFascicoloPadre().toString());
        	fascicoloOut.setPadre(fascicolo.getFascicoloPadre().getPkid().toString());
        } else {
        	if (log.isTraceEnabled()) log.trace("padre nullo!");
        }
        
        //key: String
        String key = getKeyFascicolo(session, fascicolo);
        if (log.isTraceEnabled()) log.trace("key: " + key);
        fascicoloOut.setKey(key);
        
        //sottoFascicolo: solo se padre non nullo
        if (fascicolo.getFascicoloPadre() != null) {
        	// The subfolder number is taken from progressivo when it is set. Otherwise it is the
        	// text after the last dot of the folder number, so "4.1.12" gives "12". With no dot
        	// the value stays null and only a warning is logged.
        	String sottoFascicoloNum = null;
        	Integer progressivo = fascicolo.getProgressivo();
        	if (progressivo != null) {
        		sottoFascicoloNum = progressivo.toString();;
        	} else {
        		if (fascicolo.getNumero() != null) {
        			int idxDot = fascicolo.getNumero().lastIndexOf(".");
        			if (idxDot >= 0) {
        				sottoFascicoloNum = fascicolo.getNumero().substring(idxDot + 1);
        			} else {
        				log.warn("Il fascicolo " + fascicolo.toString() + " e' un sottofascicolo di " + 
        						 fascicolo.getFascicoloPadre().toString() + " ma il suo numero non contiene il carattere '.'");
        			}
        		}        		
        	}        	
        	if (log.isTraceEnabled()) log.trace("sottoFascicolo: " + sottoFascicoloNum);
        	fascicoloOut.setSottoFascicolo(sottoFascicoloNum);
        }
        
        //isSottofascicolo: boolean
        if (fascicolo.getFascicoloPadre() != null) {
        	if (log.isTraceEnabled()) log.trace("isSottofascicolo: true");
        	fascicoloOut.setIsSottofascicolo(true);
        } else {
        	if (log.isTraceEnabled()) log.trace("isSottofascicolo: false");
        	fascicoloOut.setIsSottofascicolo(false);
        }
        
        //hasSottofascicolo: boolean
        if (fascicolo.getPkid() != null) {
        	if (log.isTraceEnabled()) log.trace("hasSottofascicolo: non gestito");
	        fascicoloOut.setHasSottofascicolo(fascicoloHasSottofascicoli(session, fascicolo));
        } else {
        	if (log.isTraceEnabled()) log.trace("hasSottofascicolo nullo! Perch\u00e8 il fascicolo non ha un pkid!");
        }
              
        //hasDocumenti: boolean
        if (fascicoloOut.getDocumentiFascicolo() != null && fascicoloOut.getDocumentiFascicolo().length > 0) {
	        if (log.isTraceEnabled()) log.trace("hasDocumenti: true");
        	fascicoloOut.setHasDocumenti(true);
        } else {
        	if (log.isTraceEnabled()) log.trace("hasDocumenti: false");
        	fascicoloOut.setHasDocumenti(false);
        }
        
        //hasDocumentiConIter: boolean
        if (fascicoloOut.getDocumentiFascicolo() != null && fascicoloOut.getDocumentiFascicolo().length > 0) {
        	// The iter check runs only on a non-empty array. Otherwise the flag is simply false.
        	boolean isDocumentiConIter = isDocumentiFascicoliConIter(fascicoloOut.getDocumentiFascicolo());
	        if (log.isTraceEnabled()) log.trace("hasDocumentiConIter: " + isDocumentiConIter);
        	fascicoloOut.setHasDocumentiConIter(isDocumentiConIter);
        } else {
        	if (log.isTraceEnabled()) log.trace("hasDocumentiConIter: false");
        	fascicoloOut.setHasDocumentiConIter(false);
        }
        
        //messaggio: non gestito
        if (log.isTraceEnabled()) log.trace("messaggio: non gestito");
        fascicoloOut.setMessaggio("");
        
        //errore
        if (log.isTraceEnabled()) log.trace("errore: non gestito");
        fascicoloOut.setErrore("");
        
        // Eterogeneo: OK
        if (log.isTraceEnabled()) log.trace("Eterogeneo: " + fascicolo.getFlgEterogeneo());
        fascicoloOut.setEterogeneo(fascicolo.getFlgEterogeneo());
                
        // Inserisco la struttura in quella generica
        fascicoloOutWrapped.setFascicoloOut(fascicoloOut);
        // Inserisco anche la lista dei documenti
        fascicoloOutWrapped.setDocumentiFascicoloWrapped(documentiFascicoloWrapped);
        
        // ========== ELABORAZIONI POST FASCICOLO DA SAGA ============
        if (log.isTraceEnabled()) log.trace("INIZIO - Elaborazione [1] per filtrare i campi di output secondo ACL");
        // ACL filtering runs last, after every field and the document list are filled in, so it
        // sees the complete output. It returns the wrapper that is actually sent back, so the
        // filtered result replaces the local one.
        fascicoloOutWrapped = getFascicoloOutFilteredByAcl(session, fascicolo, fascicoloOutWrapped);
        if (log.isTraceEnabled()) log.trace("FINE - Elaborazione [1] per filtrare i campi di output secondo ACL");
        
        return fascicoloOutWrapped;
    }
    
    /**
     * Inserisce l'errore nell'oggetto di output
     */
    private FascicoloOut getFascicoloOutError(String errore) {
    	// The error output has only the error field set. All other fields keep their defaults.
    	FascicoloOut fascicoloOut = new FascicoloOut();
    	fascicoloOut.setErrore(errore);
    	return fascicoloOut;
    }
}
