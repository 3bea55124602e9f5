/*
 * Reads and writes the lookup flags of the "doc" parameter area as booleans. Each flag lives under
 * a key built from the instance's prefix followed by one of the suffix constants. Every flag has
 * the same trio: a name getter that builds the key, plus a reader and a writer that delegate to
 * the inherited readBoolean and writeBoolean and propagate SagaException. The panel reads through
 * the session constructor and writes through the session-less one.
 */
package it.saga.library.gestioneDocumentale.pratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.gestioneDocumentale.DocCFGParamsManager;
import it.saga.library.messages.SagaException;

public class DocWsLookupAn1Config extends DocCFGParamsManager {

  /**
   * Suffixes start with a dot, so the prefix supplies the part before it. A null prefix yields
   * keys starting with "null".
   */
  public static final String LOOKUP_AN1_CREATE = ".lookup.an1.create";
  public static final String LOOKUP_AN1_OMOCODIE = ".lookup.an1.omocodie";
  public static final String LOOKUP_AN1_ERRORI_ANAGRAFICI = ".lookup.an1.errori_anagrafici";
  public static final String LOOKUP_RECAPITO_SKIP = ".lookup.recapito.skip";
  public static final String LOOKUP_ACCESSO_CREATE = ".lookup.accesso.create";
  public static final String LOOKUP_AREA_CREATE = ".lookup.area.create";
  public static final String LOOKUP_TER_OBBLIGATORIO = ".lookup.ter.obbligatorio";

  /**
   * The key text says search_only_by_cf_piva, though the constant and accessor names drop "only".
   */
  public static final String LOOKUP_AN1_SEARCH_CF_PIVA = ".lookup.an1.search_only_by_cf_piva";


  /**
   * Fixed at construction and has no setter, so a different prefix needs a new instance.
   */
  private String prefix;

  public DocWsLookupAn1Config(String prefix) {
    super("doc");
    this.prefix = prefix;
  }


  public DocWsLookupAn1Config(AutCFGUserSession session, String prefix) {
    super(session, "doc");
    this.prefix = prefix;
  }


  /**
   * Name getters are public so callers, such as the panel's tooltips, can show the exact key. For
   * example, prefix "p" gives "p.lookup.an1.create".
   */
  public String getParamNameLookupAn1Create() {
    return prefix + LOOKUP_AN1_CREATE;
  }

  public boolean isLookupAn1Create() throws SagaException {
    return readBoolean(getParamNameLookupAn1Create());
  }

  public void setLookupAn1Create(boolean value) throws SagaException {
    writeBoolean(getParamNameLookupAn1Create(), value);
  }

  public String getParamNameLookupAccessoCreate() {
    return prefix + LOOKUP_ACCESSO_CREATE;
  }

  public boolean isLookupAccessoCreate() throws SagaException {
    return readBoolean(getParamNameLookupAccessoCreate());
  }

  public void setLookupAccessoCreate(boolean value) throws SagaException {
    writeBoolean(getParamNameLookupAccessoCreate(), value);
  }

  public String getParamNameLookupAreaCreate() {
    return prefix + LOOKUP_AREA_CREATE;
  }

  public boolean isLookupAreaCreate() throws SagaException {
    return readBoolean(getParamNameLookupAreaCreate());
  }

  public void setLookupAreaCreate(boolean value) throws SagaException {
    writeBoolean(getParamNameLookupAreaCreate(), value);
  }

  public String getParamNameLookupRecapitoSkip() {
    return prefix + LOOKUP_RECAPITO_SKIP;
  }

  public boolean isLookupRecapitoSkip() throws SagaException {
    return readBoolean(getParamNameLookupRecapitoSkip());
  }

  public void setLookupRecapitoSkip(boolean value) throws SagaException {
    writeBoolean(getParamNameLookupRecapitoSkip(), value);
  }

  public String getParamNameLookupAn1ErroriAnagrafici() {
    return prefix + LOOKUP_AN1_ERRORI_ANAGRAFICI;
  }

  public boolean isLookupAn1ErroriAnagrafici() throws SagaException {
    return readBoolean(getParamNameLookupAn1ErroriAnagrafici());
  }

  public void setLookupAn1ErroriAnagrafici(boolean value) throws SagaException {
    writeBoolean(getParamNameLookupAn1ErroriAnagrafici(), value);
  }

  public String getParamNameLookupAn1Omocodie() {
    return prefix + LOOKUP_AN1_OMOCODIE;
  }

  public boolean isLookupAn1Omocodie() throws SagaException {
    return readBoolean(getParamNameLookupAn1Omocodie());
  }

  public void setLookupAn1Omocodie(boolean value) throws SagaException {
    writeBoolean(getParamNameLookupAn1Omocodie(), value);
  }

  public String getParamNameLookupTerObbligatorio() {
    return prefix + LOOKUP_TER_OBBLIGATORIO;
  }

  /**
   * This is the only flag read with an explicit second argument, true, matching the panel's note
   * that it would be true by default. The other readers use the one-argument overload.
   */
  public boolean isLookupTerObbligatorio() throws SagaException {
    return readBoolean(getParamNameLookupTerObbligatorio(), true);
  }

  public void setLookupTerObbligatorio(boolean value) throws SagaException {
    writeBoolean(getParamNameLookupTerObbligatorio(), value);
  }

  public String getParamNameLookupAn1SearchByCfPIva() {
    return prefix + LOOKUP_AN1_SEARCH_CF_PIVA;
  }

  public boolean isLookupAn1SearchByCfPIva() throws SagaException {
    return readBoolean(getParamNameLookupAn1SearchByCfPIva());
  }

  public void setLookupAn1SearchByCfPIva(boolean value) throws SagaException {
    writeBoolean(getParamNameLookupAn1SearchByCfPIva(), value);
  }
}
