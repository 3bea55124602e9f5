package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.CmnUtils;
import it.saga.library.common.eventLogger.CmnDACEventLoggerConfig;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;

import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Classe che implementa le informazioni richieste per il
 * caricamento di un pannello che consenta l'ottenimento di parametri di filtro
 * sull'event logger ed il relativo pannello di dettaglio 
 */
public class CmnEventLoggerContext implements Serializable, CtlComboBoxElement {

	/**
	 * Negative widths are used for the icon, pkid, operation, date and class columns; the sign's
	 * meaning is defined by CtlGridColumnDescriptor.
	 */
	public static CtlGridColumnDescriptor COL_HEADER_LEVEL_ICON = new CtlGridColumnDescriptor(		"", 			"livelloIcon", 						-20).setIdentifierNC("_header_level_icon");
	public static CtlGridColumnDescriptor COL_HEADER_APP_PREFIX = new CtlGridColumnDescriptor(		"App", 			"appPrefix", 						30).setIdentifierNC("_header_app_prefix");
	public static CtlGridColumnDescriptor COL_HEADER_CONTEXT = new CtlGridColumnDescriptor(			"Contesto", 	"desContesto", 						120).setIdentifierNC("_header_context");
	public static CtlGridColumnDescriptor COL_HEADER_PKID = new CtlGridColumnDescriptor(			"Pkid", 		"idOggetto", 						-80).setIdentifierNC("_header_pkid");
	public static CtlGridColumnDescriptor COL_HEADER_COD_OP = new CtlGridColumnDescriptor(			"Operazione", 	"codOperazione",					-80).setIdentifierNC("_header_cod_op");
	public static CtlGridColumnDescriptor COL_HEADER_COD_OP_DETT = new CtlGridColumnDescriptor(		"Operazione", 	"codOperazioneDettaglio",			120).setIdentifierNC("_header_cod_op_dett");
	public static CtlGridColumnDescriptor COL_HEADER_DES_OP = new CtlGridColumnDescriptor(			"Descrizione", 	"desOperazione", 					200).setIdentifierNC("_header_des_op");
	public static CtlGridColumnDescriptor COL_HEADER_USER = new CtlGridColumnDescriptor(			"Utente", 		"utente", 							140).setIdentifierNC("_header_user");
	public static CtlGridColumnDescriptor COL_HEADER_DATA_EVE = new CtlGridColumnDescriptor(		"Data/Ora", 	"dataEve", 							-110).setIdentifierNC("_header_data_eve");
	public static CtlGridColumnDescriptor COL_HEADER_CLASSE_OGGETTO = new CtlGridColumnDescriptor(	"Classe oggetto", "classeOggetto", 					-200).setIdentifierNC("_header_classe_oggetto");
	public static CtlGridColumnDescriptor COL_HEADER_CLASSE_OGGETTO_WO_PKG = new CtlGridColumnDescriptor(	"Classe oggetto", "classeOggettoWithoutPackage", 	-200).setIdentifierNC("_header_classe_oggetto_wo_pkg");
	
	public final static Integer _LEVEL_INFO = 		CmnDACEventLoggerConfig._LEVEL_INFO;		
	public final static Integer _LEVEL_WARNING =	CmnDACEventLoggerConfig._LEVEL_WARNING;		
	public final static Integer _LEVEL_ERROR = 		CmnDACEventLoggerConfig._LEVEL_ERROR;		
	/**
	 * Level constants are taken from CmnDACEventLoggerConfig, so they follow its values.
	 */
	public final static Integer _LEVEL_NONE = 		CmnDACEventLoggerConfig._LEVEL_NONE;		

	public final static int _I_LEVEL_INFO = 		1;			
	public final static int _I_LEVEL_WARNING =		2;		
	public final static int _I_LEVEL_ERROR = 		3;
	/**
	 * Integer forms of the levels for switch use; 999 is the int for _LEVEL_NONE and sorts above
	 * every real level.
	 */
	public final static int _I_LEVEL_NONE = 		999;

	private String appPrefix;
	private String contextName;
	private String contextDescription;
	private String detailDACClassName;
	private String clientFilterPanelClassName;
	private String clientDetailPanelClassName;
	/**
	 * Defaults to true: the detail panel receives the current selection unless a caller turns this
	 * off.
	 */
	private boolean clientDetailPanelNeedsData = true;
	private CtlComboBoxElement[] appDefinedOpCodeComboValues;
	private CtlGridColumnDescriptor[] columns;
	/**
	 * Extra columns added on top of the defaults; cleared whenever the default columns are
	 * replaced.
	 */
	private ArrayList addedColumns = new ArrayList();
	private Integer minimumLoggingLevel, defaultLoggingLevel;

	/**
	 * A null class gives a null context name; otherwise the fully qualified class name becomes the
	 * context name, matching the classeOggetto fallback in the grid wrapper.
	 */
	public CmnEventLoggerContext(String appPrefix, Class loggedObjectClass, String contextDescription) {
		this(appPrefix, loggedObjectClass != null ? loggedObjectClass.getName() : null, contextDescription);
	}
	
	public CmnEventLoggerContext(String appPrefix, String contextName, String contextDescription) {
		this.appPrefix = appPrefix;
		this.contextName = contextName;
		this.contextDescription = contextDescription;
	}

	/**
	 * Rappresentazione dell'elemento come value nei combo standard
	 * @return
	 */
	public Object getComboValue() {
		// The context name doubles as the combo value, so two contexts with the same name in one
		// combo cannot be told apart.
		return contextName;
	}
	
	/**
	 * Rappresentazione dell'elemento come descrizione nei combo standard
	 */
	public String getComboDescription() {
		return contextDescription;
	}
	
	public Icon getIcon() {
		return null;
	}
	
	/**
	 * Restituisce il prefisso dell'applicazione
	 * @return
	 */
	public String getAppPrefix() {
		return this.appPrefix;
	}	
	
	/**
	 * Imposta il prefisso dell'applicazione
	 * @param value
	 */
	public CmnEventLoggerContext setAppPrefix(String value) {
		this.appPrefix = value;
		return this;
	}
	
	/**
	 * Restituisce il nome del contesto
	 * @return
	 */
	public String getContextName() {
		return this.contextName;
	}	
	
	/**
	 * Imposta il nome del contesto
	 * @param value
	 */
	public CmnEventLoggerContext setContextName(String value) {
		this.contextName = value;
		return this;
	}

	/**
	 * Restituisce la descrizione del contesto
	 * @return
	 */
	public String getContextDescription() {
		return this.contextDescription;
	}	

	/**
	 * Imposta la descrizione del contesto
	 * @param value
	 */
	public CmnEventLoggerContext setContextDescription(String value) {
		this.contextDescription = value;
		return this;
	}	
	
	/**
	 * Restituisce il nome della classe che implementa il DAC di dettaglio associato
	 * al log. Se {@code null}, non esiste un DAC di dettaglio.
	 * @return
	 */
	public String getDetailDACClassName() {
		return this.detailDACClassName;
	}	
	
	/**
	 * Imposta il nome della classe che implementa il DAC di dettaglio associato al log.
	 * Se {@code null}, non esiste un DAC di dettaglio. <b>N.B.: la classe deve implementare
	 * l'interfaccia {@code it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface}</b>
	 * @param value
	 */
	public CmnEventLoggerContext setDetailDACClassName(String value) {
		this.detailDACClassName = value;
		return this;
	}	
	
	/**
	 * Restituisce il nome della classe che implementa il pannello di filtro sul log.
	 * Se {@code null}, non esiste un pannello specifico sui parametri client di filtro.
	 * @return
	 */
	public String getClientFilterPanelClassName() {
		return this.clientFilterPanelClassName;
	}	
	
	/**
	 * Imposta il nome della classe che implementa il pannello di filtro sul log. Se {@code null}, 
	 * non esiste un pannello specifico sui parametri client di filtro.
	 * @param value
	 */
	public CmnEventLoggerContext setClientFilterPanelClassName(String value) {
		this.clientFilterPanelClassName = value;
		return this;
	}	
	
	/**
	 * Restituisce il nome della classe che implementa il pannello di dettaglio associato
	 * al log. Se {@code null}, non esiste un pannello di dettaglio.
	 * @return
	 */
	public String getClientDetailPanelClassName() {
		return this.clientDetailPanelClassName;
	}	
	
	/**
	 * Imposta il nome della classe che implementa il pannello di dettaglio associato
	 * al log. Se {@code null}, non esiste un pannello di dettaglio.
	 * @param value
	 */
	public CmnEventLoggerContext setClientDetailPanelClassName(String value) {
		this.clientDetailPanelClassName = value;
		return this;
	}

	/**
	 * Restituisce true se il pannello del dettaglio del log richiede la selezione
	 * corrente; altrimenti, false. Il default &egrave; {@code true}.
	 * @return
	 */
	public boolean isClientDetailPanelNeedsData() {
		return this.clientDetailPanelNeedsData;
	}	

	/**
	 * Imposta il flag che indica se il pannello di dettaglio del log richiede o meno la selezione
	 * corrente. Il default &egrave; {@code true}.
	 * @param value
	 */
	public CmnEventLoggerContext setClientDetailPanelNeedsData(boolean value) {
		this.clientDetailPanelNeedsData = value;
		return this;
	}
	
	/**
	 * Restituisce i valori con descrizione associati al cod. operazione dettaglio applicativo
	 * @return
	 */
	public CtlComboBoxElement[] getAppDefinedOpCodeComboValues() {
		return this.appDefinedOpCodeComboValues;
	}
	
	/**
	 * Imposta i valori con descrizione associati al cod. operazione applicativo
	 * @param value
	 * @return
	 */
	public CmnEventLoggerContext setAppDefinedOpCodeComboValues(CtlComboBoxElement[] value) {
		this.appDefinedOpCodeComboValues = value;
		return this;
	}

	/**
	 * Restituisce le colonne default della griglia standard
	 * @return
	 */
	public CtlGridColumnDescriptor[] getColumns() {
		return this.columns;
	}
	
	/**
	 * Imposta le colonne default della griglia standard
	 * @param value
	 * @return
	 */
	public CmnEventLoggerContext setColumns(CtlGridColumnDescriptor[] value) {
		this.columns = value;
		// Replacing the defaults discards earlier added columns, so call setColumns before
		// addColumn or addColumns.
		this.addedColumns.clear();
		return this;
	}
	
	/**
	 * Restituisce le colonne aggiunte
	 * @return
	 */
	public CtlGridColumnDescriptor[] getAddedColumns() {
		// Returns a fresh array each call, so changing it does not change the context.
		return (CtlGridColumnDescriptor[])this.addedColumns.toArray(new CtlGridColumnDescriptor[this.addedColumns.size()]);
	}
	
	/**
	 * Aggiunge la colonna
	 * @param value
	 * @return
	 */
	public CmnEventLoggerContext addColumn(CtlGridColumnDescriptor value) {
		// A null column is ignored rather than added.
		return addColumns(value != null ? new CtlGridColumnDescriptor[] {value} : null);
	}
	
	/**
	 * Aggiunge una serie di colonne
	 * @param value
	 * @return
	 */
	public CmnEventLoggerContext addColumns(CtlGridColumnDescriptor[] value) {
		if (value == null) return this;
		for (int c = 0; c < value.length; c++) {
			// Null entries are skipped; duplicates are kept and appear twice.
			if (value[c] != null) this.addedColumns.add(value[c]);
		}
		return this;
	}
	
	/**
	 * Descrizione permette gli comportamenti di default dei combo e delle view
	 * @return
	 */
	public String toString() {
		// Combos and views show the description; a null description is returned as null.
		return this.contextDescription;
	}
	
	/**
	 * Identity is appPrefix plus contextName only; description, columns and levels are ignored,
	 * and hashCode uses the same two fields to stay consistent.
	 */
	public boolean equals(Object object)  {
		if (object == null) {
			return false;
		} else if (!(object instanceof CmnEventLoggerContext)) {
			return false;
		} else {
			CmnEventLoggerContext other = (CmnEventLoggerContext)object;
			if (CmnUtils.differs(appPrefix, other.appPrefix)) return false;
			if (CmnUtils.differs(contextName, other.contextName)) return false;
			return true;
		}
	}
	
	public int hashCode() {
		// Example: both fields null gives 37*(37*1+0)+0 = 1369.
		int PRIME = 37;
		int result = 1;
		result = PRIME * result + (appPrefix == null ? 0 : appPrefix.hashCode());
		result = PRIME * result + (contextName == null ? 0 : contextName.hashCode());
		return result;
	};
	

	/**
	 * Null when not set; no check ties it to the default level.
	 */
	public Integer getMinimumLoggingLevel() {
		return minimumLoggingLevel;
	}
	
	/**
	 * Imposta il livello minimo di dettaglio consentito.
	 * @param value
	 * @return this
	 */
	public CmnEventLoggerContext setMinimumLoggingLevel(Integer value) {
		minimumLoggingLevel = value;
		return this;
	}

	public Integer getDefaultLoggingLevel() {
		return defaultLoggingLevel;
	}
	
	/**
	 * Imposta il livello di dettaglio di default.
	 * @param value
	 * @return this
	 */
	public CmnEventLoggerContext setDefaultLoggingLevel(Integer value) {
		defaultLoggingLevel = value;
		return this;
	}

}
