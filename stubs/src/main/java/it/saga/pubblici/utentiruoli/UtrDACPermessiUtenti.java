// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.commonDataTypes.CdtDACLogBaseClass;

import java.io.Serializable;

/** A permission granted directly to a user or role (table utr_permessi_utenti). */
public class UtrDACPermessiUtenti extends CdtDACLogBaseClass implements Serializable {
    private Long idPermesso;
    private Long idUtenteruolo;

    public Long getIdPermesso() {
        return idPermesso;
    }

    public void setIdPermesso(Long idPermesso) {
        this.idPermesso = idPermesso;
    }

    public Long getIdUtenteruolo() {
        return idUtenteruolo;
    }

    public void setIdUtenteruolo(Long idUtenteruolo) {
        this.idUtenteruolo = idUtenteruolo;
    }
}
