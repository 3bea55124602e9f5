package it.saga.library.commonDataTypes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the logical unique key of a DAC: either the fields marked with {@link Field} or the
 * columns listed in useColumns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CdtLogicalUniqueKeyConstraintProvider {

    public enum Type {
        /** null values take part in the key like any other value */
        STRICT,
        /** rows with a null key field are not checked */
        IGNORE_NULL
    }

    /**
     * STRICT unless stated.
     */
    Type type() default Type.STRICT;

    /**
     * Empty by default; the key then comes from the fields marked Field.
     */
    String[] useColumns() default {};

    /**
     * Kept at runtime so reflection can collect the key fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Field {
    }
}
