/*
 * Builds XML pieces and small standalone XML documents for an external document system: folder
 * references, classification levels, internal assignments, external senders and recipients, and
 * requests to extract files. Element builders take the caller's Document and return an Element
 * that the caller attaches. The Document-returning methods create a new document through
 * CmnXmlUtils and attach the root themselves. Higher builders are composed from lower ones:
 * destMittEsterno first completes the recipient's registry data and then delegates to
 * appendSoggettoEsterno, indirizzoDest, indirizzoEmailDest and mezzoTrasmissione, while
 * buildXmlUDDaAgg combines estremiXIdentificazioneUD with aggAssegnazioniInterne. Optional parts
 * come back as null when there is no data, and callers append only non-null results.
 */
package it.saga.library.gestioneDocumentale.driver.auriga;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.territorio.TerDACAccessi;
import it.saga.library.territorio.TerUtils;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.anagrafeUnica.An1Utils;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACMezziInvio;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocAurigaXml {

	/**
	 * Every trace call is guarded by isTraceEnabled, so the string concatenation is skipped when
	 * tracing is off.
	 */
	private static final Log log = Log.getLog(DocAurigaXml.class);

	/**
	 * Values written into FlagPerConoscenza and PerConoscenza: "1" marks an assignment for
	 * information only, "0" marks one for responsibility.
	 */
	static String FLAG_PER_CONOSCENZA = "1";
	static String FLAG_PER_COMPETENZA = "0";

	/*
	 * - 0 – Persona giuridica
	 * - 1 – Persona fisica*/
	private static String FLAG_GIURIDICA = "0";
	/**
	 * Compared case-insensitively in appendSoggettoEsterno to decide which name elements are
	 * written: Denominazione_Cognome only, or Denominazione_Cognome plus Nome.
	 */
	private static String FLAG_FISICA = "1";

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private DocAurigaXml() {
	}

	/**
	 * SagaException is built here from a cause, so the message is wrapped in a plain Exception
	 * first.
	 */
	private static SagaException newSagaException(String message) {
		return new SagaException(new Exception(message));
	}

	/**
	 * Uses the titolario code when it is non-empty and otherwise falls back to the expanded
	 * classification code. A null titolario adds nothing to the parent element.
	 */
	public static void appendLivelloClassificazione(Document doc, Element classifica, ProDACTitolario titolario) {
		if (titolario == null) {
			return;
		}
		String codClassifica = titolario.getCodTitolario();
		if (ProUtil.isNullOrEmpty(codClassifica)) {
			codClassifica = titolario.getCodClassificaExp();
		}
		if (log.isTraceEnabled()) {
			log.trace("codClassifica: " + codClassifica);
		}
		appendLivelloClassificazione(doc, classifica, codClassifica);
	}

	/**
	 * Splits the dotted code on a literal dot (the regex escapes it) and appends one
	 * LivelloClassificazione per non-empty segment. For example, "3.2.1" gives Nro 1/Codice 3, Nro
	 * 2/Codice 2 and Nro 3/Codice 1. An input made only of dots splits to an empty array and adds
	 * nothing.
	 */
	private static void appendLivelloClassificazione(Document doc, Element classifica, String codClassifica) {
		String[] codClaSplit = codClassifica.split("\\.");
		if (codClaSplit == null || codClaSplit.length <= 0) {
			return;
		}
		for (int s = 0; s < codClaSplit.length; s++) {
			String codCla = codClaSplit[s];
			if (log.isTraceEnabled()) {
				log.trace("codCla: " + codCla);
			}
			if (ProUtil.isNullOrEmpty(codCla)) {
				continue;
			}
			// Nro comes from the position in the split array, not from the count of levels emitted
			// so far. So "3..1" yields Nro 1 and Nro 3, with no level 2.
			int numero = s + 1;
			Element livelloClassificazione = doc.createElement("LivelloClassificazione");
			livelloClassificazione.setAttribute("Nro", String.valueOf(numero));
			livelloClassificazione.setAttribute("Codice", codCla);
			if (log.isTraceEnabled()) {
				log.trace("- Nro: " + numero + " - Codice: " + codCla);
			}
			classifica.appendChild(livelloClassificazione);
		}
	}

	/**
	 * Crea l'element xml FolderAppartenenza.
	 * 
	 * @param doc
	 * @param fascicolo
	 *            Fascicolo di appartenenza.
	 * @return
	 */
	public static Element folderAppartenenza(Document doc, DocDACFascicoli fascicolo) {
		// The folder is referenced only through IdFolder, which is filled from the fascicolo's
		// codiceTrasco.
		Element folderAppartenenza = doc.createElement("FolderAppartenenza");
		folderAppartenenza.appendChild(idFolder(doc, fascicolo));
		return folderAppartenenza;
	}

	/**
	 * The fascicolo's codiceTrasco is the value sent as the external folder identifier.
	 */
	public static Element idFolder(Document doc, DocDACFascicoli fascicolo) {
		return idFolder(doc, fascicolo.getCodiceTrasco());
	}

	public static Element idFolder(Document doc, String idFolder) {
		return CmnXmlUtils.createTextElement("IdFolder", idFolder, doc);
	}

	/**
	 * Dispatches on the runtime type of the assignee. An organigramma node becomes a UO identified
	 * by its name, and a user becomes a Utente identified by its login. Any other type, including
	 * null (instanceof is false for null), throws. FlagPerConoscenza is always written.
	 * MessaggioAssegnazione is written only for a non-null reason, so an empty reason still
	 * produces the element.
	 */
	public static Element assegnazioneInterna(Document doc, String elementName, Object assegnatario, boolean perConoscenza, String motivoAssegnazione) throws SagaException {
		Element assegnazioneInterna = doc.createElement(elementName);
		if (assegnatario instanceof OrgDACOrganigramma) {
			assegnazioneInterna.appendChild(uo(doc, (OrgDACOrganigramma) assegnatario));
		} else if (assegnatario instanceof UtrDACUtentiruoli) {
			assegnazioneInterna.appendChild(utente(doc, (UtrDACUtentiruoli) assegnatario));
		} else {
			throw new SagaException(new Exception("Tipo assegnatario non gestito."));
		}
		assegnazioneInterna.appendChild(CmnXmlUtils.createTextElement("FlagPerConoscenza", perConoscenza ? FLAG_PER_CONOSCENZA : FLAG_PER_COMPETENZA, doc));
		if (motivoAssegnazione != null) {
			assegnazioneInterna.appendChild(CmnXmlUtils.createTextElement("MessaggioAssegnazione", motivoAssegnazione, doc));
		}
		return assegnazioneInterna;
	}

	/**
	 * Same assignee dispatch as the overload above, but without the flag or message. Used for
	 * deletions, where the assignee alone identifies the entry.
	 */
	public static Element assegnazioneInterna(Document doc, String elementName, Object assegnatario) throws SagaException {

		Element assegnazioneInterna = doc.createElement(elementName);

		if (assegnatario instanceof OrgDACOrganigramma) {
			assegnazioneInterna.appendChild(uo(doc, (OrgDACOrganigramma) assegnatario));
		} else if (assegnatario instanceof UtrDACUtentiruoli) {
			assegnazioneInterna.appendChild(utente(doc, (UtrDACUtentiruoli) assegnatario));
		} else {
			throw new SagaException(new Exception("Tipo assegnatario non gestito."));
		}

		return assegnazioneInterna;
	}

	/**
	 * The office is identified to the external system only by its denomination text.
	 */
	public static Element uo(Document doc, OrgDACOrganigramma ufficio) {
		Element uo = doc.createElement("UO");
		uo.appendChild(CmnXmlUtils.createTextElement("DenominazioneUO", ufficio.getDenominazione(), doc));
		return uo;
	}

	/**
	 * The user is identified by login under UsernameInterna.
	 */
	public static Element utente(Document doc, UtrDACUtentiruoli utente) {
		Element elUtente = doc.createElement("Utente");
		elUtente.appendChild(CmnXmlUtils.createTextElement("UsernameInterna", utente.getLogin(), doc));
		return elUtente;
	}

	/**
	 * Fills the subject part of an external correspondent. The an1 registry record decides natural
	 * versus legal person and supplies first name, surname and sex. Nominativo, fiscal code and
	 * VAT come from an1 only when no destinatario is passed; otherwise they come from the
	 * destinatario.
	 */
	static void appendSoggettoEsterno(Document doc, Element soggettoEsterno, An1DACAnagrafeUnica an1, ProDACDestinatari destinatario)
			throws SagaException {

		// Example: with both an1 and destinatario given, isAn1 is false. Nominativo, fiscal code
		// and VAT then come from the destinatario, and no birth date is written.
		boolean isAn1 = (an1 != null && destinatario == null);

		// Legal person is the default. It is kept when an1 is null or its type is not "F".
		String flagFisica = FLAG_GIURIDICA;
		String nome = null;
		String sesso = null;
		if (an1 != null && "F".equals(an1.getFisicaGiuridica())) {
			flagFisica = FLAG_FISICA;
			// solo fisiche
			nome = an1.getNome();
			// Only the two known sex constants map to M or F. Any other value leaves sesso null,
			// and no Sesso element is written.
			if (An1DACAnagrafeUnica.MASCHIO.equals(an1.getSesso())) {
				sesso = "M";
			} else if (An1DACAnagrafeUnica.FEMMINA.equals(an1.getSesso())) {
				sesso = "F";
			}
		}
		// Il campo Denominazione_Cognome è obbligatorio se FlagFisica = 0
		soggettoEsterno.appendChild(CmnXmlUtils.createTextElement("FlagFisica", flagFisica, doc));
		String denominazioneCognome = null;
		if (FLAG_GIURIDICA.equalsIgnoreCase(flagFisica)) {
			// For a legal person the name is the nominativo of whichever source isAn1 selects. The
			// else branch can read an1 directly because flagFisica becomes FLAG_FISICA only when
			// an1 is non-null.
			denominazioneCognome = (isAn1) ? an1.getNominativo() : destinatario.getNominativo();
		} else {
			denominazioneCognome = an1.getCognome();
		}
		soggettoEsterno.appendChild(CmnXmlUtils.createTextElement("Denominazione_Cognome", denominazioneCognome, doc));
		// Il campo Nome è obbligatorio se FlagFisica = 1
		if (FLAG_FISICA.equalsIgnoreCase(flagFisica)) {
			soggettoEsterno.appendChild(CmnXmlUtils.createTextElement("Nome", nome, doc));
		}

		// Fiscal code and VAT come from the same source as the name. Their elements are skipped
		// only on null, so an empty string is still written.
		String codiceFiscale = (isAn1) ? an1.getCodiceFiscale() : destinatario.getCodFiscale();
		if (codiceFiscale != null) {
			soggettoEsterno.appendChild(CmnXmlUtils.createTextElement("CodiceFiscale", codiceFiscale, doc));
		}

		// When isAn1 is true, the VAT comes from the an1 details if they are loaded, and is
		// otherwise null. When isAn1 is false, the destinatario's own VAT is used.
		String partIva = isAn1 ? an1.getDettagli() != null ? an1.getDettagli().getPartitaIva() : null : destinatario.getPartIva();
		if (partIva != null) {
			soggettoEsterno.appendChild(CmnXmlUtils.createTextElement("PartitaIva", partIva, doc));
		}

		if (sesso != null) {
			soggettoEsterno.appendChild(CmnXmlUtils.createTextElement("Sesso", sesso, doc));
		}

		// A birth date is written only on the pure registry path. It is formatted as yyyy-MM-dd
		// through dateToString.
		if (isAn1 && an1.getDataNascita() != null) {
			soggettoEsterno.appendChild(CmnXmlUtils.createTextElement("DataNascitaIstituzione", dateToString(an1.getDataNascita()), doc));
		}
	}

	/**
	 * Null-tolerant wrapper so callers can pass a missing date without checking.
	 */
	private static String dateToString(Date data) {
		if (data == null) {
			return null;
		}
		return CmnDateUtil.dateToString(data, "yyyy-MM-dd");
	}

	/**
	 * The element type's integration code is mandatory here, because it is the only value sent as
	 * the external CodId. Without it an exception is thrown and no element is returned.
	 */
	public static Element tipoDiDettaglio(Document doc, DocDACTipiElemento tipoFascicolo) throws SagaException {
		Element tipoDiDettaglio = doc.createElement("TipoDiDettaglio");
		if (tipoFascicolo.getCodiceIntegrazione() != null) {
			tipoDiDettaglio.appendChild(CmnXmlUtils.createTextElement("CodId", tipoFascicolo.getCodiceIntegrazione(), doc));
		} else {
			throw new SagaException(new Exception("Il tipo fascicolo selezionato non definisce nel codice integrazione la corrispondenza con "
					+ "il codice identificativo in Auriga."));
		}
		return tipoDiDettaglio;
	}

	/**
	 * Returns null for a missing document type so the caller can skip the element. CodId is
	 * preferred; when the integration code is null, the type's description is sent as
	 * Decodifica_Nome instead.
	 */
	public static Element tipoDoc(Document doc, DocDACTipiDocumento tipoDocumento) throws SagaException {
		if (tipoDocumento != null) {
			Element tipoDoc = doc.createElement("TipoDoc");
			// TODO Nel codice integrazione va sempre il CodId ?
			if (tipoDocumento.getCodiceIntegrazione() != null) {
				tipoDoc.appendChild(CmnXmlUtils.createTextElement("CodId", tipoDocumento.getCodiceIntegrazione(), doc));
			}
			// Si passa CodId e se non è valorizzato si passa il nome.
			else {
				tipoDoc.appendChild(CmnXmlUtils.createTextElement("Decodifica_Nome", tipoDocumento.getDes(), doc));
			}
			return tipoDoc;
		} else {
			return null;
		}
	}

	/**
	 * Same IdFolder content as folderAppartenenza and folderCustom, wrapped in the identification
	 * element used when addressing a folder directly.
	 */
	public static Element estremiXIdentificazioneFolder(Document doc, DocDACFascicoli fascicolo) {

		Element estemiXIdentificazioneFolder = doc.createElement("EstremiXIdentificazioneFolder");
		estemiXIdentificazioneFolder.appendChild(idFolder(doc, fascicolo));
		return estemiXIdentificazioneFolder;
	}

	/**
	 * Crea l'element xml EstremiXIdentificazioneFolder che include gli estremi
	 * che identificano un fascicolo in Auriga.
	 * 
	 * Esempio:
	 * <EstremiXIdentificazioneFolder>
	 * <IdFolder>22951</IdFolder>
	 * </EstremiXIdentificazioneFolder>
	 * 
	 * @param idFolder
	 * @return
	 */
	public static Document estremiXIdentificazioneFolder(String idFolder) {
		// Standalone variant: the folder identifier is given as a string, and the returned
		// document has EstremiXIdentificazioneFolder as its root.
		Document doc = CmnXmlUtils.newXmlDocument();
		Element estremiXIdentificazioneFolder = doc.createElement("EstremiXIdentificazioneFolder");
		estremiXIdentificazioneFolder.appendChild(idFolder(doc, idFolder));
		doc.appendChild(estremiXIdentificazioneFolder);
		return doc;
	}

	/**
	 * Crea l'element xml EstremiXIdentificazioneFolder che include gli estremi
	 * che identificano un fascicolo in Auriga.
	 * 
	 * Esempio:
	 * <EstremiXIdentificazioneFolder>
	 * <Libreria>
	 * <Decodifica_Nome>FlussoArchivistico</Decodifica_Nome>
	 * </Libreria>
	 * <Path_Nome>FlussoArchivistico/2005/Singoli fascicoli/1</Path_Nome>
	 * </EstremiXIdentificazioneFolder>
	 * 
	 * @param pathNome
	 * @return
	 */
	public static Document estremiXIdentificazioneFolder(String libreria, String pathNome) {
		// Identifies a folder by library and path instead of id. The Libreria block is omitted
		// when libreria is null, while Path_Nome is always appended.
		Document doc = CmnXmlUtils.newXmlDocument();
		Element estremiXIdentificazioneFolder = doc.createElement("EstremiXIdentificazioneFolder");

		if (libreria != null) {
			Element elLibreria = doc.createElement("Libreria");
			elLibreria.appendChild(CmnXmlUtils.createTextElement("Decodifica_Nome", libreria, doc));
			estremiXIdentificazioneFolder.appendChild(elLibreria);
		}
		estremiXIdentificazioneFolder.appendChild(CmnXmlUtils.createTextElement("Path_Nome", pathNome, doc));

		doc.appendChild(estremiXIdentificazioneFolder);

		return doc;
	}

	/**
	 * Identifies the file only by IdDoc inside EstremixIdentificazioneFileUD. No
	 * EstremiXIdentificazioneUD block is added before it.
	 */
	public static Document fileUDToExtract(String idDoc) throws SagaException {
		Document doc = CmnXmlUtils.newXmlDocument();
		Element fileUDToExtract = doc.createElement("FileUDToExtract");
		doc.appendChild(fileUDToExtract);

		Element estremixIdentificazioneFileUD = doc.createElement("EstremixIdentificazioneFileUD");
		fileUDToExtract.appendChild(estremixIdentificazioneFileUD);
		estremixIdentificazioneFileUD.appendChild(CmnXmlUtils.createTextElement("IdDoc", idDoc, doc));
		return doc;
	}

	/**
	 * 
	 * Crea l'xml FileUDToExtract per il file del documento specificato.
	 * 
	 * @param idUD
	 * @param numAllegato
	 *            Numero allegato da estrarre.
	 *            Se pari a 0 viene estratto il principale (default).
	 * @return
	 */
	private static Document fileUDToExtract(String idUD, int numAllegato) throws SagaException {

		// Root FileUDToExtract holds the unit id block first and the file selector second.
		Document doc = CmnXmlUtils.newXmlDocument();
		Element fileUDToExtract = doc.createElement("FileUDToExtract");
		doc.appendChild(fileUDToExtract);

		Element estremiXIdentificazioneUD = doc.createElement("EstremiXIdentificazioneUD");
		estremiXIdentificazioneUD.appendChild(CmnXmlUtils.createTextElement("IdUD", idUD, doc));
		fileUDToExtract.appendChild(estremiXIdentificazioneUD);

		Element estremixIdentificazioneFileUD = doc.createElement("EstremixIdentificazioneFileUD");
		fileUDToExtract.appendChild(estremixIdentificazioneFileUD);

		// Attachment number 0 selects the primary file through FlagPrimario. Any other value is
		// sent as NroAllegato; for example, 2 produces NroAllegato with text "2".
		if (numAllegato == 0) {
			estremixIdentificazioneFileUD.appendChild(CmnXmlUtils.createTextElement("FlagPrimario", "1", doc));
		} else {
			estremixIdentificazioneFileUD.appendChild(CmnXmlUtils.createTextElement("NroAllegato", String.valueOf(numAllegato), doc));
		}

		return doc;
	}

	/**
	 * Children are appended in this order: AnnoAperturaUA, the LivelloClassificazione entries from
	 * the titolario, then NroProgrUA, NroSottofasc and NroInserto. With a null fascicolo, only the
	 * classification levels are added.
	 */
	public static Element classifUA(Document doc, ProDACTitolario titolario, DocDACFascicoli fascicolo) throws SagaException {

		Element classifUA = doc.createElement("ClassifUA");

		if (fascicolo != null) {
			// The opening year comes from the fascicolo's year, or, if that is null, from the year
			// of its opening date. If both are missing, AnnoAperturaUA is omitted.
			Integer annoApertura = fascicolo.getAnno();
			if (annoApertura == null) {
				annoApertura = CmnDateUtil.getYear(fascicolo.getDataApertura());
				if (log.isTraceEnabled()) {
					log.trace("AnnoAperturaUA da dataApertura: " + annoApertura);
				}
			}
			if (annoApertura != null) {
				if (log.isTraceEnabled()) {
					log.trace("AnnoAperturaUA: " + annoApertura);
				}
				classifUA.appendChild(CmnXmlUtils.createTextElement("AnnoAperturaUA", annoApertura.toString(), doc));
			}
		}

		appendLivelloClassificazione(doc, classifUA, titolario);

		if (fascicolo != null) {
			// The dotted folder number maps to up to three levels. For example, "12.3" gives
			// NroProgrUA 12 and NroSottofasc 3, and "12.3.5" adds NroInserto 5. More than three
			// parts throws, as does a number made only of dots, which splits to an empty array.
			String numero = fascicolo.getNumero();
			// split vuole una regex
			String[] nums = numero.split("\\.");
			if (nums.length == 0) {
				throw new SagaException(new Exception("Numero fascicolo non valido: " + numero));
			}
			else if (nums.length > 3) {
				throw new SagaException(new Exception("Non sono ammessi fascicoli di livello superiore al 3"));
			}
			
			if (nums.length > 0) {
				String nroProgrUA = nums[0];
				if (log.isTraceEnabled()) {
					log.trace("NroProgrUA: " + nroProgrUA);
				}
				classifUA.appendChild(CmnXmlUtils.createTextElement("NroProgrUA", nroProgrUA, doc));
			}

			if (nums.length > 1) {
				String nroSottofasc = nums[1];
				if (log.isTraceEnabled()) {
					log.trace("NroSottofasc: " + nroSottofasc);
				}
				classifUA.appendChild(CmnXmlUtils.createTextElement("NroSottofasc", nroSottofasc, doc));
			}
			
			if (nums.length > 2) {
				String nroInserto = nums[2];
				if (log.isTraceEnabled()) {
					log.trace("NroInserto: " + nroInserto);
				}
				classifUA.appendChild(CmnXmlUtils.createTextElement("NroInserto", nroInserto, doc));
			}

		}

		return classifUA;

	}

	/**
	 * Carries the same IdFolder reference as folderAppartenenza, under the FolderCustom name.
	 */
	public static Element folderCustom(Document doc, DocDACFascicoli fascicolo) {

		Element folderCustom = doc.createElement("FolderCustom");
		folderCustom.appendChild(idFolder(doc, fascicolo));
		return folderCustom;

	}

	/**
	 * A non-archival fascicolo is referenced directly by its id through FolderCustom. An archival
	 * fascicolo, or no fascicolo at all, is described through ClassifUA built from the titolario
	 * and the folder number. The caller chooses the wrapper element name.
	 */
	public static Element classifFascicolo(Document doc, String nodeName, ProDACTitolario titolario, DocDACFascicoli fascicolo)
			throws SagaException {

		Element classifFascicolo = doc.createElement(nodeName);

		if (fascicolo != null && !fascicolo.isArchivistico()) {
			Element folderCustom = DocAurigaXml.folderCustom(doc, fascicolo);
			classifFascicolo.appendChild(folderCustom);
		} else {
			Element classifUA = DocAurigaXml.classifUA(doc, titolario, fascicolo);
			classifFascicolo.appendChild(classifUA);
		}

		return classifFascicolo;
	}

	public static Element mezzoTrasmissione(Document doc, String nodeName, ProDACMezziInvio mezzoInvio) {

		// Returns null when there is no means of sending or it has no internal code, because only
		// that code is sent, as CodId.
		if (mezzoInvio == null || mezzoInvio.getCodiceInterno() == null) {
			return null;
		}

		Element mezzoTrasmissione = doc.createElement(nodeName);
		mezzoTrasmissione.appendChild(CmnXmlUtils.createTextElement("CodId", mezzoInvio.getCodiceInterno(), doc));

		return mezzoTrasmissione;

	}

	/**
	 * Aggiunge il Comune all'indirizzo Destinatario.
	 * 
	 * @param doc
	 * @param citta
	 */
	public static Element comuneIndirizzo(Document doc, String citta) {

		// Returns null for a null or empty city, so indirizzoDest can skip the element.
		if (ProUtil.isNullOrEmpty(citta)) {
			return null;
		}

		Element comuneIndirizzo = doc.createElement("ComuneIndirizzo");
		comuneIndirizzo.appendChild(CmnXmlUtils.createTextElement("NomeComune", citta, doc));

		return comuneIndirizzo;
	}

	public static Element statoIndirizzo(Document doc, ProDACDestinatari destinatario) {
		// TODO implementare la gestione ?! La DTA non include al momento questa
		// informazione.
		return null;
	}

	/**
	 * Chooses between the structured access of the linked recapito and the recipient's free-text
	 * address. Without a recapito, the recipient's address, CAP and city are used as they are.
	 * With a recapito, the access fields are used unless the recipient's address differs from the
	 * one the recapito formats to.
	 */
	public static Element indirizzoDest(Document doc, ProDACDestinatari destinatario) throws SagaException {

		String desToponimo = null;
		String civico = null;
		String interno = null;
		String scala = null;
		String piano = null;
		String localita = null;
		// The recipient's CAP is the starting value. It is replaced below by the access CAP when
		// one is found.
		String cap = destinatario.getCap();
		String citta = null;

		if (destinatario.getAn1Recapito() != null) {
			An1DACRecapiti recapito = destinatario.getAn1Recapito();
			TerDACAccessi accesso = recapito.getAccesso();
			if (accesso != null) {
				desToponimo = (accesso.getArea() != null) ? accesso.getArea().toString() : null;
				civico = (accesso.getCivico() != null) ? accesso.getCivico().toString() : null;
				interno = (accesso.getInterno() != null) ? accesso.getInterno() : null;
				scala = (accesso.getScala() != null) ? accesso.getScala() : null;
				piano = (accesso.getPiano() != null) ? accesso.getPiano() : null;
				// Se l'accesso ha un CAP, prevale su quello del destinatario.
				if (accesso.getCapEreditandoSeNull() != null) {
					cap = accesso.getCapEreditandoSeNull();
				}

				citta = (accesso.getComune() != null) ? accesso.getComune().getDes() : null;
			}
			
			// A scratch destinatario is filled from the recapito only to get the formatted address
			// string the recapito would produce, so it can be compared with the recipient's stored
			// address.
			ProDACDestinatari destRec = new ProDACDestinatari();
			ProUtil.fillDestinatarioWithRecapito(destRec, recapito);
			System.out.println("indirizzo destinatario: " + destinatario.getIndirizzo());
			System.out.println("indirizzo recapito    : " + destRec.getIndirizzo());
			// Solo se i 2 indirizzi sono diversi allora si opta per quello del destinatario.
			if (!CmnUtils.areEquals(destinatario.getIndirizzo(), destRec.getIndirizzo())) {
				System.out.println("i due indirizzi sono diversi -> uso quello del destinatario");
				desToponimo = destinatario.getIndirizzo();
				civico = null;
				interno = null;
				scala = null;
				piano = null;
				cap = destinatario.getCap();
				citta = destinatario.getCitta();
			}

		} else {
			desToponimo = destinatario.getIndirizzo();
			cap = destinatario.getCap();
			citta = destinatario.getCitta();
		}

		// No element is produced only when toponimo, CAP and city are all empty. An address with
		// just a civico or piano therefore yields nothing.
		if (ProUtil.isNullOrEmpty(desToponimo) && ProUtil.isNullOrEmpty(cap) && ProUtil.isNullOrEmpty(citta)) {
			return null;
		}

		Element indirizzoDest = doc.createElement("IndirizzoDest");
		
		// TODO Il PEC si dovrebbe aggiungere anche se il toponimo non è stato valorizzato ?!?!
		if (desToponimo != null) {
			// The Toponimo wrapper depends on a null check only, so an empty string still produces
			// it. Civico, by contrast, is skipped when empty.
			Element toponimo = doc.createElement("Toponimo");
			indirizzoDest.appendChild(toponimo);
			toponimo.appendChild(CmnXmlUtils.createTextElement("DescrizioneToponimo", desToponimo, doc));
		}

		if (!ProUtil.isNullOrEmpty(civico)) {
			indirizzoDest.appendChild(CmnXmlUtils.createTextElement("Civico", civico, doc));
		}
		if (interno != null) {
			indirizzoDest.appendChild(CmnXmlUtils.createTextElement("Interno", interno, doc));
		}
		if (scala != null) {
			indirizzoDest.appendChild(CmnXmlUtils.createTextElement("Scala", scala, doc));
		}
		if (piano != null) {
			indirizzoDest.appendChild(CmnXmlUtils.createTextElement("Piano", piano, doc));
		}

		// CAP is appended unconditionally, even when only the toponimo or the city caused the
		// element to be built.
		indirizzoDest.appendChild(CmnXmlUtils.createTextElement("CAP", cap, doc));

		Element comuneIndirizzo = comuneIndirizzo(doc, citta);
		if (comuneIndirizzo != null) {
			indirizzoDest.appendChild(comuneIndirizzo);
		}

		Element statoIndirizzo = statoIndirizzo(doc, destinatario);
		if (statoIndirizzo != null) {
			indirizzoDest.appendChild(statoIndirizzo);
		}
		return indirizzoDest;
	}

	public static Element indirizzoEmailDest(Document doc, ProDACDestinatari destinatario) {

		// Returns null when there is no e-mail. FlagPEC and FlagCasellaIstituzionaleAOO are each
		// added only for their case and are never written with a value of "0".
		if (ProUtil.isNullOrEmpty(destinatario.getEmail())) {
			return null;
		}

		Element indirizzoEmailDest = doc.createElement("IndirizzoEmailDest");
		indirizzoEmailDest.appendChild(CmnXmlUtils.createTextElement("IndirizzoEmail", destinatario.getEmail(), doc));

		if (destinatario.isTipoMittDestInvioViaPEC()) {
			indirizzoEmailDest.appendChild(CmnXmlUtils.createTextElement("FlagPEC", "1", doc));
		}

		if (ProDACProtocollo.TIPO_AMMINISTRAZIONE.equals(destinatario.getTipoMittdest())) {
			indirizzoEmailDest.appendChild(CmnXmlUtils.createTextElement("FlagCasellaIstituzionaleAOO", "1", doc));
		}

		return indirizzoEmailDest;
	}

	@SuppressWarnings("unchecked")
	public static Element destMittEsterno(AutCFGUserSession session, Document doc, ProDACDestinatari destinatario, String tipoEsterno) throws SagaException {

		if (destinatario == null) {
			return null;
		}

		// verifica ed eventuale caricamento dell'anagrafica destinatario
		if (destinatario.getIdAn1Mittdest() != null || destinatario.getAnagraficaMittDest() == null) {
			try {
				if (CdtUtils.isProxyOrNull(destinatario.getAnagraficaMittDest()) && destinatario.getIdAn1Mittdest() != null) {
					An1DACAnagrafeUnica qbe = new An1DACAnagrafeUnica();
					qbe.selDettagli();
					An1DACAnagrafeUnica an1 = An1Utils.getBLGAn1().read(session, qbe, destinatario.getIdAn1Mittdest());
					destinatario.setAnagraficaMittDest(an1);
				}
			} catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
		}

		// Same reload rule for the recapito. Its read selects the access data that indirizzoDest
		// then uses.
		if (destinatario.getIdAn1Recapito() != null || destinatario.getAn1Recapito() == null) {
			try {
				if (CdtUtils.isProxyOrNull(destinatario.getAn1Recapito()) && destinatario.getIdAn1Recapito() != null) {
					An1DACRecapiti qbe = new An1DACRecapiti();
					qbe.selAccesso4FormattaAccessi();
					An1DACRecapiti recapito = An1Utils.getBLGRecapiti().read(session, qbe, destinatario.getIdAn1Recapito());
					destinatario.setAn1Recapito(recapito);
				}
			} catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
		}

		// A recapito loaded earlier may still carry a proxy access. In that case the access alone
		// is read by its pkid and replaced.
		if (destinatario.getAn1Recapito() != null && CdtUtils.isProxy(destinatario.getAn1Recapito().getAccesso())) {
			try {
				TerDACAccessi qbe = new TerDACAccessi();
				qbe.sel4FormattaAccessiLight();
				TerDACAccessi accesso = TerUtils.getBLGAccessi().read(session, qbe, destinatario.getAn1Recapito().getAccesso().getPkid());
				destinatario.getAn1Recapito().setAccesso(accesso);
			} catch (RemoteException re) {
				throw MsgUtils.toSagaException(re);
			}
		}

		An1DACAnagrafeUnica an1 = destinatario.getAnagraficaMittDest();
		// isAn1 here only feeds the trace. Because the destinatario is non-null,
		// appendSoggettoEsterno takes nominativo, fiscal code and VAT from it, and takes only the
		// person data from the registry record.
		boolean isAn1 = an1 != null;
		if (log.isTraceEnabled()) {
			log.trace("isAn1: " + isAn1);
		}

		Element destinatarioEsterno = doc.createElement(tipoEsterno);
		appendSoggettoEsterno(doc, destinatarioEsterno, an1, destinatario);

		// se non è un mittente aggiungo pure i dati del destinatario
		if ("DestinatarioEsterno".equals(tipoEsterno)) {
			// PerConoscenza is written only for information-only destinations. A recipient by
			// responsibility gets no element rather than a "0".
			if (ProDACDestinatari.DESTINAZIONE_CONOSCENZA.equals(destinatario.getDestinazione())) {
				destinatarioEsterno.appendChild(CmnXmlUtils.createTextElement("PerConoscenza", FLAG_PER_CONOSCENZA, doc));
			}

			Element indirizzoDest = DocAurigaXml.indirizzoDest(doc, destinatario);
			if (indirizzoDest != null) {
				destinatarioEsterno.appendChild(indirizzoDest);
			}

			Element indirizzoEmailDest = DocAurigaXml.indirizzoEmailDest(doc, destinatario);
			if (indirizzoEmailDest != null) {
				destinatarioEsterno.appendChild(indirizzoEmailDest);
			}

			Element mezzoTrasmissioneAlDest = DocAurigaXml.mezzoTrasmissione(doc, "MezzoTrasmissioneAlDest", destinatario.getMezzoInvio());
			if (mezzoTrasmissioneAlDest != null) {
				destinatarioEsterno.appendChild(mezzoTrasmissioneAlDest);
			}
		}

		return destinatarioEsterno;
	}

	/**
	 * Crea l'elemento VersioneElettronica.
	 * 
	 * @param doc
	 * @param numAttachment
	 *            Numero attachment del file.
	 * @param documento
	 * @return
	 */
	public static Element versioneElettronica(Document doc, int numAttachment, RepDACDocument documento) {
		// Links the attachment number used in the request to the repository document's file name.
		// The number is written in decimal text.
		Element attachElenco = doc.createElement("VersioneElettronica");
		attachElenco.appendChild(CmnXmlUtils.createTextElement("NroAttachmentAssociato", String.valueOf(numAttachment), doc));
		attachElenco.appendChild(CmnXmlUtils.createTextElement("NomeFile", documento.getDocumentName(), doc));
		return attachElenco;
	}

	public static Element estremiXIdentificazioneUD(Document doc, String idUD) {
		if (log.isTraceEnabled()) {
			log.trace("IdUD: " + idUD);
		}
		// Identifies the document unit by IdUD alone.
		Element estremiXIdentificazioneUD = doc.createElement("EstremiXIdentificazioneUD");
		estremiXIdentificazioneUD.appendChild(CmnXmlUtils.createTextElement("IdUD", idUD, doc));
		return estremiXIdentificazioneUD;
	}

	/**
	 * Deletions are appended before additions and modifications. The changed flag makes the method
	 * return null when both lists are null or empty, so callers omit an empty
	 * AggAssegnazioniInterne. Any assignment with no office or user throws, and the partly built
	 * element is discarded.
	 */
	public static Element aggAssegnazioniInterne(Document doc, DocAssegnazioneParams params) throws SagaException {
		Element aggAssegnazioniInterne = doc.createElement("AggAssegnazioniInterne");
		boolean changed = false;

		List<DocDACAssegnazioni> assToDelete = params.getAssegnazioniToDelete();
		if (assToDelete != null && assToDelete.size() > 0) {

			for (int i = 0; i < assToDelete.size(); i++) {
				DocDACAssegnazioni ass = assToDelete.get(i);
				Element assegnazioneInternaDaEliminare = assegnazioneInternaDaEliminare(doc, ass);
				aggAssegnazioniInterne.appendChild(assegnazioneInternaDaEliminare);
				changed = true;
			}
		}

		List<DocDACAssegnazioni> assegnazioni = params.getAssegnazioni();
		if (assegnazioni != null && assegnazioni.size() > 0) {
			for (int i = 0; i < assegnazioni.size(); i++) {
				DocDACAssegnazioni ass = assegnazioni.get(i);
				Element assegnazioneInternaDaAggMod = assegnazioneInternaDaAggMod(doc, ass);
				aggAssegnazioniInterne.appendChild(assegnazioneInternaDaAggMod);
				changed = true;
			}
		}

		if (changed) {
			return aggAssegnazioniInterne;
		}
		return null;

	}

	/**
	 * When both an office and a user are set, the office is used. When neither is set, an
	 * exception is thrown. Only the assignee is sent, without flag or note.
	 */
	public static Element assegnazioneInternaDaEliminare(Document doc, DocDACAssegnazioni ass) throws SagaException {
		String elementName = "AssegnazioneInternaDaEliminare";

		if (ass.getUfficioDest() != null) {
			return assegnazioneInterna(doc, elementName, ass.getUfficioDest());
		} else if (ass.getUtenteDest() != null) {
			return assegnazioneInterna(doc, elementName, ass.getUtenteDest());
		} else {
			throw newSagaException("tipo di assegnazione non gestito");
		}
	}

	/**
	 * Same office-before-user precedence as for deletions. The information-only flag and the
	 * assignment note are passed through, and the note becomes MessaggioAssegnazione when it is
	 * non-null.
	 */
	public static Element assegnazioneInternaDaAggMod(Document doc, DocDACAssegnazioni ass) throws SagaException {
		String elementName = "AssegnazioneInternaDaAggMod";

		if (ass.getUfficioDest() != null) {
			return assegnazioneInterna(doc, elementName, ass.getUfficioDest(), ass.isAssegnazionePerConoscenza(), ass.getNote());
		} else if (ass.getUtenteDest() != null) {
			return assegnazioneInterna(doc, elementName, ass.getUtenteDest(), ass.isAssegnazionePerConoscenza(), ass.getNote());
		} else {
			throw newSagaException("tipo di assegnazione non gestito");
		}
	}

	/**
	 * Builds the update document for a unit's internal assignments. Returns null when there are no
	 * assignment changes, so the caller can tell there is nothing to send. In that case the
	 * document with only the identification block is discarded.
	 */
	public static Document buildXmlUDDaAgg(String idUD, DocAssegnazioneParams params) throws SagaException {

		boolean changed = false;
		Document doc = CmnXmlUtils.newXmlDocument();
		Element root = doc.createElement("UDDaAgg");
		doc.appendChild(root);

		root.appendChild(estremiXIdentificazioneUD(doc, idUD));

		Element aggAssegnazioniInterne = DocAurigaXml.aggAssegnazioniInterne(doc, params);
		if (aggAssegnazioniInterne != null) {
			root.appendChild(aggAssegnazioniInterne);
			changed = true;
		}

		if (changed) {
			return doc;
		}

		return null;
	}

}
