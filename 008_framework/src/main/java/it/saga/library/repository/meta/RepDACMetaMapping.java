/*
 * Describes one mapping record: the owner class and context it belongs to, the document class
 * whose values each owner gets, an optional editor and whether the values are single or repeated.
 * The designer frame builds these from user input and saves them through the metadata bean that
 * getBlg builds. The mapping type has two forms: the enum, and a code string for storage. Both
 * setters keep the enum non-null.
 */
package it.saga.library.repository.meta;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClass;

/**
 * Ties a document class (metaClass) to the owners of a class and metadata context (table
 * rep_meta_mapping): each owner has one (SCALAR) or many (ARRAY) values of the class under the
 * mapping's name; an editor may be given for them.
 */
public class RepDACMetaMapping extends CdtDACPkBaseClass {

    /**
     * SCALAR means one value of the class per owner, ARRAY means many; isArray and isScalar are
     * plain tests on the constant.
     */
    public enum MappingType {
        SCALAR,
        ARRAY;

        public boolean isArray() {
            return this == ARRAY;
        }

        public boolean isScalar() {
            return this == SCALAR;
        }
    }

    private String name;
    private String des;
    private String ownerClassName;
    private String context;
    /**
     * Starts as SCALAR. Every setter maps null to SCALAR, so getMappingTypeCode can call name()
     * without a null check.
     */
    private MappingType mappingType = MappingType.SCALAR;
    /**
     * The document class whose attribute values each owner holds under this mapping.
     */
    private RepDACVanillaClass metaClass;
    private RepDACMetaEditor metaEditor;
    private Integer prog;

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(RepBLGMeta.class, getInitialContext());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getOwnerClassName() {
        return ownerClassName;
    }

    public void setOwnerClassName(String ownerClassName) {
        this.ownerClassName = ownerClassName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public MappingType getMappingType() {
        return mappingType;
    }

    public void setMappingType(MappingType mappingType) {
        // A null type becomes SCALAR rather than clearing the field.
        this.mappingType = mappingType == null ? MappingType.SCALAR : mappingType;
    }

    /** Stored form of the mapping type. */
    public String getMappingTypeCode() {
        return mappingType.name();
    }

    public void setMappingTypeCode(String code) {
        // valueOf matches the exact constant name: "ARRAY" gives ARRAY, while "array" or any
        // unknown code throws IllegalArgumentException and leaves the field unchanged.
        this.mappingType = code == null ? MappingType.SCALAR : MappingType.valueOf(code);
    }

    public RepDACVanillaClass getMetaClass() {
        return metaClass;
    }

    public void setMetaClass(RepDACVanillaClass metaClass) {
        this.metaClass = metaClass;
    }

    public RepDACMetaEditor getMetaEditor() {
        return metaEditor;
    }

    public void setMetaEditor(RepDACMetaEditor metaEditor) {
        this.metaEditor = metaEditor;
    }

    public Integer getProg() {
        return prog;
    }

    public void setProg(Integer prog) {
        this.prog = prog;
    }

    @Override
    public String toString() {
        // Shows the description when there is one, else the name; with both null it returns null.
        return des != null ? des : name;
    }
}
