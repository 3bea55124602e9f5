// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.expressions.ExpCriteria;

import java.io.Serializable;

/** Filters of a protocol search; the "locked" flags keep the user from changing a filter. */
public class ProProtocolloRicercaParams implements Serializable {
    private Boolean allegatiPresenti;
    private boolean allegatiLocked;
    private String tipoEUI;
    private boolean tipoEUILocked;
    private ExpCriteria customCriteria;

    public Boolean getAllegatiPresenti() {
        return allegatiPresenti;
    }

    public ProProtocolloRicercaParams setAllegatiPresenti(Boolean allegatiPresenti) {
        this.allegatiPresenti = allegatiPresenti;
        return this;
    }

    public boolean getAllegatiLocked() {
        return allegatiLocked;
    }

    public ProProtocolloRicercaParams setAllegatiLocked(boolean allegatiLocked) {
        this.allegatiLocked = allegatiLocked;
        return this;
    }

    public String getTipoEUI() {
        return tipoEUI;
    }

    public ProProtocolloRicercaParams setTipoEUI(String tipoEUI) {
        this.tipoEUI = tipoEUI;
        return this;
    }

    public boolean getTipoEUILocked() {
        return tipoEUILocked;
    }

    public ProProtocolloRicercaParams setTipoEUILocked(boolean tipoEUILocked) {
        this.tipoEUILocked = tipoEUILocked;
        return this;
    }

    public ExpCriteria getCustomCriteria() {
        return customCriteria;
    }

    public ProProtocolloRicercaParams setCustomCriteria(ExpCriteria customCriteria) {
        this.customCriteria = customCriteria;
        return this;
    }
}
