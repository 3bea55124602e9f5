package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.docer.DocEr;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.EsitoOperazione;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloIn;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.FascicoloOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACTitolario;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DocWsFascicoli extends DocWS {

    private static final Log log = Log.getLog(DocWsFascicoli.class);

    private final String RUOLO_PROVIDER_FASCICOLAZIONE_DOC_ER = "#DocErProviderFascicolazione";

    private CallContext callContext = new CallContext();

    private static class CallContext {
        protected boolean reqFromDocErProvider = false;

        public void setReqFromDocErProvider(boolean reqFromDocErProvider) {
            this.reqFromDocErProvider = reqFromDocErProvider;
        }

        public boolean isReqFromDocErProvider() {
            return reqFromDocErProvider;
        }
    }

    public EsitoOperazione fascicolaDocumento(final int IDFascicolo, final int IDDocumento, final String aggiornaClassifica, final String utente,
                                              final String ruolo, final String codiceAmministrazione, final String codiceAOO, final String principale) throws RemoteException {

        if (log.isDebugEnabled()) log.debug("== DATI - FASCICOLAZIONE ==");
        if (log.isTraceEnabled()) log.trace("IDFascicolo=" + IDFascicolo);
        if (log.isTraceEnabled()) log.trace("IDDocumento=" + IDDocumento);
        if (log.isTraceEnabled()) log.trace("aggiornaClassifica=" + aggiornaClassifica);
        if (log.isTraceEnabled()) log.trace("utente=" + utente);
        if (log.isTraceEnabled()) log.trace("ruolo=" + ruolo);
        if (log.isTraceEnabled()) log.trace("codiceAmministrazione=" + codiceAmministrazione);
        if (log.isTraceEnabled()) log.trace("codiceAOO=" + codiceAOO);
        if (log.isTraceEnabled()) log.trace("principale=" + principale);

        // indica se e' una chiamata da parte del produttore di fascicolazione di Doc/ER
        callContext.setReqFromDocErProvider(RUOLO_PROVIDER_FASCICOLAZIONE_DOC_ER.equals(ruolo));

        boolean esito = false;
        String messaggio = null;
        String errore = null;

        AutDACServerSideLogonResult logon = null;

        String fascicoloPrincipale = "S";
        boolean skipFascicolazione = false;
        if (principale != null && !"".equals(principale)) {
            fascicoloPrincipale = principale;
        }
        if (log.isTraceEnabled()) {
            log.trace("Il parametro fascicoloPrincipale è valorizzato con =" + fascicoloPrincipale);
        }
        try {

            if (IDFascicolo == 0) {
                return getEsitoOperazione(esito, messaggio, "Parametro IDFascicolo nullo!");
            }

            if (IDDocumento == 0) {
                return getEsitoOperazione(esito, messaggio, "Parametro IDDocumento nullo!");
            }

            logon = logon(codiceAmministrazione);

            if (logon == null) {
                return getEsitoOperazione(esito, messaggio, "Logon fallito: verificare le credenziali di accesso!");
            }

            AutCFGUserSession session = logon.getUserSession();

            DocBLGFlows blgFlows = getDocBLGFlows();

            DocDACFascicoli fascicolo = readFascicoloByParams(session, String.valueOf(IDFascicolo), null, null, null, null, null, codiceAOO, null, null);

            if (fascicolo == null) {
                return getEsitoOperazione(esito, messaggio, "Il fascicolo con id [" + IDFascicolo + "] non è stato trovato!");
            }

            // per le richieste del produttore Doc/ER il documento viene cercato per DOCNUM su Doc/ER
            DocDACDocumenti documento = null;
            if (callContext.isReqFromDocErProvider()) {
                documento = DocEr.searchDocumentoByDocNum(session, String.valueOf(IDDocumento));
                if (documento == null) {
                    return getEsitoOperazione(true, "Operazione eseguita con successo! Il documento con DOCNUM [" + IDDocumento + "] è stato inserito nel fascicolo: " + fascicolo.getDesFascicolo(), errore);
                }
            }
            else {
                documento = new DocDACDocumenti();
                documento.selAoo();
                documento.selTitolario();
                documento.selProtocollo();
                documento = (DocDACDocumenti) blgFlows.read(session, documento, toLong(String.valueOf(IDDocumento)));
                if (documento == null || documento.getPkid() == null) {
                    return getEsitoOperazione(esito, messaggio, "Il documento con id [" + IDDocumento + "] non è stato trovato!");
                }
            }

            // se la richiesta proviene dal produttore di fascicolazione Doc/ER non si richiama Doc/ER
            if (callContext.isReqFromDocErProvider()) {
                documento.setSkipDocErCalling(true);
            }

            ProDACTitolario classificazione = null;
            if (aggiornaClassifica != null && "S".equalsIgnoreCase(aggiornaClassifica) && fascicolo.getTitolario() != null) {
                // se aggiornaClassifica = S setto la classifica del fascicolo
                classificazione = fascicolo.getTitolario();
            }

            if ("S".equalsIgnoreCase(aggiornaClassifica) == false && documento.getTitolario() == null && fascicolo.getTitolario() != null) {
                // se aggiornaClassifica != S setto la classifica del fascicolo solo se il documento ha titolario null
                classificazione = fascicolo.getTitolario();
            }

            if (classificazione == null) {
                // la classifica del fascicolo è null oppure aggiornaClassifica = N e la classifica del documento è valorizzata
                classificazione = documento.getTitolario();
            }

            // se la classifica è un proxy la rileggo
            if (CdtUtils.isProxyAndNotNull(classificazione)) {
                classificazione = (ProDACTitolario) getProBLG().read(session, new ProDACTitolario(), classificazione.getPkid());
            }

            if (Boolean.FALSE.equals(fascicolo.getFlgEterogeneo()) &&
                    fascicolo.getTitolario() != null && classificazione != null &&
                    !classificazione.getCodClassificaExp().equals(fascicolo.getTitolario().getCodClassificaExp())) {
                // fascicolo omogeneo: la classifica del documento deve coincidere con quella del fascicolo
                return getEsitoOperazione(esito, messaggio, "Fascicolazione non consentita. Il documento " + documento.toString() + " ha classifica diversa dal fascicolo " + fascicolo.toString() + " omogeneo (check contenuto eterogeneo non selezionato).");
            }

            String secondario = "";
            DocDACFascicoli fascicoloPrincipaleDAC = null;
            List relazioniList = new ArrayList();
            if ("S".equalsIgnoreCase(fascicoloPrincipale)) {
                fascicoloPrincipaleDAC = fascicolo;
            } else {
                // gestione delle relazioni
                secondario = "secondario";
                DocDACRelazioni r = new DocDACRelazioni(documento, fascicolo, DocDACRelazioni.TIPO_LINK);
                r.prepareForNewInsert();

                // nel fascicolo secondario si mantiene la classifica del documento
                classificazione = documento.getTitolario();
                if (CdtUtils.isProxyAndNotNull(classificazione)) {
                    classificazione = (ProDACTitolario) getProBLG().read(session, new ProDACTitolario(), classificazione.getPkid());
                }

                if (CdtUtils.isProxy(documento.getFascicolo())) {
                    documento.setFascicolo((DocDACFascicoli) DocService.getBLGFlows().read(session, new DocDACFascicoli(), documento.getFascicolo().getPkid()));
                }
                fascicoloPrincipaleDAC = documento.getFascicolo();

                boolean isDocumentoInFascicolo = DocService.getBLGFlows().isDocumentoInAltriFascicoli(session, documento, new DocDACFascicoli[]{fascicolo});
                if (isDocumentoInFascicolo == false) {
                    relazioniList.add(r);
                } else {
                    if (log.isDebugEnabled()) log.debug("Documento già contenuto nel fascicolo secondario. Skippo la fascicolazione.");
                }

                if (relazioniList.size() == 0) {
                    skipFascicolazione = true;
                }
            }

            if (callContext.isReqFromDocErProvider()) {
                // controllo se il produttore (S@W) è sia verticale di filiera che modulo qualificato del protocollo
                Long[] timestamps = getEntryFascicolazioneInCache(session, documento, fascicolo, "S".equals(fascicoloPrincipale));
                if (timestamps != null && timestamps.length > 0) {
                    // il produttore S@W e' sia verticale di filiera che modulo qualificato del protocollo
                    skipFascicolazione = true;
                    if (log.isDebugEnabled()) log.debug("DOC/ER: S@W è sia verticale di filiera che modulo qualificato del protocollo");
                } else {
                    if (log.isDebugEnabled()) log.debug("DOC/ER: S@W è il modulo qualificato del protocollo mentre il verticale è un software esterno");
                }
            }

            if (skipFascicolazione == false) {
                DocDACRelazioni[] relazioni = (DocDACRelazioni[]) relazioniList.toArray(new DocDACRelazioni[relazioniList.size()]);
                DocDACDocumenti docFascicolato = blgFlows.fascicolaDocumento(session, documento, fascicoloPrincipaleDAC, classificazione, relazioni);

                if (docFascicolato == null || docFascicolato.getPkid() == null) {
                    if (fascicoloPrincipaleDAC != null) {
                        return getEsitoOperazione(esito, messaggio, "Il documento con id [" + documento.getPkid() + "] non è stato inserito nel fascicolo: " + fascicoloPrincipaleDAC.getDesFascicolo());
                    } else if (relazioni.length > 0) {
                        return getEsitoOperazione(esito, messaggio, "Il documento con id [" + documento.getPkid() + "] non è stato inserito nel fascicolo: " + relazioni[0].getElementoRelazione().getDesFascicolo());
                    }
                }
            }

            return getEsitoOperazione(true, "Operazione eseguita con successo! Il documento con id [" + documento.getPkid() + "] è stato inserito nel fascicolo " + secondario + ": " + fascicolo.getDesFascicolo(), errore);

        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);

        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
        finally {
            logOff(logon);
        }
    }

    public String creaFascicoloString(final String fascicoloInStr, final String codiceAmministrazione, final String codiceAOO) throws RemoteException {

        AutDACServerSideLogonResult logon = null;
        try {

            logon = logon(codiceAmministrazione);
            if (logon == null) {
                return getFascicoloOutXML(null, getFascicoloOutWrapped(null, null, "Logon fallito: verificare le credenziali di accesso!"));
            }

            AutCFGUserSession session = logon.getUserSession();

            FascicoloInWrapped fascicoloIn = getFascicoloIn(fascicoloInStr);

            if (fascicoloIn == null) {
                return getFascicoloOutXML(session, getFascicoloOutWrapped(null, null, "Parametro FascicoloInStr non valido!"));
            }

            FascicoloOut fascicoloOut = creaFascicolo_internal(session, fascicoloIn, codiceAmministrazione, codiceAOO);

            if (log.isTraceEnabled()) log.trace("Converto il Fascicolo in file XML");
            if (fascicoloOut == null) {
                return getFascicoloOutXML(session, getFascicoloOutWrapped(null, null, "Fascicolo nullo!"));
            }

            FascicoloOutWrapped fascicoloOutWrapped = new FascicoloOutWrapped();
            fascicoloOutWrapped.setFascicoloOut(fascicoloOut);
            return getFascicoloOutXML(session, fascicoloOutWrapped);

        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } finally {
            logOff(logon);
        }
    }

    public String creaSottoFascicoloString(final int IDFascicolo, final String utente, final String ruolo,
                                           final String codiceAmministrazione, final String codiceAOO,
                                           final String fascicoloInStr) throws RemoteException {

        AutDACServerSideLogonResult logon = null;
        try {

            logon = logon(codiceAmministrazione);

            if (logon == null) {
                return getFascicoloOutXML(null, getFascicoloOutWrapped(null, null, "Logon fallito: verificare le credenziali di accesso!"));
            }

            AutCFGUserSession session = logon.getUserSession();

            FascicoloInWrapped fascicoloIn = getFascicoloIn(fascicoloInStr);

            FascicoloOut fascicolo = creaSottoFascicolo_internal(session, IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, fascicoloIn);

            if (fascicolo == null) {
                return getFascicoloOutXML(session, getFascicoloOutWrapped(null, null, "SottoFascicolo nullo!"));
            }

            if (log.isTraceEnabled()) log.trace("Converto il SottoFascicolo in file XML");
            FascicoloOutWrapped fascicoloOutWrapped = new FascicoloOutWrapped();
            fascicoloOutWrapped.setFascicoloOut(fascicolo);
            return getFascicoloOutXML(session, fascicoloOutWrapped);

        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } finally {
            logOff(logon);
        }
    }

    public FascicoloOut leggiFascicolo(final String IDFascicolo, final String anno, final String numero, final String utente,
                                       final String ruolo, final String codiceAmministrazione, final String codiceAOO, final String codiceClassificazione) throws RemoteException {

        AutDACServerSideLogonResult logon = null;

        try {

            logon = logon(codiceAmministrazione);

            if (logon == null) {
                return getFascicoloOutWrapped(null, null, "Manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: " + codiceAmministrazione + "!").fascicoloOut;
            }

            AutCFGUserSession session = logon.getUserSession();

            FascicoloOutWrapped fascicoloOutWrapped = leggiFascicolo_internal(session, IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, codiceClassificazione);

            return fascicoloOutWrapped.getFascicoloOut();

        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
        finally {
            logOff(logon);
        }
    }

    public FascicoloOutWrapped leggiFascicolo_internal(AutCFGUserSession session, final String IDFascicolo, final String anno, String numero, final String utente,
                                                       final String ruolo, final String codiceAmministrazione, final String codiceAOO, String codiceClassificazione) throws RemoteException {

        if (log.isTraceEnabled()) log.trace("== DATI FASCICOLO ==");
        if (log.isTraceEnabled()) log.trace("IDFascicolo=" + IDFascicolo);
        if (log.isTraceEnabled()) log.trace("anno=" + anno);
        if (log.isTraceEnabled()) log.trace("numero=" + numero);
        if (log.isTraceEnabled()) log.trace("utente=" + utente);
        if (log.isTraceEnabled()) log.trace("ruolo=" + ruolo);
        if (log.isTraceEnabled()) log.trace("codiceAmministrazione=" + codiceAmministrazione);
        if (log.isTraceEnabled()) log.trace("codiceAOO=" + codiceAOO);
        if (log.isTraceEnabled()) log.trace("codiceClassificazione=" + codiceClassificazione);

        // indica se e' una chiamata da parte del produttore di fascicolazione di Doc/ER
        callContext.setReqFromDocErProvider(RUOLO_PROVIDER_FASCICOLAZIONE_DOC_ER.equals(ruolo));

        try {

            if ((IDFascicolo == null || "".equalsIgnoreCase(IDFascicolo)) && (numero == null || "".equalsIgnoreCase(numero))) {
                return getFascicoloOutWrapped(null, null, "Mancano i parametri minimi per eseguire l'operazione!");
            }

            if (numero != null && numero.indexOf("/") >= 0) {
                // il numero può contenere anche la classifica nel formato classifica/numero
                String[] numClassFascicolo = numero.split("\\/");
                String codClassifFascicolo = numClassFascicolo[0];
                if (codClassifFascicolo != null && !"".equals(codClassifFascicolo)) {
                    codiceClassificazione = codClassifFascicolo;
                }
                numero = numClassFascicolo[1];
            }

            List fascicoli = readFascicoliByParams(session, IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, null, codiceClassificazione);

            if (fascicoli != null && fascicoli.size() > 1) {
                return getFascicoloOutWrapped(null, null, "Errore: trovati più fascicoli con i parametri specificati!" + getFascicoliTrovati(session, fascicoli));

            } else if (fascicoli != null && fascicoli.size() == 1) {
                return getFascicoloOutWrapped(session, (DocDACFascicoli) fascicoli.get(0), null);
            } else {
                return getFascicoloOutWrapped(null, null, "Nessun fascicolo trovato!");
            }

        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    public FascicoloOut creaFascicolo(final FascicoloIn fascicoloIn, final String codiceAmministrazione, final String codiceAOO) throws RemoteException {
        FascicoloInWrapped fascicoloInWrapped = new FascicoloInWrapped(fascicoloIn);
        return creaFascicolo(fascicoloInWrapped, codiceAmministrazione, codiceAOO);
    }

    private FascicoloOut creaFascicolo(final FascicoloInWrapped fascicoloIn, final String codiceAmministrazione, final String codiceAOO) throws RemoteException {

        AutDACServerSideLogonResult logon = null;
        try {

            logon = logon(codiceAmministrazione);

            if (logon == null) {
                return getFascicoloOutWrapped(null, null, "Logon fallito: verificare le credenziali di accesso!").getFascicoloOut();
            }

            AutCFGUserSession session = logon.getUserSession();

            return creaFascicolo_internal(session, fascicoloIn, codiceAmministrazione, codiceAOO);

        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
        finally {
            logOff(logon);
        }
    }

}
