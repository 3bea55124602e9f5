/*
 * Holds one template field as plain values, with getters and setters and a constructor that fills
 * all nine fields at once. The value is always kept as a String, so a date or number is read and
 * written as text and the type string tells how to read it. Every field may be null.
 */
package it.saga.library.gestioneDocumentale.driver.pitre.ws.projects;

/**
 * A field of a template: name, type (String, Date, Number, Table) and value.
 */
public class Field implements java.io.Serializable {
    /**
     * Kept as given; this class neither checks nor uses it.
     */
    private String codeRegisterOrRF;
    /**
     * A Boolean wrapper rather than a primitive, so it can be null when unset, and code that
     * unboxes it must check first.
     */
    private Boolean counterToTrigger;
    private String id;
    /**
     * The constructor and setter store the caller's array itself, not a copy, so later changes to
     * that array show through here.
     */
    private String[] multipleChoice;
    private String name;
    /**
     * Null means unset, not false; check it before unboxing.
     */
    private Boolean required;
    private String rights;
    /**
     * Free text that this class never checks against a list of allowed types.
     */
    private String type;
    /**
     * Kept as text whatever the type says; callers convert it themselves.
     */
    private String value;

    public Field() {
    }

    /**
     * The arguments are assigned in declaration order, so swapping two String arguments, such as
     * name and value, compiles but stores them in the wrong fields.
     */
    public Field(String codeRegisterOrRF, Boolean counterToTrigger, String id, String[] multipleChoice, String name, Boolean required, String rights, String type, String value) {
        this.codeRegisterOrRF = codeRegisterOrRF;
        this.counterToTrigger = counterToTrigger;
        this.id = id;
        this.multipleChoice = multipleChoice;
        this.name = name;
        this.required = required;
        this.rights = rights;
        this.type = type;
        this.value = value;
    }

    public String getCodeRegisterOrRF() {
        return codeRegisterOrRF;
    }

    public void setCodeRegisterOrRF(String codeRegisterOrRF) {
        this.codeRegisterOrRF = codeRegisterOrRF;
    }

    public Boolean getCounterToTrigger() {
        return counterToTrigger;
    }

    public void setCounterToTrigger(Boolean counterToTrigger) {
        this.counterToTrigger = counterToTrigger;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getMultipleChoice() {
        return multipleChoice;
    }

    /**
     * Stores the reference it is given without copying it.
     */
    public void setMultipleChoice(String[] multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
