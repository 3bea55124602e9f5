/*
 * Runtime-retained annotation for fields, carrying one boolean flag that is false when no value is
 * given.
 */
package it.saga.library.common.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface CmnDefaultFlag {
	boolean value() default false;
}
