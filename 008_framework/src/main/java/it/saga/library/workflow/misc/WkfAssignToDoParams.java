package it.saga.library.workflow.misc;

import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Operazione sulla presa in carico di un todo: diventarne titolare, rilasciarlo, rifiutarlo,
 * chiederne la riassegnazione oppure riassegnarlo direttamente (ufficio/utente/titolare).
 */
public class WkfAssignToDoParams implements Serializable {

    /**
     * Only one operation is held at a time: the setOp methods overwrite each other, and the last
     * call wins.
     */
    public static enum Operation {
        DIRECT, BECOME_OWNER, RELEASE_OWNER, REFUSE_NEW_OWNER, REQUEST_NEW_OWNER
    }

    /** Come si storicizza il todo modificato. */
    public static enum HistoricMode {
        /** ogni modifica chiude il todo e ne apre una nuova versione */
        ALWAYS,
        /** solo la prima assegnazione di un blocco di modifiche crea una nuova versione */
        FIRST_ASSIGNMENT_BLOCK,
        /** si aggiorna l'ultima versione */
        LAST_EVENT
    }

    private WkfDACToDo toDo;
    private Operation operation = Operation.DIRECT;
    private HistoricMode historicMode = HistoricMode.ALWAYS;
    private UtrDACUtentiruoli owner;
    /**
     * A null value here is ambiguous on its own. Read isIdOwnerSet to know whether null means
     * cleared or never touched.
     */
    private Long idOwner;
    private boolean idOwnerSet;
    private String ownerNote;
    private Long idActorOffice;
    private boolean idActorOfficeSet;
    private Long idActorUserrole;
    private boolean idActorUserroleSet;
    /**
     * Boxed, so null means no value was given, which is distinct from both true and false.
     */
    private Boolean flgExclusiveOwner;
    /**
     * Notification stays on unless setDoNotify(false) is called.
     */
    private boolean doNotify = true;
    /**
     * A raw map created once and never replaced. getCustomParameters returns this same map, so
     * changes made through it change these params. Because the object is Serializable, the map's
     * values must be serializable for the whole object to serialize.
     */
    private final HashMap customParameters = new HashMap();

    public WkfAssignToDoParams() {
    }

    public WkfAssignToDoParams(WkfDACToDo toDo) {
        this.toDo = toDo;
    }

    public WkfAssignToDoParams setOpDirect() { this.operation = Operation.DIRECT; return this; }
    public WkfAssignToDoParams setOpBecomeOwner() { this.operation = Operation.BECOME_OWNER; return this; }
    public WkfAssignToDoParams setOpReleaseOwner() { this.operation = Operation.RELEASE_OWNER; return this; }
    public WkfAssignToDoParams setOpRefuseNewOwner() { this.operation = Operation.REFUSE_NEW_OWNER; return this; }
    public WkfAssignToDoParams setOpRequestNewOwner() { this.operation = Operation.REQUEST_NEW_OWNER; return this; }
    public Operation getOperation() { return operation; }

    public WkfDACToDo getToDo() { return toDo; }
    public WkfAssignToDoParams setToDo(WkfDACToDo toDo) { this.toDo = toDo; return this; }
    public HistoricMode getHistoricMode() { return historicMode; }
    public WkfAssignToDoParams setHistoricMode(HistoricMode historicMode) { this.historicMode = historicMode; return this; }
    public UtrDACUtentiruoli getOwner() { return owner; }
    public WkfAssignToDoParams setOwner(UtrDACUtentiruoli owner) { this.owner = owner; return this; }
    public Long getIdOwner() { return idOwner; }
    public boolean isIdOwnerSet() { return idOwnerSet; }
    /** Imposta (anche a null, cioe' togliendolo) il titolare per id. */
    public WkfAssignToDoParams setIdOwner(Long idOwner) { this.idOwner = idOwner; this.idOwnerSet = true; return this; }
    public String getOwnerNote() { return ownerNote; }
    public WkfAssignToDoParams setOwnerNote(String ownerNote) { this.ownerNote = ownerNote; return this; }
    public Long getIdActorOffice() { return idActorOffice; }
    public boolean isIdActorOfficeSet() { return idActorOfficeSet; }
    /**
     * As with setIdOwner, passing null still marks the field as set, which means the office is
     * explicitly cleared.
     */
    public WkfAssignToDoParams setIdActorOffice(Long idActorOffice) { this.idActorOffice = idActorOffice; this.idActorOfficeSet = true; return this; }
    public Long getIdActorUserrole() { return idActorUserrole; }
    public boolean isIdActorUserroleSet() { return idActorUserroleSet; }
    /**
     * Passing null marks the userrole as set and explicitly empty, not as left untouched.
     */
    public WkfAssignToDoParams setIdActorUserrole(Long idActorUserrole) { this.idActorUserrole = idActorUserrole; this.idActorUserroleSet = true; return this; }
    public Boolean getFlgExclusiveOwner() { return flgExclusiveOwner; }
    public WkfAssignToDoParams setFlgExclusiveOwner(Boolean flgExclusiveOwner) { this.flgExclusiveOwner = flgExclusiveOwner; return this; }
    public boolean isDoNotify() { return doNotify; }
    public WkfAssignToDoParams setDoNotify(boolean doNotify) { this.doNotify = doNotify; return this; }
    public HashMap getCustomParameters() { return customParameters; }
    /** Parametri passati al gestore degli eventi del todo. */
    public WkfAssignToDoParams putCustomParameter(String name, Object value) { customParameters.put(name, value); return this; }
}
