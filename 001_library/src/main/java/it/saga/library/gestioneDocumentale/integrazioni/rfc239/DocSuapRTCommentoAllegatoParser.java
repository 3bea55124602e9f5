/*
 * Parses an attachment comment made of pipe-separated fields into a type, a module identifier, a
 * SEM content id, a signed-return flag and a list of network actors. The results stay in the
 * parser's own fields, where DocSuapRTAllegatoDescriptor.importCommentoParsed reads them.
 * buildFromCommento creates a fresh parser and runs parseCommento once; parseCommento does not
 * reset fields first, so a reused instance keeps any values the new comment does not overwrite.
 * For a recognized module type, parseType further splits the type text into index, code and
 * semantic id using the descriptor's prefix and suffix helpers.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.List;

public class DocSuapRTCommentoAllegatoParser {
	
	private static final Log log = Log.getLog(DocSuapRTCommentoAllegatoParser.class);
	
	boolean typeRecognized = false;
	boolean typed = false;
	
	private String allegatoType;
	private DocSuapRTTipiAllegato tipo;
	private String allegatoTypeSuffix;
	private String identificativoModulo;
	private String contentIdSEM;
	private boolean daRestituireFirmato = false;
	private DocSuapRTAttoreReteSuap[] attori;
	private String codice;
	private String idSemantico;
	private Integer indiceAllegato;

	
	private boolean attoriTutti = false;
	
	private boolean addAttoriAllowed = false;
	
	public static DocSuapRTCommentoAllegatoParser buildFromCommento(
			AutCFGUserSession session, 
			DocCFGSuapRTParams params,
			String commento, 
			boolean checkAttoriConfiguration
	) throws SagaException {
		DocSuapRTCommentoAllegatoParser result = new DocSuapRTCommentoAllegatoParser();
		result.parseCommento(session, params, commento, checkAttoriConfiguration);
		return result;
	}
	
	public void parseCommento(
			AutCFGUserSession session, 
			DocCFGSuapRTParams params,
			String commento, 
			boolean checkAttoriConfiguration
	) throws SagaException {
		if (log.isDebugEnabled())
			log.debug("commento=" + commento);
		// A null comment is parsed as empty. Splitting the empty string gives one field, so the
		// comment ends up untyped and nothing else is read.
		if (commento == null)
			commento = "";
		// The -1 limit keeps trailing empty fields, so T|M| yields three fields (the last one
		// empty, later turned into null) and still counts as typed.
		String[] commentoParted = commento.split("\\|",-1); //commento = tipoAllegato | identificativoModulo | idContentSEM | daRestituireFirmato | attori
		// With fewer than three fields, as in T|M, no field is read and only typed and
		// typeRecognized are updated.
		typed = commentoParted.length >= 3;
		if (log.isDebugEnabled())
			log.debug("typed=" + typed);
		allegatoType = 
			typed 
				? toString(commentoParted[0]) 
				: null;
		if (log.isDebugEnabled())
			log.debug("allegatoType=" + allegatoType);
		typeRecognized = 
				typed &&
				allegatoType != null &&
				startsWithIgnoreCase(DocSuapRTTipiAllegato.getValues(), allegatoType);
		if (log.isDebugEnabled())
			log.debug("type recognized=" + typeRecognized);
		if (typed) {
			if (typeRecognized) 
				parseType();
			identificativoModulo = toString(commentoParted[1]);
			if (log.isDebugEnabled())
				log.debug("identificativoModulo=" + identificativoModulo);
			contentIdSEM = toString(commentoParted[2]);
			if (log.isDebugEnabled())
				log.debug("contentIdSEM=" + contentIdSEM);
			if (commentoParted.length >= 4) {
				// Only an exact, case-sensitive S sets the flag; anything else, including a
				// lowercase s, leaves it false.
				daRestituireFirmato = "S".equals(commentoParted[3]);
				if (log.isDebugEnabled())
					log.debug("daRestituireFirmato=" + daRestituireFirmato);
			}
			// Counts every recognized actor other than SUAP BO, including ones later dropped by
			// the configuration check, so it can exceed the number of entries in attori.
			int numAttori = 0;
			if (commentoParted.length >= 5) {
				String attoriStr = toString(commentoParted[4]);
				if (log.isDebugEnabled())
					log.debug("attori=" + attoriStr);
				if (attoriStr != null && !"".equals(attoriStr)) {
					List<DocSuapRTAttoreReteSuap> attoriList = new ArrayList<DocSuapRTAttoreReteSuap>();
					String[] attoriStrArray = attoriStr.split("\\,");
					for (String attoreStr : attoriStrArray) {
						if (log.isDebugEnabled())
							log.debug("attore=" + attoreStr);
						if (attoreStr != null && !"".equals(attoreStr)) {
							DocSuapRTAttoreReteSuap attoreReteSuap = DocSuapRTAttoreReteSuap.fromNome(attoreStr);
							if (attoreReteSuap != null) {
								if (!DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO.isA(attoreReteSuap)) {
									numAttori++;
									boolean addAttore = true;
									// When the check is requested, an actor is kept only if
									// getIdAn1 or getIdOrg returns a non-null value for it.
									if (checkAttoriConfiguration) {
										Long idAn1;
										Long idOrg;
										idAn1 = attoreReteSuap.getIdAn1(session, params);
										if (log.isDebugEnabled())
											log.debug("idAn1=" + idAn1);
										idOrg = attoreReteSuap.getIdOrg(session, params);
										if (log.isDebugEnabled())
											log.debug("idOrg=" + idOrg);
										addAttore = idAn1 != null || idOrg != null;
									}
									if (addAttore) {
										if (log.isDebugEnabled())
											log.debug("nella configurazione per l'attore " + attoreStr + " \u00e8 stata associata un anagrafica o un UO -> lo aggiungo");
										attoriList.add(attoreReteSuap);
									} else {
										if (log.isDebugEnabled())
											log.debug("nella configurazione per l'attore " + attoreStr + " non \u00e8 stata associata n\u00e8 un anagrafica n\u00e8 un UO -> skip");
									}
								} else {
									if (log.isDebugEnabled())
										log.debug("attore SUAPBO");
								}
							} else
								log.warn("attore " + attoreStr + " sconosciuto");
						}
					}
					// Assigned only when the fifth field is non-empty. It can then be an empty
					// array if every name was unknown, SUAP BO or rejected by the configuration.
					attori = attoriList.toArray(new DocSuapRTAttoreReteSuap[attoriList.size()]);
				}
			}
			// For example, T|M1|C9 has no actor field, so numAttori is 0, addAttoriAllowed becomes
			// true and, with M1 present, attoriTutti becomes true. T|M1|C9|N|X, with X a known
			// non-BO actor, gives numAttori 1, so addAttoriAllowed is false and attoriTutti is not
			// set.
			addAttoriAllowed = numAttori == 0;
			if (identificativoModulo != null && numAttori == 0)
				attoriTutti = true;
		}
	}
	
	/**
	 * A null or empty list matches nothing. A null element counts as the empty name, which
	 * prefixes any string, so it makes every non-null str match.
	 */
	private static boolean startsWithIgnoreCase(List<DocSuapRTTipiAllegato> list, String str) {
		if (list == null || list.size() == 0)
			return false;
		for (DocSuapRTTipiAllegato el : list) {
			String elName = el != null ? el.getNome().toLowerCase() : "";
			if (str != null && str.toLowerCase().startsWith(elName))
				return true;
		}
		return false;
	}
	
	// suffix of a module attachment: [indice] codice [idSemantico]
	private void parseType() {
		tipo = DocSuapRTAllegatoDescriptor.getTypePrefix(allegatoType);
		// Further splitting happens only when TIPO_ALLEGATO_MODULO's isA accepts the matched type;
		// other types keep only tipo.
		if (DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.isA(tipo)) {
			String suapTypeSuffix = DocSuapRTAllegatoDescriptor.getTypeSuffix(allegatoType);
	    	// Tokens are split on single whitespace characters, so doubled spaces create empty
	    	// tokens that take up positions, and an empty suffix still yields one empty token.
	    	String[] suapTypeSuffixSplitted = suapTypeSuffix.split("\\s");
	    	int indiceAllegato_int = 1;
	    	if (suapTypeSuffixSplitted.length >= 1) {
	    		int codiceAllegatoIdx = 1;
	    		int idSematicoIdx = 2;
	    		try {
	    			// For 2 COD SEM this gives index 2, code COD and semantic id SEM. For COD SEM
	    			// the parse fails, the code and semantic-id positions shift to 0 and 1, and
	    			// the index stays at 1.
	    			indiceAllegato_int = Integer.parseInt(suapTypeSuffixSplitted[0]);
	    		} catch (NumberFormatException nfe) {
	    			if(log.isTraceEnabled())
	    		    	log.trace("Il tipo " + allegatoType + " non e' relativo ad un allegato modulo");
	    			codiceAllegatoIdx = 0;
	    			idSematicoIdx = 1;
	    		}
	    		if (suapTypeSuffixSplitted.length >= codiceAllegatoIdx + 1)
	    			codice = suapTypeSuffixSplitted[codiceAllegatoIdx];
				if (suapTypeSuffixSplitted.length >= idSematicoIdx + 1)
					idSemantico = suapTypeSuffixSplitted[idSematicoIdx];
	    	}
	    	indiceAllegato = indiceAllegato_int;
	    	// A missing semantic id, or the literal text NULL in any case, is stored as the empty
	    	// string rather than null.
	    	if (idSemantico == null || "NULL".equalsIgnoreCase(idSemantico))
	    		idSemantico = "";
		}
	}
	
	/**
	 * Empty strings become null, so absent and blank fields look the same to callers.
	 */
	private String toString(String str) {
		return "".equals(str) ? null : str;
	}
	
	public void setTypeRecognized(boolean isTypeRecognized) {
		this.typeRecognized = isTypeRecognized;
	}
	public boolean isTypeRecognized() {
		return typeRecognized;
	}
	public void setTyped(boolean typed) {
		this.typed = typed;
	}
	public boolean isTyped() {
		return typed;
	}
	public void setAllegatoType(String allegatoType) {
		this.allegatoType = allegatoType;
	}
	public String getAllegatoType() {
		return allegatoType;
	}
	public void setIdentificativoModulo(String identificativoModulo) {
		this.identificativoModulo = identificativoModulo;
	}
	public String getIdentificativoModulo() {
		return identificativoModulo;
	}
	public void setContentIdSEM(String contentIdSEM) {
		this.contentIdSEM = contentIdSEM;
	}
	public String getContentIdSEM() {
		return contentIdSEM;
	}
	public void setDaRestituireFirmato(boolean daRestituireFirmato) {
		this.daRestituireFirmato = daRestituireFirmato;
	}
	public boolean isDaRestituireFirmato() {
		return daRestituireFirmato;
	}

	public void setAttori(DocSuapRTAttoreReteSuap[] attori) {
		this.attori = attori;
	}
	public DocSuapRTAttoreReteSuap[] getAttori() {
		return attori;
	}

	public void setTipo(DocSuapRTTipiAllegato tipo) {
		this.tipo = tipo;
	}
	public DocSuapRTTipiAllegato getTipo() {
		return tipo;
	}

	public void setAllegatoTypeSuffix(String allegatoTypeSuffix) {
		this.allegatoTypeSuffix = allegatoTypeSuffix;
	}
	public String getAllegatoTypeSuffix() {
		return allegatoTypeSuffix;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}
	public String getCodice() {
		return codice;
	}

	public void setIdSemantico(String idSemantico) {
		this.idSemantico = idSemantico;
	}
	public String getIdSemantico() {
		return idSemantico;
	}

	public void setIndiceAllegato(Integer indiceAllegato) {
		this.indiceAllegato = indiceAllegato;
	}
	public Integer getIndiceAllegato() {
		return indiceAllegato;
	}
	
	public void setAttoriTutti(boolean attoriTutti) {
		this.attoriTutti = attoriTutti;
	}
	public boolean isAttoriTutti() {
		return attoriTutti;
	}

	public void setAddAttoriAllowed(boolean addAttoriAllowed) {
		this.addAttoriAllowed = addAttoriAllowed;
	}
	public boolean isAddAttoriAllowed() {
		return addAttoriAllowed;
	}

}
