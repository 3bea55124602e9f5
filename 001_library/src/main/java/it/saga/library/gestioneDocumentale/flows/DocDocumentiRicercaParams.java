/*
 * Holds the criteria of a document search and, for most criteria, a pair of boolean flags named
 * Locked and Hidden that callers can read back. Every setter assigns one field and returns the
 * same instance, so a caller can build a whole set of criteria in one chained expression such as
 * new DocDocumentiRicercaParams().setUff(u).setUffLocked(true). Fields are grouped by the tab
 * markers in the source: search settings, registers, register prints and other. No setter
 * validates or copies its argument, and no method reads one field to decide another, so the order
 * of calls does not matter and the last call for a field wins.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.util.Date;

public class DocDocumentiRicercaParams
{
  /**
   * Package-private, unlike every other field, so classes in this package can read or replace the
   * container without going through the fluent setter; it starts null and nothing in this class
   * creates it.
   */
  DocDocumentiRicercaFiltriContainer ricercaFiltriContainer;

    /*Tab 1 IMPOSTAZIONI RICERCA */

  private Boolean allegatiPresenti;
  /**
   * Like every Locked and Hidden pair below, these start false and are only stored here, so a
   * caller that never sets them reads false back.
   */
  private boolean allegatiLocked = false;
  private boolean allegatiHidden = false;

  /**
   * Kept as a plain String with no check on its content; null means no value was set.
   */
  private String tipoEUI;
  private boolean tipoEUILocked = false;
  private boolean tipoEUIHidden = false;

  private OrgDACOrganigramma uff;
  private boolean uffLocked = false;
  private boolean uffHidden = false;

  private DocDACTipiDocumento tipoDocumento;
  private boolean tipoDocumentoLocked = false;
  private boolean tipoDocumentoHidden = false;

  private ProDACTitolario classificazione;
  private boolean classificazioneLocked = false;
  private boolean classificazioneHidden = false;

  private DocDACFascicoli fascicolo;
  private boolean fascicoloLocked = false;
  private boolean fascicoloHidden = false;

  /**
   * The document number and both document dates have no flags of their own; the numDataDocumento
   * pair declared just after them is the only one covering the whole group.
   */
  private Integer numDocumento;
  /**
   * The two ends of the range are set independently and never compared, so either can be null or
   * the start can fall after the end; whoever builds the query from these values has to handle
   * those cases.
   */
  private Date dataDocumentoIni;
  private Date dataDocumentoFin;
  private boolean numDataDocumentoLocked = false;
  private boolean numDataDocumentoHidden = false;

  private DocDACTipiIter tipoIter;
  private boolean tipoIterLocked = false;
  private boolean tipoIterHidden = false;

  private String appPrefix;
  private boolean appPrefixLocked = false;
  private boolean appPrefixHidden = false;

    /*Tab 2 REGISTRI */
  private DocDACRegistri registro;
  /**
   * As with the document dates, the register range bounds are independent and unchecked, and the
   * Date objects are kept by reference, so changing one after setting it changes the stored
   * criterion.
   */
  private Date dataRegIni;
  private Date dataRegFin;
  /**
   * Integer rather than int, so null can mark an unset bound while 0 remains a real value.
   */
  private Integer numRegIni;
  private Integer numRegFin;
  /**
   * Primitive boolean, so unlike the Boolean criteria it has no null state; it starts false and
   * has no Locked or Hidden flags.
   */
  private boolean chkIncludiRegistriAnnullati=false;
  /**
   * The only Locked and Hidden pair of the register tab; the register dates, numbers and checkbox
   * have none of their own.
   */
  private boolean registroLocked = false;
  private boolean registroHidden = false;

     /*Tab 3 STAMPE REGISTRI */

    private String nominativo;
  private boolean nominativoLocked = false;
  private boolean nominativoHidden = false;

    /**
     * Initialised to null explicitly, which the other Boolean criteria get by default; it has no
     * Locked or Hidden flags, unlike showDocRepertoriati.
     */
    private Boolean showDocRepertoriabili = null;

    /*Tab 4 ALTRO */
  private Boolean showDocRepertoriati;
  private boolean showDocRepertoriatiLocked = false;
  private boolean showDocRepertoriatiHidden = false;

    /*GETTERS AND SETTERS*/

  public DocDocumentiRicercaParams setRicercaFiltriContainer(DocDocumentiRicercaFiltriContainer ricercaFiltriContainer)
  { this.ricercaFiltriContainer = ricercaFiltriContainer;
    // Returning this is what allows chaining; every setter in the class follows the same pattern.
    return this;
  }
  /**
   * Returns null until setRicercaFiltriContainer is called or a class in the package assigns the
   * field directly.
   */
  public DocDocumentiRicercaFiltriContainer getRicercaFiltriContainer()
  {return ricercaFiltriContainer;

  }

  /**
   * Takes a wrapper Boolean, so getAllegatiPresenti can return null, TRUE or FALSE; unboxing the
   * result to boolean when it is null throws NullPointerException.
   */
  public DocDocumentiRicercaParams setAllegatiPresenti(Boolean allegatiPresenti) {
    this.allegatiPresenti = allegatiPresenti;
    return this;
  }

  public Boolean getAllegatiPresenti() {
    return allegatiPresenti;
  }

  public DocDocumentiRicercaParams setAllegatiLocked(boolean allegatiLocked) {
    this.allegatiLocked = allegatiLocked;
    return this;
  }

  public boolean isAllegatiLocked() {
    return allegatiLocked;
  }

  public DocDocumentiRicercaParams setAllegatiHidden(boolean allegatiHidden) {
    this.allegatiHidden = allegatiHidden;
    return this;
  }

  public boolean isAllegatiHidden() {
    return allegatiHidden;
  }

  public DocDocumentiRicercaParams setTipoEUI(String tipoEUI) {
    this.tipoEUI = tipoEUI;
    return this;
  }

  public String getTipoEUI() {
    return tipoEUI;
  }

  public DocDocumentiRicercaParams setTipoEUILocked(boolean tipoEUILocked) {
    this.tipoEUILocked = tipoEUILocked;
    return this;
  }

  public boolean isTipoEUILocked() {
    return tipoEUILocked;
  }

  public DocDocumentiRicercaParams setTipoEUIHidden(boolean tipoEUIHidden) {
    this.tipoEUIHidden = tipoEUIHidden;
    return this;
  }

  public boolean isTipoEUIHidden() {
    return tipoEUIHidden;
  }

  public DocDocumentiRicercaParams setUff(OrgDACOrganigramma uff) {
    this.uff = uff;
    return this;
  }

  public OrgDACOrganigramma getUff() {
    return uff;
  }

  public DocDocumentiRicercaParams setUffLocked(boolean uffLocked) {
    this.uffLocked = uffLocked;
    return this;
  }

  public boolean isUffLocked() {
    return uffLocked;
  }

  public DocDocumentiRicercaParams setUffHidden(boolean uffHidden) {
    this.uffHidden = uffHidden;
    return this;
  }

  public boolean isUffHidden() {
    return uffHidden;
  }

  public DocDocumentiRicercaParams setTipoDocumento(DocDACTipiDocumento tipoDocumento) {
    this.tipoDocumento = tipoDocumento;
    return this;
  }

  public DocDACTipiDocumento getTipoDocumento() {
    return tipoDocumento;
  }

  public DocDocumentiRicercaParams setTipoDocumentoLocked(boolean tipoDocumentoLocked) {
    this.tipoDocumentoLocked = tipoDocumentoLocked;
    return this;
  }

  public boolean isTipoDocumentoLocked() {
    return tipoDocumentoLocked;
  }

  public DocDocumentiRicercaParams setTipoDocumentoHidden(boolean tipoDocumentoHidden) {
    this.tipoDocumentoHidden = tipoDocumentoHidden;
    return this;
  }

  public boolean isTipoDocumentoHidden() {
    return tipoDocumentoHidden;
  }

  public DocDocumentiRicercaParams setClassificazione(ProDACTitolario classificazione) {
    this.classificazione = classificazione;
    return this;
  }

  public ProDACTitolario getClassificazione() {
    return classificazione;
  }

  public DocDocumentiRicercaParams setClassificazioneLocked(boolean classificazioneLocked) {
    this.classificazioneLocked = classificazioneLocked;
    return this;
  }

  public boolean isClassificazioneLocked() {
    return classificazioneLocked;
  }

  public DocDocumentiRicercaParams setClassificazioneHidden(boolean classificazioneHidden) {
    this.classificazioneHidden = classificazioneHidden;
    return this;
  }

  public boolean isClassificazioneHidden() {
    return classificazioneHidden;
  }

  public DocDocumentiRicercaParams setFascicolo(DocDACFascicoli fascicolo) {
    this.fascicolo = fascicolo;
    return this;
  }

  public DocDACFascicoli getFascicolo() {
    return fascicolo;
  }

  public DocDocumentiRicercaParams setFascicoloLocked(boolean fascicoloLocked) {
    this.fascicoloLocked = fascicoloLocked;
    return this;
  }

  public boolean isFascicoloLocked() {
    return fascicoloLocked;
  }

  public DocDocumentiRicercaParams setFascicoloHidden(boolean fascicoloHidden) {
    this.fascicoloHidden = fascicoloHidden;
    return this;
  }

  public boolean isFascicoloHidden() {
    return fascicoloHidden;
  }

  public DocDocumentiRicercaParams setNumDocumento(Integer numDocumento) {
    this.numDocumento = numDocumento;
    return this;
  }

  public Integer getNumDocumento() {
    return numDocumento;
  }

  /**
   * Sets the flag shared by the document number and both document dates, since they have no
   * separate flags.
   */
  public DocDocumentiRicercaParams setNumDataDocumentoLocked(boolean numDataDocumentoLocked) {
    this.numDataDocumentoLocked = numDataDocumentoLocked;
    return this;
  }

  public boolean isNumDataDocumentoLocked() {
    return numDataDocumentoLocked;
  }

  public DocDocumentiRicercaParams setNumDataDocumentoHidden(boolean numDataDocumentoHidden) {
    this.numDataDocumentoHidden = numDataDocumentoHidden;
    return this;
  }

  public boolean isNumDataDocumentoHidden() {
    return numDataDocumentoHidden;
  }

  /**
   * Stored without comparing it to dataDocumentoFin, which may be set before or after this call.
   */
  public DocDocumentiRicercaParams setDataDocumentoIni(Date dataDocumentoIni) {
    this.dataDocumentoIni = dataDocumentoIni;
    return this;
  }

  public Date getDataDocumentoIni() {
    return dataDocumentoIni;
  }

  public DocDocumentiRicercaParams setDataDocumentoFin(Date dataDocumentoFin) {
    this.dataDocumentoFin = dataDocumentoFin;
    return this;
  }

  public Date getDataDocumentoFin() {
    return dataDocumentoFin;
  }

  public DocDocumentiRicercaParams setTipoIter(DocDACTipiIter tipoIter) {
    this.tipoIter = tipoIter;
    return this;
  }

  public DocDACTipiIter getTipoIter() {
    return tipoIter;
  }

  public DocDocumentiRicercaParams setTipoIterLocked(boolean tipoIterLocked) {
    this.tipoIterLocked = tipoIterLocked;
    return this;
  }

  public boolean isTipoIterLocked() {
    return tipoIterLocked;
  }

  public DocDocumentiRicercaParams setTipoIterHidden(boolean tipoIterHidden) {
    this.tipoIterHidden = tipoIterHidden;
    return this;
  }

  public boolean isTipoIterHidden() {
    return tipoIterHidden;
  }

  public DocDocumentiRicercaParams setAppPrefix(String appPrefix) {
    this.appPrefix = appPrefix;
    return this;
  }

  public String getAppPrefix() {
    return appPrefix;
  }

  public DocDocumentiRicercaParams setAppPrefixLocked(boolean appPrefixLocked) {
    this.appPrefixLocked = appPrefixLocked;
    return this;
  }

  public boolean isAppPrefixLocked() {
    return appPrefixLocked;
  }

  public DocDocumentiRicercaParams setAppPrefixHidden(boolean appPrefixHidden) {
    this.appPrefixHidden = appPrefixHidden;
    return this;
  }

  public boolean isAppPrefixHidden() {
    return appPrefixHidden;
  }
  
 //tab2
    public DocDocumentiRicercaParams setRegistro(DocDACRegistri registro) {
    this.registro = registro;
    return this;
  }

  public DocDACRegistri getRegistro() {
    return registro;
  }


    public DocDocumentiRicercaParams setDataRegIni(Date dataRegIni) {
    this.dataRegIni = dataRegIni;
    return this;
  }

  public Date getDataRegIni() {
    return dataRegIni;
  }
    
    public DocDocumentiRicercaParams setDataRegFin(Date dataRegFin) {
    this.dataRegFin = dataRegFin;
    return this;
  }

  public Date getDataRegFin() {
    return dataRegFin;
  }
   public DocDocumentiRicercaParams setNumRegIni(Integer numRegIni) {
    this.numRegIni = numRegIni;
    return this;
  }

  public Integer getNumRegIni() {
    return numRegIni;
  }
    
 /**
  * Stored without comparing it to numRegIni; equal bounds, reversed bounds and nulls are all kept
  * as given.
  */
 public DocDocumentiRicercaParams setNumRegFin(Integer numRegFin) {
    this.numRegFin = numRegFin;
    return this;
  }

  public Integer getNumRegFin() {
    return numRegFin;
  }
    
  /**
   * Only this setter changes the value from its initial false.
   */
  public DocDocumentiRicercaParams setChkIncludiRegistriAnnullati(boolean chkIncludiRegistriAnnullati) {
    this.chkIncludiRegistriAnnullati = chkIncludiRegistriAnnullati;
    return this;
  }

  public boolean isChkIncludiRegistriAnnullati() {
    return chkIncludiRegistriAnnullati;
  }

  public DocDocumentiRicercaParams setRegistroLocked(boolean registroLocked) {
    this.registroLocked = registroLocked;
    return this;
  }

  public boolean isRegistroLocked() {
    return registroLocked;
  }

  public DocDocumentiRicercaParams setRegistroHidden(boolean registroHidden) {
    this.registroHidden = registroHidden;
    return this;
  }

  public boolean isRegistroHidden() {
    return registroHidden;
  }
  //tab3

  public DocDocumentiRicercaParams setShowDocRepertoriabili(Boolean showDocRepertoriabili)
  {this.showDocRepertoriabili=showDocRepertoriabili;
    return this;
  }

  /**
   * May return null, which is also the starting value, so callers must tell null apart from FALSE
   * before unboxing.
   */
  public Boolean getShowDocRepertoriabili()
  { return showDocRepertoriabili;}


    public DocDocumentiRicercaParams setNominativo(String nominativo) {
    this.nominativo = nominativo;
    return this;
  }

  public String getNominativo() {
    return nominativo;
  }


  public DocDocumentiRicercaParams setNominativoLocked(boolean nominativoLocked) {
    this.nominativoLocked = nominativoLocked;
    return this;
  }

  public boolean isNominativoLocked() {
    return nominativoLocked;
  }

  public DocDocumentiRicercaParams setNominativoHidden(boolean nominativoHidden) {
    this.nominativoHidden = nominativoHidden;
    return this;
  }

  public boolean isNominativoHidden() {
    return nominativoHidden;
  }
  //tab4

  public DocDocumentiRicercaParams setShowDocRepertoriati(Boolean showDocRepertoriati)
  {this.showDocRepertoriati=showDocRepertoriati;
    return this;
  }

  /**
   * Returns null until the setter is called with a value, since the field has no initialiser.
   */
  public Boolean getShowDocRepertoriati()
  { return showDocRepertoriati;}

  public DocDocumentiRicercaParams setShowDocRepertoriatiLocked(boolean showDocRepertoriatiLocked) {
    this.showDocRepertoriatiLocked = showDocRepertoriatiLocked;
    return this;
  }

  public boolean isShowDocRepertoriatiLocked() {
    return showDocRepertoriatiLocked;
  }

  public DocDocumentiRicercaParams setShowDocRepertoriatiHidden(boolean showDocRepertoriatiHidden) {
    this.showDocRepertoriatiHidden = showDocRepertoriatiHidden;
    return this;
  }

  public boolean isShowDocRepertoriatiHidden() {
    return showDocRepertoriatiHidden;
  }

}
