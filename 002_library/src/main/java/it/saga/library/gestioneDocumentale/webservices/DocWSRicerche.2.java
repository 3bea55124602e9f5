package it.saga.library.gestioneDocumentale.webservices;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriDocumento;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.RicercaFiltriProtocollo;
import it.saga.library.logging.Log;
import org.w3c.dom.Element;

/**
 * Search-filter parsing for the web service: each parser reports whether the caller supplied at
 * least one search parameter, returning null when none was given.
 */
public class DocWSRicerche extends DocWS
{

	//Log
	private static final Log log = Log.getLog(DocWSRicerche.class);

	/**
	 * Effettua il parsing dei parametri relativi al filtro <em>PROTOCOLLI</em>.
	 * 
	 *
	 *  @param filtriRicerca : oggetto di tipo <em>Element</em>
	 *  
	 *  @return i filtri letti, oppure null se nessun parametro di ricerca e' valorizzato; 
     *
     */	
	private RicercaFiltriProtocollo parseRicercaFiltriProtocollo(Element filtriRicerca){
		// Set as soon as any tag has non-empty text; it only decides the return value, since every
		// field is copied into the result whether or not it is empty.
		boolean isValueFound = false; 
		// Unlike the document parser, values are stored as read, so an empty tag stays an empty
		// string rather than becoming null.
		RicercaFiltriProtocollo filtriProtocollo = new RicercaFiltriProtocollo();
		// annoProt
		String anno = CmnXmlUtils.getTextElementValue(filtriRicerca, "Anno");
		if (log.isTraceEnabled())
			log.trace("TAG <Anno>: " + anno);			
		// A value counts as present only if it is non-null and not the empty string;
		// whitespace-only text still counts. The same test is repeated for every tag below.
		if ((anno != null) && (!"".equalsIgnoreCase(anno)))
			isValueFound = true;
		filtriProtocollo.setAnno(anno);
		// numeroProt
		String numero = CmnXmlUtils.getTextElementValue(filtriRicerca, "Numero");
		if (log.isTraceEnabled())
			log.trace("TAG <Numero>: " + numero);			
		if ((numero != null) && (!"".equalsIgnoreCase(numero)))
			isValueFound = true;
		filtriProtocollo.setNumero(numero);
		// aooProt
		String aoo = CmnXmlUtils.getTextElementValue(filtriRicerca, "Aoo");
		if (log.isTraceEnabled())
			log.trace("TAG <Aoo>: " + aoo);			
		if ((aoo != null) && (!"".equalsIgnoreCase(aoo)))
			isValueFound = true;
		filtriProtocollo.setAOO(aoo);
		// dataProt
		String data = CmnXmlUtils.getTextElementValue(filtriRicerca, "Data");
		if (log.isTraceEnabled())
			log.trace("TAG <Data>: " + data);			
		if ((data != null) && (!"".equalsIgnoreCase(data)))
			isValueFound = true;
		filtriProtocollo.setData(data);  
		// classifica
		String classifica = CmnXmlUtils.getTextElementValue(filtriRicerca, "Classifica");
		if (log.isTraceEnabled())
			log.trace("TAG <Classifica>: " + classifica);			
		if ((classifica != null) && (!"".equalsIgnoreCase(classifica)))
			isValueFound = true;
		filtriProtocollo.setClassifica(classifica);
		// ruoloInserimento
		String ruoloInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca, "RuoloInserimento");
		if (log.isTraceEnabled())
			log.trace("TAG <RuoloInserimento>: " + ruoloInserimento);			
		if ((ruoloInserimento != null) && (!"".equalsIgnoreCase(ruoloInserimento)))
			isValueFound = true;
		filtriProtocollo.setRuoloInserimento(ruoloInserimento);
		// dataAnnullamento
		String dataAnnullamento = CmnXmlUtils.getTextElementValue(filtriRicerca, "DataAnnullamento");
		if (log.isTraceEnabled())
			log.trace("TAG <DataAnnullamento>: " + dataAnnullamento);			
		if ((dataAnnullamento != null) && (!"".equalsIgnoreCase(dataAnnullamento)))
			isValueFound = true;
		filtriProtocollo.setDataAnnullamento(dataAnnullamento);
		// registroEmergenzaUfficio
		String registroEmergenzaUfficio = CmnXmlUtils.getTextElementValue(filtriRicerca, "RegistroEmergenzaUfficio");
		if (log.isTraceEnabled())
			log.trace("TAG <RegistroEmergenzaUfficio>: " + registroEmergenzaUfficio);			
		if ((registroEmergenzaUfficio != null) && (!"".equalsIgnoreCase(registroEmergenzaUfficio)))
			isValueFound = true;
		// The RegistroEmergenzaUfficio value is passed to setRegistroEmergenzaData, and
		// setRegistroEmergenzaData is called again a few lines below with RegistroEmergenzaData,
		// so the later call determines what the object finally holds for that field.
		filtriProtocollo.setRegistroEmergenzaData(registroEmergenzaUfficio);
		// registroEmergenzaNumero
		String registroEmergenzaNumero = CmnXmlUtils.getTextElementValue(filtriRicerca, "RegistroEmergenzaNumero");
		if (log.isTraceEnabled())
			log.trace("TAG <RegistroEmergenzaNumero>: " + registroEmergenzaNumero);			
		if ((registroEmergenzaNumero != null) && (!"".equalsIgnoreCase(registroEmergenzaNumero)))
			isValueFound = true;
		filtriProtocollo.setRegistroEmergenzaNumero(registroEmergenzaNumero);
		// registroEmergenzaData
		String registroEmergenzaData = CmnXmlUtils.getTextElementValue(filtriRicerca, "RegistroEmergenzaData");
		if (log.isTraceEnabled())
			log.trace("TAG <RegistroEmergenzaData>: " + registroEmergenzaData);			
		if ((registroEmergenzaData != null) && (!"".equalsIgnoreCase(registroEmergenzaData)))
			isValueFound = true;
		filtriProtocollo.setRegistroEmergenzaData(registroEmergenzaData);
		// annoCopia
		String annoCopia = CmnXmlUtils.getTextElementValue(filtriRicerca, "AnnoCopia");
		if (log.isTraceEnabled())
			log.trace("TAG <AnnoCopia>: " + annoCopia);			
		if ((annoCopia != null) && (!"".equalsIgnoreCase(annoCopia)))
			isValueFound = true;
		filtriProtocollo.setAnnoCopia(annoCopia);
		// numeroCopia
		String numeroCopia = CmnXmlUtils.getTextElementValue(filtriRicerca, "NumeroCopia");
		if (log.isTraceEnabled())
			log.trace("TAG <NumeroCopia>: " + numeroCopia);			
		if ((numeroCopia != null) && (!"".equalsIgnoreCase(numeroCopia)))
			isValueFound = true;
		filtriProtocollo.setNumeroCopia(numeroCopia);
		// utenteInserimento
		String utenteInserimento = CmnXmlUtils.getTextElementValue(filtriRicerca, "UtenteInserimento");
		// The trace label uses lowercase utenteInserimento while the tag read is
		// UtenteInserimento; only the log text differs.
		if (log.isTraceEnabled())
			log.trace("TAG <utenteInserimento>: " + utenteInserimento);			
		if ((utenteInserimento != null) && (!"".equalsIgnoreCase(utenteInserimento)))
			isValueFound = true;
		filtriProtocollo.setUtenteInserimento(utenteInserimento);
		// daDataProt
		String daDataProt = CmnXmlUtils.getTextElementValue(filtriRicerca, "DaDataProt");
		if (log.isTraceEnabled())
			log.trace("TAG <DaDataProt>: " + daDataProt);			
		if ((daDataProt != null) && (!"".equalsIgnoreCase(daDataProt)))
			isValueFound = true;
		filtriProtocollo.setDaDataProt(daDataProt);
		// aDataProt
		String aDataProt = CmnXmlUtils.getTextElementValue(filtriRicerca, "ADataProt");
		if (log.isTraceEnabled())
			log.trace("TAG <ADataProt>: " + aDataProt);			
		if ((aDataProt != null) && (!"".equalsIgnoreCase(aDataProt)))
			isValueFound = true;
		filtriProtocollo.setADataProt(aDataProt);
		// With no tag populated the partly filled object is thrown away and null is returned, so
		// callers must treat null as "no protocol filter given", not as a failure.
		if (log.isTraceEnabled())
			log.trace("Valore di isValueFound PROTOCOLLO (se ho trovato almeno un parametro di ricerca): " + isValueFound);
		if (isValueFound)
			return filtriProtocollo;
		else return null;
	}   

	/**
	 * Effettua il parsing dei parametri relativi al filtro <em>DOCUMENTO</em>.
	 * I valori vuoti vengono impostati a null.
	 * 
	 * @param filtriDocumento :	l'oggetto <em>RicercaFiltriDocumento</em> con i parametri presenti in input.
	 *
	 * @return
	filtriDocumento :		lo stesso oggetto, oppure null se nessun parametro di ricerca e' valorizzato.
	 */	
	private RicercaFiltriDocumento parseRicercaFiltriDocumento(RicercaFiltriDocumento filtriDocumento){
		// The incoming object is modified in place and returned itself, not a copy; the caller's
		// instance ends up with empty strings replaced by null even when the method returns null.
		boolean isValueFound = false; 

		// id
		String id = filtriDocumento.getId();        
		if (log.isTraceEnabled())
			log.trace("TAG <Id>: " + id);			
		// The presence test runs on the raw getter value before getFiltered rewrites the field, so
		// the order of read, check and set within each block must be kept.
		if ((id != null) && (!"".equalsIgnoreCase(id)))
			isValueFound = true;
		filtriDocumento.setId(getFiltered(id));
		// data
		String data = filtriDocumento.getData();
		if (log.isTraceEnabled())
			log.trace("TAG <Data>: " + data);			
		if ((data != null) && (!"".equalsIgnoreCase(data)))
			isValueFound = true;
		filtriDocumento.setData(getFiltered(data));
		// tipo
		String tipo = filtriDocumento.getTipo();
		if (log.isTraceEnabled())
			log.trace("TAG <Tipo>: " + tipo);			
		if ((tipo != null) && (!"".equalsIgnoreCase(tipo)))
			isValueFound = true;
		filtriDocumento.setTipo(getFiltered(tipo));
		// classifica
		String classifica = filtriDocumento.getClassifica();
		if (log.isTraceEnabled())
			log.trace("TAG <Classifica>: " + classifica);			
		if ((classifica != null) && (!"".equalsIgnoreCase(classifica)))
			isValueFound = true;
		filtriDocumento.setClassifica(getFiltered(classifica));
		// mittenteInterno
		String mittenteInterno = filtriDocumento.getMittenteInterno();
		if (log.isTraceEnabled())
			log.trace("TAG <MittenteInterno>: " + mittenteInterno);			
		if ((mittenteInterno != null) && (!"".equalsIgnoreCase(mittenteInterno)))
			isValueFound = true;
		filtriDocumento.setMittenteInterno(getFiltered(mittenteInterno));
		// oggetto
		String oggetto = filtriDocumento.getOggetto();
		if (log.isTraceEnabled())
			log.trace("TAG <Oggetto>: " + oggetto);			
		if ((oggetto != null) && (!"".equalsIgnoreCase(oggetto)))
			isValueFound = true;
		filtriDocumento.setOggetto(getFiltered(oggetto));
		// tipoRicercaOggetto
		String tipoRicercaOggetto = filtriDocumento.getTipoRicercaOggetto();
		if (log.isTraceEnabled())
			log.trace("TAG <TipoRicercaOggetto>: " + tipoRicercaOggetto);			
		if ((tipoRicercaOggetto != null) && (!"".equalsIgnoreCase(tipoRicercaOggetto)))
			isValueFound = true;
		filtriDocumento.setTipoRicercaOggetto(getFiltered(tipoRicercaOggetto));
		// origine
		String origine = filtriDocumento.getOrigine();
		if (log.isTraceEnabled())
			log.trace("TAG <Origine>: " + origine);			
		if ((origine != null) && (!"".equalsIgnoreCase(origine)))
			isValueFound = true;
		filtriDocumento.setOrigine(getFiltered(origine));
		// carico
		String carico = filtriDocumento.getCarico();
		if (log.isTraceEnabled())
			log.trace("TAG <Carico>: " + carico);			
		if ((carico != null) && (!"".equalsIgnoreCase(carico)))
			isValueFound = true;
		filtriDocumento.setCarico(getFiltered(carico));
		// assegnazione interna
		String assegnazioneInterna = filtriDocumento.getAssegnazioneInterna();
		if (log.isTraceEnabled())
			log.trace("TAG <AssegnazioneInterna>: " + assegnazioneInterna);			
		if ((assegnazioneInterna != null) && (!"".equalsIgnoreCase(assegnazioneInterna)))
			isValueFound = true;
		filtriDocumento.setAssegnazioneInterna(getFiltered(assegnazioneInterna));
		// destinatario Interno
		String destinatarioInterno = filtriDocumento.getDestinatarioInterno();
		// The whole destinatario block is skipped when the value is null, so
		// DestinatarioInternoTipo is left untouched in that case; an empty string still enters and
		// sets a type, though it does not count as a search value.
		if (destinatarioInterno != null){
			if (log.isTraceEnabled())
				log.trace("TAG <DestinatarioInterno>: " + destinatarioInterno);			
			if ((destinatarioInterno != null) && (!"".equalsIgnoreCase(destinatarioInterno)))
				isValueFound = true;
			filtriDocumento.setDestinatarioInterno(getFiltered(destinatarioInterno));
			// tipo del destinatario: 2 per utente/gruppo/ruolo, 1 altrimenti
			String type = filtriDocumento.getTipo();
			if (log.isTraceEnabled())
				log.trace("tipo : " + type);
			// The type is read back from getTipo after setTipo has already stored the filtered
			// value, so an empty Tipo is now null here and falls into the default. Any value other
			// than utente, gruppo or ruolo, compared case-insensitively, gives 1; those three give
			// 2. For example "Ruolo" gives 2 and null gives 1.
			if ((!"utente".equalsIgnoreCase(type)) &&
					(!"gruppo".equalsIgnoreCase(type)) &&
					(!"ruolo".equalsIgnoreCase(type))){
				filtriDocumento.setDestinatarioInternoTipo(1);
			} else {filtriDocumento.setDestinatarioInternoTipo(2);}
		}
		// partecipati
		String partecipati = filtriDocumento.getPartecipati();
		if (log.isTraceEnabled())
			log.trace("TAG <Partecipati>: " + partecipati);			
		if ((partecipati != null) && (!"".equalsIgnoreCase(partecipati)))
			isValueFound = true;
		filtriDocumento.setPartecipati(getFiltered(partecipati));
		// utenteInserimento
		String utenteInserimento = filtriDocumento.getUtenteInserimento();
		if (log.isTraceEnabled())
			log.trace("TAG <utenteInserimento>: " + utenteInserimento);			
		if ((utenteInserimento != null) && (!"".equalsIgnoreCase(utenteInserimento)))
			isValueFound = true;
		filtriDocumento.setUtenteInserimento(getFiltered(utenteInserimento));
		//  ruoloInserimento
		String ruoloInserimento = filtriDocumento.getRuoloInserimento();
		if (log.isTraceEnabled())
			log.trace("TAG <RuoloInserimento>: " + ruoloInserimento);			
		if ((ruoloInserimento != null) && (!"".equalsIgnoreCase(ruoloInserimento)))
			isValueFound = true;
		filtriDocumento.setRuoloInserimento(getFiltered(ruoloInserimento));
		// dataInserimento
		String dataInserimento = filtriDocumento.getDataInserimento();
		if (log.isTraceEnabled())
			log.trace("TAG <DataInserimento>: " + dataInserimento);			
		if ((dataInserimento != null) && (!"".equalsIgnoreCase(dataInserimento)))
			isValueFound = true;
		filtriDocumento.setDataInserimento(getFiltered(dataInserimento));
		// dataEvidenza
		String dataEvidenza = filtriDocumento.getDataEvidenza();
		if (log.isTraceEnabled())
			log.trace("TAG <DataEvidenza>: " + dataEvidenza);			
		if ((dataEvidenza != null) && (!"".equalsIgnoreCase(dataEvidenza)))
			isValueFound = true;
		filtriDocumento.setDataEvidenza(getFiltered(dataEvidenza));
		// dataScarto
		String dataScarto = filtriDocumento.getDataScarto();
		if (log.isTraceEnabled())
			log.trace("TAG <DataScarto>: " + dataScarto);			
		if ((dataScarto != null) && (!"".equalsIgnoreCase(dataScarto)))
			isValueFound = true;
		filtriDocumento.setDataScarto(getFiltered(dataScarto));
		// dataSorteggio
		String dataSorteggio = filtriDocumento.getDataSorteggio();
		if (log.isTraceEnabled())
			log.trace("TAG <DataSorteggio>: " + dataSorteggio);			
		if ((dataSorteggio != null) && (!"".equalsIgnoreCase(dataSorteggio)))
			isValueFound = true;
		filtriDocumento.setDataSorteggio(getFiltered(dataSorteggio));
		// dataInvio
		String dataInvio = filtriDocumento.getDataInvio();
		if (log.isTraceEnabled())
			log.trace("TAG <DataInvio>: " + dataInvio);			
		if ((dataInvio != null) && (!"".equalsIgnoreCase(dataInvio)))
			isValueFound = true;
		filtriDocumento.setDataInvio(getFiltered(dataInvio));
		// barcode
		String barcode = filtriDocumento.getBarcode();
		if (log.isTraceEnabled())
			log.trace("TAG <Barcode>: " + barcode);			
		if ((barcode != null) && (!"".equalsIgnoreCase(barcode)))
			isValueFound = true;
		filtriDocumento.setBarcode(getFiltered(barcode));
		// responsabile
		String responsabile = filtriDocumento.getResponsabile();
		if (log.isTraceEnabled())
			log.trace("TAG <Responsabile>: " + responsabile);			
		if ((responsabile != null) && (!"".equalsIgnoreCase(responsabile)))
			isValueFound = true;
		filtriDocumento.setResponsabile(getFiltered(responsabile));
		// ruoloResponsabile
		String ruoloResponsabile = filtriDocumento.getRuoloResponsabile();
		if (log.isTraceEnabled())
			log.trace("TAG <RuoloResponsabile>: " + ruoloResponsabile);			
		if ((ruoloResponsabile != null) && (!"".equalsIgnoreCase(ruoloResponsabile)))
			isValueFound = true;
		filtriDocumento.setRuoloResponsabile(getFiltered(ruoloResponsabile));
		// mittenteDestinatario
		String mittenteDestinatario = filtriDocumento.getMittenteDestinatario();
		if (log.isTraceEnabled())
			log.trace("TAG <MittenteDestinatario>: " + mittenteDestinatario);			
		if ((mittenteDestinatario != null) && (!"".equalsIgnoreCase(mittenteDestinatario)))
			isValueFound = true;
		filtriDocumento.setMittenteDestinatario(getFiltered(mittenteDestinatario));
		if (log.isTraceEnabled())
			log.trace("Valore di isValueFound DOCUMENTO (se ho trovato almeno un parametro di ricerca): " + isValueFound);
		// Returns null when every field was null or empty; the object has still been normalised by
		// then.
		if (isValueFound)
			return filtriDocumento;
		else return null;        
	}   

	/**
	 * Maps both null and the empty string to null, so downstream code only has to test for null.
	 * Unlike the presence checks above it uses equals, but for the empty string the result is the
	 * same.
	 */
	private String getFiltered(String field){
		if ((field != null) && (!"".equals(field))) 
			return field;
		else return null;
	}

}
