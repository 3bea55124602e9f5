/*
 * Holds a template's id, name and type, plus the fields that carry its typed values.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * The template (typology) of a project, with its fields.
 */
public class Template implements java.io.Serializable {
    private String id;
    private String name;
    /**
     * Free text, not checked here.
     */
    private String type;
    /**
     * Stored as the caller's array without a copy, so changes made to that array elsewhere show
     * through here.
     */
    private Field[] fields;

    public Template() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Field[] getFields() {
        return fields;
    }

    /**
     * Stores the array reference as it is.
     */
    public void setFields(Field[] fields) {
        this.fields = fields;
    }
}
