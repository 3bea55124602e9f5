/*
 * Keeps a registry of attachment types. Each public constant adds itself, during construction, to
 * a static map keyed by its trimmed, lower-cased name, and fromNome looks names up in the same
 * way. Equality between types compares nome without regard to case. getComboBoxElements turns
 * either every registered type or the types handled by a DocSuapRTTipoStimolo into combo items,
 * and adds NOT_TYPED when it is missing and allowed. parseTipoAllegato asks
 * DocSuapRTAllegatoDescriptor for the type prefix; for TIPO_ALLEGATO_MODULO it also splits the
 * suffix into an index, a code and a semantic id.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxStringItem;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.pubblici.menu.MnuUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocSuapRTTipiAllegato implements Serializable {

	private static final Log log = Log.getLog(DocSuapRTTipiAllegato.class);

	private static final LocLocalizator loc = new LocLocalizator("DocSuapRTTipiAllegato");
	/**
	 * This map must stay declared before the constants below, because static initializers run in
	 * source order and every constructor writes into it; if it were moved after them, the
	 * constructors would see a null map.
	 */
	private static Map<String, DocSuapRTTipiAllegato> table = new HashMap<String, DocSuapRTTipiAllegato>();
	private static final String TIPO_MODELLO_MDA_NOME = "Identificativi semantici xml";
	private static final String TIPO_MODELLO_PDF_NOME = "Identificativi semantici pdf";
	private static final String TIPO_COPERTINA_PDF_NOME = "Copertina pdf";
	private static final String TIPO_COPERTINA_XML_NOME = "Copertina xml";
	private static final String TIPO_COMUNICAZIONE_SECONDARIA_NOME = "comunicazioni secondarie";
	private static final String TIPO_MODULO_COMPILATO_NOME = "Modulo compilato";
	private static final String TIPO_MODULO_RICHIESTO_NOME = "modulo Richiesto";
	private static final String TIPO_COMUNICAZIONE_FORMALE_NOME = "comunicazione formale";
	private static final String TIPO_ALLEGATO_MODULO_NOME = "allegato";
	private static final String TIPO_ALLEGATO_DOMANDA_SUAP_NOME = "Allegato domanda SUAP";
	private static final String TIPO_ALLEGATO_RICEVUTA_NOME = "ricevuta";
	/**
	 * It is built with availableForUser false, so getComboBoxElements appends it only in debug
	 * mode unless a list already contains it.
	 */
	public static final DocSuapRTTipiAllegato NOT_TYPED = new DocSuapRTTipiAllegato("", "Allegato non tipizzato", false, false, true);
	public static final DocSuapRTTipiAllegato TIPO_MODELLO_MDA = new DocSuapRTTipiAllegato(TIPO_MODELLO_MDA_NOME, TIPO_MODELLO_MDA_NOME, false, true, false, true);
	public static final DocSuapRTTipiAllegato TIPO_MODELLO_PDF = new DocSuapRTTipiAllegato(TIPO_MODELLO_PDF_NOME, TIPO_MODELLO_PDF_NOME, false, true, false, true);
	public static final DocSuapRTTipiAllegato TIPO_COPERTINA_PDF = new DocSuapRTTipiAllegato(TIPO_COPERTINA_PDF_NOME, TIPO_COPERTINA_PDF_NOME, true, false, false);
	public static final DocSuapRTTipiAllegato TIPO_COPERTINA_XML = new DocSuapRTTipiAllegato(TIPO_COPERTINA_XML_NOME, TIPO_COPERTINA_XML_NOME, true, false, false);
	public static final DocSuapRTTipiAllegato TIPO_COMUNICAZIONE_SECONDARIA = new DocSuapRTTipiAllegato(TIPO_COMUNICAZIONE_SECONDARIA_NOME, "Comunicazione secondaria", false, false, true);
	public static final DocSuapRTTipiAllegato TIPO_MODULO_COMPILATO = new DocSuapRTTipiAllegato(TIPO_MODULO_COMPILATO_NOME, "Modulo compilato", false, true, false, true);

	public static final DocSuapRTTipiAllegato TIPO_MODULO_RICHIESTO = new DocSuapRTTipiAllegato(TIPO_MODULO_RICHIESTO_NOME, "Modulo richiesto", false, true, true, true);
	public static final DocSuapRTTipiAllegato TIPO_COMUNICAZIONE_FORMALE = new DocSuapRTTipiAllegato(TIPO_COMUNICAZIONE_FORMALE_NOME, "Comunicazione formale", true, false, true);
	public static final DocSuapRTTipiAllegato TIPO_ALLEGATO_MODULO = new DocSuapRTTipiAllegato(TIPO_ALLEGATO_MODULO_NOME, "Allegato", false, true, true);
	public static final DocSuapRTTipiAllegato TIPO_ALLEGATO_DOMANDA_SUAP = new DocSuapRTTipiAllegato(TIPO_ALLEGATO_DOMANDA_SUAP_NOME, TIPO_ALLEGATO_DOMANDA_SUAP_NOME, false, true, true);
	public static final DocSuapRTTipiAllegato TIPO_ALLEGATO_RICEVUTA = new DocSuapRTTipiAllegato(TIPO_ALLEGATO_RICEVUTA_NOME, "Ricevuta", false, false, false);

	private String nome, descrizione;
	/**
	 * The four flags are set once by the constructors, and only unico and mittenteManaged have
	 * setters afterwards.
	 */
	private boolean unico = false, hasModulo = false, availableForUser = false, mittenteManaged = false;

	/**
	 * The table key is computed here and only here, so a later setNome changes what equals and
	 * getNome see but not the key under which fromNome finds the object. A second constant with
	 * the same trimmed, lower-cased name would replace the first one in the table.
	 */
	private DocSuapRTTipiAllegato(String nome, String descrizione, boolean unico, boolean hasModulo, boolean availableForUser, boolean mittenteManaged) {
		this.nome = nome;
		this.descrizione = descrizione;
		this.unico = unico;
		this.hasModulo = hasModulo;
		this.availableForUser = availableForUser;
		this.mittenteManaged = mittenteManaged;
		table.put(nome.trim().toLowerCase(), this);
	}

	/**
	 * Same as the full constructor, with mittenteManaged false.
	 */
	private DocSuapRTTipiAllegato(String nome, String descrizione, boolean unico, boolean hasModulo, boolean availableForUser) {
		this(nome, descrizione, unico, hasModulo, availableForUser, false);
	}

	/**
	 * Lookup ignores surrounding spaces and case, so " Ricevuta " finds TIPO_ALLEGATO_RICEVUTA; an
	 * unknown name gives null.
	 */
	public static DocSuapRTTipiAllegato fromNome(String nome) {
		if(nome == null) {
			return null;
		} else {
			return table.get(nome.trim().toLowerCase());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		// Two instances whose nome is null are never equal, not even an instance to itself.
		return nome != null && nome.equalsIgnoreCase(((DocSuapRTTipiAllegato) obj).nome);
	}

	@Override
	public int hashCode() {
		return nome != null ? nome.hashCode() : 0;
	}

	/**
	 * The string is first reduced to its type prefix by the descriptor; if no type is resolved,
	 * the overload below returns false.
	 */
	public boolean isA(String tipo) {
		DocSuapRTTipiAllegato attoreObj = DocSuapRTAllegatoDescriptor.getTypePrefix(tipo);
		return isA(attoreObj);
	}

	public boolean isA(DocSuapRTTipiAllegato tipo) {
		if(tipo == null) return false;
		return this.equals(tipo);
	}

	public static List<DocSuapRTTipiAllegato> getValues() {
		return new ArrayList<DocSuapRTTipiAllegato>(table.values());
	}

	public static CtlComboBoxElement[] getComboBoxElements() {
		return getComboBoxElements(null);
	}


	/**
	 * With a stimulus, only the types it handles are listed, in the order its list gives; without
	 * one, every registered type is listed in HashMap order, which is not declaration order. For
	 * example, a stimulus handling only TIPO_ALLEGATO_RICEVUTA gives that one item, plus NOT_TYPED
	 * only when debug mode is on.
	 */
	public static CtlComboBoxElement[] getComboBoxElements(DocSuapRTTipoStimolo tipoStimolo) {
		List<CtlComboBoxElement> riwult = new ArrayList<CtlComboBoxElement>();
		List<DocSuapRTTipiAllegato> values = null;
		if(tipoStimolo != null) {
			values = tipoStimolo.getTipiAllegatoGestiti();
		} else {
			values = getValues();
		}
		boolean notTypedFound = false;
		for(DocSuapRTTipiAllegato value : values) {
			if(NOT_TYPED.isA(value)) {
				notTypedFound = true;
			}
			CtlComboBoxStringItem item = value.toComboBoxItem();
			riwult.add(item);
		}
		if(!notTypedFound) {
			if(NOT_TYPED.isAvailableForUser() || MnuUtils.isDebug()) {
				riwult.add(NOT_TYPED.toComboBoxItem());
			}
		}
		return riwult.toArray(new CtlComboBoxElement[riwult.size()]);
	}

	/**
	 * In debug mode the tooltip is "name - description", for example "ricevuta - Ricevuta";
	 * otherwise it is the description alone.
	 */
	public CtlComboBoxStringItem toComboBoxItem() {
		CtlComboBoxStringItem item = new CtlComboBoxStringItem(getNome(), getDescrizione());
		String tooltip = "";
		if(MnuUtils.isDebug()) {
			tooltip += getNome()+" - ";
		}
		tooltip += getDescrizione();
		item.setTooltipValue(tooltip);
		return item;
	}

	public String toString() {
		return descrizione+" ["+nome+"]";
	}


	/**
	 * Only allegatoType is set for types other than TIPO_ALLEGATO_MODULO; for that type the suffix
	 * is split on single whitespace characters. Trace: "3 ABC ID7" gives index 3, codice "ABC" and
	 * idSemantico "ID7"; "ABC NULL" fails the number parse, so the positions shift back and give
	 * index 1, codice "ABC" and idSemantico "".
	 */
	public static AllegatoTypeInfo parseTipoAllegato(String tipoIn) {
		AllegatoTypeInfo result = new AllegatoTypeInfo();
		DocSuapRTTipiAllegato tipo = DocSuapRTAllegatoDescriptor.getTypePrefix(tipoIn);
		result.setAllegatoType(tipo);
		if(TIPO_ALLEGATO_MODULO.isA(tipo)) {
			String suapTypeSuffix = DocSuapRTAllegatoDescriptor.getTypeSuffix(tipoIn);
			result.setTypeSuffix(suapTypeSuffix);
			
			// Consecutive spaces produce empty tokens, which then take up positions; a suffix made
			// only of whitespace gives an empty array, which leaves index 1, codice null and
			// idSemantico "".
			String[] suapTypeSuffixSplitted = suapTypeSuffix.split("\\s");
			String
				idSemantico = null;
			int
				codiceAllegatoIdx = 1,
				idSematicoIdx = 2,
				indiceAllegato_int = 1;
			if(suapTypeSuffixSplitted.length >= 1) {
				try {
					indiceAllegato_int =Integer.parseInt(suapTypeSuffixSplitted[0]);
				} catch(NumberFormatException nfe) {
					if(log.isTraceEnabled()) { log.trace("Il tipo "+tipo+" non e' relativo ad un allegato modulo"); }
					// Senza indice numerico iniziale il codice e l'id semantico si spostano indietro di una posizione
					codiceAllegatoIdx = 0;
					idSematicoIdx = 1;
				}
				// Guards against suffixes shorter than expected, such as "3", which sets only the
				// index.
				if(suapTypeSuffixSplitted.length >= codiceAllegatoIdx+1) {
					result.setCodice(suapTypeSuffixSplitted[codiceAllegatoIdx]);
				}
				if(suapTypeSuffixSplitted.length >= idSematicoIdx+1) {
					idSemantico = suapTypeSuffixSplitted[idSematicoIdx];
				}
			}
			
			result.setIndiceAllegato(indiceAllegato_int);
			
			// A missing id and the literal text NULL, in any case, both end up as an empty string,
			// never null.
			if(idSemantico == null || "NULL".equalsIgnoreCase(idSemantico)) idSemantico = "";
			result.setIdSemantico(idSemantico);
		}
		return result;
	}

	/**
	 * contains relies on equals, so a handled type matches when its name is equal without regard
	 * to case.
	 */
	public boolean isGestitoDa(DocSuapRTTipoStimolo tipoStimolo) {
		if(tipoStimolo == null) {
			return false;
		} else {
			return tipoStimolo.getTipiAllegatoGestiti().contains(this);
		}
	}

	public DocSuapRTTipiAllegato setNome(String nome) {
		this.nome = nome;
		return this;
	}

	public String getNome() {
		return nome;
	}

	public DocSuapRTTipiAllegato setDescrizione(String descrizione) {
		this.descrizione = descrizione;
		return this;
	}

	public String getDescrizione() {
		return descrizione;
	}

	public DocSuapRTTipiAllegato setUnico(boolean unico) {
		this.unico = unico;
		return this;
	}

	public boolean isUnico() {
		return unico;
	}

	public boolean isHasModulo() {
		return hasModulo;
	}

	public boolean isAvailableForUser() {
		return availableForUser;
	}

	public DocSuapRTTipiAllegato setMittenteManaged(
			boolean mittenteManaged) {
		this.mittenteManaged = mittenteManaged;
		return this;
	}

	public boolean isMittenteManaged() {
		return mittenteManaged;
	}

	/**
	 * Result holder filled by parseTipoAllegato; each setter returns this so that calls can be
	 * chained.
	 */
	public static class AllegatoTypeInfo implements Serializable {
		private DocSuapRTTipiAllegato allegatoType;
		private String typeSuffix;
		private String codice;
		private String idSemantico;
		private Integer indiceAllegato;
		public AllegatoTypeInfo() {
			super();
		}
		/**
		 * @param allegatoType the allegatoType to set
		 */
		public AllegatoTypeInfo setAllegatoType(DocSuapRTTipiAllegato allegatoType) {
			this.allegatoType = allegatoType;
			return this;
		}
		/**
		 * @return the allegatoType
		 */
		public DocSuapRTTipiAllegato getAllegatoType() {
			return allegatoType;
		}
		/**
		 * @param typeSuffix the typeSuffix to set
		 */
		public AllegatoTypeInfo setTypeSuffix(String typeSuffix) {
			this.typeSuffix = typeSuffix;
			return this;
		}
		/**
		 * @return the typeSuffix
		 */
		public String getTypeSuffix() {
			return typeSuffix;
		}
		/**
		 * @param codice the codice to set
		 */
		public AllegatoTypeInfo setCodice(String codice) {
			this.codice = codice;
			return this;
		}
		/**
		 * @return the codice
		 */
		public String getCodice() {
			return codice;
		}
		/**
		 * @param idSemantico the idSemantico to set
		 */
		public AllegatoTypeInfo setIdSemantico(String idSemantico) {
			this.idSemantico = idSemantico;
			return this;
		}
		/**
		 * @return the idSemantico
		 */
		public String getIdSemantico() {
			return idSemantico;
		}
		/**
		 * @param indiceAllegato the indiceAllegato to set
		 */
		public AllegatoTypeInfo setIndiceAllegato(Integer indiceAllegato) {
			this.indiceAllegato = indiceAllegato;
			return this;
		}
		/**
		 * @return the indiceAllegato
		 */
		public Integer getIndiceAllegato() {
			return indiceAllegato;
		}
	}
}
