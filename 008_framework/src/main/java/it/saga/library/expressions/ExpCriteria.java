/*
 * Builds a tree of search conditions and renders it recursively into HQL with positional ?
 * parameters. Leaf nodes hold a field with an operator or values, composite nodes hold child
 * criteria, and subquery nodes hold an ExpQuery whose text and parameters are spliced in. build
 * walks the tree depth first and adds each parameter to one shared list at the moment its ? is
 * written, so list order follows placeholder order. getHQL returns both together, while getHQLText
 * caches the parameters for a later getOperatorParams call.
 */
package it.saga.library.expressions;

import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.expressions.operators.ExpOpBinary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Criterio di ricerca componibile: un confronto su un campo (CmnFieldDescriptor), un intervallo,
 * un'appartenenza a una lista o a una sottoquery, l'esistenza di una sottoquery, oppure la
 * combinazione and/or/not di altri criteri. getHQL(alias) lo traduce in HQL con parametri ?,
 * riferendo i campi all'alias dato. Nelle sottoquery {alias.up} (e {alias}) indica l'alias della
 * query esterna.
 */
public class ExpCriteria implements Serializable {

    /** Operatori "interi" del costruttore (campo, operatore, valore). */
    public static final int OP_IN_QUERY = 3;
    /**
     * These codes live in intOperator, separate from kind, so their numeric overlap with the
     * private kind codes below does no harm.
     */
    public static final int OP_IS_NULL = 8;
    public static final int OP_IS_NOT_NULL = 9;

    private static final int BINARY = 1;
    private static final int UNARY = 2;
    private static final int BETWEEN = 3;
    private static final int IN_LIST = 4;
    private static final int AND = 5;
    private static final int OR = 6;
    private static final int NOT = 7;
    private static final int EXISTS = 8;
    private static final int NOT_EXISTS = 9;

    private final int kind;
    private CmnFieldDescriptor field;
    private ExpOpBinary operator;
    /**
     * Set only for UNARY nodes, to one of OP_IN_QUERY, OP_IS_NULL or OP_IS_NOT_NULL.
     */
    private int intOperator;
    private Object value;
    private Object value2;
    private List values;
    private ExpQuery query;
    /**
     * Children of AND, OR and NOT nodes; AND and OR nodes built by the factories hold at least
     * two, and NOT holds exactly one.
     */
    private List<ExpCriteria> children;

    private Map<String, String> tags;

    /**
     * Alias and parameters of the last getHQLText call, reused by getOperatorParams.
     */
    private String lastAlias;
    private List operatorParams;

    private ExpCriteria(int kind) {
        this.kind = kind;
    }

    /** campo operatore valore. */
    public ExpCriteria(CmnFieldDescriptor field, ExpOpBinary operator, Object value) {
        this(BINARY);
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    /** campo is null (OP_IS_NULL), is not null (OP_IS_NOT_NULL), in (sottoquery) (OP_IN_QUERY). */
    public ExpCriteria(CmnFieldDescriptor field, int operator, Object value) {
        this(UNARY);
        // Any other code is rejected here, at construction, rather than later in build.
        if (operator != OP_IN_QUERY && operator != OP_IS_NULL && operator != OP_IS_NOT_NULL)
            throw new IllegalArgumentException("Operatore non previsto: " + operator);
        if (operator == OP_IN_QUERY && !(value instanceof ExpQuery))
            throw new IllegalArgumentException("L'operatore in richiede una ExpQuery");
        this.field = field;
        this.intOperator = operator;
        // For the null checks the value argument is ignored, so any value, including null, is
        // accepted.
        this.query = operator == OP_IN_QUERY ? (ExpQuery) value : null;
    }

    /** campo between valore1 and valore2. */
    public ExpCriteria(CmnFieldDescriptor field, Object value1, Object value2) {
        // Overload resolution picks this constructor whenever the second argument is neither an
        // ExpOpBinary nor a primitive int, so a boxed Integer operator lands here and yields a
        // between.
        this(BETWEEN);
        this.field = field;
        this.value = value1;
        this.value2 = value2;
    }

    /** campo in (valori). */
    public ExpCriteria(CmnFieldDescriptor field, List values) {
        this(IN_LIST);
        this.field = field;
        // The list is copied, so later changes to the caller's list do not alter the criterion;
        // null becomes an empty list, which renders as 1=0.
        this.values = values != null ? new ArrayList(values) : new ArrayList();
    }

    /**
     * Null inputs are dropped: with none left the result is null, with one left that criterion is
     * returned unwrapped, otherwise a new node of the given kind owns a fresh list. Example:
     * a.and(null) returns a itself.
     */
    private static ExpCriteria composite(int kind, List<ExpCriteria> criteria) {
        List<ExpCriteria> list = new ArrayList<ExpCriteria>();
        for (ExpCriteria c : criteria) {
            if (c != null)
                list.add(c);
        }
        if (list.isEmpty())
            return null;
        if (list.size() == 1)
            return list.get(0);
        ExpCriteria res = new ExpCriteria(kind);
        res.children = list;
        return res;
    }

    /** Etichetta il criterio (es. per riconoscerlo nei filtri di una ricerca). */
    public ExpCriteria setTag(String key, String value) {
        // An existing key is overwritten; returning this allows chaining.
        if (tags == null)
            tags = new HashMap<String, String>();
        tags.put(key, value);
        return this;
    }

    public String getTag(String key) {
        return tags != null ? tags.get(key) : null;
    }

    public ExpCriteria and(ExpCriteria other) {
        return getANDCriteria(this, other);
    }

    public ExpCriteria or(ExpCriteria other) {
        return getORCriteria(this, other);
    }

    public ExpCriteria not() {
        return getNOTCriteria(this);
    }

    public static ExpCriteria getANDCriteria(ExpCriteria c1, ExpCriteria c2) {
        return composite(AND, Arrays.asList(c1, c2));
    }

    public static ExpCriteria getANDCriteria(ExpCriteria[] criteria) {
        return criteria == null ? null : composite(AND, Arrays.asList(criteria));
    }

    public static ExpCriteria getANDCriteria(List criteria) {
        // Unchecked cast: each element must be an ExpCriteria or null, or the loop in composite
        // throws ClassCastException.
        return criteria == null ? null : composite(AND, (List<ExpCriteria>) criteria);
    }

    public static ExpCriteria getORCriteria(ExpCriteria c1, ExpCriteria c2) {
        return composite(OR, Arrays.asList(c1, c2));
    }

    public static ExpCriteria getORCriteria(ExpCriteria[] criteria) {
        return criteria == null ? null : composite(OR, Arrays.asList(criteria));
    }

    public static ExpCriteria getORCriteria(List criteria) {
        return criteria == null ? null : composite(OR, (List<ExpCriteria>) criteria);
    }

    public static ExpCriteria getNOTCriteria(ExpCriteria criteria) {
        // A null argument gives null instead of a NOT node, matching how the and/or factories skip
        // nulls.
        if (criteria == null)
            return null;
        ExpCriteria res = new ExpCriteria(NOT);
        res.children = new ArrayList<ExpCriteria>(Arrays.asList(criteria));
        return res;
    }

    /** exists (sottoquery). */
    public static ExpCriteria exist(ExpQuery query) {
        ExpCriteria res = new ExpCriteria(EXISTS);
        res.query = query;
        return res;
    }

    /** not exists (sottoquery). */
    public static ExpCriteria notExists(ExpQuery query) {
        ExpCriteria res = new ExpCriteria(NOT_EXISTS);
        res.query = query;
        return res;
    }

    /** Testo HQL e parametri del criterio, con i campi riferiti all'alias dato. */
    public ExpHQLCarrier getHQL(String alias) {
        List params = new ArrayList();
        String hql = build(alias, params);
        return new ExpHQLCarrier(hql, params);
    }

    /** Testo HQL del criterio; i suoi parametri si leggono poi con getOperatorParams(). */
    public String getHQLText(String alias) {
        List params = new ArrayList();
        String hql = build(alias, params);
        // Storing both lets getOperatorParams return the parameters of exactly this text, so call
        // getHQLText first.
        this.lastAlias = alias;
        this.operatorParams = params;
        return hql;
    }

    /** Parametri dell'ultimo testo prodotto da getHQLText (calcolati senza alias se non e' stato chiesto). */
    public List getOperatorParams() {
        // Nothing cached yet: render once with lastAlias, null if getHQLText was never called; the
        // alias changes only the text, never the parameter values.
        if (operatorParams == null) {
            List params = new ArrayList();
            build(lastAlias, params);
            operatorParams = params;
        }
        return operatorParams;
    }

    public String toString() {
        // Renders without an alias, e.g. code = ? [5] for an EQUAL leaf whose field full name is
        // code and value is 5.
        return getHQL(null).toString();
    }

    private String fieldRef(String alias) {
        String name = field.getFullName();
        // A null or empty alias gives the bare name; alias e with name code gives e.code.
        return alias == null || alias.length() == 0 ? name : alias + "." + name;
    }

    private static String subquery(ExpQuery q, String alias, List params) {
        String text = q.getHQLText();
        if (alias != null) {
            text = text.replace("{alias.up}", alias).replace("{alias}", alias);
        }
        // Subquery parameters are added at this point, so they line up with the subquery's ? marks
        // inside the outer text.
        if (q.getParams() != null)
            params.addAll(Arrays.asList(q.getParams()));
        return "(" + text + ")";
    }

    private String build(String alias, List params) {
        switch (kind) {
            case BINARY: {
                String f = fieldRef(alias);
                // A null value with EQUAL or NOT_EQUAL becomes an is null test and adds no
                // parameter, because = null never matches in SQL.
                if (value == null && operator == ExpOpBinary.EQUAL)
                    return f + " is null";
                if (value == null && operator == ExpOpBinary.NOT_EQUAL)
                    return f + " is not null";
                // Other cases add exactly one parameter, adapted by the operator:
                // LIKE_CASE_UNSENSITIVE lowercases the value and toHQL wraps the field in lower();
                // a null value here is added as a null parameter.
                params.add(operator.toParam(value));
                return operator.toHQL(f);
            }
            case UNARY:
                if (intOperator == OP_IS_NULL)
                    return fieldRef(alias) + " is null";
                if (intOperator == OP_IS_NOT_NULL)
                    return fieldRef(alias) + " is not null";
                // Only OP_IN_QUERY remains, and the constructor ensured the query is set.
                return fieldRef(alias) + " in " + subquery(query, alias, params);
            case BETWEEN:
                params.add(value);
                params.add(value2);
                return fieldRef(alias) + " between ? and ?";
            case IN_LIST: {
                // An empty list renders a condition that is always false, so the criterion matches
                // no rows and adds no parameters.
                if (values.isEmpty())
                    return "1=0";
                StringBuilder sb = new StringBuilder(fieldRef(alias)).append(" in (");
                // One ? and one parameter per value: three values give field in (?, ?, ?) with
                // three parameters.
                for (int i = 0; i < values.size(); i++) {
                    sb.append(i == 0 ? "?" : ", ?");
                    params.add(values.get(i));
                }
                return sb.append(")").toString();
            }
            case AND:
            case OR: {
                // Children render left to right inside parentheses, so an OR nested in an AND
                // keeps its meaning, as in (a and (b or c)).
                StringBuilder sb = new StringBuilder("(");
                for (int i = 0; i < children.size(); i++) {
                    if (i > 0)
                        sb.append(kind == AND ? " and " : " or ");
                    sb.append(children.get(i).build(alias, params));
                }
                return sb.append(")").toString();
            }
            case NOT:
                return "not (" + children.get(0).build(alias, params) + ")";
            case EXISTS:
                return "exists " + subquery(query, alias, params);
            case NOT_EXISTS:
                return "not exists " + subquery(query, alias, params);
            default:
                throw new IllegalStateException("Criterio non valido: " + kind);
        }
    }
}
