/*
 * Serializable bean that carries one register entry assigned to a document: register type and date
 * as strings, year and number as Integer wrappers, so an unset year or number stays null instead
 * of becoming 0. Setters store values as given, with no check or date parsing.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_ricerche;

/**
 * A register number given to a document: type, year, number and date.
 */
public class RegistroAssegnatoOut implements java.io.Serializable {
    private String tipoRegistro;
    private Integer annoRegistro;
    private Integer numeroRegistro;
    private String dataRegistro;

    public RegistroAssegnatoOut() {
    }

    public String getTipoRegistro() {
        return tipoRegistro;
    }

    public void setTipoRegistro(String tipoRegistro) {
        this.tipoRegistro = tipoRegistro;
    }

    public Integer getAnnoRegistro() {
        return annoRegistro;
    }

    public void setAnnoRegistro(Integer annoRegistro) {
        this.annoRegistro = annoRegistro;
    }

    public Integer getNumeroRegistro() {
        return numeroRegistro;
    }

    public void setNumeroRegistro(Integer numeroRegistro) {
        this.numeroRegistro = numeroRegistro;
    }

    public String getDataRegistro() {
        return dataRegistro;
    }

    public void setDataRegistro(String dataRegistro) {
        this.dataRegistro = dataRegistro;
    }
}
