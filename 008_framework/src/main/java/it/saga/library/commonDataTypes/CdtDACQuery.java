/*
 * Holds an HQL query split into its clauses, plus the values of its positional "?", and assembles
 * the text in buildQuery. Every constructor and clause setter passes its clause through strip, so
 * callers may write "where a=1" or just "a=1", and a blank clause becomes null, which buildQuery
 * then leaves out. The fluent methods return this so calls can chain. addAndClauseInWhere grows
 * the where clause and the parameter array together, keeping them in step.
 */
package it.saga.library.commonDataTypes;

import it.saga.library.expressions.ExpQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An HQL query in clauses (select, from, where, group by, order by) with its "?" parameters.
 * A clause may be given with or without its keyword; alias names the entity read.
 */
public class CdtDACQuery implements Serializable {
    private String select;
    private String from;
    private String where;
    private String groupBy;
    private String orderBy;
    private Object[] params;
    private String alias;

    public CdtDACQuery() {
    }

    public CdtDACQuery(String select, String from, String where, String groupBy, String orderBy) {
        // No parameters and no alias: without a select clause, buildQuery emits no select.
        this(select, from, where, groupBy, orderBy, null, null);
    }

    public CdtDACQuery(String select, String from, String where, String groupBy, String orderBy, Object[] params, String alias) {
        this.select = strip(select, "select");
        this.from = strip(from, "from");
        this.where = strip(where, "where");
        this.groupBy = strip(groupBy, "group by");
        this.orderBy = strip(orderBy, "order by");
        this.params = params;
        this.alias = alias;
    }

    public CdtDACQuery(ExpQuery query, String alias) {
        // query must not be null, or this throws NullPointerException.
        this(query.getSelectClause(), query.getFromClause(), query.getWhereClause(), query.getGroupbyClause(),
                query.getOrderbyClause(), query.getParams(), alias);
    }

    /** The clause without its leading keyword, null when empty. */
    private static String strip(String clause, String keyword) {
        if (clause == null) return null;
        String c = clause.trim();
        // The keyword match ignores case and needs a following space: strip("  WHERE a=1 ",
        // "where") gives "a=1".
        if (c.toLowerCase().startsWith(keyword + " ")) c = c.substring(keyword.length()).trim();
        return c.length() == 0 ? null : c;
    }

    public CdtDACQuery select(String select) {
        this.select = strip(select, "select");
        return this;
    }

    public CdtDACQuery from(String from) {
        setFrom(from);
        return this;
    }

    public CdtDACQuery where(String where) {
        this.where = strip(where, "where");
        return this;
    }

    public CdtDACQuery orderBy(String orderBy) {
        setOrderBy(orderBy);
        return this;
    }

    public CdtDACQuery withParams(Object[] params) {
        setParams(params);
        return this;
    }

    public void setSelect(String select) {
        this.select = strip(select, "select");
    }

    public void setFrom(String from) {
        this.from = strip(from, "from");
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = strip(orderBy, "order by");
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    /** Adds "and clause" to the where clause; a non-null param is the value of its "?". */
    public CdtDACQuery addAndClauseInWhere(String clause, Object param) {
        where = where == null ? clause : "(" + where + ") and (" + clause + ")";
        if (param != null) {
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
            // add would throw.
            List list = params == null ? new ArrayList() : new ArrayList(Arrays.asList(params));
            // Appended last, so this clause's "?" must be the last one in the built text for the
            // values to line up.
            list.add(param);
            params = list.toArray();
        }
        return this;
    }

    /** Same as addAndClauseInWhere. */
    public CdtDACQuery addWhere(String clause, Object param) {
        return addAndClauseInWhere(clause, param);
    }

    /** The HQL text; without a select clause the alias, when given, is selected. */
    public String buildQuery() {
        StringBuilder sb = new StringBuilder();
        // With select null and alias "t", from "Tab t" builds "select t from Tab t".
        String sel = select != null ? select : alias;
        if (sel != null) sb.append("select ").append(sel).append(' ');
        sb.append("from ").append(from);
        if (where != null) sb.append(" where ").append(where);
        if (groupBy != null) sb.append(" group by ").append(groupBy);
        if (orderBy != null) sb.append(" order by ").append(orderBy);
        return sb.toString();
    }

    @Override
    public String toString() {
        // Appends the parameter values, for example "from Tab t where t.x=? [5]".
        return buildQuery() + (params != null ? " " + Arrays.asList(params) : "");
    }
}
