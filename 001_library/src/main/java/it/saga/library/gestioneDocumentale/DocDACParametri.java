/*
 * Holds the document-management settings and moves them between three places: a table row read by
 * primary key 1, a user session, and a client session. saveParameters turns each typed field into
 * text and writes them all as one array of "doc" group descriptors. readParametri(session)
 * reverses this by matching each returned key against the same constants and parsing the text back
 * into Boolean, Integer or Long. The static per-key readers fetch a single value from either an
 * AutCFGUserSession instance or the static AutCFGClientSession, parsing numeric and boolean keys
 * the same way. getBlg resolves the DocBLG bean from the initial context; the deprecated initEJB
 * does the same but stores it in the inherited myEJB field.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Parametri di configurazione della gestione documentale.
 */
public class DocDACParametri
    extends CdtDACPkBaseClass
    implements Serializable {
  /**
   * Shared logger for the class; only trace messages are emitted in this code.
   */
  private static final Log log = Log.getLog(DocDACParametri.class);

  /**
   * Parameter keys shared by saveParameters, readParametri(session) and the single-key readers.
   * Renaming one breaks lookups of values already stored under the old name. Keys are used as
   * plain text with no prefix added, e.g. the citrix value is written and read under "citrix".
   */
  private static final String REP_LIBRARY = "rep_library";
  private static final String CITRIX = "citrix";
  private static final String TIMEOUT = "timeout";
  private static final String C_CONFORME_TESTO = "pdfstamp.copia_conforme.testo";
  private static final String C_CONFORME_IDFIRMA = "pdfstamp.copia_conforme.id_firma";
  private static final String C_CONFORME_PREFIX_FIRMA = "pdfstamp.copia_conforme.pref_firma";
  private static final String C_LUOGO_FIRMA = "pdfstamp.luogo_firma";
  private static final String C_AUTENTICA_TESTO = "pdfstamp.copia_autentica.testo";
  private static final String C_AUTENTICA_PREFIX_FIRMA = "pdfstamp.copia_autentica.pref_firma";
  private static final String C_CONFORME_ESTESA_TESTO = "pdfstamp.copia_conforme_estesa.testo";
  private static final String C_CONFORME_ESTESA_IDFIRMA = "pdfstamp.copia_conforme_estesa.id_firma";
  private static final String C_CONFORME_ESTESA_PREFIX_FIRMA = "pdfstamp.copia_conforme_estesa.pref_firma";

  /**
   * Package-visible default of 30. readParametri(session) does not apply it, so a session without
   * the timeout key yields a null timeout.
   */
  static final int DEFAULT_TIMEOUT = 30;

  private String repLibrary;
  /**
   * Starts as FALSE, so a fresh instance reports false and saveParameters has a value to turn into
   * text even when setCitrix was never called.
   */
  private Boolean citrix = Boolean.FALSE;
  /**
   * Null until set; the wrapper type keeps a missing timeout distinguishable from an explicit
   * value such as 0.
   */
  private Integer timeout;
  private Boolean docEr = Boolean.FALSE;
  private String cConformeTesto;
  /**
   * Kept as Long and written as decimal text, e.g. 12 becomes "12"; readers parse it back with
   * Long.valueOf.
   */
  private Long cConformeIdFirma;
  private String cConformePrefixFirma;
  private String luogoFirma;
  private String cAutenticaTesto;
  private String cAutenticaPrefixFirma;
  private String cConformeEstesaTesto;
  private String cConformeEstesaPrefixFirma;
  private Long cConformeEstesaIdFirma;

  /**
   * Costruttore vuoto
   */
  public DocDACParametri() {
    super();
  }

  /**
   * Getter.
   *
   * @return repLibrary
   */
  public String getRepLibrary() {
    return repLibrary;
  }

  /**
   * Setter.
   *
   * @param repLibrary parametro
   */
  public void setRepLibrary(String repLibrary) {
    this.repLibrary = repLibrary;
  }

  /**
   * Setter.
   *
   * @param citrix parametro
   */
  public void setCitrix(Boolean citrix) {
    this.citrix = citrix;
  }

  /**
   * Getter.
   *
   * @return citrix
   */
  public Boolean isCitrix() {
    // Returns the Boolean object itself, which is null only if setCitrix(null) was called.
    return citrix;
  }

  /**
   * Setter.
   *
   * @param timeout parametro
   */
  public void setTimeout(Integer timeout) {
    this.timeout = timeout;
  }

  /**
   * Getter.
   *
   * @return timeout
   */
  public Integer getTimeout() {
    return timeout;
  }

  /**
   * Setter.
   *
   * @param docEr the doc er
   */
  public void setDocEr(Boolean docEr) {
   this.docEr = docEr;
  }
  
  /**
   * Getter
   *
   * @return docEr
   */
  public Boolean getDocEr() {
   return this.docEr;
  }

  /**
   * Setter
   *
   * @param cConformeTesto the c conforme testo
  */
  public void setCConformeTesto(String cConformeTesto) {
    this.cConformeTesto = cConformeTesto;
  }

  /**
   * Getter
   *
   * @return cConformeTesto
   */
  public String getCConformeTesto() {
    return this.cConformeTesto;
  }

  /**
   * Setter
   *
   * @param cConformeIdFirma the c conforme id firma
  */
  public void setCConformeIdFirma(Long cConformeIdFirma) {
    this.cConformeIdFirma = cConformeIdFirma;
  }

  /**
   * Getter
   *
   * @return cConformeIdFirma
   */
  public Long getCConformeIdFirma() {
    return this.cConformeIdFirma;
  }

  /**
   * Setter
   *
   * @param cConformePrefixFirma the c conforme prefix firma
  */
  public void setCConformePrefixFirma(String cConformePrefixFirma) {
    this.cConformePrefixFirma = cConformePrefixFirma;
  }

  /**
   * Getter
   *
   * @return cConformePrefixFirma
   */
  public String getCConformePrefixFirma() {
    return this.cConformePrefixFirma;
  }

  /**
   * Setter
   *
   * @param luogoFirma the luogo firma
  */
  public void setLuogoFirma(String luogoFirma) {
    this.luogoFirma = luogoFirma;
  }

  /**
   * Getter
   *
   * @return luogoFirma
   */
  public String getLuogoFirma() {
    return this.luogoFirma;
  }

  /**
   * Setter
   *
   * @param cAutenticaTesto the c autentica testo
  */
  public void setCAutenticaTesto(String cAutenticaTesto) {
    this.cAutenticaTesto = cAutenticaTesto;
  }

  /**
   * Getter
   *
   * @return cAutenticaTesto
   */
  public String getCAutenticaTesto() {
    return this.cAutenticaTesto;
  }

  /**
   * Setter
   *
   * @param cAutenticaPrefixFirma the c autentica prefix firma
  */
  public void setCAutenticaPrefixFirma(String cAutenticaPrefixFirma) {
    this.cAutenticaPrefixFirma = cAutenticaPrefixFirma;
  }

  /**
   * Getter
   *
   * @return cAutenticaPrefixFirma
   */
  public String getCAutenticaPrefixFirma() {
   return this.cAutenticaPrefixFirma;
  }

  /**
   * Setter
   *
   * @param cConformeEstesaTesto the c conforme estesa testo
  */
  public void setCConformeEstesaTesto(String cConformeEstesaTesto) {
   this.cConformeEstesaTesto = cConformeEstesaTesto;   
  }

  /**
   * Getter
   *
   * @return cConformeEstesaTesto
  */
  public String getCConformeEstesaTesto() {
    return this.cConformeEstesaTesto;
  }

  /**
   * Setter
   *
   * @param cConformeEstesaPrefixFirma the c conforme estesa prefix firma
  */
  public void setCConformeEstesaPrefixFirma(String cConformeEstesaPrefixFirma) {
    this.cConformeEstesaPrefixFirma = cConformeEstesaPrefixFirma;
  }

  /**
   * Getter
   *
   * @return cConformeEstesaPrefixFirma
   */
  public String getCConformeEstesaPrefixFirma() {
    return this.cConformeEstesaPrefixFirma;
  }

  /**
   * Setter
   *
   * @param cConformeEstesaIdFirma the c conforme estesa id firma
  */
  public void setCConformeEstesaIdFirma(Long cConformeEstesaIdFirma) {
    this.cConformeEstesaIdFirma = cConformeEstesaIdFirma;
  }

  /**
   * Getter
   *
   * @return cConformeEstesaIdFirma
  */
  public Long getCConformeEstesaIdFirma() {
    return this.cConformeEstesaIdFirma;
  }

  /**
   * Inizializza il riferimento EJB verso la BLG.
   *
   * @deprecated invocare getBlg() per ottenere l'interfaccia remota.
   *
   * @see #getBlg()
   */
  @Deprecated
  public void initEJB() throws RemoteException, CreateException {
    // Emits a diagnostic through CdtStackFittizi under a tag built from getSimpleName(), so a
    // subclass reports under its own name; for this class the tag is DocDACParametri_INIT_EJB.
    CdtStackFittizi.printStackFittizio(getClass().getSimpleName() + "_INIT_EJB",
                                       "Il metodo initEJB \u00e8 stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
    // Unlike getBlg, this goes through getBlg4Dac and keeps the resolved bean in the inherited
    // myEJB field.
    myEJB = (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLG.class,getInitialContext());
  }

  /**
   * Recupera il riferimento alla BLG.
   *
   * @return riferimento alla BLG associata al DAC in questione
   */
  protected CdtBLGPkBaseClass getBlg() throws SagaException {
    // Resolves DocBLG from the initial context on each call and returns it without storing it in a
    // field.
    return (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLG.class,getInitialContext());
  }

  /**
   * legge la riga di configurazione dei parametri della tabella<br />
   * utilizza la chiave primaria ad 1<br/>
   * attenzione questo e' un metodo statico!
   *
   * @return i parametri letti
   */
  public static DocDACParametri readParametri() throws SagaException {
    // A throwaway instance is needed because read is an inherited instance method; its result, not
    // this instance, is returned.
    DocDACParametri dao = new DocDACParametri();
    // Reads the row whose key is 1 and casts the inherited read result back to this class; the
    // cast relies on read returning a DocDACParametri.
    return (DocDACParametri)dao.read(new java.lang.Long(1));
  }

  private static Boolean stringToBoolean(String value) {
    // Boolean.valueOf(String) yields true only for "true" in any letter case; null, "1" or "yes"
    // all give false.
    return Boolean.valueOf(value);
  }

  private static String booleanToString(Boolean value) {
    // Produces "true" or "false". Unlike the numeric helpers below it has no null branch, so its
    // input must be set.
    return value.toString();
  }

  private static Integer stringToInteger(String value) {
    // Keeps null as null so an absent value round-trips. Non-numeric text such as "30s" makes
    // Integer.valueOf throw NumberFormatException.
    return value != null ? Integer.valueOf(value) : null;
  }

  private static String integerToString(Integer value) {
    // Inverse of stringToInteger: 30 becomes "30", null stays null.
    return value != null ? value.toString() : null;
  }

  private static Long stringToLong(String value) {
    // Same null rule as stringToInteger, parsing to Long instead; e.g. "123" becomes 123L.
    return value != null ? Long.valueOf(value) : null;
  }

  private static String longToString(Long value) {
    return value != null ? value.toString() : null;
  }
  
  private AutDACParamDescriptor parameter(String parameterName, String parameterValue) {
    // Every descriptor uses the fixed scope 4 and the group "doc"; only the key and the text value
    // vary.
    return new AutDACParamDescriptor(4,"doc",parameterName,parameterValue);
  }

  private AutDACParamDescriptor parameter(String parameterName, Boolean parameterValue) {
    // These typed overloads all convert the field to text first, so the session receives String
    // values; the readers cast back to String and depend on that.
    return parameter(parameterName, booleanToString(parameterValue));
  }
  
  private AutDACParamDescriptor parameter(String parameterName, Integer parameterValue) {
    return parameter(parameterName, integerToString(parameterValue));
  }
  
  private AutDACParamDescriptor parameter(String parameterName, Long parameterValue) {
    return parameter(parameterName, longToString(parameterValue));
  }

  /**
   * Salva i parametri nella sessione.
   *
   * @param session la sessione
   */
  public void saveParameters(AutCFGUserSession session) throws SagaException {
  	log.trace("saveParameters");
  	
    // Builds all twelve keys at once; null text values are included as they are, not skipped.
    // Getters and direct field reads here give the same values, since the getters do no
    // conversion.
    AutDACParamDescriptor[] params = {
      parameter(REP_LIBRARY,                repLibrary),
      parameter(CITRIX,                     citrix),
      parameter(TIMEOUT,                    timeout),
      parameter(C_CONFORME_TESTO,           cConformeTesto),
      parameter(C_CONFORME_IDFIRMA,         getCConformeIdFirma()),
      parameter(C_CONFORME_PREFIX_FIRMA,    cConformePrefixFirma),
      parameter(C_LUOGO_FIRMA,              getLuogoFirma()),
      parameter(C_AUTENTICA_TESTO,          getCAutenticaTesto()),
      parameter(C_AUTENTICA_PREFIX_FIRMA,   getCAutenticaPrefixFirma()),
      parameter(C_CONFORME_ESTESA_TESTO,    cConformeEstesaTesto),
      parameter(C_CONFORME_ESTESA_IDFIRMA,  getCConformeEstesaIdFirma()),
      parameter(C_CONFORME_ESTESA_PREFIX_FIRMA, cConformeEstesaPrefixFirma)      
    };
  	
  	// Trace-level log of each key and its text value before the write.
  	for(int i=0; i<params.length; i++) {
  		log.trace("parameter: " + params[i].getParamKey() + " = " + params[i].getParamValue());
  	}
  	
  	// All twelve descriptors go to the session in a single put call.
  	session.put(params);
  }

  /**
   * Legge i parametri dalla sessione.
   *
   * @param session la sessione
   *
   * @return i parametri letti
   */
  public static DocDACParametri readParametri(AutCFGUserSession session) throws SagaException {
  	log.trace("loadParameters");
  	
    // Fetches every stored descriptor of the "doc" group at global scope; keys this class does not
    // know are passed over by the loop.
    AutDACParamDescriptor[] ps = session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc");
  	// Starts from a fresh instance, so keys missing from the session keep their defaults: citrix
  	// and docEr false, everything else null. An empty array returns that untouched object.
  	DocDACParametri parametri = new DocDACParametri();
  	
  	// Each descriptor is tested against every key with independent ifs; if a key appears twice,
  	// the later value wins. Values are cast to String, matching what saveParameters writes.
  	for(int i=0; i<ps.length; i++) {
  		log.trace("parameter: " + ps[i].getParamKey() + " = " + ps[i].getParamValue());
  		
  		if(REP_LIBRARY.equals(ps[i].getParamKey()))                 parametri.setRepLibrary((String)ps[i].getParamValue());
  		// Citrix text goes through stringToBoolean, so anything other than a case-insensitive
  		// "true" sets false.
  		if(CITRIX.equals(ps[i].getParamKey()))                      parametri.setCitrix(stringToBoolean((String)ps[i].getParamValue()));
  		// The timeout text is parsed, e.g. "30" gives 30; malformed text throws
  		// NumberFormatException out of this method.
  		if(TIMEOUT.equals(ps[i].getParamKey()))                     parametri.setTimeout(stringToInteger((String)ps[i].getParamValue()));
  		if(C_CONFORME_TESTO.equals(ps[i].getParamKey()))            parametri.setCConformeTesto((String)ps[i].getParamValue());
  		// Id values are parsed to Long; a null value leaves the field null.
  		if(C_CONFORME_IDFIRMA.equals(ps[i].getParamKey()))          parametri.setCConformeIdFirma(stringToLong((String)ps[i].getParamValue()));
  		if(C_CONFORME_PREFIX_FIRMA.equals(ps[i].getParamKey()))     parametri.setCConformePrefixFirma((String)ps[i].getParamValue());
  		if(C_LUOGO_FIRMA.equals(ps[i].getParamKey()))               parametri.setLuogoFirma((String)ps[i].getParamValue());
  		if(C_AUTENTICA_TESTO.equals(ps[i].getParamKey()))           parametri.setCAutenticaTesto((String)ps[i].getParamValue());
  		if(C_AUTENTICA_PREFIX_FIRMA.equals(ps[i].getParamKey()))    parametri.setCAutenticaPrefixFirma((String)ps[i].getParamValue());
      if(C_CONFORME_ESTESA_TESTO.equals(ps[i].getParamKey()))     parametri.setCConformeEstesaTesto((String)ps[i].getParamValue());
      if(C_CONFORME_ESTESA_IDFIRMA.equals(ps[i].getParamKey()))   parametri.setCConformeEstesaIdFirma(stringToLong((String)ps[i].getParamValue()));
      if(C_CONFORME_ESTESA_PREFIX_FIRMA.equals(ps[i].getParamKey()))  parametri.setCConformeEstesaPrefixFirma((String)ps[i].getParamValue());
  	}
  	
  	return parametri;
  }

  /**
   * Legge il parametro rep_library dalla sessione.
   *
   * @param session la sessione
   *
   * @return il valore del parametro
   */
  public static String readRepLibrary(AutCFGUserSession session) throws SagaException {
    // Single-key read from the given user session at global scope, group "doc"; the Object result
    // is cast to String without parsing.
    return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",REP_LIBRARY);
  }

  /**
   * Legge il parametro rep_library dalla sessione client.
   *
   * @return il valore del parametro
   */  
  public static String readRepLibrary() throws SagaException {
    // Same lookup as the session overload, but through the static AutCFGClientSession, so no
    // session object is passed in.
    return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",REP_LIBRARY);
  }

  /**
   * Legge il parametro citrix dalla sessione.
   *
   * @param session la sessione
   *
   * @return il valore del parametro
   */
  public static boolean readCitrix(AutCFGUserSession session) throws SagaException {
    // Returns a primitive boolean; if the session yields null, Boolean.valueOf gives false rather
    // than throwing.
    return stringToBoolean((String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",CITRIX));
  }

  public static boolean readCitrix() throws SagaException
  {
    // Client-session counterpart of readCitrix(session), with the same null-to-false rule.
    return stringToBoolean((String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",CITRIX));
  }

  /**
   * The text readers from here on pair a user-session variant with a client-session variant, each
   * casting the stored value to String with no parsing.
   */
  public static String readCConformeTesto(AutCFGUserSession session) throws SagaException {
    return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_TESTO);
  }

  public static String readCConformeTesto() throws SagaException {
    return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_TESTO);
  }

  /**
   * Returns null when the session holds no value; text such as "abc" throws NumberFormatException.
   */
  public static Long readCConformeIdFirma(AutCFGUserSession session) throws SagaException {
    // The value is stored as text by saveParameters, so it is parsed back to Long here.
    return stringToLong((String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_IDFIRMA));
  }

  public static Long readCConformeIdFirma() throws SagaException {
    // Client-side counterpart of readCConformeIdFirma(session). The value is parsed from text in
    // the same way.
    return stringToLong((String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_IDFIRMA));
  }

  public static String readCConformePrefixFirma(AutCFGUserSession session) throws SagaException {
    return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_PREFIX_FIRMA);
  }

  public static String readCConformePrefixFirma() throws SagaException {
    return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_PREFIX_FIRMA);
  }

  /**
   * Reads under pdfstamp.luogo_firma, the same key saveParameters writes from getLuogoFirma().
   */
  public static String readLuogoFirma(AutCFGUserSession session) throws SagaException {
    return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_LUOGO_FIRMA);
  }

  public static String readLuogoFirma() throws SagaException {
    return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_LUOGO_FIRMA);
  }

  public static String readCAutenticaTesto(AutCFGUserSession session) throws SagaException {
    return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_AUTENTICA_TESTO);
  }

  public static String readCAutenticaTesto() throws SagaException {
    return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_AUTENTICA_TESTO);
  }

  public static String readCAutenticaPrefixFirma(AutCFGUserSession session) throws SagaException {
    return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_AUTENTICA_PREFIX_FIRMA);
  }

  public static String readCAutenticaPrefixFirma() throws SagaException {
    return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_AUTENTICA_PREFIX_FIRMA);
  }

  public static String readCConformeEstesaTesto(AutCFGUserSession session) throws SagaException {
    return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_ESTESA_TESTO);
  }

  public static String readCConformeEstesaTesto() throws SagaException {
    return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_ESTESA_TESTO);
  }

  /**
   * Same parsing and null rule as readCConformeIdFirma, but under the C_CONFORME_ESTESA_IDFIRMA
   * key.
   */
  public static Long readCConformeEstesaIdFirma(AutCFGUserSession session) throws SagaException {
    // The value is parsed from text here, as readParametri does for the same key.
    return stringToLong((String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_ESTESA_IDFIRMA));
  }

  /**
   * Client-session variant, with the same Long parsing and null result for a missing value.
   */
  public static Long readCConformeEstesaIdFirma() throws SagaException {
    return stringToLong((String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_ESTESA_IDFIRMA));
  }

  public static String readCConformeEstesaPrefixFirma(AutCFGUserSession session) throws SagaException {
    return (String)session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_ESTESA_PREFIX_FIRMA);
  }

  /**
   * Like the other client readers, it goes through the static AutCFGClientSession and casts to
   * String without parsing.
   */
  public static String readCConformeEstesaPrefixFirma() throws SagaException {
    return (String)AutCFGClientSession.get(AutCFGParamScope.SCOPE_GLOBAL,"doc",C_CONFORME_ESTESA_PREFIX_FIRMA);
  }
}
