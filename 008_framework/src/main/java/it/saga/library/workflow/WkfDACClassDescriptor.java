/*
 * Pairs a process class with its attribute descriptors and selects those flagged as input.
 */
package it.saga.library.workflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Descrittore di una classe di processo con i suoi attributi.
 */
public class WkfDACClassDescriptor implements Serializable {
    private final WkfDACClass clazz;
    private final WkfDACClassAttributeDescriptor[] allAttributes;

    public WkfDACClassDescriptor(WkfDACClass clazz, WkfDACClassAttributeDescriptor[] allAttributes) {
        this.clazz = clazz;
        // A null array is replaced by an empty one, so getAllAttributes and getInputAttributes
        // never see null. A supplied array is kept as it is, not copied.
        this.allAttributes = allAttributes != null ? allAttributes : new WkfDACClassAttributeDescriptor[0];
    }

    public WkfDACClass getClazz() {
        return clazz;
    }

    public WkfDACClassAttributeDescriptor[] getAllAttributes() {
        return allAttributes;
    }

    /** Attributi di input, cioe' valorizzabili all'avvio dell'istanza. */
    public WkfDACClassAttributeDescriptor[] getInputAttributes() {
        // Builds a new array on each call and keeps declaration order. With no input attributes it
        // returns an empty array. Elements of allAttributes must be non-null.
        List<WkfDACClassAttributeDescriptor> r = new ArrayList<WkfDACClassAttributeDescriptor>();
        for (int i = 0; i < allAttributes.length; i++) {
            if (allAttributes[i].isInput()) {
                r.add(allAttributes[i]);
            }
        }
        return r.toArray(new WkfDACClassAttributeDescriptor[r.size()]);
    }
}
