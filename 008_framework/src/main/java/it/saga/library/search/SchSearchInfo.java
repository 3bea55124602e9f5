package it.saga.library.search;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.messages.SagaException;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How a search form looks and searches: the class searched, the columns shown, filtered, carried and
 * quickly matched (snif), the sorting, the criteria always applied and the behaviour of the form.
 */
public class SchSearchInfo implements Serializable {

    /** Whether the quick filter over the snif columns is offered. */
    public enum QuickFilterMode {
        ENABLED, DISABLED
    }

    /** Snif matching: the text equals the value, starts it, is contained in it. */
    public static final int SNIF_EXACT = 0;
    public static final int SNIF_STARTS_WITH = 1;
    /**
     * Only EXACT and STARTS_WITH get a pattern of their own in the search form; both CONTAINS
     * modes become "%word%word%".
     */
    public static final int SNIF_CONTAINS = 2;
    public static final int SNIF_CONTAINS_WORDS = 3;

    private Class rootClass;
    private CtlGridColumnDescriptor[] filterColumns;
    private CtlGridColumnDescriptor[] viewColumns;
    private CtlGridColumnDescriptor[] dataColumns;
    private CtlGridColumnDescriptor[] snifColumns;
    private CtlGridSortDescriptor[] sorting;
    private CtlGridSortDescriptor[] safeSorting;
    private CtlGridFieldBinding[] bindings;
    private ExpCriteria systemCriteria;
    private String searchTitle;
    private boolean autoColumnsResize = false;
    private boolean autoSelect = false;
    /**
     * An int, although only its sign matters: isAutoSearch is true for values above 0.
     */
    private int autoSearch = 0;
    private boolean autoHistory = true;
    private boolean autoCancel = false;
    /**
     * By default the snif text matches as a prefix; by default the quick filter is enabled,
     * selection is single and history is on.
     */
    private int snifLike = SNIF_STARTS_WITH;
    private String snifFilter;
    private Dimension preferredSearchFormSize;
    private QuickFilterMode quickFilterMode = QuickFilterMode.ENABLED;
    private boolean multipleSelection = false;

    public SchSearchInfo() {
    }

    /**
     * Snif columns, safe sorting, bindings, title and flags keep their defaults.
     */
    public SchSearchInfo(Class rootClass, CtlGridColumnDescriptor[] filterColumns, CtlGridColumnDescriptor[] viewColumns,
                         CtlGridColumnDescriptor[] dataColumns, CtlGridSortDescriptor[] sorting, ExpCriteria systemCriteria) {
        this.rootClass = rootClass;
        this.filterColumns = filterColumns;
        this.viewColumns = viewColumns;
        this.dataColumns = dataColumns;
        this.sorting = sorting;
        this.systemCriteria = systemCriteria;
    }

    /** A copy of the search info of the object (see extractSearchInfo). */
    public SchSearchInfo(AutCFGUserSession session, Object qbe) throws SagaException {
        // Fields are assigned, not copied: the arrays and the criteria are shared with the info
        // extractSearchInfo returned, so changing an array's items shows in both.
        SchSearchInfo s = extractSearchInfo(session, qbe);
        rootClass = s.rootClass;
        filterColumns = s.filterColumns;
        viewColumns = s.viewColumns;
        dataColumns = s.dataColumns;
        snifColumns = s.snifColumns;
        sorting = s.sorting;
        safeSorting = s.safeSorting;
        bindings = s.bindings;
        systemCriteria = s.systemCriteria;
        searchTitle = s.searchTitle;
        autoColumnsResize = s.autoColumnsResize;
        autoSelect = s.autoSelect;
        autoSearch = s.autoSearch;
        autoHistory = s.autoHistory;
        autoCancel = s.autoCancel;
        snifLike = s.snifLike;
        snifFilter = s.snifFilter;
        preferredSearchFormSize = s.preferredSearchFormSize;
        quickFilterMode = s.quickFilterMode;
        multipleSelection = s.multipleSelection;
    }

    /**
     * The search info the object gives (SchSearchInterfaceExt with the session, else
     * SchSearchInterface), a plain one otherwise; its root class is the object's class when unset.
     */
    public static SchSearchInfo extractSearchInfo(AutCFGUserSession session, Object qbe) throws SagaException {
        SchSearchInfo result = null;
        try {
            if (qbe instanceof SchSearchInterfaceExt) {
                result = ((SchSearchInterfaceExt) qbe).getSearchInfo(session);
            } else if (qbe instanceof SchSearchInterface) {
                result = ((SchSearchInterface) qbe).getSearchInfo();
            }
        } catch (RuntimeException e) {
            // the object could not build its search info (e.g. its configuration could not be read)
            throw new SagaException(e);
        }
        // An object that returns null, or implements neither interface, gets a plain info with
        // every default.
        if (result == null) {
            result = new SchSearchInfo();
        }
        // The root class is filled only when it is unset and qbe is not null; a null qbe leaves it
        // null.
        if (result.rootClass == null && qbe != null) {
            result.rootClass = qbe.getClass();
        }
        return result;
    }

    /** The columns whose fields go through related objects (dotted fields), to be read with the rows. */
    public CtlGridColumnDescriptor[] getRequestedDetailsColumns(AutCFGUserSession session) {
        // A field qualifies when it has a dot after the first character. Each field is taken once,
        // from its first column in the order view, filter, data; "a.b" in both view and filter
        // gives the view's column.
        List<CtlGridColumnDescriptor> result = new ArrayList<CtlGridColumnDescriptor>();
        List<String> seen = new ArrayList<String>();
        CtlGridColumnDescriptor[][] groups = { viewColumns, filterColumns, dataColumns };
        for (int g = 0; g < groups.length; g++) {
            for (int i = 0; groups[g] != null && i < groups[g].length; i++) {
                String field = groups[g][i].getField();
                if (field != null && field.indexOf('.') > 0 && !seen.contains(field)) {
                    seen.add(field);
                    result.add(groups[g][i]);
                }
            }
        }
        return result.toArray(new CtlGridColumnDescriptor[result.size()]);
    }

    public Class getRootClass() {
        return rootClass;
    }

    public void setRootClass(Class rootClass) {
        this.rootClass = rootClass;
    }

    public CtlGridColumnDescriptor[] getFilterColumns() {
        return filterColumns;
    }

    public void setFilterColumns(CtlGridColumnDescriptor[] filterColumns) {
        this.filterColumns = filterColumns;
    }

    public void addFilterColumns(CtlGridColumnDescriptor[] columns) {
        // A null current array takes the given one as is, shared; otherwise a new array holds the
        // old columns, then the new ones, duplicates included. Null columns leave it unchanged.
        if (filterColumns == null) {
            filterColumns = columns;
        } else if (columns != null) {
            List<CtlGridColumnDescriptor> all = new ArrayList<CtlGridColumnDescriptor>(Arrays.asList(filterColumns));
            all.addAll(Arrays.asList(columns));
            filterColumns = all.toArray(new CtlGridColumnDescriptor[all.size()]);
        }
    }

    public CtlGridColumnDescriptor[] getViewColumns() {
        return viewColumns;
    }

    public void setViewColumns(CtlGridColumnDescriptor[] viewColumns) {
        this.viewColumns = viewColumns;
    }

    public CtlGridColumnDescriptor[] getDataColumns() {
        return dataColumns;
    }

    public void setDataColumns(CtlGridColumnDescriptor[] dataColumns) {
        this.dataColumns = dataColumns;
    }

    public CtlGridColumnDescriptor[] getSnifColumns() {
        return snifColumns;
    }

    public void setSnifColumns(CtlGridColumnDescriptor[] snifColumns) {
        this.snifColumns = snifColumns;
    }

    public CtlGridSortDescriptor[] getSorting() {
        return sorting;
    }

    public void setSorting(CtlGridSortDescriptor[] sorting) {
        this.sorting = sorting;
    }

    /** The sorting always added last, so that rows of equal keys keep a fixed order. */
    public CtlGridSortDescriptor[] getSafeSorting() {
        return safeSorting;
    }

    public void setSafeSorting(CtlGridSortDescriptor[] safeSorting) {
        this.safeSorting = safeSorting;
    }

    public CtlGridFieldBinding[] getBindings() {
        return bindings;
    }

    public void setBindings(CtlGridFieldBinding[] bindings) {
        this.bindings = bindings;
    }

    public ExpCriteria getSystemCriteria() {
        return systemCriteria;
    }

    public void setSystemCriteria(ExpCriteria systemCriteria) {
        this.systemCriteria = systemCriteria;
    }

    /** Adds criteria (in AND) to those always applied. */
    public void addSystemCriteria(ExpCriteria criteria) {
        if (criteria == null) {
            return;
        }
        // The result of and replaces the stored criteria; a null argument adds nothing.
        systemCriteria = systemCriteria == null ? criteria : systemCriteria.and(criteria);
    }

    public String getSearchTitle() {
        return searchTitle;
    }

    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }

    public boolean isAutoColumnsResize() {
        return autoColumnsResize;
    }

    public void setAutoColumnsResize(boolean autoColumnsResize) {
        this.autoColumnsResize = autoColumnsResize;
    }

    /** When the search finds one object only, it is chosen without showing the form. */
    public boolean isAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    /** The form searches as soon as it opens. */
    public boolean isAutoSearch() {
        return autoSearch > 0;
    }

    /** A value above 0 makes the form search as soon as it opens. */
    public void setAutoSearch(int autoSearch) {
        this.autoSearch = autoSearch;
    }

    /** Historic objects: only the current ones are searched. */
    public boolean isAutoHistory() {
        return autoHistory;
    }

    public void setAutoHistory(boolean autoHistory) {
        this.autoHistory = autoHistory;
    }

    /** When the search finds nothing, the form is not shown and the search ends at once. */
    public boolean isAutoCancel() {
        return autoCancel;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public int getSnifLike() {
        return snifLike;
    }

    public void setSnifLike(int snifLike) {
        this.snifLike = snifLike;
    }

    /** The text the snif columns are matched with. */
    public String getSnifFilter() {
        return snifFilter;
    }

    public void setSnifFilter(String snifFilter) {
        this.snifFilter = snifFilter;
    }

    public Dimension getPreferredSearchFormSize() {
        return preferredSearchFormSize;
    }

    public void setPreferredSearchFormSize(Dimension preferredSearchFormSize) {
        this.preferredSearchFormSize = preferredSearchFormSize;
    }

    /** Whether the user can choose more than one object. */
    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public QuickFilterMode getQuickFilterMode() {
        return quickFilterMode;
    }

    public void setQuickFilterMode(QuickFilterMode quickFilterMode) {
        this.quickFilterMode = quickFilterMode;
    }
}
