package it.saga.library.gestioneDocumentale.webservices;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnCodeMarker;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.EsitoOperazione;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementazione dei webservices dei fascicoli.
 */
public class DocWsFascicoli extends DocWS {

  private static final Log log = Log.getLog(DocWsFascicoli.class);

  // Elementi comuni a piu' chiamate nel metodo
  private CallContext callContext = new CallContext();

  /*-------------- Gestione dei metadati -----------------*/
  private class MetadataDescriptor {
    private DocWsFascicoli.MetaTableDescriptor[] tables;
    private boolean checkMetaExistence = true; // default: true

    public MetadataDescriptor() {
    }

    public MetadataDescriptor(MetaTableDescriptor[] tables,
        boolean checkMetaExistence) {
      this.tables = tables;
      this.checkMetaExistence = checkMetaExistence;
    }

    public MetadataDescriptor setTables(MetaTableDescriptor[] tables) {
      this.tables = tables;
      return this;
    }

    public MetaTableDescriptor[] getTables() {
      return tables;
    }

    public MetadataDescriptor setCheckMetaExistence(boolean checkMetaExistence) {
      this.checkMetaExistence = checkMetaExistence;
      return this;
    }

    public boolean isCheckMetaExistence() {
      return checkMetaExistence;
    }

  }

  private class MetaTableDescriptor {
    private String tableName;
    private MetaRowDescriptor[] rows;

    public MetaTableDescriptor() {
    }

    public MetaTableDescriptor(String tableName, MetaRowDescriptor[] rows) {
      this.tableName = tableName;
      this.rows = rows;
    }

    public MetaTableDescriptor setTableName(String tableName) {
      this.tableName = tableName;
      return this;
    }

    public String getTableName() {
      return tableName;
    }

    public void setRows(MetaRowDescriptor[] rows) {
      this.rows = rows;
    }

    public MetaRowDescriptor[] getRows() {
      return rows;
    }

  }

  private class MetaRowDescriptor {
    private MetaFieldDescriptor[] fields;
    private int progressivo;

    public MetaRowDescriptor() {
      super();
    }

    public MetaRowDescriptor(MetaFieldDescriptor[] fields, int progressivo) {
      super();
      this.progressivo = progressivo;
      this.fields = fields;
    }

    public MetaRowDescriptor(MetaFieldDescriptor[] fields) {
      this(fields, new Integer(0).intValue());
    }

    public MetaRowDescriptor setFields(MetaFieldDescriptor[] fields) {
      this.fields = fields;
      return this;
    }

    public MetaFieldDescriptor[] getFields() {
      return fields;
    }

    public void setProgressivo(int progressivo) {
      this.progressivo = progressivo;
    }

    public int getProgressivo() {
      return progressivo;
    }

  }

  /*-------------- Gestione dei metadati - fine -----------------*/

  /**
   * Eccezione generica dei webservice fascicoli
   */
  private class WSFascicoliException extends Exception {

    public WSFascicoliException() {
      super();
    }

    public WSFascicoliException(String message) {
      super(message);
    }

    public WSFascicoliException(String message, Exception cause) {
      super(message, cause);
    }

    public WSFascicoliException(Exception cause) {
      super(cause);
    }

  }

  /**
   * Costruisce una struttura di metadati a partire da una stringa xml che
   * descrive i metadati.
   *
   * @param metadatiInStr -
   *          Xml in chiaro contenente i metadati in ingresso
   * @return metadati
   */
  private MetadataDescriptor parseMetadati(String metadatiInStr)
      throws SagaException {
    if (log.isTraceEnabled())
      log.trace("Eseguo il parse di MetadatiIn xml");
    Document metadatiXml = CmnXmlUtils.loadXmlDocument(metadatiInStr);
    Element metadatiIn = metadatiXml.getDocumentElement();
    return parseMetadati(metadatiIn);
  }

  /**
   * Costruisce una struttura di metadati a partire da un nodo xml che descrive i
   * metadati.
   *
   * @param metadatiIn -
   *          Xml in chiaro contenente i metadati in ingresso
   * @return metadati
   */
  private MetadataDescriptor parseMetadati(Element metadatiIn)
      throws SagaException {
    if (metadatiIn == null)
      return null;
    if (!"MetadatiIn".equals(metadatiIn.getTagName())) {
      throw new SagaException(new Exception(
          "Il file selezionato non \u00e8 un file di MetadatiIn Xml."));
    }
    boolean checkMetaExistence = true;
    String checkMetaExistenceStr = CmnXmlUtils.getTextElementValue(metadatiIn,
        "CheckMetaExistence");
    if (UtrService.getFiltered(checkMetaExistenceStr) != null) {
      if (!"S".equalsIgnoreCase(checkMetaExistenceStr)
          && !"N".equalsIgnoreCase(checkMetaExistenceStr))
        throw new SagaException(new Exception(
            "Valore del tag CheckMetaExistence non valido."));

      checkMetaExistence = "S".equalsIgnoreCase(checkMetaExistenceStr);
    }

    // Dalle table di metadatiIn estraggo i field (legati a fascicolo)
    NodeList tableList = metadatiIn.getElementsByTagName("table");
    if (log.isTraceEnabled())
      log.trace("Totale table trovate: " + tableList.getLength());
    List<MetaTableDescriptor> tableDescList = new ArrayList<MetaTableDescriptor>();
    for (int i = 0; i < tableList.getLength(); i++) {
      Element table = (Element) tableList.item(i);
      String tableName = table.getAttribute("name");
      if (table != null) { // row
        NodeList rowList = table.getElementsByTagName("row");
        if (log.isTraceEnabled())
          log.trace("Totale row trovate: " + rowList.getLength());
        List<MetaRowDescriptor> rowDescList = new ArrayList<MetaRowDescriptor>();
        for (int r = 0; r < rowList.getLength(); r++) {
          Element row = (Element) rowList.item(r);
          if (row != null) {
            // field
            NodeList fieldList = row.getElementsByTagName("field");
            if (log.isTraceEnabled())
              log.trace("Totale field trovati: " + fieldList.getLength());
            List<MetaFieldDescriptor> metadatiList = new ArrayList<MetaFieldDescriptor>();
            for (int f = 0; f < fieldList.getLength(); f++) {
              MetaFieldDescriptor attribute = parseField((Element) fieldList
                  .item(f));
              if (attribute != null)
                metadatiList.add(attribute);
            }
            rowDescList.add(new MetaRowDescriptor(metadatiList
                .toArray(new MetaFieldDescriptor[metadatiList.size()])));
          }
        }
        tableDescList.add(new MetaTableDescriptor(tableName, rowDescList
            .toArray(new MetaRowDescriptor[rowDescList.size()])));
      }
    }

    MetaTableDescriptor[] tables = tableDescList
        .toArray(new MetaTableDescriptor[tableDescList.size()]);
    return new MetadataDescriptor(tables, checkMetaExistence);

  }

  private MetaFieldDescriptor parseField(Element field) {
    if (log.isTraceEnabled())
      log.trace("Eseguo il parse di Field xml");
    MetaFieldDescriptor attribute = new MetaFieldDescriptor();
    String nomeCampo = field.getAttribute("name");
    if (log.isTraceEnabled())
      log.trace("TAG <field> attributo name: " + nomeCampo);
    attribute.setNomeCampo(nomeCampo);
    String valoreCampo = CmnXmlUtils.getTextElementValue(field);
    if (log.isTraceEnabled())
      log.trace("TAG <field> valore campo: " + valoreCampo);
    attribute.setValoreCampo(valoreCampo);
    return attribute;
  }

  /**
   * @param valueType
   *          <code>
   * 		public static final int TYPE_LONG = 0;
   * 		public static final int TYPE_NUMBER = 1;
   * 		public static final int TYPE_DATE = 2;
   * 		public static final int TYPE_STRING = 3;
   * </code>
   * @param value
   *          <code>String</code>
   * @return <code>Object</code>
   */
  private Object getValueObject(int valueType, Object value) {
    switch (valueType) {
    case 0: // SqlColumnDescriptor.TYPE_LONG:
      return CmnUtils.strToLong((String) value);
    case 1: // SqlColumnDescriptor.TYPE_NUMBER:
      return CmnUtils.strToDouble((String) value);
    case 2: // SqlColumnDescriptor.TYPE_DATE:
      return CmnDateUtil.stringToDate((String) value);
    case 3: // SqlColumnDescriptor.TYPE_STRING:
      return value;
    default:
      return value;
    }
  }

  private Element getMetadatiInXml(Document doc, MetadataDescriptor metadati) {
    if (metadati == null)
      return null;

    // <MetadatiIn><table name=”Ufficio/Responsabile-RUP”><row><field
    // name=”Ufficio”>20</field><field name=”Responsabile”>1</field></row></table></MetadatiIn>
    Element metadatiInXML = doc.createElement("MetadatiIn");
    String checkMetaExistenceStr = metadati.isCheckMetaExistence() ? "S" : "N";
    metadatiInXML.appendChild(CmnXmlUtils.createTextElement(
        "CheckMetaExistence", checkMetaExistenceStr, doc));
    MetaTableDescriptor[] tables = metadati.getTables();
    if (tables == null)
      return null;
    for (MetaTableDescriptor table : tables) {
      Element tableElement = doc.createElement("table");
      tableElement.setAttribute("name", table.getTableName());
      // Elements
      MetaRowDescriptor[] rows = table.getRows();
      if (rows != null) {
        for (MetaRowDescriptor row : rows) {
          Element rowElement = doc.createElement("row");
          MetaFieldDescriptor[] fields = row.getFields();
          if (fields != null) {
            for (MetaFieldDescriptor field : fields) {
              Element fieldElement = CmnXmlUtils.createTextElement("field", field
                  .getValoreCampo(), doc);
              fieldElement.setAttribute("name", field.getNomeCampo());
              rowElement.appendChild(fieldElement);
            }
            tableElement.appendChild(rowElement);
          }
        }
        metadatiInXML.appendChild(tableElement);
      }
    }
    return metadatiInXML;
  }

  /**
   * @param session
   * @param codice
   * @return <code>DocDACTipiFascicolo</code>
   * @throws WSFascicoliException
   * @throws SagaException
   */
  private DocDACTipiFascicolo readTipoFascicoloByName(AutCFGUserSession session,
      String codice) throws SagaException, WSFascicoliException {
    try {
      if (UtrService.getFiltered(codice) == null)
        return null;
      if (log.isTraceEnabled())
        log.trace("Ricerca tipo fascicolo per codice [" + codice + "]");
      DocDACTipiFascicolo tf = (DocDACTipiFascicolo) DocService.getBLGFlows().readCollection(
          session, "from DocDACTipiFascicolo t where t.codice=?",
          new Object[] { codice }).getFirstDAC();
      if (tf == null) {
        throw new WSFascicoliException("Tipo fascicolo [" + codice
            + "] non trovato.");
      }
      if (log.isTraceEnabled())
        log.trace("Trovato tipo fascicolo con codice [" + codice
            + "] - Descrizione= " + tf.getDes());
      return tf;
    } catch (RemoteException re) {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Restituisce il numero di "fascicolazione" come la concatenazione tra codice
   * classifica esteso e il numero di fascicolo
   *
   * @param session utente
   * @param fascicolo fascicolo
   * @return String
   * @throws SagaException
   * @see #getKeyFascicolo(AutCFGUserSession, DocDACFascicoli)
   */
  private String getNumeroFascicoloConClassifica(AutCFGUserSession session,
      DocDACFascicoli fascicolo) throws SagaException {
    if (fascicolo == null)
      return null;
    try {
      String result = "";

      CmnCodeMarker
          .TODO(
              "rimuovere quando in tutti i Doc/er dei clienti verra' aggiornato il provider di fascicolazione");
      // Con richieste dal provider DocEr il codice di classifica non viene anteposto
      if (!callContext.isReqFromDocErProvider()
          && fascicolo.getTitolario() != null) {
        if (CdtUtils.isProxy(fascicolo.getTitolario()))
          fascicolo.setTitolario(ProService.getBLG().readTitolario(session,
              fascicolo.getTitolario().getPkid()));
        result += fascicolo.getTitolario().getCodClassificaExp();
      }
      if (!"".equals(result))
        result += "/";
      result += fascicolo.getNumero();
      // Se "" allora e' andato in errore ma non ho notizie quindi null
      return !"".equals(result) ? result : null;
    } catch (RemoteException re) {
      throw MsgUtils.toSagaException(re);
    }
  }

  /**
   * Ritorna la "chiave" del fascicolo basata sull'id del fascicolo e gli id dei
   * sottofascicoli ricorsivamente (inquanto è possibile inserire un fascicolo
   * dentro un altro fascicolo (visto come sottofascicolo padre)
   * <p>
   * Es. 1025.40.3
   *
   * @param session
   * @param fascicolo
   * @return chiave del fascicolo
   * @throws SagaException
   */
  private String getKeyFascicolo(AutCFGUserSession session,
      DocDACFascicoli fascicolo) throws SagaException {
    if (fascicolo == null || fascicolo.getPkid() == null)
      return null;
    try {
      String key = fascicolo.getPkid().toString();
      while (fascicolo.getFascicoloPadre() != null) {
        key = fascicolo.getFascicoloPadre().getPkid() + "." + key;
        // Stacco il fascicolo proxy
        if (CdtUtils.isProxy(fascicolo.getFascicoloPadre())) {
          DocDACFascicoli qbe = new DocDACFascicoli();
          qbe.selFascicoloPadre();
          fascicolo.setFascicoloPadre((DocDACFascicoli) DocService.getBLGFlows().read(
              session, qbe, fascicolo.getFascicoloPadre().getPkid()));
        }
        fascicolo = fascicolo.getFascicoloPadre();
      }
      return key;
    } catch (RemoteException re) {
      throw MsgUtils.toSagaException(re);
    }
  }

  /*--------------- EDIT -------------------*/

  /**
   * Metodo per modificare il fascicolo con i dati specificati in input.<br>
   * Il metodo ricerca il fascicolo in base ai campi indicati nel documento
   * {@code xml} della stringa {@code fascicoloInStr}.
   *
   * @param fascicoloInStr
   * @param codiceAmministrazione
   * @param codiceAOO
   * @return EsitoOperazione
   * @throws RemoteException
   */
  public EsitoOperazione modificaFascicolo(String fascicoloInStr,
      String codiceAmministrazione, String codiceAOO) throws RemoteException {

    if(log.isDebugEnabled())
      log.debug("== DATI RICHIESTA (modificaFascicolo) ==");
    if (log.isTraceEnabled()) {
      log.trace("fascicoloInStr=" + fascicoloInStr);
      log.trace("codiceAmministrazione=" + codiceAmministrazione);
      log.trace("codiceAOO=" + codiceAOO);
    }

    AutDACServerSideLogonResult logon = null;
    try {
      // Accesso al db
      logon = logon(codiceAmministrazione);
      if (logon == null)
        return new EsitoOperazione(false, null,
            "Errore autenticazione: manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: "
                + codiceAmministrazione + "!");
      AutCFGUserSession session = logon.getUserSession();
      EsitoOperazione esito = modificaFascicolo_internal(session, fascicoloInStr, codiceAOO);
      if (esito != null)
        return esito;
      else
        return new EsitoOperazione(false, null, "Errore richiesta: operazione fallita!");
    } catch (SagaException ex) {
      ex.printStackTrace();
      throw new RemoteException(ex.getMessage(), ex);
    } catch (RuntimeException ex) {
      ex.printStackTrace();
      throw new RemoteException(ex.getMessage(), ex);
    } finally {
      logOff(logon);
    }
  }

  /**
   * Metodo per modificare il fascicolo.
   *
   * @param session
   * @param fascicoloInStr
   * @param codiceAOO
   * @return EsitoOperazione
   */
  private EsitoOperazione modificaFascicolo_internal(AutCFGUserSession session,
      String fascicoloInStr, String codiceAOO) {
    try {
      if (fascicoloInStr == null || fascicoloInStr.trim().length() == 0)
        return new EsitoOperazione(false, null, "Parametro fascicoloInStr nullo!");
      ProDACAoo aoo = null;
      if (codiceAOO != null) {
        aoo = getProBLG().readAooByCodice(session, codiceAOO);
      }
      if (aoo == null) {
        aoo = getProBLG().readDefaultAoo(session);
      }
      if (aoo == null)
        return new EsitoOperazione(false, null, "AOO " + codiceAOO + " non trovata!");
      FascicoloInWrapped fascicoloInWrapped = parseFascicoloIn(fascicoloInStr);
      Long idFascicoloDaWs = fascicoloInWrapped.getIdFascicolo();
      FascicoloIn fascicoloIn = fascicoloInWrapped.getFascicoloIn();
      String anno = fascicoloIn.getAnno();
      String numero = fascicoloIn.getNumero();
      if (idFascicoloDaWs == null && (anno == null || numero == null))
        return new EsitoOperazione(false, null,
            "Indicare dati minimi: <IDFascicolo> o coppia <Anno> <Numero>");

      DocDACFascicoli fascicolo = null;
      if (idFascicoloDaWs != null) {
        fascicolo = readFascicoloByParams(
            session,
            String.valueOf(idFascicoloDaWs),
            null,
            null, null, null, null, codiceAOO, null, null);
      } else {
        fascicolo = getDocBLGFlows().getFascicoloAnnoNumeroByWS(session, aoo, null, anno,
                                                           numero);
      }
      if (fascicolo == null)
        return new EsitoOperazione(false, null,
            "Nessun Fascicolo trovato! [con parametri: IDFascicolo: " + idFascicoloDaWs
                + " Anno: " + anno + " Numero: " + numero + "].");

      if (fascicolo.getDataChiusura() != null) {
        return new EsitoOperazione(false, null, "Il Fascicolo [pkid: "
            + fascicolo.getPkid() + " - Anno/Numero: " + fascicolo.getAnno()
            + "/" + fascicolo.getNumero() + "] e' stato chiuso in data: "
            + CmnDateUtil.dateToString(fascicolo.getDataChiusura())
            + " nessuna operazione e' possibile.");
      }

      boolean fascicoloModified = false;
      // Oggetto
      String oggettoDaWs = fascicoloIn.getOggetto();
      if (oggettoDaWs != null) {
      	fascicolo.setOggetto(oggettoDaWs.toUpperCase());
      	fascicoloModified = true;
      }

      // altriDati
      String altriDatiDaWs = fascicoloIn.getAltriDati();
      if(altriDatiDaWs != null){
      	fascicolo.setNote(altriDatiDaWs.toUpperCase());
      	fascicoloModified = true;
      }

      // datiAggiuntivi
      String datiAggiuntiviDaWs = fascicoloIn.getDatiAggiuntivi();
      if(datiAggiuntiviDaWs != null){
      	fascicolo.setAltriDati(datiAggiuntiviDaWs.toUpperCase());
      	fascicoloModified = true;
      }

      // TipoFascicolo
      String tipoFascicoloDaWs = fascicoloInWrapped.getTipoFascicolo();
      if(tipoFascicoloDaWs != null){
      	DocDACTipiFascicolo tipoFascicoloDAC = readTipoFascicoloByName(session,tipoFascicoloDaWs.toUpperCase());
      	fascicolo.setTipoDocumento(tipoFascicoloDAC);
      	fascicoloModified = true;
      }

      // Applicazione
      String applicazioneDaWs = fascicoloIn.getApplicazione();
      if (applicazioneDaWs != null) {
        fascicolo.setAppPrefix(applicazioneDaWs);
        fascicoloModified = true;
      }

      // Anagrafica (Estremi soggetto cui è intestato il fascicolo)
      String anagraficaCfDaWs = fascicoloIn.getAnagraficaCf();
      String anagraficaPivaDaWs = fascicoloIn.getAnagraficaPiva();
      if (anagraficaCfDaWs != null && anagraficaCfDaWs.trim().length() > 0
    		  && !(anagraficaCfDaWs.trim().length() == 16 || anagraficaCfDaWs.trim().length() == 11) ){
    	  return new EsitoOperazione(false, null, "Il valore del codice fiscale o la partita iva: [" +
    			  anagraficaCfDaWs + "] speficato nel tag AnagraficaCf ha una lunghezza errata!");
      } else if (anagraficaPivaDaWs != null &&
    		  anagraficaPivaDaWs.trim().length() > 0 && anagraficaPivaDaWs.trim().length() != 11) {
    	  return new EsitoOperazione(false, null, "Il valore della partita iva: [" +
    			  anagraficaPivaDaWs + "] speficato nel tag AnagraficaPiva ha una lunghezza errata!");
      }
      An1DACAnagrafeUnica an1 = lookupOrCreateAnagrafica(session, anagraficaCfDaWs, anagraficaPivaDaWs);
      if (an1 != null) {
        fascicolo.setAnagrafica(an1);
        fascicoloModified = true;
      }

      //Data di chiusura
      String dataChiusuraDaWs = fascicoloIn.getDataChiusura();
      if (dataChiusuraDaWs != null) {
        Date dataC = toDate(dataChiusuraDaWs);
        //A questo punto se dataC==null vuol dire che l'operazione e' andata in errore (formato data errato)!
        if(dataC != null){
          Date dataCtrl = (fascicolo.getDataApertura() != null) ? fascicolo.getDataApertura() : CmnDateUtil.getCurrentDate();
          if (dataC.before(dataCtrl))
            return new EsitoOperazione(false,
                "Data di Chiusura [" + dataChiusuraDaWs + "] antecedente alla data di apertura!", null);
          fascicolo.setDataChiusura(dataC);
          fascicoloModified = true;
        }
      }

      String ufficioRespDaWs = fascicoloInWrapped.getUfficioResp();
      if(ufficioRespDaWs != null){
      	OrgDACOrganigramma uffResp = OrgService.getBLG().readUfficioByCodUfficio(session, ufficioRespDaWs.toUpperCase());
      	if(!"".equals(ufficioRespDaWs.trim()) && uffResp == null)
      		return new EsitoOperazione(
      				false, "Nessun Ufficio Responsabile trovato con codice: " +
      				   "[" + ufficioRespDaWs.toUpperCase() + "]", null);
      	fascicolo.setUfficioCarico(uffResp);
        if (DocFlowsConfig.getConfig(session).isFascicoliAclDefaultResponsabile())
          fascicolo.setForceAclRebuild(true);
        fascicoloModified = true;
      }

      String responsabileDaWs = fascicoloInWrapped.getResponsabile();
      if(responsabileDaWs != null){
      	UtrDACUtentiruoli utResp = UtrService.getBLG().readUserByName(session, responsabileDaWs);
      	if(!"".equals(responsabileDaWs.trim()) && utResp == null)
      		return new EsitoOperazione(false, "Nessun Responsabile trovato con login: "+
      				                              "[" + responsabileDaWs + "]", null);
      	fascicolo.setUtenteCarico(utResp);
        if (DocFlowsConfig.getConfig(session).isFascicoliAclDefaultResponsabile())
          fascicolo.setForceAclRebuild(true);
        fascicoloModified = true;
      }

      String integrazioneDaWs = fascicoloInWrapped.getIntegrazione();
      if(integrazioneDaWs != null && !"".equals(integrazioneDaWs.trim())){
      	fascicolo.setIntegrazione(integrazioneDaWs.toUpperCase());
      	fascicoloModified = true;
      }

      String codIntegrazioneDaWs = fascicoloInWrapped.getCodIntegrazione();
      if(codIntegrazioneDaWs != null && !"".equals(codIntegrazioneDaWs.trim())){
      	fascicolo.setCodiceIntegrazione(codIntegrazioneDaWs.toUpperCase());
      	fascicoloModified = true;
      }

      if (fascicoloModified) {
        fascicolo.saveServerSideEx(session, null);
        return new EsitoOperazione(true, "Modificato il fascicolo [pkid: "
            + fascicolo.getPkid() + "; Anno/Numero: " + fascicolo.getAnno()
            + "/" + fascicolo.getNumero() + "].", null);
      } else {
        return new EsitoOperazione(true,
            "Nessun parametro specificato per apportare modifiche al fascicolo [pkid: "
                + fascicolo.getPkid() + "; Anno/Numero: " + fascicolo.getAnno()
                + "/" + fascicolo.getNumero() + "].", null);
      }

    } catch (WSFascicoliException wse) {
      return new EsitoOperazione(false, null, wse.getMessage());
    } catch (SagaException se) {
      se.printStackTrace();
      return new EsitoOperazione(false, null, se.getMessage());
    } catch (RemoteException re) {
      re.printStackTrace();
      return new EsitoOperazione(false, null, re.getMessage());
    }
  }

}
