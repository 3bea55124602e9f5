package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * An observation for one endoprocedimento.
 */
public class OsservazionePerEndoType implements java.io.Serializable {
    /**
     * Has no fields. The SD variant holds the id and the attachments.
     */
    public OsservazionePerEndoType() {
    }
}
