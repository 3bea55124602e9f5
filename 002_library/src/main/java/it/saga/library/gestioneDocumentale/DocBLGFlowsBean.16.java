package it.saga.library.gestioneDocumentale;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.dao.CmnDAOServer;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.common.logging.CmnChrono;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACQuery;
import it.saga.library.commonDataTypes.CdtParamsList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiModifiche;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiNumeri;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACTemplate;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsDAO;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.gestioneDocumentale.flows.DocFlowsEvent;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDAO;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.transaction.SystemException;

@SuppressWarnings("unchecked")
public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {

  private static final Log log =
          Log.getLog(DocBLGFlowsBean.class);

  public MsgDACContainer updateACL(AutCFGUserSession session, CdtDACQuery query, boolean aggiornamento) throws SagaException {

    // timeout della transazione: 24 ore
    try {
      getTransactionManager().setTransactionTimeout(86400);
    } catch (SystemException ex) {
      throw new SagaException(ex);
    }

    MsgDACContainer msg = new MsgDACContainer();
    CmnChrono crono = new CmnChrono(log);
    crono.start("== CALCOLO ACL ==");
    DocBLGFlowsLocal docLocal = getDocBLGFlowsLocal();

    int pageSize = 500;
    boolean hasNext = true;
    int count = 0;
    int page = 1;
    while (hasNext) {
      // When aggiornamento is false, page 1 is read on every pass. The loop then moves forward
      // only because elements already processed stop matching the query. When it is true, the page
      // number advances over a result set that is expected to stay the same.
      List data = readCollection(
            session,
            query.buildQuery(),
            query.getParams(),
            pageSize, aggiornamento ? page : 1).getList();

      // A full page means more rows may follow, so a page of exactly 500 costs one more read. With
      // 1000 matching rows, pages 1 and 2 are full and page 3 comes back empty, which ends the
      // loop.
      hasNext = data.size() == pageSize;

      for(int i = 0; i < data.size(); i++) {
        Object[] items = (Object[]) data.get(i);
        DocDACElementi elemento = (DocDACElementi) items[0];
        try {
          if (log.isTraceEnabled()) log.trace("#" + count + ": " + elemento.toString() + " [id=" + elemento.getPkid() + "]");
          // An element with no ACL id yet gets its ACL inserted. Any other element gets its ACL
          // updated.
          boolean insert = elemento.getIdAcl() == null;
          docLocal.updateACL(session, elemento, insert);
          // The ACL update is published for each element right after its own update, not once at
          // the end of the page.
          DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));
          count++;
        } catch (SagaException ex) {
          ex.resolveResources(Locale.ITALY);
          ex.printStackTrace();
          msg.add(ex);
        }
      }

      crono.writeElapsed("- elaborata PAGINA N." + page);

      page++;
    }

    crono.stop();
    return msg;
  }


  public DocDACAssegnazioni rifiutaAssegnazione(
          AutCFGUserSession session,
          DocAssignToDoHandlerParams params) throws SagaException {


    DocDACAssegnazioni ass = params.getAssegnazione();
    WkfDACToDo todo = params.getTodo();
    String motivo = params.getMotivo();
    if (params.isInverse()) {
      if (todo == null) {
        todo = readToDoAssegnazione(session, ass);
        if (log.isDebugEnabled()) log.debug("rifiutaAssegnazione: todo non indicato -> lo cerco: " + todo);
      }
      if (todo != null) {
        if (log.isTraceEnabled()) log.trace("todo presente in todolist --> rifiuto");
        todo.setContestoDiLavoro(1);
        refuseNewToDoOwner(session, todo, motivo, true);
      }
    }
    List<WkfDACToDo> todosToRefuse = null;

    /*
     * In base alla configurazione, se selezionata l'opzione,
     * si procede alla propagazione del rifiuto ad altri elementi collegati in
     * relazione di unione...
     */
    boolean propagaUnione = params.isPropagaUnione();

    if (log.isTraceEnabled()) log.trace("propagaUnione=" + propagaUnione);

    boolean isFascicoloElementoRadiceActivated = new DocFlowsConfig(session).isFascicoloElementoRadiceActivated();
    if (isFascicoloElementoRadiceActivated) {
      List radice = DocFlowsUtils.getRadiceInRelazioneUnione(session, ass.getElemento());
      // il rifiuto dei documenti in relazione di unione
      // deve essere compatibile con il fascicolo contenitore
      String desContenitore = DocFlowsUtils.getDesElementoRadice(radice);
      if (desContenitore != null && propagaUnione) {
        if (!DocFlowsUtils.isRifiutaCompatibileFascContenitore(session, (DocDACFascicoli) radice.get(0), ass)) {
          throw new SagaException(new Exception("ATTENZIONE! Operazione di rifiuto assegnazione non compatibile al fascicolo contenitore.\n\n"
                + "( Il fascicolo contenitore è: " + desContenitore + ")"));
        }
      }
    }

    if (propagaUnione) {
      // CARICO E SEGNALO PER IL RIFIUTO TUTTE LE ASSEGNAZIONI AD ELEMENTI
      // COLLEGATI IN RELAZIONE DI UNIONE / COLLEGATO
      todosToRefuse = cercaToDoElementiInRelazioneDiUnione(session, ass);
    }

    ass.setDataIni(currentDateTime());
    ass.setDataFin(null);
    ass.setStato(DocDACAssegnazioni.STATO_RESPINTA);
    ass.setNoteWithTruncation(motivo);
    
    // ufficioCarico e utenteCarico potrebbero non essere impostati:
    // li riprendo dalla assegnazione originale
    if (ass.getAssegnazioneOri() != null && ass.getUfficioCarico() == null
      && ass.getUtenteCarico() == null) {
      DocDACAssegnazioni assOri = readAssegnazione(session, ass.getAssegnazioneOri().getPkid());
      ass.setUfficioCarico(assOri.getUfficioCarico());
      ass.setUtenteCarico(assOri.getUtenteCarico());
    }
    
    
    // AGGIORNO LA ASSEGNAZIONE
    ass = saveAssegnazione(session, ass);
    
    // Recipients still held as proxies are reloaded here, so the log row below can build the
    // recipient description from loaded data.
    if (CdtUtils.isProxy(ass.getUtenteDest()))
      ass.setUtenteDest((UtrDACUtentiruoli)
            read(session, new UtrDACUtentiruoli(), ass.getUtenteDest().getPkid()));
    if (CdtUtils.isProxy(ass.getUfficioDest()))
      ass.setUfficioDest((OrgDACOrganigramma)
            read(session, new OrgDACOrganigramma(), ass.getUfficioDest().getPkid()));

    writeLogRow(session,
            newLogRow(
              ass.getElemento(),
              CmnEventLoggerWrapper._OPERAZIONI_GENERIC,
              "Rifiuto assegnazione a " + ass.getDesDestinatarioAssegnazione()));

    DocDACElementi elemento = ass.getElemento();
    // The ACL is recalculated after the save, so it reflects the rejected state.
    updateACL(session, elemento, false);

    // Element data is updated only for assignments "per competenza". The boolean result is only
    // logged.
    if (ass.isAssegnazionePerCompetenza()) {
      if (log.isTraceEnabled()) log.trace("assegnazione per competenza - aggiorno il documento");
      boolean updated = aggiornaDatiAssegnazioneElemento(session, ass);
      if (log.isTraceEnabled()) log.trace("document updated: " + updated);
    }

    DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, elemento));

    notifyEvent(session, new DocFlowsEvent("rifiuto", ass));

    if (todosToRefuse != null && todosToRefuse.size() > 0) {
      if (log.isDebugEnabled()) log.debug("PROPOAGO IL RIFIUTO AGLI ELEMENTI CON RELAZIONE UNIONE: " + todosToRefuse);
      for(int i = 0; i < todosToRefuse.size(); i++) {
        WkfDACToDo todoAss = todosToRefuse.get(i);
        if (log.isTraceEnabled()) log.trace("esamino il todo #" + i + ": " + todoAss);
        // respingo i soli todo che sono in attesa di presa
        // in carico...
        if (WkfDACToDo.OWNEROP_REQUESTOWNER.equals(todoAss.getOwnerOp())) {
          if (log.isTraceEnabled()) log.trace("- il todo '" + todoAss + "' e' in attesa di presa in carico --> lo respingo");
          refuseNewToDoOwner(session, todoAss, motivo, true);
        }
      }
    }

    return ass;
  }

  public DocDACDocumenti readDocumento(AutCFGUserSession session, Long idDocumento) throws SagaException {
    return readDocumento(session, new DocDACDocumenti(), idDocumento);
  }

  public DocDACDocumenti readDocumento(AutCFGUserSession session, DocDACDocumenti qbe, Long idDocumento)
        throws SagaException {
    return (DocDACDocumenti) readElemento(session, qbe, idDocumento);
  }

  public DocDACFascicoli readFascicolo(AutCFGUserSession session, Long idFascicolo) throws SagaException {
    return readFascicolo(session, new DocDACFascicoli(), idFascicolo);
  }

  public DocDACFascicoli readFascicolo(AutCFGUserSession session, DocDACFascicoli qbe, Long idFascicolo)
        throws SagaException {
    return (DocDACFascicoli) read(session, qbe, idFascicolo);
  }


  public DocDACElementi readElemento(AutCFGUserSession session, Long idElemento) throws SagaException {
    return readElemento(session, new DocDACElementi(), idElemento);
  }

  public List<DocDACAssegnazioni> readAssegnazioniElemento(AutCFGUserSession session, DocDACElementi elemento)
        throws SagaException {
    return readAssegnazioniElemento(session, elemento, false);
  }

  public List<DocDACAssegnazioni> readAssegnazioniElemento(
          AutCFGUserSession session,
          DocDACElementi elemento,
          boolean includeAssegnazioniFascicolo) throws SagaException {
    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchCarico()
            .fetchDestinatario();
    if (includeAssegnazioniFascicolo)
      params.includeAssegnazioniFascicolo();
    params.setFetchHistoricDes(true);
    return readAssegnazioni(session, params);
  }


  public DocDACElementi readElemento(AutCFGUserSession session, DocDACElementi qbe, Long idElemento)
        throws SagaException {

    // Custom details are removed from the request before the base read, which then sees only the
    // details it handles. Each flag records whether that detail was asked for and drives the extra
    // loads below.
    boolean selAssegnatari = qbe.removeRequestedDetail("assegnatari");
    boolean selMittente = qbe.removeRequestedDetail("mittente");
    boolean selMittenteIni = qbe.removeRequestedDetail("mittenteIni");
    boolean selAssegnazioni = qbe.removeRequestedDetail("assegnazioni");
    boolean selDestinatari = qbe.removeRequestedDetail("destinatari");
    boolean selAssegnazioniFascicolo = qbe.removeRequestedDetail("assegnazioniFascicolo");
    boolean selDatiRegPreferito = qbe.removeRequestedDetail("datiRegPreferito");

    DocDACElementi elemento = (DocDACElementi)super.read(session, qbe, idElemento);

    // Sender and assignees are derived from the assignments, so asking for either one also loads
    // the assignments. Folder assignments are included only when assegnazioniFascicolo was
    // requested.
    if (selAssegnazioni || selAssegnatari || selMittente || selAssegnazioniFascicolo) {
        elemento.setAssegnazioni(readAssegnazioniElemento(session, elemento, selAssegnazioniFascicolo));
    }

    if (selAssegnatari || selMittente) {
      elemento.setMittenteAndAssegnatariFromAssegnazioni();
    }

    if (selMittenteIni) {
      System.out.println("- mittente interno: " + elemento.getMittente());
      DocDACAssegnazioni assMitt = readAssegnazioneIniziale(session, elemento, false);
      System.out.println("- assegnazione iniziale: " + assMitt);
      // The office in charge of the initial assignment wins over the user in charge. When neither
      // is set, or no initial assignment exists, the current sender is kept.
      if (assMitt != null) {
        if (assMitt.getUfficioCarico() != null)
          elemento.setMittente(assMitt.getUfficioCarico());
        else if (assMitt.getUtenteCarico() != null)
          elemento.setMittente(assMitt.getUtenteCarico());
        System.out.println("- nuovo mittente interno: " + elemento.getMittente());
      }
    }

    // Recipients and preferred registration data exist only on documents. For other element types
    // these requests are dropped without any effect.
    if (elemento instanceof DocDACDocumenti) {
      DocDACDocumenti documento = (DocDACDocumenti)elemento;
      //
      if (selDestinatari)
        documento.setDestinatari(
            readDestinatari(session, elemento));
      //
      if (selDatiRegPreferito) {
        DocDACElementiNumeri numerazione = getDAO(session).readDatiRegPreferito(documento);
        documento.calculateDatiRegPreferito(numerazione);
      }
    }

    return elemento;
  }

  private DocDACElementiModifiche readElementoModifica(AutCFGUserSession session, DocDACElementiModifiche qbe, Long idRichiesta)
        throws SagaException {
    // The modified linked items are loaded only when asked for, and only after the base read.
    boolean collegatiModificati = qbe.removeRequestedDetail("collegatiModificati");
    DocDACElementiModifiche richiesta = (DocDACElementiModifiche)super.read(session, qbe, idRichiesta);
    if (collegatiModificati)
      richiesta.loadCollegatiModificati(session);
    return richiesta;
  }

  public List<ProDACDestinatari> readDestinatari(AutCFGUserSession session, DocDACElementi elemento)
            throws SagaException {

    return getDAO(session).readDestinatari(elemento);
  }

  public List<ProDACDestinatari> readDestinatari(AutCFGUserSession session, DocDACTemplate template) throws SagaException {

    // A missing template, or one without a pkid, gives null rather than an empty list. Callers
    // must handle both results.
    if (template != null && template.getPkid() != null) {
      String query = "from ProDACDestinatari d left join fetch d.gruppoAn1"
              + " where d.template=?";

      List params = new ArrayList();
      params.add(template.getPkid());
      query += " order by d.pkid";
      return readCollection(session, query, params.toArray()).getList();
    } else {
      return null;
    }
  }


  /**
   * A new DAO and server wrapper are built on every call and are never cached across sessions.
   */
  private DocFlowsDAO getDAO(AutCFGUserSession session) {
    return new DocFlowsDAO(new CmnDAOServer(getSessionContext(), session));
  }

  private ProDAO getProDAO(AutCFGUserSession session) {
    return new ProDAO(new CmnDAOServer(getSessionContext(), session));
  }

  private List<DocDACAssegnazioni> readAssegnazioni(AutCFGUserSession session, DocDACElementi elemento)
          throws SagaException {

    return readAssegnazioni(session,
            new DocReadAssegnazioniParams(elemento)
                .fetchCarico()
                .fetchDestinatario()
                .includeAssegnazioniFascicolo());
  }

  public List<DocDACAssegnazioni> readAssegnazioni(AutCFGUserSession session, DocReadAssegnazioniParams params)
         throws SagaException {
    DocFlowsDAO dao = getDAO(session);
    return dao.readAssegnazioni(params);
  }

  public List<DocDACAssegnazioni> readAssegnazioni(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione,
          boolean showHistory,
          boolean showCessati,
          boolean fetchAssegnazioneOri) throws SagaException {

    return readAssegnazioni(session,
            new DocReadAssegnazioniParams(elemento)
                .setTipoAssegnazione(tipoAssegnazione)
                .setLoadHistory(showHistory)
                .setLoadCessati(showCessati)
                .setFetchCarico(true)
                .setFetchDestinatario(true)
                .setFetchAssegnazioneOri(fetchAssegnazioneOri)
                .setOrderReverse(true));
  }

  private List<DocDACAssegnazioni> readAssegnazioniSimili(
          AutCFGUserSession session,
          DocDACElementi elemento,
          DocDACAssegnazioni assegnazioneSimile) throws SagaException {

    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchElemento()
            .fetchDestinatario()
            .fetchCarico()
            .fetchAssegnazioneOri()
            .setTipoAssegnazione(assegnazioneSimile.getTipoAssegnazione())
            .setOrderReverse(true);


    // Each value is bound through p in the same order its placeholder is appended. The parameter
    // array set at the end must therefore be built after every addToWhere.
    CdtParamsList p = new CdtParamsList();
    ExpQuery q = new ExpQuery();
    q.addToWhere(" and a.stato =" + p.add(assegnazioneSimile.getStato()));

    // Assignments that are assigned or rejected count as similar when they have the same
    // recipient. All other states count as similar when they have the same office and user in
    // charge.
    if (assegnazioneSimile.isAssegnata() || assegnazioneSimile.isRespinta()) {
      // caso di assegnazione per competenza/conoscenza:
      // verifico che sia per lo stesso destinatario
      if (log.isTraceEnabled()) log.trace("cerco assegnazioni simili per destinatario");
      // A missing office or user is matched with "is null", not with an equality. An assignment
      // with no office therefore only matches others that also have no office.
      if (assegnazioneSimile.getUfficioDest() != null) {
        q.addToWhere(" and a.ufficioDest =" + p.add(assegnazioneSimile.getUfficioDest().getPkid()));
      } else {
        q.addToWhere(" and a.ufficioDest is null");
      }
      if (assegnazioneSimile.getUtenteDest() != null) {
        q.addToWhere(" and a.utenteDest =" + p.add(assegnazioneSimile.getUtenteDest().getPkid()));
      } else {
        q.addToWhere(" and a.utenteDest is null");
      }
    } else {
      // caso di assegnazione semplice / visione...
      // verifico che sia per lo stesso carico

      if (log.isTraceEnabled()) log.trace("cerco assegnazioni simili per carico");
      // verifico che l'ufficio o l'utente di carico siano gli stessi...
      // se non c'e' alcun carico faccio un controllo su where blank carico...
      if (assegnazioneSimile.getUfficioCarico() != null) {
        q.addToWhere(" and a.ufficioCarico =" + p.add(assegnazioneSimile.getUfficioCarico().getPkid()));
      } else {
        q.addToWhere(" and a.ufficioCarico is null");
      }

      if (assegnazioneSimile.getUtenteCarico() != null) {
        q.addToWhere(" and a.utenteCarico =" + p.add(assegnazioneSimile.getUtenteCarico().getPkid()));
      } else {
        q.addToWhere(" and a.utenteCarico is null");
      }
    }

    q.setParams(p.toArray());
    params.setCustomQuery(q);

    return readAssegnazioni(session, params);
  }

  public DocDACAssegnazioni[] readAssegnazioniCompletate(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione) throws SagaException {
    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchElemento()
            .fetchDestinatario()
            .fetchAssegnazioneOri()
            .setTipoAssegnazione(tipoAssegnazione)
            .setOrderReverse(true);

    // Only completed assignments of the given type are returned, newest first.
    CdtParamsList p = new CdtParamsList();
    ExpQuery q = new ExpQuery();
    q.addToWhere(" and a.stato =" + p.add(DocDACAssegnazioni.STATO_COMPLETATA));
    q.setParams(p.toArray());
    params.setCustomQuery(q);

    List<DocDACAssegnazioni> result = readAssegnazioni(session, params);
    // The array is sized from the list, so toArray fills it and returns that same array. An empty
    // result gives an array of length zero, never null.
    DocDACAssegnazioni[] assegnazioni = new DocDACAssegnazioni[result.size()];
    assegnazioni = result.toArray(assegnazioni);
    return assegnazioni;
  }

  /**
   * Legge le assegnazioni da DOVER annullare il completamento.
   */
  public DocDACAssegnazioni[] readAssegnazioniAnnullaCompletate(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione) throws SagaException {
    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchElemento()
            .fetchDestinatario()
            .fetchAssegnazioneOri()
            .setTipoAssegnazione(tipoAssegnazione)
            .setOrderReverse(true);

    CdtParamsList p = new CdtParamsList();
    ExpQuery q = new ExpQuery();
    // This filter selects accepted assignments, the ones whose completion is to be undone.
    q.addToWhere(" and a.stato =" + p.add(DocDACAssegnazioni.STATO_ACCETTATA));
    q.setParams(p.toArray());
    params.setCustomQuery(q);

    List<DocDACAssegnazioni> result = readAssegnazioni(session, params);
    DocDACAssegnazioni[] assegnazioni = new DocDACAssegnazioni[result.size()];
    assegnazioni = result.toArray(assegnazioni);
    return assegnazioni;
  }

  /**
   * Legge le assegnazioni da lavorare (accetta, rifiuta, completata)
   */
  public DocDACAssegnazioni[] readAssegnazioniCarico(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione) throws SagaException {
    return readAssegnazioniCarico(session, elemento, tipoAssegnazione, null);
  }
  
  private DocDACAssegnazioni[] readAssegnazioniCarico(
          AutCFGUserSession session,
          DocDACElementi elemento,
          Integer tipoAssegnazione,
          DocDACAssegnazioni assegnazioneSimile) throws SagaException {
    DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(elemento)
            .fetchElemento()
            .fetchDestinatario()
            .fetchCarico()
            .fetchAssegnazioneOri()
            .setTipoAssegnazione(tipoAssegnazione)
            .setOrderReverse(true);

    // Without a reference assignment there is no extra filter, so every assignment of the given
    // type is returned. With one, the state and the office and user in charge must match, and
    // missing values match only null.
    if (assegnazioneSimile != null) {
      CdtParamsList p = new CdtParamsList();
      ExpQuery q = new ExpQuery();
      q.addToWhere(" and a.stato =" + p.add(assegnazioneSimile.getStato()));

      if (assegnazioneSimile.getUfficioCarico() != null) {
        q.addToWhere(" and a.ufficioCarico =" + p.add(assegnazioneSimile.getUfficioCarico().getPkid()));
      } else {
        q.addToWhere(" and a.ufficioCarico is null");
      }

      if (assegnazioneSimile.getUtenteCarico() != null) {
        q.addToWhere(" and a.utenteCarico =" + p.add(assegnazioneSimile.getUtenteCarico().getPkid()));
      } else {
        q.addToWhere(" and a.utenteCarico is null");
      }
      q.setParams(p.toArray());
      params.setCustomQuery(q);
    }

    List<DocDACAssegnazioni> result = readAssegnazioni(session, params);
    DocDACAssegnazioni[] assegnazioni = new DocDACAssegnazioni[result.size()];
    assegnazioni = result.toArray(assegnazioni);
    return assegnazioni;
  }
}
