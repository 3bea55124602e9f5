/*
 * Serializable request that holds the query text for a logging descriptor search; setQueryText
 * returns the same object so calls can be chained.
 */
package it.saga.library.common.logging.misc;

import java.io.Serializable;

public class CmnQueryLoggingDescriptorsParams implements Serializable
{
    private String queryText;

    public CmnQueryLoggingDescriptorsParams(String queryText)
    {
        this.queryText = queryText;
    }

    public String getQueryText()
    {
        return queryText;
    }

    public CmnQueryLoggingDescriptorsParams setQueryText(String queryText)
    {
        this.queryText = queryText;
        return this;
    }
}
