// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

public class PraDACPratiche extends CdtDACLogBaseClass {
    private String desPratica;

    public String getDesPratica() {
        return desPratica;
    }

    public void setDesPratica(String desPratica) {
        this.desPratica = desPratica;
    }

    private String oggetto;

    public String getOggetto() {
        return oggetto;
    }

    public void setOggetto(String oggetto) {
        this.oggetto = oggetto;
    }

    public void selProcedimento() {
        addRequestedDetail("procedimento");
    }

    private PraDACProcedimenti procedimento;

    public PraDACProcedimenti getProcedimento() {
        return procedimento;
    }

    public void setProcedimento(PraDACProcedimenti procedimento) {
        this.procedimento = procedimento;
    }

    private UtrDACUtentiruoli utenteResp;

    public UtrDACUtentiruoli getUtenteResp() {
        return utenteResp;
    }

    public void setUtenteResp(UtrDACUtentiruoli utenteResp) {
        this.utenteResp = utenteResp;
    }

    private Object docCollegati;

    public Object getDocCollegati() {
        return docCollegati;
    }

    public void setDocCollegati(Object docCollegati) {
        this.docCollegati = docCollegati;
    }
    public static Object readPratica(PraDACPratiche arg0, Long arg1) {
        return null; // STUBTODO
    }

    public static Object readPratica(Long arg0) {
        return null; // STUBTODO
    }
}
