/*
 * Serializable request to change the managed logging overrides, pairing an array of overrides with
 * a Behavior that says how to apply them. Behavior offers three constants: REPLACE, MERGE and
 * REMOVE. The request falls back to REPLACE when the behavior given is null.
 */
package it.saga.library.common.logging.misc;

import java.io.Serializable;

public class CmnSetManagedLoggingOverridesParams implements Serializable
{
    /**
     * The private constructor limits code to the three constants, but deserialization still
     * creates new instances. For that reason equals and hashCode compare the int value, and the
     * is-methods compare values rather than references, so a deserialized copy still behaves like
     * its constant.
     */
    public static class Behavior implements Serializable
    {
        /**
         * Distinct bit values 1, 2 and 4; each constant holds exactly one of them.
         */
        private static final int I_REPLACE = 1;
        private static final int I_MERGE = 2;
        private static final int I_REMOVE = 4;
        public static final Behavior REPLACE = new Behavior(I_REPLACE);
        public static final Behavior MERGE = new Behavior(I_MERGE);
        public static final Behavior REMOVE = new Behavior(I_REMOVE);

        private int value;

        private Behavior(int value)
        {
            this.value = value;
        }

        public boolean isReplace()
        {
            return value == REPLACE.value;
        }

        public boolean isMerge()
        {
            return value == MERGE.value;
        }

        public boolean isRemove()
        {
            return value == REMOVE.value;
        }

        @Override
        public boolean equals(Object o)
        {
            if (o == null)
                return false;
            if (o == this)
                return true;
            if (!(o instanceof Behavior))
                return false;
            return ((Behavior)o).value == value;
        }

        @Override
        public int hashCode()
        {
            return value;
        }
    }

    private CmnManagedLoggingOverride[] overrides;
    /**
     * REPLACE is the default when no behavior is given.
     */
    private Behavior behavior = Behavior.REPLACE;

    public CmnSetManagedLoggingOverridesParams(CmnManagedLoggingOverride[] overrides, Behavior behavior)
    {
        this.overrides = overrides;
        this.behavior = (behavior != null ? behavior : Behavior.REPLACE);
    }

    public CmnManagedLoggingOverride[] getOverrides()
    {
        return overrides;
    }

    public Behavior getBehavior()
    {
        return behavior;
    }
}
