/*
 * Holds one paged read request for a grid query: HQL text and parameters taken once from an
 * ExpQuery or a CdtDACQuery, plus alias, distinct flag, page size, 0-based page number and
 * count-only flag. getHQL adds "distinct" on demand, and getParams never returns null.
 */
package it.saga.library.controls.grid.datasource;

import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.expressions.ExpQuery;

import java.io.Serializable;

/** A page of a query asked to CtlGridUtils.getBLG().getPartition. */
public class CtlGridQueryDataSourceParams implements Serializable {
    private final String alias;
    private final boolean distinct;
    private final String hql;
    private final Object[] params;
    private final int rowsPerPage;
    private final int pageNumber;
    private final boolean countOnly;

    /**
     * alias: alias of the root object in the query; distinct: select distinct rows; rowsPerPage 0:
     * all rows; pageNumber: 0-based; countOnly: only the count is wanted.
     */
    public CtlGridQueryDataSourceParams(String alias, boolean distinct, ExpQuery query, int rowsPerPage, int pageNumber,
                                        boolean countOnly) {
        this.alias = alias;
        this.distinct = distinct;
        // The text is read here once and kept as an immutable String, so later changes to the
        // query object do not alter it.
        this.hql = query.getHQLText();
        this.params = query.getParams();
        this.rowsPerPage = rowsPerPage;
        this.pageNumber = pageNumber;
        this.countOnly = countOnly;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public CtlGridQueryDataSourceParams(String alias, boolean distinct, CdtDACQuery query, int rowsPerPage,
                                        int pageNumber, boolean countOnly) {
        this.alias = alias;
        this.distinct = distinct;
        this.hql = query.buildQuery();
        this.params = query.getParams();
        this.rowsPerPage = rowsPerPage;
        this.pageNumber = pageNumber;
        this.countOnly = countOnly;
    }

    public int getRowsPerPage() {
        return rowsPerPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isCountOnly() {
        return countOnly;
    }

    /** The HQL text of the query. */
    public String getHQL() {
        String hql = this.hql;
        // Applies only when distinct is set. For example, "select e from Emp e" becomes "select
        // distinct e from Emp e", because substring(7) drops the seven characters of "select ".
        // Text already starting with "select distinct", in any letter case, is left as it is.
        if (distinct && hql.trim().toLowerCase().startsWith("select ") && !hql.trim().toLowerCase().startsWith("select distinct")) {
            hql = "select distinct " + hql.trim().substring(7);
        } else if (distinct && alias != null && hql.trim().toLowerCase().startsWith("from ")) {
            // A query starting at "from" needs the alias to name what to select: with alias "e",
            // "from Emp e" becomes "select distinct e from Emp e". With a null alias the text is
            // returned unchanged.
            hql = "select distinct " + alias + " " + hql.trim();
        }
        return hql;
    }

    public Object[] getParams() {
        // A null array comes back as a new empty one, so callers can loop without a null check.
        return params == null ? new Object[0] : params;
    }
}
