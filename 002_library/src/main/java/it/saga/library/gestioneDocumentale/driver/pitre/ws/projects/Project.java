/*
 * Holds a project as plain values: its identity, classification, dates, notes and template, each
 * readable and settable on its own.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * A project (fascicolo) of the projects service.
 */
public class Project implements java.io.Serializable {
    /**
     * A nested object whose id names the scheme; null when unset.
     */
    private ClassificationScheme classificationScheme;
    /**
     * Dates are kept as text, never parsed here, so their format is whatever the caller or service
     * supplies.
     */
    private String closureDate;
    private String code;
    /**
     * Kept as text next to the scheme; this class does not check that the two agree.
     */
    private String codeNodeClassification;
    private String creationDate;
    /**
     * Free text that this class does not check.
     */
    private String description;
    private String id;
    /**
     * The id of the parent, held as text; null when there is none or when unset.
     */
    private String idParent;
    /**
     * Stored as the caller's array without a copy, so changes to that array show through here.
     */
    private Note[] note;
    private String number;
    /**
     * Null when the project has no template or it was not set; its fields carry the typed values.
     */
    private Template template;

    public Project() {
    }

    public ClassificationScheme getClassificationScheme() {
        return classificationScheme;
    }

    public void setClassificationScheme(ClassificationScheme classificationScheme) {
        this.classificationScheme = classificationScheme;
    }

    public String getClosureDate() {
        return closureDate;
    }

    public void setClosureDate(String closureDate) {
        this.closureDate = closureDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeNodeClassification() {
        return codeNodeClassification;
    }

    public void setCodeNodeClassification(String codeNodeClassification) {
        this.codeNodeClassification = codeNodeClassification;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdParent() {
        return idParent;
    }

    public void setIdParent(String idParent) {
        this.idParent = idParent;
    }

    public Note[] getNote() {
        return note;
    }

    /**
     * Stores the array reference it is given as it is.
     */
    public void setNote(Note[] note) {
        this.note = note;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }
}
