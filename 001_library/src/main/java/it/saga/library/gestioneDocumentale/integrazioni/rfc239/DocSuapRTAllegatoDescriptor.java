/*
 * Describes one attachment (id, name, content bytes, free-text comment and a main-attachment flag)
 * together with the SUAP RT metadata read out of its comment: type, module identifier, SEM content
 * id, code, semantic id, index and actors. That metadata normally arrives through
 * importCommentoParsed from a DocSuapRTCommentoAllegatoParser, and copyFrom merges a second
 * descriptor into this one field by field. Setters return this so calls can be chained. The static
 * helpers split a type string into its longest known type prefix and the remaining suffix, and
 * filter lists on the hasBeenAdded flag.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.common.CmnUtils;
import it.saga.library.logging.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocSuapRTAllegatoDescriptor implements Serializable {
	
	private static final Log log = Log.getLog(DocSuapRTAllegatoDescriptor.class);
	
	private Long id;
	private boolean principale = false;
	private String name;
	private byte[] content;
	private String comment;
	
	private DocSuapRTTipiAllegato suapType;
	private String typeSuffix;
	private String identificativoModulo;
	private String contentIdSEM;
	private boolean daRestituireFirmato = false;
	private String codice;
	private String idSemantico;
	private Integer indiceAllegato;
	/**
	 * Kept as a list so addAttori can grow it and skip duplicates; getAttori hands out a freshly
	 * built array rather than the list itself, or null when no actors were ever set.
	 */
	private List<DocSuapRTAttoreReteSuap> attori;
	/**
	 * Read by getAllegati, which splits a list into descriptors with and without this flag.
	 */
	private boolean hasBeenAdded = false;
	private boolean attoriTutti = false;
	
	private boolean imported = false;
	/**
	 * Comes from the parser, where it is true when the comment named no actor other than SUAP BO;
	 * copyFrom overwrites it unconditionally.
	 */
	private boolean addAttoriAllowed = false;
	
	public DocSuapRTAllegatoDescriptor(Long id) {
		this(id, false, null, null, null);
	}
	
	public DocSuapRTAllegatoDescriptor(boolean principale, String name, byte[] content, String comment) {
		this(null, principale, name, content, comment);
	}
	
	public DocSuapRTAllegatoDescriptor(Long id, boolean principale, String name, byte[] content, String comment) {
		this.id = id;
		this.principale = principale;
		this.name = name;
		this.content = content;
		this.comment = comment;
	}
	
	public DocSuapRTAllegatoDescriptor setId(Long id) {
		this.id = id;
		return this;
	}
	public Long getId() {
		return id;
	}
	
	public DocSuapRTAllegatoDescriptor setName(String name) {
		this.name = name;
		return this;
	}
	public String getName() {
		return name;
	}
	
	public DocSuapRTAllegatoDescriptor setContent(byte[] content) {
		this.content = content;
		return this;
	}
	public byte[] getContent() {
		return content;
	}
	
	public DocSuapRTAllegatoDescriptor setComment(String comment) {
		this.comment = comment;
		return this;
	}
	public String getComment() {
		return comment;
	}
	
	public DocSuapRTAllegatoDescriptor setPrincipale(boolean principale) {
		this.principale = principale;
		return this;
	}
	public boolean isPrincipale() {
		return principale;
	}
	
	public DocSuapRTAllegatoDescriptor setSuapType(DocSuapRTTipiAllegato suapType) {
		this.suapType = suapType;
		return this;
	}
	public DocSuapRTTipiAllegato getSuapType() {
		return suapType;
	}

	public DocSuapRTAllegatoDescriptor setIdentificativoModulo(
			String identificativoModulo) {
		this.identificativoModulo = identificativoModulo;
		return this;
	}
	public String getIdentificativoModulo() {
		return identificativoModulo;
	}

	public DocSuapRTAllegatoDescriptor setContentIdSEM(String contentIdSEM) {
		this.contentIdSEM = contentIdSEM;
		return this;
	}
	public String getContentIdSEM() {
		return contentIdSEM;
	}
	
	public DocSuapRTAllegatoDescriptor setDaRestituireFirmato(boolean daRestituireFirmato) {
		this.daRestituireFirmato = daRestituireFirmato;
		return this;
	}
	public boolean isDaRestituireFirmato() {
		return daRestituireFirmato;
	}
	
	public DocSuapRTAllegatoDescriptor setTypeSuffix(String typeSuffix) {
		this.typeSuffix = typeSuffix;
		return this;
	}
	public String getTypeSuffix() {
		return typeSuffix;
	}
	
	public DocSuapRTAllegatoDescriptor setCodice(String codice) {
		this.codice = codice;
		return this;
	}
	public String getCodice() {
		return codice;
	}
	
	public DocSuapRTAllegatoDescriptor setIdSemantico(String idSemantico) {
		this.idSemantico = idSemantico;
		return this;
	}
	public String getIdSemantico() {
		return idSemantico;
	}
	
	public DocSuapRTAllegatoDescriptor setIndiceAllegato(Integer indiceAllegato) {
		this.indiceAllegato = indiceAllegato;
		return this;
	}
	public Integer getIndiceAllegato() {
		return indiceAllegato;
	}

	public DocSuapRTAllegatoDescriptor setHasBeenAdded(boolean hasBeenAdded) {
		this.hasBeenAdded = hasBeenAdded;
		return this;
	}
	public boolean isHasBeenAdded() {
		return hasBeenAdded;
	}
	
	public DocSuapRTAllegatoDescriptor setAttoriTutti(boolean attoriTutti) {
		this.attoriTutti = attoriTutti;
		return this;
	}
	public boolean isAttoriTutti() {
		return attoriTutti;
	}
	
	public DocSuapRTAllegatoDescriptor setImported(boolean imported) {
		this.imported = imported;
		return this;
	}
	public boolean isImported() {
		return imported;
	}
	
	/**
	 * A null array leaves any existing actors in place rather than clearing them; a non-null one
	 * replaces the whole list.
	 */
	public DocSuapRTAllegatoDescriptor setAttori(DocSuapRTAttoreReteSuap[] attoriToSet) {
		if (attoriToSet != null) {
			attori = CmnUtils.asList(attoriToSet);
		}
		return this;
	}
	/**
	 * Appends in order and creates the list on first use; null entries and entries already present
	 * by equals are skipped, so adding [A, B, A] to [B] gives [B, A].
	 */
	public DocSuapRTAllegatoDescriptor addAttori(DocSuapRTAttoreReteSuap[] attoriToAdd) {
		if (attoriToAdd != null) {
			if (attori == null)
				attori = new ArrayList<DocSuapRTAttoreReteSuap>();
			for (DocSuapRTAttoreReteSuap a : attoriToAdd)
				if (a != null)
					if (!attori.contains(a))
						attori.add(a);
		}
		return this;
	}
	public DocSuapRTAttoreReteSuap[] getAttori() {
		return attori != null ? attori.toArray(new DocSuapRTAttoreReteSuap[attori.size()]) : null;
	}
	
	/**
	 * True only when a type is set and NOT_TYPED's isA check rejects it; isTypeRecognized and
	 * typeSupportedByTipoStimolo both rest on this.
	 */
	public boolean isTyped() {
		return suapType != null && !DocSuapRTTipiAllegato.NOT_TYPED.isA(suapType);
	}
	
	public boolean isTypeRecognized() {
		return isTyped();
	}
	
	// returns the type with the longest name that prefixes the given string
	public static DocSuapRTTipiAllegato getTypePrefix(String type) {
		if (type == null)
			return null;
		String result = "";
		List<DocSuapRTTipiAllegato> tipiAllegatiList = DocSuapRTTipiAllegato.getValues();
		for (DocSuapRTTipiAllegato t : tipiAllegatiList)
			if (type.toLowerCase().startsWith(t.getNome().toLowerCase()) &&
				t.getNome().length() > result.length()
			)
				result = t.getNome();
		return !"".equals(result)
				? DocSuapRTTipiAllegato.fromNome(result)
				: DocSuapRTTipiAllegato.fromNome(type);
	}
	
	/**
	 * Returns the text after the matched prefix, trimmed: for input ABC 1 X and prefix ABC it cuts
	 * 3 characters and yields 1 X. A null input gives null, and a null prefix gives the empty
	 * string.
	 */
	public static String getTypeSuffix(String type) {
		if (type == null)
			return null;
		DocSuapRTTipiAllegato prefix = getTypePrefix(type);
		return 
				prefix != null 
					? type.substring(prefix.getNome().length()).trim()
					: "";
	}
	
	/**
	 * A null alreadyAdded keeps every descriptor; true keeps only those with hasBeenAdded set,
	 * false only those without. Order is preserved, and a null list gives an empty result.
	 */
	public static List<DocSuapRTAllegatoDescriptor> getAllegati(List<DocSuapRTAllegatoDescriptor> allegatiList, Boolean alreadyAdded) {
		List<DocSuapRTAllegatoDescriptor> result = new ArrayList<DocSuapRTAllegatoDescriptor>();
		if (allegatiList != null)
			for (DocSuapRTAllegatoDescriptor a : allegatiList) {
				boolean addAllegato = false;
				if (alreadyAdded == null) {
					addAllegato = true;
				} else
				if (a.isHasBeenAdded() && alreadyAdded) {
					addAllegato = true;
				} else
				if (!a.isHasBeenAdded() && !alreadyAdded) {
					addAllegato = true;
				}
				if (addAllegato)
					result.add(a);
			}
		return result;
	}
	
	/**
	 * Type, suffix, module id, SEM id, code, semantic id and index are copied only when the parser
	 * counted the comment as typed (at least three fields). Actors are copied only when the parser
	 * produced an array. The flags attoriTutti and addAttoriAllowed are copied in every case, so
	 * an untyped comment from a fresh parser sets both to false.
	 */
	public void importCommentoParsed(DocSuapRTCommentoAllegatoParser commentoParsed) {
		if (commentoParsed == null)
			return;
		if (commentoParsed.isTyped()) {
			if (log.isDebugEnabled())
				log.debug("commento nel formato SUAP RT");
			suapType = commentoParsed.getTipo();
			typeSuffix = commentoParsed.getAllegatoTypeSuffix();
			identificativoModulo = commentoParsed.getIdentificativoModulo();
			DocSuapRTAttoreReteSuap[] attoriCommento = commentoParsed.getAttori();
			if (attoriCommento != null)
				attori = CmnUtils.asList(attoriCommento);
			contentIdSEM = commentoParsed.getContentIdSEM();
			codice = commentoParsed.getCodice();
			idSemantico = commentoParsed.getIdSemantico();
			indiceAllegato = commentoParsed.getIndiceAllegato();
		}
		attoriTutti = commentoParsed.isAttoriTutti();
		addAttoriAllowed = commentoParsed.isAddAttoriAllowed();
	}
	
	/**
	 * Each field of allegatoIn overrides this one's only when it carries a value: strings must be
	 * non-null and non-empty, the actor list non-empty, and other objects non-null. principale can
	 * only be raised to true, never cleared, while attoriTutti, imported and addAttoriAllowed are
	 * always overwritten. Actors are taken by reference, so both descriptors then share one list.
	 */
	public void copyFrom(DocSuapRTAllegatoDescriptor allegatoIn) {
		if (allegatoIn == null)
			return;
		if (allegatoIn.attori != null && allegatoIn.attori.size() > 0)
			attori = allegatoIn.attori;
		if (toString(allegatoIn.codice) != null)
			codice = allegatoIn.codice;
		if (toString(allegatoIn.comment) != null)
			comment = allegatoIn.comment;
		if (allegatoIn.content != null)
			content = allegatoIn.content;
		if (toString(allegatoIn.contentIdSEM) != null)
			contentIdSEM = allegatoIn.contentIdSEM;
		if (allegatoIn.id != null)
			id = allegatoIn.id;
		if (toString(allegatoIn.idSemantico) != null)
			idSemantico = allegatoIn.idSemantico;
		if (toString(allegatoIn.identificativoModulo) != null)
			identificativoModulo = allegatoIn.identificativoModulo;
		if (allegatoIn.indiceAllegato != null)
			indiceAllegato = allegatoIn.indiceAllegato;
		if (toString(allegatoIn.name) != null)
			name = allegatoIn.name;
		if (allegatoIn.suapType != null)
			suapType = allegatoIn.suapType;
		if (toString(allegatoIn.typeSuffix) != null)
			typeSuffix = allegatoIn.typeSuffix;
		if (allegatoIn.principale)
			principale = allegatoIn.principale;
		attoriTutti = allegatoIn.attoriTutti;
		imported = allegatoIn.imported;
		addAttoriAllowed = allegatoIn.addAttoriAllowed;
	}
	
	@Override
	public String toString() {
		String result = "";
		if (id != null)
			result += id + " - ";
		result += name;
		if (identificativoModulo != null)
			result += " [" + identificativoModulo + "]";
		return result;
	}
	
	/**
	 * Maps the empty string to null so copyFrom treats blank and missing values alike.
	 */
	private static String toString(String in) {
		return "".equals(in) ? null : in;
	}

	/**
	 * Untyped attachments are always accepted. A typed one passes only if the stimulus type lists
	 * its suapType among the attachment types it handles.
	 */
	public boolean typeSupportedByTipoStimolo(DocSuapRTTipoStimolo tipoStimolo) {
		if (isTyped()){
			if(log.isDebugEnabled())
				log.debug("allegato " + this + " con tipo riconosciuto: " + suapType);
			if (!tipoStimolo.getTipiAllegatoGestiti().contains(suapType)) {
				if(log.isDebugEnabled())
					log.debug(
							"allegato " + this 
							+ " con tipo non previsto dal tipo stimolo "
							+ tipoStimolo
					);
				return false;
			}
		}
		return true;
	}
	
	public DocSuapRTAllegatoDescriptor setAddAttoriAllowed(boolean addAttoriAllowed) {
		this.addAttoriAllowed = addAttoriAllowed;
		return this;
	}
	public boolean isAddAttoriAllowed() {
		return addAttoriAllowed;
	}
}
