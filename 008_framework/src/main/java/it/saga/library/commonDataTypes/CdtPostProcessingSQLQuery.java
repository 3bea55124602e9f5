package it.saga.library.commonDataTypes;

import java.io.Serializable;

/**
 * An SQL statement with its parameters, run after a search to refine its result.
 */
public class CdtPostProcessingSQLQuery implements Serializable {
    private final String sql;
    private final Object[] params;

    public CdtPostProcessingSQLQuery(String sql, Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getParams() {
        return params;
    }
}
