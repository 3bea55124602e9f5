/*
 * Holds the options for looking up, and optionally creating, an anagrafica record from a
 * DocDestinatario descriptor. Every setter returns this, so options can be chained after the
 * constructor, e.g. new
 * DocLookupAnagraficaParams(d).setCreateAn1IfNotExists(true).setAppPrefix(p). Values are only
 * stored and returned here; the class does no validation and no lookup itself. Unless set, the
 * four flags createAn1DaBonificareIfMany, throwExceptionOnErroriAnagrafici, an1Obbligatoria and
 * terObbligatorio start true, every other flag starts false, and the reference fields other than
 * the descriptor start null.
 */
package it.saga.library.gestioneDocumentale.pratiche;

import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;

import java.io.Serializable;

/**
 * Serializing an instance also serializes the descriptor and the An1DACAnagrafeUnica it holds, so
 * those objects must be serializable too or writing fails at run time.
 */
public class DocLookupAnagraficaParams implements Serializable
{
	/**
	 * The only value taken by the constructor; it can be replaced later through its setter.
	 */
	private DocDestinatario anagraficaDescriptor;
	private An1DACAnagrafeUnica figuraDiRiferimento;
	/**
	 * A boxed Integer, so null (not set) stays distinct from 0.
	 */
	private Integer caricaFiguraRif;
	private String desFiguraRif;
	private boolean createAn1IfNotExists = false;
	/**
	 * One of the four flags that default to true; callers must switch it off explicitly.
	 */
	private boolean createAn1DaBonificareIfMany = true;
	private boolean forceFlgDaBonificare = false;
	private boolean createAccessoIfNotExists = false;
	private boolean createAreaIfNotExists = false;
	private boolean createAdeIfNotExists = false;
	private boolean updateAdeIfDifferent = false;
	/**
	 * Defaults to true, so unless a caller turns it off the stored setting asks for an exception.
	 */
	private boolean throwExceptionOnErroriAnagrafici = true;
	private boolean allowOmocodieInAn1 = false;
	private boolean skipRecapitoIfNotExists = false;
	// Considera solo codice fiscale e partita iva nella ricerca
	private boolean searchOnlyByCodiceFiscalePartitaIva = false;
	/**
	 * This flag and terObbligatorio both default to true and are independent of each other.
	 */
	private boolean an1Obbligatoria = true;
	private boolean terObbligatorio = true;
	/**
	 * No default value; it stays null until setAppPrefix is called.
	 */
	private String appPrefix;
	
	// Completa il record in an_1 usando il codice fiscale
	private boolean completeAn1FromCodiceFiscale = false;

	/**
	 * The descriptor is stored as given, with no null check.
	 */
	public DocLookupAnagraficaParams(DocDestinatario anagraficaDescriptor)
	{
		this.anagraficaDescriptor = anagraficaDescriptor;
	}
	
	/**
	 * Unlike the constructor, returns this, so the descriptor can be swapped inside a chain of
	 * setters.
	 */
	public DocLookupAnagraficaParams setAnagraficaDescriptor(DocDestinatario anagraficaDescriptor)
	{
		this.anagraficaDescriptor = anagraficaDescriptor;
		return this;
	}
	
	public DocDestinatario getAnagraficaDescriptor()
	{
		return this.anagraficaDescriptor;
	}

	/**
	 * Stored independently of caricaFiguraRif and desFiguraRif; setting one does not fill or clear
	 * the others.
	 */
	public DocLookupAnagraficaParams setFiguraDiRiferimento(An1DACAnagrafeUnica figuraDiRiferimento)
	{
		this.figuraDiRiferimento = figuraDiRiferimento;
		return this;
	}
	
	public An1DACAnagrafeUnica getFiguraDiRiferimento()
	{ 
		return figuraDiRiferimento; 
	}

	public DocLookupAnagraficaParams setCaricaFiguraRif(Integer caricaFiguraRif)
	{
		this.caricaFiguraRif = caricaFiguraRif;
		return this;
	}
	
	public Integer getCaricaFiguraRif()
	{ 
		return caricaFiguraRif; 
	}
	
	/**
	 * Like every setter here it only assigns the field and returns this; the last call for a given
	 * option wins.
	 */
	public DocLookupAnagraficaParams setCreateAn1IfNotExists(boolean createAn1IfNotExists)
	{
		this.createAn1IfNotExists = createAn1IfNotExists; 
		return this;
	}
	
	public boolean isCreateAn1IfNotExists()
	{ 
		return createAn1IfNotExists; 
	}
	
	public DocLookupAnagraficaParams setCreateAccessoIfNotExists(boolean createAccessoIfNotExists)
	{
		this.createAccessoIfNotExists = createAccessoIfNotExists;
		return this;
	}

	public boolean isCreateAccessoIfNotExists()
	{ 
		return createAccessoIfNotExists; 
	}
	
	public DocLookupAnagraficaParams setCreateAreaIfNotExists(boolean createAreaIfNotExists)
	{
		this.createAreaIfNotExists = createAreaIfNotExists; 
		return this;
	}
	
	public boolean isCreateAreaIfNotExists()
	{ 
		return createAreaIfNotExists; 
	}
	
	public DocLookupAnagraficaParams setThrowExceptionOnErroriAnagrafici(boolean throwExceptionOnErroriAnagrafici)
	{
		this.throwExceptionOnErroriAnagrafici = throwExceptionOnErroriAnagrafici; 
		return this;
	}
	
	public boolean isThrowExceptionOnErroriAnagrafici() 
	{ 
		return throwExceptionOnErroriAnagrafici; 
	}
	
	public DocLookupAnagraficaParams setAllowOmocodieInAn1(boolean allowOmocodieInAn1)
	{
		this.allowOmocodieInAn1 = allowOmocodieInAn1; 
		return this;
	}
	
	public boolean isAllowOmocodieInAn1()
	{ 
		return allowOmocodieInAn1; 
	}
	
	public DocLookupAnagraficaParams setCreateAdeIfNotExists(boolean createAdeIfNotExists)
	{
		this.createAdeIfNotExists = createAdeIfNotExists;
		return this;
	}
	
	public boolean isCreateAdeIfNotExists()
	{ 
		return createAdeIfNotExists; 
	}
	
	public DocLookupAnagraficaParams setUpdateAdeIfDifferent(boolean updateAdeIfDifferent)
	{
		this.updateAdeIfDifferent = updateAdeIfDifferent;
		return this;
	}
	
	public boolean isUpdateAdeIfDifferent() 
	{ 
		return updateAdeIfDifferent; 
	}
	
	public DocLookupAnagraficaParams setSkipRecapitoIfNotExists(boolean skipRecapitoIfNotExists)
	{
		this.skipRecapitoIfNotExists = skipRecapitoIfNotExists;
		return this;
	}
	
	public boolean isSkipRecapitoIfNotExists()
	{ 
		return skipRecapitoIfNotExists; 
	}
	
	public DocLookupAnagraficaParams setSearchOnlyByCodiceFiscalePartitaIva(boolean searchOnlyByCodiceFiscalePartitaIva)
	{
		this.searchOnlyByCodiceFiscalePartitaIva = searchOnlyByCodiceFiscalePartitaIva; 
		return this;
	}
	
	public boolean isSearchOnlyByCodiceFiscalePartitaIva() 
	{ 
		return searchOnlyByCodiceFiscalePartitaIva; 
	}
	
	/**
	 * The field behind this setter defaults to true, so calling it with true changes nothing.
	 */
	public DocLookupAnagraficaParams setCreateAn1DaBonificareIfMany(boolean createAn1DaBonificareIfMany)
	{
		this.createAn1DaBonificareIfMany = createAn1DaBonificareIfMany; 
		return this;
	}
	
	public boolean isCreateAn1DaBonificareIfMany()
	{ 
		return createAn1DaBonificareIfMany; 
	}

	public DocLookupAnagraficaParams setForceFlgDaBonificare(boolean forceFlgDaBonificare) 
	{
		this.forceFlgDaBonificare = forceFlgDaBonificare; 
		return this;
	}
	
	public boolean isForceFlgDaBonificare() 
	{ 
		return forceFlgDaBonificare; 
	}

	/**
	 * Pass false to turn this option off, since its field starts true.
	 */
	public DocLookupAnagraficaParams setAn1Obbligatoria(boolean an1Obbligatoria)
	{
		this.an1Obbligatoria = an1Obbligatoria; 
		return this;
	}
	
	public boolean isAn1Obbligatoria() 
	{ 
		return an1Obbligatoria; 
	}
	
	public DocLookupAnagraficaParams setDesFiguraRif(String desFiguraRif)
	{
		this.desFiguraRif = desFiguraRif;
		return this;
	}
	
	public String getDesFiguraRif()
	{ 
		return desFiguraRif; 
	}
	
	public DocLookupAnagraficaParams setAppPrefix(String appPrefix)
  {
    this.appPrefix = appPrefix;
    return this;
  }
  
  public String getAppPrefix()
  {
    return appPrefix;
  }
  
  /**
   * Pass false to turn this option off, since its field starts true.
   */
  public DocLookupAnagraficaParams setTerObbligatorio(boolean terObbligatorio)
  {
    this.terObbligatorio = terObbligatorio;
    return this;
  }

	public boolean isTerObbligatorio()
	{
		return terObbligatorio;
	}

	/**
	 * Defaults to false, so it applies only when a caller turns it on.
	 */
	public DocLookupAnagraficaParams setCompleteAn1FromCodiceFiscale(boolean completeAn1FromCodiceFiscale)
	{
		this.completeAn1FromCodiceFiscale = completeAn1FromCodiceFiscale;
		return this;
	}

	public boolean isCompleteAn1FromCodiceFiscale()
	{
		return completeAn1FromCodiceFiscale;
	}
}
