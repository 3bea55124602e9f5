/*
 * Groups an array of attribute descriptors under one class name and description. It offers lookups
 * over that array by plain name, by class and name, by full name or by service alias. Each lookup
 * is a linear scan that skips null slots and returns the first hit, or null. setAttributes copies
 * the missing class data into the attributes from this descriptor, so the name and description
 * must be set before the attributes, which is the order the constructors use.
 */
package it.saga.library.repository;

import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.repository.meta.misc.RepMetadataAlias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A document class (metadata set) with its attributes and their values; isAList names the
 * classes it derives from. As a combo item its value is the descriptor itself.
 */
public class RepDACMetadataClassDescriptor implements Serializable, CtlComboBoxElement {

    private String className;
    private String classDescription;
    /**
     * Never null: setAttributes turns null into an empty array, so the lookups can iterate without
     * a check; the array's slots may still be null.
     */
    private RepDACMetadataAttributeDescriptor[] attributes = new RepDACMetadataAttributeDescriptor[0];
    /**
     * Kept non-null by setIsAList in the same way.
     */
    private List<String> isAList = new ArrayList<String>();

    public RepDACMetadataClassDescriptor() {
    }

    public RepDACMetadataClassDescriptor(String className) {
        // Uses the name as the description too and starts with no attributes.
        this(className, className, null);
    }

    public RepDACMetadataClassDescriptor(String className, RepDACMetadataAttributeDescriptor[] attributes) {
        this(className, className, attributes);
    }

    public RepDACMetadataClassDescriptor(String className, String classDescription, RepDACMetadataAttributeDescriptor[] attributes) {
        this.className = className;
        this.classDescription = classDescription;
        setAttributes(attributes);
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    public RepDACMetadataAttributeDescriptor[] getAttributes() {
        return attributes;
    }

    /** Sets the attributes; those without a class get this one. */
    public void setAttributes(RepDACMetadataAttributeDescriptor[] attributes) {
        // The array is kept, not copied, and its descriptors are changed in place: an attribute
        // "n" with no class, set on class "doc", then reports "doc.n" as its full name. Attributes
        // that already have a class keep it, and a later setClassName does not update them.
        this.attributes = attributes == null ? new RepDACMetadataAttributeDescriptor[0] : attributes;
        for (RepDACMetadataAttributeDescriptor a : this.attributes) {
            if (a != null && a.getClassName() == null) a.setClassName(className);
            if (a != null && a.getClassDescription() == null) a.setClassDescription(classDescription);
        }
    }

    public List<String> getIsAList() {
        return isAList;
    }

    public void setIsAList(List<String> isAList) {
        this.isAList = isAList == null ? new ArrayList<String>() : isAList;
    }

    public RepDACMetadataAttributeDescriptor getAttributeByName(String attrName) {
        for (RepDACMetadataAttributeDescriptor a : attributes) {
            // The class is ignored, so when two classes share an attribute name the first one in
            // array order is returned.
            if (a != null && attrName != null && attrName.equals(a.getAttrName())) return a;
        }
        return null;
    }

    /** The attribute of the class className (or of an attribute without class) named attrName. */
    public RepDACMetadataAttributeDescriptor getAttributeByName(String className, String attrName) {
        for (RepDACMetadataAttributeDescriptor a : attributes) {
            if (a == null || attrName == null || !attrName.equals(a.getAttrName())) continue;
            // A null className matches any attribute, and an attribute without a class matches any
            // className; asking for ("doc", "n") can therefore return an unclassed "n" if it comes
            // first.
            if (className == null || a.getClassName() == null || className.equals(a.getClassName())) return a;
        }
        return null;
    }

    /** The attribute whose full name ("class.attribute") is fullName. */
    public RepDACMetadataAttributeDescriptor getAttributeByFullName(String fullName) {
        for (RepDACMetadataAttributeDescriptor a : attributes) {
            // Exact match against getFullName, so an attribute without a class is found by its
            // bare name.
            if (a != null && fullName != null && fullName.equals(a.getFullName())) return a;
        }
        return null;
    }

    /**
     * The attribute (of class className, any when null) whose alias for the service, names and
     * direction is alias.
     */
    public RepDACMetadataAttributeDescriptor getAttributeByAlias(String service, String names, String className, String alias, RepMetadataAlias.Direction direction) {
        for (RepDACMetadataAttributeDescriptor a : attributes) {
            // Unlike getAttributeByName, an attribute without a class never matches a non-null
            // className here.
            if (a == null || (className != null && !className.equals(a.getClassName()))) continue;
            // The alias lookup falls back to the attribute name, so passing the plain name also
            // finds an attribute that has no matching alias.
            if (alias != null && alias.equals(a.getAttrNameAliasByService(service, names, direction))) return a;
        }
        return null;
    }

    public Object getComboValue() {
        return this;
    }

    public String getComboDescription() {
        return classDescription;
    }

    public Icon getIcon() {
        return null;
    }

    @Override
    public String toString() {
        return className;
    }

    /** The class name, with the attributes and their values when withValues. */
    public String toString(boolean withValues) {
        if (!withValues) return toString();
        // String.valueOf keeps a null class name printable as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(className)).append(" {");
        for (int i = 0; i < attributes.length; i++) {
            if (i > 0) sb.append(", ");
            // A null slot prints as "null"; the output looks like "doc {n=7, title=}".
            sb.append(attributes[i] == null ? null : attributes[i].getAttrName() + "=" + attributes[i].getValueAsString());
        }
        return sb.append("}").toString();
    }
}
