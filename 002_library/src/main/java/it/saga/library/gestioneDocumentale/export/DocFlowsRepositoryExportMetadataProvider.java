/*
 * Builds the metadata sent with a repository document when it is exported, starting from the
 * document-flow elements linked to that repository document. The public entry point queries the
 * linked elements with their link-detail rows, wraps each pair in DocumentoCollegato and picks one
 * as the main element. When electronic-invoice document types are configured, matching invoice
 * elements are moved to the front before that pick. Private helpers then fill in attributes such
 * as classification, dossier, register numbering, assignee, senders or recipients, AOO and the
 * incoming email's message id. Several helpers re-read lazy proxy entities and write the loaded
 * objects back onto the entity graph.
 */
package it.saga.library.gestioneDocumentale.export;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.dao.CmnDataAccessProvider;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgDACEmailMessages;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.export.RepBLGExportDriverMetadataProviderInterface;
import it.saga.library.repository.export.RepExportDocumentMetadata;
import it.saga.library.repository.export.misc.RepExportDocumentExtractMetadataParams;
import it.saga.library.repository.export.misc.RepExportDocumentExtractMetadataResult;
import it.saga.pubblici.alboPretorio.AlbDACAffissioni;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACDettagli;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.finanziaria.fatturaElettronica.FelService;
import it.saga.pubblici.finanziaria.fatturaElettronica.export.FelRepositoryExportMetadataBuilderParams;
import it.saga.pubblici.finanziaria.fatturaElettronica.export.FelRepositoryExportMetadataHelper;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Classe che contiene il metodo per l'estrazione dei metadati dei documenti al fine
 * dell'esportazione degli stessi nel repository documentale.
 * 
 */
public class DocFlowsRepositoryExportMetadataProvider
implements RepBLGExportDriverMetadataProviderInterface
{
	private static final Log log = Log.getLog(DocFlowsRepositoryExportMetadataProvider.class);
	
	
	/**
	 * Returns a result wrapping null metadata when no linked element is found. Otherwise metadata
	 * comes from the first element of the possibly reordered list, enriched with the DAC, related
	 * documents and invoice metadata as the params and configuration require.
	 */
	public RepExportDocumentExtractMetadataResult exportDocumentExtractMetadata(AutCFGUserSession session, RepExportDocumentExtractMetadataParams params) throws it.saga.library.messages.SagaException
	{
		RepDACDocument doc = params.getDocument();
		// Wraps the DAO from params, so these queries run on the caller's data access rather than
		// on a new one.
		CmnDataAccessProvider dao = new CmnDataAccessProvider(params.getDAO());
		
		/**
		 * Qui cerco tutti i dettagli raggruppati, cioè i collegati al documento repository e
		 * che hanno masterId (per questo usiamo il join)
		 */
		if(log.isTraceEnabled()) log.trace("ricerca documento id="+ doc.getPkid() +" nel documentale");
		// Each row pairs an element with the detail that links the repository document to the
		// element's master group. The fetch joins load document type, classification and dossier
		// (with its classification) in the same query, so buildMetadata can read them without
		// further lazy loads.
		List qResult = dao.readCollection(
							"select d, dd from DocDACDocumenti d join fetch d.tipoDocumento " +
                                      "                left join fetch d.titolario  " +
                                      "                left join fetch d.fascicolo  " +
                                      "                left join fetch d.fascicolo.titolario, " +
							"     DocDACCollegatiDetails dd " +
						    " where d.masterId=dd.docCollegati.pkid and dd.repDocument=?", 
												   new Object[]{doc.getPkid()})
							   .getList();
		
		// transformo elemento documentale e rispettivo dettaglio in un unico oggetto
		List<DocumentoCollegato> result = new ArrayList<DocumentoCollegato>();
		for(Object row: qResult)
		{
			// With two entities in the select clause, each row is an Object[] holding the element
			// at index 0 and the detail at index 1.
			Object[] items = (Object[])row;
			DocDACDocumenti d = (DocDACDocumenti)items[0];
			DocDACCollegatiDetails dd = (DocDACCollegatiDetails)items[1];
			result.add(new DocumentoCollegato(d, dd));
		}
		
		// Stays null if the query returns no rows, and that null is what gets wrapped in the
		// returned result.
		RepExportDocumentMetadata metadata = null;
		if(result.size()>0)
		{
			// Several matches are only logged; the code below still uses just one element, the
			// first after any reordering.
			if(result.size()>1)
				log.warn("ho trovato " + result.size() + " elementi documentali associati al documento '"+ doc.getDocumentName() +"' [id="+ doc.getPkid() +"] "+ doc.getDocumentDescription());
			
			/*
			 * Qualora sia attiva la configurazione della lista dei l'id tipi documentali relativi alle fatture elettroniche,
			 * ordino gli elementi in modo da mettere i documenti relativi alla fattura elettronica per primi
			 */
			boolean fatturaElettronica = false;
			DocFlowsConfig docConfig = new DocFlowsConfig(session);
			List<Long> tipiDocFel = docConfig.getCosMetadataTipiDocumentiFel();
			// Reordering happens only when the configured list of invoice type ids is non-empty;
			// otherwise the query order decides which element comes first.
			if(tipiDocFel != null && !tipiDocFel.isEmpty()) {
				/*
				 * Se ho impostato la configurazione relativa alla lista dei tipi documentali FEL,
				 * allora ordino la lista
				 */
				if(log.isDebugEnabled()) log.debug("Lista id tipi documento conservazione fattura elettronica: " + tipiDocFel);
				
				List<DocumentoCollegato> elementiDocumentali = new ArrayList<DocumentoCollegato>();
				for(DocumentoCollegato documentoCollegato : result) {
					DocDACDocumenti docTmp = documentoCollegato.getElementoDocumentale();
					
					if(log.isDebugEnabled()) log.debug("elemento documentale id=" + docTmp.getPkid());
					// Elements without a document type are skipped here but are not lost: the loop
					// after the sort appends every element not yet collected.
					if(docTmp.getTipoDocumento() == null) continue;
					Long idTipoDocumento = docTmp.getTipoDocumento().getPkid();
					if(log.isDebugEnabled()) log.debug("tipo documento id=" + docTmp.getTipoDocumento().getPkid());
					// An element is treated as invoice-related only if its type id is in the
					// configured list and the helper also recognises the repository document
					// itself as an electronic invoice. A single match is enough to set the flag.
					if(tipiDocFel.contains(idTipoDocumento)) {
						FelRepositoryExportMetadataHelper felHelper = new FelRepositoryExportMetadataHelper(session, params.getDAO());
						if(felHelper.isFatturaElettronicaDocument(doc)) {
							if(log.isDebugEnabled()) log.debug("Riconosciuto documento relativo alla fattura elettronica");
							elementiDocumentali.add(documentoCollegato);
							fatturaElettronica = true;
						}
					}
				}
				
				// Sorts the invoice elements by the position of their type in the configuration.
				// For example, with configured ids [30, 10], an element of type 30 comes before
				// one of type 10.
				elementiDocumentali = orderElementiDocumentaliByTipoDoc(elementiDocumentali, tipiDocFel);
				// DocumentoCollegato does not override equals, so contains compares references.
				// That works because both lists hold the same instances. The remaining elements
				// keep their query order behind the invoice ones.
				for(DocumentoCollegato documentoCollegato : result) {
					if(!elementiDocumentali.contains(documentoCollegato)) {
						elementiDocumentali.add(documentoCollegato);
						if(log.isDebugEnabled()) log.debug("aggiunto elemento documentale id=" + documentoCollegato.getElementoDocumentale().getPkid());
					}
				}
				
				// Aggiorno la lista dei collegati
				result = elementiDocumentali;
			}
			
			/*
			 * ora per recuperare l'elemento documentale collegato principale basta recuperare il primo della lista
			 */
			DocumentoCollegato documentoCollegato = result.get(0);
			// The main element is always index 0, and its detail is used below to exclude that
			// same link from the related documents.
			DocDACDocumenti d = documentoCollegato.getElementoDocumentale();
			DocDACCollegatiDetails dd = documentoCollegato.getDetail();
			if(log.isDebugEnabled()) log.debug("> DOCUMENTO: id="+ d.getPkid() +" - "+ d.getOggetto());
			
			/*
			 * costruisco i metadati dell'elemento documentale
			 */
			metadata = buildMetadata(session, params, d);
			
			/*
			 * se il DAC migliore del BLG è richiesto lo estraggo nei metadati
			 */
			if(params.isDACRequested())
				metadata.setDAC(d);
			
			/*
			 * imposto anche i related documents (se richiesti dai params)
			 */
			if(params.isRelatedDocumentsRequested() && d.getMasterId()!=null)
			{
				// Related documents are the other repository documents in the same master group,
				// excluding the main element's own detail row. They are ordered by the detail's
				// ordine, then by pkid, so the order is stable when ordine ties.
				List<RepDACDocument> relatedList =
					dao.readCollection(
							"select dd.repDocument from DocDACCollegatiDetails dd " +
				            " where dd.docCollegati=? and dd.pkid!=? " +
					        " order by dd.ordine, dd.pkid", 
												   new Object[]{d.getMasterId(), dd.getPkid()})
							   .getList();
				
				if(log.isDebugEnabled()) log.debug("related del documento "+ d.toString() +": "+ relatedList);
				
				// Sizing the array to the list means toArray fills it directly; an empty list
				// yields an empty array, not null.
				RepDACDocument[] related = relatedList.toArray(new RepDACDocument[relatedList.size()]);
				metadata.setRelatedDocuments(related);
			}
			
			/*
			 * Qualora sia stata individuata una fattura elettronica allora vado ad integrare i relativi metadati
			 * nei metadati da esportare per il documento salvato sul repository documentale.
			 */
			if(fatturaElettronica) {
				// Runs only when the first loop found at least one invoice element. The helper
				// receives the metadata built so far and returns new metadata that replaces it.
				FelRepositoryExportMetadataHelper felHelper = new FelRepositoryExportMetadataHelper(session, params.getDAO());
				
				if(log.isDebugEnabled()) log.debug("Valorizzo i metadati relativi alla fattura elettronica");
				FelRepositoryExportMetadataBuilderParams felParams = new FelRepositoryExportMetadataBuilderParams(doc);
				felParams.setMetadataIn(metadata);
				felParams.setElementoDocumentale(d);
				felParams.setRelatedDocumentsRequested(params.isRelatedDocumentsRequested());
				felParams.setExtractParams(params);
				metadata = felHelper.buildMetadata(felParams).getMetadataOut();
			}
		}
		
		/*
		 * impacchetto il risultato
		 */
		return new RepExportDocumentExtractMetadataResult(metadata);
	}
	
	
	/**
	 * Fills generic document attributes unconditionally. Groups that need extra reads or queries
	 * (dossier, register, assignment, correspondents, AOO, email) are filled only when params asks
	 * for at least one of their keys. May modify d by replacing proxies and setting the sender.
	 */
	private RepExportDocumentMetadata buildMetadata(AutCFGUserSession session, RepExportDocumentExtractMetadataParams params, DocDACDocumenti d) throws SagaException
	{
		if(log.isTraceEnabled()) log.trace("--> documento [id="+ d.getPkid() +"]: "+ d);
		
		/*
		 * costruisco il dizionario con i valori di default 
		 */
		RepExportDocumentMetadata metadata = new RepExportDocumentMetadata("doc", "documento", "Documento Generico");
		
		/*
		 * riempio anche con i valori dell'elemento documentale 
		 */
		metadata.putAttribute(RepExportDocumentMetadata.KEY_DATA_DOCUMENTO_DATE, d.getDataIns());
		// The document number is the element's pkid narrowed with intValue. Ids above
		// Integer.MAX_VALUE wrap: 2147483648 becomes -2147483648.
		metadata.putAttribute(RepExportDocumentMetadata.KEY_NUMERO_DOCUMENTO_INTEGER, toInteger(d.getPkid()));
		// The year comes from the insertion date, the same date stored as the document date above.
		metadata.putAttribute(RepExportDocumentMetadata.KEY_ANNO_DOCUMENTO_INTEGER, CmnDateUtil.getYear(d.getDataIns()));
		metadata.putAttribute(RepExportDocumentMetadata.KEY_OGGETTO_DOCUMENTO_STRING, d.getOggetto());
		metadata.putAttribute(RepExportDocumentMetadata.KEY_IDENTIFICATIVO_ELEMENTO_DOCUMENTALE_LONG, d.getPkid());
		metadata.putAttribute(RepExportDocumentMetadata.KEY_ORIGINE_STRING, d.getOrigine());
		
		// Classification name and exported code come from the element's own classification, which
		// the fetch join in the caller has already loaded.
		if(d.getTitolario()!=null)
		{
			ProDACTitolario titolario = d.getTitolario();
			metadata.putAttribute(RepExportDocumentMetadata.KEY_TITOLARIO_STRING, titolario.getDenominazione());
			metadata.putAttribute(RepExportDocumentMetadata.KEY_TITOLARIO_COD_STRING, titolario.getCodClassificaExp());
		}
		
		/*
		 * fascicolo
		 */
		if(   (params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_FASCICOLO_STRING)
		   ||  params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_NUMERO_FASCICOLO_STRING)
		   ||  params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_ANNO_FASCICOLO_INTEGER)
		   ||  params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_TITOLARIO_COD_FASCICOLO_STRING))
		   &&  d.getFascicolo()!=null)
		{
			// Any one of the four dossier keys triggers all of them, and nothing is added when the
			// element has no dossier.
			DocDACFascicoli fascicolo = d.getFascicolo();
			// A proxy dossier is re-read with its classification selected and set back on the
			// element, so later reads of d see the loaded instance.
			if(CdtUtils.isProxy(fascicolo))
			{
				// rileggo il fascicolo dal database, togliendo il proxy
				CmnDataAccessProvider dao = new CmnDataAccessProvider(params.getDAO());
				DocDACFascicoli qbe = new DocDACFascicoli();
				qbe.selTitolario();

				fascicolo = (DocDACFascicoli)dao.read(qbe, fascicolo.getPkid());
				d.setFascicolo(fascicolo);
			}

			// Combines classification code and dossier description into one string; see
			// getFascicoloMetaValue.
			String fascicoloStr = getFascicoloMetaValue(session, fascicolo);
			metadata.putAttribute(RepExportDocumentMetadata.KEY_FASCICOLO_STRING, fascicoloStr);
			metadata.putAttribute(RepExportDocumentMetadata.KEY_NUMERO_FASCICOLO_STRING, fascicolo.getNumero());
			metadata.putAttribute(RepExportDocumentMetadata.KEY_ANNO_FASCICOLO_INTEGER, fascicolo.getAnno());
			
			if(fascicolo.getTitolario()!=null)
			{
				// The classification can still be a proxy after the dossier is re-read, so it is
				// reloaded on its own before its code is read.
				if(CdtUtils.isProxy(fascicolo.getTitolario()))
				{
					// ricarico il titolario
					CmnDataAccessProvider dao = new CmnDataAccessProvider(params.getDAO());
					ProDACTitolario qbe = new ProDACTitolario();
					fascicolo.setTitolario((ProDACTitolario)dao.read(qbe, fascicolo.getTitolario().getPkid()));
				}
				
				metadata.putAttribute(RepExportDocumentMetadata.KEY_TITOLARIO_COD_FASCICOLO_STRING, fascicolo.getTitolario().getCodClassificaExp());
			}
		}
		

		// The type description is always added when a type exists, with no requested-key check.
		if(d.getTipoDocumento()!=null)
		{
			metadata.putAttribute(RepExportDocumentMetadata.KEY_TIPO_DOCUMENTO_STRING, d.getTipoDocumento().getDes());
		}

		
		
		/*
		 * Numerazione
		 */
		if(params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_REGISTRO_DOCUMENTO_STRING) || 
		   params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_REGISTRO_DATA_DATE) ||
		   params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_REGISTRO_NUMERO_STRING))
		{
			// Runs only when a register key is requested, and before the preferred-rule check and
			// the preferred-register getters that follow it.
			d.loadInfoRegistroPreferito(session);
			
			//Leggo il numero di registro se c'e la regola di numerazione preferita abilitata
			if(d.isNumeratoDaRegolaPreferita()) 
			{
				DocDACRegistri registro = d.getRegistroPreferito();
				if(registro!=null)
				{
					metadata.putAttribute(RepExportDocumentMetadata.KEY_REGISTRO_DOCUMENTO_STRING, registro.getCodice());
				}
				if(log.isTraceEnabled()) log.trace("Registro :" + registro);
				
				Date dataRegistro = d.getDataRegPreferito();
				if(dataRegistro != null)
					metadata.putAttribute(RepExportDocumentMetadata.KEY_REGISTRO_DATA_DATE, dataRegistro);
				
				if(log.isTraceEnabled()) log.trace("Data Registro :" + dataRegistro);
				
				Integer  numeroRegistro = d.getNumeroRegPreferito();
				if(numeroRegistro != null)
					metadata.putAttribute(RepExportDocumentMetadata.KEY_REGISTRO_NUMERO_STRING, numeroRegistro.toString());
				
				if(log.isTraceEnabled()) log.trace("Numero Registro :" + numeroRegistro);
			}
			else 
			{
				// Verifico se il documento è già stato numerato con una delle regole di registro
				CmnDataAccessProvider dao = new CmnDataAccessProvider(params.getDAO());

				if(log.isTraceEnabled()) log.trace("ricerca numerazioni di registro per documento id=" + d.getPkid() + " nel documentale");
				// Fallback when the preferred rule did not number the element: reads its
				// numberings, leaving out annulled ones, with newest pkid first.
				List result = dao.readCollection("select n from DocDACElementiNumeri n join fetch n.registro where n.elemento=? and n.flgAnnullato=0 order by n.pkid desc",
		   				 new Object[]{d.getPkid()}
				).getList();
				if(result != null && result.size()>0){
					// Index 0 is the numbering with the highest pkid, so only the most recent
					// valid numbering is exported.
					DocDACElementiNumeri en = (DocDACElementiNumeri)result.get(0);
					// ricavo il codice del registro dell'elemento documentale
					if(en != null)
					{
						if(en.getRegistro() != null && en.getRegistro().getCodice() != null) {
							metadata.putAttribute(RepExportDocumentMetadata.KEY_REGISTRO_DOCUMENTO_STRING, en.getRegistro().getCodice());
							if(log.isTraceEnabled()) log.trace("Registro non preferito: " + en.getRegistro().getCodice());
						}

						Date dataRegistro = en.getData();
						if(dataRegistro != null)
							metadata.putAttribute(RepExportDocumentMetadata.KEY_REGISTRO_DATA_DATE, dataRegistro);

						if(log.isTraceEnabled()) log.trace("Data Registro non preferito: " + dataRegistro);

						Integer  numeroRegistro = en.getNumero();
						if(numeroRegistro != null)
							metadata.putAttribute(RepExportDocumentMetadata.KEY_REGISTRO_NUMERO_STRING, numeroRegistro.toString());

						if(log.isTraceEnabled()) log.trace("Numero Registro non preferito :" + numeroRegistro);
					}
				}
				
				
			}
		}

		
		
		/*
		 * imposto l'ufficio responsabile o il proponente
		 */
		if(params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_UFFICIO_RESPONSABILE_STRING)
		|| params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_PROPONENTE_STRING)
		)
		{
			// The initial assignment supplies both the proposer (the office or user in charge) and
			// the responsible office (the destination office or user).
			DocDACAssegnazioni assMitt = readAssegnazioneIniziale(session, d);
			if(assMitt!=null)
			{
				// Sets the sender on the element before reading its internal sender description.
				// An office in charge wins over a user in charge.
				if(assMitt.getUfficioCarico()!=null)
					d.setMittente(assMitt.getUfficioCarico());
				else
				if(assMitt.getUtenteCarico()!=null)
					d.setMittente(assMitt.getUtenteCarico());
				// Mapped through toString, so an empty description is stored as null.
				metadata.putAttribute(RepExportDocumentMetadata.KEY_PROPONENTE_STRING, toString(d.getDesMittenteInterno()));
			}
			
			// The responsible-office key is still written when there is no assignment, with a null
			// value.
			String desDestinatario = getAssegnatarioDes(session, assMitt);
			metadata.putAttribute(RepExportDocumentMetadata.KEY_UFFICIO_RESPONSABILE_STRING, desDestinatario);
			if(log.isTraceEnabled()) log.trace("Ufficio/utente mittente: " + desDestinatario);
		}
		
		
		/*
		 * mittente/destinatario
		 */
		if(    d.isOrigineEntrata() 
		   &&  params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_MITTENTE_STRING))
		{
			// The two branches are exclusive. An incoming element gets only senders and an
			// outgoing one only recipients, and each is added only if its own key is requested.
			String mittentiStr = getMittentiStr(session, d);
			metadata.putAttribute(RepExportDocumentMetadata.KEY_MITTENTE_STRING, mittentiStr);
			if(log.isTraceEnabled()) log.trace("mittenti esterni: " + mittentiStr);
		}
		else
		if(    d.isOrigineUscita()
		   &&  params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_DESTINATARIO_STRING))
		{
			String destinatariStr = getDestinatariStr(session, d);
			metadata.putAttribute(RepExportDocumentMetadata.KEY_DESTINATARIO_STRING, destinatariStr);
			if(log.isTraceEnabled()) log.trace("destinatari esterni: " + destinatariStr);
		}
		
		
		/*
 		 * codice e descrizione AOO
		 */
		if(    params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_AOO_CODICE_STRING)
	 	   ||  params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_AOO_DESCRIZIONE_STRING))
		{
			// A proxy AOO is reloaded and written back onto the element before its code and name
			// are read.
			ProDACAoo aoo = d.getAoo();
			if(aoo!=null)
			{
				if(CdtUtils.isProxy(aoo))
				{
					// ricarico l'Aoo
					CmnDataAccessProvider dao = new CmnDataAccessProvider(params.getDAO());
					ProDACAoo qbe = new ProDACAoo();
					aoo = (ProDACAoo)dao.read(qbe, aoo.getPkid());
					d.setAoo(aoo);
				}
				
				metadata.putAttribute(RepExportDocumentMetadata.KEY_AOO_CODICE_STRING, aoo.getCodiceAoo());
				metadata.putAttribute(RepExportDocumentMetadata.KEY_AOO_DESCRIZIONE_STRING, aoo.getDenominazione());
			}
		}
		
		
		/*
		 * recupero il messageId se esiste ed e' nel caso di documento in entrata
		 */
		if(   params.isMetadataKeyRequested(RepExportDocumentMetadata.KEY_MESSAGE_ID_STRING)
		   && d.isOrigineEntrata())
		{
			// The message id is only looked up for incoming elements. When no email matches, the
			// key is not added at all.
			MsgDACEmailMessages email = getEmailEntrata(session, d);
			if(email != null)
			{
				metadata.putAttribute(RepExportDocumentMetadata.KEY_MESSAGE_ID_STRING, email.getMessageId());
			}
		}
		
		return metadata;
	}
	
	
	private static void setMetadatiPubblicazione(RepExportDocumentMetadata metadata, AlbDACAffissioni a, Document doc) throws SagaException
	{
		metadata.putAttribute(RepExportDocumentMetadata.KEY_DATA_INI_PUBBLICAZIONE_DATE, a.getDataInizioAffissione());
		metadata.putAttribute(RepExportDocumentMetadata.KEY_DATA_FIN_PUBBLICAZIONE_DATE, a.getDataFineAffissione());
	}
	
	 
	/**
	 * Converte un Long in un Integer
	 */
	private Integer toInteger(Long number)
	{
		// Null maps to null, so the numeric attribute is null rather than zero.
		if(number == null)
			return null;

		return new Integer(number.intValue());
	}
	
	
	
	/**
	 * Converte una stringa in un Integer (che può essere valorizzato o meno).
	 * N.B. se la stringa non è convertibile ritorna null (non rileva eccezioni).
	 */
	private Integer toInteger(String number)
	{
		Integer result = null;

		if(number == null)
			return null;
		
		try
		{
			result = new Integer(number);
		}
		catch(NumberFormatException nfe)
		{
			log.warn("il numero documento '"+ number +"' non e' convertibile in un numero");
			if(log.isTraceEnabled()) nfe.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * Converte una stringa in una stringa da valorizzare come metadato.
	 */
	private String toString(String str)
	{
		// Empty strings become null and any other value, null included, passes through unchanged.
		return "".equals(str) ? null : str;
	}
	

	/**
	 * Gives "code description" when the dossier has a classification, else just the description.
	 * For example, code 1.2 and description Contratti give "1.2 Contratti". The result is null
	 * only when it ends up empty. Remote failures are rethrown as SagaException.
	 */
	private String getFascicoloMetaValue(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException
	{
		try
		{
			String fascicoloStr = "";
			// fascicolo
			if(fascicolo.getTitolario()!=null)
			{
				// A proxy classification is replaced through the protocol service and stored on
				// the dossier.
				if(CdtUtils.isProxy(fascicolo.getTitolario()))
					fascicolo.setTitolario(
						ProService.getBLG()
								  .readTitolario(session, fascicolo.getTitolario().getPkid()));
				
				fascicoloStr = fascicoloStr + fascicolo.getTitolario().getCodClassificaExp() + " ";
			}
			fascicoloStr = fascicoloStr + fascicolo.getDesFascicolo();
			
			return (!"".equals(fascicoloStr)) ? fascicoloStr : null;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	
	/**
	 * Describes the destination of an assignment, preferring the office over the user. Returns
	 * null for a null assignment or when neither is set.
	 */
	private String getAssegnatarioDes(AutCFGUserSession session, DocDACAssegnazioni assegnazione) throws SagaException
	{
		try
		{
			String result = null;

			if(assegnazione!=null)
			{
				OrgDACOrganigramma ufficioDest = assegnazione.getUfficioDest();
				UtrDACUtentiruoli utenteDest = assegnazione.getUtenteDest();
				if(ufficioDest!=null)
				{
					if(CdtUtils.isProxy(ufficioDest))
					{
						// Proxy office and user are read through their services and written back
						// onto the assignment, so later calls get loaded objects.
						ufficioDest = OrgService.getBLG().read(session, new OrgDACOrganigramma(), ufficioDest.getPkid());
						assegnazione.setUfficioDest(ufficioDest);
					}
					result = getUfficioDes(ufficioDest);
				}
				else
				if(utenteDest!=null)
				{
					if(CdtUtils.isProxy(utenteDest))
					{
						utenteDest = UtrService.getBLG().read(session, new UtrDACUtentiruoli(), utenteDest.getPkid());
						assegnazione.setUtenteDest(utenteDest);
					}
					// A user is shown as description followed by login in brackets.
					result = utenteDest.getDescrizione() + " [" + utenteDest.getLogin() + "]";
				}
			}

			return result;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	
	/**
	 * Same output as getDestinatariStr: both read the element's destinatari list, and the caller
	 * chooses which metadata key to use from the element's origin.
	 */
	private String getMittentiStr(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		return getMittDestStr(session, documento);
	}
	
	
	private String getDestinatariStr(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		return getMittDestStr(session, documento);
	}
	
	
	/**
	 * Joins the description of every correspondent with "; ", so two entries A and B give "A; B".
	 * Returns null when the service returns null or an empty list.
	 */
	private String getMittDestStr(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		try
		{
			String result = null;
		
			List<ProDACDestinatari> destinatari = DocService.getBLGFlows().readDestinatari(session, documento);
			
			if(destinatari!=null && destinatari.size()>0)
			{
				result = "";
				for(int i=0; i<destinatari.size(); i++)
				{
					ProDACDestinatari mittDest = destinatari.get(i);
					PersonaInfo mittDestInfo = buildPersonaInfoFromMittDest(session, mittDest);
					result = result + mittDestInfo.toString();
					// The separator is added after every entry except the last.
					if(i<destinatari.size()-1)
						result += "; ";
				}
			}
		
			return result;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	
	/**
	 * Name and identifiers come from the linked registry record when there is one, otherwise from
	 * the fields stored on the correspondent row.
	 */
	private PersonaInfo buildPersonaInfoFromMittDest(AutCFGUserSession session, ProDACDestinatari mittDest) throws SagaException
	{
		try
		{
			String nominativo = null, titolo = null, nome = null, cognome = null;
			String codiceFiscale = null, partitaIva = null;
			
			An1DACAnagrafeUnica an1 = mittDest.getAnagraficaMittDest();
			if(an1!=null)
			{
				// A proxy registry record is re-read with its details selected and set back on the
				// correspondent.
				if(CdtUtils.isProxy(an1))
				{
					An1DACAnagrafeUnica qbe = new An1DACAnagrafeUnica();
					qbe.selDettagli();
					an1 = An1Service.getBLGAn1().read(session, qbe, an1.getPkid());
					mittDest.setAnagraficaMittDest(an1);
				}
			
				// Details can still be a proxy after that re-read, so they are loaded on their own
				// when present.
				if(CdtUtils.isProxyAndNotNull(an1.getDettagli()))
					an1.setDettagli(An1Service.getBLGAn1().read(session, new An1DACDettagli(), an1.getDettagli().getPkid()));
				
				nominativo = an1.getNominativo();
				// Company name is the fallback when there is no nominativo.
				if(nominativo==null) nominativo = an1.getRagioneSociale();
				if(an1.getDettagli()!=null) titolo = an1.getDettagli().getTitolo();
				nome = an1.getNome();
				cognome = an1.getCognome();
				codiceFiscale = an1.getCodiceFiscale();
				if(an1.getDettagli()!=null) partitaIva = an1.getDettagli().getPartitaIva();
			}
			else
			{
				// Without a registry link, title, first name and surname stay null, so the
				// description relies on nominativo and the identifiers.
				nominativo = mittDest.getNominativo();
				codiceFiscale = mittDest.getCodFiscale();
				partitaIva = mittDest.getPartIva();
			}

			PersonaInfo persona = new PersonaInfo(nominativo, titolo, nome, cognome, codiceFiscale, partitaIva);
			
			return persona;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	
	
	/**
	 * Finds the first received, top-level email linked to the element. Candidates must carry the
	 * earliest send date among received top-level emails sharing their protocol or element.
	 * Returns null for a null element or no match.
	 */
	private static MsgDACEmailMessages getEmailEntrata(AutCFGUserSession session, DocDACDocumenti elementoDocumentale) throws SagaException
	{
		try
		{
			MsgDACEmailMessages mail = null;
			
			if(elementoDocumentale!=null)
			{
				List params = new ArrayList();
				String query = "select m from MsgDACEmailMessages m left join m.protocollo left join m.elementoDocumentale";

				String whereClause = " where m.elementoDocumentale.pkid = ? ";
				// The element id is the only bound parameter; the received status is written into
				// the query text.
				params.add(elementoDocumentale.getPkid());
				/*
				 * Inserisco la subquery che da la data di invio minore della mail relativa al protocollo.
				 * Mi serve il protocollo perché alcune mail potrebbero non avere nessun riferimento al documento
				 * ma invece avere un riferimento esclusivamente al protocollo
				 */
				whereClause += " and (m.sendDate = ( select min(m2.sendDate)" +
							 "                      from MsgDACEmailMessages m2 left join m2.protocollo left join m2.elementoDocumentale" +
							 "                     where (m2.protocollo.pkid = m.protocollo.pkid or m2.elementoDocumentale.pkid = m.elementoDocumentale.pkid)" +
							 "                     and m2.status=" + MsgDACEmailMessages.STATUS_RECEIVED.toString() +
							 "                     and m2.emailParent is null )) " +
							 " and m.status=" + MsgDACEmailMessages.STATUS_RECEIVED.toString() + " and m.emailParent is null";

				String orderByClause = " order by m.sendDate, m.dataIns";
				query += whereClause + orderByClause;
				// Ordering by send date and then insertion date makes getFirstDAC deterministic
				// when several emails share the minimum send date.
				mail = (MsgDACEmailMessages)FelService.getFelBLG().readCollection(session, query, params.toArray()).getFirstDAC();
			}
			
			return mail;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	

	
	/**
	 * Offices with an IPA code are shown as name plus code in brackets; otherwise the office's own
	 * toString is used.
	 */
	private String getUfficioDes(OrgDACOrganigramma ufficio)
	{
		String desUfficio = null;

		if(ufficio.getCodiceIpa() != null)
			desUfficio = ufficio.getDenominazione() + " [" + ufficio.getCodiceIpa() + "]";
		else
			desUfficio = ufficio.toString();

		return desUfficio;
	}
	

	/**
	 * Wraps the flows service call so that a RemoteException surfaces as SagaException like the
	 * other helpers.
	 */
	private DocDACAssegnazioni readAssegnazioneIniziale(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException
	{
		try
		{
			return DocService.getBLGFlows().readAssegnazioneIniziale(session, documento, false);
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	
	/**
	 * Se necessario ordino la lista di elementi documentali passata in input
	 * in base all'ordine dei tipi documento impostato in tipiDocumento
	 * 
	 * @param elementiDocumentali
	 * @param tipiDocumento
	 */
	private List<DocumentoCollegato> orderElementiDocumentaliByTipoDoc(List<DocumentoCollegato> elementiDocumentali, List<Long> tipiDocumento) {
		// An empty or null configuration returns the input list unsorted.
		if(tipiDocumento == null || tipiDocumento.isEmpty()) {
			/*
			 * Se non ho impostato il riferimento alla lista non devo fare nulla,
			 * ovvero non devo ordinare la lista degli elementi documentali
			 */
			return elementiDocumentali;
		}
		
		// Maps each configured type id to its position. A duplicated id keeps its last position,
		// since later puts overwrite earlier ones.
		final Map<Long, Integer> tipiDocumentoOrderMap = new HashMap<Long, Integer>();
		for(int i=0; i<tipiDocumento.size() ; i++) {
			Long idTipoDocumento = tipiDocumento.get(i);
			tipiDocumentoOrderMap.put(idTipoDocumento, Integer.valueOf(i));
		}
		
		Comparator<DocumentoCollegato> comparator = new Comparator<DocumentoCollegato>() {
			@Override
			public int compare(DocumentoCollegato object1, DocumentoCollegato object2) {
				DocDACDocumenti elementoDocumentale1 = object1.getElementoDocumentale();
				DocDACDocumenti elementoDocumentale2 = object2.getElementoDocumentale();
				
				if(log.isDebugEnabled()) log.debug("elemento documentale 1 id=" + elementoDocumentale1.getPkid());
				if(log.isDebugEnabled()) log.debug("elemento documentale 2 id=" + elementoDocumentale2.getPkid());
				
				DocDACTipiElemento tipoDocumento1 = elementoDocumentale1.getTipoDocumento();
				DocDACTipiElemento tipoDocumento2 = elementoDocumentale2.getTipoDocumento();
				
				Long idTipoDocumento1 = tipoDocumento1 != null ? tipoDocumento1.getPkid() : null;
				Long idTipoDocumento2 = tipoDocumento2 != null ? tipoDocumento2.getPkid() : null;
				
				if(log.isDebugEnabled()) log.debug("tipo documento elemento documentale 1 id=" + idTipoDocumento1); 
				if(log.isDebugEnabled()) log.debug("tipo documento elemento documentale 2 id=" + idTipoDocumento2);
				
				// Elements without a type sort before typed ones.
				if(idTipoDocumento1 == null) {
					return -1;
				}
				if(idTipoDocumento2 == null) {
					return 1;
				}
				
				Integer tipoDocumentoOrder1 = tipiDocumentoOrderMap.get(idTipoDocumento1);
				Integer tipoDocumentoOrder2 = tipiDocumentoOrderMap.get(idTipoDocumento2);
				
				if(log.isDebugEnabled()) log.debug("ordine tipo documento elemento documentale 1=" + tipoDocumentoOrder1); 
				if(log.isDebugEnabled()) log.debug("ordine tipo documento elemento documentale 2=" + tipoDocumentoOrder2);
				
				// Type ids missing from the configuration also sort first, ahead of every
				// configured type.
				if(tipoDocumentoOrder1 == null) {
					return -1;
				}
				if(tipoDocumentoOrder2 == null) {
					return 1;
				}
				
				// Otherwise the lower configured position comes first.
				return tipoDocumentoOrder1.compareTo(tipoDocumentoOrder2);
			}
		};
		// Sorts the given list in place and returns the same instance. Collections.sort is stable,
		// so equal positions keep their earlier order.
		Collections.sort(elementiDocumentali, comparator);
		
		return elementiDocumentali;
	}
	
	/**
	 * Holds one correspondent's name parts and identifiers, and des() turns them into the text
	 * used in the sender or recipient metadata.
	 */
	private static class PersonaInfo
	{
		private String nominativo;
		private String titolo;
		private String nome;
		private String cognome;
		private String codiceFiscale;
		private String partitaIva;
		
		/**
		 * Shortcut for a correspondent known only by name and identifiers, with title, first name
		 * and surname left null.
		 */
		public PersonaInfo(String nominativo, String codiceFiscale, String partitaIva)
		{
			this(nominativo, null, null, null, codiceFiscale, partitaIva);
		}
		
		public PersonaInfo(String nominativo, String titolo, String nome, String cognome, String codiceFiscale, String partitaIva)
		{
			super();
			
			this.nominativo = nominativo;
			this.titolo = titolo;
			this.nome = nome;
			this.cognome = cognome;
			this.codiceFiscale = codiceFiscale;
			this.partitaIva = partitaIva;
		}
		
		
		@Override
		public String toString() 
		{
			return des();
		}
		
		
		public String des()
		{
			String result = "";
			
			// nominativo takes precedence. Otherwise surname and first name are used only when
			// both are set, with the title in front if present.
			if(nominativo!=null)
				result = result + nominativo;
			else 
			if(cognome!=null && nome!=null)
			{
				if(titolo!=null)
					result += titolo + " ";
				
				result += cognome + " " + nome;
			}
			
			// Codice fiscale is preferred over partita IVA, and only one of them is appended,
			// after " - ". For example, nominativo N with codice fiscale C gives "N - C".
			String id = (codiceFiscale!=null) ? codiceFiscale : partitaIva;
			if(id!=null)
			{
				if(result==null)
					result = "";
				else
					result += " - ";
				result = result + id;
			}
			
			// Returns null instead of an empty string when no part was set.
			return ("".equals(result)) ? null : result;
		}
		
		
		/**
		 * The setters return this, so they can be chained.
		 */
		public PersonaInfo setNominativo(String nominativo) 
		{
			this.nominativo = nominativo;
			return this;
		}
		
		public String getNominativo() 
		{
			return nominativo;
		}
		
		public PersonaInfo setNome(String nome) 
		{
			this.nome = nome;
			return this;
		}
		
		public String getNome() 
		{
			return nome;
		}
		
		public PersonaInfo setCognome(String cognome) 
		{
			this.cognome = cognome;
			return this;
		}
		
		public String getCognome() 
		{
			return cognome;
		}
		
		public PersonaInfo setCodiceFiscale(String codiceFiscale) 
		{
			this.codiceFiscale = codiceFiscale;
			return this;
		}
		
		public String getCodiceFiscale() 
		{
			return codiceFiscale;
		}
		
		public PersonaInfo setPartitaIva(String partitaIva) 
		{
			this.partitaIva = partitaIva;
			return this;
		}
		
		public String getPartitaIva() 
		{
			return partitaIva;
		}
		
		public PersonaInfo setTitolo(String titolo) 
		{
			this.titolo = titolo;
			return this;
		}
		
		public String getTitolo() 
		{
			return titolo;
		}
	}
	
	
	/**
	 * Pairs a linked element with the detail row that links it to the repository document. The
	 * detail pkid is used to exclude that link from the related documents.
	 */
	private static class DocumentoCollegato
	{
		private DocDACDocumenti elementoDocumentale; 
		private DocDACCollegatiDetails detail;
		
		public DocumentoCollegato(DocDACDocumenti elementoDocumentale, DocDACCollegatiDetails detail) 
		{
			this.elementoDocumentale = elementoDocumentale;
			this.detail = detail;
		}
		
		public void setElementoDocumentale(DocDACDocumenti elementoDocumentale) 
		{
			this.elementoDocumentale = elementoDocumentale;
		}
		
		public DocDACDocumenti getElementoDocumentale() 
		{
			return elementoDocumentale;
		}
		
		public void setDetail(DocDACCollegatiDetails detail) 
		{
			this.detail = detail;
		}
		
		public DocDACCollegatiDetails getDetail() 
		{
			return detail;
		}
	}
}
