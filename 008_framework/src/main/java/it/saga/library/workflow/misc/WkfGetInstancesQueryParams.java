package it.saga.library.workflow.misc;

import it.saga.library.commonDataTypes.CdtParamsList;

import java.io.Serializable;

/**
 * Richiesta della query HQL che seleziona le istanze che soddisfano un filtro. I valori dei
 * parametri "?" della query vengono aggiunti in coda a queryParams, nell'ordine.
 */
public class WkfGetInstancesQueryParams implements Serializable {

    /** Forma della query. */
    public static enum Usage {
        /** "select alias.pkid from ..." da usare come sottoquery (es. in un exists o in un in) */
        PKID_LIST
    }

    private final WkfInstancesFilter filter;
    /**
     * There is no default list; it stays null until set.
     */
    private CdtParamsList queryParams;
    /**
     * PKID_LIST is the only form, so this default is also the only value.
     */
    private Usage usage = Usage.PKID_LIST;
    /**
     * The default alias "wi" matches the example condition. A different alias has to be used in
     * the sub-condition as well.
     */
    private String subAlias = "wi";
    private String subCondition;

    /**
     * The filter is fixed at construction; the other settings can be chained afterwards.
     */
    public WkfGetInstancesQueryParams(WkfInstancesFilter filter) {
        this.filter = filter;
    }

    public WkfInstancesFilter getFilter() { return filter; }
    public CdtParamsList getQueryParams() { return queryParams; }
    /** La lista dei parametri della query esterna, a cui si aggiungono quelli della sottoquery. */
    public WkfGetInstancesQueryParams setQueryParams(CdtParamsList queryParams) { this.queryParams = queryParams; return this; }
    public Usage getUsage() { return usage; }
    public WkfGetInstancesQueryParams setUsage(Usage usage) { this.usage = usage; return this; }
    public String getSubAlias() { return subAlias; }
    /** Alias dell'istanza nella query prodotta. */
    public WkfGetInstancesQueryParams setSubAlias(String subAlias) { this.subAlias = subAlias; return this; }
    public String getSubCondition() { return subCondition; }
    /** Condizione aggiuntiva che lega la sottoquery alla query esterna, es. "wi.pkid=d.idWorkflowInstance". */
    public WkfGetInstancesQueryParams setSubCondition(String subCondition) { this.subCondition = subCondition; return this; }
}
