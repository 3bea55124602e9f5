/*
 * Serializable response to a logging descriptor query. It carries the matching Log.Descriptor
 * entries and a separate array of generic logger names, both stored as passed without copying.
 */
package it.saga.library.common.logging.misc;

import it.saga.library.logging.Log;

import java.io.Serializable;

public class CmnQueryLoggingDescriptorsResult implements Serializable
{
    private Log.Descriptor[] descriptors;
    private String[] genericLoggerNames;

    public CmnQueryLoggingDescriptorsResult(Log.Descriptor[] descriptors, String[] genericLoggerNames)
    {
        this.descriptors = descriptors;
        this.genericLoggerNames = genericLoggerNames;
    }

    public Log.Descriptor[] getDescriptors()
    {
        return descriptors;
    }

    public String[] getGenericLoggerNames()
    {
        return genericLoggerNames;
    }
}
