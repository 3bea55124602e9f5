/*
 * Parere bean for one endoprocedimento: its code, whether the parere is positive, and the formal
 * communication that carries it. ParerePerEndoType extends it with the ente giving the parere.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * A parere for one endoprocedimento.
 */
public class ParerePerEndoSDType implements java.io.Serializable {
    private String codiceEndoprocedimento;
    /**
     * Primitive boolean that defaults to false, so a parere never set reads as negative.
     */
    private boolean parerePositivo;
    private ComunicazioneFormaleType comunicazioneFormale;

    public ParerePerEndoSDType() {
    }

    public String getCodiceEndoprocedimento() {
        return codiceEndoprocedimento;
    }

    public void setCodiceEndoprocedimento(String codiceEndoprocedimento) {
        this.codiceEndoprocedimento = codiceEndoprocedimento;
    }

    public boolean isParerePositivo() {
        return parerePositivo;
    }

    public void setParerePositivo(boolean parerePositivo) {
        this.parerePositivo = parerePositivo;
    }

    public ComunicazioneFormaleType getComunicazioneFormale() {
        return comunicazioneFormale;
    }

    public void setComunicazioneFormale(ComunicazioneFormaleType comunicazioneFormale) {
        this.comunicazioneFormale = comunicazioneFormale;
    }
}
