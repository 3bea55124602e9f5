// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import javax.swing.Icon;

import java.io.Serializable;

/** A group of registry entries, e.g. a distribution list (table an1_gruppi). */
public class An1DACGruppi extends CdtDACLogBaseClass implements Serializable {
    private String des;
    /** Short code of the group, searched beside the description. */
    private String codice;
    private String tipo;
    private Boolean flgAde;
    private Boolean flgCessato;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Boolean getFlgAde() {
        return flgAde;
    }

    public void setFlgAde(Boolean flgAde) {
        this.flgAde = flgAde;
    }

    public Boolean getFlgCessato() {
        return flgCessato;
    }

    public void setFlgCessato(Boolean flgCessato) {
        this.flgCessato = flgCessato;
    }
    public static final String TIPO_LISTA_DISTRIBUZIONE = "L";

    public Icon getIcon() {
        return An1Images.GRUPPI;
    }

    public String toString() {
        return des;
    }
}
