package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.misc.WkfAssignToDoParams;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Parametri di input/output di un'azione di stato: la mappa <code>parameters</code> (nome del
 * parametro -> valore) piu' il contesto di esecuzione (istanza, stato, flusso, todo).
 */
public class WkfDACStateActionIOParameters implements Serializable {

    /** Modalita' con cui il client esegue l'attivita'. */
    public static enum ExecutionMode {
        /**
         * Exactly one mode applies at a time; the is* helpers compare by identity, which is exact
         * for enum constants.
         */
        NORMAL, COMPLETE_IMMEDIATE, RESUME;

        public boolean isNormal() {
            return this == NORMAL;
        }

        public boolean isCompleteImmediate() {
            return this == COMPLETE_IMMEDIATE;
        }

        public boolean isResume() {
            return this == RESUME;
        }
    }

    /** Accesso all'attivita': completo o in sola consultazione. */
    public static enum AccessMode {
        /**
         * FULL is the default of accessMode; only READ_ONLY has a helper, so FULL is tested as
         * !isReadOnly().
         */
        FULL, READ_ONLY;

        public boolean isReadOnly() {
            return this == READ_ONLY;
        }
    }

    /** Valori dei parametri per nome. */
    public HashMap parameters = new HashMap();

    private Long idInstance;
    private Long idState;
    private Long idFlow;
    private Long idToDo;
    private String toDoUID;
    private String actionName;
    private ExecutionMode executionMode = ExecutionMode.NORMAL;
    private AccessMode accessMode = AccessMode.FULL;
    private boolean autoActivate;
    /**
     * Transient: it is not serialized, so after this object is deserialized the getter returns
     * null until the field is set again.
     */
    private transient WkfDACToDo currentlyExecutingClientToDo;
    private WkfStateActionCompletableImmediateCommandsClientInterface.Command immediateCommand;
    private String ownerNotes;
    private Boolean becomeOwner;
    private WkfDACStateActionToDoParameters toDoParameters;
    private WkfAssignToDoParams assignToDoParams;
    /**
     * When set, this takes precedence over the "actor_who" map entry in getExpandedActorWho.
     */
    private WkfDACExpandedWhoDescriptor expandedActorWho;
    /** Parametri di output mappati nel designer; null = tutti. */
    private Set usedOutputParameters;

    public WkfDACStateActionIOParameters() {
    }

    public Object get(String name) {
        return parameters.get(name);
    }

    /**
     * Overwrites any previous value for the name; a null value is stored as an entry, but every
     * typed getter treats it like a missing one.
     */
    public void put(String name, Object value) {
        parameters.put(name, value);
    }

    public String getString(String name) {
        Object v = parameters.get(name);
        // Any stored type is rendered with toString, so a Long 5 reads as "5".
        return v != null ? v.toString() : null;
    }

    public String getString(String name, String defaultValue) {
        String v = getString(name);
        // The default covers both a missing name and a stored null.
        return v != null ? v : defaultValue;
    }

    public Long getLong(String name) {
        // Accepts Long, any other Number and numeric strings; toLong holds the conversions and
        // their failures.
        return toLong(parameters.get(name));
    }

    public Long getLong(String name, Long defaultValue) {
        Long v = getLong(name);
        return v != null ? v : defaultValue;
    }

    public void setLong(String name, Long value) {
        parameters.put(name, value);
    }

    public Date getDate(String name) {
        Object v = parameters.get(name);
        // A Long is taken as milliseconds since the epoch; any value that is neither Long nor Date
        // fails the cast with ClassCastException.
        if (v instanceof Long) {
            return new Date(((Long) v).longValue());
        }
        return (Date) v;
    }

    /** Valore array di Long; un valore singolo diventa un array di un elemento. */
    public Long[] getLongArray(String name) {
        Object v = parameters.get(name);
        if (v == null) {
            return null;
        }
        // An existing Long[] is returned as the same array, so changing it changes the stored
        // value.
        if (v instanceof Long[]) {
            return (Long[]) v;
        }
        // Any other object array, String[] included, is converted element by element: {"1", 2}
        // becomes {1L, 2L}.
        if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            Long[] r = new Long[a.length];
            for (int i = 0; i < a.length; i++) {
                r[i] = toLong(a[i]);
            }
            return r;
        }
        // A single value such as the string "7" becomes {7L}.
        return new Long[] { toLong(v) };
    }

    public String[] getStringArray(String name) {
        Object v = parameters.get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof String[]) {
            return (String[]) v;
        }
        // Covers Long[] and other object arrays element by element: {3L, null} becomes {"3",
        // null}.
        if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            String[] r = new String[a.length];
            for (int i = 0; i < a.length; i++) {
                r[i] = a[i] != null ? a[i].toString() : null;
            }
            return r;
        }
        // A scalar is wrapped, so 42L becomes {"42"}.
        return new String[] { v.toString() };
    }

    /**
     * Shared conversion for getLong and getLongArray: null stays null, a Long is returned as is,
     * other Numbers are narrowed with longValue (a Double 3.9 gives 3), and anything else goes
     * through its trimmed toString.
     */
    private static Long toLong(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Long) {
            return (Long) v;
        }
        if (v instanceof Number) {
            return Long.valueOf(((Number) v).longValue());
        }
        String s = v.toString().trim();
        // A blank string gives null; a non-numeric one such as "abc" makes Long.valueOf throw
        // NumberFormatException, which is not caught here.
        return s.length() > 0 ? Long.valueOf(s) : null;
    }

    /** L'azione deve valorizzare il parametro di output solo se il processo lo usa. */
    public boolean isUsedOutputParameter(String name) {
        // A null set, the initial state, means every name counts as used; an empty set means none
        // does.
        return usedOutputParameters == null || usedOutputParameters.contains(name);
    }

    /**
     * Passing null restores the "all used" state; an empty array instead marks no output as used,
     * and duplicate names collapse into one set entry.
     */
    public void setUsedOutputParameters(String[] names) {
        if (names == null) {
            usedOutputParameters = null;
        } else {
            usedOutputParameters = new HashSet();
            for (int i = 0; i < names.length; i++) {
                usedOutputParameters.add(names[i]);
            }
        }
    }

    public WkfDACFlow getFlow(AutCFGUserSession session) throws SagaException {
        // An unset id returns null without a remote call; a RemoteException from the read is
        // converted by MsgUtils into a SagaException.
        if (idFlow == null) {
            return null;
        }
        try {
            return WkfUtils.getBLG().read(session, new WkfDACFlow(), idFlow);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public WkfDACClassState getState(AutCFGUserSession session) throws SagaException {
        // Same pattern as getFlow, keyed by idState.
        if (idState == null) {
            return null;
        }
        try {
            return WkfUtils.getBLG().read(session, new WkfDACClassState(), idState);
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /** Dettaglio della fase a cui appartiene lo stato corrente (null se lo stato non ha fase). */
    public WkfDACPhaseDetail getPhaseDetail(AutCFGUserSession session) throws SagaException {
        // Reads the state again on every call through getState, so it is null when idState is
        // unset.
        WkfDACClassState state = getState(session);
        return state != null ? state.getPhaseDetail() : null;
    }

    /** L'assegnatario dell'attivita' indicato dal parametro "actor_who" o impostato esplicitamente. */
    public WkfDACExpandedWhoDescriptor getExpandedActorWho(AutCFGUserSession session) throws SagaException {
        // Order of precedence: the explicitly set descriptor, then an "actor_who" entry that
        // already is a descriptor, then that entry's text passed to
        // WkfDACExpandedWhoDescriptor.parse; null when none is present.
        if (expandedActorWho != null) {
            return expandedActorWho;
        }
        Object who = parameters.get("actor_who");
        if (who instanceof WkfDACExpandedWhoDescriptor) {
            return (WkfDACExpandedWhoDescriptor) who;
        }
        if (who != null) {
            return WkfDACExpandedWhoDescriptor.parse(who.toString());
        }
        return null;
    }

    public void setExpandedActorWho(WkfDACExpandedWhoDescriptor expandedActorWho) {
        this.expandedActorWho = expandedActorWho;
    }

    public Long getIdInstance() { return idInstance; }
    public void setIdInstance(Long idInstance) { this.idInstance = idInstance; }
    public Long getIdState() { return idState; }
    public void setIdState(Long idState) { this.idState = idState; }
    public Long getIdFlow() { return idFlow; }
    public void setIdFlow(Long idFlow) { this.idFlow = idFlow; }
    public Long getIdToDo() { return idToDo; }
    public void setIdToDo(Long idToDo) { this.idToDo = idToDo; }
    public String getToDoUID() { return toDoUID; }
    public void setToDoUID(String toDoUID) { this.toDoUID = toDoUID; }
    public String getActionName() { return actionName; }
    public void setActionName(String actionName) { this.actionName = actionName; }
    public ExecutionMode getExecutionMode() { return executionMode; }
    public void setExecutionMode(ExecutionMode executionMode) { this.executionMode = executionMode; }
    public AccessMode getAccessMode() { return accessMode; }
    public void setAccessMode(AccessMode accessMode) { this.accessMode = accessMode; }
    public boolean isAutoActivate() { return autoActivate; }
    public void setAutoActivate(boolean autoActivate) { this.autoActivate = autoActivate; }
    public WkfDACToDo getCurrentlyExecutingClientToDo() { return currentlyExecutingClientToDo; }
    public void setCurrentlyExecutingClientToDo(WkfDACToDo todo) { this.currentlyExecutingClientToDo = todo; }
    public WkfStateActionCompletableImmediateCommandsClientInterface.Command getImmediateCommand() { return immediateCommand; }
    public void setImmediateCommand(WkfStateActionCompletableImmediateCommandsClientInterface.Command command) { this.immediateCommand = command; }
    public String getOwnerNotes() { return ownerNotes; }
    public void setOwnerNotes(String ownerNotes) { this.ownerNotes = ownerNotes; }
    public Boolean getBecomeOwner() { return becomeOwner; }
    public void setBecomeOwner(Boolean becomeOwner) { this.becomeOwner = becomeOwner; }
    public WkfDACStateActionToDoParameters getToDoParameters() { return toDoParameters; }
    public void setToDoParameters(WkfDACStateActionToDoParameters toDoParameters) { this.toDoParameters = toDoParameters; }
    public WkfAssignToDoParams getAssignToDoParams() { return assignToDoParams; }
    public void setAssignToDoParams(WkfAssignToDoParams assignToDoParams) { this.assignToDoParams = assignToDoParams; }
}
