/*
 * Describes a document type by a name, a type id and a description, and exposes a fixed set of
 * shared instances as constants. Callers should take the id from getTypeId, which first looks up a
 * per-name override in the session's global scope and falls back to the built-in id only when none
 * is set. The two-argument constructor uses one string for both name and type id, so every
 * constant except GENERICO has name equal to typeId. GENERICO is built with a null typeId, so
 * without an override its getTypeId returns null.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

public class DocErTipoDocumento {

	private String name;
	private String typeId;
	private String descrizione;
	
	public static final DocErTipoDocumento GENERICO = new DocErTipoDocumento("GENERICO", null, "Allegato generico");
	public static final DocErTipoDocumento MESSAGGIO_PEC = new DocErTipoDocumento("MESSAGGIO_PEC", "Messaggio EML scambiato via PEC");
	public static final DocErTipoDocumento RICEVUTA_ACCETTAZIONE = new DocErTipoDocumento("RICEVUTA_ACCETTAZIONE", "Ricevuta di accettazione del messaggio PEC");
	public static final DocErTipoDocumento RICEVUTA_CONSEGNA = new DocErTipoDocumento("RICEVUTA_CONSEGNA", "Ricevuta di consegna del messaggio PEC");
	public static final DocErTipoDocumento RELATA_PUBBLICAZIONE = new DocErTipoDocumento("RELATA_PUBBLICAZIONE", "Attestazione di pubblicazione del documento all'Albo Pretorio");
	
	public static final DocErTipoDocumento DOCUMENTI_PROTOCOLLATI = new DocErTipoDocumento("DOCUMENTI_PROTOCOLLATI", "Documento protocollato");

	public DocErTipoDocumento(String name, String typeId, String descrizione) {
		this.name = name;
		this.typeId = typeId;
		this.descrizione = descrizione;
	}

	public DocErTipoDocumento(String typeId, String descrizione) {
		this(typeId, typeId, descrizione);
	}
	
	@Override
	public String toString() {
		// For example, GENERICO prints as "[GENERICO] Allegato generico".
		return "["+name+"]" + " " + descrizione;
	}

	public String getName() {
		return name;
	}

	public String getTypeId(AutCFGUserSession session) throws SagaException {
		// The key is built from name, not typeId; for MESSAGGIO_PEC it is
		// "doc_er.document_type.override.MESSAGGIO_PEC" in area "doc". A stored value that is not
		// a String fails this cast with ClassCastException.
		String typeIdOverride = (String) session.get(AutCFGParamScope.SCOPE_GLOBAL, "doc", "doc_er.document_type.override."+name);
		if (typeIdOverride != null)
			return typeIdOverride;
		else
			return typeId;
	}

	public String getDescrizione() {
		return descrizione;
	}

}
