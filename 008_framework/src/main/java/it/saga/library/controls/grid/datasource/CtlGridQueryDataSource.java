/*
 * Builds an HQL query from four clause strings and reads grid rows with it through CmnService. The
 * clauses are given directly, cut from a full query text, or built from a search info's root class
 * and criteria. getQuery joins them and builds the ORDER BY from the grid sorting, the base order
 * by and the safe keys. getRowCount runs a separate count(*) and caches it until resetDataSource.
 * getPage reads the whole result, cuts out the requested page when pagination is active, and
 * passes it through each pagination plugin in turn.
 */
package it.saga.library.controls.grid.datasource;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnService;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtPostProcessingSQLQuery;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.controls.grid.datasource.plugin.CtlGridQueryDataSourcePlugin;
import it.saga.library.controls.grid.datasource.plugin.CtlGridQueryDataSourcePlugin_Pagination;
import it.saga.library.controls.grid.datasource.plugin.params.CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams;
import it.saga.library.expressions.ExpHQLCarrier;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of a grid read with an HQL query (select, from, where, order by and parameters), a page at a
 * time when pagination is on. The sorting asked by the grid is turned into the ORDER BY through the
 * field bindings; the safe sorting is appended so that pages are stable. Pagination plugins see
 * each page before the grid.
 */
public class CtlGridQueryDataSource extends CtlGridDataSource {
    /**
     * Rows per page when dynamic pagination is on and setPageSize has not been called.
     */
    public static final int DEFAULT_PAGE_SIZE = 100;
    /** Sorting modes: in the query (default) or of the rows read. */
    public static final int SORTING_QUERY = 0;
    /**
     * With SORTING_MEMORY the grid sorting is left out of the ORDER BY; only the base order by and
     * the safe keys reach the query.
     */
    public static final int SORTING_MEMORY = 1;

    /** The plugins of a data source. */
    public static class PluginManager {
        /**
         * Kept in insertion order, which is the order in which getPage calls them; null plugins
         * are not added.
         */
        private final List<CtlGridQueryDataSourcePlugin> plugins = new ArrayList<CtlGridQueryDataSourcePlugin>();

        public void add(CtlGridQueryDataSourcePlugin plugin) {
            if (plugin != null) plugins.add(plugin);
        }

        public void remove(CtlGridQueryDataSourcePlugin plugin) {
            plugins.remove(plugin);
        }

        public CtlGridQueryDataSourcePlugin[] getPlugins() {
            // getPage loops over this new array, so an add or remove made during that loop does
            // not change the iteration.
            return plugins.toArray(new CtlGridQueryDataSourcePlugin[plugins.size()]);
        }
    }

    private final String select;
    private final String from;
    private final String where;
    private String orderBy;
    private final Object[] params;
    private boolean dynamicPaginationActive;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int sortingMode = SORTING_QUERY;
    private CtlGridFieldBinding[] fieldBindings = new CtlGridFieldBinding[0];
    private CtlGridSortDescriptor[] sorting = new CtlGridSortDescriptor[0];
    private CtlGridSortDescriptor[] safeSorting = new CtlGridSortDescriptor[0];
    private final List<CdtPostProcessingSQLQuery> postProcessingRules = new ArrayList<CdtPostProcessingSQLQuery>();
    private final PluginManager pluginManager = new PluginManager();
    private AutCFGUserSession serverSession;
    /**
     * Cached count: null until getRowCount runs, and null again after resetDataSource.
     */
    private Integer rowCount;

    public CtlGridQueryDataSource(String select, String from, String where, String orderBy, Object[] params) {
        this(select, from, where, orderBy, params, false);
    }

    /** dynamicPagination: read a page at a time (else every row at once). */
    public CtlGridQueryDataSource(String select, String from, String where, String orderBy, Object[] params,
                                  boolean dynamicPagination) {
        // Null clauses become empty strings and null params an empty array, so the clause builders
        // below never see null.
        this.select = select == null ? "" : select;
        this.from = from == null ? "" : from;
        this.where = where == null ? "" : where;
        this.orderBy = orderBy == null ? "" : orderBy;
        this.params = params == null ? new Object[0] : params;
        this.dynamicPaginationActive = dynamicPagination;
    }

    public CtlGridQueryDataSource(CtlGridFieldBinding[] fieldBindings, String select, String from, String where,
                                  String orderBy, Object[] params, boolean dynamicPagination) {
        this(select, from, where, orderBy, params, dynamicPagination);
        setFieldBindings(fieldBindings);
    }

    public CtlGridQueryDataSource(CdtDACQuery query) {
        this(query, false);
    }

    public CtlGridQueryDataSource(CdtDACQuery query, boolean dynamicPagination) {
        // The text from buildQuery is cut into its four clauses by split; the parameters are
        // passed on as they are.
        this(split(query.buildQuery()), query.getParams(), dynamicPagination);
    }

    private CtlGridQueryDataSource(String[] parts, Object[] params, boolean dynamicPagination) {
        this(parts[0], parts[1], parts[2], parts[3], params, dynamicPagination);
    }

    /** Splits an HQL text into select, from, where and order by, at the top level of parentheses. */
    static String[] split(String hql) {
        // Positions are found on the lower-case copy and used to cut the original text, so the
        // case of the keywords does not matter.
        String lower = hql.toLowerCase();
        int from = topLevel(lower, " from ", 0);
        // A leading from has no space before it, so topLevel cannot find it; index 0 then leaves
        // the select part empty.
        if (lower.startsWith("from ")) from = 0;
        // Without a from no where is searched for, and the whole text becomes the from part.
        int where = from < 0 ? -1 : topLevel(lower, " where ", from + 1);
        int order = topLevel(lower, " order by ", Math.max(0, where < 0 ? from : where));
        int endFrom = where >= 0 ? where : order >= 0 ? order : hql.length();
        int endWhere = order >= 0 ? order : hql.length();
        // For "select x from A x where (x.b = 1) order by x.c" the cuts fall at 8, 17 and 33,
        // giving "select x", "from A x", "(x.b = 1)" and "x.c". The select and from parts keep
        // their keywords; the where and order parts skip theirs, which are 7 and 10 characters
        // long.
        return new String[] {
            from <= 0 ? "" : hql.substring(0, from).trim(),
            from < 0 ? hql.trim() : hql.substring(from, endFrom).trim(),
            where < 0 ? "" : hql.substring(where + 7, endWhere).trim(),
            order < 0 ? "" : hql.substring(order + 10).trim()};
    }

    private static int topLevel(String s, String word, int start) {
        // Depth is counted from index 0 even before start, so a match is accepted only outside
        // every parenthesis, which skips keywords inside subqueries.
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (depth == 0 && i >= start && s.startsWith(word, i)) return i;
        }
        return -1;
    }

    /** The objects of the class of the dac that the search info's criteria select, shown with its view columns. */
    public CtlGridQueryDataSource(Object dac, SchSearchInfo sinfo) {
        this(queryOf(dac, sinfo), false);
        setColumnDescriptors(sinfo.getViewColumns());
        // Bindings and sortings are taken only when the search info has them; otherwise the empty
        // defaults stay.
        if (sinfo.getBindings() != null) setFieldBindings(sinfo.getBindings());
        if (sinfo.getSorting() != null) sorting = sinfo.getSorting();
        if (sinfo.getSafeSorting() != null) safeSorting = sinfo.getSafeSorting();
    }

    private static CdtDACQuery queryOf(Object dac, SchSearchInfo sinfo) {
        // The search info's root class wins over the runtime class of dac; alias x is used both in
        // the from and in the criteria HQL.
        Class c = sinfo.getRootClass() != null ? sinfo.getRootClass() : dac.getClass();
        String alias = "x";
        CdtDACQuery q = new CdtDACQuery().select(alias).from(c.getName() + " " + alias);
        if (sinfo.getSystemCriteria() != null) {
            ExpHQLCarrier h = sinfo.getSystemCriteria().getHQL(alias);
            q = q.where(h.getHQL()).withParams(h.getParameters());
        }
        return q;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void setFieldBindings(CtlGridFieldBinding[] fieldBindings) {
        this.fieldBindings = fieldBindings == null ? new CtlGridFieldBinding[0] : fieldBindings;
    }

    public CtlGridFieldBinding[] getFieldBindings() {
        return fieldBindings;
    }

    public void setSorting(CtlGridSortDescriptor[] sorting) {
        this.sorting = sorting == null ? new CtlGridSortDescriptor[0] : sorting;
    }

    public CtlGridSortDescriptor[] getSorting() {
        return sorting;
    }

    /** Keys always added last to the ORDER BY, so that equal rows keep a stable order between pages. */
    public void setSafeSorting(CtlGridSortDescriptor[] safeSorting) {
        this.safeSorting = safeSorting == null ? new CtlGridSortDescriptor[0] : safeSorting;
    }

    public CtlGridSortDescriptor[] getSafeSorting() {
        return safeSorting;
    }

    public void setSortingMode(int sortingMode) {
        this.sortingMode = sortingMode;
    }

    public int getSortingMode() {
        return sortingMode;
    }

    public void addPostProcessingRules(CdtPostProcessingSQLQuery[] rules) {
        if (rules != null) postProcessingRules.addAll(Arrays.asList(rules));
    }

    public CdtPostProcessingSQLQuery[] getPostProcessingRules() {
        return postProcessingRules.toArray(new CdtPostProcessingSQLQuery[postProcessingRules.size()]);
    }

    public void setDynamicPaginationActive(boolean active) {
        this.dynamicPaginationActive = active;
    }

    public boolean isDynamicPaginationActive() {
        return dynamicPaginationActive;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        // Zero when pagination is off, whatever setPageSize stored; getPage then returns every row
        // as page 0.
        return dynamicPaginationActive ? pageSize : 0;
    }

    /** Used on the server side: the session the plugins are given. */
    public void startupServerSide(AutCFGUserSession session) {
        // When set, getPage gives the plugins this session instead of the client session.
        this.serverSession = session;
    }

    /** Forgets the count read, so that the next read runs the query again. */
    public void resetDataSource() {
        rowCount = null;
    }

    private String bindingOf(String field) {
        // Returns the first binding whose field matches, or null when none does.
        for (CtlGridFieldBinding b : fieldBindings) if (b.getField().equals(field)) return b.getBinding();
        return null;
    }

    /** The alias of the root object: the first word of the select, else the alias of the first class of the from. */
    private String alias() {
        String s = select.trim();
        if (s.length() == 0) {
            // From "from A as a" or "A a, B b" the alias is a; "from A", or "A" followed by a
            // keyword such as join, gives an empty alias.
            String[] w = from.trim().replaceFirst("(?i)^from\\s+", "").split("[\\s,]+");
            int i = w.length > 2 && "as".equalsIgnoreCase(w[1]) ? 2 : 1;
            boolean keyword = i < w.length && w[i].toLowerCase().matches("where|join|left|right|inner|outer|order|group|fetch");
            return i < w.length && !keyword ? w[i] : "";
        }
        if (s.toLowerCase().startsWith("select ")) s = s.substring(7).trim();
        if (s.toLowerCase().startsWith("distinct ")) s = s.substring(9).trim();
        // "select distinct x.name" gives x, because the scan stops at the dot.
        int end = 0;
        while (end < s.length() && (Character.isJavaIdentifierPart(s.charAt(end)))) end++;
        return s.substring(0, end);
    }

    private String orderByClause() {
        StringBuilder b = new StringBuilder();
        if (sortingMode == SORTING_QUERY) {
            for (CtlGridSortDescriptor s : sorting) {
                // A grid key without its own binding takes the field binding, if there is one, so
                // the ORDER BY uses the bound expression.
                CtlGridSortDescriptor k = s.getBinding() == null && bindingOf(s.getField()) != null
                        ? new CtlGridSortDescriptor(s.getField(), bindingOf(s.getField()), s.isAscending()) : s;
                if (b.length() > 0) b.append(", ");
                b.append(k.toOrderBy(alias()));
            }
        }
        String base = orderBy.trim();
        if (base.toLowerCase().startsWith("order by")) base = base.substring(8).trim();
        // The base order by is used only when the grid sorting added nothing, so any grid sort
        // replaces it entirely.
        if (b.length() == 0 && base.length() > 0) b.append(base);
        // Safe keys always come last, also with SORTING_MEMORY, so equal rows keep a fixed order.
        for (CtlGridSortDescriptor s : safeSorting) {
            if (b.length() > 0) b.append(", ");
            b.append(s.toOrderBy(alias()));
        }
        // With no grid sorting, base "order by x.date" and no safe keys, the result is " order by
        // x.date".
        return b.length() == 0 ? "" : " order by " + b;
    }

    private String whereClause() {
        String w = where.trim();
        if (w.length() == 0) return "";
        // The where text may come with or without its keyword; both forms give a single leading "
        // where ".
        return w.toLowerCase().startsWith("where ") ? " " + w : " where " + w;
    }

    private String selectClause() {
        String s = select.trim();
        if (s.length() == 0) return "";
        return s.toLowerCase().startsWith("select ") ? s : "select " + s;
    }

    private String fromClause() {
        String f = from.trim();
        // The from keyword is always added when missing, so even an empty from gives " from ".
        return f.toLowerCase().startsWith("from ") ? " " + f : " from " + f;
    }

    /** The HQL of the rows, with the sorting. */
    public String getQuery() {
        // Select "x", from "A x" and where "x.b = 1" give "select x from A x where x.b = 1",
        // followed by the order clause; trim drops the leading space when select is empty.
        return (selectClause() + fromClause() + whereClause() + orderByClause()).trim();
    }

    public Object[] getParams() {
        return params;
    }

    public int getRowCount() throws SagaException {
        if (rowCount == null) {
            // The select and ORDER BY are left out of the count; the fetch keyword is removed, so
            // "join fetch" becomes a plain join.
            String fromNoFetch = fromClause().replaceAll("(?i)\\s+fetch\\s+", " ");
            rowCount = Integer.valueOf(CmnService.count(("select count(*)" + fromNoFetch + whereClause()).trim(), params));
        }
        return rowCount.intValue();
    }

    public List getPage(int pageIndex) throws SagaException {
        // Each call reads the full result of getQuery, and the page is then cut from it in memory.
        List all = CmnService.readCollection(getQuery(), params);
        List page;
        int size = getPageSize();
        if (size <= 0) {
            // With pagination off, page 0 holds every row and any other index gives an empty list.
            page = pageIndex == 0 ? new ArrayList(all) : new ArrayList();
        } else {
            // With 250 rows and size 100, page 2 is rows 200 to 249, while page 3 starts at the
            // clamped 250 and is empty.
            int fromIdx = Math.min(all.size(), pageIndex * size);
            // Copied into a new list, so the plugins work on a list separate from the subList view
            // of the read result.
            page = new ArrayList(all.subList(fromIdx, Math.min(all.size(), fromIdx + size)));
        }
        // Uses the session from startupServerSide when set, otherwise the client's user session.
        AutCFGUserSession session = serverSession != null ? serverSession : AutCFGClientSession.getUserSession();
        for (CtlGridQueryDataSourcePlugin p : pluginManager.getPlugins()) {
            if (p instanceof CtlGridQueryDataSourcePlugin_Pagination) {
                CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams pp =
                        new CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams(session, this, page);
                ((CtlGridQueryDataSourcePlugin_Pagination) p).paginationPageFetched(pp);
                // Each plugin receives the page returned by the one before it, so their changes
                // add up in order; plugins of other kinds are not called here.
                page = pp.getPage();
            }
        }
        return page;
    }
}
