// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import it.saga.library.expressions.ExpCriteria;

import java.io.Serializable;

public class UtrGetACLCriteriaResult implements Serializable {
    private final ExpCriteria criteria;

    public UtrGetACLCriteriaResult(ExpCriteria criteria) {
        this.criteria = criteria;
    }

    public ExpCriteria getCriteria() {
        return criteria;
    }
}
