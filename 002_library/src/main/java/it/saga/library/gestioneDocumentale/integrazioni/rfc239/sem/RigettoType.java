/*
 * Rigetto attributes, reduced to the formal communication alone; unlike InvioProvvedimentoType, it
 * carries no outcome flag.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Specific attributes of the rigetto stimolo.
 */
public class RigettoType implements java.io.Serializable {
    private ComunicazioneFormaleType comunicazioneFormale;

    public RigettoType() {
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}
