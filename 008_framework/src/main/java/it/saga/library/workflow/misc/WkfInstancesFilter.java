/*
 * Holds search criteria for process instances in a chainable, serializable form. Every field
 * starts null, and each setter returns this, so a filter can be built in a single expression.
 */
package it.saga.library.workflow.misc;

import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;

import java.io.Serializable;

/**
 * Criteri di ricerca delle istanze di processo: classe (appPrefix/nome) e valori degli attributi.
 */
public class WkfInstancesFilter implements Serializable {
    private String classAppPrefix;
    private String className;
    private WkfDACInstanceAttributeDescriptor[] instanceAttributes;

    public String getClassAppPrefix() { return classAppPrefix; }
    public WkfInstancesFilter setClassAppPrefix(String classAppPrefix) { this.classAppPrefix = classAppPrefix; return this; }
    public String getClassName() { return className; }
    public WkfInstancesFilter setClassName(String className) { this.className = className; return this; }
    public WkfDACInstanceAttributeDescriptor[] getInstanceAttributes() { return instanceAttributes; }
    /**
     * Stores the array reference as given, without copying it.
     */
    public WkfInstancesFilter setInstanceAttributes(WkfDACInstanceAttributeDescriptor[] instanceAttributes) { this.instanceAttributes = instanceAttributes; return this; }
}
