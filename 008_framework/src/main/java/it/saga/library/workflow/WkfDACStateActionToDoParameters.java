package it.saga.library.workflow;

import it.saga.library.workflow.indexedicons.WkfIndexedIcon;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Dati dell'attivita' (todo) che un'azione di stato chiede di creare: descrizione, riferimenti
 * mostrati nella lista, classe client che la esegue, oggetto applicativo collegato e parametri.
 */
public class WkfDACStateActionToDoParameters implements Serializable {
    private String description;
    private String note;
    private String clientClassName;
    private String targetType;
    private String targetID;
    private String targetIDSort;
    private String groupDescription;
    private WkfIndexedIcon icon;
    private String requestor;
    private String customFilter;
    private Long idCustomObject;
    private String customObjectClassName;
    private String eventHandlerServerClassName;
    private Long[] hideAppletToUsers;
    /**
     * Defaults to a main (not carbon copy) assignment, and fillToDo copies it as is.
     */
    private Long assignmentType = WkfDACToDo.ASSIGNMENT_TYPEL_MAIN;
    /**
     * Not written by fillToDo.
     */
    private WkfDACExpandedWhoDescriptor actorWho;
    /**
     * Final and never replaced; getParameters returns this same map, so changes made through it
     * are seen by get, put and remove, and fillToDo does not copy it.
     */
    private final HashMap parameters = new HashMap();

    /**
     * clientClass may be null, giving a null name; only the name is stored, which
     * WkfDACToDo.getClientClass resolves again with Class.forName.
     */
    public WkfDACStateActionToDoParameters(String description, String note, Class clientClass) {
        this.description = description;
        this.note = note;
        this.clientClassName = clientClass != null ? clientClass.getName() : null;
    }

    public Object get(String name) {
        return parameters.get(name);
    }

    public void put(String name, Object value) {
        parameters.put(name, value);
    }

    public void remove(String name) {
        parameters.remove(name);
    }

    public HashMap getParameters() {
        return parameters;
    }

    /** Copia i dati nel todo (non salvato). */
    public void fillToDo(WkfDACToDo todo) {
        todo.setDescription(description);
        todo.setNote(note);
        todo.setClientClassName(clientClassName);
        todo.setTargetType(targetType);
        todo.setTargetID(targetID);
        todo.setTargetIDSort(targetIDSort);
        todo.setGroupDescription(groupDescription);
        // The icon is stored as its key converted to Integer, and WkfDACToDo.getIcon looks that
        // index up again in WkfIndexedIcons.
        todo.setIconIndex(icon != null ? Integer.valueOf(icon.getKey()) : null);
        todo.setRequestor(requestor);
        todo.setCustomFilter(customFilter);
        todo.setIdCustomObject(idCustomObject);
        todo.setCustomObjectClassName(customObjectClassName);
        todo.setEventHandlerServerClassName(eventHandlerServerClassName);
        todo.setAssignmentType(assignmentType);
        if (hideAppletToUsers != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hideAppletToUsers.length; i++) {
                if (i > 0) sb.append(',');
                sb.append(hideAppletToUsers[i]);
            }
            todo.setHideAppletToUsers(sb.toString());
        }
    }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    /**
     * No setter exists, so the name is fixed by the constructor.
     */
    public String getClientClassName() { return clientClassName; }
    public String getTargetType() { return targetType; }
    public void setTargetType(String targetType) { this.targetType = targetType; }
    public String getTargetID() { return targetID; }
    public void setTargetID(String targetID) { this.targetID = targetID; }
    public String getTargetIDSort() { return targetIDSort; }
    public void setTargetIDSort(String targetIDSort) { this.targetIDSort = targetIDSort; }
    public String getGroupDescription() { return groupDescription; }
    public void setGroupDescription(String groupDescription) { this.groupDescription = groupDescription; }
    public WkfIndexedIcon getIcon() { return icon; }
    public void setIcon(WkfIndexedIcon icon) { this.icon = icon; }
    public String getRequestor() { return requestor; }
    public void setRequestor(String requestor) { this.requestor = requestor; }
    public String getCustomFilter() { return customFilter; }
    public void setCustomFilter(String customFilter) { this.customFilter = customFilter; }
    public Long getIdCustomObject() { return idCustomObject; }
    public void setIdCustomObject(Long idCustomObject) { this.idCustomObject = idCustomObject; }
    public String getCustomObjectClassName() { return customObjectClassName; }
    public void setCustomObjectClassName(String customObjectClassName) { this.customObjectClassName = customObjectClassName; }
    public String getEventHandlerServerClassName() { return eventHandlerServerClassName; }
    /**
     * Stores only the class name, or null for a null class; there is no setter taking the name
     * directly.
     */
    public void setEventHandlerServerClass(Class eventHandlerServerClass) { this.eventHandlerServerClassName = eventHandlerServerClass != null ? eventHandlerServerClass.getName() : null; }
    public Long[] getHideAppletToUsers() { return hideAppletToUsers; }
    /** Utenti a cui non mostrare l'avviso (applet) del nuovo todo. */
    public void setHideAppletToUsers(Long[] hideAppletToUsers) { this.hideAppletToUsers = hideAppletToUsers; }
    public Long getAssignmentType() { return assignmentType; }
    public void setAssignmentType(Long assignmentType) { this.assignmentType = assignmentType; }
    public WkfDACExpandedWhoDescriptor getActorWho() { return actorWho; }
    public void setActorWho(WkfDACExpandedWhoDescriptor actorWho) { this.actorWho = actorWho; }
}
