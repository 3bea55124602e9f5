/*
 * Holds the settings that callers fill in before a log-browsing view is built: for each filter an
 * initial value, an enabled flag and a visible flag, plus grid column descriptors, extra filter
 * criteria and parameters, auto-refresh switches and filter-change listeners. Every setter and
 * adder returns this, so a whole configuration can be written as one chained expression. Each
 * "Blocked" accessor is the negation of the matching "Enabled" field and writes that same field,
 * so whichever of the two is called last wins. setColumns empties the list of added columns, and
 * setAllEnabled and setAllVisible overwrite every flag at once, so bulk calls must come before
 * per-field overrides.
 */
package it.saga.library.common.eventLogger;

import it.saga.library.common.eventLogger.controls.listeners.CmnEventLoggerFilterChangedListener;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.expressions.ExpCriteria;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Because the class is Serializable, every non-null object it holds (combo items, criteria, map
 * entries, column descriptors, listeners) must itself be serializable, or writing the object
 * throws NotSerializableException.
 */
public class CmnEventLoggerFrameParams implements Serializable {
	
	private String						windowTitle;
	
	private String						appPrefix;
	/**
	 * Each filter has an enabled flag (user may edit) and a visible flag (field is shown); most
	 * start true, but a few start hidden.
	 */
	private boolean						appPrefixEnabled					= true;
	private boolean						appPrefixVisible					= true;
	
	private Integer						registro;
	private boolean						registroEnabled						= true;
	/**
	 * Unlike most filters, registro starts hidden and must be shown explicitly with
	 * setRegistroVisible(true) or setAllVisible(true).
	 */
	private boolean						registroVisible						= false;
	
	private Integer						codOperazione;
	private boolean						codOperazioneEnabled				= true;
	private boolean						codOperazioneVisible				= true;
	
	private Integer						codOperazioneDettaglio;
	private boolean						codOperazioneDettaglioEnabled		= true;
	private boolean						codOperazioneDettaglioVisible		= true;
	/**
	 * Candidate entries for the codOperazioneDettaglio choice; null until
	 * setCodOperazioneDettaglioItems is called.
	 */
	private CtlComboBoxObject[]			codOperazioneDettaglioItems;
	
	private Date						dataIni;
	private boolean						dataIniEnabled						= true;
	private Date						dataFin;
	private boolean						dataFinEnabled						= true;
	/**
	 * One visibility flag covers both dates, while dataIni and dataFin each keep their own enabled
	 * flag, so one end of the range can be locked while the other stays editable.
	 */
	private boolean						dataRangeVisible					= true;
	
	private Long						idUtente;
	private boolean						idUtenteEnabled						= true;
	private boolean						idUtenteVisible						= true;
	
	private Integer						livello;
	private boolean						livelloEnabled						= true;
	private boolean						livelloVisible						= true;
	
	private String						classeOggetto;
	private boolean						classeOggettoEnabled				= true;
	/**
	 * classeOggetto and idOggetto both start hidden, like registro.
	 */
	private boolean						classeOggettoVisible				= false;
	
	private Long						idOggetto;
	private boolean						idOggettoEnabled					= true;
	private boolean						idOggettoVisible					= false;
	
	private String						contesto;
	private boolean						contestoEnabled						= true;
	private boolean						contestoVisible						= true;
	
	/**
	 * Stays null until setCustomFilterParams or the first addCustomFilterParam call, so readers of
	 * getCustomFilterParams must handle null.
	 */
	private HashMap						customFilterParams;
	/**
	 * Starts as an empty list, so the add and get methods can use it without a null check; only
	 * set_customFilterCriterions can replace it.
	 */
	private ArrayList					customFilterCriterions				=new ArrayList();
	private boolean						customFilterEnabled					= true;
	private boolean						customFilterVisible					= true;
	
	private boolean						filtersPanelVisible					= true;
	private boolean						detailsPanelVisible					= true;
	
	private CtlGridColumnDescriptor[]	columns;
	/**
	 * Columns appended to the base set in columns; kept separately so setColumns can reset them.
	 */
	private ArrayList					addedColumns						=new ArrayList();
	
	private boolean						autoRefreshOnInit					= true;
	private boolean						autoRefreshOnFilterChange			= true;
	
	/**
	 * Null by default, meaning no listeners are registered.
	 */
	private CmnEventLoggerFilterChangedListener[] filterChangedListeners	=null;
	
	public CmnEventLoggerFrameParams() {
		super();
	}
	
	/**
	 * @return the appPrefix
	 */
	public String getAppPrefix() {
		return appPrefix;
	}
	
	/**
	 * @param appPrefix
	 *            the appPrefix to set
	 */
	public CmnEventLoggerFrameParams setAppPrefix(String appPrefix) {
		this.appPrefix=appPrefix;
		return this;
	}
	
	/**
	 * @see #isAppPrefixBlocked()
	 * */
	public boolean isAppPrefixBloked() {
		// Alternate spelling that forwards to isAppPrefixBlocked, so both names read the same
		// field.
		return isAppPrefixBlocked();
	}
	
	/**
	 * @see #setAppPrefixBlocked(boolean)
	 * */
	public CmnEventLoggerFrameParams setAppPrefixBloked(boolean appPrefixBlocked) {
		// Forwards to setAppPrefixBlocked, so both spellings write appPrefixEnabled.
		return setAppPrefixBlocked(appPrefixBlocked);
	}
	
	/**
	 * @return the appPrefixBlocked
	 */
	public boolean isAppPrefixBlocked() {
		// No separate blocked field exists: blocked is derived as the opposite of
		// appPrefixEnabled, e.g. after setAppPrefixEnabled(false) this returns true.
		return !appPrefixEnabled;
	}
	
	/**
	 * @param appPrefixBlocked
	 *            the appPrefixBlocked to set
	 */
	public CmnEventLoggerFrameParams setAppPrefixBlocked(boolean appPrefixBlocked) {
		// Stores the inverted value, so setAppPrefixBlocked(true) and setAppPrefixEnabled(false)
		// leave the same state.
		this.appPrefixEnabled=!appPrefixBlocked;
		return this;
	}
	
	/**
	 * @return the appPrefixVisible
	 */
	public boolean isAppPrefixVisible() {
		return appPrefixVisible;
	}
	
	/**
	 * @param appPrefixVisible
	 *            the appPrefixVisible to set
	 */
	public CmnEventLoggerFrameParams setAppPrefixVisible(boolean appPrefixVisible) {
		this.appPrefixVisible=appPrefixVisible;
		return this;
	}
	
	/**
	 * @return the registro
	 */
	public Integer getRegistro() {
		return registro;
	}
	
	/**
	 * @param registro
	 *            the registro to set
	 */
	public CmnEventLoggerFrameParams setRegistro(Integer registro) {
		this.registro=registro;
		return this;
	}
	
	/**
	 * @return the registroBlocked
	 */
	public boolean isRegistroBlocked() {
		// Same inversion as the other Blocked accessors: true exactly when registroEnabled is
		// false.
		return !registroEnabled;
	}
	
	/**
	 * @param registroBlocked
	 *            the registroBlocked to set
	 */
	public CmnEventLoggerFrameParams setRegistroBlocked(boolean registroBlocked) {
		this.registroEnabled=!registroBlocked;
		return this;
	}
	
	/**
	 * @return the registroVisible
	 */
	public boolean isRegistroVisible() {
		return registroVisible;
	}
	
	/**
	 * @param registroVisible
	 *            the registroVisible to set
	 */
	public CmnEventLoggerFrameParams setRegistroVisible(boolean registroVisible) {
		this.registroVisible=registroVisible;
		return this;
	}
	
	/**
	 * @return the codOperazione
	 */
	public Integer getCodOperazione() {
		return codOperazione;
	}
	
	/**
	 * @param codOperazione
	 *            the codOperazione to set
	 */
	public CmnEventLoggerFrameParams setCodOperazione(Integer codOperazione) {
		this.codOperazione=codOperazione;
		return this;
	}
	
	/**
	 * @return the codOperazioneBlocked
	 */
	public boolean isCodOperazioneBlocked() {
		return !codOperazioneEnabled;
	}
	
	/**
	 * @param codOperazioneBlocked
	 *            the codOperazioneBlocked to set
	 */
	public CmnEventLoggerFrameParams setCodOperazioneBlocked(boolean codOperazioneBlocked) {
		this.codOperazioneEnabled=!codOperazioneBlocked;
		return this;
	}
	
	/**
	 * @return the codOperazioneVisible
	 */
	public boolean isCodOperazioneVisible() {
		return codOperazioneVisible;
	}
	
	/**
	 * @param codOperazioneVisible
	 *            the codOperazioneVisible to set
	 */
	public CmnEventLoggerFrameParams setCodOperazioneVisible(boolean codOperazioneVisible) {
		this.codOperazioneVisible=codOperazioneVisible;
		return this;
	}
	
	/**
	 * @return the codOperazioneDettaglio
	 */
	public Integer getCodOperazioneDettaglio() {
		return codOperazioneDettaglio;
	}
	
	/**
	 * @param codOperazioneDettaglio
	 *            the codOperazioneDettaglio to set
	 */
	public CmnEventLoggerFrameParams setCodOperazioneDettaglio(Integer codOperazioneDettaglio) {
		this.codOperazioneDettaglio=codOperazioneDettaglio;
		return this;
	}
	
	/**
	 * @return the codOperazioneDettaglioBlocked
	 */
	public boolean isCodOperazioneDettaglioBlocked() {
		return !codOperazioneDettaglioEnabled;
	}
	
	/**
	 * @param codOperazioneDettaglioBlocked
	 *            the codOperazioneDettaglioBlocked to set
	 */
	public CmnEventLoggerFrameParams setCodOperazioneDettaglioBlocked(boolean codOperazioneDettaglioBlocked) {
		this.codOperazioneDettaglioEnabled=!codOperazioneDettaglioBlocked;
		return this;
	}
	
	/**
	 * @return the codOperazioneDettaglioVisible
	 */
	public boolean isCodOperazioneDettaglioVisible() {
		return codOperazioneDettaglioVisible;
	}
	
	/**
	 * @param codOperazioneDettaglioVisible
	 *            the codOperazioneDettaglioVisible to set
	 */
	public CmnEventLoggerFrameParams setCodOperazioneDettaglioVisible(boolean codOperazioneDettaglioVisible) {
		this.codOperazioneDettaglioVisible=codOperazioneDettaglioVisible;
		return this;
	}
	
	/**
	 * @return the codOperazioneDettaglioItems
	 */
	public CtlComboBoxObject[] getCodOperazioneDettaglioItems() {
		return codOperazioneDettaglioItems;
	}
	
	/**
	 * @param codOperazioneDettaglioItems
	 *            the codOperazioneDettaglioItems to set
	 */
	public CmnEventLoggerFrameParams setCodOperazioneDettaglioItems(CtlComboBoxObject[] codOperazioneDettaglioItems) {
		this.codOperazioneDettaglioItems=codOperazioneDettaglioItems;
		return this;
	}
	
	/**
	 * @return the dataIni
	 */
	public Date getDataIni() {
		return dataIni;
	}
	
	/**
	 * @param dataIni
	 *            the dataIni to set
	 */
	public CmnEventLoggerFrameParams setDataIni(Date dataIni) {
		this.dataIni=dataIni;
		return this;
	}
	
	/**
	 * @return the dataIniBlocked
	 */
	public boolean isDataIniBlocked() {
		return !dataIniEnabled;
	}
	
	/**
	 * @param dataIniBlocked
	 *            the dataIniBlocked to set
	 */
	public CmnEventLoggerFrameParams setDataIniBlocked(boolean dataIniBlocked) {
		// Locking the start date leaves dataFinEnabled untouched; each end of the range is locked
		// on its own.
		this.dataIniEnabled=!dataIniBlocked;
		return this;
	}
	
	/**
	 * @return the dataFin
	 */
	public Date getDataFin() {
		return dataFin;
	}
	
	/**
	 * @param dataFin
	 *            the dataFin to set
	 */
	public CmnEventLoggerFrameParams setDataFin(Date dataFin) {
		this.dataFin=dataFin;
		return this;
	}
	
	/**
	 * @return the dataFinBlocked
	 */
	public boolean isDataFinBlocked() {
		return !dataFinEnabled;
	}
	
	/**
	 * @param dataFinBlocked
	 *            the dataFinBlocked to set
	 */
	public CmnEventLoggerFrameParams setDataFinBlocked(boolean dataFinBlocked) {
		this.dataFinEnabled=!dataFinBlocked;
		return this;
	}
	
	/**
	 * @return the dataRangeVisible
	 */
	public boolean isDataRangeVisible() {
		return dataRangeVisible;
	}
	
	/**
	 * @param dataRangeVisible
	 *            the dataRangeVisible to set
	 */
	public CmnEventLoggerFrameParams setDataRangeVisible(boolean dataRangeVisible) {
		this.dataRangeVisible=dataRangeVisible;
		return this;
	}
	
	/**
	 * @return the idUtente
	 */
	public Long getIdUtente() {
		return idUtente;
	}
	
	/**
	 * @param idUtente
	 *            the idUtente to set
	 */
	public CmnEventLoggerFrameParams setIdUtente(Long idUtente) {
		this.idUtente=idUtente;
		return this;
	}
	
	/**
	 * @return the idUtenteBlocked
	 */
	public boolean isIdUtenteBlocked() {
		return !idUtenteEnabled;
	}
	
	/**
	 * @param idUtenteBlocked
	 *            the idUtenteBlocked to set
	 */
	public CmnEventLoggerFrameParams setIdUtenteBlocked(boolean idUtenteBlocked) {
		this.idUtenteEnabled=!idUtenteBlocked;
		return this;
	}
	
	public boolean isIdUtenteVisible() {
		return idUtenteVisible;
	}
	
	public CmnEventLoggerFrameParams setIdUtenteVisible(boolean idUtenteVisible) {
		this.idUtenteVisible=idUtenteVisible;
		return this;
	}
	
	public Integer getLivello() {
		return livello;
	}
	
	public CmnEventLoggerFrameParams setLivello(Integer livello) {
		this.livello=livello;
		return this;
	}
	
	public boolean isLivelloBlocked() {
		return !livelloEnabled;
	}
	
	/**
	 * The argument is inverted before storing, so passing true sets livelloEnabled to false.
	 */
	public CmnEventLoggerFrameParams setLivelloBlocked(boolean livelloBloccato) {
		this.livelloEnabled=!livelloBloccato;
		return this;
	}
	
	public boolean isLivelloVisible() {
		return livelloVisible;
	}
	
	public CmnEventLoggerFrameParams setLivelloVisible(boolean livelloVisibile) {
		this.livelloVisible=livelloVisibile;
		return this;
	}
	
	public HashMap getCustomFilterParams() {
		return customFilterParams;
	}
	
	public CmnEventLoggerFrameParams setCustomFilterParams(HashMap customFilterParams) {
		this.customFilterParams=customFilterParams;
		return this;
	}
	
	/**
	 * Creates the map lazily on first use; putting a key that is already present replaces its
	 * earlier value, and a null key or value is accepted by HashMap.
	 */
	public CmnEventLoggerFrameParams addCustomFilterParam(Object key, Object param) {
		if(customFilterParams==null)
			customFilterParams=new HashMap();
		
		customFilterParams.put(key, param);
		
		return this;
	}
	
	public ExpCriteria[] getCustomFilterCriterions() {
		// Copies the list into a new typed array on each call, so changing the returned array does
		// not alter the stored criteria; an empty list gives a zero-length array, never null.
		return (ExpCriteria[])customFilterCriterions.toArray(new ExpCriteria[customFilterCriterions.size()]);
	}
	
	public CmnEventLoggerFrameParams addCustomFilterCriteria(ExpCriteria criteria) {
		// Null criteria are silently dropped, so the list holds only real ExpCriteria entries when
		// filled through this method; duplicates are kept.
		if(criteria!=null)
			customFilterCriterions.add(criteria);
		
		return this;
	}
	
	public CmnEventLoggerFrameParams setCustomFilterCriterions(ExpCriteria[] criterions) {
		// Clears first, so this replaces rather than appends: passing null or an empty array
		// leaves no criteria at all.
		customFilterCriterions.clear();
		
		if(criterions==null)
			return this;
		
		// Each non-null entry goes through addCustomFilterCriteria, keeping its original order;
		// for example {a, null, b} stores [a, b].
		for(int c=0;c < criterions.length;c++) {
			ExpCriteria item=criterions[c];
			
			if(item==null)
				continue;
			
			addCustomFilterCriteria(item);
		}
		
		return this;
	}
	
	/**
	 * True exactly when customFilterEnabled is false; both pairs of accessors share that one
	 * field.
	 */
	public boolean isCustomFilterBlocked() {
		return !customFilterEnabled;
	}
	
	public CmnEventLoggerFrameParams setCustomFilterBlocked(boolean customFilterBlocked) {
		this.customFilterEnabled=!customFilterBlocked;
		return this;
	}
	
	public boolean isCustomFilterVisible() {
		return customFilterVisible;
	}
	
	public CmnEventLoggerFrameParams setCustomFilterVisible(boolean customFilterVisible) {
		this.customFilterVisible=customFilterVisible;
		return this;
	}
	
	public String getContesto() {
		return contesto;
	}
	
	public CmnEventLoggerFrameParams setContesto(String contesto) {
		this.contesto=contesto;
		return this;
	}
	
	public boolean isContestoBlocked() {
		return !contestoEnabled;
	}
	
	public CmnEventLoggerFrameParams setContestoBlocked(boolean contestoBlocked) {
		this.contestoEnabled=!contestoBlocked;
		return this;
	}
	
	public boolean isContestoVisible() {
		return contestoVisible;
	}
	
	public CmnEventLoggerFrameParams setContestoVisible(boolean contestoVisible) {
		this.contestoVisible=contestoVisible;
		return this;
	}
	
	public String getClasseOggetto() {
		return classeOggetto;
	}
	
	public CmnEventLoggerFrameParams setClasseOggetto(String classeOggetto) {
		this.classeOggetto=classeOggetto;
		return this;
	}
	
	public boolean isClasseOggettoBlocked() {
		return !classeOggettoEnabled;
	}
	
	public CmnEventLoggerFrameParams setClasseOggettoBlocked(boolean classeOggettoBlocked) {
		this.classeOggettoEnabled=!classeOggettoBlocked;
		return this;
	}
	
	public boolean isClasseOggettoVisible() {
		return classeOggettoVisible;
	}
	
	public CmnEventLoggerFrameParams setClasseOggettoVisible(boolean classeOggettoVisible) {
		this.classeOggettoVisible=classeOggettoVisible;
		return this;
	}
	
	public Long getIdOggetto() {
		return idOggetto;
	}
	
	public CmnEventLoggerFrameParams setIdOggetto(Long idOggetto) {
		this.idOggetto=idOggetto;
		return this;
	}
	
	public boolean isIdOggettoBlocked() {
		return !idOggettoEnabled;
	}
	
	public CmnEventLoggerFrameParams setIdOggettoBlocked(boolean idOggettoBlocked) {
		this.idOggettoEnabled=!idOggettoBlocked;
		return this;
	}
	
	public boolean isIdOggettoVisible() {
		return idOggettoVisible;
	}
	
	public CmnEventLoggerFrameParams setIdOggettoVisible(boolean idOggettoVisible) {
		this.idOggettoVisible=idOggettoVisible;
		return this;
	}
	
	public String getWindowTitle() {
		return windowTitle;
	}
	
	public CmnEventLoggerFrameParams setWindowTitle(String windowTitle) {
		this.windowTitle=windowTitle;
		return this;
	}
	
	/**
	 * @return the filtersPanelVisible
	 */
	public boolean isFiltersPanelVisible() {
		return filtersPanelVisible;
	}
	
	/**
	 * @param filtersPanelVisible
	 *            the filtersPanelVisible to set
	 */
	public CmnEventLoggerFrameParams setFiltersPanelVisible(boolean filtersPanelVisible) {
		this.filtersPanelVisible=filtersPanelVisible;
		return this;
	}
	
	/**
	 * @return the detailsPanelVisible
	 */
	public boolean isDetailsPanelVisible() {
		return detailsPanelVisible;
	}
	
	/**
	 * @param detailsPanelVisible
	 *            the detailsPanelVisible to set
	 */
	public CmnEventLoggerFrameParams setDetailsPanelVisible(boolean detailsPanelVisible) {
		this.detailsPanelVisible=detailsPanelVisible;
		return this;
	}
	
	public boolean isAppPrefixEnabled() {
		return appPrefixEnabled;
	}
	
	public CmnEventLoggerFrameParams setAppPrefixEnabled(boolean appPrefixEnabled) {
		this.appPrefixEnabled=appPrefixEnabled;
		return this;
	}
	
	public boolean isRegistroEnabled() {
		return registroEnabled;
	}
	
	public CmnEventLoggerFrameParams setRegistroEnabled(boolean registroEnabled) {
		this.registroEnabled=registroEnabled;
		return this;
	}
	
	public boolean isCodOperazioneEnabled() {
		return codOperazioneEnabled;
	}
	
	public CmnEventLoggerFrameParams setCodOperazioneEnabled(boolean codOperazioneEnabled) {
		this.codOperazioneEnabled=codOperazioneEnabled;
		return this;
	}
	
	public boolean isCodOperazioneDettaglioEnabled() {
		return codOperazioneDettaglioEnabled;
	}
	
	public CmnEventLoggerFrameParams setCodOperazioneDettaglioEnabled(boolean codOperazioneDettaglioEnabled) {
		this.codOperazioneDettaglioEnabled=codOperazioneDettaglioEnabled;
		return this;
	}
	
	public boolean isDataIniEnabled() {
		return dataIniEnabled;
	}
	
	public CmnEventLoggerFrameParams setDataIniEnabled(boolean dataIniEnabled) {
		this.dataIniEnabled=dataIniEnabled;
		return this;
	}
	
	public boolean isDataFinEnabled() {
		return dataFinEnabled;
	}
	
	public CmnEventLoggerFrameParams setDataFinEnabled(boolean dataFinEnabled) {
		this.dataFinEnabled=dataFinEnabled;
		return this;
	}
	
	public boolean isIdUtenteEnabled() {
		return idUtenteEnabled;
	}
	
	public CmnEventLoggerFrameParams setIdUtenteEnabled(boolean idUtenteEnabled) {
		this.idUtenteEnabled=idUtenteEnabled;
		return this;
	}
	
	public boolean isLivelloEnabled() {
		return livelloEnabled;
	}
	
	public CmnEventLoggerFrameParams setLivelloEnabled(boolean livelloEnabled) {
		this.livelloEnabled=livelloEnabled;
		return this;
	}
	
	public boolean isClasseOggettoEnabled() {
		return classeOggettoEnabled;
	}
	
	public CmnEventLoggerFrameParams setClasseOggettoEnabled(boolean classeOggettoEnabled) {
		this.classeOggettoEnabled=classeOggettoEnabled;
		return this;
	}
	
	public boolean isIdOggettoEnabled() {
		return idOggettoEnabled;
	}
	
	public CmnEventLoggerFrameParams setIdOggettoEnabled(boolean idOggettoEnabled) {
		this.idOggettoEnabled=idOggettoEnabled;
		return this;
	}
	
	public boolean isContestoEnabled() {
		return contestoEnabled;
	}
	
	public CmnEventLoggerFrameParams setContestoEnabled(boolean contestoEnabled) {
		this.contestoEnabled=contestoEnabled;
		return this;
	}
	
	/**
	 * Returns the live list itself, not a copy, so adding to it changes this object's criteria
	 * directly and bypasses the null filtering of addCustomFilterCriteria.
	 */
	public ArrayList get_customFilterCriterions() {
		return customFilterCriterions;
	}
	
	public CmnEventLoggerFrameParams set_customFilterCriterions(ArrayList customFilterCriterions) {
		// Replaces the list object rather than copying into it; the list must not be null, because
		// the add, get and set methods call it without checking, and every element must be an
		// ExpCriteria, or getCustomFilterCriterions throws ArrayStoreException.
		this.customFilterCriterions=customFilterCriterions;
		
		return this;
	}
	
	public boolean isCustomFilterEnabled() {
		return customFilterEnabled;
	}
	
	public CmnEventLoggerFrameParams setCustomFilterEnabled(boolean customFilterEnabled) {
		this.customFilterEnabled=customFilterEnabled;
		return this;
	}
	
	/**
	 * Returns the stored array itself, which is null until setColumns is called.
	 */
	public CtlGridColumnDescriptor[] getColumns() {
		return columns;
	}
	
	/**
	 * Setting a new base column set discards all previously added columns, so call order matters:
	 * addColumn(x) followed by setColumns(base) leaves no added columns, while setColumns(base)
	 * followed by addColumn(x) keeps x.
	 */
	public CmnEventLoggerFrameParams setColumns(CtlGridColumnDescriptor[] columns) {
		this.columns=columns;
		addedColumns.clear();
		
		return this;
	}
	
	public CtlGridColumnDescriptor[] getAddedColumns() {
		// Returns a new array on each call; with no added columns it is zero-length rather than
		// null.
		return (CtlGridColumnDescriptor[])addedColumns.toArray(new CtlGridColumnDescriptor[addedColumns.size()]);
	}
	
	public CmnEventLoggerFrameParams addColumn(CtlGridColumnDescriptor column) {
		// Wraps a single column in a one-element array and reuses addColumns; a null column
		// becomes a null array, which addColumns treats as nothing to add.
		return addColumns(column!=null ? new CtlGridColumnDescriptor[]{column}:null);
	}
	
	public CmnEventLoggerFrameParams addColumns(CtlGridColumnDescriptor[] columns) {
		// A null array is a no-op, and the same object is returned so chaining continues.
		if(columns==null)
			return this;
		
		for(int c=0;c < columns.length;c++) {
			// Null entries are skipped while the others are appended in order; the same descriptor
			// added twice appears twice.
			if(columns[c]!=null)
				addedColumns.add(columns[c]);
		}
		
		return this;
	}
	
	/**
	 * Richiede se, durante l'inizializzaione della classe, occorre effettuare un autorefresh dei dati.
	 * 
	 * @return
	 */
	public boolean isAutoRefreshOnInit() {
		return autoRefreshOnInit;
	}
	
	/**
	 * Imposta se, durante l'inizializzaione della classe, occorre effettuare un autorefresh dei dati.
	 * 
	 * @param autoRefresh
	 * @return
	 */
	public CmnEventLoggerFrameParams setAutoRefreshOnInit(boolean autoRefresh) {
		this.autoRefreshOnInit=autoRefresh;
		return this;
	}
	
	/**
	 * Richiede se, durante il cambio di un valore di filtro, occorre effettuare un autorefresh dei dati.
	 * 
	 * @return
	 */
	public boolean isAutoRefreshOnFilterChange() {
		return autoRefreshOnFilterChange;
	}
	
	/**
	 * Imposta se, durante il cambio di un valore di filtro, occorre effettuare un autorefresh dei dati.
	 * 
	 * @param autoRefresh
	 * @return
	 */
	public CmnEventLoggerFrameParams setAutoRefreshOnFilterChange(boolean autoRefresh) {
		this.autoRefreshOnFilterChange=autoRefresh;
		return this;
	}
	
	/***************************************************************************
	 * LISTENERS
	 **************************************************************************/
	public CmnEventLoggerFilterChangedListener[] getFilterChangedListeners(){
		// Returns the stored array as given, possibly null when no listeners were set.
		return filterChangedListeners;
	}
	
	/**
	 * Replaces any previous listeners as a whole; there is no method that adds a single listener.
	 */
	public CmnEventLoggerFrameParams setFilterChangedListeners(CmnEventLoggerFilterChangedListener[] filterChangedListeners){
		this.filterChangedListeners = filterChangedListeners;
		return this;
	}
	
	
	
	
	
	/**
	 * Sets every one of the twelve enabled flags at once, the same fields the per-filter Enabled
	 * and Blocked setters write; values, visibility, columns and refresh switches are left
	 * untouched.
	 */
	public CmnEventLoggerFrameParams setAllEnabled(boolean enabled) {
		// Per-field calls made after this one override it, e.g.
		// setAllEnabled(false).setContestoEnabled(true) leaves only contesto editable, while the
		// reverse order locks everything.
		appPrefixEnabled = enabled;
		registroEnabled = enabled;
		codOperazioneEnabled = enabled;
		codOperazioneDettaglioEnabled = enabled;
		dataIniEnabled = enabled;
		dataFinEnabled = enabled;
		idUtenteEnabled = enabled;
		livelloEnabled = enabled;
		classeOggettoEnabled = enabled;
		idOggettoEnabled = enabled;
		contestoEnabled = enabled;
		customFilterEnabled = enabled;

		return this;
	}
	
	
	/**
	 * Sets all thirteen visibility flags, including the two panel flags and the filters that start
	 * hidden, so setAllVisible(true) also reveals registro, classeOggetto and idOggetto.
	 */
	public CmnEventLoggerFrameParams setAllVisible(boolean visible) {
		appPrefixVisible                    =   visible;	
		registroVisible                     =   visible;
		codOperazioneVisible                =   visible;
		codOperazioneDettaglioVisible       =   visible;
		// The shared date-range flag is the only visibility switch for both dates.
		dataRangeVisible                    =   visible;
		idUtenteVisible                     =   visible;
		livelloVisible                      =   visible;
		classeOggettoVisible                =   visible;
		idOggettoVisible                    =   visible;
		contestoVisible                     =   visible;
		customFilterVisible                 =   visible;
		// The two panel flags are included here too, so setAllVisible(false) also hides the filter
		// and detail panels, not only the individual fields.
		filtersPanelVisible                 =   visible;
		detailsPanelVisible                 =   visible;

		return this;
	}
}
