/*
 * Serializable response to a set request, carrying the resulting array of managed logging
 * overrides as given to the constructor.
 */
package it.saga.library.common.logging.misc;

import java.io.Serializable;

public class CmnSetManagedLoggingOverridesResult implements Serializable
{
    private CmnManagedLoggingOverride[] overrides;

    public CmnSetManagedLoggingOverridesResult(CmnManagedLoggingOverride[] overrides)
    {
        this.overrides = overrides;
    }

    public CmnManagedLoggingOverride[] getOverrides()
    {
        return overrides;
    }
}
