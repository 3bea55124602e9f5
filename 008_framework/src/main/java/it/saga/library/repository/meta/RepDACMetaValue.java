/*
 * Holds one attribute value of a meta as a flat record. It has the meta id, the mapping name, a
 * progressive number, the class and attribute names, and the value kept as text whatever the
 * attribute's type. The class only holds data: the full constructor and the setters store their
 * arguments as given and check none of them.
 */
package it.saga.library.repository.meta;

import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/**
 * One attribute value of a meta (table rep_meta_valori), kept beside the items stored in the meta
 * so that owners can be searched by their metadata values.
 */
public class RepDACMetaValue extends CdtDACPkBaseClass {

    private Long idMeta;
    private String mappingName;
    private Integer prog;
    private String className;
    private String attrName;
    /**
     * The value is always text here, so numbers and dates must be converted to and from strings by
     * whoever fills or reads the record.
     */
    private String valueString;

    public RepDACMetaValue() {
    }

    public RepDACMetaValue(Long idMeta, String mappingName, Integer prog, String className, String attrName, String valueString) {
        this.idMeta = idMeta;
        this.mappingName = mappingName;
        this.prog = prog;
        this.className = className;
        this.attrName = attrName;
        this.valueString = valueString;
    }

    public Long getIdMeta() {
        return idMeta;
    }

    public void setIdMeta(Long idMeta) {
        this.idMeta = idMeta;
    }

    public String getMappingName() {
        return mappingName;
    }

    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    public Integer getProg() {
        return prog;
    }

    public void setProg(Integer prog) {
        this.prog = prog;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }
}
