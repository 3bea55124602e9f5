/*
 * Holds one attribute declared by a process class as a persistent bean extending
 * CdtDACPkBaseClass: its name, description, type code, input and output flags and default text.
 * WkfDACClassAttributeDescriptor copies these into an immutable form and turns null flags and a
 * null type into plain defaults.
 */
package it.saga.library.workflow;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.io.Serializable;

/**
 * Attributo dichiarato da una classe di processo.
 */
public class WkfDACClassAttribute extends CdtDACPkBaseClass implements Serializable {
    private Long idClass;
    private String name;
    private String description;
    /**
     * Type code from WkfCFGValueType. It may stay null, and the descriptor then reads it as
     * STRING.
     */
    private Integer valueType;
    /**
     * Input and output both start as Boolean.FALSE. The descriptor counts only Boolean.TRUE as
     * set, so a null written here reads as false.
     */
    private Boolean input = Boolean.FALSE;
    private Boolean output = Boolean.FALSE;
    /**
     * Default value kept as text and passed unchanged to the descriptor.
     */
    private String defaultString;
    /** parte dell'attributo: le query dei moduli leggono la prima (ca.part=0) */
    private Integer part = Integer.valueOf(0);

    public Long getIdClass() {
        return idClass;
    }

    public void setIdClass(Long idClass) {
        this.idClass = idClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getValueType() {
        return valueType;
    }

    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }

    public Boolean getInput() {
        return input;
    }

    public void setInput(Boolean input) {
        this.input = input;
    }

    public Boolean getOutput() {
        return output;
    }

    public void setOutput(Boolean output) {
        this.output = output;
    }

    public String getDefaultString() {
        return defaultString;
    }

    public void setDefaultString(String defaultString) {
        this.defaultString = defaultString;
    }
}
