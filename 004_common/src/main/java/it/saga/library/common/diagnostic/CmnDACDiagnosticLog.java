/*
 * Holds one diagnostic log entry (application prefix, key, description, type, state, resolved and
 * detected record counts, mandatory and obsolete flags) and turns its numeric type and state codes
 * into Italian labels. The TYPES and STATES combo tables drive three things: the label lookups,
 * the coded grid columns returned by getSearchInfo, and the label-to-value maps from
 * getComboValues. Key and description are stored whole and cut to length only when read. initEJB
 * must run before the inherited myEJB is used, and the home it resolves sits in a static field
 * shared by every instance.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.common.CmnBLGCommonHome;
import it.saga.library.commonDataTypes.CdtComboValuesRefreshableInterface;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.rmi.RemoteException;
import java.util.HashMap;

import javax.ejb.CreateException;

public class CmnDACDiagnosticLog extends CdtDACLogBaseClass implements SchSearchInterface, CdtComboValuesRefreshableInterface
{

    //Interi
    public static final int T_DIAGNOSTIC_INT = 0;
    public static final int T_COUNTER_INT = 1;
    public static final int T_RESOLUTION_INT = 2;
    public static final Integer T_DIAGNOSTIC = Integer.valueOf(T_DIAGNOSTIC_INT);
    public static final Integer T_COUNTER = Integer.valueOf(T_COUNTER_INT);
    public static final Integer T_RESOLUTION = Integer.valueOf(T_RESOLUTION_INT);

    /**
     * S_ERROR is the only negative state, and STATES lists it last, so the combo order does not
     * follow the numeric order of the codes.
     */
    public static final int S_ERROR_INT = -1;
    public static final int S_NOT_EXECUTE_INT = 0;
    public static final int S_EXECUTE_INT = 1;
    public static final int S_NO_PROBLEMS_INT = 2;
    public static final int S_RESOLVE_PROBLEMS_INT = 3;
    public static final int S_PROBLEMS_INT = 4;
    public static final Integer S_ERROR = Integer.valueOf(S_ERROR_INT);
    public static final Integer S_NOT_EXECUTE = Integer.valueOf(S_NOT_EXECUTE_INT);
    public static final Integer S_EXECUTE = Integer.valueOf(S_EXECUTE_INT);
    public static final Integer S_NO_PROBLEMS = Integer.valueOf(S_NO_PROBLEMS_INT);
    public static final Integer S_RESOLVE_PROBLEMS = Integer.valueOf(S_RESOLVE_PROBLEMS_INT);
    public static final Integer S_PROBLEMS = Integer.valueOf(S_PROBLEMS_INT);


    /**
     * These caps apply only in the getters: getDiagnosticKey returns at most 100 characters and
     * getDescription at most 1000, while the fields keep whatever was set.
     */
    private static final int DIM_MAX_KEY = 100;
    private static final int DIM_MAX_DES = 1000;

    /**
     * Only stored and returned here; no code in this class reads it.
     */
    private Integer execution;
    private String appPrefix;
    private String diagnosticKey;
    private String description;
    private Integer type;
    private Integer state;
    private Integer resolve;
    private Integer records;
    private Boolean mandatory;
    private Boolean obsolete;


    @Override
    public void initEJB() throws RemoteException, CreateException
    {
        // Passes the static home in and stores the returned home back before calling create(), so
        // all instances share one home while each call creates a fresh bean into the inherited
        // myEJB.
        myHome = (CmnBLGCommonHome)inizializeEJB(CmnBLGCommonHome.class, myHome);
        myEJB = myHome.create();
    }//initEJB

    public String getAppPrefix()
    {
        return appPrefix;
    }//getAppPrefix

    public void setAppPrefix(String appPrefix)
    {
        this.appPrefix = appPrefix;
    }//setAppPrefix

    /**
     * Applies the 100-character key cap for any caller; a 150-character key comes back as its
     * first 100 characters, and null comes back as null.
     */
    public static final String getKey(String key)
    {
        return getKey(key, DIM_MAX_KEY);
    }

    /**
     * Returns the string unchanged when it is null or no longer than maxLength; otherwise keeps
     * characters 0 to maxLength-1. For example, with maxLength 3, "ABCDE" becomes "ABC".
     */
    private static final String getKey(String key, int maxLength)
    {
        if(key == null)
            return key;
        if(key.length()>maxLength)
            key = key.substring(0, maxLength);
        return key;
    }

    /**
     * Truncates on every read, so a key longer than 100 characters set through the setter reads
     * back shorter.
     */
    public String getDiagnosticKey()
    {
        return getKey(diagnosticKey);
    }//getDiagnosticKey

    public void setDiagnosticKey(String diagnosticKey)
    {
        this.diagnosticKey = diagnosticKey;
    }//setDiagnosticKey

    public Boolean isMandatory()
    {
        return mandatory;
    }//isMandatory

    public void setMandatory(Boolean mandatory)
    {
        this.mandatory = mandatory;
    }//setMandatory

    public Integer getRecords()
    {
        return records;
    }//getRecords

    public void setRecords(Integer records)
    {
        this.records = records;
    }//setRecords

    public Integer getResolve()
    {
        return resolve;
    }//getResolve

    public void setResolve(Integer resolve)
    {
        this.resolve = resolve;
    }//setResolve

    public Integer getState()
    {
        return state;
    }//getState

    public void setState(Integer state)
    {
        this.state = state;
    }//setState

    public Integer getType()
    {
        return type;
    }//getType

    public void setType(Integer type)
    {
        this.type = type;
    }//setType

    /**
     * Capped at 1000 characters on read, so toString and the grid never see more than that.
     */
    public String getDescription()
    {
        return getKey(description, DIM_MAX_DES);
    }//getDescription

    public void setDescription(String description)
    {
        this.description = description;
    }//setDescription

    public String getStateDes() {
        return getStateDescription(getState());
    }

    /**
     * Scans STATES linearly and compares each combo value to the code with equals. A null state,
     * or a code with no entry such as 7, yields the fixed "not set" text instead of null.
     */
    public static String getStateDescription(Integer state) {
        if(state != null) {
            for (int i = 0; i < STATES.length; i++) {
                if(((CtlComboBoxObject)STATES[i]).getValue().equals(state)) {
                    return ((CtlComboBoxObject)STATES[i]).getComboDescription();
                }
            }
        }
        return "Stato non impostato???";
    }

    public String getTypeDes() {
        return getTypeDescription(getType());
    }

    /**
     * Same lookup as getStateDescription but over TYPES; for example, T_COUNTER (1) matches the
     * first entry and returns "Conteggio".
     */
    public static String getTypeDescription(Integer type) {
        if(type != null) {
            for (int i = 0; i < TYPES.length; i++) {
                if(((CtlComboBoxObject)TYPES[i]).getValue().equals(type)) {
                    return ((CtlComboBoxObject)TYPES[i]).getComboDescription();
                }
            }
        }
        return "Tipo non impostato???";
    }

    /**
     * Public, non-final and mutable, so replacing or editing it changes the label lookups; the
     * static combo maps are not rebuilt, because they are filled only once.
     */
    public static CtlComboBoxElement[] TYPES = new CtlComboBoxElement[]{
        new CtlComboBoxObject(T_COUNTER       , "Conteggio"),
        new CtlComboBoxObject(T_DIAGNOSTIC    , "Diagnostica"),
        new CtlComboBoxObject(T_RESOLUTION    , "Risoluzione")
    };

    /**
     * Each value appears once, so getStateDescription returns the single matching label.
     */
    public static CtlComboBoxElement[] STATES = new CtlComboBoxElement[]{
                new CtlComboBoxObject(S_NOT_EXECUTE         , "Non eseguita"),
                new CtlComboBoxObject(S_EXECUTE             , "Eseguita"),
                new CtlComboBoxObject(S_NO_PROBLEMS         , "Nessun problema"),
                new CtlComboBoxObject(S_RESOLVE_PROBLEMS    , "Problemi risolti"),
                new CtlComboBoxObject(S_PROBLEMS            , "Record rilevati"),
                new CtlComboBoxObject(S_ERROR               , "Errore")
            };

    /**
     * Each column gets a header, a bean property name and a width; only TYPE and STATE also
     * receive a combo table, which pairs their stored codes with labels.
     */
    private static final CtlGridColumnDescriptor PREFIX    = new CtlGridColumnDescriptor("Prefisso", "appPrefix", 75);
    private static final CtlGridColumnDescriptor TYPE    = new CtlGridColumnDescriptor("Tipo", "type", TYPES, 75);
    private static final CtlGridColumnDescriptor DES    = new CtlGridColumnDescriptor("Descrizione", "description", 300);
    private static final CtlGridColumnDescriptor MANDATORY   = new CtlGridColumnDescriptor("Obbligatoria", "mandatory", 75);
    private static final CtlGridColumnDescriptor OBSOLETE   = new CtlGridColumnDescriptor("Obsoleta", "obsolete", 75);
    private static final CtlGridColumnDescriptor STATE   = new CtlGridColumnDescriptor("Stato", "state", STATES, 100);
    private static final CtlGridColumnDescriptor RESOLVE   = new CtlGridColumnDescriptor("Problemi risolti", "resolve", 100);
    private static final CtlGridColumnDescriptor RECORDS   = new CtlGridColumnDescriptor("Record rilevati", "records", 100);

    /**
     * Each binding pairs a column property with a bean property of the same name; PREFIX_BIN,
     * TYPE_BIN and DES_BIN feed SORT_COLUMNS below.
     */
    private static final CtlGridFieldBinding PREFIX_BIN = new CtlGridFieldBinding("appPrefix", "appPrefix");
    private static final CtlGridFieldBinding DES_BIN = new CtlGridFieldBinding("description", "description");
    private static final CtlGridFieldBinding MANDATORY_BIN = new CtlGridFieldBinding("mandatory", "mandatory");
    private static final CtlGridFieldBinding RESOLVE_BIN = new CtlGridFieldBinding("resolve", "resolve");
    private static final CtlGridFieldBinding RECORDS_BIN = new CtlGridFieldBinding("records", "records");
    private static final CtlGridFieldBinding STATE_BIN = new CtlGridFieldBinding("state", "state");
    private static final CtlGridFieldBinding TYPE_BIN = new CtlGridFieldBinding("type", "type");

    /**
     * Sets the grid column order; OBSOLETE comes before MANDATORY here, unlike the field order.
     */
    private static final CtlGridColumnDescriptor[] VIEW_COLUMNS = new CtlGridColumnDescriptor[] {
            PREFIX, TYPE, DES, OBSOLETE, MANDATORY, STATE, RESOLVE, RECORDS
    };
    /**
     * Sorts by prefix, then type, then description, each descriptor built with the flag true.
     */
    private static final CtlGridSortDescriptor[] SORT_COLUMNS = new CtlGridSortDescriptor[] {
            new CtlGridSortDescriptor(PREFIX, PREFIX_BIN, true),
            new CtlGridSortDescriptor(TYPE, TYPE_BIN, true),
            new CtlGridSortDescriptor(DES, DES_BIN, true)
    };


    @Override
    public SchSearchInfo getSearchInfo()
    {
        // Builds a new info object on each call, but the column and sort arrays are shared static
        // instances.
        SchSearchInfo sInfo = new SchSearchInfo();
        sInfo.setViewColumns(VIEW_COLUMNS);
        sInfo.setSorting(SORT_COLUMNS);
        return sInfo;
    }

    /**
     * With prefix "APP", type 0, description "x", mandatory TRUE, state 1, resolve 3 and records
     * 5, the result is "[ APP ] Diagnostica: 'x'. OBBLIGATORIO. STATO: Eseguita. PROBLEMI RISOLTI:
     * 3. RECORD RILEVATI: 5"; a null count prints as "null".
     */
    @Override
    public String toString() {
        // A null mandatory is printed as not mandatory.
        return new StringBuffer().append("[ ")
                                .append(getAppPrefix())
                                .append(" ] ")
                                .append(getTypeDes())
                                .append(": '")
                                .append(getDescription())
                                .append(Boolean.TRUE.equals(isMandatory()) ? "'. OBBLIGATORIO." : "'. Non obbligatorio.")
                                .append(" Stato: ".toUpperCase())
                                .append(getStateDes())
                                .append(". Problemi risolti: ".toUpperCase())
                                .append(getResolve())
                                .append(". Record rilevati: ".toUpperCase())
                                .append(getRecords()).toString();

    }

    /**
     * Static caches built on first request and shared by all instances for the life of the class;
     * once filled they are never rebuilt.
     */
    private transient static HashMap hmTypesStatic = null;
    private transient static HashMap hmStatesStatic = null;

    /**
     * Returns a map from label to value for "type" or "state"; any other name, or null, gives
     * null. Both maps are built from the combo arrays the first time they are asked for.
     */
    public HashMap getComboValues(String fieldName, boolean forceReload) {
        if(fieldName != null) {
            if(fieldName.equals("type")) {
                if(hmTypesStatic == null) {
                    hmTypesStatic = new HashMap();
                    for (int i = 0; i < CmnDACDiagnosticLog.TYPES.length; i++) {
                        // Labels are the keys, so two entries with the same label would overwrite
                        // each other; the current labels are all distinct.
                        hmTypesStatic.put(((CtlComboBoxObject)CmnDACDiagnosticLog.TYPES[i]).getComboDescription(),
                            ((CtlComboBoxObject)CmnDACDiagnosticLog.TYPES[i]).getComboValue());
                    }
                }
                return hmTypesStatic;
            }
            if(fieldName.equals("state")) {
                if(hmStatesStatic == null) {
                    hmStatesStatic = new HashMap();
                    for (int i = 0; i < CmnDACDiagnosticLog.STATES.length; i++) {
                        hmStatesStatic.put(((CtlComboBoxObject)CmnDACDiagnosticLog.STATES[i]).getComboDescription(),
                            ((CtlComboBoxObject)CmnDACDiagnosticLog.STATES[i]).getComboValue());
                    }
                }
                return hmStatesStatic;
            }
        }
        return null;
    }

    public Integer getExecution() {
        return execution;
    }

    public void setExecution(Integer execution) {
        this.execution = execution;
    }

    public Boolean isObsolete() {
        return obsolete;
    }
    public void setObsolete(Boolean obsolete) {
        this.obsolete = obsolete;
    }

    /**
     * Static, so the home resolved by initEJB is reused across instances.
     */
    public static transient CmnBLGCommonHome myHome;
}
