package it.saga.library.commonDataTypes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a DAC holding a foreign key whose target class is named by another field:
 * {@link ClassName} marks the field with the class name, {@link DynamicForeignKey} the key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CdtDynamicForeignKeyProvider {

    /**
     * Marks the field holding the name of the target class of the key; kept at runtime for
     * reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ClassName {
    }

    /**
     * Marks the key field whose target class is read from the field marked ClassName.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DynamicForeignKey {
    }
}
