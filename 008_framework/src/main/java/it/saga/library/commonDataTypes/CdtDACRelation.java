package it.saga.library.commonDataTypes;

import java.io.Serializable;

/**
 * A many-to-one join declared by a DAC (CdtDACWithJoin): the property and column pointing at
 * the joined class, and whether deleting the joined record deletes this one (on delete
 * cascade). mainClass is the DAC declaring the join.
 */
public class CdtDACRelation implements Serializable {
    private final Class joinedClass;
    private final String propertyName;
    private final String columnName;
    private final boolean deleteCascade;
    /**
     * This is not final because only declaredBy sets it. A relation built by the constructor has
     * none.
     */
    private Class mainClass;

    public CdtDACRelation(Class joinedClass, String propertyName, String columnName, boolean deleteCascade) {
        this.joinedClass = joinedClass;
        this.propertyName = propertyName;
        this.columnName = columnName;
        this.deleteCascade = deleteCascade;
    }

    public Class getJoinedClass() {
        return joinedClass;
    }

    public boolean isDeleteCascade() {
        return deleteCascade;
    }

    public Class getMainClass() {
        return mainClass;
    }

    /** A copy of this join as declared by mainClass. */
    public CdtDACRelation declaredBy(Class mainClass) {
        // The copy leaves this relation untouched, so one declared instance can serve several main
        // classes.
        CdtDACRelation copy = new CdtDACRelation(joinedClass, propertyName, columnName, deleteCascade);
        copy.mainClass = mainClass;
        return copy;
    }
}
