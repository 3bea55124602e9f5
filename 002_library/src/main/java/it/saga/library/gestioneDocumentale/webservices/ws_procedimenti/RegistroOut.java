/*
 * Serializable bean for one register entry, as found in ProtocolloOut.registri.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * A register number given to a protocol: type, year and number.
 */
public class RegistroOut implements java.io.Serializable {
    /**
     * Null until set, while the two int fields start at 0, e.g. a bean never filled reports year 0
     * and number 0.
     */
    private String tipoRegistro;
    /**
     * An int, wider than the short year of ProtocolloOut.
     */
    private int annoRegistro;
    private int numeroRegistro;

    public RegistroOut() {
    }

    public String getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(String tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    public int getAnnoRegistro() {
        return annoRegistro;
    }

    public void setAnnoRegistro(int annoRegistro) {
        this.annoRegistro = annoRegistro;
    }

    public int getNumeroRegistro() {
        return numeroRegistro;
    }

    public void setNumeroRegistro(int numeroRegistro) {
        this.numeroRegistro = numeroRegistro;
    }
}
