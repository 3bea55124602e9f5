/*
 * Holds one library record as a persistence bean whose four text fields are filled by the
 * constructor or the setters. isVanilla decides from driverClass whether the library uses the
 * default driver. getBlg overrides the base-class hook by building a RepBLGRepository bean from
 * the initial context.
 */
package it.saga.library.repository;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.SagaException;

/**
 * A library of the repository: a named store of documents served by a driver (driverClass; the
 * vanilla driver keeps the documents in the database).
 */
public class RepDACLibrary extends CdtDACPkBaseClass {

    /**
     * Fully qualified class name that isVanilla compares against; changing it changes which
     * libraries count as vanilla.
     */
    public static final String VANILLA_DRIVER = "it.saga.library.repository.drivers.vanilla.RepBLGVanillaDriver";

    private String name;
    private String description;
    private String driverClass;
    private String driverParams;

    public RepDACLibrary() {
    }

    /**
     * Sets only name, description and driver class, so driverParams stays null until
     * setDriverParams is called; it then calls the inherited setCreated.
     */
    public RepDACLibrary(String name, String description, String driverClass) {
        this.name = name;
        this.description = description;
        this.driverClass = driverClass;
        setCreated();
    }

    @Override
    protected CdtBLGPkBaseClass getBlg() throws SagaException {
        // The builder's result is cast to CdtBLGPkBaseClass, so a bean of any other type would
        // throw ClassCastException here.
        return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(RepBLGRepository.class, getInitialContext());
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

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getDriverParams() {
        return driverParams;
    }

    public void setDriverParams(String driverParams) {
        this.driverParams = driverParams;
    }

    public boolean isVanilla() {
        // A null driver class also counts as vanilla; otherwise the comparison is exact and
        // case-sensitive.
        return driverClass == null || VANILLA_DRIVER.equals(driverClass);
    }

    @Override
    public String toString() {
        // Returns the bare name, so this may return null when no name has been set.
        return name;
    }
}
