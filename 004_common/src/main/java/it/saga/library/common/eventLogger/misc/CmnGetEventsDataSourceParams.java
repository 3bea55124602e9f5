package it.saga.library.common.eventLogger.misc;

import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.expressions.ExpCriteria;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Filters and options for building the events grid data source. Most filters pair a nullable value
 * with a locked flag, which each setter writes together.
 */
public class CmnGetEventsDataSourceParams implements Serializable
{
	private Integer registro;
	private boolean registroLocked;
	private Integer livello;
	private boolean livelloLocked;
	private Date dataIni;																		// Data e ora inizio
	private boolean dataIniLocked;
	private Date dataFin;																		// Data e ora fine
	private boolean dataFinLocked;
	private Long idUtente;
	private boolean idUtenteLocked;
	private Integer codOperazione;																// Codice operazione
	private boolean codOperazioneLocked;
	private Integer codOperazioneDettaglio;
	private boolean codOperazioneDettaglioLocked;
	private CtlComboBoxObject[] codOperazioneDettaglioItems;									// Items for codOperazioneDettaglio combo
	private String appPrefix;
	private boolean appPrefixLocked;
	private String classeOggetto;
	private boolean classeOggettoLocked;
	private Long idOggetto;
	private boolean idOggettoLocked;
    private CmnEventLoggerContext context;
    private boolean contextLocked;
	/**
	 * Raw list that holds only non-null ExpCriteria, so the typed toArray in getCustomCriterions
	 * cannot fail on a cast.
	 */
	private ArrayList customCriterions = new ArrayList();
	private boolean customCriterionsLocked;
	private CtlGridColumnDescriptor[] columns;
	/**
	 * Columns appended to the base columns; reset whenever setColumns is called.
	 */
	private ArrayList addedColumns = new ArrayList();
	/**
	 * Defaults to ALL so a caller that never sets a type gets every part of the result.
	 */
	private ResultType resultType = ResultType.ALL;

	/**
	 * Bit set that chooses which parts of the result to compute. Each I_ constant is a distinct
	 * power of two, so flags combine with OR without overlap.
	 */
	public static class ResultType implements Serializable
	{
		private static final int I_CLASSES = 1;
		private static final int I_COLUMNS = 2;
		private static final int I_DATASOURCE = 4;
		private static final int I_APP_PREFIXES = 8;
		private static final int I_ID_USERS = 0x10;

		/**
		 * ALL has value 31, which is 1 | 2 | 4 | 8 | 16.
		 */
		public static final ResultType ALL = new ResultType(I_CLASSES | I_COLUMNS | I_DATASOURCE | I_APP_PREFIXES | I_ID_USERS);
		public static final ResultType CLASSES_COLUMNS_DATASOURCE = new ResultType(I_CLASSES | I_COLUMNS | I_DATASOURCE);
		public static final ResultType APP_PREFIXES = new ResultType(I_APP_PREFIXES);
		public static final ResultType ID_USERS = new ResultType(I_ID_USERS);
		
		private int value;
		
		private ResultType(int value)
		{
			this.value = value;
		}

		/**
		 * A flag test is true for any set holding that bit; ALL, for instance, passes all five
		 * tests.
		 */
		public boolean isClassesFlagSet()
		{
			return (value & I_CLASSES) == I_CLASSES;
		}

		public boolean isColumnsFlagSet()
		{
			return (value & I_COLUMNS) == I_COLUMNS;
		}

		public boolean isDatasourceFlagSet()
		{
			return (value & I_DATASOURCE) == I_DATASOURCE;
		}

		public boolean isAppPrefixesFlagSet()
		{
			return (value & I_APP_PREFIXES) == I_APP_PREFIXES;
		}

		public boolean isIdUsersFlagSet()
		{
			return (value & I_ID_USERS) == I_ID_USERS;
		}
		
		/**
		 * Unlike the flag tests, these compare the whole value, so only an exact match returns
		 * true.
		 */
		public boolean isAll()
		{
			return (value == ALL.value);
		}

		public boolean isClassesColumnsDatasource()
		{
			return (value == CLASSES_COLUMNS_DATASOURCE.value);
		}

		public boolean isAppPrefixes()
		{
			return (value == APP_PREFIXES.value);
		}

		public boolean isIdUsers()
		{
			return (value == ID_USERS.value);
		}

		/**
		 * Compares by value so that a copy made by deserialization still equals the shared
		 * constants.
		 */
		public boolean equals(Object o)
		{
			if (o == null)
			{
				return false;
			}
			else if (o == this)
			{
				return true;
			}
			else if (!(o instanceof ResultType))
			{
				return false;
			}
			else
			{
				return (((ResultType)o).value == value);
			}
		}

		/**
		 * Uses the bit value so the hash stays consistent with equals.
		 */
		public int hashCode()
		{
			return value;
		}
	}
	
	/**
	* Ritorna un Integer o null.
	*
	* @return the registro
	*/
	public Integer getRegistro() { return registro; }
	/**
	* Setta un Integer o null.
	*
	* @param registro the registro to set
	* @param locked the registro locked to set
	*/
	public CmnGetEventsDataSourceParams setRegistro(Integer registro, boolean locked)
	{ 
		this.registro = registro; registroLocked = locked;
		return this;
	}
	/**
	* Verifica se il registro e' bloccato.
	*
	* @return the registroLocked
	*/
	public boolean isRegistroLocked() { return registroLocked; }
		
	/**
	* Ritorna un Integer o null.
	*
	* @return the livello
	*/
	public Integer getLivello() { return livello; }
	/**
	* Setta un Integer o null.
	*
	* @param livello the livello to set
	* @param locked the livello locked to set
	*/
	public CmnGetEventsDataSourceParams setLivello(Integer livello, boolean locked)
	{ 
		this.livello = livello; livelloLocked = locked;
		return this;
	}
	/**
	* Verifica se il livello e' bloccato.
	*
	* @return the livelloLocked
	*/
	public boolean isLivelloLocked() { return livelloLocked; }

	/**
	* Ritorna un dataIni o null.
	*
	* @return the dataIni
	*/
	public Date getDataIni() { return dataIni; }
	/**
	* Setta un dataIni o null.
	*
	* @param dataIni the dataIni to set
	* @param locked the dataIni locked to set
	*/
	public CmnGetEventsDataSourceParams setDataIni(Date dataIni, boolean locked)
	{ 
		this.dataIni = dataIni; dataIniLocked = locked;
		return this;
	}
	/**
	* Verifica se il dataIni e' bloccato.
	*
	* @return the dataIniLocked
	*/
	public boolean isDataIniLocked() { return dataIniLocked; }

	/**
	* Ritorna un dataFin o null.
	*
	* @return the dataFin
	*/
	public Date getDataFin() { return dataFin; }
	/**
	* Setta un dataFin o null.
	*
	* @param dataFin the dataFin to set
	* @param locked the dataFin locked to set
	*/
	public CmnGetEventsDataSourceParams setDataFin(Date dataFin, boolean locked)
	{ 
		this.dataFin = dataFin; dataFinLocked = locked;
		return this;
	}
	/**
	* Verifica se il dataFin e' bloccato.
	*
	* @return the dataFinLocked
	*/
	public boolean isDataFinLocked() { return dataFinLocked; }

	/**
	* Ritorna un long o null.
	*
	* @return the idUtente
	*/
	public Long getIdUtente() { return idUtente; }
	/**
	* Setta un long o null.
	*
	* @param idUtente the idUtente to set
	* @param locked the idUtente locked to set
	*/
	public CmnGetEventsDataSourceParams setIdUtente(Long idUtente, boolean locked)
	{ 
		this.idUtente = idUtente; idUtenteLocked = locked;
		return this;
	}
	/**
	* Verifica se il idUtente e' bloccato.
	*
	* @return the idUtenteLocked
	*/
	public boolean isIdUtenteLocked() { return idUtenteLocked; }

	/**
	* Ritorna un Integer o null.
	*
	* @return the codOperazione
	*/
	public Integer getCodOperazione() { return codOperazione; }
	/**
	* Setta un Integer o null.
	*
	* @param codOperazione the codOperazione to set
	* @param locked the codOperazione locked to set
	*/
	public CmnGetEventsDataSourceParams setCodOperazione(Integer codOperazione, boolean locked)
	{ 
		this.codOperazione = codOperazione; codOperazioneLocked = locked;
		return this;
	}
	/**
	* Verifica se il codOperazione e' bloccato.
	*
	* @return the codOperazioneLocked
	*/
	public boolean isCodOperazioneLocked() { return codOperazioneLocked; }

	public Integer getCodOperazioneDettaglio() { return codOperazioneDettaglio; }
	public CmnGetEventsDataSourceParams setCodOperazioneDettaglio(Integer codOperazioneDettaglio, boolean locked)
	{ 
		this.codOperazioneDettaglio = codOperazioneDettaglio; codOperazioneDettaglioLocked = locked;
		return this;
	}
	public boolean isCodOperazioneDettaglioLocked() { return codOperazioneDettaglioLocked; }
	
	public CtlComboBoxObject[] getCodOperazioneDettaglioItems() { return codOperazioneDettaglioItems; }
	public CmnGetEventsDataSourceParams setCodOperazioneDettaglioItems(CtlComboBoxObject[] value) { codOperazioneDettaglioItems = value; return this; }
	
	/**
	* Ritorna un String o null.
	*
	* @return the appPrefix
	*/
	public String getAppPrefix() { return appPrefix; }
	/**
	* Setta un String o null.
	*
	* @param appPrefix the appPrefix to set
	* @param locked the appPrefix locked to set
	*/
	public CmnGetEventsDataSourceParams setAppPrefix(String appPrefix, boolean locked)
	{ 
		this.appPrefix = appPrefix;	appPrefixLocked = locked;
		return this;
	}
	/**
	* Verifica se il appPrefix e' bloccato.
	*
	* @return the appPrefixLocked
	*/
	public boolean isAppPrefixLocked() { return appPrefixLocked; }

	/**
	* Ritorna un String o null.
	*
	* @return the classeOggetto
	*/
	public String getClasseOggetto() { return classeOggetto; }
	/**
	* Setta un String o null.
	*
	* @param classeOggetto the classeOggetto to set
	* @param locked the classeOggetto locked to set
	*/
	public CmnGetEventsDataSourceParams setClasseOggetto(String classeOggetto, boolean locked)
	{ 
		this.classeOggetto = classeOggetto;	classeOggettoLocked = locked;
		return this;
	}
	/**
	* Verifica se il classeOggetto e' bloccato.
	*
	* @return the classeOggettoLocked
	*/
	public boolean isClasseOggettoLocked() { return classeOggettoLocked; }

	/**
	* Ritorna un Long o null.
	*
	* @return the idOggetto
	*/
	public Long getIdOggetto() { return idOggetto; }
	/**
	* Setta un Long o null.
	*
	* @param idOggetto the idOggetto to set
	* @param locked the idOggetto locked to set
	*/
	public CmnGetEventsDataSourceParams setIdOggetto(Long idOggetto, boolean locked)
	{ 
		this.idOggetto = idOggetto; idOggettoLocked = locked;
		return this;
	}
	/**
	* Verifica se il idOggetto e' bloccato.
	*
	* @return the idOggettoLocked
	*/
	public boolean isIdOggettoLocked() { return idOggettoLocked; }

    public CmnEventLoggerContext getContext() { return context; }
    public CmnGetEventsDataSourceParams setContext(CmnEventLoggerContext value, boolean locked) { context = value; contextLocked = locked; return this; }
    public boolean isContextLocked() { return contextLocked; }

    /** @return the customCriterions */
	public ExpCriteria[] getCustomCriterions() { return (ExpCriteria[])customCriterions.toArray(new ExpCriteria[customCriterions.size()]); }
	/**
	 * Private helper that drops nulls, so the list keeps only real criteria.
	 */
	private CmnGetEventsDataSourceParams addCustomCriteria(ExpCriteria value)
	{
		if (value != null)
		{
			customCriterions.add(value);
		}
		return this;
	}
	/**
	 * Replaces any earlier criteria. A null array returns before the locked flag is written, so it
	 * keeps its old value; an empty array stores the flag.
	 */
	public CmnGetEventsDataSourceParams setCustomCriterions(ExpCriteria[] value, boolean locked)
	{
		customCriterions.clear();

		if (value == null)
		{
			return this;
		}
		
		for (int c = 0; c < value.length; c++)
		{
			ExpCriteria item = value[c];
			if (item != null)
			{
				addCustomCriteria(item);
			}
		}

		customCriterionsLocked = locked;
		return this;
	}

	/** @return true if customCriterions are locked from caller */
	public boolean isCustomCriterionsLocked() { return customCriterionsLocked; }
	
	/** @return the columns */
	public CtlGridColumnDescriptor[] getColumns() { return columns; }
	/**
	 * Setting new base columns also throws away every column added before.
	 */
	public CmnGetEventsDataSourceParams setColumns(CtlGridColumnDescriptor[] value)
	{
		columns = value;
		addedColumns.clear();
		return this;
	}

	/** @return the addedColumns */
	public CtlGridColumnDescriptor[] getAddedColumns() { return (CtlGridColumnDescriptor[])addedColumns.toArray(new CtlGridColumnDescriptor[addedColumns.size()]); }
	/**
	 * A null column becomes a null array, which addColumns ignores.
	 */
	public CmnGetEventsDataSourceParams addColumn(CtlGridColumnDescriptor value)
	{
		return addColumns((value != null) ? new CtlGridColumnDescriptor[]{value} : null);
	}
	
	/**
	 * Appends in order and skips null entries; duplicates are kept.
	 */
	public CmnGetEventsDataSourceParams addColumns(CtlGridColumnDescriptor[] value)
	{
		if (value == null)
		{
			return this;
		}
		
		for (int c = 0, i = value.length; c < i; c++)
		{
			if (value[c] != null)
			{
				addedColumns.add(value[c]);
			}
		}
		return this;
	}

	/** @return the resultType */
	public ResultType getResultType() { return resultType; }
	/**
	 * Null falls back to ALL, so getResultType never returns null.
	 */
	public CmnGetEventsDataSourceParams setResultType(ResultType resultType)
	{
		this.resultType = (resultType != null) ? resultType : ResultType.ALL;
		return this;
	}
}
