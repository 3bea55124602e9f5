// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/** An AOO (homogeneous organisational area) with its own protocol numbering (table pro_aoo). */
public class ProDACAoo extends CdtDACLogBaseClass implements Serializable {
    private String codice;
    private String denominazione;
    private String codiceAmministrazione;
    private String email;
    private Boolean flgDefault;
    private Boolean flgEstendiRiservato;
    private Boolean gestAnnullamento;
    private Boolean flgNumerazionePerPosizione;
    private Boolean flgFascicolazionePerAnno;
    private String desLivelli;

    public String getCodice() {
        return codice;
    }

    public void setCodice(String codice) {
        this.codice = codice;
    }

    public String getDenominazione() {
        return denominazione;
    }

    public void setDenominazione(String denominazione) {
        this.denominazione = denominazione;
    }

    public String getCodiceAmministrazione() {
        return codiceAmministrazione;
    }

    public void setCodiceAmministrazione(String codiceAmministrazione) {
        this.codiceAmministrazione = codiceAmministrazione;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getFlgDefault() {
        return flgDefault;
    }

    public void setFlgDefault(Boolean flgDefault) {
        this.flgDefault = flgDefault;
    }

    public Boolean getFlgEstendiRiservato() {
        return flgEstendiRiservato;
    }

    public void setFlgEstendiRiservato(Boolean flgEstendiRiservato) {
        this.flgEstendiRiservato = flgEstendiRiservato;
    }

    public Boolean getGestAnnullamento() {
        return gestAnnullamento;
    }

    public void setGestAnnullamento(Boolean gestAnnullamento) {
        this.gestAnnullamento = gestAnnullamento;
    }

    public Boolean getFlgNumerazionePerPosizione() {
        return flgNumerazionePerPosizione;
    }

    public void setFlgNumerazionePerPosizione(Boolean flgNumerazionePerPosizione) {
        this.flgNumerazionePerPosizione = flgNumerazionePerPosizione;
    }

    public Boolean getFlgFascicolazionePerAnno() {
        return flgFascicolazionePerAnno;
    }

    public void setFlgFascicolazionePerAnno(Boolean flgFascicolazionePerAnno) {
        this.flgFascicolazionePerAnno = flgFascicolazionePerAnno;
    }

    public String getDesLivelli() {
        return desLivelli;
    }

    public void setDesLivelli(String desLivelli) {
        this.desLivelli = desLivelli;
    }
    public String getCodiceAoo() {
        return codice;
    }

    /** Whether the confidentiality of a protocol extends to its assignments. */
    public boolean isEstendiRiservatoInAssegnazione() {
        return Boolean.TRUE.equals(flgEstendiRiservato);
    }

    /** Folders numbered by classification position rather than in one sequence. */
    public boolean isNumerazionePerPosizione() {
        return Boolean.TRUE.equals(flgNumerazionePerPosizione);
    }

    public boolean isFascicolazionePerAnno() {
        return Boolean.TRUE.equals(flgFascicolazionePerAnno);
    }

    /**
     * The name of a level of the classification (1 = first); desLivelli lists them separated by
     * ';' (e.g. "Titolo;Classe;Sottoclasse"), levels beyond the list are "Livello n".
     */
    public String getDesClassificazione(Long livello) {
        int n = livello.intValue();
        if (desLivelli != null) {
            String[] names = desLivelli.split(";");
            if (n >= 1 && n <= names.length && names[n - 1].trim().length() > 0)
                return names[n - 1].trim();
        }
        return "Livello " + n;
    }

    public static ProDACAoo readAoo(Long idAoo) {
        try {
            return ProService.readAoo(idAoo);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /** Every AOO, by code. */
    public static java.util.List readCollection() throws it.saga.library.messages.SagaException {
        try {
            return ProService.getBLG().readCollection(it.saga.library.authentication.AutCFGClientSession.getUserSession(),
                    "from ProDACAoo a order by a.codice", new Object[0]).getList();
        } catch (java.rmi.RemoteException ex) {
            throw new it.saga.library.messages.SagaException(ex);
        }
    }

    public String toString() {
        return denominazione != null ? denominazione : codice;
    }
}
