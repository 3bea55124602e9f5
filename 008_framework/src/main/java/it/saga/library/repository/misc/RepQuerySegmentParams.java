package it.saga.library.repository.misc;

import java.util.List;

/**
 * Asks a condition for an HQL query: on the field holding the document ids, with the alias to use
 * for the repository's entities, for the query; the values of its parameters go into params.
 */
public class RepQuerySegmentParams {

    private final String field;
    private final String alias;
    private final RepQuery query;
    /**
     * This list receives the values of the condition's parameters; it is kept as given, not
     * copied, so the caller sees what is added to it.
     */
    private final List params;
    /**
     * ACL criteria are included by default; setIncludeACLCriteria(false) leaves them out.
     */
    private boolean includeACLCriteria = true;

    public RepQuerySegmentParams(String field, String alias, RepQuery query, List params) {
        this.field = field;
        this.alias = alias;
        this.query = query;
        this.params = params;
    }

    public String getField() {
        return field;
    }

    public String getAlias() {
        return alias;
    }

    public RepQuery getQuery() {
        return query;
    }

    public List getParams() {
        return params;
    }

    public boolean isIncludeACLCriteria() {
        return includeACLCriteria;
    }

    public RepQuerySegmentParams setIncludeACLCriteria(boolean includeACLCriteria) {
        this.includeACLCriteria = includeACLCriteria;
        return this;
    }
}
