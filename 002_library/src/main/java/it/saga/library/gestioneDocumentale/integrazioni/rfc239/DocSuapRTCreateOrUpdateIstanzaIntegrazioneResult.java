/*
 * Serializable result of creating or updating an istanza, holding that istanza and an optional
 * to-do item. The istanza is required by the only constructor, while the to-do starts null and is
 * attached later with the chaining setter.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIstanze;

import java.io.Serializable;

public class DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult implements Serializable {
    private ApeDACIstanze istanza;
    private WkfDACToDo toDo;

    /**
     * Having no no-argument constructor, every instance starts out holding an istanza, even if
     * that value is null.
     */
    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult(ApeDACIstanze istanza) {
        this.istanza = istanza;
    }

    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult setIstanza(ApeDACIstanze istanza) {
        this.istanza = istanza;
        return this;
    }

    public ApeDACIstanze getIstanza() {
        return istanza;
    }

    /**
     * Returns this, so a to-do can be attached in the same expression that creates the result.
     */
    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult setToDo(WkfDACToDo toDo) {
        this.toDo = toDo;
        return this;
    }

    public WkfDACToDo getToDo() {
        return toDo;
    }
}
