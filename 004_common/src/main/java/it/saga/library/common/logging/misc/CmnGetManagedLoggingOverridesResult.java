/*
 * Serializable response that carries the array of managed logging overrides returned by a get
 * request, exactly as passed in.
 */
package it.saga.library.common.logging.misc;

import java.io.Serializable;

public class CmnGetManagedLoggingOverridesResult implements Serializable
{
    private CmnManagedLoggingOverride[] overrides;

    public CmnGetManagedLoggingOverridesResult(CmnManagedLoggingOverride[] overrides)
    {
        this.overrides = overrides;
    }

    public CmnManagedLoggingOverride[] getOverrides()
    {
        return overrides;
    }
}
