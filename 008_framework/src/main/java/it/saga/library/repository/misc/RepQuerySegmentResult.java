/*
 * Pairs the HQL condition text with the post-processing SQL queries to run on its results. Both
 * are stored as given; neither is checked for null and the array is not copied.
 */
package it.saga.library.repository.misc;

import it.saga.library.commonDataTypes.CdtPostProcessingSQLQuery;

import java.io.Serializable;

/** The HQL condition and the SQL to run on the results afterwards (if any). */
public class RepQuerySegmentResult implements Serializable {

    private final String querySegment;
    private final CdtPostProcessingSQLQuery[] postProcessingRules;

    public RepQuerySegmentResult(String querySegment, CdtPostProcessingSQLQuery[] postProcessingRules) {
        this.querySegment = querySegment;
        this.postProcessingRules = postProcessingRules;
    }

    public String getQuerySegment() {
        return querySegment;
    }

    public CdtPostProcessingSQLQuery[] getPostProcessingRules() {
        return postProcessingRules;
    }
}
