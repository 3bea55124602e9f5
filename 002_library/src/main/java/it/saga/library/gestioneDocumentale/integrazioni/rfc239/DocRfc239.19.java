package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.misc.json.JSONException;
import it.saga.library.repository.misc.json.JSONObject;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;
import it.saga.pubblici.pratiche.PraDACTipologieDocumenti;
import it.saga.pubblici.pratiche.PraPraticheDocumentiReadParams;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.praticheCommercio.dacs.ApcDACTabAttivita;
import it.saga.pubblici.praticheEdilizie.ApeUtils;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocRfc239
{
	private final static Log log = Log.getLog(DocRfc239.class);
	
	
	//----------------------------------------------------------------------
	// Jiride Start
	//----------------------------------------------------------------------

	private static void valorizzaDatiAnagrafica(Document doc, Element anagraficaWsPratiche, String prefix,
			Element anagraficaCopertina, boolean jiride) throws SagaException
	{
		String cf = getTextElementValue(anagraficaCopertina, "codice-fiscale", true);
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codfisc", cf));
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "tiposog", "FI"));	// anagrafica fisica sempre 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "cognome",
				getTextElementValue(anagraficaCopertina, "cognome", true)));
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "nome",
				getTextElementValue(anagraficaCopertina, "nome", true)));
		// Fields the cover data does not supply are still emitted as empty elements, so the
		// element set and order stay fixed whatever the input.
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codluon", ""));	// Codice catastale luogo di nascita 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "desluon",
				getTextElementValue(anagraficaCopertina, "luogo-nascita", true)));
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codpron", ""));	// Codice Provincia Luogo Nascita 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "dtnas",
				getTextElementValue(anagraficaCopertina, "data-nascita", true)));
		// sesso
		String sesso = jiride ? getSessoFromCodiceFiscale(cf) : ""; 
		if(sesso == null) sesso = "";
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "sesso", sesso));
		// residenza
		NodeList residenza = getChildNodes(anagraficaCopertina, "residenza", true);
		// Without a residenza node no residence elements are written at all, so the output then
		// lacks codcomr, descomr and the other address fields rather than holding empty ones.
		if(residenza != null && residenza.getLength() > 0)
		{
			Element residenzaElement = (Element) residenza.item(0);
			// residenza in italia
			if(getChildNodes(residenzaElement, "residenza-italia", true)
					.getLength() > 0)
			{
				Element residenzaItalia = (Element) getChildNode(residenzaElement, "residenza-italia", true);
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codcomr",
						getTextElementValue(residenzaItalia, "codice-istat", true)));	// codice istat
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "descomr",
						getTextElementValue(residenzaItalia, "comune", true)));	// descrizione comune
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codpror",
						getTextElementValue(residenzaItalia, "provincia", true)));	// codice provincia
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "capr",
						getTextElementValue(residenzaItalia, "cap", true)));	// codice avviamento postale
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codres",
								"0"));
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "desindr",
						getTextElementValue(residenzaItalia, "indirizzo", true)));	// descrizione indirizzo
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "numciv", ""));
			}
			// residenza estera
			if(getChildNodes(residenzaElement, "residenza-estero", true)
					.getLength() > 0)
			{
				Element residenzaEstero = (Element) getChildNode(residenzaElement, "residenza-estero", true);
				String statoEstero =getTextElementValue(residenzaEstero, "stato", true);
				String comuneEstero =getTextElementValue(residenzaEstero, "comune", true);
						
				// Abroad there is no ISTAT code, so codcomr is not written, and the description
				// joins comune and stato with a space, e.g. "Lyon Francia".
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "descomr",
						comuneEstero + " " + statoEstero));	// descrizione comune
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codpror",
						getTextElementValue(residenzaEstero, "provincia", true)));	// codice provincia
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "capr",
						getTextElementValue(residenzaEstero, "cap", true)));	// codice avviamento postale
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codres", "0"));
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "desindr",
						getTextElementValue(residenzaEstero, "indirizzo", true)));	// descrizione indirizzo
				anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "numciv", ""));
			}
		}
		
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "desnatg", ""));	// Descrizione pratica intestata alla natura giuridica 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "numtel", ""));	// Numero di telefono fisso o cellulare 
		// cittadinanza 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "codcit", ""));	// Codice cittadinanza ad uso Catasto
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "descit",
				getTextElementValue(anagraficaCopertina, "cittadinanza", true)));	// Descrizione cittadinanza
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "cciaa", ""));	// Codice CCIAA (per le pratiche SUAP) 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "rea", ""));	// Numero Iscrizione REA della CCIAA (per le pratiche SUAP) 
		anagraficaWsPratiche.appendChild(xmlTextElement(doc, prefix + "dtrea", ""));	// Data Iscrizione REA (per le pratiche SUAP) 
	}
	
	private static String getSessoFromCodiceFiscale(String codiceFiscale)
	{
		// Any length other than 16, including null, yields null, and the caller then writes an
		// empty sesso element.
		if(codiceFiscale == null || codiceFiscale.length() != 16)
		{
			return null;
		}
		else
		{
			// Positions 9-10 of a 16-character codice fiscale hold the birth day, which is greater
			// than 40 for women, so "52" gives F and "15" gives M. A non-numeric pair makes
			// parseInt throw NumberFormatException, which is not caught here.
			if(Integer.parseInt(codiceFiscale.substring(9, 11)) > 40)
			{
				return "F";
			}
			else
			{
				return "M";
			}
		}
	}
	
	//--------------------------------------------------
	// numero protocolli
	//--------------------------------------------------
	private static int readNumeroProtocolliDaRepDoc(AutCFGUserSession session, Long idRepDoc) throws SagaException
	{
		try
		{
			// leggi protocolli di pratiche con messaggio pratica su cui il rep doc è allegato principale 
			int result = (Integer) DocService.getBLGPratiche()
					.readCollection(session, "select count( p.pkid ) from ProDACProtocollo p where p.documentoM.pkid = ?",
							new Object[] { idRepDoc }).getFirstItem();			
			// leggi protocolli di allegati inclusi in pratiche (con messaggio) 
			result += ((Integer) DocService.getBLGPratiche().readCollection(session,
					"select count ( distinct a.protocollo.pkid )" +
							" from ProDACAllegati a" +
							" where a.documentoM.pkid = ?" +
							" and a.chkDisattivato = false" +
							" and a.protocollo.documentoM.pkid <> ?",
							new Object[] { idRepDoc, idRepDoc } )
					.getFirstItem()).intValue();
			return result;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	//--------------------------------------------------
	// numero documenti
	//--------------------------------------------------
	private static int readNumeroDocumentiDaRepDoc(AutCFGUserSession session, Long idRepDoc) throws SagaException
	{
		try
		{
			// cerca elementi documentali aventi idRepDoc
			int result = (Integer) DocService.getBLGPratiche()
					.readCollection(session, 
							"select count( d.pkid ) from DocDACDocumenti d where d.protocollo is null and exists (select dd.pkid             from DocDACCollegatiDetails dd             where dd.repDocument.pkid = ?             and dd.docCollegati.pkid = d.masterId )",
							new Object[] { idRepDoc }).getFirstItem();
			return result;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	
	//--------------------------------------------------
	// documenti pratica
	//--------------------------------------------------
	private static List<PraDACPraticheDocumenti> readDocumentiPratica(AutCFGUserSession session, PraDACPratiche pratica) throws SagaException
	{
		try
		{
			return PraService.getBLG().readPraticheDocumenti(session,
					new PraPraticheDocumentiReadParams(
						new ExpQuery("select d", "from PraDACPraticheDocumenti d left join fetch d.tipologiaDocumento", "where d.pratica.pkid = ?", 
								"order by d.dataIns", new Object[] { pratica.getPkid() })) );
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	private static boolean isNotifica(AutCFGUserSession session, DocCFGSuapRTParams configParams, PraDACPraticheDocumenti praDoc) throws SagaException
	{
		try
		{
			PraDACTipologieDocumenti tipoDoc = praDoc.getTipologiaDocumento(); 
			if(tipoDoc != null)
			{
				// A lazy proxy is replaced by a full read and stored back on praDoc, so later
				// callers reuse the loaded type instead of reading it again.
				if(CdtUtils.isProxy(tipoDoc))
				{
					tipoDoc = (PraDACTipologieDocumenti) PraService.getBLG().read(session, new PraDACTipologieDocumenti(), tipoDoc.getPkid());
					praDoc.setTipologiaDocumento(tipoDoc); 
				}
				DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo.getTipoStimoloFromPraTipoDocumento(session, configParams, tipoDoc, null);
				if(DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA.isA(tipoStimolo)
						|| DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA_ET.isA(tipoStimolo))
					return true;
			}
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
		// A document with no type is never a notification.
		return false;
	}

	// --------------------------------
	// informazioni attore
	// --------------------------------
	
	private static String fixIndirizzo(String via, boolean jiride)
	{
		return jiride ? fixIndirizzo(via) : via; 
	}
	private static String fixIndirizzo(String via)
	{
		// per jiride, indirizzi con vocali accentate devono essere convertiti
		return replaceAccentedChars(via);
	}
	private static String replaceAccentedChars(String str)
	{
		if(str == null)
			return null;
		// replaceAll takes regex patterns, but these single accented letters have no special
		// meaning, so each one is a literal replacement, e.g. "Città" becomes "Citta'". Only grave
		// and acute vowels listed here are handled.
		return str
				.replaceAll("à", "a'")
				.replaceAll("è", "e'")
				.replaceAll("é", "e'")
				.replaceAll("ì", "i'")
				.replaceAll("ò", "o'")
				.replaceAll("ù", "u'")
				
				.replaceAll("À", "A'")
				.replaceAll("È", "E'")
				.replaceAll("É", "E'")
				.replaceAll("Ì", "I'")
				.replaceAll("Ò", "O'")
				.replaceAll("Ù", "U'");
				
	}
	
	
	// ===================================================================
	// controlli
	// per rt su pratiche inesistenti e RT duplicati
	// ===================================================================
	
	private static boolean controllaEsistenzaDocumentoByIdMessaggioRT(AutCFGUserSession session,
			CdtBLGPkBaseClassBean bean,
			PraDACTipologieDocumenti praTipDoc, String idMessaggioRT, boolean throwException) throws SagaException
	{
		// cerca tipo doc (da repdoc via tipoDocEst)
		DocDACTipiDocumento tipDoc = getTipoDocumento(session, praTipDoc);
		
		return controllaEsistenzaDocumentoByIdMessaggioRT(session, bean, tipDoc, idMessaggioRT, throwException);
	}
	private static boolean controllaEsistenzaDocumentoByIdMessaggioRT(AutCFGUserSession session,
			CdtBLGPkBaseClassBean bean, DocDACTipiDocumento tipDoc, String idMessaggioRT, boolean throwException) throws SagaException
	{
		// test messaggio di ritorno già presente
		// (se null, non lo so, procedo comunque)
		if(idMessaggioRT == null || tipDoc == null)
			return false;
						
		// prima cerca un elemento documentale associato al messaggio RT
		List<DocDACDocumenti> elementiDocumentali = lookupDocumentiEntrataByIdMessaggioRT(session, bean, tipDoc, idMessaggioRT);
		if(elementiDocumentali != null && elementiDocumentali.size() > 0)
		{
			String msg = "Sono stati trovati " + elementiDocumentali.size()
					+ " elementi documentali che riferiscono il messaggio " + idMessaggioRT + ".";
			for(int i = 0; i < elementiDocumentali.size(); i++)
			{
				DocDACDocumenti elementoDocumentale = elementiDocumentali.get(i);
				msg += "\n#" + (i + 1) + " id: " + elementoDocumentale.getPkid();
			}
			log.warn( msg + " Impostare il log a FINEST per lo stacktrace." );
			// The exception is built even when it is not thrown, so its stack trace can be printed
			// when trace logging is enabled.
			SagaException se = MsgUtils.toSagaException(new Exception(msg));
			if( log.isTraceEnabled() )
				se.printStackTrace();
			// With throwException false a duplicate is only reported through the return value and
			// the warning log.
			if(throwException)
			{
				throw se;
			}
			else
			{
				return true;
			}
		}
		
		return false;
	}
	private static List<DocDACDocumenti> lookupDocumentiEntrataByIdMessaggioRT(
			AutCFGUserSession session, CdtBLGPkBaseClassBean bean, DocDACTipiDocumento tipoDocumento, String idMessaggioRT) throws SagaException
	{
		// "E" restricts the lookup to incoming documents.
		return lookupDocumentiByIdMessaggioRT(session, bean, tipoDocumento, idMessaggioRT,
				"E");
	}
	
	//--------------------------------------------------
	// creazione allegato fake
	//--------------------------------------------------
	
	private static DocDACCollegatiDetails buildAllegatoFakeModulo(AutCFGUserSession session, DocSuapRTAllegatiMessaggio.ModuloDescriptor modulo) throws SagaException
	{
		try
		{
			if(modulo == null)
				return null;
			
			// nome e commento
			StringBuilder documentName = new StringBuilder("modulo_richiesto");
			if(modulo.getAttore() != null)
			{
				documentName.append("_" + modulo.getAttore().getNome());
			}
			if(modulo.getModulo() != null)
				documentName.append("_" + modulo.getModulo().getId());
			documentName.append(".txt");
			
			
			String idModulo = modulo.getModulo() != null ? modulo.getModulo().getId() : null;
			String[] entiDestinatari = modulo.getAttore() != null ? new String[] { modulo.getAttore().getNome() } : null;
			
			String documentDescription = getCommentoAllegato(DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO.getNome(), idModulo, null, null, entiDestinatari);
			
			// content
			JSONObject jModulo = new JSONObject();
			if(modulo.getAttore() != null)
				jModulo.put("enteRichiedente", modulo.getAttore().getNome());
			if(modulo.getModulo() != null)
				jModulo.put("identificativoModulo", modulo.getModulo().getId());
			JSONObject fileJsonObj = new JSONObject();
			fileJsonObj.put("modulo", jModulo);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The same charset constant is used to decode the content in isAllegatoModuloFake;
			// changing one side alone would break the round trip.
			OutputStreamWriter writer = new OutputStreamWriter(bos, DocSuapRTConstants.AllegatoModuloFake.CHARSET);
			fileJsonObj.write(writer);
			writer.flush();
			// The writer must be flushed before the bytes are taken, or buffered JSON would be
			// lost.
			writer.close();
			
			// uscita
			RepDACDocument repDocument = new RepDACDocument(documentName.toString(), documentDescription);
			repDocument.setContent(bos.toByteArray());		
			return DocDACCollegatiDetails.newInstanceFromDocument(repDocument);
		}
		catch(JSONException jsone)
		{
			throw MsgUtils.toSagaException(jsone);
		}
		catch(IOException ioe)
		{
			throw MsgUtils.toSagaException(ioe);
		}
	}
	
	
	//--------------------------------------------------
	// controlli allegato (modulo fake)
	//--------------------------------------------------
	
	private static boolean isAllegatoModuloFake(AutCFGUserSession session, DocSuapRTAllegatoDescriptor allegato) throws SagaException
	{
		try
		{
			if(log.isTraceEnabled()) log.trace("verifica allegato modulo fake");
			
			// controllo commento: deve essere presente, altrimenti non è modulo finto ed esci
			String commento = allegato.getComment();
			if(log.isTraceEnabled()) log.trace("commento=" + commento);
			if(getFiltered(commento) == null)
				return false;
			
			// verifica nome: devono cominciare per "modulo_richiesto" (case insensitive)
			String nome = allegato.getName();
			if(log.isTraceEnabled()) log.trace("nome=" + nome);
			// deve essere non null
			if(getFiltered(nome) == null) 
				return false;
			// deve cominciare per certo prefisso
			if(!nome.toLowerCase().startsWith("modulo_richiesto".toLowerCase()))
				return false;
			if(log.isTraceEnabled()) log.trace("verifica nome ok");
			
			// verifica tipo: rt.attachments.type = TIPO_MODULO_RICHIESTO
			DocSuapRTTipiAllegato tipoAllegato = allegato.getSuapType();
			if(!DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO.isA(tipoAllegato))
				return false;
			if(log.isTraceEnabled()) log.trace("verifica tipo ok");
			
			// verifica identificativo sem nullo
			if(getFiltered(allegato.getContentIdSEM()) != null)
				return false;
			if(log.isTraceEnabled()) log.trace("identificativo SEM nullo");
			
			// verifica content quasi json (con chiave modulo)
			
			byte[] allegatoContent = allegato.getContent();
			// Content missing in memory is loaded from the repository once and cached on the
			// descriptor, so later checks do not read it again.
			if(allegatoContent == null && allegato.getId() != null)
			{
				if(log.isTraceEnabled()) log.trace("lettura contenuto allegato rep doc id=" + allegato.getId());
				
				RepDACDocument repDocument = RepUtils.getBLG().readDocumentWithContent(session, allegato.getId(), false);
				allegatoContent = repDocument.getContent();
				
				allegato.setContent(allegatoContent);
			}
			
			if(allegatoContent == null)
				return false;
			
			try
			{
				if(log.isTraceEnabled()) log.trace("parsing json");

				// prepara json
				JSONObject fileJsonObj = new JSONObject(new String(allegatoContent, DocSuapRTConstants.AllegatoModuloFake.CHARSET));
				if(!fileJsonObj.has("modulo"))
					return false;
				// leggi valori (json) modulo
				JSONObject jModulo = fileJsonObj.getJSONObject("modulo");
				// getString throws on a missing key; the catch below turns that into false like
				// any parse error.
				String idModulo = jModulo.getString("identificativoModulo");
				if(log.isTraceEnabled()) log.trace("id modulo=" + idModulo);
				String enteRichiedente = jModulo.getString("enteRichiedente");
				if(log.isTraceEnabled()) log.trace("ente richiedente=" + enteRichiedente);
				
				// cerca ente richiedente da commento
				DocSuapRTAttoreReteSuap enteRichiedenteDaCommento = null;
				if(allegato.getAttori() != null && allegato.getAttori().length > 0)
				{
					// Only the first actor taken from the comment is compared with the JSON
					// requesting body.
					enteRichiedenteDaCommento = allegato.getAttori()[0];
				}
				
				// verifica coincidenza id modulo e nome ente				
				if(!CmnUtils.areEquals(idModulo, allegato.getIdentificativoModulo())
						|| ( enteRichiedenteDaCommento == null || !enteRichiedenteDaCommento.isA(enteRichiedente) ) )
					return false;
				if(log.isTraceEnabled()) log.trace("modulo e ente richiedente coincidono -> allegato modulo finto");

				// se è passato qui ritorna true
				return true;
			}
			catch(Exception ex)
			{
				if(log.isTraceEnabled()) log.trace("parsing json fallito con errore " + ex.getMessage());				
				// se fallisce il parsing del json non è un allegato modulo fake
				return false;
			}
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}

	}

	// -------------------------------------------------
	// attività produttive
	// (ATT)
	// -------------------------------------------------
	
	private static ApcDACTabAttivita lookupAttivitaProduttiva(AutCFGUserSession session, String codiceAttivita) throws SagaException
	{
		// test validita parametri
		if(getFiltered(codiceAttivita) == null)
			return null;

		try
		{
			// With several matches the newest pkid comes first; getFirstAndOnlyItem is given a
			// message for the case where more than one row is found.
			String select = " select a from ApcDACTabAttivita a where upper(a.codice) = ? order by a.pkid desc";

			// The code is trimmed and upper-cased to match the upper() comparison in the query.
			return (ApcDACTabAttivita) ApeUtils.getBLG().readCollection(session, select, new Object[] { codiceAttivita.trim().toUpperCase() })
					.getFirstAndOnlyItem("lookup attività produttiva per codice " + codiceAttivita);
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

	public static List<PraDACPratiche> readPraticheByDocProt( AutCFGUserSession session, DocDACDocumenti documento )throws SagaException
	{
		try
		{
			if(documento == null || documento.getPkid() == null)
				return null;
			
			ProDACProtocollo prot = documento.getProtocollo();
			
			// query
			String query = "from PraDACPratiche p join fetch p.procedimento";
			List params = new ArrayList<>();
			
			// When a protocol exists the whole condition is wrapped in brackets, so the "or
			// p.protocollo" clause added later joins it as one alternative.
			query += " where ";

			if(prot != null)
			{
				query += "(";
			}
			
			// pratica con documento collegato
			query += "(p.masterId is not null" +
					" and exists (" +
					"select dd.pkid" +
					" from DocDACCollegatiDetails dd " +
					"left join dd.elementoDocumentale " +
					"left join dd.protocollo " +
					"where dd.docCollegati.pkid = p.masterId";

			// prot != null already implies documento != null here, since null was returned
			// earlier, so the else-if branch below is never reached. Parameters are added in the
			// same order as the placeholders.
			if(prot != null && documento != null)
			{
				// protocolli associati a pratica (tramite allegato o documento)
				query += " and (dd.elementoDocumentale=? or dd.protocollo=?)";
				params.add(documento.getPkid());				
				params.add(prot.getPkid());				
			}
			else if(prot != null)
			{
				// protocolli associati a pratica (tramite allegato o documento)
				query += " and dd.protocollo=?";
				params.add(prot.getPkid());				
			}
			else 
			{
				// documenti associati a pratica (tramite elemento documentale) 
				query += " and dd.elementoDocumentale=?";
				params.add(documento.getPkid());				
			}
			query += "))";
						
			if(prot != null)
			{
				// protocolli associati alla pratica (tramite protocollo)
				query += " or p.protocollo=?)";
				params.add(prot.getPkid());
			}
			
			// Ordered by insertion date, with pkid breaking ties, so the result order is stable.
			query += " order by p.dataIns, p.pkid";

			List<PraDACPratiche> rows = DocService.getBLGFlows()
				.readCollection(session, query, params.toArray()).getList();
						
			return rows;
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}
	
	private static Long getCodiceIstatComuneFromCodiceIntegrazione(String codEnte)
	{
		if(codEnte == null)
			return null;
		Long result = null;

		// The ISTAT code is the part after the last dot, e.g. "x.y.12345" gives 12345. A string
		// without a dot gives null. A trailing dot or non-digit text makes Long.valueOf throw
		// NumberFormatException.
		int idx = codEnte.lastIndexOf(".");
		if(idx >= 0 && idx < codEnte.length())
		{
			result = Long.valueOf(codEnte.substring(idx + 1));
		}
		return result;
	}

	/**
	 * "Cuore" della funzione che determina il codice ente da documento collegato a pratica
	 * @throws SagaException
	 */
	private static String getCodiceEnte(AutCFGUserSession session, PraDACPraticheDocumenti documentoPratica)
			throws SagaException
	{
		try
		{
			if(log.isTraceEnabled()) log.trace("codice ente da documento pratica");
			
			if(documentoPratica == null)
				return null;
			if (log.isTraceEnabled()) log.trace("documento pratica (PraDACPraticheDocumenti) id=" + documentoPratica.getPkid());
			
			PraDACPratiche pratica = documentoPratica.getPratica();
			// A lazily loaded pratica is read in full before the overload that works on the
			// pratica is called.
			if(CdtUtils.isProxyAndNotNull(pratica))
			{
				pratica = PraService.getBLG().readPratica(session, pratica.getPkid());
			}
			
			return getCodiceEnte(session, pratica);
		}
		catch(RemoteException re)
		{
			throw MsgUtils.toSagaException(re);
		}
	}

}
