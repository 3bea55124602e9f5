package it.saga.library.repository.meta.misc;

import it.saga.library.expressions.ExpCriteria;

import java.io.Serializable;

/** The criteria on the owners (alias {alias}) selecting those whose metadata hold the values; null when no value is given. */
public class RepComputeMetaCriteriaResult implements Serializable {

    /**
     * This is null when no value is given, so callers must check for null before adding it to a
     * query.
     */
    private final ExpCriteria criteria;

    public RepComputeMetaCriteriaResult(ExpCriteria criteria) {
        this.criteria = criteria;
    }

    public ExpCriteria getCriteria() {
        return criteria;
    }
}
