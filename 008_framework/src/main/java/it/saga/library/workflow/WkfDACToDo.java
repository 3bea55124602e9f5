package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.indexedicons.WkfIndexedIcon;
import it.saga.library.workflow.indexedicons.WkfIndexedIcons;
import it.saga.library.workflow.misc.WkfToDoCompletedParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * Attivita' (todo) di workflow: generata da uno stato di un'istanza di processo oppure
 * "standalone" (senza flusso), assegnata ad un utente, un ufficio o un permesso.
 */
public class WkfDACToDo extends CdtDACHistoricBaseClass implements Serializable {
    /** tipo di assegnazione: principale o per conoscenza */
    public static final Long ASSIGNMENT_TYPEL_MAIN = Long.valueOf(0);
    /**
     * Compare these Long constants with equals, as isToDoTypeHidden does, not with ==, since
     * values read back may be different Long objects.
     */
    public static final Long ASSIGNMENT_TYPEL_CARBON_COPY = Long.valueOf(1);

    /** tipo di todo: visibile all'utente o nascosto */
    public static final Long TYPEL_USER = Long.valueOf(0);
    public static final Long TYPEL_HIDDEN = Long.valueOf(1);
    /** visibile all'utente ma sospeso (ripristinato dopo essere stato nascosto) */
    public static final Long TYPEL_SUSPENDED_USER = Long.valueOf(2);

    /** ultima operazione sulla presa in carico */
    public static final String OWNEROP_OWNER = "owner";
    public static final String OWNEROP_REQUESTOWNER = "request_owner";
    public static final String OWNEROP_REFUSEDOWNER = "refused_owner";
    public static final String OWNEROP_EVALUATING = "evaluating";
    public static final String OWNEROP_RELEASED = "released";

    private String toDoUID;
    private String appPrefix;
    private Long idFlow;
    /**
     * The flow object next to idFlow; the two are set separately, and nothing here keeps them in
     * step.
     */
    private WkfDACFlow flow;
    private Long idInstance;
    private Long idState;
    private String description;
    private String note;
    private String requestor;
    private String targetType;
    private String targetID;
    private String targetIDSort;
    private String groupDescription;
    private Integer iconIndex;
    private String clientClassName;
    private String eventHandlerServerClassName;
    private String customFilter;
    private Long idCustomObject;
    private String customObjectClassName;
    private String customObjectData;
    private transient Object customObject;
    private DocDACAssegnazioni docAssegnazione;
    private Long assignmentType = ASSIGNMENT_TYPEL_MAIN;
    private Long toDoType = TYPEL_USER;
    /**
     * Comma-separated user ids in the form written by WkfDACStateActionToDoParameters.fillToDo,
     * for example "3,7".
     */
    private String hideAppletToUsers;
    /**
     * The three actor fields are independent; getVisibilityNotOwner gives precedence to the user,
     * then the office, then the permit.
     */
    private UtrDACUtentiruoli actorUserrole;
    private OrgDACOrganigramma actorOffice;
    private UtrDACPermessi actorPermit;
    /** le colonne degli attori per le query (t.idActorOffice): le scrivono actorOffice e actorUserrole */
    private Long idActorOffice;
    private Long idActorUserrole;
    private UtrDACUtentiruoli owner;
    /**
     * Holds one of the OWNEROP_* strings; compare it with equals.
     */
    private String ownerOp;
    private String ownerNote;
    private String motivoAssegnazione;
    private String parameters;
    private Date startTime;
    private Date stopTime;

    public WkfDACToDo() {
    }

    public boolean isStandalone() {
        return idFlow == null;
    }

    public boolean isCompleted() {
        // Completion is read from stopTime only; startTime plays no part.
        return stopTime != null;
    }

    /** Completa il todo (lato server) e restituisce il todo salvato. */
    public WkfDACToDo completed(AutCFGUserSession session) throws SagaException {
        try {
            return WkfUtils.getBLG().toDoCompleted(session, new WkfToDoCompletedParams(this));
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    public boolean isToDoTypeHidden() {
        return TYPEL_HIDDEN.equals(toDoType);
    }

    public boolean isToDoTypeUser() {
        return !isToDoTypeHidden();
    }

    /** Classe client che esegue l'attivita' (null se la classe non e' disponibile). */
    public Class getClientClass() {
        // An unset name gives null without a lookup.
        if (clientClassName == null) {
            return null;
        }
        try {
            // Class.forName(String) resolves through the class loader of WkfDACToDo, so the client
            // class must be visible there.
            return Class.forName(clientClassName);
        } catch (ClassNotFoundException ex) {
            // A missing class also gives null, so callers cannot tell it apart from an unset name.
            return null;
        }
    }

    public void setClientClass(Class clientClass) {
        this.clientClassName = clientClass != null ? clientClass.getName() : null;
    }

    public WkfIndexedIcon getIcon() {
        // The inverse of fillToDo's icon handling: the stored index is turned back into an icon,
        // or null when no index is set.
        return iconIndex != null ? WkfIndexedIcons.get(iconIndex.intValue()) : null;
    }

    /** L'attore utente cosi' come e' (anche proxy non inizializzato), null se assente. */
    public UtrDACUtentiruoli getActorUserroleNullable() {
        return actorUserrole;
    }

    public OrgDACOrganigramma getActorOfficeNullable() {
        return actorOffice;
    }

    public UtrDACPermessi getActorPermitNullable() {
        return actorPermit;
    }

    public Long getIdActorOfficeNullable() {
        // Derived from the office object's pkid, not from a stored id; null when no office is set.
        return actorOffice != null ? actorOffice.getPkid() : null;
    }

    public Long getIdActorOffice() {
        return getIdActorOfficeNullable();
    }

    public Long getIdActorUserrole() {
        // Derived from the user role object's pkid; null when no user role is set.
        return actorUserrole != null ? actorUserrole.getPkid() : null;
    }

    /** Descrizione dell'attore a cui e' visibile il todo quando nessuno lo ha in carico. */
    public String getVisibilityNotOwner() {
        // Checks user, office and permit in that order and returns the first present, so an office
        // named X gives "l'ufficio X"; the user and office branches also require
        // CdtUtils.isInitializedAndNotNull before their description is read.
        if (actorUserrole != null && CdtUtils.isInitializedAndNotNull(actorUserrole)) {
            return "l'utente " + actorUserrole.getDescrizione();
        }
        if (actorOffice != null && CdtUtils.isInitializedAndNotNull(actorOffice)) {
            return "l'ufficio " + actorOffice.getDenominazione();
        }
        // The permit is rendered with its own toString and does not go through the initialization
        // check.
        if (actorPermit != null) {
            return "il permesso " + actorPermit;
        }
        // No actor at all gives an empty string, not null.
        return "";
    }

    public String toString() {
        return description != null ? description : ("todo " + getPkid());
    }

    public String getToDoUID() { return toDoUID; }
    public void setToDoUID(String toDoUID) { this.toDoUID = toDoUID; }
    public String getAppPrefix() { return appPrefix; }
    public void setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; }
    public Long getIdFlow() { return idFlow; }
    public void setIdFlow(Long idFlow) { this.idFlow = idFlow; }
    public WkfDACFlow getFlow() { return flow; }
    public void setFlow(WkfDACFlow flow) { this.flow = flow; }
    public Long getIdInstance() { return idInstance; }
    public void setIdInstance(Long idInstance) { this.idInstance = idInstance; }
    public Long getIdState() { return idState; }
    public void setIdState(Long idState) { this.idState = idState; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getRequestor() { return requestor; }
    public void setRequestor(String requestor) { this.requestor = requestor; }
    public String getTargetType() { return targetType; }
    public void setTargetType(String targetType) { this.targetType = targetType; }
    public String getTargetID() { return targetID; }
    public void setTargetID(String targetID) { this.targetID = targetID; }
    public String getTargetIDSort() { return targetIDSort; }
    public void setTargetIDSort(String targetIDSort) { this.targetIDSort = targetIDSort; }
    public String getGroupDescription() { return groupDescription; }
    public void setGroupDescription(String groupDescription) { this.groupDescription = groupDescription; }
    public Integer getIconIndex() { return iconIndex; }
    public void setIconIndex(Integer iconIndex) { this.iconIndex = iconIndex; }
    public String getClientClassName() { return clientClassName; }
    public void setClientClassName(String clientClassName) { this.clientClassName = clientClassName; }
    public String getEventHandlerServerClassName() { return eventHandlerServerClassName; }
    public void setEventHandlerServerClassName(String eventHandlerServerClassName) { this.eventHandlerServerClassName = eventHandlerServerClassName; }
    public String getCustomFilter() { return customFilter; }
    public void setCustomFilter(String customFilter) { this.customFilter = customFilter; }
    public Long getIdCustomObject() { return idCustomObject; }
    public void setIdCustomObject(Long idCustomObject) { this.idCustomObject = idCustomObject; }
    public String getCustomObjectClassName() { return customObjectClassName; }
    public void setCustomObjectClassName(String customObjectClassName) { this.customObjectClassName = customObjectClassName; }
    public String getCustomObjectData() { return customObjectData; }
    public void setCustomObjectData(String customObjectData) { this.customObjectData = customObjectData; }
    public Object getCustomObject() { return customObject; }
    public void setCustomObject(Object customObject) { this.customObject = customObject; }
    public DocDACAssegnazioni getDocAssegnazione() { return docAssegnazione; }
    public void setDocAssegnazione(DocDACAssegnazioni docAssegnazione) { this.docAssegnazione = docAssegnazione; }
    public Long getAssignmentType() { return assignmentType; }
    public void setAssignmentType(Long assignmentType) { this.assignmentType = assignmentType; }
    public Long getToDoType() { return toDoType; }
    public void setToDoType(Long toDoType) { this.toDoType = toDoType; }
    public String getHideAppletToUsers() { return hideAppletToUsers; }
    public void setHideAppletToUsers(String hideAppletToUsers) { this.hideAppletToUsers = hideAppletToUsers; }
    public UtrDACUtentiruoli getActorUserrole() { return actorUserrole; }
    public void setActorUserrole(UtrDACUtentiruoli actorUserrole) { this.actorUserrole = actorUserrole; }
    public OrgDACOrganigramma getActorOffice() { return actorOffice; }
    public void setActorOffice(OrgDACOrganigramma actorOffice) { this.actorOffice = actorOffice; }
    public UtrDACPermessi getActorPermit() { return actorPermit; }
    public void setActorPermit(UtrDACPermessi actorPermit) { this.actorPermit = actorPermit; }
    public UtrDACUtentiruoli getOwner() { return owner; }
    public void setOwner(UtrDACUtentiruoli owner) { this.owner = owner; }
    public String getOwnerOp() { return ownerOp; }
    public void setOwnerOp(String ownerOp) { this.ownerOp = ownerOp; }
    public String getOwnerNote() { return ownerNote; }
    public void setOwnerNote(String ownerNote) { this.ownerNote = ownerNote; }
    public String getMotivoAssegnazione() { return motivoAssegnazione; }
    public void setMotivoAssegnazione(String motivoAssegnazione) { this.motivoAssegnazione = motivoAssegnazione; }
    public String getParameters() { return parameters; }
    public void setParameters(String parameters) { this.parameters = parameters; }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getStopTime() { return stopTime; }
    public void setStopTime(Date stopTime) { this.stopTime = stopTime; }
}
