package it.saga.library.repository.drivers.vanilla;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMetaEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A document class of the vanilla driver (table rep_vanilla_classi): name, description, whether
 * it is abstract (only a base of other classes), and the editor of its metadata. Its attributes
 * are RepDACVanillaClassAttr rows; the classes it derives from are RepDACVanillaClassParent rows.
 * As a combo item its value is its id.
 */
public class RepDACVanillaClass extends CdtDACPkBaseClass implements CtlComboBoxElement {

    private String name;
    private String description;
    private Long idParent;
    /**
     * Abstract classes are left out of readVanillaClasses.
     */
    private boolean flgAbstract;
    private RepDACMetaEditor metaEditor;

    public RepDACVanillaClass() {
    }

    public RepDACVanillaClass(String name, String description, Long idParent, boolean flgAbstract) {
        this.name = name;
        this.description = description;
        this.idParent = idParent;
        this.flgAbstract = flgAbstract;
    }

    /**
     * Reads and saves of this entity go through the vanilla bean.
     */
    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(RepBLGVanillaRepository.class, getInitialContext());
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

    public Long getIdParent() {
        return idParent;
    }

    public void setIdParent(Long idParent) {
        this.idParent = idParent;
    }

    public boolean isFlgAbstract() {
        return flgAbstract;
    }

    public void setFlgAbstract(boolean flgAbstract) {
        this.flgAbstract = flgAbstract;
    }

    public RepDACMetaEditor getMetaEditor() {
        return metaEditor;
    }

    public void setMetaEditor(RepDACMetaEditor metaEditor) {
        this.metaEditor = metaEditor;
    }

    /** Reads the class with the given id, from the client. */
    public static RepDACVanillaClass readVanillaClass(Long pkid) {
        RepDACVanillaClass c = new RepDACVanillaClass();
        // Takes the user session of the client session.
        c.setUserSession(AutCFGClientSession.getUserSession());
        return (RepDACVanillaClass) c.read(pkid);
    }

    /** Every class that is not abstract, by name, from the client. */
    public static List readVanillaClasses() {
        RepDACVanillaClass c = new RepDACVanillaClass();
        c.setUserSession(AutCFGClientSession.getUserSession());
        return c.readCollection("from RepDACVanillaClass c where c.flgAbstract = ? order by c.name", new Object[] {Boolean.FALSE}).getList();
    }

    /** The class as metadata descriptor, with the attributes given (no values). */
    public RepDACMetadataClassDescriptor toClassDescriptor(List<RepDACVanillaClassAttr> attrs) {
        // Each attribute descriptor repeats this class's name and description; default values are
        // not carried. With null attrs the descriptor has no attributes.
        List<RepDACMetadataAttributeDescriptor> result = new ArrayList<RepDACMetadataAttributeDescriptor>();
        if (attrs != null) {
            for (RepDACVanillaClassAttr a : attrs) {
                result.add(new RepDACMetadataAttributeDescriptor(name, description, a.getName(), a.getDescription(), a.getNote(), a.getValueType()));
            }
        }
        return new RepDACMetadataClassDescriptor(name, description, result.toArray(new RepDACMetadataAttributeDescriptor[result.size()]));
    }

    /**
     * The pkid, so null until the class is saved.
     */
    public Object getComboValue() {
        return getPkid();
    }

    public String getComboDescription() {
        return toString();
    }

    public Icon getIcon() {
        return null;
    }

    @Override
    public String toString() {
        // Only a null description falls back to the name. A blank one, as the designer saves when
        // the field is left empty, is shown as it is.
        return description != null ? description : name;
    }
}
