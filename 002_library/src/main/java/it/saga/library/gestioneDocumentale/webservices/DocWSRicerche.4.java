package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.expressions.query.ExpEntity;
import it.saga.library.expressions.query.ExpQueryContainer;
import it.saga.library.expressions.query.ExpQueryDescriptor;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.MittenteDestinatarioOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RegistroAssegnatoOut;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltri;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDatoUtente;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDocumento;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriFascicolo;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriProtocollo;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Search web service: runs document/protocol/fascicolo searches scoped to one AOO and serialises
 * the results to DOM elements.
 */
public class DocWSRicerche extends DocWS {
	private static final Log log = Log.getLog(DocWSRicerche.class);
	
	
	static Element getMittenteDestinatarioOutXml(Document doc, MittenteDestinatarioOut mittenteDestinatarioOut) {
		if (log.isTraceEnabled()) log.trace("Creo l'elemento MittenteDestinatarioOut");
		Element mittenteDestinatarioOutElement = doc.createElement("MittenteDestinatario");
		// A null input still yields an empty MittenteDestinatario element, so the caller always
		// gets a node to append.
		if (mittenteDestinatarioOut == null) return mittenteDestinatarioOutElement;
		
		// Mittente
		if (log.isTraceEnabled()) log.trace("Valorizzo l'elemento MittenteDestinatarioOut");
		// IdSoggetto is always emitted, and any value of zero or below is written as "0".
		mittenteDestinatarioOutElement.appendChild(CmnXmlUtils.createTextElement("IdSoggetto", 
				mittenteDestinatarioOut.getIdSoggetto() > 0 ? String.valueOf(mittenteDestinatarioOut.getIdSoggetto()) : "0", doc));
		mittenteDestinatarioOutElement.appendChild(CmnXmlUtils.createTextElement("CognomeNome",
				mittenteDestinatarioOut.getCognomeNome(), doc));
		mittenteDestinatarioOutElement.appendChild(CmnXmlUtils.createTextElement("PartitaIVA",
				mittenteDestinatarioOut.getPartitaIVA(), doc));
		mittenteDestinatarioOutElement.appendChild(CmnXmlUtils.createTextElement("ChiaveAlternativa",
				mittenteDestinatarioOut.getChiaveAlternativa(), doc));
		return mittenteDestinatarioOutElement;
	}
	
	private Element getRegistriAssegnatiOutXml(Document doc, RegistroAssegnatoOut[] registriAssegnatiOut){
		Element registriAssegnatiOutElement = doc.createElement("Registri");
		// A null or empty array gives an empty Registri element rather than omitting it.
		if (registriAssegnatiOut == null || registriAssegnatiOut.length <= 0){
			if (log.isTraceEnabled()) log.trace("RegistriAssegnatiOut per il documento: nessuno");
			return registriAssegnatiOutElement;
		}
		if (log.isTraceEnabled()) log.trace("RegistriAssegnati: " + registriAssegnatiOut.length);
		RegistroAssegnatoOut registroAssegnatoOut = null;
		for (int i = 0; i < registriAssegnatiOut.length; i++) {
			registroAssegnatoOut = registriAssegnatiOut[i];
			if (log.isTraceEnabled()) log.trace("Registro #" + i + ": tipo registro: " + (registroAssegnatoOut != null ? registroAssegnatoOut.getTipoRegistro() : null));
			// Null entries are skipped, so the number of Registro children can be smaller than the
			// array length.
			if (registroAssegnatoOut != null){
				registriAssegnatiOutElement.appendChild(getRegistroAssegnatoOutXml(doc, registroAssegnatoOut));
			}
		}		
		return registriAssegnatiOutElement;
	}
	
	private Element getRegistroAssegnatoOutXml(Document doc, RegistroAssegnatoOut registroAssegnatoOut){
		if (log.isTraceEnabled()) log.trace("Creo l'elemento RegistroAssegnatoOut");
		Element registroAssegnatoOutElement = doc.createElement("Registro");
		registroAssegnatoOutElement.appendChild(CmnXmlUtils.createTextElement("TipoRegistro",
				registroAssegnatoOut.getTipoRegistro(), doc));
		// Non-positive year and number are written as empty text rather than "0", which differs
		// from IdSoggetto above.
		registroAssegnatoOutElement.appendChild(CmnXmlUtils.createTextElement("AnnoRegistro",
				registroAssegnatoOut.getAnnoRegistro() > 0 ? String.valueOf(registroAssegnatoOut.getAnnoRegistro()) : "", doc));
		registroAssegnatoOutElement.appendChild(CmnXmlUtils.createTextElement("NumeroRegistro",
				registroAssegnatoOut.getNumeroRegistro() > 0 ? String.valueOf(registroAssegnatoOut.getNumeroRegistro()) : "",  doc));
		registroAssegnatoOutElement.appendChild(CmnXmlUtils.createTextElement("DataRegistro",
				registroAssegnatoOut.getDataRegistro(), doc));
		return registroAssegnatoOutElement;
	}
	
	/**
	 * The AOO is resolved before any filter is read; with no usable AOO the method throws before
	 * any query is built. With neither a protocol nor a document filter, no query runs and an
	 * empty list is returned.
	 */
	private List eseguiQueryRicercaSenzaIntegrazioneDocFlows(AutCFGUserSession session, RicercaFiltri ricercaFiltri, String codiceAOO) throws SagaException, RemoteException {
		if (log.isTraceEnabled()) log.trace("Eseguo la ricerca senza integrazione DocFlows");
		
		List documentiRicerca = new ArrayList();
		ProDACAoo aoo = null;
		
		// Verifico AOO
		if (codiceAOO != null && !"".equals(codiceAOO)) {
			aoo = getProBLG().readAooByCodice(session, codiceAOO);
		} else {			
			aoo = getProBLG().readDefaultAoo(session);
		}	
		if(aoo == null) throw MsgUtils.toSagaException(new Exception("Impossibile procedere AOO non trovata!"));
		if (log.isTraceEnabled()) log.trace("AOO impostata: " + aoo);		
		
		// Controllo i filtri per i Protocollo
		if (ricercaFiltri.getProtocollo() != null){
			if (log.isTraceEnabled()) log.trace("Leggo i filtri per PROTOCOLLI");
			RicercaFiltriProtocollo filtroProtocollo = ricercaFiltri.getProtocollo();
			ExpQueryContainer eqcProtocollo = buildQueryRicerca(session, filtroProtocollo, aoo, false);
			// The query is built for logging only when trace is enabled. Each descriptor is built
			// again later for execution.
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdP = eqcProtocollo.buildQueryDescriptor();
				ExpQuery qP = qdP.buildQuery();
				log.trace("*** QUERY ProDACProtocollo *** ExpQueryDescriptor costruita:\n"  +  qP.toString());
				log.trace("*** PARAM ProDACProtocollo *** ExpQueryDescriptor costruita:\n"  +  qP.getParamsList());
			}
			
			// Controllo i filtri per i Documenti
			if (ricercaFiltri.getDocumento() != null){
				if (log.isTraceEnabled()) log.trace("Leggo i filtri per DOCUMENTI");
				RicercaFiltriDocumento filtroDocumento = ricercaFiltri.getDocumento();
				ExpQueryContainer eqcDocumento = buildQueryRicercaProtocolli(session, filtroDocumento, aoo);
				if (log.isTraceEnabled()) {
					ExpQueryDescriptor qdD = eqcProtocollo.buildQueryDescriptor();
					ExpQuery qD = qdD.buildQuery();
					log.trace("*** QUERY DocDACDocumenti *** ExpQueryDescriptor costruita:\n"  +  qD.toString());
					log.trace("*** PARAM DocDACDocumenti *** ExpQueryDescriptor costruita:\n"  +  qD.getParamsList());
				}
				
				// The document criteria are merged into the protocol query, so the protocol entity
				// stays the root of the combined search.
				if (eqcDocumento != null) eqcProtocollo.addCriteria(eqcDocumento.buildQueryDescriptor());
			}
			
			ExpQueryDescriptor qdCompleto = eqcProtocollo.buildQueryDescriptor();
			ExpQuery query = qdCompleto.buildQuery();
			if (log.isTraceEnabled()) {
				log.trace("*** QUERY COMPLETA *** ExpQueryDescriptor costruita:\n"  +  query.toString());
				log.trace("*** PARAM COMPLETA *** ExpQueryDescriptor costruita:\n"  +  query.getParamsList());
			}
			
			// A null or empty result list adds nothing.
			List results = getProBLG().readCollection(session, query.getHQLText(), query.getParams()).getList();
			if (results != null && results.size() > 0) {
				for (int p = 0; p < results.size(); p++) {
					documentiRicerca.add(getDocumentoRicerca(session, results.get(p)));
				}
			}
		}
		
		// Controllo i filtri solo per i Documenti
		if (ricercaFiltri.getDocumento() != null && ricercaFiltri.getProtocollo() == null) {
			if (log.isTraceEnabled()) log.trace("Costruisco i filtri solo per DOCUMENTI");
			RicercaFiltriDocumento filtro = ricercaFiltri.getDocumento();
			ExpQueryContainer eqcDocumenti = buildQueryRicerca(session, filtro, aoo);
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdD = eqcDocumenti.buildQueryDescriptor();
				ExpQuery qD = qdD.buildQuery();
				log.trace("*** QUERY DocDACDocumenti *** ExpQueryDescriptor costruita:\n"  +  qD.toString());
				log.trace("*** PARAM DocDACDocumenti *** ExpQueryDescriptor costruita:\n"  +  qD.getParamsList());				
			}

			ExpQueryDescriptor qdCompleto = eqcDocumenti.buildQueryDescriptor();
			ExpQuery query = qdCompleto.buildQuery();
			List results = getProBLG().readCollection(session, query.getHQLText(), query.getParams()).getList();
			if (results != null && results.size() > 0) {
				for (int p = 0; p < results.size(); p++) {
					documentiRicerca.add(getDocumentoRicerca(session, results.get(p)));
				}
			}
		}
		
		return documentiRicerca;
	}
	
	/**
	 * Unlike the non-DocFlows search, the document filter is always the root query, and protocol,
	 * fascicolo and user-data filters are added to it as extra criteria. The document filter
	 * itself is passed on without a null check.
	 */
	private List eseguiQueryRicercaConIntegrazioneDocFlows(AutCFGUserSession session, RicercaFiltri ricercaFiltri, String codiceAOO) throws SagaException, RemoteException {
		if (log.isTraceEnabled()) log.trace("Eseguo la ricerca con integrazione DocFlows");
		List documentiRicerca = new ArrayList();
		ProDACAoo aoo = null;
		
		// Verifico AOO
		if (codiceAOO != null && !"".equals(codiceAOO)) {
			aoo = getProBLG().readAooByCodice(session, codiceAOO);
		} else {			
			aoo = getProBLG().readDefaultAoo(session);
		}	
		if(aoo == null) throw MsgUtils.toSagaException(new Exception("Impossibile procedere AOO non trovata!"));
		if (log.isTraceEnabled()) log.trace("AOO impostata: " + aoo);
		
		//Verifico Documento
		if (log.isTraceEnabled()) log.trace("Leggo i filtri per DOCUMENTO");
		RicercaFiltriDocumento filtroDocumento = ricercaFiltri.getDocumento();
		ExpQueryContainer eqcDocumento = buildQueryRicerca(session, filtroDocumento, aoo);
		if (log.isTraceEnabled()) {
			ExpQueryDescriptor qdD = eqcDocumento.buildQueryDescriptor();
			ExpQuery qD = qdD.buildQuery();
			log.trace("*** QUERY DocDACDocumenti*** ExpQueryDescriptor costruita:\n"  +  qD.toString());
			log.trace("*** PARAM DocDACDocumenti*** ExpQueryDescriptor costruita:\n"  +  qD.getParamsList());
		}
		
		//Verifico Protocollo
		RicercaFiltriProtocollo filtroProtocollo = ricercaFiltri.getProtocollo();
		if(filtroProtocollo != null){
			if (log.isTraceEnabled()) log.trace("Ho trovato i filtri di ricerca del ProDACProtocollo.");
			ExpQueryContainer eqcProtocollo = buildQueryRicerca(session, filtroProtocollo, aoo, true);
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdP = eqcProtocollo.buildQueryDescriptor();
				ExpQuery qP = qdP.buildQuery();
				log.trace("*** QUERY ProDACProtocollo *** ExpQueryDescriptor costruita:\n"  +  qP.toString());
				log.trace("*** PARAM ProDACProtocollo *** ExpQueryDescriptor costruita:\n"  +  qP.getParamsList());
			}
			// Protocol criteria are added to the document query before the fascicolo and user-data
			// criteria.
			if (eqcProtocollo != null) eqcDocumento.addCriteria(eqcProtocollo.buildQueryDescriptor());
		}
		
		//Verifico Fascicolo
		RicercaFiltriFascicolo filtroFascicolo = ricercaFiltri.getFascicolo();
		if(filtroFascicolo != null){
			if (log.isTraceEnabled()) log.trace("Ho trovato i filtri di ricerca del FASCICOLO.");
			ExpQueryContainer eqcFascicolo = buildQueryRicerca(session, filtroFascicolo, aoo, eqcDocumento, true);
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdF = eqcFascicolo.buildQueryDescriptor();
				ExpQuery qF = qdF.buildQuery();
				log.trace("*** QUERY FASCICOLO *** ExpQueryDescriptor costruita:\n"  +  qF.toString());
				log.trace("*** PARAM FASCICOLO *** ExpQueryDescriptor costruita:\n"  +  qF.getParamsList());
			}
			if (eqcFascicolo != null) eqcDocumento.addCriteria(eqcFascicolo.buildQueryDescriptor());
		}
		
		// Verifico Dati Utente [(METADATI)]
		RicercaFiltriDatoUtente[] filtroDatoUtente = ricercaFiltri.getDatiUtente();
		if(filtroDatoUtente != null){
			if (log.isTraceEnabled()) log.trace("Ho trovato i filtri di ricerca dei DATI UTENTE (METADATI).");
			// Only a null array is skipped here; an empty array is still passed to the builder,
			// and the document filter goes with it.
			ExpQueryContainer eqcMetadati = buildQueryRicerca(session, filtroDatoUtente , filtroDocumento);
			if (log.isTraceEnabled()) {
				ExpQueryDescriptor qdMetadati = eqcMetadati.buildQueryDescriptor();
				ExpQuery qF = qdMetadati.buildQuery();
				log.trace("*** QUERY DATI UTENTE *** ExpQueryDescriptor costruita:\n"  +  qF.toString());
				log.trace("*** PARAM DATI UTENTE *** ExpQueryDescriptor costruita:\n"  +  qF.getParamsList());
			}
			if (eqcMetadati != null) eqcDocumento.addCriteria(eqcMetadati.buildQueryDescriptor());
		}
		
		ExpQueryDescriptor qdCompleto = eqcDocumento.buildQueryDescriptor();
		ExpQuery query = qdCompleto.buildQuery();
		if (log.isTraceEnabled()) {
			log.trace("*** QUERY COMPLETA *** ExpQueryDescriptor costruita:\n"  +  query.toString());
			log.trace("*** PARAM COMPLETA *** ExpQueryDescriptor costruita:\n"  +  query.getParamsList());
		}

		List results = getProBLG().readCollection(session, query.getHQLText(), query.getParams()).getList();
		if (results != null && results.size() > 0) {
			for (int p = 0; p < results.size(); p++) {
				// La query può restituire array di object, in quel caso serve un altro metodo per riempire l'oggetto di ritorno
				if(results.get(p) instanceof Object[]){
					documentiRicerca.add(getDocumentoRicercaArray(session, (Object[]) results.get(p)));
				} else {
					documentiRicerca.add(getDocumentoRicerca(session, results.get(p)));
				}
			}
		}
		
		return documentiRicerca;
	}

	private ExpQueryContainer buildQueryRicerca(AutCFGUserSession session, RicercaFiltriFascicolo filtroFascicolo, ProDACAoo aoo, ExpQueryContainer eqcDocumento, boolean isDocFlows) throws SagaException, RemoteException{
		List listaCriteriFiltroFascicolo = new ArrayList();
		ExpQueryDescriptor qd = new ExpQueryDescriptor("Fascicoli").addEntity(new ExpEntity(DocDACDocumenti.class, "doc"));		
		ExpQueryContainer eqc = new ExpQueryContainer(qd);
		
		//1. Verifica fascicolato o nonFascicolato!
		String nonFascicolato = filtroFascicolo.getNonFascicolato();
		// "N" and "S" are matched case-insensitively. Any other value, including null, adds no
		// fascicolo criterion at all, so eqc gets an empty criteria array.
		if("N".equalsIgnoreCase(nonFascicolato)){
			ExpQueryDescriptor relQuery = new ExpQueryDescriptor("Relazioni documenti - NonFascicolati: " + nonFascicolato).addEntity(DocDACDocumenti.class , "doc").addCriteria(
					"exists (select r.pkid from DocDACRelazioni r where {doc}.pkid=r.elemento and r.tipo in (?, ?))",
					new Object[]{DocDACRelazioni.TIPO_CONTENIMENTO, DocDACRelazioni.TIPO_LINK}
			);
			
			if (relQuery != null) listaCriteriFiltroFascicolo.add(relQuery);
			
			// Verifica il fascicolo solo se il documento è sicuramente fascicolato!
			String anno = filtroFascicolo.getAnno();
			String numero = filtroFascicolo.getNumero();
			// The fascicolo lookup runs only when both anno and numero are non-empty. A year
			// without a number, or the reverse, is ignored rather than rejected.
			if (anno != null && !"".equalsIgnoreCase(anno) && numero != null && !"".equalsIgnoreCase(numero)){				
				DocDACFascicoli fascicolo = getDocBLGFlows().getFascicoloAnnoNumeroByWS(session, aoo, null, anno, numero);				
				// If no fascicolo matches the year and number, no criterion is added. The search
				// then returns every filed document instead of none.
				if (fascicolo != null){
					ExpQueryDescriptor annoNumerofascQuery = new ExpQueryDescriptor("Anno fascicolo: " + anno + " Numero fascicolo: " + numero).addEntity(DocDACDocumenti.class , "doc").addCriteria("{doc}.fascicolo=?", fascicolo.getPkid());				
					if (annoNumerofascQuery != null) listaCriteriFiltroFascicolo.add(annoNumerofascQuery);
				}				
			}						
		} else if ("S".equalsIgnoreCase(nonFascicolato)){
			// "S" keeps only documents with no containment or link relation, which is the mirror
			// of the exists clause used for "N".
			ExpQueryDescriptor nonFascQuery = new ExpQueryDescriptor("Relazioni documenti - NonFascicolati: " + nonFascicolato).addEntity(DocDACDocumenti.class , "doc").addCriteria(
					"not exists (select r.pkid from DocDACRelazioni r where {doc}.pkid=r.elemento and r.tipo in (?, ?))",
					new Object[]{DocDACRelazioni.TIPO_CONTENIMENTO, DocDACRelazioni.TIPO_LINK}
			);
			if (nonFascQuery != null) listaCriteriFiltroFascicolo.add(nonFascQuery);
		}
				
		// Every collected descriptor is added in one call. The list holds at most two entries: the
		// relation clause and, for "N", the fascicolo pkid match.
		eqc.addCriteria((ExpQueryDescriptor[])listaCriteriFiltroFascicolo.toArray(new ExpQueryDescriptor[listaCriteriFiltroFascicolo.size()]));		
		return eqc;
	}
	
}
