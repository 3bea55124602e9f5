package it.saga.library.workflow.misc;

import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Completamento di un todo (standalone o di flusso).
 */
public class WkfToDoCompletedParams implements Serializable {
    private final WkfDACToDo toDo;
    private String ownerNotes;
    /**
     * Stays null unless setOwnerOverride is called.
     */
    private UtrDACUtentiruoli ownerOverride;
    /**
     * Owned by this object and handed out by reference, so putCustomParameter and direct edits to
     * the returned map write into the same instance.
     */
    private final HashMap customParameters = new HashMap();

    public WkfToDoCompletedParams(WkfDACToDo toDo) {
        this.toDo = toDo;
    }

    public WkfDACToDo getToDo() { return toDo; }
    public String getOwnerNotes() { return ownerNotes; }
    public void setOwnerNotes(String ownerNotes) { this.ownerNotes = ownerNotes; }
    public UtrDACUtentiruoli getOwnerOverride() { return ownerOverride; }
    /** Utente da registrare come esecutore al posto di quello della sessione. */
    public void setOwnerOverride(UtrDACUtentiruoli ownerOverride) { this.ownerOverride = ownerOverride; }
    public HashMap getCustomParameters() { return customParameters; }
    public void putCustomParameter(String name, Object value) { customParameters.put(name, value); }
}
