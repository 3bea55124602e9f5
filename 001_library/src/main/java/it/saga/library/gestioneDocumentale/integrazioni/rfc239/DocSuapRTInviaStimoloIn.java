/*
 * Turns an InviaStimoloIn XML request into a mutable bean. parseXml optionally validates the text
 * against InviaStimoloIn.xsd, loads it as a DOM, checks the root tag and then reads CodiceAOO,
 * CodiceIPA, TipoStimolo, IdPratica, Moduli, IdDocumento, AltriDati and Contesto in that order,
 * handing each Modulo element to parseModulo. Moduli and AltriDati stay null when their elements
 * are absent, while codiceEnte and allegati are never read from the XML and are filled only
 * through their setters. AltriDati.Key is a static registry of accepted property names that
 * parsing looks up by lowercase name.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocSuapRTInviaStimoloIn {
	
	private final static Log log = Log.getLog(DocSuapRTInviaStimoloIn.class);
	
	/**
	 * Used as a switch, not for output: when trace is enabled for this logger name, parseXml skips
	 * XSD validation entirely.
	 */
	private final static Log logSkipValidateXmlWithXSD = 
		Log.getLog("sicraweb.doc.suap_rt.invio_stimolo.skip_validate_xml_with_xsd");

	private String codiceAOO;
	
	private String codiceIPA;
	/**
	 * Not set by parseXml; only setCodiceEnte assigns it.
	 */
	private String codiceEnte;

	private DocSuapRTTipoStimolo tipoStimolo;
	private String idPratica;
	private Modulo[] moduli;
	private String idDocumento;
	private AltriDati altriDati;
	private String contesto;

	/**
	 * Not set by parseXml; only setAllegati assigns it, so it is null until a caller does.
	 */
	private List<DocSuapRTAllegatoDescriptor> allegati;
	
	/**
	 * Fails with a SagaException when the input is null, when the root is not an InviaStimoloIn
	 * element, or when an AltriDati property name is not a registered Key. XSD validation runs
	 * before the DOM is built, so an invalid document is rejected before any field is read. Text
	 * fields are stored exactly as CmnXmlUtils returns them.
	 */
	public static DocSuapRTInviaStimoloIn parseXml(String xmlIn) throws SagaException {
		if (xmlIn == null) {
			throw MsgUtils.toSagaException(new Exception("Xml in input nullo!"));
		}
		
		if (!logSkipValidateXmlWithXSD.isTraceEnabled()) {
			CmnXmlUtils.validateXMLWithXSD(
				xmlIn, 
				DocSuapRTInviaStimoloIn.class, 
				"InviaStimoloIn.xsd"
			);
		}
		
		Document doc = CmnXmlUtils.loadXmlDocument(xmlIn);
		Element root = doc.getDocumentElement();
		if (root != null && "InviaStimoloIn".equals(root.getTagName())) {
			DocSuapRTInviaStimoloIn result = new DocSuapRTInviaStimoloIn();

			// CodiceAOO
			String codiceAOO = CmnXmlUtils.getTextElementValue(root, "CodiceAOO");
			result.setCodiceAOO(codiceAOO);
			if (log.isTraceEnabled()) {
				log.trace("CodiceAOO = " + codiceAOO);
			}

			// CodiceIPA
			String codiceIPA = CmnXmlUtils.getTextElementValue(root, "CodiceIPA");
			result.setCodiceIPA(codiceIPA);
			if (log.isTraceEnabled()) {
				log.trace("CodiceIPA = " + codiceIPA);
			}

			// TipoStimolo
			String tipoStimolo = CmnXmlUtils.getTextElementValue(root, "TipoStimolo");
			if (log.isTraceEnabled()) {
				log.trace("TipoStimolo = " + tipoStimolo);
			}
			result.setTipoStimolo(DocSuapRTTipoStimolo.fromNome(tipoStimolo));

			// IdPratica
			String idPratica = CmnXmlUtils.getTextElementValue(root, "IdPratica");
			result.setIdPratica(idPratica);
			if (log.isTraceEnabled()) {
				log.trace("IdPratica = " + idPratica);
			}

			// Moduli
			Element moduliEl = (Element) CmnXmlUtils.getChildNode(root, "Moduli");
			if (moduliEl != null) {
				// Modulo children become the array in NodeList order, one parseModulo call each;
				// without a Moduli element the field stays null, and the trace below then prints
				// null.
				NodeList moduliListEl = CmnXmlUtils.getElementsByTagNameNoRecourse(moduliEl, "Modulo", true);
				if (moduliListEl != null) {
					List<Modulo> moduli = new ArrayList<Modulo>();
					for (int i = 0; i < moduliListEl.getLength(); i++) {
						Element moduloEl = (Element) moduliListEl.item(i);
						Modulo modulo = parseModulo(moduloEl);
						moduli.add(modulo);
					}
					result.setModuli(moduli.toArray(new Modulo[moduli.size()]));
				}
			}
			if (log.isTraceEnabled()) {
				log.trace("Moduli = " + Arrays.toString(result.getModuli()));
			}

			// IdDocumento
			String idDocumento = CmnXmlUtils.getTextElementValue(root, "IdDocumento");
			result.setIdDocumento(idDocumento);
			if (log.isTraceEnabled()) {
				log.trace("IdDocumento = " + idDocumento);
			}

			// AltriDati
			Element altriDatiEl = (Element) CmnXmlUtils.getChildNode(root, "AltriDati");
			if (altriDatiEl != null) {
				NodeList propertiesEl = CmnXmlUtils.getElementsByTagNameNoRecourse(altriDatiEl, "Property", true);
				if (propertiesEl != null) {
					AltriDati altriDati = new AltriDati();
					for (int i = 0; i < propertiesEl.getLength(); i++) {
						Element propertyEl = (Element) propertiesEl.item(i);
						// DOM getAttribute returns an empty string, not null, for a missing
						// attribute, so a Property without value stores "". Lookup lowercases the
						// name, so name="Messaggio" resolves to KEY_MESSAGGIO; fromNome returns
						// the one registered instance, so a repeated name overwrites the earlier
						// value.
						String name = propertyEl.getAttribute("name");
						String value = propertyEl.getAttribute("value");
						AltriDati.Key key = AltriDati.Key.fromNome(name);
						if (key == null) {
							// An unknown name aborts the whole parse instead of being skipped, so
							// accepting a new property name needs a new Key constant first.
							throw new SagaException(new Exception("Valore chiave " + name + " non gestito."));
						}
						altriDati.putProperty(key, value);
					}
					result.setAltriDati(altriDati);
				}
			}
			if (log.isTraceEnabled()) {
				log.trace("AltriDati = " + result.getAltriDati());
			}

			// Contesto
			String contesto = CmnXmlUtils.getTextElementValue(root, "Contesto");
			result.setContesto(contesto);
			if (log.isTraceEnabled()) {
				log.trace("Contesto = " + contesto);
			}
			
			return result;
		} else {
			throw MsgUtils.toSagaException(new Exception("Tag InviaStimoloIn non trovato!"));
		}
	}

	/**
	 * Returns null only for a null element. A missing id attribute yields "" from getAttribute.
	 * Messaggio is stored as read, while Parere and Attori are converted to typed values.
	 */
	private static Modulo parseModulo(Element modulo) {
		if (modulo == null) {
			return null;
		}
		
		String id = modulo.getAttribute("id");
		Modulo result = new Modulo(id);
		
		// Parere
		String parereStr = CmnXmlUtils.getTextElementValue(modulo, "Parere");
		// The text is converted only when UtrService.getFiltered returns non-null for it;
		// Enum.valueOf on the uppercased text maps "positivo" to POSITIVO, and any other text
		// makes valueOf throw IllegalArgumentException, which parseXml does not catch.
		if (UtrService.getFiltered(parereStr) != null) {
			Modulo.Parere parere = Modulo.Parere.valueOf(parereStr.toUpperCase());
			result.setParere(parere);
		}
		
		// Messaggio
		String messaggioStr = CmnXmlUtils.getTextElementValue(modulo, "Messaggio");
		result.setMessaggio(messaggioStr);
		
		// Attori
		Element attoriEl = (Element) CmnXmlUtils.getChildNode(modulo, "Attori");
		if (attoriEl != null) {
			NodeList attoriListEl = CmnXmlUtils.getElementsByTagNameNoRecourse(attoriEl, "Attore", true);
			if (attoriListEl != null) {
				List<DocSuapRTAttoreReteSuap> attori = new ArrayList<DocSuapRTAttoreReteSuap>();
				for (int i = 0; i < attoriListEl.getLength(); i++) {
					Element attoreEl = (Element) attoriListEl.item(i);
					String attore = CmnXmlUtils.getTextElementValue(attoreEl);
					// Each Attore text is converted by DocSuapRTAttoreReteSuap.fromNome and added
					// as returned, in NodeList order.
					attori.add(DocSuapRTAttoreReteSuap.fromNome(attore));
				}
				result.setAttori(attori.toArray(new DocSuapRTAttoreReteSuap[attori.size()]));
			}
		}
		if (log.isTraceEnabled()) {
			log.trace("Attori = " + result.getAttori());
		}
		
		
		return result;
	}

	/**
	 * One form entry of the request; besides parsing it can be filled by copyFrom, which merges
	 * another instance's non-empty values into this one.
	 */
	public static class Modulo implements Serializable {
		public static enum Parere {
			POSITIVO, NEGATIVO;
		};
		
		private String id;
		private Parere parere;
		private String messaggio;
		private DocSuapRTAttoreReteSuap[] attori;

		public Modulo() {
			this(null);
		}

		public Modulo(String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return getDescription();
		}

		/**
		 * A null id prints as an empty string, while a null parere or messaggio prints as "null";
		 * attori is appended only when the array exists.
		 */
		private String getDescription() {
			String description = "id=" + (id != null ? id : "");
			description += " - Parere = " + parere;
			description += " - Messaggio = " + messaggio;
			if (attori != null) {
				description += " - Attori: " + Arrays.toString(attori);
			}
			return description;
		}

		/**
		 * Merges non-empty values from moduloIn: attori only if non-null with at least one
		 * element, id and messaggio only if neither null nor "", parere only if non-null. For
		 * example this {id A, messaggio x} merged with {id "", messaggio y} becomes {id A,
		 * messaggio y}. The attori array is assigned by reference, so both instances then share
		 * it.
		 */
		void copyFrom(Modulo moduloIn) {
			if (moduloIn == null) {
				return;
			}

			if (moduloIn.attori != null && moduloIn.attori.length > 0) {
				this.attori = moduloIn.attori;
			}
			if (toString(moduloIn.id) != null) {
				this.id = moduloIn.id;
			}
			if (toString(moduloIn.messaggio) != null) {
				this.messaggio = moduloIn.messaggio;
			}
			if (moduloIn.parere != null) {
				this.parere = moduloIn.parere;
			}
		}

		/**
		 * Static overload taking a String, separate from Object.toString: maps "" to null and
		 * returns any other value, including null, unchanged.
		 */
		private static String toString(String in) {
			return "".equals(in) ? null : in;
		}

		public Modulo setId(String id) {
			this.id = id;
			return this;
		}

		public String getId() {
			return id;
		}

		public Modulo setAttori(DocSuapRTAttoreReteSuap[] attori) {
			this.attori = attori;
			return this;
		}

		public DocSuapRTAttoreReteSuap[] getAttori() {
			return attori;
		}

		public Modulo setParere(Parere parere) {
			this.parere = parere;
			return this;
		}

		public Parere getParere() {
			return parere;
		}

		public Modulo setMessaggio(String messaggio) {
			this.messaggio = messaggio;
			return this;
		}

		public String getMessaggio() {
			return messaggio;
		}
	}

	public DocSuapRTInviaStimoloIn setCodiceAOO(String codiceAOO) {
		this.codiceAOO = codiceAOO;
		return this;
	}

	public String getCodiceAOO() {
		return codiceAOO;
	}

	public DocSuapRTInviaStimoloIn setTipoStimolo(DocSuapRTTipoStimolo tipoStimolo) {
		this.tipoStimolo = tipoStimolo;
		return this;
	}

	public DocSuapRTTipoStimolo getTipoStimolo() {
		return tipoStimolo;
	}

	public DocSuapRTInviaStimoloIn setIdPratica(String idPratica) {
		this.idPratica = idPratica;
		return this;
	}

	public String getIdPratica() {
		return idPratica;
	}

	public DocSuapRTInviaStimoloIn setIdDocumento(String idDocumento) {
		this.idDocumento = idDocumento;
		return this;
	}

	public String getIdDocumento() {
		return idDocumento;
	}

	public DocSuapRTInviaStimoloIn setAltriDati(AltriDati altriDati) {
		this.altriDati = altriDati;
		return this;
	}

	public AltriDati getAltriDati() {
		return altriDati;
	}

	public DocSuapRTInviaStimoloIn setContesto(String contesto) {
		this.contesto = contesto;
		return this;
	}

	public String getContesto() {
		return contesto;
	}

	public DocSuapRTInviaStimoloIn setCodiceIPA(String codiceIPA) {
		this.codiceIPA = codiceIPA;
		return this;
	}

	public String getCodiceIPA() {
		return codiceIPA;
	}

	public void setCodiceEnte(String codiceEnte) {
		this.codiceEnte = codiceEnte;
	}

	public String getCodiceEnte() {
		return codiceEnte;
	}

	public void setModuli(Modulo[] moduli) {
		this.moduli = moduli;
	}

	public Modulo[] getModuli() {
		return moduli;
	}

	public void setAllegati(List<DocSuapRTAllegatoDescriptor> allegati) {
		this.allegati = allegati;
	}

	public List<DocSuapRTAllegatoDescriptor> getAllegati() {
		return allegati;
	}

	/**
	 * The map is created on the first putProperty, so before any put toString returns null rather
	 * than "{}" and getProperty returns null for every key.
	 */
	public static class AltriDati {
		private Map<Key, String> properties = null;

		@Override
		public String toString() {
			if (properties != null) {
				return properties.toString();
			} else {
				return null;
			}
		}
		
		public AltriDati putProperty(Key name, String value) throws SagaException {
			if (properties == null) {
				properties = new HashMap<Key, String>();
			}
			properties.put(name, value);
			return this;
		}
		
		public String getProperty(Key name) {
			if (properties != null) {
				return properties.get(name);
			} else {
				return null;
			}
		}

		/**
		 * Returns a new list of the entries, empty when nothing was put; HashMap gives no order
		 * guarantee, so callers cannot rely on entry order.
		 */
		public List<Map.Entry<Key, String>> getProperties() {
			if (properties != null) {
				return new ArrayList<Map.Entry<Key,String>>(properties.entrySet());
			} else {
				return new ArrayList<Map.Entry<Key,String>>();
			}
		}
		
		public static class Key {
			/**
			 * Static initialisers run in textual order, so this table must stay declared above the
			 * KEY_ constants: each constructor stores itself here, and moving the table after them
			 * would leave it null during their construction.
			 */
			private static Map<String, Key> table = new HashMap<String, DocSuapRTInviaStimoloIn.AltriDati.Key>();
			
			/**
			 * Registers the key under nome exactly as given, replacing any earlier key of the same
			 * name; because fromNome lowercases before lookup, a key with uppercase letters in its
			 * name could never be found.
			 */
			public Key(String nome, String descrizione) {
				this.nome = nome;
				this.descrizione = descrizione;
				table.put(nome, this);
			}

			public static Key fromNome(String nome) {
				if (nome == null) {
					return null;
				}
				return table.get(nome.toLowerCase());
			}

			@Override
			public boolean equals(Object obj) {
				if (obj == null) {
					return false;
				}
				// Keys compare equal when their names match ignoring case; a key with a null nome
				// equals nothing.
				return nome != null && nome.equalsIgnoreCase(((Key)obj).nome);
			}

			/**
			 * Resolves the string through fromNome, so "MESSAGGIO" is true for KEY_MESSAGGIO and a
			 * name not in the registry is false.
			 */
			public boolean isA(String key) {
				Key tipoStimoloObj = fromNome(key);
				return isA(tipoStimoloObj);
			}

			public boolean isA(Key key) {
				if (key == null) {
					return false;
				} else {
					return this.equals(key);
				}
			}

			/**
			 * A fresh list of every registered key, in HashMap order, which is unspecified.
			 */
			public static List<Key> getValues() {
				return new ArrayList<Key>(table.values());
			}

			public String getNome() {
				return nome;
			}

			public String getDescrizione() {
				return descrizione;
			}

			private String nome;
			private String descrizione;
	
			/**
			 * All names are lowercase, which the lowercased lookup in fromNome requires.
			 */
			private static final String KEY_INTEGRAZIONE_NOME = "integrazione";
			private static final String KEY_MESSAGGIO_NOME = "messaggio";
			private static final String KEY_DURATA_GIORNI_NOME = "durata_giorni";
			private static final String KEY_RESPONSABILE_NOME = "responsabile";
			private static final String KEY_DESTINATARIO_NOME = "destinatario";
			private static final String KEY_ESITO_PROC_NOME = "esito_procedimento";
			private static final String KEY_PROPOSTA_NOME = "proposta";
			private static final String KEY_ID_MESSAGGIO_NOME = "id_messaggio";
			private static final String KEY_OGGETTO_NOME = "oggetto";

			public static final Key KEY_INTEGRAZIONE = 
				new Key(KEY_INTEGRAZIONE_NOME, "Integrazione");

			public static final Key KEY_MESSAGGIO = 
				new Key(KEY_MESSAGGIO_NOME, "Messaggio");

			public static final Key KEY_DURATA_GIORNI = 
				new Key(KEY_DURATA_GIORNI_NOME, "Durata giorni");		
			
			public static final Key KEY_RESPONSABILE = 
				new Key(KEY_RESPONSABILE_NOME, "Responsabile");

			public static final Key KEY_DESTINATARIO = 
				new Key(KEY_DESTINATARIO_NOME, "Destinatario");
	
			public static final Key KEY_ESITO_PROC = 
				new Key(KEY_ESITO_PROC_NOME, "Esito Procedimento");

			public static final Key KEY_PROPOSTA = 
				new Key(KEY_PROPOSTA_NOME, "Proposta");

			public static final Key KEY_ID_MESSAGGIO = 
				new Key(KEY_ID_MESSAGGIO_NOME, "Id messaggio");
	
			public static final Key KEY_OGGETTO = 
				new Key(KEY_OGGETTO_NOME, "Oggetto");
		}
	}
}
