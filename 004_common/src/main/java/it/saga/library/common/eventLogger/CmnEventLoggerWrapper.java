package it.saga.library.common.eventLogger;

import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;

import java.io.Serializable;
import java.util.Date;

/**
 * Classe che permette l'inserimento di un log, definendo la classe del busn di riferimento, la descrizione,
 * nonchè un livello.
 */
public class CmnEventLoggerWrapper implements Serializable
{
	
	/* CODICI OPERAZIONI */
	
	/** Operazione di inserimento.*/
	public static final Integer _OPERAZIONI_INSERT = CmnEventLogger._OPERAZIONI_INSERT;
	
	/** Operazione di update.*/
	public static final Integer _OPERAZIONI_UPDATE = CmnEventLogger._OPERAZIONI_UPDATE;
	
	/** Operazione di cancellazione.*/
	public static final Integer _OPERAZIONI_DELETE = CmnEventLogger._OPERAZIONI_DELETE;
	
	/** Operazione non definita dal sistema (o presa da una aggregazione, o cmq particolare).*/
	public static final Integer _OPERAZIONI_GENERIC = CmnEventLogger._OPERAZIONI_GENERIC;
	
	/** Operazione definita dall'applicazione (fuori dal campo di definizione del sistema!).*/
	public static final Integer _OPERAZIONI_APP_DEFINED = CmnEventLogger._OPERAZIONI_APP_DEFINED;

	/* LIVELLI */
	
	/** Livello informativo (non genera popup). Ha priorità minore.*/
	public static final Integer _LEVEL_INFO = CmnEventLogger._LEVEL_INFO;
	
	/** Livello informativo con prefisso di attenzione (genera popup). Ha priorità maggiore di _LEVEL_INFO.*/
	public static final Integer _LEVEL_WARNING = CmnEventLogger._LEVEL_WARNING;
	
	/** Livello di errore (genera popup). Ha priorità maggiore di _LEVEL_WARNING.*/
	public static final Integer _LEVEL_ERROR = CmnEventLogger._LEVEL_ERROR;
	
	/* TIPI DI REGISTRO */
	
	/** Registro relativo all'applicazione.*/
	public static final Integer _REGISTRO_APPLICATION = CmnEventLogger._REGISTRO_APPLICATION;
	
	/** Registro relativo al sistema.*/
	public static final Integer _REGISTRO_SYSTEM = CmnEventLogger._REGISTRO_SYSTEM;
	
	/**
	 * Null means that no event date has been set explicitly.
	 */
	private Date dataEveOverride;
	/**
	 * The three override fields stay null unless set. Null means that the values from the session
	 * are used.
	 */
	private Long idUserOverride;
	private String desUserOverride;
	/**
	 * The two descriptions are truncated to 2000 characters by their setters.
	 */
	private String descrizioneOperazione;
	private String descrizioneAttuale;
	private String appPrefix;
	private String contesto;
	/**
	 * Truncated to 150 characters by setClasseOggetto.
	 */
	private String classeOggetto;
	/**
	 * registro and livello are each exposed through two pairs of accessors, an Italian one and an
	 * English one. Only the English setters return this for chaining.
	 */
	private Integer registro;
	private Integer livello;
	/**
	 * Defaults: differences are not logged and the operation is logged.
	 */
	private boolean logDifferenze = false;
	private boolean logOperazione = true;
	/**
	 * Null unless set explicitly.
	 */
	private Integer codOperazione;
	private Integer codOperazioneDettaglio;
	private Long idOggetto;
	private CmnEventLoggerDetailInterface customDetail;

	/**
	 * Ritorna la data dell'evento impostata esplicitamente (null se non impostata).
	 * @return Date
	 */
	public Date getDataEveOverride()
	{
		return dataEveOverride;
	}
	
	/**
	 * Imposta la data dell'evento (con data/ora attuale per valore null).
	 * @param value Date
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setDataEveOverride(Date value)
	{
		dataEveOverride = value;
		return this;
	}
	
	/**
	 * Ritorna l'id utente da impostare nel log, in vece di quello della sessione effettiva. Di solito,
	 * quello della sessione è l'utente utilizzato. Utilizzare questo parametro SOLO se si vuole attribuire
	 * il log ad una persona diversa rispetto a quella, ad esempio, che ha fatto partire l'azione.
	 * @return Long
	 */
	public Long getIdUserOverride()
	{
		return idUserOverride;
	}

	/**
	 * Imposta l'id utente da impostare nel log, in vece di quello della sessione effettiva. Vedere
	 * getIdUserOverride per una definizione del suo uso.
	 * @param value Long - l'id dell'utente.
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setIdUserOverride(Long value)
	{
		idUserOverride = value;
		return this;
	}
	
	/**
	 * Ritorna la descrizione utente da impostare nel log, in vece di quello della sessione effettiva.
	 * Vedere getIdUserOverride per una definizione del suo uso.
	 * @return String
	 */
	public String getDesUserOverride()
	{
		return desUserOverride;
	}

	/**
	 * Imposta la descrizione utente da impostare nel log, in vece di quello della sessione effettiva. Vedere
	 * setIdUserOverride per una definizione del suo uso.
	 * @param value String - la descrizione dell'utente.
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setDesUserOverride(String value)
	{
		desUserOverride = value;
		return this;
	}
	
	/**
	 * Ritorna una descrizione dell'operazione.
	 * @return String
	 * @see #setDescrizioneOperazione
	 */
	public String getDescrizioneOperazione()
	{
		return descrizioneOperazione;
	}
	
	/**
	 * Imposta una descrizione dell'operazione (max. 2000 caratteri). Con valori diversi da quello predefinito (null - "default descrition"), si può
	 * utilizzare il log fornendo una sua particolare descrizione dell'operazione. Potrebbe essere utile se si desidera scrivere un certo tipo di log,
	 * oppure modellare l'azione corrente a quella compiuta da un sistema esterno.
	 * @see #getDescrizioneOperazione
	 * @param value String
	 * @return CmnEventLoggerWrapper
	 * @see CmnStringUtils#truncate
	 */
	public CmnEventLoggerWrapper setDescrizioneOperazione(String value)
	{
		// Values longer than 2000 characters are cut to that length by CmnStringUtils.truncate.
		this.descrizioneOperazione = CmnStringUtils.truncate(value, 2000);
		return this;
	}
	
	/**
	 * Ritorna l'attuale descrizione (qualora impostata) dell'oggetto log.
	 * @return String
	 * @see #setDescrizioneAttuale
	 */
	public String getDescrizioneAttuale()
	{
		return descrizioneAttuale;
	}
	
	/**
	 * Imposta l'attuale descrizione dell'oggetto log (max 2000 caratteri). Potrebbe essere utile
	 * qualora non si voglia far riferimento al metodo BLG getDescrizione del business.<br>
	 * Con questo metodo è quindi possibile definire una descrizione "specializzata" del log, ma SOLO SE
	 * c'è una indicazione di un ID oggetto del busn di riferimento.
	 * @param value String - la descrizione attuale
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setDescrizioneAttuale(String value)
	{
		this.descrizioneAttuale = CmnStringUtils.truncate(value, 2000);
		return this;
	}
	
	/**
	 * Ritorna il tipo di registro (noto dagli eventLoggerContext). <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @return Integer - il tipo di registro, i.e. se applicativo o relativo al sistema.
	 */
	public Integer getRegistro()
	{
		return this.registro;
	}

	/**
	 * Imposta il tipo di registro (noto dagli eventLoggerContext). <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @param value Integer - il tipo di registro, _REGISTRO_APPLICATION o _REGISTRO_SYSTEM
	 */
	public void setRegistro(Integer value)
	{
		// This sets the same field as setRegister but returns void, so it cannot be chained.
		this.registro = value;
	}
	
	/**
	 * Ritorna il tipo di registro (noto dagli eventLoggerContext). <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @return Integer - il tipo di registro, _REGISTRO_APPLICATION o _REGISTRO_SYSTEM
	 */
	public Integer getRegister()
	{
		return this.registro;
	}

	/**
	 * Imposta il tipo di registro (noto dagli eventLoggerContext). <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @param value Integer - il tipo di registro, _REGISTRO_APPLICATION o _REGISTRO_SYSTEM
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setRegister(Integer value)
	{
		this.registro = value;
		return this;
	}
	
	/**
	 * Ritorna il livello (noto dagli eventLoggerContext).
	 * @return Integer
	 */
	public Integer getLivello()
	{
		return this.livello;
	}

	/**
	 * Imposta il livello (noto dagli eventLoggerContext). 
	 * @param value Integer - il livello, di solito LEVEL_INFO, LEVEL_WARNING, oppure LEVEL_ERROR 
	 */
	public void setLivello(Integer value)
	{
		// This sets the same field as setLevel but returns void, so it cannot be chained.
		this.livello = value;
	}
	
	/**
	 * Ritorna il livello (noto dagli eventLoggerContext).
	 * @return Integer
	 */
	public Integer getLevel()
	{
		return this.livello;
	}

	/**
	 * Imposta il livello (noto dagli eventLoggerContext). 
	 * @param value Integer - il livello, di solito LEVEL_INFO, LEVEL_WARNING, oppure LEVEL_ERROR 
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setLevel(Integer value)
	{
		this.livello = value;
		return this;
	}
	
	/**
	 * Ritorna il prefisso dell'applicazione. <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @return String
	 */
	public String getAppPrefix()
	{
		return this.appPrefix;
	}

	/**
	 * Imposta il prefisso dell'applicazione. <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @param value String - il prefisso dell'applicativo corrente
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setAppPrefix(String value)
	{
		this.appPrefix = value;
		return this;
	}

	/**
	 * Ritorna il contesto di riferimento. <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @return String
	 */
	public String getContesto()
	{
		return this.contesto;
	}

	/**
	 * Imposta il contesto di riferimento. <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @param value String - il nome del contesto cui riferire il log
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setContesto(String value)
	{
		this.contesto = value;
		return this;
	}

	/**
	 * Ritorna la classe di riferimento. <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @return String
	 */
	public String getClasseOggetto()
	{
		return this.classeOggetto;
	}

	/**
	 * Imposta la classe di riferimento (max 150 caratteri). <b>Esiste un preset in CmnObjectInfo
	 * per determinare automaticamente tale info se viene passato un oggetto.</b>
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setClasseOggetto(String value)
	{
		// Values longer than 150 characters are cut to that length by CmnStringUtils.truncate.
		this.classeOggetto = CmnStringUtils.truncate(value, 150);
		return this;
	}

	/**
	 * Indica se logga anche o no le differenze (da inserire nella Grspossg). Di default è false.
	 * Le differenze, ovviamente, si riferiscono ai dati ritornati dal parser degli event logger
	 * adapter (detail).
	 * @return boolean
	 */
	public boolean isLogDifferenzeEnabled()
	{
		return this.logDifferenze;
	}
	
	/**
	 * Imposta se logga anche o no le differenze (da inserire nella Grspossg). Di default è false.
	 * Le differenze, ovviamente, si riferiscono ai dati ritornati dal parser degli event logger
	 * adapter (detail).
	 * @see #isLogDifferenzeEnabled
	 * @param value boolean - indica se si deve loggare la tabella delle differenze
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper enableLogDifferenze(boolean value)
	{
		// Alias of setLogDifferenze.
		return this.setLogDifferenze(value);
	}
	
	/**
	 * Imposta se logga anche o no le differenze (da inserire nella Grspossg). Di default è false.
	 * Le differenze, ovviamente, si riferiscono ai dati ritornati dal parser degli event logger
	 * adapter (detail).
	 * @see #isLogDifferenzeEnabled
	 * @param value boolean - indica se si deve loggare la tabella delle differenze
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setLogDifferenze(boolean value)
	{
		this.logDifferenze = value;
		return this;
	}

	/**
	 * Indica se logga anche o no l'operazione. Di default è true.
	 * @return boolean
	 */
	public boolean isLogOperazioneEnabled()
	{
		return this.logOperazione;
	}
	
	/**
	 * Imposta se logga anche o no l'operazione. Di default è true.
	 * @see #isLogOperazioneEnabled
	 * @param value boolean - se si deve loggare l'operazione
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper enableLogOperazione(boolean value)
	{
		// Alias of setLogOperazione.
		return this.setLogOperazione(value);
	}
	
	/**
	 * Imposta se logga anche o no l'operazione. Di default è true.
	 * @see #isLogOperazioneEnabled
	 * @param value boolean - se si deve loggare l'operazione
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setLogOperazione(boolean value)
	{
		this.logOperazione = value;
		return this;
	}

	/**
	 * Ritorna il codice operazione di dettaglio, da chiedersi alla Gpioelog, presente in Grsposlo.
	 * @return Integer
	 */
	public Integer getCodOperazioneDettaglio()
	{
		return this.codOperazioneDettaglio;
	}
	
	/**
	 * Imposta il codice operazione di dettaglio, da chiedersi alla Gpioelog, presente in Grsposlo.
	 * @param value Integer - il codice del dettaglio definito dall'applicativo (i.e. un codice di una classe)
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setCodOperazioneDettaglio(Integer value)
	{
		this.codOperazioneDettaglio = value;
		return this;
	}

	/**
	 * Ritorna il codice operazione generico, da chiedersi alla Gpioelog, presente in Grsposlo.
	 * @return Integer
	 */
	public Integer getCodOperazione()
	{
		return this.codOperazione;
	}
	
	/**
	 * Imposta il codice operazione generico, da chiedersi alla Gpioelog, presente in Grsposlo.
	 * Il codice dovrebbe appartenere alla classe degli OPERAZIONI_. E' da definire SOLO QUANDO SI NON
	 * HA UN LOGGED OBJECT ASSOCIATO!!!
	 * @param value Integer - il codice operazione generico
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setCodOperazione(Integer value)
	{
		this.codOperazione = value;
		return this;
	}

	/**
	 * Ritorna il valore ID dell'oggetto relativo al log (di solito del busn, ma anche definito come "pk").
	 * @return Long
	 */
	public Long getIdOggetto()
	{
		return this.idOggetto;
	}
	
	/**
	 * Definisce il valore ID dell'oggetto relativo al log (di solito del busn, ma anche definito come "pk").
	 * @param value Long - la pk dell'oggetto
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setIdOggetto(Long value)
	{
		this.idOggetto = value;
		return this;
	}
	
	/**
	 * Ritorna l'oggetto utilizzato per la generazione del dettaglio (customDetail).
	 * @return CmnEventLoggerDetailInterface
	 */
	public CmnEventLoggerDetailInterface getCustomDetail()
	{
		return this.customDetail;
	}
	
	/**
	 * Definisce l'oggetto da utilizzare come custom detail (per la GPIDTLOG customXMLArchive), ossia
	 * quello relativo all'objectDetail da creare. Normalmente questa info sarebbe da recuperarsi
	 * il fly utilizzando un CmnAdapterLoggerEvent, ma qui può essere specificato direttamente l'oggetto.
	 * @param value CmnEventLoggerDetailInterface - l'oggetto da utilizzare come customDetail (i.e. quello
	 * che poi dovrà trasformarsi in XML
	 * @return CmnEventLoggerWrapper
	 */
	public CmnEventLoggerWrapper setCustomDetail(CmnEventLoggerDetailInterface value)
	{
		this.customDetail = value;
		return this;
	}
}
