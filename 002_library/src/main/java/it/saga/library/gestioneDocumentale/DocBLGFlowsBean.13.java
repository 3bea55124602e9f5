package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.common.CmnUtils;
import it.saga.library.commonDataTypes.CdtBLGHistoricBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.actions.DocFlowsWorkflowClientActivity;
import it.saga.library.gestioneDocumentale.flows.DocAssignToDoHandlerParams;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoParams;
import it.saga.library.gestioneDocumentale.flows.DocCompletamentoAssegnazioniElementoResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.callback.MsgCallbackTextMessage;
import it.saga.library.workflow.WkfDACToDo;
import it.saga.library.workflow.misc.WkfAssignToDoParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocBLGFlowsBean extends CdtBLGHistoricBaseClassBean {
    private static final Log log = Log.getLog(DocBLGFlowsBean.class);

    /**
     * Completa in automatico una serie di assegnazioni associate ad un elemento
     *
     * @param session,  sessione utente
     * @param params,   parametri del completamento (elemento, tipo di assegnazione, stati, date, destinatari, ...)
     * @return DocCompletamentoAssegnazioniElementoResult, gli id dei todo e delle assegnazioni che sono state completate
     * @throws SagaException
     */
    public DocCompletamentoAssegnazioniElementoResult completamentoAssegnazioniElemento(AutCFGUserSession session, DocCompletamentoAssegnazioniElementoParams params) throws SagaException {
        // leggo i parametri
        DocDACElementi elemento = params.getElemento();  // elemento
        Integer tipoAssegnazione = params.getTipoAssegnazione(); // tipo di assegnazione su cui filtrare
        Integer[] statiAssegnazione = params.getStatiAssegnazione();
        Date dataIni = params.getDataIni();
        Date dataFin = params.getDataFin();
        List<Long> idUtentiAss = params.getIdUtentiAss();
        List<Long> idUfficiAss = params.getIdUfficiAss();
        List<Long> idUtentiExclude = params.getIdUtentiExclude();
        List<Long> idUfficiExclude = params.getIdUfficiExclude();
        boolean notificaCompletamenti = params.isNotificaCompletamenti();
        boolean escludiAssegnazioniWkf = params.isEscludiAssegnazioniWkf();

        // OUTPUT
        DocCompletamentoAssegnazioniElementoResult result = new DocCompletamentoAssegnazioniElementoResult();

        // output
        List<WkfDACToDo> toDoCompletati = new ArrayList<>();
        List<DocDACAssegnazioni> assegnazioniCompletate = new ArrayList<>();

        // With no element there is nothing to read, so an empty result is returned with its id
        // lists unset.
        if (elemento == null) return result;

        // parametri assegnazioni
        DocReadAssegnazioniParams assegnazioniParams = new DocReadAssegnazioniParams(elemento)
                .setLoadCessati(false)
                .setLoadHistory(false)
                .setLoadAssegnazioneIniziale(false)
                .setExcludeRespinte(true)
                .setIncludeAssegnazioniFascicolo(false)
                .setFetchElemento(true)
                .setTipoAssegnazione(tipoAssegnazione);

        // leggo le assegnazioni
        List<DocDACAssegnazioni> assegnazioniList = readAssegnazioni(session, assegnazioniParams);
        // se non ci sono assegnazioni da completare termino qui' l'esecuzione
        if (assegnazioniList == null) {
            return result;
        }

        if (log.isTraceEnabled()) {
            List listaPkid = CdtUtils.getPkidsOfDACs(assegnazioniList);
            log.trace("Trovate " + assegnazioniList.size() + " potenziali assegnazioni da completare: " + listaPkid);
        }

        try {
            // - per ogni assegnazione cerco il T.O.DO in Workflow da chiudere
            for (int i = 0; i < assegnazioniList.size(); i++) {
                DocDACAssegnazioni ass = assegnazioniList.get(i);

                // controllo se ha uno stato ammesso
                boolean statoOk = statiAssegnazione == null || statiAssegnazione.length == 0 || CmnUtils.asList(statiAssegnazione).contains(ass.getStato());

                // A null inclusion list accepts every user. An assignment with no user recipient
                // always passes this check, whatever the list holds.
                boolean utentiOk = idUtentiAss == null || ass.getUtenteDest() == null || idUtentiAss.contains(ass.getUtenteDest().getPkid());
                boolean ufficiOk = idUfficiAss == null || ass.getUfficioDest() == null || idUfficiAss.contains(ass.getUfficioDest().getPkid());
                // The exclusion lists behave differently from the inclusion lists above: an empty
                // exclusion list excludes nobody. An empty inclusion list accepts only assignments
                // with no recipient of that kind, because contains() is false for every pkid.
                boolean utentiExclude = idUtentiExclude == null || idUtentiExclude.size() == 0 ||  ass.getUtenteDest() == null || !idUtentiExclude.contains(ass.getUtenteDest().getPkid());
                boolean ufficiExclude = idUfficiExclude == null || idUfficiExclude.size() == 0 ||  ass.getUfficioDest() == null || !idUfficiExclude.contains(ass.getUfficioDest().getPkid());

                boolean destOk = utentiOk && ufficiOk && utentiExclude && ufficiExclude;
                // se e' gia' stata lavorata oppure se e' in uno stato NON ammesso per il completamento OPPURE
                // il destinatario corrisponde a uno diverso da quelli dove fare le assegnazioni la salto
                if (ass.isLavorato() || !statoOk || !destOk) continue;

                // recuperiamo il todo associato all'assegnazione del fascicolo
                WkfDACToDo assToDo = readToDoAssegnazione(session, ass);
                if (assToDo != null) {
                    if (log.isTraceEnabled()) {
                        log.trace("assegnazione id= " + ass.getPkid() + ", id TODO associato= "+ assToDo.getPkid());
                    }

                    // completo l'attivita' associata se sono vere le condizioni:
                    // - l'assegnazione ha un'assegnazione di origine
                    // - OPPURE il todo associato non e' di tipo nascosto
                    if (ass.getAssegnazioneOri() != null || !WkfDACToDo.TYPEL_HIDDEN.equals(assToDo.getToDoType())) {
                        UtrDACUtentiruoli utente = DocFlowsWorkflowClientActivity.getTodoOwnerClean(assToDo.getOwner());
                        if (utente == null && assToDo.getActorUserroleNullable() != null) {
                            // A proxy actor is loaded in full before isUser() is asked, so the
                            // check works on the real record.
                            if (CdtUtils.isProxy(assToDo.getActorUserrole())) {
                                UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
                                qbe.sel4ToString();
                                assToDo.setActorUserrole((UtrDACUtentiruoli) UtrService.getBLG().read(session, qbe, assToDo.getActorUserrole().getPkid()));
                            }
                            if (assToDo.getActorUserrole().isUser()) {
                                utente = assToDo.getActorUserroleNullable();
                            }
                        }
                        if (log.isTraceEnabled()) {
                            log.trace("id utente che completerà il TODO = " + (utente != null ? utente.getPkid() : null));
                        }

                        // controllo se il todo e' da includere...
                        boolean includeAssegnazioneWkf = !escludiAssegnazioniWkf || assToDo.getFlow() == null; // assegnazioni wkf escluse se richiesto
                        // Both bounds are inclusive and compared in milliseconds: with dataIni at
                        // 1000 ms and an assignment starting at 1000 ms, the difference is 0 and
                        // the assignment is kept. A null bound leaves that side open.
                        // ass.getDataIni() must not be null once either bound is set.
                        boolean assInTimeRange = (dataIni == null || ass.getDataIni().getTime() - dataIni.getTime() >= 0) &&
                                                 (dataFin == null || ass.getDataIni().getTime() - dataFin.getTime() <= 0);
                        if (includeAssegnazioneWkf && assInTimeRange) {
                            if (log.isDebugEnabled()) {
                                log.debug("Completamento assegnazione " + ass.toString() + " [id=" + ass.getPkid() + "]");
                            }
                            String motivo = "Completata in automatico a causa di un'assegnazione da workflow";

                            if (assToDo.getStopTime() == null) {
                                // A proxy user is read in full before it is passed as the new
                                // owner and as a notification recipient.
                                if (CdtUtils.isProxyAndNotNull(utente)) {
                                    utente = (UtrDACUtentiruoli) UtrService.getBLG().read(session, new UtrDACUtentiruoli(), utente.getPkid());
                                }
                                boolean completionOwnerFix = true;
                                UtrDACUtentiruoli utenteCompletamento = (completionOwnerFix) ? null : utente; // se il completion owner e' fix --> utenteCompletamento = null
                                assToDo = completeToDo(session, assToDo, motivo, utenteCompletamento);
                                if (assToDo != null && !CdtUtils.equalsDacWithProxy(utente, assToDo.getOwner())) {
                                    if (utente != null) {
                                        if (completionOwnerFix) {
                                            if (log.isDebugEnabled()) {
                                                log.debug("Modificato owner del TODO con id="+ assToDo.getPkid() + " in " + utente + " [id=" + utente.getPkid() + "]");
                                            }
                                            WkfAssignToDoParams paramWkfComp = new WkfAssignToDoParams(assToDo)
                                                    .setOwner(utente)
                                                    .setOwnerNote(motivo)
                                                    .setOpDirect()
                                                    .setHistoricMode(WkfAssignToDoParams.HistoricMode.LAST_EVENT)
                                                    .setDoNotify(false);
                                            assToDo = getWkfBLGLocal().assignToDo(session, paramWkfComp).getToDo();
                                        }
                                    } else {
                                        if (log.isDebugEnabled()) {
                                            log.debug("Rendo il TODO [id=" + assToDo.getPkid() + "] non esclusivo");
                                        }
                                        WkfAssignToDoParams paramWkfComp = new WkfAssignToDoParams(assToDo)
                                                .setFlgExclusiveOwner(Boolean.FALSE)
                                                .setOwnerNote(motivo)
                                                .setOpDirect()
                                                .setHistoricMode(WkfAssignToDoParams.HistoricMode.LAST_EVENT)
                                                .setDoNotify(false);
                                        assToDo = getWkfBLGLocal().assignToDo(session, paramWkfComp).getToDo();
                                    }
                                }
                                toDoCompletati.add(assToDo);
                                assegnazioniCompletate.add(ass);

                                // notifica del completamento
                                if (notificaCompletamenti) {
                                    notifyCompletamentoAssegnazioneManualeDaWkf(session, utente, assToDo);
                                }
                            }
                        }
                    }
                } else {
                    if (ass.getAssegnazioneOri() != null) {
                        log.warn("L'assegnazione id=" + ass.getPkid() + " NON HA UN TODO associato");
                    }
                }
            }
            // ritorno result
            result.setIdToDos(CdtUtils.getPkidsOfDACs(toDoCompletati));
            result.setIdAssegnazioni(CdtUtils.getPkidsOfDACs(assegnazioniCompletate));
            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }

    }

    /**
     * Builds the recipients of a completion notice and sends them one text callback. A known user
     * gets the notice alone. Otherwise it goes to the actor user-role and every member of the
     * actor office, and a user may appear twice.
     */
    private void notifyCompletamentoAssegnazioneManualeDaWkf(AutCFGUserSession session, UtrDACUtentiruoli utente, WkfDACToDo assToDo) throws SagaException {
        try {
            List userReceivers = new ArrayList();
            if (utente != null) {
                userReceivers.add(utente);
            } else {
                if (assToDo.getActorUserroleNullable() != null) {
                    if (CdtUtils.isProxy(assToDo.getActorUserrole())) {
                        UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
                        qbe.sel4ToString();
                        assToDo.setActorUserrole((UtrDACUtentiruoli) UtrService.getBLG().read(session, qbe, assToDo.getActorUserrole().getPkid()));
                    }
                    userReceivers.add(assToDo.getActorUserroleNullable());
                }
                if (assToDo.getIdActorOfficeNullable() != null) {
                    UtrDACUtentiruoli[] utentiInUfficio = OrgService.getBLG().readUtentiInUfficio(session, assToDo.getIdActorOffice());
                    if (utentiInUfficio != null) {
                        userReceivers.addAll(CmnUtils.asList(utentiInUfficio));
                    }
                }
            }
            // No recipients means no message is sent.
            if (userReceivers.size() > 0) {
                List userPkids = CdtUtils.getPkidsOfDACs(userReceivers);
                if (userPkids != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Invio una notifica agli utenti con pkid: " + userPkids);
                    }
                    // Actor user-role, permit and office are loaded in full before the message
                    // text calls getVisibilityNotOwner().
                    if (CdtUtils.isProxyAndNotNull(assToDo.getActorUserroleNullable())) {
                        UtrDACUtentiruoli qbe = new UtrDACUtentiruoli();
                        qbe.sel4ToString();
                        assToDo.setActorUserrole((UtrDACUtentiruoli) UtrService.getBLG().read(session, qbe, assToDo.getActorUserroleNullable().getPkid()));
                    }
                    if (CdtUtils.isProxyAndNotNull(assToDo.getActorPermitNullable())) {
                        UtrDACPermessi qbe = new UtrDACPermessi();
                        qbe.sel4ToString();
                        assToDo.setActorPermit((UtrDACPermessi) UtrService.getBLG().read(session, qbe, assToDo.getActorPermitNullable().getPkid()));
                    }
                    if (CdtUtils.isProxyAndNotNull(assToDo.getActorOfficeNullable())) {
                        OrgDACOrganigramma qbe = new OrgDACOrganigramma();
                        qbe.sel4ToString();
                        assToDo.setActorOffice((OrgDACOrganigramma) OrgService.getBLG().read(session, qbe, assToDo.getActorOfficeNullable().getPkid()));
                    }

                    // creo il messaggio di notifica dell'avvenuto completamento TODO
                    MsgCallbackTextMessage notifyCompleteToDoMsg = new MsgCallbackTextMessage();
                    notifyCompleteToDoMsg.setShowSender(false); // non verra' mostrato il mittente della notifica
                    notifyCompleteToDoMsg.text = "L'attività  '" + assToDo.getDescription() + "'\n"
                            + "assegnata a " + assToDo.getVisibilityNotOwner() + " è stata completata in automatico a causa di un'assegnazione eseguita da workflow.\n"
                            + "E' possibile annullarne il completamento dalla lista delle tue attività.";
                    notifyCompleteToDoMsg.type = 0;
                    notifyCompleteToDoMsg.title = "Notifica completamento attività";
                    CbkCFGCallbackNotifier.notifyUserRoles(session, (Long[]) userPkids.toArray(new Long[userPkids.size()]), new CbkCallbackMessageAdapter[] {notifyCompleteToDoMsg}, true, false);
                }
            }
        } catch (RemoteException re) {
            // On a remote failure the session's transaction is rolled back before the error is
            // rethrown.
            rollback(session);
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Returns the first row of the query, or null if there are no rows. Any further rows are
     * logged only.
     */
    private DocDACAssegnazioni readAssegnazione(AutCFGUserSession session, String query, Object[] params) throws SagaException {
        DocDACAssegnazioni assCorrente = null;
        CdtDACList assegnazioni = readCollection(session, query, params);
        if (assegnazioni.size() > 0) {
            if (log.isDebugEnabled()) {
                log.debug("assegnazioni: " + assegnazioni.getList());
            }
            if (log.isTraceEnabled()) {
                log.trace("id assegnazioni: " + CdtUtils.getPkidsOfDACs(assegnazioni.getList()));
            }
            assCorrente = (DocDACAssegnazioni) assegnazioni.getFirstDAC();
        }
        return assCorrente;
    }

    /**
     * Cerca i todo delle assegnazioni simili ad altri elementi collegati in relazioni di UNIONE a cascata.
     *
     * @param session
     * @param ass : descrive l'assegnazione di origine da completare
     * @return List<WkfDACToDo> -> lista di todo assegnati ad altri elementi in relazioni di UNIONE con elemento origine
     * @throws SagaException
     */
    private List<WkfDACToDo> cercaToDoElementiInRelazioneDiUnione(AutCFGUserSession session, DocDACAssegnazioni ass) throws SagaException {
        List<WkfDACToDo> todos = new ArrayList<>();
        // le relazioni possono avvenire a cascata --> elenco degli elementi in relazione (compreso l'origine)
        List<DocDACElementi> elementiRelazione = cercaElementiInRelazioneCascata(session, ass.getElemento(), new ArrayList<DocDACElementi>(), true);
        if (log.isTraceEnabled()) {
            log.trace("elementi in relazione UNIONE: " + elementiRelazione);
        }
        if (elementiRelazione.size() > 1) {
            // salto il primo --> è l'elemento di origine dell'assegnazione
            for (int i = 1; i < elementiRelazione.size(); i++) {
                DocDACElementi e = elementiRelazione.get(i);
                List<DocDACAssegnazioni> aa = readAssegnazioniSimili(session, e, ass);
                if (log.isTraceEnabled()) {
                    log.trace("#" + i + " elemento: " + e + " --> assegnazioni simili: " + aa);
                }
                if (aa.size() > 0) {
                    if (aa.size() > 1) {
                        // si suppone che possa esserci una sola assegnazione simile
                        log.warn("trovate piu' di una assegnazione simile --> prendo la prima");
                    }
                    DocDACAssegnazioni a = aa.get(0); // prendo la prima
                    if (log.isTraceEnabled()) {
                        log.trace("- assegnazione associata all'elemento: " + a);
                    }
                    WkfDACToDo todoAss = readToDoAssegnazione(session, a);
                    if (log.isTraceEnabled()) {
                        log.trace("- todo associato all'assegnazione: " + todoAss);
                    }
                    todos.add(todoAss);
                }
            }
        }
        return todos;
    }

    /**
     * Cerca a cascata gli elementi in RELAZIONE di UNIONE
     *
     * I fascicoli in unione possono essere anche a cascata.
     *  Es. 123/2017 unito con 321/2017 e quest'ultimo unito a sua volta con 321/2018
     *
     * @param session
     * @param elemento
     * @return List<DocDACElementi> -> lista di elementi in unione
     * @throws SagaException
     */
    private List<DocDACElementi> cercaElementiInRelazioneCascata(AutCFGUserSession session, DocDACElementi elemento, List<DocDACElementi> elementiInRelazione, boolean propagaAssegnazionePadriUnione) throws SagaException {
        // The element is added before it is expanded, so a child that is reached again is skipped
        // by the contains() check.
        elementiInRelazione.add(elemento);
        // 1. ricerco la presenza delle dipendenze
        if (log.isTraceEnabled()) {
            log.trace("ricerco la presenza di relazioni di tipo UNIONE per il fascicolo " + elemento);
        }
        List<DocDACElementi> figli = readCollection(session, "select r.elemento from DocDACRelazioni r where r.tipo=" + DocDACRelazioni.TIPO_CUSTOM + " and r.elementoRelazione=? and r.tipoRelazione.flgUnione=1", new Object[]{elemento.getPkid()}).getList();
        if (figli.size() > 0) {
            if (log.isTraceEnabled()) {
                log.trace("il fascicolo " + elemento + " [id=" + elemento.getPkid() + "] e' unito con i seguenti figli: " + figli);
            }
            for (int i = 0; i < figli.size(); i++) {
                DocDACElementi e = figli.get(i);
                if (log.isTraceEnabled()) {
                    log.trace("- figlio unione #"+i + ": " + e);
                }
                // contains() relies on the equals() of DocDACElementi to recognise an element that
                // was already visited.
                if (elementiInRelazione.contains(e)) {
                    if (log.isTraceEnabled()) {
                        log.trace("- l'elemento " + e + " [id=" + e.getPkid() + "] e' gia' stato assegnato --> lo salto");
                    }
                } else {
                    cercaElementiInRelazioneCascata(session, e, elementiInRelazione, false); // non propaga le relazioni verso su cioe' verso i padri
                }
            }
        }

        // propagare la ricerca delle assegnazioni verso i padri unione
        if (propagaAssegnazionePadriUnione) {
            // 1.a ricerco la presenza dei padri in relazione
            List padri = readCollection(session, "select r.elementoRelazione from DocDACRelazioni r where r.tipo=" + DocDACRelazioni.TIPO_CUSTOM + " and r.elemento=? and r.tipoRelazione.flgUnione=1 order by r.dataIns", new Object[]{elemento.getPkid()}).getList();
            if (padri.size() > 0) {
                if (log.isTraceEnabled()) {
                    log.trace("il fascicolo " + elemento + " [id=" + elemento.getPkid() + "] e' in unione con i seguenti padri: " + padri);
                }
                for (int i = 0; i < padri.size(); i++) {
                    DocDACElementi e = (DocDACElementi) padri.get(i);
                    if (log.isTraceEnabled()) {
                        log.trace("- padre unione #"+i + ": " + e);
                    }
                    // Parents are recursed without a visited check, so a parent already in the
                    // list is added again and expanded again.
                    cercaElementiInRelazioneCascata(session, e, elementiInRelazione, true);
                }
            }
        }
        return elementiInRelazione;
    }

    /**
     * Implementa l'accettazione dell'assegnazione con gestione del todo associato all'assegnazione
     *
     * @param session: la sessione dell'utente che esegue l'operazione
     * @param ass: l'assegnazione interessata dall'accettazione
     * @param todo: il Todo relativo all'assegnazione
     * @param isTodoCompleting: non utilizzato
     * @return DocDACAssegnazioni l'assegnazione accettata
     * @throws SagaException in caso di errore di dati o problemi di dominio
     */
    public DocDACAssegnazioni accettaAssegnazione(AutCFGUserSession session, DocDACAssegnazioni ass, WkfDACToDo todo, boolean isTodoCompleting) throws SagaException {
        return accettaAssegnazione(session, new DocAssignToDoHandlerParams(ass, todo));
    }
}
