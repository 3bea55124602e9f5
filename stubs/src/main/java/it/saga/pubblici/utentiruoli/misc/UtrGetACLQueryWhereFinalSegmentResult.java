// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import java.io.Serializable;

public class UtrGetACLQueryWhereFinalSegmentResult implements Serializable {
    private final String querySegmentString;

    public UtrGetACLQueryWhereFinalSegmentResult(String querySegmentString) {
        this.querySegmentString = querySegmentString;
    }

    public String getQuerySegmentString() {
        return querySegmentString;
    }

    /** The query segment, as the callers append it to their query. */
    public String toString() {
        return querySegmentString;
    }
}
