// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocFRMManutenzione;

public class ProDACAoo extends CdtDACLogBaseClass {
    private String denominazione;

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    private String codiceAoo;

    public String getCodiceAoo() {
        return codiceAoo;
    }

    public void setCodiceAoo(String codiceAoo) {
        this.codiceAoo = codiceAoo;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private boolean estendiRiservatoInAssegnazione;

    public boolean isEstendiRiservatoInAssegnazione() {
        return estendiRiservatoInAssegnazione;
    }

    public void setEstendiRiservatoInAssegnazione(boolean estendiRiservatoInAssegnazione) {
        this.estendiRiservatoInAssegnazione = estendiRiservatoInAssegnazione;
    }

    private Boolean gestAnnullamento;

    public Boolean getGestAnnullamento() {
        return gestAnnullamento;
    }

    public void setGestAnnullamento(Boolean gestAnnullamento) {
        this.gestAnnullamento = gestAnnullamento;
    }

    public static ProDACAoo readAoo(Long arg0) {
        return null; // STUBTODO
    }

    public String getDesClassificazione(Long arg0) {
        return null; // STUBTODO
    }

    private boolean numerazionePerPosizione;

    public boolean isNumerazionePerPosizione() {
        return numerazionePerPosizione;
    }

    public void setNumerazionePerPosizione(boolean numerazionePerPosizione) {
        this.numerazionePerPosizione = numerazionePerPosizione;
    }

    private boolean fascicolazionePerAnno;

    public boolean isFascicolazionePerAnno() {
        return fascicolazionePerAnno;
    }

    public void setFascicolazionePerAnno(boolean fascicolazionePerAnno) {
        this.fascicolazionePerAnno = fascicolazionePerAnno;
    }
}
