/*
 * Holds the settings of one entry identified by codiceIPA, split between named fields (strings,
 * two Long ids and boolean flags) and a map of extra values keyed by the names of
 * DocCFGSuapRTParams.ParamType constants. A descriptor is either built empty, with field defaults
 * and a single map entry, or filled from a DocCFGSuapRTParams object that supplies both the field
 * values and the list of map entries. The many typed accessors for map values all go through one
 * private pair that puts and casts by parameter name, and every setter returns the same instance
 * so calls can be chained. saveParameters hands the whole descriptor to DocCFGSuapRTParams for
 * storage and then makes sure its codiceIPA appears in the stored list of codes. equals compares
 * every named field and then both maps entry by entry.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serializable covers the instance fields only. Values placed in attributesTable are typed as
 * Object, so a descriptor can be serialized only if each stored value is itself serializable.
 */
public class DocSuapRTEnteDescriptor implements Serializable {

  /**
   * Static logger shared by every instance; it is not serialized and takes no part in equals.
   */
  private static final Log log = Log.getLog(DocSuapRTEnteDescriptor.class);

  /**
   * Backing store for every parameter reached through setAttributeValue and getAttributeValue,
   * keyed by ParamType.getName(). The value type is fixed by the ParamType<T> only where the value
   * is put; the map itself holds Object, so the key name alone decides which typed getter sees a
   * value. These entries live only here and never in the named fields, which is why equals walks
   * the map separately.
   */
  private Map<String, Object> attributesTable = new HashMap<>();

  /**
   * Returned by toString and added by saveParameters to the stored list of codes.
   */
  private String codiceIPA;
  private String codiceEnte;
  private String nominativoEnte;
  private String carico;
  private String integrationManagerUserName;
  private String integrationManagerPassword;
  private String integrationManagerUrl;
  private String semUserName;
  private String semPassword;
  private String semUrl;
  private String wsPraticheAppl;
  private String wsPraticheUrl;
  private Long idTipoDocumento;
  private Long idClassifica;
  private String codTipoDocumento;
  private String codClassifica;
  /**
   * These initializers apply only to the no-argument constructor. The DocCFGSuapRTParams
   * constructor overwrites protocolloAutomatico and cancellazioneMessaggi with whatever its
   * getters return, null included, so "NO" is a starting value for new descriptors only.
   */
  private String protocolloAutomatico = "NO";
  private String cancellazioneMessaggi = "NO";
  /**
   * attivaEnte and inviaConfermaRicezione start true and inserisciDesEnteInOggetto starts false in
   * a new descriptor; the loading constructor replaces all three.
   */
  private boolean attivaEnte = true;
  private String wsProtocolloDMUrl;
  private String wsProtocolloDMUtente;
  private String wsProtocolloDMRuolo;
  private String wsProtocolloDMCodAmministrazione;
  private boolean inviaConfermaRicezione = true;
  private boolean inserisciDesEnteInOggetto = false;

  /**
   * Besides the field initializers, this puts exactly one map entry: the default for
   * INSERISCI_INDIRIZZO_IMPIANTO_IN_OGGETTO. Without it, isInserisciIndirizzoImpiantoInOggetto
   * would unbox a missing value and throw NullPointerException on a fresh descriptor. Every other
   * map-backed getter returns null until its setter is called.
   */
  public DocSuapRTEnteDescriptor() {
    setInserisciIndirizzoImpiantoInOggetto(DocCFGSuapRTParams.ParamType.INSERISCI_INDIRIZZO_IMPIANTO_IN_OGGETTO.getDefaultValue());
  }

  /**
   * Copies each named field from the matching getter of parametri, then copies its parameter list
   * into attributesTable. The map ends up holding only the listed entries. Nothing is put for a
   * parameter absent from the list, not even the default that the no-argument constructor sets.
   */
  public DocSuapRTEnteDescriptor(DocCFGSuapRTParams parametri) throws SagaException {
    codiceIPA = parametri.getCodiceIPA();
    codiceEnte = parametri.getCodiceEnte();
    nominativoEnte = parametri.getNominativoEnte();
    carico = parametri.getCarico();
    integrationManagerUserName = parametri.getIntegrationManagerUserName();
    integrationManagerPassword = parametri.getIntegrationManagerPassword();
    integrationManagerUrl = parametri.getIntegrationManagerUrl();
    semUserName = parametri.getSEMUserName();
    semPassword = parametri.getSEMPassword();
    semUrl = parametri.getSEMUrl();
    wsPraticheAppl = parametri.getWSPraticheAppl();
    wsPraticheUrl = parametri.getWSPraticheUrl();
    protocolloAutomatico = parametri.getProtocolloAutomatico();
    cancellazioneMessaggi = parametri.getCancellazioneMessaggi();
    idClassifica = parametri.getIdClassifica();
    idTipoDocumento = parametri.getIdTipoDocumento();
    codClassifica = parametri.getCodClassifica();
    codTipoDocumento = parametri.getCodTipoDocumento();
    attivaEnte = parametri.isAttivaEnte();
    wsProtocolloDMUrl = parametri.getWSProtocolloDMUrl();
    wsProtocolloDMUtente = parametri.getWSProtocolloDMUtente();
    wsProtocolloDMRuolo = parametri.getWSProtocolloDMRuolo();
    wsProtocolloDMCodAmministrazione = parametri.getWSProtocolloDMCodAmministrazione();
    inviaConfermaRicezione = parametri.isInviaConfermaRicezione();
    inserisciDesEnteInOggetto = parametri.isInserisciDesEnteInOggetto();

    // Each ParamValue carries its ParamType and its value. When two entries share a parameter
    // name, HashMap.put keeps the one listed later.
    List<DocCFGSuapRTParams.ParamValue> paramList = parametri.getParamsList();
    for (DocCFGSuapRTParams.ParamValue value : paramList) {
      setAttributeValue(value.getParam(), value.getParamValue());
    }
  }

  /**
   * Persists this descriptor and then registers its code in the list that
   * DocCFGSuapRTParams.getCodiciIPA returns. The save runs first, so a SagaException from it
   * leaves the code list untouched. A failure while reading or writing the list happens after the
   * descriptor has already been saved.
   */
  public void saveParameters(AutCFGUserSession session) throws SagaException {
    DocCFGSuapRTParams.save(session, this);

    // Example: stored codes {"A","B"} with codiceIPA "C" become {"A","B","C"}, because new codes
    // go to the end. With codiceIPA "B", the same two codes are written back unchanged.
    String[] enti = DocCFGSuapRTParams.getCodiciIPA(session);
    // add is called on the list that CmnUtils.asList returns, so this step needs that list to
    // accept additions.
    List<String> entiList = CmnUtils.asList(enti);
    // contains matches with String.equals, so codes that differ only in case count as distinct and
    // are both kept.
    if (!entiList.contains(codiceIPA)) {
      entiList.add(codiceIPA);
    }
    // The list is written back on every call, even when no code was added.
    DocCFGSuapRTParams.setCodiciIPA(session, entiList.toArray(new String[entiList.size()]));

  }

  /**
   * Two descriptors are equal when every fixed field matches and every attribute held by either
   * instance matches the other's value for the same key. CmnUtils.areEquals does the per-field
   * comparison.
   */
  @Override
  public boolean equals(Object object) {
    // Casting null succeeds, so a null argument reaches the check below and yields false.
    DocSuapRTEnteDescriptor objToCompare = (DocSuapRTEnteDescriptor) object;
    if (objToCompare == null) {
      return false;
    }
    // Checks run field by field, and the first mismatch returns false, so later fields and the
    // maps are not examined. attivaEnte is the only field compared with != rather than
    // CmnUtils.areEquals.
    if (objToCompare.attivaEnte != attivaEnte) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.cancellazioneMessaggi, cancellazioneMessaggi)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.carico, carico)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.codClassifica, codClassifica)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.codTipoDocumento, codTipoDocumento)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.codiceEnte, codiceEnte)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.codiceIPA, codiceIPA)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.idClassifica, idClassifica)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.idTipoDocumento, idTipoDocumento)) {
      return false;
    }
    // Password fields take part like any other field, so two descriptors that differ only in a
    // password are not equal.
    if (!CmnUtils.areEquals(objToCompare.integrationManagerPassword, integrationManagerPassword)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.integrationManagerUrl, integrationManagerUrl)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.integrationManagerUserName, integrationManagerUserName)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.nominativoEnte, nominativoEnte)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.protocolloAutomatico, protocolloAutomatico)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.semPassword, semPassword)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.semUrl, semUrl)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.semUserName, semUserName)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.wsPraticheAppl, wsPraticheAppl)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.wsPraticheUrl, wsPraticheUrl)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.wsProtocolloDMRuolo, wsProtocolloDMRuolo)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.wsProtocolloDMUrl, wsProtocolloDMUrl)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.wsProtocolloDMUtente, wsProtocolloDMUtente)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.wsProtocolloDMCodAmministrazione, wsProtocolloDMCodAmministrazione)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.inviaConfermaRicezione, inviaConfermaRicezione)) {
      return false;
    }
    if (!CmnUtils.areEquals(objToCompare.inserisciDesEnteInOggetto, inserisciDesEnteInOggetto)) {
      return false;
    }

    // The keys of both descriptors are walked. A key present in one descriptor but absent from the
    // other is compared against null, so it counts as equal only when the value stored for it is
    // null too.
    Set<Map.Entry<String, Object>> entrySet = attributesTable.entrySet();
    for (Map.Entry<String, Object> row : entrySet) {
      if (!CmnUtils.areEquals(objToCompare.attributesTable.get(row.getKey()), row.getValue())) {
        return false;
      }
    }
    // Example: this map {A:1} and the other map {A:1, B:null} are equal. If the other map is {A:1,
    // B:2}, this loop reads B as 2 against null from this map and returns false.
    for (Map.Entry<String, Object> row : objToCompare.attributesTable.entrySet()) {
      if (!CmnUtils.areEquals(row.getValue(), attributesTable.get(row.getKey()))) {
        return false;
      }
    }

    // Reached only after every named field and every key of both maps has matched.
    return true;
  }

  @Override
  public String toString() {
    // Only the code is shown, so descriptors with equal codes but different settings print
    // identically, and a descriptor without a code returns null here.
    return codiceIPA;
  }

  /**
   * Puts value under param.getName(), replacing any earlier value for that name. It returns this
   * so that the public map-backed setters can pass it on for chaining. The type parameter ties
   * value to the ParamType's declared type at compile time only.
   */
  private <T> DocSuapRTEnteDescriptor setAttributeValue(DocCFGSuapRTParams.ParamType<T> param, T value) {
    attributesTable.put(param.getName(), value);

    return this;
  }

  /**
   * The cast to T is unchecked and erased, so no type check happens here. A stored value of the
   * wrong type surfaces as ClassCastException where the caller uses the result, and a missing key
   * returns null.
   */
  private <T> T getAttributeValue(DocCFGSuapRTParams.ParamType<T> param) {
    return (T) attributesTable.get(param.getName());
  }

  /**
   * Returns the HashMap's live entry-set view rather than a copy. Removing entries or calling
   * setValue through it changes this descriptor, and HashMap defines no iteration order.
   */
  public Set<Map.Entry<String, Object>> getAttributes() {
    return attributesTable.entrySet();
  }

  /**
   * Named-field setters assign directly and return this, so calls chain, for example new
   * DocSuapRTEnteDescriptor().setCodiceIPA(code).setCarico(value). The map is not touched.
   */
  public DocSuapRTEnteDescriptor setCodiceIPA(String codiceIPA) {
    this.codiceIPA = codiceIPA;
    return this;
  }

  public String getCodiceIPA() {
    return codiceIPA;
  }

  /**
   * carico is a named String field, separate from the id kept in the map under UFFICIO_CARICO_ID.
   */
  public DocSuapRTEnteDescriptor setCarico(String carico) {
    this.carico = carico;
    return this;
  }

  public String getCarico() {
    return carico;
  }

  /**
   * This is the first of the map-backed setters. The id is stored under UFFICIO_CARICO_ID's name,
   * so it takes part in equals through the map loops and is listed by getAttributes. Passing null
   * stores a null entry, which keeps the key present but compares equal to an absent key.
   */
  public DocSuapRTEnteDescriptor setUfficioCaricoId(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.UFFICIO_CARICO_ID, id);
  }

  /**
   * Returns null both when the id was never set and when it was set to null.
   */
  public Long getUfficioCaricoId() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.UFFICIO_CARICO_ID);
  }

  /**
   * String-typed entry stored under PATH_LOG_MSG's name; it follows the same put and lookup path
   * as the Long ids.
   */
  public DocSuapRTEnteDescriptor setPathLogMsg(String path) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PATH_LOG_MSG, path);
  }

  public String getPathLogMsg() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PATH_LOG_MSG);
  }

  /**
   * The user-name, password and URL fields from here on are plain named fields. They are copied by
   * the loading constructor and compared by equals, but they are never stored in the map.
   */
  public DocSuapRTEnteDescriptor setIntegrationManagerUserName(String integrationManagerUserName) {
    this.integrationManagerUserName = integrationManagerUserName;
    return this;
  }

  public String getIntegrationManagerUserName() {
    return integrationManagerUserName;
  }

  public DocSuapRTEnteDescriptor setIntegrationManagerPassword(String integrationManagerPassword) {
    this.integrationManagerPassword = integrationManagerPassword;
    return this;
  }

  public String getIntegrationManagerPassword() {
    return integrationManagerPassword;
  }

  public DocSuapRTEnteDescriptor setIntegrationManagerUrl(String integrationManagerUrl) {
    this.integrationManagerUrl = integrationManagerUrl;
    return this;
  }

  public String getIntegrationManagerUrl() {
    return integrationManagerUrl;
  }

  public DocSuapRTEnteDescriptor setSEMUserName(String semUserName) {
    this.semUserName = semUserName;
    return this;
  }

  public String getSEMUserName() {
    return semUserName;
  }

  public DocSuapRTEnteDescriptor setSEMPassword(String semPassword) {
    this.semPassword = semPassword;
    return this;
  }

  public String getSEMPassword() {
    return semPassword;
  }

  public DocSuapRTEnteDescriptor setSEMUrl(String semUrl) {
    this.semUrl = semUrl;
    return this;
  }

  public String getSEMUrl() {
    return semUrl;
  }

  public DocSuapRTEnteDescriptor setWSPraticheAppl(String wsPraticheAppl) {
    this.wsPraticheAppl = wsPraticheAppl;
    return this;
  }

  public String getWSPraticheAppl() {
    return wsPraticheAppl;
  }

  public DocSuapRTEnteDescriptor setWSPraticheUrl(String wsPraticheUrl) {
    this.wsPraticheUrl = wsPraticheUrl;
    return this;
  }

  public String getWSPraticheUrl() {
    return wsPraticheUrl;
  }

  /**
   * Holds a string rather than a flag. The no-argument constructor starts it at "NO", and any
   * string is accepted here.
   */
  public DocSuapRTEnteDescriptor setProtocolloAutomatico(String protocolloAutomatico) {
    this.protocolloAutomatico = protocolloAutomatico;
    return this;
  }

  public String getProtocolloAutomatico() {
    return protocolloAutomatico;
  }

  public DocSuapRTEnteDescriptor setCancellazioneMessaggi(String cancellazioneMessaggi) {
    this.cancellazioneMessaggi = cancellazioneMessaggi;
    return this;
  }

  public String getCancellazioneMessaggi() {
    return cancellazioneMessaggi;
  }

  public DocSuapRTEnteDescriptor setCodiceEnte(String codiceEnte) {
    this.codiceEnte = codiceEnte;
    return this;
  }

  public String getCodiceEnte() {
    return codiceEnte;
  }

  public DocSuapRTEnteDescriptor setNominativoEnte(String nominativoEnte) {
    this.nominativoEnte = nominativoEnte;
    return this;
  }

  public String getNominativoEnte() {
    return nominativoEnte;
  }

  public DocSuapRTEnteDescriptor setIdTipoDocumento(Long idTipoDocumento) {
    this.idTipoDocumento = idTipoDocumento;
    return this;
  }

  public Long getIdTipoDocumento() {
    return idTipoDocumento;
  }

  public DocSuapRTEnteDescriptor setIdClassifica(Long idClassifica) {
    this.idClassifica = idClassifica;
    return this;
  }

  public Long getIdClassifica() {
    return idClassifica;
  }

  public DocSuapRTEnteDescriptor setAttivaEnte(boolean attivaEnte) {
    this.attivaEnte = attivaEnte;
    return this;
  }

  public boolean isAttivaEnte() {
    return attivaEnte;
  }

  public DocSuapRTEnteDescriptor setWsProtocolloDMUrl(String wsProtocolloDMUrl) {
    this.wsProtocolloDMUrl = wsProtocolloDMUrl;
    return this;
  }

  public String getWsProtocolloDMUrl() {
    return wsProtocolloDMUrl;
  }

  public DocSuapRTEnteDescriptor setWsProtocolloDMUtente(String wsProtocolloDMUtente) {
    this.wsProtocolloDMUtente = wsProtocolloDMUtente;
    return this;
  }

  public String getWsProtocolloDMUtente() {
    return wsProtocolloDMUtente;
  }

  /**
   * Writes wsProtocolloDMRuolo, the field that getWsProtocolloDMRuolo returns and equals compares.
   */
  public DocSuapRTEnteDescriptor setWsProtocolloDMPassword(String wsProtocolloDMRuolo) {
    this.wsProtocolloDMRuolo = wsProtocolloDMRuolo;
    return this;
  }

  public String getWsProtocolloDMRuolo() {
    return wsProtocolloDMRuolo;
  }

  /**
   * codTipoDocumento and codClassifica are String codes kept beside the Long ids idTipoDocumento
   * and idClassifica. Setting one never updates the other, and equals checks all four.
   */
  public DocSuapRTEnteDescriptor setCodTipoDocumento(String codTipoDocumento) {
    this.codTipoDocumento = codTipoDocumento;
    return this;
  }

  public String getCodTipoDocumento() {
    return codTipoDocumento;
  }

  public DocSuapRTEnteDescriptor setCodClassifica(String codClassifica) {
    this.codClassifica = codClassifica;
    return this;
  }

  public String getCodClassifica() {
    return codClassifica;
  }

  public DocSuapRTEnteDescriptor setWsProtocolloDMCodAmministrazione(String wsProtocolloDMCodAmministrazione) {
    this.wsProtocolloDMCodAmministrazione = wsProtocolloDMCodAmministrazione;
    return this;
  }

  public String getWsProtocolloDMCodAmministrazione() {
    return wsProtocolloDMCodAmministrazione;
  }

  public DocSuapRTEnteDescriptor setInviaConfermaRicezione(boolean inviaConfermaRicezione) {
    this.inviaConfermaRicezione = inviaConfermaRicezione;
    return this;
  }

  public boolean isInviaConfermaRicezione() {
    return inviaConfermaRicezione;
  }

  public DocSuapRTEnteDescriptor setInserisciDesEnteInOggetto(boolean inserisciDesEnteInOggetto) {
    this.inserisciDesEnteInOggetto = inserisciDesEnteInOggetto;
    return this;
  }

  public boolean isInserisciDesEnteInOggetto() {
    return inserisciDesEnteInOggetto;
  }

  /**
   * The primitive argument is autoboxed to Boolean before it is put in the map. Unlike
   * inserisciDesEnteInOggetto, this flag therefore lives in attributesTable and is listed by
   * getAttributes.
   */
  public DocSuapRTEnteDescriptor setInserisciIndirizzoImpiantoInOggetto(boolean inserisciIndirizzoImpiantoInOggetto) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.INSERISCI_INDIRIZZO_IMPIANTO_IN_OGGETTO, inserisciIndirizzoImpiantoInOggetto);
  }

  /**
   * A new descriptor starts with the parameter's default value; a loaded one with the stored value.
   */
  public boolean isInserisciIndirizzoImpiantoInOggetto() {
    // The Boolean from the map is unboxed on return. If the entry is missing or null, as when a
    // loaded parameter list lacks it, this throws NullPointerException.
    return getAttributeValue(DocCFGSuapRTParams.ParamType.INSERISCI_INDIRIZZO_IMPIANTO_IN_OGGETTO);
  }

  /**
   * Long-valued map entry. Like the entries below, it reads as null until set, and equals treats
   * null the same as an absent key.
   */
  public DocSuapRTEnteDescriptor setAooId(Long aooId) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.AOO_ID, aooId);
  }

  public Long getAooId() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.AOO_ID);
  }

  /**
   * The PraTipDoc accessors from here to getPraTipDocIdConfermaRicezioneE use constants ending in
   * _E, and those that follow use constants ending in _U. Each setter and getter pair uses its own
   * constant.
   */
  public DocSuapRTEnteDescriptor setPraTipDocIdComunicazioneE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_COMUNICAZIONE_E, id);
  }

  public Long getPraTipDocIdComunicazioneE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_COMUNICAZIONE_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdPubblicaRicevutaE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_PUBBLICA_RICEVUTA_E, id);
  }

  public Long getPraTipDocIdPubblicaRicevutaE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_PUBBLICA_RICEVUTA_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInvioIntegrazioniE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_INTEGRAZIONI_E, id);
  }

  public Long getPraTipDocIdInvioIntegrazioniE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_INTEGRAZIONI_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdValutazioneIntegrazioneE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_VALUTAZIONE_INTEGRAZIONE_E, id);
  }

  public Long getPraTipDocIdValutazioneIntegrazioneE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_VALUTAZIONE_INTEGRAZIONE_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdValutazioneConformazioneE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_VALUTAZIONE_CONFORMAZIONE_E, id);
  }

  public Long getPraTipDocIdValutazioneConformazioneE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_VALUTAZIONE_CONFORMAZIONE_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInvioConformazioniE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_CONFORMAZIONI_E, id);
  }

  public Long getPraTipDocIdInvioConformazioniE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_CONFORMAZIONI_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdEsitoNegativoE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_ESITO_NEGATIVO_E, id);
  }

  public Long getPraTipDocIdEsitoNegativoE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_ESITO_NEGATIVO_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInvioPareriE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_PARERI_E, id);
  }

  public Long getPraTipDocIdInvioPareriE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_PARERI_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInvioOsservazioniE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_OSSERVAZIONI_E, id);
  }

  public Long getPraTipDocIdInvioOsservazioniE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_OSSERVAZIONI_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdEsitoOsservazioniE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_ESITO_OSSERVAZIONI_E, id);
  }

  public Long getPraTipDocIdEsitoOsservazioniE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_ESITO_OSSERVAZIONI_E);
  }

  /**
   * SEGNALAZIONE_ERRORE exists in both an _E and a _U form, so this setter and
   * setPraTipDocIdSegnalazioneErroreU write different keys.
   */
  public DocSuapRTEnteDescriptor setPraTipDocIdSegnalazioneErroreE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_SEGNALAZIONE_ERRORE_E, id);
  }

  public Long getPraTipDocIdSegnalazioneErroreE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_SEGNALAZIONE_ERRORE_E);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdConfermaRicezioneE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CONFERMA_RICEZIONE_E, id);
  }

  public Long getPraTipDocIdConfermaRicezioneE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CONFERMA_RICEZIONE_E);
  }

  /**
   * Start of the _U group, whose method names end in U to match their constants.
   */
  public DocSuapRTEnteDescriptor setPraTipDocIdRichiestaIntegrazioniU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_RICHIESTA_INTEGRAZIONI_U, id);
  }

  public Long getPraTipDocIdRichiestaIntegrazioniU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_RICHIESTA_INTEGRAZIONI_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdRichiestaConformazioniU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_RICHIESTA_CONFORMAZIONI_U, id);
  }

  public Long getPraTipDocIdRichiestaConformazioniU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_RICHIESTA_CONFORMAZIONI_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdNotificaU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_NOTIFICA_U, id);
  }

  public Long getPraTipDocIdNotificaU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_NOTIFICA_U);
  }

  /**
   * COMUNICAZIONE_U is a different constant from the COMUNICAZIONE_E used by
   * setPraTipDocIdComunicazioneE, so the two values never overwrite each other.
   */
  public DocSuapRTEnteDescriptor setPraTipDocIdComunicazioneU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_COMUNICAZIONE_U, id);
  }

  public Long getPraTipDocIdComunicazioneU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_COMUNICAZIONE_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInoltroIntegrazioneU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INOLTRO_INTEGRAZIONE_U, id);
  }

  public Long getPraTipDocIdInoltroIntegrazioneU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INOLTRO_INTEGRAZIONE_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdChiusuraIntegrazioniU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CHIUSURA_INTEGRAZIONI_U, id);
  }

  public Long getPraTipDocIdChiusuraIntegrazioniU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CHIUSURA_INTEGRAZIONI_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInoltroConformazioneU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INOLTRO_CONFORMAZIONE_U, id);
  }

  public Long getPraTipDocIdInoltroConformazioneU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INOLTRO_CONFORMAZIONE_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdChiusuraConformazioniU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CHIUSURA_CONFORMAZIONI_U, id);
  }

  public Long getPraTipDocIdChiusuraConformazioniU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CHIUSURA_CONFORMAZIONI_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdChiusuraValutazioniU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CHIUSURA_VALUTAZIONI_U, id);
  }

  public Long getPraTipDocIdChiusuraValutazioniU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CHIUSURA_VALUTAZIONI_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdDiniegoU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_DINIEGO_U, id);
  }

  public Long getPraTipDocIdDiniegoU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_DINIEGO_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInoltroOsservazioniU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INOLTRO_OSSERVAZIONI_U, id);
  }

  public Long getPraTipDocIdInoltroOsservazioniU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INOLTRO_OSSERVAZIONI_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInvioMotivazioniU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_MOTIVAZIONI_U, id);
  }

  public Long getPraTipDocIdInvioMotivazioniU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_MOTIVAZIONI_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdInvioProvvedimentoU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_PROVVEDIMENTO_U, id);
  }

  public Long getPraTipDocIdInvioProvvedimentoU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_INVIO_PROVVEDIMENTO_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdChiusuraProcedimentoU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CHIUSURA_PROCEDIMENTO_U, id);
  }

  public Long getPraTipDocIdChiusuraProcedimentoU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_CHIUSURA_PROCEDIMENTO_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdRigettoU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_RIGETTO_U, id);
  }

  public Long getPraTipDocIdRigettoU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_RIGETTO_U);
  }

  public DocSuapRTEnteDescriptor setPraTipDocIdSegnalazioneErroreU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_SEGNALAZIONE_ERRORE_U, id);
  }

  public Long getPraTipDocIdSegnalazioneErroreU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.PRA_TIP_DOC_ID_SEGNALAZIONE_ERRORE_U);
  }

  /**
   * Stores under ATTORE_MEZZO_INVIO_ID. The word Default appears only in the method and argument
   * names, not in the constant.
   */
  public DocSuapRTEnteDescriptor setAttoreMezzoInvioDefaultId(Long attoreMezzoInvioDefaultId) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_MEZZO_INVIO_ID, attoreMezzoInvioDefaultId);
  }

  public Long getAttoreMezzoInvioDefaultId() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_MEZZO_INVIO_ID);
  }

  /**
   * The AttoreAn1Id accessors up to getAttoreAn1IdRTTERM each pair a method suffix with the
   * ATTORE_AN1_ID_ constant that has the same suffix.
   */
  public DocSuapRTEnteDescriptor setAttoreAn1IdFACCT(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_FACCT, id);
  }

  public Long getAttoreAn1IdFACCT() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_FACCT);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdCOMACCT(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_COMACCT, id);
  }

  public Long getAttoreAn1IdCOMACCT() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_COMACCT);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdAMBRT(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_AMBRT, id);
  }

  public Long getAttoreAn1IdAMBRT() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_AMBRT);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdASL(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ASL, id);
  }

  public Long getAttoreAn1IdASL() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ASL);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdGC(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_GC, id);
  }

  public Long getAttoreAn1IdGC() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_GC);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdVVFF(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_VVFF, id);
  }

  public Long getAttoreAn1IdVVFF() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_VVFF);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdREG(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_REG, id);
  }

  public Long getAttoreAn1IdREG() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_REG);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdPROV(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_PROV, id);
  }

  public Long getAttoreAn1IdPROV() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_PROV);
  }

  /**
   * ED, COMM and AMB appear here as ATTORE_AN1_ID_ constants and again below as ATTORE_ORG_ID_
   * constants. The two families are separate keys, so setting one leaves the other unchanged.
   */
  public DocSuapRTEnteDescriptor setAttoreAn1IdED(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ED, id);
  }

  public Long getAttoreAn1IdED() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ED);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdCOMM(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_COMM, id);
  }

  public Long getAttoreAn1IdCOMM() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_COMM);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdAMB(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_AMB, id);
  }

  public Long getAttoreAn1IdAMB() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_AMB);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdVVUU(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_VVUU, id);
  }

  public Long getAttoreAn1IdVVUU() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_VVUU);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdSBBAA(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_SBBAA, id);
  }

  public Long getAttoreAn1IdSBBAA() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_SBBAA);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdANAS(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ANAS, id);
  }

  public Long getAttoreAn1IdANAS() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ANAS);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdARPAT(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ARPAT, id);
  }

  public Long getAttoreAn1IdARPAT() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ARPAT);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdENPA(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ENPA, id);
  }

  public Long getAttoreAn1IdENPA() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ENPA);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdCPORTO(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_CPORTO, id);
  }

  public Long getAttoreAn1IdCPORTO() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_CPORTO);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdQUEST(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_QUEST, id);
  }

  public Long getAttoreAn1IdQUEST() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_QUEST);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdMISE(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_MISE, id);
  }

  public Long getAttoreAn1IdMISE() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_MISE);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdMINT(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_MINT, id);
  }

  public Long getAttoreAn1IdMINT() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_MINT);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdPREF(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_PREF, id);
  }

  public Long getAttoreAn1IdPREF() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_PREF);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdAIT(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_AIT, id);
  }

  public Long getAttoreAn1IdAIT() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_AIT);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdEGF(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_EGF, id);
  }

  public Long getAttoreAn1IdEGF() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_EGF);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdCIRC(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_CIRC, id);
  }

  public Long getAttoreAn1IdCIRC() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_CIRC);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdINAIL(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_INAIL, id);
  }

  public Long getAttoreAn1IdINAIL() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_INAIL);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdADM(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ADM, id);
  }

  public Long getAttoreAn1IdADM() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ADM);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdATO(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ATO, id);
  }

  public Long getAttoreAn1IdATO() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_ATO);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdAPORTO(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_APORTO, id);
  }

  public Long getAttoreAn1IdAPORTO() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_APORTO);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdURB(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_URB, id);
  }

  public Long getAttoreAn1IdURB() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_URB);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdDEM(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_DEM, id);
  }

  public Long getAttoreAn1IdDEM() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_DEM);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdPAMM(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_PAMM, id);
  }

  public Long getAttoreAn1IdPAMM() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_PAMM);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdSOC(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_SOC, id);
  }

  public Long getAttoreAn1IdSOC() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_SOC);
  }

  /**
   * RTSAN and RTSOCSAN are separate constants, so neither setter touches the other's entry.
   */
  public DocSuapRTEnteDescriptor setAttoreAn1IdRTSAN(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_RTSAN, id);
  }

  public Long getAttoreAn1IdRTSAN() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_RTSAN);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdCCIAA(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_CCIAA, id);
  }

  public Long getAttoreAn1IdCCIAA() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_CCIAA);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdRTSOCSAN(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_RTSOCSAN, id);
  }

  public Long getAttoreAn1IdRTSOCSAN() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_RTSOCSAN);
  }

  public DocSuapRTEnteDescriptor setAttoreAn1IdRTTERM(Long id) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_RTTERM, id);
  }

  public Long getAttoreAn1IdRTTERM() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_AN1_ID_RTTERM);
  }

  /**
   * Each setter in this last group returns the result of setAttributeValue, which is this
   * descriptor, so it chains like the rest.
   */
  public DocSuapRTEnteDescriptor setAttoreOrgIdED(Long attoreOrgIdED) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_ORG_ID_ED, attoreOrgIdED);
  }

  public Long getAttoreOrgIdED() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_ORG_ID_ED);
  }

  /**
   * The argument is named attoreOrgIdED but is stored under ATTORE_ORG_ID_COMM, which
   * getAttoreOrgIdCOMM reads back.
   */
  public DocSuapRTEnteDescriptor setAttoreOrgIdCOMM(Long attoreOrgIdED) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_ORG_ID_COMM, attoreOrgIdED);
  }

  public Long getAttoreOrgIdCOMM() {
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_ORG_ID_COMM);
  }

  /**
   * Likewise, this value is stored under ATTORE_ORG_ID_AMB, the key that getAttoreOrgIdAMB reads.
   */
  public DocSuapRTEnteDescriptor setAttoreOrgIdAMB(Long attoreOrgIdED) {
    return setAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_ORG_ID_AMB, attoreOrgIdED);
  }

  public Long getAttoreOrgIdAMB() {
    // Returns null until setAttoreOrgIdAMB or the loading constructor has supplied a value for
    // this key.
    return getAttributeValue(DocCFGSuapRTParams.ParamType.ATTORE_ORG_ID_AMB);
  }
}
