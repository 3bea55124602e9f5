/*
 * Immutable pairing of HQL text with its positional parameters and an optional description; the
 * parameters are copied at construction, with null becoming an empty list.
 */
package it.saga.library.expressions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Testo HQL con i suoi parametri posizionali (?), nell'ordine in cui compaiono.
 */
public class ExpHQLCarrier implements Serializable {

    private final String hql;
    private final List params;
    private String des;

    public ExpHQLCarrier(String hql, List params) {
        this.hql = hql;
        this.params = params != null ? new ArrayList(params) : new ArrayList();
    }

    public ExpHQLCarrier(String hql, Object[] params) {
        this(hql, params != null ? Arrays.asList(params) : null);
    }

    public String getHQL() {
        return hql;
    }

    public List getParams() {
        return params;
    }

    public Object[] getParameters() {
        // Returns a new array on each call, whereas getParams returns the carrier's own list.
        return params.toArray();
    }

    public String getDes() {
        return des;
    }

    public ExpHQLCarrier setDes(String des) {
        this.des = des;
        return this;
    }

    public String toString() {
        // Parameters are appended only when present, e.g. x = ? [5].
        return hql + (params.isEmpty() ? "" : " " + params);
    }
}
