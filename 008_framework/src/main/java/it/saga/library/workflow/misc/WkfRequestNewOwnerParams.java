package it.saga.library.workflow.misc;

import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;

/**
 * Richiesta di riassegnazione di un todo: nuovo titolare, oppure nuovo utente/ufficio assegnatario.
 */
public class WkfRequestNewOwnerParams implements Serializable {
    private final WkfDACToDo toDo;
    private final UtrDACUtentiruoli newOwner;
    private final UtrDACUtentiruoli newUser;
    private final OrgDACOrganigramma newOffice;
    private final String note;
    /**
     * Defaults to false, so the requester does not first become the owner unless this is set.
     */
    private boolean becomeOwnerFirst;

    public WkfRequestNewOwnerParams(WkfDACToDo toDo, UtrDACUtentiruoli newOwner, UtrDACUtentiruoli newUser,
                                    OrgDACOrganigramma newOffice, String note) {
        this.toDo = toDo;
        this.newOwner = newOwner;
        this.newUser = newUser;
        this.newOffice = newOffice;
        this.note = note;
    }

    public WkfDACToDo getToDo() { return toDo; }
    public UtrDACUtentiruoli getNewOwner() { return newOwner; }
    public UtrDACUtentiruoli getNewUser() { return newUser; }
    public OrgDACOrganigramma getNewOffice() { return newOffice; }
    public String getNote() { return note; }
    public boolean isBecomeOwnerFirst() { return becomeOwnerFirst; }
    /** Prima di riassegnarlo, chi lo chiede ne diventa titolare (registrando l'operazione). */
    public WkfRequestNewOwnerParams setBecomeOwnerFirst(boolean becomeOwnerFirst) { this.becomeOwnerFirst = becomeOwnerFirst; return this; }
}
