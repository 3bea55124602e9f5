/*
 * Observation bean for one endoprocedimento, identified by a string id, with its attachments as
 * AllegatoType.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * An observation for one endoprocedimento, with its attachments.
 */
public class OsservazionePerEndoSDType implements java.io.Serializable {
    private String idEndoprocedimento;
    /**
     * Stored by reference as given. A null array and an empty array are both kept unchanged.
     */
    private AllegatoType[] allegato;

    public OsservazionePerEndoSDType() {
    }

    public String getIdEndoprocedimento() {
        return idEndoprocedimento;
    }

    public void setIdEndoprocedimento(String idEndoprocedimento) {
        this.idEndoprocedimento = idEndoprocedimento;
    }

    public AllegatoType[] getAllegato() {
        return allegato;
    }

    public void setAllegato(AllegatoType[] allegato) {
        this.allegato = allegato;
    }
}
