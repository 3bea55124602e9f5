// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import java.util.Date;
import java.util.List;

public class ProDACTitolario extends CdtDACLogBaseClass {
    private String codClassificaExp;

    public String getCodClassificaExp() {
        return codClassificaExp;
    }

    public void setCodClassificaExp(String codClassificaExp) {
        this.codClassificaExp = codClassificaExp;
    }

    public static ProDACTitolario readClassificazione(Long arg0) {
        return null; // STUBTODO
    }

    private String elemento;

    public String getElemento() {
        return elemento;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
    }

    public static List readTitolario(Object arg0, Object arg1, boolean arg2, boolean arg3) {
        return null; // STUBTODO
    }

    private String codClassifica;

    public String getCodClassifica() {
        return codClassifica;
    }

    public void setCodClassifica(String codClassifica) {
        this.codClassifica = codClassifica;
    }

    private Long idAoo;

    public Long getIdAoo() {
        return idAoo;
    }

    public void setIdAoo(Long idAoo) {
        this.idAoo = idAoo;
    }

    private Date dataFin;

    public Date getDataFin() {
        return dataFin;
    }

    public void setDataFin(Date dataFin) {
        this.dataFin = dataFin;
    }

    private String codTitolario;

    public String getCodTitolario() {
        return codTitolario;
    }

    public void setCodTitolario(String codTitolario) {
        this.codTitolario = codTitolario;
    }

    private String denominazione;

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    private Long ordine;

    public Long getOrdine() {
        return ordine;
    }

    public void setOrdine(Long ordine) {
        this.ordine = ordine;
    }

    private Long idClassifPadre;

    public Long getIdClassifPadre() {
        return idClassifPadre;
    }

    public void setIdClassifPadre(Long idClassifPadre) {
        this.idClassifPadre = idClassifPadre;
    }

    private String desClassifica;

    public String getDesClassifica() {
        return desClassifica;
    }

    public void setDesClassifica(String desClassifica) {
        this.desClassifica = desClassifica;
    }

    public static Object caricaClassificaCorrente(BsfFRMBaseInternalFrame arg0, ProDACTitolario arg1, String arg2) {
        return null; // STUBTODO
    }

    public static int queryMaxLivello(String arg0) {
        return 0; // STUBTODO
    }

}
