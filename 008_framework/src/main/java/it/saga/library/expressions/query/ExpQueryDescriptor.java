package it.saga.library.expressions.query;

import it.saga.library.commonDataTypes.CdtDACHistoricBaseClass;
import it.saga.library.expressions.ExpQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Descrizione di una query per parti: entita' con alias, criteri, selezioni e ordinamenti. Nei
 * testi {alias} indica l'alias di un'entita'; buildQuery() compone la ExpQuery. Una
 * ExpQueryContainer unisce piu' descrittori in uno.
 */
public class ExpQueryDescriptor implements Serializable {

    private String des;
    private String criteriaDes;
    private final List<ExpEntity> entities = new ArrayList<ExpEntity>();
    private final List<String> criteria = new ArrayList<String>();
    private final List params = new ArrayList();
    private final List<String> selections = new ArrayList<String>();
    private final List<String> orderings = new ArrayList<String>();

    public ExpQueryDescriptor(String des) {
        this.des = des;
    }

    public ExpQueryDescriptor(String des, String criteriaDes) {
        this.des = des;
        this.criteriaDes = criteriaDes;
    }

    public String getDes() {
        return des;
    }

    public ExpQueryDescriptor setDes(String des) {
        this.des = des;
        return this;
    }

    public String getCriteriaDes() {
        return criteriaDes != null ? criteriaDes : des;
    }

    public ExpQueryDescriptor addEntity(ExpEntity entity) {
        entities.add(entity);
        return this;
    }

    public ExpQueryDescriptor addEntity(Class entityClass, String alias) {
        return addEntity(new ExpEntity(entityClass, alias));
    }

    /** Aggiunge un criterio (in and con gli altri) con i suoi parametri, nell'ordine dei ?. */
    public ExpQueryDescriptor addCriteria(String criterion, Object... criterionParams) {
        criteria.add(criterion);
        if (criterionParams != null)
            params.addAll(Arrays.asList(criterionParams));
        return this;
    }

    /** Aggiunge parametri in coda (per i ? dei criteri aggiunti senza parametri). */
    public ExpQueryDescriptor addParams(List moreParams) {
        if (moreParams != null)
            params.addAll(moreParams);
        return this;
    }

    public ExpQueryDescriptor addSelection(String selection) {
        selections.add(selection);
        return this;
    }

    public ExpQueryDescriptor addOrdering(String ordering) {
        orderings.add(ordering);
        return this;
    }

    public List<ExpEntity> getEntitiesList() {
        return entities;
    }

    public List<String> getCriteriaList() {
        return criteria;
    }

    public List<String> getSelectionsList() {
        return selections;
    }

    public List<String> getOrderingsList() {
        return orderings;
    }

    /** I criteri in and, con le parentesi su righe proprie (le righe "--@" dei criteri restano intere); un criterio solo e' ritornato cosi' com'e'. */
    public String getCriteria() {
        if (criteria.size() == 1)
            return criteria.get(0);
        StringBuilder sb = new StringBuilder();
        for (String c : criteria) {
            if (sb.length() > 0)
                sb.append(" and ");
            sb.append("(\n").append(c).append("\n)");
        }
        return sb.toString();
    }

    /** I parametri dei criteri, nell'ordine in cui compaiono. */
    public List getParamsList() {
        return params;
    }

    /** Copia i criteri, le selezioni e gli ordinamenti di other, rinominando gli alias come da mappa. */
    void appendParts(ExpQueryDescriptor other, List<String[]> aliasMap) {
        for (String c : other.criteria)
            criteria.add(rename(c, aliasMap));
        params.addAll(other.params);
        for (String s : other.selections)
            selections.add(rename(s, aliasMap));
        for (String o : other.orderings)
            orderings.add(rename(o, aliasMap));
    }

    private static String rename(String text, List<String[]> aliasMap) {
        String res = text;
        for (String[] m : aliasMap) {
            if (!m[0].equals(m[1]))
                res = res.replace("{" + m[0] + "}", "{\u0000" + m[1] + "}");
        }
        return res.replace("{\u0000", "{");
    }

    /** Compone la query: select, from con le join, where con criteri e filtri storici, order by. */
    public ExpQuery buildQuery() {
        if (entities.isEmpty())
            throw new IllegalStateException("La query \"" + des + "\" non ha entita'");
        StringBuilder select = new StringBuilder("select ");
        if (selections.isEmpty())
            select.append(entities.get(0).getAlias());
        else
            select.append(String.join(", ", selections));

        StringBuilder from = new StringBuilder("from ");
        List<String> where = new ArrayList<String>();
        for (int i = 0; i < entities.size(); i++) {
            ExpEntity e = entities.get(i);
            if (i > 0)
                from.append(", ");
            from.append(e.toFromItem());
            if (!e.isSkipHistoricFilter() && CdtDACHistoricBaseClass.class.isAssignableFrom(e.getEntityClass()))
                where.add(e.getAlias() + ".dataFin is null");
        }
        boolean wrap = criteria.size() + where.size() > 1;
        for (String c : criteria)
            where.add(wrap ? "(" + c + ")" : c);

        String whereText = where.isEmpty() ? null : "where " + String.join(" and ", where);
        String orderText = orderings.isEmpty() ? null : "order by " + String.join(", ", orderings);
        ExpQuery q = new ExpQuery(resolve(select.toString()), resolve(from.toString()), resolve(whereText), resolve(orderText),
                                  params.toArray());
        return q.setDes(des);
    }

    private String resolve(String text) {
        if (text == null)
            return null;
        String res = text;
        for (ExpEntity e : entities)
            res = res.replace("{" + e.getAlias() + "}", e.getAlias());
        return res;
    }

    public String toString() {
        return des;
    }
}
