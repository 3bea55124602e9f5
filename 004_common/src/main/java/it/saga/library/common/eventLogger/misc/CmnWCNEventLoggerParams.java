/*
 * Holds the initial filter values for an event log viewer, with an enabled flag and a visible flag
 * for each filter, plus grid columns, extra filter criteria, auto-refresh options and
 * filter-change listeners. An instance is either built empty with the field defaults or copied
 * field by field from a CmnEventLoggerFrameParams. It is then adjusted by chaining setters, each
 * of which returns the same instance. Filter criteria and added columns sit in internal lists and
 * are handed out as fresh arrays, while the other arrays, dates and the custom parameter map are
 * stored by reference. setColumns clears the added columns, so base columns must be set before any
 * are added.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.CmnEventLoggerFrameParams;
import it.saga.library.common.eventLogger.controls.listeners.CmnEventLoggerFilterChangedListener;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.expressions.ExpCriteria;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Parametri per l'inizializzazione dei filtri e del container di eventi
 */
public class CmnWCNEventLoggerParams implements Serializable {
    /**
     * Filter on the register. Its flags default to enabled but hidden, unlike most filters here,
     * which start both enabled and visible.
     */
    private Integer registro;
    private boolean registroEnabled = true;
    private boolean registroVisible = false;
    private String appPrefix;
    private boolean appPrefixEnabled = true;
    private boolean appPrefixVisible = true;
    private Integer codOperazione;
    private boolean codOperazioneEnabled = true;
    private boolean codOperazioneVisible = true;

    private Integer codOperazioneDettaglio;
    private boolean codOperazioneDettaglioEnabled = true;
    private boolean codOperazioneDettaglioVisible = true;
    /**
     * Choices for the detail operation code, held as the array given, with no copy made.
     */
    private CtlComboBoxObject[] codOperazioneDettaglioItems;

    /**
     * The start and end of the date range each have their own enabled flag but share the single
     * visibility flag dataRangeVisible.
     */
    private Date dataIni;
    private boolean dataIniEnabled = true;
    private Date dataFin;
    private boolean dataFinEnabled = true;
    private boolean dataRangeVisible = true;
    private Long idUtente;
    private boolean idUtenteEnabled = true;
    private boolean idUtenteVisible = true;

    private Integer livello;
    private boolean livelloEnabled = true;
    private boolean livelloVisible = true;

    /**
     * The object class and object id filters start hidden but enabled, like the register filter.
     */
    private String classeOggetto;
    private boolean classeOggettoEnabled = true;
    private boolean classeOggettoVisible = false;

    private Long idOggetto;
    private boolean idOggettoEnabled = true;
    private boolean idOggettoVisible = false;

    private String contesto;
    private boolean contestoEnabled = true;
    private boolean contestoVisible = true;

    /**
     * Stays null until a map is set or addCustomFilterParam creates one on first use.
     */
    private HashMap customFilterParams;
    /**
     * Raw list of ExpCriteria that is never null. It is filled only through
     * addCustomFilterCriteria, which skips nulls, so it holds no null entries.
     */
    private ArrayList customFilterCriterions = new ArrayList();
    private boolean customFilterEnabled = true;
    private boolean customFilterVisible = true;
    private boolean filtersPanelVisible = true;
    private boolean detailsPanelVisible = true;
    /**
     * Base grid columns. Extra columns are kept apart in addedColumns, and replacing the base set
     * through setColumns empties them.
     */
    private CtlGridColumnDescriptor[] columns;
    /**
     * Raw list of CtlGridColumnDescriptor with no null entries. addColumns appends to it, and
     * getAddedColumns returns it as a new array.
     */
    private ArrayList addedColumns = new ArrayList();

    /** if true, the log Frame will start with a refresh **/
    private boolean autoRefreshOnInit = true;


    /** if true, when a filter changes the log Frame will make a refresh **/
    private boolean autoRefreshOnFilterChange = true;

    /** Listeners for logger filter changes **/
    private CmnEventLoggerFilterChangedListener [] filterChangedListeners = null;

    /**
     * Leaves every field at its declared default: no filter values, every flag enabled and visible
     * except the hidden register, object class and object id filters, and both auto-refresh
     * options on.
     */
    public CmnWCNEventLoggerParams() {
    }

    /**
     * Istanzia un nuovo wrapper per i parametri per il componente di visualizzaione eventi
     * a partire da un oggetto contenente i parametri per l'inizializzazione dei filtri di
     * scrittura eventi
     */
    public CmnWCNEventLoggerParams(CmnEventLoggerFrameParams params) {
        // A null source leaves the object in the same state as the no-argument constructor.
        if (params != null) {
            this.appPrefix = params.getAppPrefix();
            this.appPrefixEnabled = params.isAppPrefixEnabled();
            this.appPrefixVisible = params.isAppPrefixVisible();

            this.registro = params.getRegistro();
            this.registroEnabled = params.isRegistroEnabled();
            this.registroVisible = params.isRegistroVisible();

            this.codOperazione = params.getCodOperazione();
            this.codOperazioneEnabled = params.isCodOperazioneEnabled();
            this.codOperazioneVisible = params.isCodOperazioneVisible();

            this.codOperazioneDettaglio = params.getCodOperazioneDettaglio();
            this.codOperazioneDettaglioEnabled = params.isCodOperazioneDettaglioEnabled();
            this.codOperazioneDettaglioVisible = params.isCodOperazioneDettaglioVisible();
            // Arrays, dates and the custom parameter map are assigned straight from the source's
            // getters, with no copy made here.
            this.codOperazioneDettaglioItems = params.getCodOperazioneDettaglioItems();

            this.dataIni = params.getDataIni();
            this.dataIniEnabled = params.isDataIniEnabled();

            this.dataFin = params.getDataFin();
            this.dataFinEnabled = params.isDataFinEnabled();
            this.dataRangeVisible = params.isDataRangeVisible();

            this.idUtente = params.getIdUtente();
            this.idUtenteEnabled = params.isIdUtenteEnabled();
            this.idUtenteVisible = params.isIdUtenteVisible();

            this.livello = params.getLivello();
            this.livelloEnabled = params.isLivelloEnabled();
            this.livelloVisible = params.isLivelloVisible();

            this.classeOggetto = params.getClasseOggetto();
            this.classeOggettoEnabled = params.isClasseOggettoEnabled();
            this.classeOggettoVisible = params.isClasseOggettoVisible();

            this.idOggetto = params.getIdOggetto();
            this.idOggettoEnabled = params.isIdOggettoEnabled();
            this.idOggettoVisible = params.isIdOggettoVisible();

            this.contesto = params.getContesto();
            this.contestoEnabled = params.isContestoEnabled();
            this.contestoVisible = params.isContestoVisible();

            this.customFilterParams = params.getCustomFilterParams();
            // Goes through the setter so the criteria list is rebuilt from the array with null
            // entries dropped. A null array leaves the list empty.
            this.setCustomFilterCriterions(params.getCustomFilterCriterions());
            this.customFilterEnabled = params.isCustomFilterEnabled();
            this.customFilterVisible = params.isCustomFilterVisible();
            this.filtersPanelVisible = params.isFiltersPanelVisible();
            this.detailsPanelVisible = params.isDetailsPanelVisible();

            // Base columns are assigned before the added columns are appended. Calling setColumns
            // after addColumns would wipe the added list.
            this.columns = params.getColumns();
            // Only the source's non-null added columns are appended, in their original order.
            this.addColumns(params.getAddedColumns());


            // The refresh flags and the listener array go through their setters, which store the
            // values unchanged.
            this.setAutoRefreshOnInit(params.isAutoRefreshOnInit());

            this.setAutoRefreshOnFilterChange(params.isAutoRefreshOnFilterChange());

            this.setFilterChangedListeners(params.getFilterChangedListeners());
        }
    }

    public String getAppPrefix() {
        return appPrefix;
    }
    /**
     * Returns this instance so that calls can be chained, as every setter in this class does.
     */
    public CmnWCNEventLoggerParams setAppPrefix(String value) {
        this.appPrefix = value;
        return this;
    }
    public boolean isAppPrefixEnabled() {
        return appPrefixEnabled;
    }
    public CmnWCNEventLoggerParams setAppPrefixEnabled(boolean value) {
        this.appPrefixEnabled = value;
        return this;
    }
    public boolean isAppPrefixVisible() {
        return appPrefixVisible;
    }
    public CmnWCNEventLoggerParams setAppPrefixVisible(boolean value) {
        this.appPrefixVisible = value;
        return this;
    }

    public Integer getRegistro() {
        return registro;
    }
    public CmnWCNEventLoggerParams setRegistro(Integer value) {
        this.registro = value;
        return this;
    }
    public boolean isRegistroEnabled() {
        return registroEnabled;
    }
    public CmnWCNEventLoggerParams setRegistroEnabled(boolean value) {
        this.registroEnabled = value;
        return this;
    }
    public boolean isRegistroVisible() {
        return registroVisible;
    }
    public CmnWCNEventLoggerParams setRegistroVisible(boolean value) {
        this.registroVisible = value;
        return this;
    }

    public Integer getCodOperazione() {
        return codOperazione;
    }
    public CmnWCNEventLoggerParams setCodOperazione(Integer value) {
        this.codOperazione = value;
        return this;
    }
    public boolean isCodOperazioneEnabled() {
        return codOperazioneEnabled;
    }
    public CmnWCNEventLoggerParams setCodOperazioneEnabled(boolean value) {
        this.codOperazioneEnabled = value;
        return this;
    }
    public boolean isCodOperazioneVisible() {
        return codOperazioneVisible;
    }
    public CmnWCNEventLoggerParams setCodOperazioneVisible(boolean value) {
        this.codOperazioneVisible = value;
        return this;
    }

    public Integer getCodOperazioneDettaglio() {
        return codOperazioneDettaglio;
    }
    public CmnWCNEventLoggerParams setCodOperazioneDettaglio(Integer value) {
        this.codOperazioneDettaglio = value;
        return this;
    }
    public boolean isCodOperazioneDettaglioEnabled() {
        return codOperazioneDettaglioEnabled;
    }
    public CmnWCNEventLoggerParams setCodOperazioneDettaglioEnabled(boolean value) {
        this.codOperazioneDettaglioEnabled = value;
        return this;
    }
    public boolean isCodOperazioneDettaglioVisible() {
        return codOperazioneDettaglioVisible;
    }
    public CmnWCNEventLoggerParams setCodOperazioneDettaglioVisible(boolean value) {
        this.codOperazioneDettaglioVisible = value;
        return this;
    }

    public CtlComboBoxObject[] getCodOperazioneDettaglioItems() {
        return codOperazioneDettaglioItems;
    }
    /**
     * The array is kept by reference, so later changes to its elements by the caller show up here
     * too.
     */
    public CmnWCNEventLoggerParams setCodOperazioneDettaglioItems(CtlComboBoxObject[] value) {
        this.codOperazioneDettaglioItems = value;
        return this;
    }

    public Date getDataIni() {
        return dataIni;
    }
    /**
     * The Date is stored without a copy, so mutating that Date object later also changes this
     * filter bound. The same holds for setDataFin.
     */
    public CmnWCNEventLoggerParams setDataIni(Date value) {
        this.dataIni = value;
        return this;
    }
    public boolean isDataIniEnabled() {
        return dataIniEnabled;
    }
    public CmnWCNEventLoggerParams setDataIniEnabled(boolean value) {
        this.dataIniEnabled = value;
        return this;
    }
    public Date getDataFin() {
        return dataFin;
    }
    public CmnWCNEventLoggerParams setDataFin(Date value) {
        this.dataFin = value;
        return this;
    }
    public boolean isDataFinEnabled() {
        return dataFinEnabled;
    }
    public CmnWCNEventLoggerParams setDataFinEnabled(boolean value) {
        this.dataFinEnabled = value;
        return this;
    }
    public boolean isDataRangeVisible() {
        return dataRangeVisible;
    }
    /**
     * One flag governs the visibility of both date bounds. Each bound still has its own enabled
     * flag.
     */
    public CmnWCNEventLoggerParams setDataRangeVisible(boolean value) {
        this.dataRangeVisible = value;
        return this;
    }

    public Long getIdUtente() {
        return idUtente;
    }
    public CmnWCNEventLoggerParams setIdUtente(Long value) {
        this.idUtente = value;
        return this;
    }
    public boolean isIdUtenteEnabled() {
        return idUtenteEnabled;
    }
    public CmnWCNEventLoggerParams setIdUtenteEnabled(boolean value) {
        this.idUtenteEnabled = value;
        return this;
    }
    public boolean isIdUtenteVisible() {
        return idUtenteVisible;
    }
    public CmnWCNEventLoggerParams setIdUtenteVisible(boolean value) {
        this.idUtenteVisible = value;
        return this;
    }

    public Integer getLivello() {
        return livello;
    }
    public CmnWCNEventLoggerParams setLivello(Integer value) {
        this.livello = value;
        return this;
    }

    public boolean isLivelloEnabled() {
        return livelloEnabled;
    }
    public CmnWCNEventLoggerParams setLivelloEnabled(boolean value) {
        this.livelloEnabled = value;
        return this;
    }
    public boolean isLivelloVisible() {
        return livelloVisible;
    }
    public CmnWCNEventLoggerParams setLivelloVisible(boolean value) {
        this.livelloVisible = value;
        return this;
    }

    /**
     * Proprietà che determina la visibilità del filtro sull'id oggetto
     * @return True se il filtro relativo è visibile
     */
    public boolean isIdOggettoVisible() {
        return idOggettoVisible;
    }

    /**
     * Attiva o disattiva la visibilità del filtro sull'idOggetto
     * @param idOggettoVisible flag di attivazione o disattivazione
     * @return Riferimento all'oggetto stesso
     */
    public CmnWCNEventLoggerParams setIdOggettoVisible(boolean idOggettoVisible) {
        this.idOggettoVisible = idOggettoVisible;
        return this;
    }

    /**
     * Filtro su idOggetto dell'event logger
     * @return id dell'oggetto associato all'evento o null per non applicare filtro
     */
    public Long getIdOggetto() {
        return idOggetto;
    }

    /**
     * Imposta il filtro sull'id dell'oggetto auditabile
     * @param idOggetto id dell'oggetto originatore dell'evento da impostare come filtro
     * @return Riferimento all'oggetto stesso
     */
    public CmnWCNEventLoggerParams setIdOggetto(Long idOggetto) {
        this.idOggetto = idOggetto;
        return this;
    }

    /**
     * Proprietà che determina se il filtro relativo all'id dell'oggetto da impostare è abilitato
     * @return True se il filtro è abilitato
     */
    public boolean isIdOggettoEnabled() {
        return idOggettoEnabled;
    }

    /**
     * Abilita o disabilita l'impostazione del filtro per idOggetto
     * @param idOggettoEnabled flag relativo
     * @return Riferimento all'oggetto stesso
     */
    public CmnWCNEventLoggerParams setIdOggettoEnabled(boolean idOggettoEnabled) {
        this.idOggettoEnabled = idOggettoEnabled;
        return this;
    }

    /**
     * Proprietà che determina la visibilità del filtro sulla classe dell'oggetto
     * @return True se il filtro relativo è visibile
     */
    public boolean isClasseOggettoVisible() {
        return classeOggettoVisible;
    }

    /**
     * Attiva o disattiva la visibilità del filtro sulla classe dell'oggetto auditabile
     * @param classeOggettoVisible flag di attivazione o disattivazione
     * @return Riferimento all'oggetto stesso
     */
    public CmnWCNEventLoggerParams setClasseOggettoVisible(boolean classeOggettoVisible) {
        this.classeOggettoVisible = classeOggettoVisible;
        return this;
    }

    /**
     * Filtro sulla classe dell'oggetto originatore dell'evento
     * @return classe dell'oggetto originatore dell'evento
     */
    public String getClasseOggetto() {
        return classeOggetto;
    }

    /**
     * Imposta il filtro sulla classe dell'oggetto auditabile
     * @param classeOggetto classe dell'oggetto originatore dell'evento da impostare come filtro
     * @return Riferimento all'oggetto stesso
     */
    public CmnWCNEventLoggerParams setClasseOggetto(String classeOggetto) {
        this.classeOggetto = classeOggetto;
        return this;
    }

    /**
     * Proprietà che determina se il filtro relativo alla classe dell'oggetto da impostare è abilitato
     * @return True se il filtro è abilitato
     */
    public boolean isClasseOggettoEnabled() {
        return classeOggettoEnabled;
    }

    /**
     * Abilita o disabilita l'impostazione del filtro per classe dell'oggetto originatore
     * @param classeOggettoEnabled flag relativo
     * @return Riferimento all'oggetto stesso
     */
    public CmnWCNEventLoggerParams setClasseOggettoEnabled(boolean classeOggettoEnabled) {
        this.classeOggettoEnabled = classeOggettoEnabled;
        return this;
    }

    public HashMap getCustomFilterParams() {
        // Returns the stored map itself, or null when none has been set or added.
        return customFilterParams;
    }
    public CmnWCNEventLoggerParams setCustomFilterParams(HashMap value) {
        // The given map is kept, not copied, so later addCustomFilterParam calls write into the
        // caller's map.
        this.customFilterParams = value;
        return this;
    }
    public CmnWCNEventLoggerParams addCustomFilterParam(Object key, Object value) {
        // Creates the map on first use, so adding works even when no map was set. An existing key
        // has its value replaced, as HashMap.put does.
        if (this.customFilterParams == null)
            this.customFilterParams = new HashMap();
        this.customFilterParams.put(key, value);
        return this;
    }

    public ExpCriteria[] getCustomFilterCriterions() {
        // Builds a new array on each call, sized to the list. An empty list gives a zero-length
        // array rather than null, and changes to the returned array do not reach the list.
        return (ExpCriteria[]) this.customFilterCriterions.toArray(new ExpCriteria[this.customFilterCriterions.size()]);
    }
    public CmnWCNEventLoggerParams addCustomFilterCriteria(ExpCriteria value) {
        // Null criteria are ignored. Duplicates are kept, so a criterion added twice appears
        // twice.
        if (value != null)
            this.customFilterCriterions.add(value);
        return this;
    }
    public CmnWCNEventLoggerParams setCustomFilterCriterions(ExpCriteria[] value)
    {
        // Replaces rather than merges. If the list holds [a] and the array [b, null, c] is set,
        // the list ends as [b, c]. A null array leaves the list empty.
        this.customFilterCriterions.clear();
        if (value == null)
            return this;
        for (int c = 0; c < value.length; c++)
        {
            ExpCriteria item = value[c];
            if (item != null)
                this.addCustomFilterCriteria(item);
        }
        return this;
    }

    public boolean isCustomFilterEnabled() {
        return customFilterEnabled;
    }
    public CmnWCNEventLoggerParams setCustomFilterEnabled(boolean value) {
        this.customFilterEnabled = value;
        return this;
    }
    public boolean isCustomFilterVisible() {
        return customFilterVisible;
    }
    public CmnWCNEventLoggerParams setCustomFilterVisible(boolean value) {
        this.customFilterVisible = value;
        return this;
    }

    public String getContesto() {
        return contesto;
    }

    public CmnWCNEventLoggerParams setContesto(String value) {
        this.contesto = value;
        return this;
    }

    public boolean isContestoEnabled() {
        return contestoEnabled;
    }
    public CmnWCNEventLoggerParams setContestoEnabled(boolean value) {
        this.contestoEnabled = value;
        return this;
    }
    public boolean isContestoVisible() {
        return contestoVisible;
    }
    public CmnWCNEventLoggerParams setContestoVisible(boolean value) {
        this.contestoVisible = value;
        return this;
    }

    public boolean isFiltersPanelVisible() {
        return filtersPanelVisible;
    }
    public CmnWCNEventLoggerParams setFiltersPanelVisible(boolean value) {
        this.filtersPanelVisible = value;
        return this;
    }
    public boolean isDetailsPanelVisible() {
        return detailsPanelVisible;
    }
    public CmnWCNEventLoggerParams setDetailsPanelVisible(boolean value) {
        this.detailsPanelVisible = value;
        return this;
    }

    public CtlGridColumnDescriptor[] getColumns() {
        // Returns only the base array, as stored. Added columns are read separately with
        // getAddedColumns.
        return columns;
    }
    public CmnWCNEventLoggerParams setColumns(CtlGridColumnDescriptor[] value) {
        this.columns = value;
        // Replacing the base columns discards every added column, so addColumn and addColumns must
        // come after this call.
        this.addedColumns.clear();
        return this;
    }
    public CtlGridColumnDescriptor[] getAddedColumns() {
        return (CtlGridColumnDescriptor[]) this.addedColumns.toArray(new CtlGridColumnDescriptor[this.addedColumns.size()]);
    }
    public CmnWCNEventLoggerParams addColumn(CtlGridColumnDescriptor value) {
        // Wraps a single column in a one-element array. A null column becomes a null array, which
        // addColumns treats as nothing to add.
        return this.addColumns(value == null ? null : new CtlGridColumnDescriptor[] { value });
    }
    public CmnWCNEventLoggerParams addColumns(CtlGridColumnDescriptor[] value) {
        if (value == null)
            return this;
        // Appends in array order and skips null entries, so [x, null, y] adds x and then y.
        // Repeated calls accumulate, with no check for duplicates.
        for (int c = 0; c < value.length; c++)
            if (value[c] != null)
                this.addedColumns.add(value[c]);
        return this;
    }

    public boolean isAutoRefreshOnInit() {
        return autoRefreshOnInit;
    }

    public CmnWCNEventLoggerParams setAutoRefreshOnInit(boolean autoRefreshOnInit) {
        this.autoRefreshOnInit = autoRefreshOnInit;
        return this;
    }

    public boolean isAutoRefreshOnFilterChange() {
        return autoRefreshOnFilterChange;
    }

    public CmnWCNEventLoggerParams setAutoRefreshOnFilterChange(boolean autoRefreshOnFilterChange) {
        this.autoRefreshOnFilterChange = autoRefreshOnFilterChange;
        return this;
    }

    public CmnEventLoggerFilterChangedListener[] getFilterChangedListeners() {
        // Null until set. The stored array itself is returned.
        return filterChangedListeners;
    }

    public CmnWCNEventLoggerParams setFilterChangedListeners(CmnEventLoggerFilterChangedListener[]
                                                                   filterChangedListeners) {
        // Replaces the whole listener array with the reference given. No method in this class adds
        // a single listener.
        this.filterChangedListeners = filterChangedListeners;
        return this;
    }

    /**
     * Imposta lo stato di abilitazione del filtro per tutti i campi disponibili
     * @param enabled stato di abilitazione
     * @return Riferimento all'oggetto stesso
     */
    public CmnWCNEventLoggerParams setAllEnabled(boolean enabled) {
        // Sets all twelve enabled flags, covering both date bounds separately. Visibility flags,
        // panels and auto-refresh options are left as they are.
        this.appPrefixEnabled = enabled;
        this.registroEnabled = enabled;
        this.codOperazioneEnabled = enabled;
        this.codOperazioneDettaglioEnabled = enabled;
        this.dataIniEnabled = enabled;
        this.dataFinEnabled = enabled;
        this.idUtenteEnabled = enabled;
        this.livelloEnabled = enabled;
        this.classeOggettoEnabled = enabled;
        this.idOggettoEnabled = enabled;
        this.contestoEnabled = enabled;
        this.customFilterEnabled = enabled;
        return this;
    }

    /**
     * Imposta lo stato di visibilità del filtro per tutti i campi disponibili
     * @param visible stato di visibilità
     * @return Riferimento all'oggetto stesso
     */
    public CmnWCNEventLoggerParams setAllVisible(boolean visible) {
        // Changes eleven filter visibility flags and also both panel flags. setAllVisible(true)
        // therefore also shows the register, object class and object id filters that start hidden,
        // and setAllVisible(false) also hides the filters and details panels.
        this.appPrefixVisible = visible;
        this.registroVisible = visible;
        this.codOperazioneVisible = visible;
        this.codOperazioneDettaglioVisible = visible;
        this.dataRangeVisible = visible;
        this.idUtenteVisible = visible;
        this.livelloVisible = visible;
        this.classeOggettoVisible = visible;
        this.idOggettoVisible = visible;
        this.contestoVisible = visible;
        this.customFilterVisible = visible;
        this.filtersPanelVisible = visible;
        this.detailsPanelVisible = visible;
        return this;
    }
}
