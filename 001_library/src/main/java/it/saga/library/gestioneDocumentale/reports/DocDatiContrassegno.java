/*
 * Serializable data holder for a contrassegno: its type, an impronta with its type, the
 * signatories, a text form of the data and the raw bytes. Each field starts null and is read and
 * written only through plain accessors.
 */
package it.saga.library.gestioneDocumentale.reports;

import java.io.Serializable;

public class DocDatiContrassegno implements Serializable{
    private String tipoContrassegno;
    private String impronta;
    private String tipoImpronta;
    private String firmatari;
    private String datiContrassegno;
    /**
     * The setter stores the array reference it is given, with no copy, and the getter returns that
     * same reference. Changes made to the array later by either side are therefore seen by both.
     */
    private byte[] contrassegno;

    public DocDatiContrassegno() {
    }

    public void setTipoContrassegno(String tipoContrassegno) {
        this.tipoContrassegno = tipoContrassegno;
    }

    public String getTipoContrassegno() {
        return tipoContrassegno;
    }

    public void setTipoImpronta(String tipoImpronta) {
        this.tipoImpronta = tipoImpronta;
    }

    public String getTipoImpronta() {
        return tipoImpronta;
    }

    public void setImpronta(String impronta) {
        this.impronta = impronta;
    }

    public String getImpronta() {
        return impronta;
    }

    public void setFirmatari(String firmatari) {
        this.firmatari = firmatari;
    }

    public String getFirmatari() {
        return firmatari;
    }

    public void setDatiContrassegno(String datiContrassegno) {
        this.datiContrassegno = datiContrassegno;
    }

    public String getDatiContrassegno() {
        return datiContrassegno;
    }

    public void setContrassegno(byte[] contrassegno) {
        this.contrassegno = contrassegno;
    }

    public byte[] getContrassegno() {
        return contrassegno;
    }

    /**
     * Returns the text field alone, so string conversion shows null when that field was never set.
     */
    @Override
    public String toString() {
        return datiContrassegno;
    }
}
