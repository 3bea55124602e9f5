package it.saga.library.commonDataTypes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a DAC whose rows belong to an application; the field holding the application prefix
 * carries {@link AppPrefix}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CdtAppPrefixAware {

    /**
     * Kept at runtime so reflection can find the marked field; it applies only to fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface AppPrefix {
    }
}
