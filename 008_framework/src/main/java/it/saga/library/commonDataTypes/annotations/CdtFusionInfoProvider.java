package it.saga.library.commonDataTypes.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tells how rows of the DAC behave when two referenced records are fused into one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CdtFusionInfoProvider {

    /**
     * KEEP_BOTH is the only behaviour.
     */
    public enum Behaviour {
        KEEP_BOTH
    }

    /**
     * No default, so every use must name the behaviour.
     */
    Behaviour behaviour();
}
