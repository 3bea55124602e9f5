/*
 * Holds one attribute definition of a vanilla class and maps its value type to the field of
 * RepDACVanillaDocumentAttr that stores values of that type. The owning class can be given as an
 * id or as an object: setVanillaClass keeps idClass in step, and validate accepts either one.
 * Saving and reading go through the vanilla repository bean returned by getBlg.
 */
package it.saga.library.repository.drivers.vanilla;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.search.SchSearchInfo;

/**
 * An attribute of a vanilla document class (table rep_vanilla_classi_attrs): name, description,
 * note, default value and value type (0 = integer, 1 = decimal, 2 = date, 3 = text).
 */
public class RepDACVanillaClassAttr extends CdtDACPkBaseClass {

    private Long idClass;
    private String name;
    private String description;
    private String note;
    private String defaultValue;
    /**
     * Defaults to 3 (text), so the no-argument constructor and the four-string constructor both
     * yield text attributes.
     */
    private int valueType = 3;
    /**
     * Transient, so it is not serialized with the attribute; only idClass is kept, which is why
     * setVanillaClass copies the pkid into it.
     */
    private transient RepDACVanillaClass vanillaClass;

    public RepDACVanillaClassAttr() {
    }

    /** A text attribute. */
    public RepDACVanillaClassAttr(String name, String description, String note, String defaultValue) {
        this.name = name;
        this.description = description;
        this.note = note;
        this.defaultValue = defaultValue;
    }

    public RepDACVanillaClassAttr(String name, String description, String note, Integer valueType) {
        // Delegates with a null default value; the cast resolves what would otherwise be an
        // ambiguous null between the String and Integer overloads.
        this(name, description, note, (String) null);
        // A null type falls back to 3 (text), matching the field default; for example,
        // Integer.valueOf(1) gives 1 (decimal).
        this.valueType = valueType == null ? 3 : valueType.intValue();
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(RepBLGVanillaRepository.class, getInitialContext());
    }

    /** The attribute needs a class and a name. */
    @Override
    public void validate() {
        super.validate();
        // Blank names count as missing: a name of only spaces trims to length 0 and is rejected.
        if (name == null || name.trim().length() == 0) addErrorMessage(RepDACVanillaClassAttr.class, "nameRequired");
        // Either link is enough; a class object whose pkid is still null leaves idClass null but
        // still passes this check.
        if (idClass == null && vanillaClass == null) addErrorMessage(RepDACVanillaClassAttr.class, "classRequired");
    }

    public Long getIdClass() {
        return idClass;
    }

    public void setIdClass(Long idClass) {
        this.idClass = idClass;
    }

    public RepDACVanillaClass getVanillaClass() {
        return vanillaClass;
    }

    public void setVanillaClass(RepDACVanillaClass vanillaClass) {
        this.vanillaClass = vanillaClass;
        // Passing null clears only the object link and keeps the previous idClass.
        if (vanillaClass != null) idClass = vanillaClass.getPkid();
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    /** The field of the document attribute values that holds this attribute's value type. */
    public String getValueField() {
        // Any type that matches none of the three constants, out-of-range numbers included, falls
        // through to stringValue.
        switch (valueType) {
            case RepDACMetadataAttributeDescriptor.VALUE_TYPE_INTEGER:
                return "longValue";
            case RepDACMetadataAttributeDescriptor.VALUE_TYPE_DECIMAL:
                return "doubleValue";
            case RepDACMetadataAttributeDescriptor.VALUE_TYPE_DATE:
                return "dateValue";
            default:
                return "stringValue";
        }
    }

    public SchSearchInfo getSearchInfo() {
        // Search setup for picking attributes: two grid columns, of widths 150 and 250, bound to
        // the name and description properties.
        SchSearchInfo sinfo = new SchSearchInfo();
        sinfo.setAutoColumnsResize(true);
        sinfo.setSearchTitle("Ricerca Attributi");
        sinfo.setViewColumns(new CtlGridColumnDescriptor[] {
            new CtlGridColumnDescriptor("Nome", "name", 150),
            new CtlGridColumnDescriptor("Descrizione", "description", 250)});
        return sinfo;
    }

    @Override
    public String toString() {
        // Shows the description when it is present, otherwise the name; an empty description still
        // wins over the name.
        return description != null ? description : name;
    }
}
