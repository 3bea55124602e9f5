/*
 * Implements the folder (fascicolo) web-service operations: filing a document into a folder,
 * creating, reading and editing folders and sub-folders, and attaching metadata. Answers are
 * result objects or XML strings. Most public entry points log on with the given administration
 * code or connection string, run an _internal method with the session and log off in finally,
 * rethrowing SagaException as RemoteException. Operations that handle the provider role first
 * record it in callContext, and later helpers read that flag for query filters, numbering and skip
 * flags. Folder output is assembled by getFascicoloOutWrapped, ACL-filtered, and serialized by
 * getFascicoloOutXML.
 */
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
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.gestioneDocumentale.DocException;
import it.saga.library.gestioneDocumentale.flows.DocDACElementiArchiviazione;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiFascicolo;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;
import java.util.Date;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.gestioneDocumentale.webservices.ws_fascicoli.DocumentoFascicoloOut;
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.webservices.ws_ricerche.MittenteDestinatarioOut;
import it.saga.library.messages.MsgUtils;
import it.saga.pubblici.anagrafeUnica.An1DACDettagli;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.TabellaUtente;
import it.saga.library.authentication.AutBLGUtils;
import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.library.authentication.clustercache.AutClusterCache;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.pratiche.DocDestinatario;
import it.saga.library.gestioneDocumentale.pratiche.DocLookupAnagraficaParams;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.meta.RepDACMetaEditor;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaServerUtils;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.pubblici.anagrafeUnica.An1AllDataContainer;
import java.util.Arrays;
import java.util.Vector;
import it.saga.library.common.CmnCodeMarker;
import it.saga.library.common.CmnUtils;
import org.w3c.dom.NodeList;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.CampoUtente;
import it.saga.pubblici.protocollo.webservices.wsprotocollodm.RecordUtente;

/**
 * The public methods are the web-service operations on folders. They lean on helpers inherited
 * from DocWS, among them logon, logOff, getDocBLGFlows, getProBLG, getTitolario, toLong, toDate,
 * fixStringForXml and the two ACL filters applied to the output. Per-call state lives in the
 * callContext field of the instance, so what the helpers see is the value written by the most
 * recent operation on the same object.
 */
public class DocWsFascicoli extends DocWS {

    /**
     *
     * METODI DI APPOGGIO
     *
     */
    private static final Log log = Log.getLog(DocWsFascicoli.class);

    /**
     * Role (or contesto) value that marks a call from the fascicolazione provider.
     * fascicolaDocumento and leggiFascicolo_internal compare ruolo with this constant.
     * creaFascicolo_internal, creaSottoFascicolo_internal and inserisciMetadati compare against
     * the same literal written out, so both spellings must stay identical for the provider
     * behaviour to be consistent.
     */
    private final String RUOLO_PROVIDER_FASCICOLAZIONE_DOC_ER = "#DocErProviderFascicolazione";
    /**
     * Mutable call state shared by every method of this instance. Operations that handle the
     * provider role write it before their lookups. readFascicoliByParams (through the isIncludi*
     * methods), getFascicoloEsistente, getNumeroFascicoloConClassifica and the skip-flag branches
     * read it later. Moving the assignment after any of those calls would make them use the
     * previous operation's value.
     */
    private CallContext callContext = new CallContext();

    /**
     * Holds the single flag that tells whether the current request comes from the provider role.
     * It starts false and is changed only through setReqFromDocErProvider.
     */
    private static class CallContext {
        protected boolean reqFromDocErProvider = false;

        public void setReqFromDocErProvider(boolean reqFromDocErProvider) {
            this.reqFromDocErProvider = reqFromDocErProvider;
        }

        public boolean isReqFromDocErProvider() {
            return reqFromDocErProvider;
        }
    }

    /**
     * Files document IDDocumento into folder IDFascicolo and reports the outcome as an
     * EsitoOperazione; a zero id counts as missing. With principale null, empty or "S" the folder
     * becomes the document's main folder. Any other value adds a link relation and passes the
     * document's current main folder and classification to the filing flow. SagaException and
     * RuntimeException become RemoteException, and the logon opened here is released in the
     * finally block.
     */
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

        // esito starts false and messaggio null, so every early failure below reports through the
        // error text only, with the message slot left empty.
        boolean esito = false;
        String messaggio = null;
        String errore = null;

        AutDACServerSideLogonResult logon = null;

        // Main-folder filing is the default; only a non-empty principale replaces it. Any value
        // other than "S" (compared ignoring case) then selects the secondary-link path further
        // down.
        String fascicoloPrincipale = "S";
        boolean skipFascicolazione = false;
        if (principale != null && !"".equals(principale)) {
            fascicoloPrincipale = principale;
        }
        if (log.isTraceEnabled()) {
            log.trace("Il parametro fascicoloPrincipale è valorizzato con =" + fascicoloPrincipale);
        }
        try {

            // Both id checks return before logon, so on these paths the finally block calls logOff
            // with a still-null logon.
            if (IDFascicolo == 0) {
                return getEsitoOperazione(esito, messaggio, "Parametro IDFascicolo nullo!");
            }

            if (IDDocumento == 0) {
                return getEsitoOperazione(esito, messaggio, "Parametro IDDocumento nullo!");
            }

            // logon resolves the codiceAmministrazione alias into a session. A null result is
            // reported as a credential failure in the result, not thrown.
            logon = logon(codiceAmministrazione);

            if (logon == null) {
                return getEsitoOperazione(esito, messaggio, "Logon fallito: verificare le credenziali di accesso!");
            }

            AutCFGUserSession session = logon.getUserSession();

            DocBLGFlows blgFlows = getDocBLGFlows();

            // Only the id and codiceAOO are passed. The callContext flag set above makes the
            // search add the provider filters. readFascicoloByParams keeps the first match,
            // restricts to the AOO (or the default AOO when the code is empty or unknown) and
            // returns null when no AOO or no folder is found.
            DocDACFascicoli fascicolo = readFascicoloByParams(session, String.valueOf(IDFascicolo), null, null, null, null, null, codiceAOO, null, null);

            if (fascicolo == null) {
                return getEsitoOperazione(esito, messaggio, "Il fascicolo con id [" + IDFascicolo + "] non è stato trovato!");
            }

            // per le richieste del produttore Doc/ER il documento viene cercato per DOCNUM su Doc/ER
            DocDACDocumenti documento = null;
            // In provider mode IDDocumento is treated as a DOCNUM and resolved through
            // DocEr.searchDocumentoByDocNum, instead of the primary-key read used for every other
            // caller.
            if (callContext.isReqFromDocErProvider()) {
                documento = DocEr.searchDocumentoByDocNum(session, String.valueOf(IDDocumento));
                if (documento == null) {
                    return getEsitoOperazione(true, "Operazione eseguita con successo! Il documento con DOCNUM [" + IDDocumento + "] è stato inserito nel fascicolo: " + fascicolo.getDesFascicolo(), errore);
                }
            }
            else {
                // The sel* calls ask the read to load the AOO, classification and protocol
                // together with the document. The classification is used right below, and the AOO
                // and protocol come back with the same read.
                documento = new DocDACDocumenti();
                documento.selAoo();
                documento.selTitolario();
                documento.selProtocollo();
                documento = blgFlows.read(session, documento, toLong(String.valueOf(IDDocumento)));
                // A read that finds nothing may come back either null or with a null pkid; both
                // are treated as document not found.
                if (documento == null || documento.getPkid() == null) {
                    return getEsitoOperazione(esito, messaggio, "Il documento con id [" + IDDocumento + "] non è stato trovato!");
                }
            }

            // se la richiesta proviene dal produttore di fascicolazione Doc/ER non si richiama Doc/ER
            if (callContext.isReqFromDocErProvider()) {
                documento.setSkipDocErCalling(true);
            }

            // Classification choice, traced. With aggiornaClassifica "S" and a classified folder,
            // the folder's classification wins. With any other value, the folder's is used only
            // when the document has none. In every remaining case the document keeps its own.
            // Example: folder 1.2, document 3.4 and "N" give 3.4; "S" gives 1.2; an unclassified
            // document with "N" gives 1.2.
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
                // The code comparison below calls getCodClassificaExp, which needs a loaded
                // classification rather than a lazy proxy, so a proxy is replaced by a fresh read
                // through getProBLG.
                classificazione = getProBLG().read(session, new ProDACTitolario(), classificazione.getPkid());
            }

            // Homogeneous folders (flgEterogeneo exactly FALSE) accept only documents whose chosen
            // classification has the same expanded code. A null flag skips the check, as does a
            // missing classification on either side. Example: a homogeneous folder 1.2 with chosen
            // 3.4 rejects the filing; the same inputs with aggiornaClassifica "S" choose 1.2 and
            // pass.
            if (Boolean.FALSE.equals(fascicolo.getFlgEterogeneo()) &&
                    fascicolo.getTitolario() != null && classificazione != null &&
                    !classificazione.getCodClassificaExp().equals(fascicolo.getTitolario().getCodClassificaExp())) {
                // fascicolo omogeneo: la classifica del documento deve coincidere con quella del fascicolo
                return getEsitoOperazione(esito, messaggio, "Fascicolazione non consentita. Il documento " + documento.toString() + " ha classifica diversa dal fascicolo " + fascicolo.toString() + " omogeneo (check contenuto eterogeneo non selezionato).");
            }

            // secondario is spliced into the success message. It stays empty for main-folder
            // filing and becomes the word secondario on the link path.
            String secondario = "";
            DocDACFascicoli fascicoloPrincipaleDAC = null;
            // relazioniList collects the link relations to create. It stays empty on the
            // main-folder path, so the filing call then receives an empty array.
            List relazioniList = new ArrayList();
            // On the main-folder path the requested folder is both the target and the new main
            // folder, and the classification chosen above is kept.
            if ("S".equalsIgnoreCase(fascicoloPrincipale)) {
                fascicoloPrincipaleDAC = fascicolo;
            } else {
                // gestione delle relazioni
                secondario = "secondario";
                // On the link path a TIPO_LINK relation between document and requested folder is
                // prepared. It is added to relazioniList only if the document is not already in
                // that folder.
                DocDACRelazioni r = new DocDACRelazioni(documento, fascicolo, DocDACRelazioni.TIPO_LINK);
                r.prepareForNewInsert();

                // nel fascicolo secondario si mantiene la classifica del documento
                classificazione = documento.getTitolario();
                // The classification chosen earlier is discarded on this path in favour of the
                // document's own. If that is a proxy it is reloaded, so the filing flow receives a
                // full object.
                if (CdtUtils.isProxyAndNotNull(classificazione)) {
                    classificazione = getProBLG().read(session, new ProDACTitolario(), classificazione.getPkid());
                }

                // The document's current main folder is passed as fascicoloPrincipaleDAC, so the
                // filing call keeps it as main folder; a proxy is read first. If the document has
                // no main folder this value is null.
                if (CdtUtils.isProxy(documento.getFascicolo())) {
                    documento.setFascicolo(DocService.getBLGFlows().read(session, new DocDACFascicoli(), documento.getFascicolo().getPkid()));
                }
                fascicoloPrincipaleDAC = documento.getFascicolo();

                // isDocumentoInAltriFascicoli, given the requested folder, tells whether the
                // document is already there. When it is, nothing is added, and the empty list sets
                // skipFascicolazione, so repeating the same secondary filing succeeds without
                // writing.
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

            // In provider mode the cluster cache is checked for this document, folder and
            // main/secondary choice. A non-empty timestamp list skips the write and only the
            // success result is returned. getEntryFascicolazioneInCache answers with an empty
            // array, never null, when the key is absent.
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

            // The filing itself runs only when neither the duplicate-link check nor the cache
            // check set skipFascicolazione. The relation list is first turned into the typed array
            // the flow expects.
            if (skipFascicolazione == false) {
                DocDACRelazioni[] relazioni = (DocDACRelazioni[]) relazioniList.toArray(new DocDACRelazioni[relazioniList.size()]);
                DocDACDocumenti docFascicolato = blgFlows.fascicolaDocumento(session, documento, fascicoloPrincipaleDAC, classificazione, relazioni);

                // A null result or a result without pkid counts as a failure. The message names
                // the main folder when one is set, otherwise the folder of the first relation.
                if (docFascicolato == null || docFascicolato.getPkid() == null) {
                    if (fascicoloPrincipaleDAC != null) {
                        return getEsitoOperazione(esito, messaggio, "Il documento con id [" + documento.getPkid() + "] non è stato inserito nel fascicolo: " + fascicoloPrincipaleDAC.getDesFascicolo());
                    } else if (relazioni.length > 0) {
                        return getEsitoOperazione(esito, messaggio, "Il documento con id [" + documento.getPkid() + "] non è stato inserito nel fascicolo: " + relazioni[0].getElementoRelazione().getDesFascicolo());
                    }
                }
            }

            // Reached after a real filing and after a skipped one alike. The message always names
            // the requested folder, even when the main folder passed to the flow was the
            // document's previous one.
            return getEsitoOperazione(true, "Operazione eseguita con successo! Il documento con id [" + documento.getPkid() + "] è stato inserito nel fascicolo " + secondario + ": " + fascicolo.getDesFascicolo(), errore);

        } catch (SagaException ex) {
            // Both handlers print the stack trace and rethrow as RemoteException with the original
            // as cause, so callers get an exception rather than an EsitoOperazione.
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);

        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
        finally {
            // Runs on every exit, early returns included, so each logon obtained above is
            // released.
            logOff(logon);
        }
    }

    /**
     * String variant of folder creation. The input is FascicoloIn XML and the answer is
     * FascicoloOut XML, errors included, produced by getFascicoloOutXML; the work is done by
     * creaFascicolo_internal.
     */
    public String creaFascicoloString(final String fascicoloInStr, final String codiceAmministrazione, final String codiceAOO) throws RemoteException {

        AutDACServerSideLogonResult logon = null;
        try {

            logon = logon(codiceAmministrazione);
            if (logon == null) {
                // Without a session, getFascicoloOutXML receives null. Its database re-read runs
                // only for a positive id, and getFascicoloOutError sets no id, so the error output
                // needs no session.
                return getFascicoloOutXML(null, getFascicoloOutWrapped(null, null, "Logon fallito: verificare le credenziali di accesso!"));
            }

            AutCFGUserSession session = logon.getUserSession();

            // getFascicoloIn throws SagaException for null or empty text, which the catch below
            // turns into RemoteException.
            FascicoloInWrapped fascicoloIn = getFascicoloIn(fascicoloInStr);

            if (fascicoloIn == null) {
                return getFascicoloOutXML(session, getFascicoloOutWrapped(null, null, "Parametro FascicoloInStr non valido!"));
            }

            FascicoloOut fascicoloOut = creaFascicolo_internal(session, fascicoloIn, codiceAmministrazione, codiceAOO);

            if (log.isTraceEnabled()) log.trace("Converto il Fascicolo in file XML");
            if (fascicoloOut == null) {
                return getFascicoloOutXML(session, getFascicoloOutWrapped(null, null, "Fascicolo nullo!"));
            }

            // A fresh wrapper carries only the FascicoloOut returned by creaFascicolo_internal.
            // The document list that getFascicoloOutWrapped attached to its own wrapper is not set
            // on this one.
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

    /**
     * String variant of sub-folder creation under parent IDFascicolo. The XML is parsed with
     * getFascicoloIn, so an empty fascicoloInStr raises SagaException and becomes RemoteException.
     * The result, or an error, comes back as FascicoloOut XML.
     */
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

    /**
     * Reads one folder, by id or by numero with optional anno and classification, and returns the
     * bare FascicoloOut. A failed logon is reported in the output's errore field, worded as a
     * missing database alias.
     */
    public FascicoloOut leggiFascicolo(final String IDFascicolo, final String anno, final String numero, final String utente,
                                       final String ruolo, final String codiceAmministrazione, final String codiceAOO, final String codiceClassificazione) throws RemoteException {

        AutDACServerSideLogonResult logon = null;

        try {

            logon = logon(codiceAmministrazione);

            if (logon == null) {
                return getFascicoloOutWrapped(null, null, "Manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: " + codiceAmministrazione + "!").fascicoloOut;
            }

            AutCFGUserSession session = logon.getUserSession();

            // leggiFascicolo_internal never touches the logon, so this method owns the session and
            // releases it in finally.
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

    /**
     * Public but session-based: the caller must already hold a session. It resolves the search to
     * exactly one folder and returns its wrapper, or an error wrapper for missing parameters, no
     * match or several matches. It sets callContext itself, so the provider filters apply to the
     * search when ruolo is the provider role.
     */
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

            // At least one of IDFascicolo and numero must be non-empty; anno and classification
            // alone are not enough to search.
            if ((IDFascicolo == null || "".equalsIgnoreCase(IDFascicolo)) && (numero == null || "".equalsIgnoreCase(numero))) {
                return getFascicoloOutWrapped(null, null, "Mancano i parametri minimi per eseguire l'operazione!");
            }

            // Numero may carry a classification prefix. Example: "1.2/7" splits into "1.2" and
            // "7", so the search uses classification 1.2 and numero 7. "/7" keeps the given
            // codiceClassificazione, because the prefix is empty.
            if (numero != null && numero.indexOf("/") >= 0) {
                // il numero può contenere anche la classifica nel formato classifica/numero
                String[] numClassFascicolo = numero.split("\\/");
                String codClassifFascicolo = numClassFascicolo[0];
                if (codClassifFascicolo != null && !"".equals(codClassifFascicolo)) {
                    codiceClassificazione = codClassifFascicolo;
                }
                numero = numClassFascicolo[1];
            }

            // readFascicoliByParams returns null rather than an empty list; the final else reports
            // that case as not found.
            List fascicoli = readFascicoliByParams(session, IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, null, codiceClassificazione);

            // Several matches are an error. The message appends one line per candidate, built by
            // getFascicoliTrovati with classification, description and pkid.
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

    /**
     * Object variant of folder creation. It wraps the FascicoloIn with no metadata or extra tags
     * and delegates to the private overload, which handles logon.
     */
    public FascicoloOut creaFascicolo(final FascicoloIn fascicoloIn, final String codiceAmministrazione, final String codiceAOO) throws RemoteException {
        FascicoloInWrapped fascicoloInWrapped = new FascicoloInWrapped(fascicoloIn);
        return creaFascicolo(fascicoloInWrapped, codiceAmministrazione, codiceAOO);
    }

    /**
     * Logs on, runs creaFascicolo_internal and logs off. Only SagaException is converted here,
     * because creaFascicolo_internal already converts its own failures into RemoteException or
     * error outputs.
     */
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

	/**
	 * Parsed content of a MetadatiIn element: the tables with their rows and fields, plus the
	 * CheckMetaExistence switch. buildMeta reads that switch to decide between rejecting unknown
	 * mappings and attributes, and creating items or skipping attributes.
	 */
	private class MetadataDescriptor {

        /**
         * The no-argument constructor leaves tables null and strict mode on; buildMeta rejects a
         * descriptor whose tables are still null.
         */
        public MetadataDescriptor() {
        }

		public MetadataDescriptor(final MetaTableDescriptor[] tables,
			final boolean checkMetaExistence) {
			super();
			this.tables = tables;
			this.checkMetaExistence = checkMetaExistence;
		}
    private DocWsFascicoli.MetaTableDescriptor[] tables;
        /**
         * Defaults to true, strict mode, matching what parseMetadati produces when the
         * CheckMetaExistence tag is absent.
         */
        private boolean checkMetaExistence = true;

		/**
		 * The setters return this so a descriptor can be built in one chained expression.
		 */
		public MetadataDescriptor setTables(final MetaTableDescriptor[] tables) {
			this.tables = tables;
			return this;
		}

		public MetaTableDescriptor[] getTables() {
			return this.tables;
		}

		public MetadataDescriptor setCheckMetaExistence(
			final boolean checkMetaExistence) {
			this.checkMetaExistence = checkMetaExistence;
			return this;
		}

		public boolean isCheckMetaExistence() {
			return this.checkMetaExistence;
		}
    }
    /**
     * Return value of buildMeta. modified says whether any item or attribute changed, and meta is
     * set only in that case, so callers attach meta to the folder only when isModified is true.
     */
    private class BuildMetaResult {

        public BuildMetaResult() {
        }

        public BuildMetaResult(RepDACMeta meta, boolean modified) {
            this.meta = meta;
            this.modified = modified;
        }
        private RepDACMeta meta;
        private boolean modified = false;

        public BuildMetaResult setMeta(RepDACMeta meta) {
            this.meta = meta;
            return this;
        }

        public RepDACMeta getMeta(){
            return this.meta;
        }

        public BuildMetaResult setModified(boolean modified) {
            this.modified = modified;
            return this;
        }

        public boolean isModified(){
            return this.modified;
        }
    }
    /**
     * Checked exception for business failures such as an unknown folder type from
     * readTipoFascicoloByName. creaFascicolo_internal, creaSottoFascicolo_internal and
     * modificaFascicolo_internal catch it and turn its message into an error result instead of a
     * RemoteException.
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
     * Creazione di un nuovo fascicolo, o aggiornamento di quello esistente
     * se il tag Aggiornamento vale "S".
     *
     * @param session
     * @param fascicoloIn
     * @param codiceAmministrazione
     * @param codiceAOO
     * @return
     */
    private FascicoloOut creaFascicolo_internal(AutCFGUserSession session, FascicoloInWrapped fascicoloIn, String codiceAmministrazione, String codiceAOO) throws RemoteException {
        // Core of folder creation and update. The wrapped input is serialized to FascicoloIn XML
        // and read back tag by tag, so object and string callers share one parser. After
        // validation it builds a candidate folder and looks for an existing one with the same
        // numbering. It updates that folder when Aggiornamento is "S", or else saves the candidate
        // as new, and converts the saved folder with getFascicoloOutWrapped.
        if (log.isDebugEnabled()) {
            log.debug("== DATI CREAZIONE FASCICOLO ==");
        }
        if (log.isTraceEnabled()) {
            log.trace("fascicoloIn=" + fascicoloIn.getFascicoloIn());
        }
        if (log.isTraceEnabled()) {
            log.trace("codiceAmministrazione=" + codiceAmministrazione);
        }
        if (log.isTraceEnabled()) {
            log.trace("codiceAOO=" + codiceAOO);
        }
        String anno = null;
        String numero = null;
        String data = null;
        String oggetto = null;
        String classifica = null;
        String altriDati = null;
        String utente = null;
        String ruolo = null;
        String eterogeneo = null;
        String dataChiusura = null;
        String datiAggiuntivi = null;
        String applicazione = null;
        String aggiornamento = null;
        Date dataC = null;
        String anagraficaCf = null;
        String anagraficaPiva = null;
        MetadataDescriptor metadati = null;
        String tipoFascicolo = null;
        String ufficioResp = null;
        String responsabile = null;
        String integrazione = null;
        String codIntegrazione = null;
        try {
            // getFascicoloInXML returns null when the wrapper holds no FascicoloIn; this check
            // reports that case as an error output.
            String fascicoloInStr = getFascicoloInXML(fascicoloIn);
            if (fascicoloInStr == null || fascicoloInStr.trim().length() == 0) {
                return getFascicoloOutWrapped(null, null, "Parametro fascicoloInStr nullo!").getFascicoloOut();
            }

            DocFlowsConfig config = new DocFlowsConfig(session);
            if (log.isTraceEnabled()) {
                log.trace("global configuration param 'docwsfascicoli.fascicolicreate.permission' = " + config.isDocwsfascicoliFascicolicreatePermission());
            }
            // The create permission is enforced only when the configuration flag is on. A missing
            // permission throws DocException, which the last catch turns into RemoteException,
            // unlike the validation errors below that come back as error outputs.
            if (config.isDocwsfascicoliFascicolicreatePermission()) { // set come da configurazione
                boolean hasUserPermission = userHasPermission(session, "doc", "fascicoli.create");
                if (!hasUserPermission) {
                    throw new DocException("L'utente non possiede il permesso di creazione [fascicoli.create]!");
                }
            }

            // Every value read from the root element below is only stored and logged; all checks
            // happen after the whole element has been read.
            Document fascicoloInXML = CmnXmlUtils.loadXmlDocument(fascicoloInStr);
            Element elementoFascicoloInXML = fascicoloInXML.getDocumentElement();
            if (elementoFascicoloInXML != null) {
                anno = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Anno");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Anno>: " + anno);
                }
                numero = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Numero");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Numero>: " + numero);
                }
                data = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Data");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Data>: " + data);
                }
                oggetto = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Oggetto");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Oggetto>: " + oggetto);
                }
                classifica = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Classifica");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Classifica>: " + classifica);
                }
                altriDati = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AltriDati");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <AltriDati>: " + altriDati);
                }
                utente = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Utente");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Utente>: " + utente);
                }
                ruolo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Ruolo");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Ruolo>: " + ruolo);
                }
                eterogeneo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Eterogeneo");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Eterogeneo>: " + eterogeneo);
                }
                dataChiusura = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "DataChiusura");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <DataChiusura>: " + dataChiusura);
                }
                datiAggiuntivi = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "DatiAggiuntivi");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <DatiAggiuntivi>: " + datiAggiuntivi);
                }
                applicazione = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Applicazione");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Applicazione>: " + applicazione);
                }
                aggiornamento = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Aggiornamento");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Aggiornamento>: " + aggiornamento);
                }
                anagraficaCf = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AnagraficaCf");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <AnagraficaCf>: " + anagraficaCf);
                }
                anagraficaPiva = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AnagraficaPiva");
                if (log.isTraceEnabled()) {
                    log.trace("TAG <AnagraficaPiva>: " + anagraficaPiva);
                }
                // When present, the MetadatiIn child is parsed into a MetadataDescriptor. When
                // absent, the null passed to parseMetadati comes back as null and no metadata is
                // merged later.
                Node metadatiNode = CmnXmlUtils.getChildNode(elementoFascicoloInXML, "MetadatiIn");
                metadati = parseMetadati((Element) metadatiNode);

                // These optional elements have three states: absent leaves null, present but empty
                // becomes "", present with text keeps the text. Later code treats null as not
                // given and, for office and responsible, treats blank as not given too.
                Element tipoFascicoloElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "TipoFascicolo");
                if (tipoFascicoloElement != null) {
                    tipoFascicolo = CmnXmlUtils.getTextElementValue(tipoFascicoloElement);
                    if (tipoFascicolo == null) {
                        tipoFascicolo = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <TipoFascicolo>: " + tipoFascicolo);
                }
                Element ufficioRespElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "UfficioResp");
                if (ufficioRespElement != null) {
                    ufficioResp = CmnXmlUtils.getTextElementValue(ufficioRespElement);
                    if (ufficioResp == null) {
                        ufficioResp = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <UfficioResp>: " + ufficioResp);
                }
                Element responsabileElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "Responsabile");
                if (responsabileElement != null) {
                    responsabile = CmnXmlUtils.getTextElementValue(responsabileElement);
                    if (responsabile == null) {
                        responsabile = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Responsabile>: " + responsabile);
                }
                Element integrazioneElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "Integrazione");
                if (integrazioneElement != null) {
                    integrazione = CmnXmlUtils.getTextElementValue(integrazioneElement);
                    if (integrazione == null) {
                        integrazione = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <Integrazione>: " + integrazione);
                }
                Element codIntegrazioneElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "CodIntegrazione");
                if (codIntegrazioneElement != null) {
                    codIntegrazione = CmnXmlUtils.getTextElementValue(codIntegrazioneElement);
                    if (codIntegrazione == null) {
                        codIntegrazione = "";
                    }
                }
                if (log.isTraceEnabled()) {
                    log.trace("TAG <CodIntegrazione>: " + codIntegrazione);
                }
            }

            // ****************** inizio: set call-context parameters ***************
            callContext.setReqFromDocErProvider("#DocErProviderFascicolazione".equals(ruolo));
            // ****************** fine: set call-context parameters *****************
            if (!"S".equalsIgnoreCase(aggiornamento)) {
                // The provider flag set just above comes from the <Ruolo> tag of the input, not
                // from a parameter, and is in place before getFascicoloEsistente and the save
                // branches read it. Oggetto is mandatory only for creation; with Aggiornamento "S"
                // it may be omitted and the stored subject is kept.
                if (oggetto == null || "".equalsIgnoreCase(oggetto)) {
                    return getFascicoloOutWrapped(null, null, "Oggetto nullo!").getFascicoloOut();
                }
            }

            // Classifica is mandatory even for updates. The resolved classification is set on the
            // candidate that getFascicoloEsistente uses to look up the existing folder.
            if (classifica == null || "".equalsIgnoreCase(classifica)) {
                return getFascicoloOutWrapped(null, null, "Classifica nulla!").getFascicoloOut();
            }

            // An unknown or missing codiceAOO falls back to the default AOO; creation stops only
            // when neither exists.
            ProDACAoo aoo = null;
            if (codiceAOO != null) {
                aoo = getProBLG().readAooByCodice(session, codiceAOO);
            }
            if (aoo == null) {
                aoo = getProBLG().readDefaultAoo(session);
            }
            if (aoo == null) {
                return getFascicoloOutWrapped(null, null, "AOO non trovata!").getFascicoloOut();
            }

            // getTitolario resolves the classification code within the AOO; an unknown code ends
            // the request with an error output naming it.
            ProDACTitolario titolario = getTitolario(session, classifica, aoo);
            if (titolario == null) {
                return getFascicoloOutWrapped(null, null, "Titolario " + classifica + " non trovato!").getFascicoloOut();
            }
            // Length rules after trimming: AnagraficaCf must have 16 or 11 characters,
            // AnagraficaPiva exactly 11. Example: "ABC12" in AnagraficaCf has length 5 and is
            // rejected. An empty or blank tag passes and means no holder.
            if (anagraficaCf != null && anagraficaCf.trim().length() > 0 && anagraficaCf.trim().length() != 16 && anagraficaCf.trim().length() != 11) {
                return getFascicoloOutWrapped(null, null, "Il valore del codice fiscale o la partita iva: [" + anagraficaCf + "] speficato nel tag AnagraficaCf ha una lunghezza errata!").getFascicoloOut();
            }
            if (anagraficaPiva != null && anagraficaPiva.trim().length() > 0 && anagraficaPiva.trim().length() != 11) {
                return getFascicoloOutWrapped(null, null, "Il valore della partita iva: [" + anagraficaPiva + "] speficato nel tag AnagraficaPiva ha una lunghezza errata!").getFascicoloOut();
            }

            // Resolves, or creates, the holder registry entry from the two codes. It yields null
            // when both are blank, and the folder then has no holder.
            An1DACAnagrafeUnica an1 = lookupOrCreateAnagrafica(session, anagraficaCf, anagraficaPiva);

            // The candidate carries every input value. On the update path it is only a source of
            // values and the search key for getFascicoloEsistente, not the object that gets saved.
            DocDACFascicoli fascicolo = new DocDACFascicoli();
            fascicolo.setAnno(toInteger(anno));
            fascicolo.setNumero(numero);
            fascicolo.setDataApertura(toDate(data));
            // Subject, notes and extra data are stored upper-case. Notes and extra data map empty
            // text to null, so the update branch does not overwrite stored values with blanks.
            fascicolo.setOggetto(oggetto != null ? oggetto.toUpperCase() : null);
            fascicolo.setTitolario(titolario);
            fascicolo.setNote(altriDati != null && !"".equalsIgnoreCase(altriDati) ? altriDati.toUpperCase() : null);
            fascicolo.setAoo(aoo);
            fascicolo.setAnagrafica(an1);

            // TipoFascicolo
            boolean setTipoFascicolo = false;
            // A present <TipoFascicolo> tag, even an empty one, sets the type.
            // readTipoFascicoloByName returns null for a code that UtrService.getFiltered discards
            // and throws WSFascicoliException for an unknown one. On update, setTipoFascicolo
            // copies whatever was found.
            if (tipoFascicolo != null) {
                DocDACTipiFascicolo tipoFascicoloDAC = readTipoFascicoloByName(session, tipoFascicolo);
                fascicolo.setTipoDocumento(tipoFascicoloDAC);
                setTipoFascicolo = true;
            }

            // Ufficio Responsabile
            boolean setUfficioResp = false;
            // A blank office code is ignored. A non-blank code is upper-cased and must exist,
            // otherwise creation stops with an error output.
            if (ufficioResp != null && !"".equals(ufficioResp.trim())) {
                OrgDACOrganigramma uffResp = OrgService.getBLG().readUfficioByCodUfficio(session, ufficioResp.toUpperCase());
                if (uffResp == null) {
                    return getFascicoloOutWrapped(null, null, "Nessun Ufficio Responsabile trovato con codice ufficio: [" + ufficioResp.toUpperCase() + "]").getFascicoloOut();
                }
                fascicolo.setUfficioCarico(uffResp);
                setUfficioResp = true;
            }

            // Responsabile
            boolean setResponsabile = false;
            // Same rule for the responsible user, looked up by login exactly as given, without
            // changing case.
            if (responsabile != null && !"".equals(responsabile.trim())) {
                UtrDACUtentiruoli utResp = UtrService.getBLG().readUserByName(session, responsabile);
                if (utResp == null) {
                    return getFascicoloOutWrapped(null, null, "Nessun Responsabile trovato con login: [" + responsabile + "]").getFascicoloOut();
                }
                fascicolo.setUtenteCarico(utResp);
                setResponsabile = true;
            }

            // Integration values are upper-cased, with blank mapped to null, so the update branch
            // copies them only when supplied.
            fascicolo.setIntegrazione(integrazione != null && !"".equals(integrazione.trim()) ? integrazione.toUpperCase() : null);
            fascicolo.setCodiceIntegrazione(codIntegrazione != null && !"".equals(codIntegrazione.trim()) ? codIntegrazione.toUpperCase() : null);

            // titolario cannot be null here because the lookup above returned on null, so every
            // new folder from this method is flagged archival. The update branch does not copy
            // this flag.
            if (titolario != null) {
                fascicolo.setFlgArchivistico(Boolean.TRUE);
            }
            // new Boolean(String) is true only for "true" in any letter case, so "S" or "1" give
            // false. An absent or empty tag leaves the flag unset.
            if (eterogeneo != null && !"".equalsIgnoreCase(eterogeneo)) {
                fascicolo.setFlgEterogeneo(new Boolean(eterogeneo));
            }

            // Closing must not precede opening. With no opening date, today is the reference, so a
            // past closing date is then rejected. Example: opening on the 10th and closing on the
            // 1st of the same month fail. A closing value that toDate cannot turn into a date is
            // ignored.
            if (dataChiusura != null) {
                dataC = toDate(dataChiusura);
                if (dataC != null) {
                    Date dataControllo = fascicolo.getDataApertura() != null ? fascicolo.getDataApertura() : CmnDateUtil.getCurrentDate();
                    if (dataC.before(dataControllo)) {
                        return getFascicoloOutWrapped(null, null, "Data di Chiusura [" + dataChiusura + "] antecedente alla data di apertura!").getFascicoloOut();
                    }
                    fascicolo.setDataChiusura(dataC);
                }
            }
            fascicolo.setAltriDati(datiAggiuntivi != null && !"".equalsIgnoreCase(datiAggiuntivi) ? datiAggiuntivi.toUpperCase() : null);
            // Without <Applicazione> the application prefix defaults to "doc"; new folders are
            // always marked non-annual.
            fascicolo.setAppPrefix(applicazione != null ? applicazione : "doc");
            fascicolo.setFlgAnnuale(Boolean.FALSE);

            // getFascicoloEsistente searches by year and number with the AOO's numbering rules. A
            // found folder is updated only with Aggiornamento "S"; when one is found but the flag
            // is missing, the else branch saves the candidate as a new folder.
            DocDACFascicoli fascicoloTrovato = getFascicoloEsistente(session, fascicolo, aoo);
            if (fascicoloTrovato != null && "S".equalsIgnoreCase(aggiornamento)) {
                // aggiornamento del fascicolo esistente con i valori forniti
                if (callContext.isReqFromDocErProvider()) {
                    // la richiesta arriva da docer: non va richiamato un'altra volta
                    fascicoloTrovato.setSkipDocErCalling(true);
                }
                // The update merges: only values supplied in the input overwrite the stored
                // folder, so omitted tags keep their current values.
                if (fascicolo.getOggetto() != null) {
                    fascicoloTrovato.setOggetto(fascicolo.getOggetto());
                }
                if (fascicolo.getDataChiusura() != null) {
                    fascicoloTrovato.setDataChiusura(dataC);
                }
                if (fascicolo.getAnagrafica() != null) {
                    fascicoloTrovato.setAnagrafica(fascicolo.getAnagrafica());
                }
                if (fascicolo.getNote() != null) {
                    fascicoloTrovato.setNote(fascicolo.getNote());
                }
                if (fascicolo.getAltriDati() != null) {
                    fascicoloTrovato.setAltriDati(fascicolo.getAltriDati());
                }

                // Metadata are merged into the existing folder's meta. In strict mode buildMeta
                // throws SagaException when a mapping or attribute is unknown, which reaches the
                // caller as RemoteException.
                if (metadati != null) {
                    BuildMetaResult buildMetaResult = buildMeta(session, fascicoloTrovato, metadati);
                    if (buildMetaResult.isModified()) {
                        fascicoloTrovato.setMeta(buildMetaResult.getMeta());
                    }
                }

                if (setTipoFascicolo) {
                    fascicoloTrovato.setTipoDocumento(fascicolo.getTipoDocumento());
                }
                if (setUfficioResp) {
                    fascicoloTrovato.setUfficioCarico(fascicolo.getUfficioCarico());
                }
                if (setResponsabile) {
                    fascicoloTrovato.setUtenteCarico(fascicolo.getUtenteCarico());
                }
                if (fascicolo.getIntegrazione() != null) {
                    fascicoloTrovato.setIntegrazione(fascicolo.getIntegrazione());
                }
                if (fascicolo.getCodiceIntegrazione() != null) {
                    fascicoloTrovato.setCodiceIntegrazione(fascicolo.getCodiceIntegrazione());
                }
                // save returns the persisted folder, which replaces the candidate for the output
                // steps below.
                fascicolo = getDocBLGFlows().save(session, fascicoloTrovato);
                if (fascicolo != null && log.isTraceEnabled()) {
                    log.trace("Fascicolo aggiornato con pkid: " + fascicolo.getPkid());
                }

            } else {
                // ****************** inizio: set call-context parameters ***************

                if (callContext.isReqFromDocErProvider()) {
                    // A new folder from a provider request is marked so that its save skips both
                    // the integration and the call-back.
                    fascicolo.setSkipDocErIntegration(true);
                    fascicolo.setSkipDocErCalling(true);
                }

                // ****************** fine: set call-context parameters *****************

                if (metadati != null) {
                    // Metadata are built against the unsaved candidate, and its meta is attached
                    // before the save.
                    BuildMetaResult buildMetaResult = buildMeta(session, fascicolo, metadati);
                    if (buildMetaResult.isModified()) {
                        fascicolo.setMeta(buildMetaResult.getMeta());
                    }
                }

                fascicolo = getDocBLGFlows().save(session, fascicolo);
                if (log.isTraceEnabled()) {
                    log.trace("Fascicolo creato con pkid: " + fascicolo.getPkid());
                }
            }
            // The archive-data reference is re-read in full so getFascicoloOutWrapped can take the
            // deposit year and discard date from it.
            if (fascicolo != null && fascicolo.getDatiArchiviazione() != null) {
                fascicolo.setDatiArchiviazione(getDocBLGFlows().read(session, new DocDACElementiArchiviazione(), fascicolo.getDatiArchiviazione().getPkid()));
            }
            if (fascicolo != null && log.isTraceEnabled()) {
                log.trace("dati archiviazione: " + fascicolo.getDatiArchiviazione());
            }
            return getFascicoloOutWrapped(session, fascicolo, null).getFascicoloOut();
        } catch (WSFascicoliException wse) {
            // Business errors raised as WSFascicoliException come back as an error FascicoloOut;
            // every other failure is rethrown as RemoteException below.
            return getFascicoloOutError(wse.getMessage());
        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } catch (DocException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Crea il sottofascicolo del fascicolo padre indicato.
     *
     * @param IDFascicolo
     * @param utente
     * @param ruolo
     * @param codiceAmministrazione
     * @param codiceAOO
     * @param fascicoloIn
     * @return
     */
    public FascicoloOut creaSottoFascicolo(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, FascicoloIn fascicoloIn) throws RemoteException {
        // Object variant of sub-folder creation; the FascicoloIn is wrapped without metadata or
        // extra tags.
        return creaSottoFascicolo(IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, new FascicoloInWrapped(fascicoloIn));
    }

    /**
     * Logs on, delegates to creaSottoFascicolo_internal and always logs off; only SagaException is
     * converted here.
     */
    private FascicoloOut creaSottoFascicolo(int IDFascicolo, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, FascicoloInWrapped fascicoloInWrapped) throws RemoteException {
        AutDACServerSideLogonResult logon = null;
        try {
            logon = logon(codiceAmministrazione);
            if (logon == null) {
                return getFascicoloOutWrapped(null, null, "Logon fallito: verificare le credenziali di accesso!").getFascicoloOut();
            }

            AutCFGUserSession session = logon.getUserSession();
            return creaSottoFascicolo_internal(session, IDFascicolo, utente, ruolo, codiceAmministrazione, codiceAOO, fascicoloInWrapped);
        } catch (SagaException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } finally {
            logOff(logon);
        }
    }

    private FascicoloOut creaSottoFascicolo_internal(AutCFGUserSession session,
    		int IDFascicolo, // id del Fascicolo Padre
    		String utente,
    		String ruolo,
    		String codiceAmministrazione,
    		String codiceAOO,
    		FascicoloInWrapped fascicoloInWrapped) throws RemoteException {
    	// Core of sub-folder creation or update under parent IDFascicolo. Values come straight
    	// from the FascicoloIn object and the wrapper's extra fields, with no XML round trip.
    	// Missing values are inherited from the parent: subject, classification, heterogeneous and
    	// annual flags; the AOO always comes from the parent. An existing sub-folder is updated
    	// only when Aggiornamento is "S".
    	FascicoloIn fascicoloIn = fascicoloInWrapped.getFascicoloIn();
    	if (log.isDebugEnabled()) { log.debug("== DATI CREAZIONE SOTTO FASCICOLO =="); }
    	if (log.isTraceEnabled()) { log.trace("IDFascicolo=" + IDFascicolo); }
    	if (log.isTraceEnabled()) { log.trace("utente=" + utente); }
    	if (log.isTraceEnabled()) { log.trace("ruolo=" + ruolo); }
    	if (log.isTraceEnabled()) { log.trace("codiceAmministrazione=" + codiceAmministrazione); }
    	if (log.isTraceEnabled()) { log.trace("codiceAOO=" + codiceAOO); }
    	if (log.isTraceEnabled()) { log.trace("fascicoloIn=" + fascicoloIn); }

    	// The provider role comes from the ruolo parameter here and is set before the parent
    	// lookup, so the provider filters apply to it.
    	callContext.setReqFromDocErProvider("#DocErProviderFascicolazione".equals(ruolo));

    	String oggetto = null;
    	String eterogeneo = null;
    	String altriDati = null;
    	String anno = null;
    	String numero = null;
    	String data = null;		// data apertura fascicolo
    	String dataChiusura = null;
    	String datiAggiuntivi = null;
    	String applicazione = null;
    	String aggiornamento = null;
    	String anagraficaCf = null;
    	String anagraficaPiva = null;
    	String classifica = null;
    	Date dataC = null;	// data chiusura sottofascicolo

    	try {
    		//== INIZIO PROCESSING ==

    		if (IDFascicolo == 0) {
    			// Zero is the missing-id value for the int parameter.
    			return getFascicoloOutWrapped(null, null, "Parametro IDFascicolo nullo!").getFascicoloOut();
    		}

    		// The resolved AOO is used for the classification lookup and for the duplicate search;
    		// the new sub-folder itself takes the parent's AOO.
    		ProDACAoo aoo = null;
    		if (codiceAOO != null) {
    			aoo = getProBLG().readAooByCodice(session, codiceAOO);
    		}
    		if (aoo == null) {
    			aoo = getProBLG().readDefaultAoo(session);
    		}
    		if (aoo == null) {
    			return getFascicoloOutWrapped(null, null, "AOO non trovata!").getFascicoloOut();
    		}

    		// ricerca il fascicolo padre nella basedati
    		DocDACFascicoli fascicoloPadre = null;
    		// Parent lookup by id within the AOO. The first match becomes the parent, and a null
    		// result stops with not found.
    		List fascicoli = readFascicoliByParams(session, String.valueOf(IDFascicolo), null, null, null, null, null, codiceAOO, null, null);
    		if (fascicoli == null || fascicoli.size() <= 0) {
				return getFascicoloOutWrapped(null, null, "Il fascicolo con id [" + IDFascicolo + "] non è stato trovato!").getFascicoloOut();
    		} else {
    			fascicoloPadre = (DocDACFascicoli) fascicoli.get(0);
    		}

    		//-- Verifica se l'utente possiede il permesso di creare fascicoli --
    		// a seconda che sia attiva o meno la configurazione
    		DocFlowsConfig config = new DocFlowsConfig(session);
    		if (log.isTraceEnabled()) { log.trace("global configuration param 'docwsfascicoli.fascicolicreate.permission' = " + config.isDocwsfascicoliFascicolicreatePermission()); }
    		// With the permission configuration on, rights are checked on the parent through
    		// DocPermessi. Unlike creaFascicolo_internal, a refusal returns an error output
    		// instead of throwing.
    		if (config.isDocwsfascicoliFascicolicreatePermission()) {
    			boolean hasUserPermission = DocPermessi.userHasPermissionToCreateSottoFascicoli(session, fascicoloPadre);
    			if (!hasUserPermission) {
    				return getFascicoloOutWrapped(null, null, "L'utente non possiede il permesso di creazione fascicoli o sottofascicoli.").getFascicoloOut();
    			}
    		}

    		// A wrapper without FascicoloIn leaves every value null, so the sub-folder then
    		// inherits all defaults from the parent.
    		if (fascicoloIn != null) {
    			oggetto = fascicoloIn.getOggetto();
    			eterogeneo = fascicoloIn.getEterogeneo();
    			altriDati = fascicoloIn.getAltriDati();
    			anno = fascicoloIn.getAnno();
    			numero = fascicoloIn.getNumero();
				data = fascicoloIn.getData();				// data apertura fascicoloIn
    			dataChiusura = fascicoloIn.getDataChiusura();	// dataChiusura fascicoloIn
    			datiAggiuntivi = fascicoloIn.getDatiAggiuntivi();
    			applicazione = fascicoloIn.getApplicazione();
    			aggiornamento = fascicoloIn.getAggiornamento();
    			anagraficaCf = fascicoloIn.getAnagraficaCf();
    			anagraficaPiva = fascicoloIn.getAnagraficaPiva();
    			classifica = fascicoloIn.getClassifica();
    		}

    		// Same length rules as for folders: AnagraficaCf 16 or 11 characters, AnagraficaPiva
    		// 11, blank allowed.
    		if (anagraficaCf != null && anagraficaCf.trim().length() > 0) {
    			if (anagraficaCf.trim().length() != 16 && anagraficaCf.trim().length() != 11) {
    				return getFascicoloOutWrapped(null, null, "Il valore del codice fiscale o la partita iva: [" + anagraficaCf + "] speficato nel tag AnagraficaCf ha una lunghezza errata!").getFascicoloOut();
    			}
    		}
    		if (anagraficaPiva != null && anagraficaPiva.trim().length() > 0) {
    			if (anagraficaPiva.trim().length() != 11) {
    				return getFascicoloOutWrapped(null, null, "Il valore della partita iva: [" + anagraficaPiva + "] speficato nel tag AnagraficaPiva ha una lunghezza errata!").getFascicoloOut();
    			}
    		}

    		An1DACAnagrafeUnica an1 = lookupOrCreateAnagrafica(session, anagraficaCf, anagraficaPiva);

    		// The child points to its parent; getFascicoloOutWrapped later reports it as a
    		// sub-folder because of this link.
    		DocDACFascicoli sottoFascicolo = new DocDACFascicoli();
    		sottoFascicolo.setFascicoloPadre(fascicoloPadre);
    		// A blank or missing subject takes the parent's subject unchanged; a given one is
    		// upper-cased.
    		sottoFascicolo.setOggetto(oggetto != null && !"".equalsIgnoreCase(oggetto.trim()) ? oggetto.toUpperCase() : fascicoloPadre.getOggetto());
    		sottoFascicolo.setAoo(fascicoloPadre.getAoo());

    		//prende il titolario del sotto fascicolo
    		ProDACTitolario titolario = null;
        	// Classification starts as the parent's, read in full when it is a proxy. A Classifica
        	// tag replaces it only when getTitolario finds it, so an unknown code keeps the
        	// parent's without error.
        	ProDACTitolario titolarioFascPadre = fascicoloPadre.getTitolario();
        	if (CdtUtils.isProxy(titolarioFascPadre)) {
        		titolarioFascPadre = getDocBLGFlows().read(session, titolarioFascPadre, titolarioFascPadre.getPkid());
        	}
			titolario = titolarioFascPadre;
    		if (classifica != null && !"".equals(classifica)) {
				ProDACTitolario titolarioSottoFasc = getTitolario(session, classifica, aoo);
				if (titolarioSottoFasc != null) {
					titolario = titolarioSottoFasc;
				}
    		}
    		sottoFascicolo.setTitolario(titolario);

    		// Archival exactly when the parent has a classification.
    		sottoFascicolo.setFlgArchivistico(fascicoloPadre != null && fascicoloPadre.getTitolario() != null ? Boolean.TRUE : Boolean.FALSE);
    		// Heterogeneous flag: "true" in any case gives true, any other non-empty text false,
    		// and no value inherits the parent's flag.
    		sottoFascicolo.setFlgEterogeneo(eterogeneo != null && !"".equalsIgnoreCase(eterogeneo) ? new Boolean(eterogeneo) : fascicoloPadre.getFlgEterogeneo()); // default: eredita
    		sottoFascicolo.setNote(altriDati != null && !"".equalsIgnoreCase(altriDati) ? altriDati.toUpperCase() : null);
    		sottoFascicolo.setFlgAnnuale(fascicoloPadre.getFlgAnnuale()); // default: eredita
    		// Anno and numero are set only when given; otherwise they stay null on the candidate.
    		if (anno != null && !"".equals(anno)) {
    			sottoFascicolo.setAnno(toInteger(anno));
    		}
    		if (numero != null && !"".equals(numero)) {
    			sottoFascicolo.setNumero(numero);
    		}
    		sottoFascicolo.setAnagrafica(an1);

    		if (log.isDebugEnabled()) { log.debug("data apertura sottofascicolo=" + data); }
    		// The opening date comes from Data; the closing check below compares with it, or with
    		// today when it is null. Example: no Data and a DataChiusura in the past is rejected.
    		sottoFascicolo.setDataApertura(toDate(data));
    		if (dataChiusura != null) {
        		dataC = toDate(dataChiusura);
    			if (dataC != null) {
        			Date dataControllo = sottoFascicolo.getDataApertura() != null ? sottoFascicolo.getDataApertura() : CmnDateUtil.getCurrentDate();
        			if (dataC.before(dataControllo)) {
        				return getFascicoloOutWrapped(null, null, "Data di Chiusura [" + dataChiusura + "] antecedente alla data di apertura!").getFascicoloOut();
        			}
	    			sottoFascicolo.setDataChiusura(dataC);
    			}
    		}
    		sottoFascicolo.setAltriDati(datiAggiuntivi != null && !"".equalsIgnoreCase(datiAggiuntivi) ? datiAggiuntivi.toUpperCase() : null);
    		sottoFascicolo.setAppPrefix(applicazione != null ? applicazione : "doc");

    		// gestione tag <TipoFascicolo></TipoFascicolo>
    		boolean setTipoFascicolo = false;
    		// These extra values come from the wrapper. getFascicoloIn sets them for string input,
    		// and they are null for object input.
    		if (fascicoloInWrapped.getTipoFascicolo() != null) {
				DocDACTipiFascicolo tipoFascicoloDAC = readTipoFascicoloByName(session, fascicoloInWrapped.getTipoFascicolo());
				sottoFascicolo.setTipoDocumento(tipoFascicoloDAC);
				setTipoFascicolo = true;
    		}

    		// gestione tag <UfficioResponsabile></UfficioResponsabile>
    		boolean setUfficioResp = false;
    		// A blank office code is ignored; a non-blank one must resolve after upper-casing or
    		// the request stops with an error output.
    		if (fascicoloInWrapped.getUfficioResp() != null && !"".equals(fascicoloInWrapped.getUfficioResp().trim())) {
    			OrgDACOrganigramma uffRespDAC = OrgService.getBLG().readUfficioByCodUfficio(session, fascicoloInWrapped.getUfficioResp().toUpperCase());
    			if (uffRespDAC == null) {
    				return getFascicoloOutWrapped(null, null, "Nessun Ufficio Responsabile trovato con codice ufficio: [" + fascicoloInWrapped.getUfficioResp().toUpperCase() + "]").getFascicoloOut();
    			}
    			sottoFascicolo.setUfficioCarico(uffRespDAC);
    			setUfficioResp = true;
    		}

    		// gestione tag <Responsabile></Responsabile> (utente responsabile)
    		boolean setResponsabile = false;
    		if (fascicoloInWrapped.getResponsabile() != null && !"".equals(fascicoloInWrapped.getResponsabile().trim())) {
    			UtrDACUtentiruoli utRespDAC = UtrService.getBLG().readUserByName(session, fascicoloInWrapped.getResponsabile());
    			if (utRespDAC == null) {
    				return getFascicoloOutWrapped(null, null, "Nessun Responsabile trovato con login: [" + fascicoloInWrapped.getResponsabile() + "]").getFascicoloOut();
    			}
    			sottoFascicolo.setUtenteCarico(utRespDAC);
    			setResponsabile = true;
    		}

			// gestione dei campi di integrazione
			sottoFascicolo.setIntegrazione(fascicoloInWrapped.getIntegrazione() != null && !"".equals(fascicoloInWrapped.getIntegrazione().trim()) ? fascicoloInWrapped.getIntegrazione().toUpperCase() : null);
			sottoFascicolo.setCodiceIntegrazione(fascicoloInWrapped.getCodIntegrazione() != null && !"".equals(fascicoloInWrapped.getCodIntegrazione().trim()) ? fascicoloInWrapped.getCodIntegrazione().toUpperCase() : null);

    		// cerca un sottofascicolo gia' esistente
    		DocDACFascicoli sottoFascicoloTrovato = getFascicoloEsistente(session, sottoFascicolo, aoo);
    		// Duplicate search by numbering in the resolved AOO. With Aggiornamento "S" the found
    		// sub-folder is updated; otherwise the candidate is inserted, even when one was found.
    		if (sottoFascicoloTrovato != null && "S".equalsIgnoreCase(aggiornamento)) {
    			// aggiorna il sotto fascicolo esistente
    			if (callContext.isReqFromDocErProvider()) {
    				sottoFascicoloTrovato.setSkipDocErCalling(true);
    			}
    			// The subject is copied only when the input gave one, because the candidate's
    			// subject may be the parent's default and would otherwise overwrite the stored
    			// one.
    			if (oggetto != null && !"".equalsIgnoreCase(oggetto.trim())) {
	    			sottoFascicoloTrovato.setOggetto(sottoFascicolo.getOggetto());
    			}
    			if (sottoFascicolo.getDataChiusura() != null) {
    				sottoFascicoloTrovato.setDataChiusura(sottoFascicolo.getDataChiusura());
    			}
    			if (sottoFascicolo.getNote() != null) {
    				sottoFascicoloTrovato.setNote(sottoFascicolo.getNote());
    			}
    			if (sottoFascicolo.getAltriDati() != null) {
    				sottoFascicoloTrovato.setAltriDati(sottoFascicolo.getAltriDati());
    			}

    			// gestione descrittori metadata
    			if (fascicoloInWrapped.getMetadata() != null) {
    				BuildMetaResult buildMetaResult = buildMeta(session, sottoFascicoloTrovato, fascicoloInWrapped.getMetadata());
    				if (buildMetaResult.isModified()) {
    					sottoFascicoloTrovato.setMeta(buildMetaResult.getMeta());
    				}
    			}

    			if (setTipoFascicolo) {
    				sottoFascicoloTrovato.setTipoDocumento(sottoFascicolo.getTipoDocumento());
    			}
        		if (setUfficioResp) {
        			sottoFascicoloTrovato.setUfficioCarico(sottoFascicolo.getUfficioCarico());
        		}
        		if (setResponsabile) {
        			sottoFascicoloTrovato.setUtenteCarico(sottoFascicolo.getUtenteCarico());
        		}
				if (sottoFascicolo.getIntegrazione() != null) {
					sottoFascicoloTrovato.setIntegrazione(sottoFascicolo.getIntegrazione());
				}
				if (sottoFascicolo.getCodiceIntegrazione() != null) {
					sottoFascicoloTrovato.setCodiceIntegrazione(sottoFascicolo.getCodiceIntegrazione());
				}

        		// The holder is replaced only when the codes resolved to a registry entry.
        		if (an1 != null) {
        			sottoFascicoloTrovato.setAnagrafica(an1);
        		}
        		// The saved object replaces sottoFascicolo, so the output below describes the
        		// persisted state.
        		sottoFascicolo = getDocBLGFlows().save(session, sottoFascicoloTrovato);
        		if (sottoFascicolo != null && sottoFascicolo.getPkid() != null) {
        			if (log.isTraceEnabled()) {
        				log.trace("sottoFascicolo aggiornato con pkid: " + sottoFascicolo.getPkid());
        			}
        		}
    		} else {
    			// inserisce il nuovo fascicolo
    			if (callContext.isReqFromDocErProvider()) {
    				// A new sub-folder from a provider request is marked so its save skips
    				// integration and call-back.
    				sottoFascicolo.setSkipDocErIntegration(true);
	    			sottoFascicolo.setSkipDocErCalling(true);
    			}

    			if (fascicoloInWrapped.getMetadata() != null) {
    				BuildMetaResult buildMetaResult = buildMeta(session, sottoFascicolo, fascicoloInWrapped.getMetadata());
    				if (buildMetaResult.isModified()) {
    					sottoFascicolo.setMeta(buildMetaResult.getMeta());
    				}
        		}

        		sottoFascicolo = getDocBLGFlows().save(session, sottoFascicolo);
        		if (log.isTraceEnabled()) { log.trace("sottoFascicolo creato con pkid: " + sottoFascicolo.getPkid()); }
    		}

    		// rilegge i dati di archiviazione dalla base dati
    		if (sottoFascicolo != null && sottoFascicolo.getDatiArchiviazione() != null) {
    			// Archive data are re-read for the output, as for folders.
    			sottoFascicolo.setDatiArchiviazione(getDocBLGFlows().read(session, new DocDACElementiArchiviazione(), sottoFascicolo.getDatiArchiviazione().getPkid()));
    		}
    		if (log.isTraceEnabled()) {
    			if (sottoFascicolo != null && sottoFascicolo.getDatiArchiviazione() != null) {
    				log.trace("dati archiviazione: " + sottoFascicolo.getDatiArchiviazione());
    			} else {
    				log.trace("dati archiviazione: nulli!");
    			}
    		}

    		return getFascicoloOutWrapped(session, sottoFascicolo, null).getFascicoloOut();
		} catch (WSFascicoliException wse) {
			// An unknown folder type arrives here as WSFascicoliException and becomes an error
			// output rather than an exception.
			return getFascicoloOutError(wse.getMessage());
		} catch (SagaException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex);
		}
    }

	/**
	 * String variant of the folder read. It runs leggiFascicolo_internal on a fresh session and
	 * serializes the wrapper, document list included, with getFascicoloOutXML. The inner try
	 * converts SagaException while the outer finally releases the logon on every path.
	 */
	public String leggiFascicoloString(String IDFascicolo, String anno, String numero, String utente, String ruolo, String codiceAmministrazione, String codiceAOO, String codiceClassificazione) throws RemoteException {
		AutDACServerSideLogonResult logon = null;
		try {
			try {
				logon = logon(codiceAmministrazione);
				if (logon == null) {
					return getFascicoloOutXML(null, getFascicoloOutWrapped(null, null, "Manca la definizione del database di riferimento con alias in tag <codiceAmministrazione>: " + codiceAmministrazione + "!"));
				}

				AutCFGUserSession session = logon.getUserSession();
				if (log.isTraceEnabled()) { log.trace("=== INIZIO LEGGIFASCICOLOSTRING ==="); }
				DocWS.FascicoloOutWrapped fascicoloOutWrapped = leggiFascicolo_internal(session, IDFascicolo, anno, numero, utente, ruolo, codiceAmministrazione, codiceAOO, codiceClassificazione);
				if (fascicoloOutWrapped == null) {
					return getFascicoloOutXML(session, getFascicoloOutWrapped(null, null, "Fascicolo nullo!"));
				}
				if (log.isTraceEnabled()) { log.trace("Converto il FascicoloIn in file XML"); }
				String output = getFascicoloOutXML(session, fascicoloOutWrapped);
				if (log.isTraceEnabled()) { log.trace("=== FINE LEGGIFASCICOLOSTRING ==="); }

				return output;
			} catch (SagaException ex) {
				ex.printStackTrace();
				throw new RemoteException(ex.getMessage(), ex);
			}
		} finally {
			logOff(logon);
		}
	}

	
	/**
	 * Parses FascicoloIn XML into a wrapper: the plain tags fill a FascicoloIn, while MetadatiIn,
	 * TipoFascicolo, UfficioResp, Responsabile, Integrazione and CodIntegrazione go into the
	 * wrapper. Unlike parseFascicoloIn it does not check the root tag name and ignores
	 * IDFascicolo.
	 */
	private FascicoloInWrapped getFascicoloIn(String fascicoloInStr)
		throws SagaException {
		String anno = null;
		String numero = null;
		String data = null;
		String oggetto = null;
		String classifica = null;
		String altriDati = null;
		String utente = null;
		String ruolo = null;
		String eterogeneo = null;
		String dataChiusura = null;
		String datiAggiuntivi = null;
		String applicazione = null;
		String aggiornamento = null;
		String anagraficaCf = null;
		String anagraficaPiva = null;
		MetadataDescriptor metadati = null;
		String tipoFascicolo = null;
		String ufficioResp = null;
		String responsabile = null;
		String integrazione = null;
		String codIntegrazione = null;

		// Null or empty text is refused with SagaException, so callers never receive a null
		// wrapper from this method.
		if (fascicoloInStr == null || "".equalsIgnoreCase(fascicoloInStr))
			throw new SagaException(new Exception("Fascicolo nullo!"));

		Document fascicoloInXML = CmnXmlUtils.loadXmlDocument(fascicoloInStr);
		// All tags are looked up under the root element, whatever its name.
		Element elementoFascicoloInXML = fascicoloInXML.getDocumentElement();

		if (elementoFascicoloInXML != null) {
			anno = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Anno");
			if (log.isTraceEnabled())
				log.trace("TAG <Anno>: " + anno);

			numero = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Numero");
			if (log.isTraceEnabled())
				log.trace("TAG <Numero>: " + numero);

			data = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Data");
			if (log.isTraceEnabled())
				log.trace("TAG <Data>: " + data);

			oggetto = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Oggetto");
			if (log.isTraceEnabled())
				log.trace("TAG <Oggetto>: " + oggetto);

			classifica = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "Classifica");
			if (log.isTraceEnabled())
				log.trace("TAG <Classifica>: " + classifica);

			altriDati = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"AltriDati");
			if (log.isTraceEnabled())
				log.trace("TAG <AltriDati>: " + altriDati);

			utente = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Utente");
			if (log.isTraceEnabled())
				log.trace("TAG <Utente>: " + utente);

			ruolo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML,
				"Ruolo");
			if (log.isTraceEnabled())
				log.trace("TAG <Ruolo>: " + ruolo);

			eterogeneo = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "Eterogeneo");
			if (log.isTraceEnabled())
				log.trace("TAG <Eterogeneo>: " + eterogeneo);

			dataChiusura = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "DataChiusura");
			if (log.isTraceEnabled())
				log.trace("TAG <DataChiusura>: " + dataChiusura);

			datiAggiuntivi = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "DatiAggiuntivi");
			if (log.isTraceEnabled())
				log.trace("TAG <DatiAggiuntivi>: " + datiAggiuntivi);

			applicazione = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "Applicazione");
			if (log.isTraceEnabled())
				log.trace("TAG <Applicazione>: " + applicazione);

			aggiornamento = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "Aggiornamento");
			if (log.isTraceEnabled())
				log.trace("TAG <Aggiornamento>: " + aggiornamento);

			anagraficaCf = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "AnagraficaCf");
			if (log.isTraceEnabled())
				log.trace("TAG <AnagraficaCf>: " + anagraficaCf);

			anagraficaPiva = CmnXmlUtils.getTextElementValue(
				elementoFascicoloInXML, "AnagraficaPiva");
			if (log.isTraceEnabled())
				log.trace("TAG <AnagraficaPiva>: " + anagraficaPiva);

			Node metadatiNode = CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "MetadatiIn");
			metadati = parseMetadati((Element) metadatiNode);

			// tipoFascicolo
			Element tipoFascicoloElement = (Element) CmnXmlUtils
				.getChildNode(elementoFascicoloInXML, "TipoFascicolo");
			// An empty element becomes "" so later code can tell present-but-empty from absent
			// (null).
			if (tipoFascicoloElement != null) {
				tipoFascicolo = CmnXmlUtils
					.getTextElementValue(tipoFascicoloElement);
				if (tipoFascicolo == null)
					tipoFascicolo = "";
			}

			// ufficioResp
			Element ufficioRespElement = (Element) CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "UfficioResp");
			if (ufficioRespElement != null) {
				ufficioResp = CmnXmlUtils
					.getTextElementValue(ufficioRespElement);
				if (ufficioResp == null)
					ufficioResp = "";
			}

			// responsabile
			Element responsabileElement = (Element) CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "Responsabile");
			if (responsabileElement != null) {
				responsabile = CmnXmlUtils
					.getTextElementValue(responsabileElement);
				if (responsabile == null)
					responsabile = "";
			}

			// integrazione
			Element integrazioneElement = (Element) CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "Integrazione");
			if (integrazioneElement != null) {
				integrazione = CmnXmlUtils
					.getTextElementValue(integrazioneElement);
				if (integrazione == null)
					integrazione = "";
			}

			// codIntegrazione
			Element codIntegrazioneElement = (Element) CmnXmlUtils.getChildNode(
				elementoFascicoloInXML, "CodIntegrazione");
			if (codIntegrazioneElement != null) {
				codIntegrazione = CmnXmlUtils
					.getTextElementValue(codIntegrazioneElement);
				if (codIntegrazione == null)
					codIntegrazione = "";
			}
		}

		// The FascicoloIn is filled even when the root element was missing, in which case every
		// value is null.
		FascicoloIn fascicoloIn = new FascicoloIn();
		fascicoloIn.setAnno(anno);
		fascicoloIn.setNumero(numero);
		fascicoloIn.setData(data);
		fascicoloIn.setOggetto(oggetto);
		fascicoloIn.setClassifica(classifica);
		fascicoloIn.setAltriDati(altriDati);
		fascicoloIn.setUtente(utente);
		fascicoloIn.setRuolo(ruolo);
		fascicoloIn.setEterogeneo(eterogeneo);
		fascicoloIn.setDataChiusura(dataChiusura);
		fascicoloIn.setDatiAggiuntivi(datiAggiuntivi);
		fascicoloIn.setApplicazione(applicazione);
		fascicoloIn.setAggiornamento(aggiornamento);
		fascicoloIn.setAnagraficaCf(anagraficaCf);
		fascicoloIn.setAnagraficaPiva(anagraficaPiva);

		FascicoloInWrapped fascicoloInWrapped = new FascicoloInWrapped(
			fascicoloIn);
		fascicoloInWrapped.setMetadata(metadati);

		fascicoloInWrapped.setTipoFascicolo(tipoFascicolo);
		fascicoloInWrapped.setUfficioResp(ufficioResp);
		fascicoloInWrapped.setResponsabile(responsabile);
		fascicoloInWrapped.setIntegrazione(integrazione);
		fascicoloInWrapped.setCodIntegrazione(codIntegrazione);

		return fascicoloInWrapped;
	}
	
	/**
	 * Restituisce una struttura FascicoloOutWrapped a partire da un {@link DocDACFascicoli}
	 */
    private FascicoloOutWrapped getFascicoloOutWrapped(AutCFGUserSession session, DocDACFascicoli fascicolo, String errore) throws SagaException {
    	    	
    	// Builds the FascicoloOut for one folder, wraps it with the folder's document list, then
    	// applies the ACL filter. A non-null errore short-circuits to an error output and ignores
    	// the folder; with no error, a null folder throws SagaException. The session serves proxy
    	// reads, the user lookup, the document query and the filter.
    	FascicoloOutWrapped fascicoloOutWrapped = new FascicoloOutWrapped();
    	
    	if (errore != null) {
        	fascicoloOutWrapped.setFascicoloOut(getFascicoloOutError(errore));
        	return fascicoloOutWrapped;
        }
        
        if (fascicolo == null) {
        	throw new SagaException(new Exception("Fascicolo nullo!"));
        }
        
        //popolo la struttura di output
        FascicoloOut fascicoloOut = new FascicoloOut();
        
        //id: OK
        if (log.isTraceEnabled()) log.trace("id: " + fascicolo.getPkid());
        // The folder must already have a pkid; its int value is taken directly as output id.
        fascicoloOut.setId(fascicolo.getPkid().intValue());
        
        //anno: OK
        if (log.isTraceEnabled()) log.trace("anno: " + fascicolo.getAnno());
        // A missing year becomes 0, which getFascicoloOutXML writes as an empty Anno element.
        fascicoloOut.setAnno(fascicolo.getAnno() != null ? fascicolo.getAnno().intValue() : 0);
        
        //numero: OK
        String numeroFascicolo = getNumeroFascicoloConClassifica(session, fascicolo);
        // Numero combines classification and number, e.g. "1.2/7", while NumeroSenzaClassifica
        // keeps "7". In provider mode only the number is used.
        if (log.isTraceEnabled()) log.trace("numero: " + numeroFascicolo);
        fascicoloOut.setNumero(numeroFascicolo);
        
        //numeroSenzaClassifica: OK
        if (log.isTraceEnabled()) log.trace("numeroSenzaClassifica: " + fascicolo.getNumero());
        fascicoloOut.setNumeroSenzaClassifica(fascicolo.getNumero());
        
        //oggetto: OK
        if (log.isTraceEnabled()) log.trace("oggetto: " + fascicolo.getOggetto());
        fascicoloOut.setOggetto(fixStringForXml(fascicolo.getOggetto()));
        
        //data: OK
        if (log.isTraceEnabled()) log.trace("data: " + fascicolo.getDataApertura());
        fascicoloOut.setData(CmnDateUtil.getCalendar(fascicolo.getDataApertura()));
        
        // classifica (codice)
        // classifica_descrizione
        if (fascicolo.getTitolario() != null && fascicolo.getTitolario().getPkid() != null) {
	        // The classification is written only when it has a pkid. A proxy is read in full and
	        // stored back on the folder, so later steps reuse the loaded object.
	        ProDACTitolario titolario = fascicolo.getTitolario();
	        //verifico se dentro titolario c'è un proxy
	        if (CdtUtils.isProxy(titolario)) {
	        	try {
					titolario = getDocBLGFlows().read(session, new ProDACTitolario(), titolario.getPkid());
				} catch (RemoteException e) {
					throw new SagaException(e);
				}
	        	fascicolo.setTitolario(titolario);
	        }
	        if (log.isTraceEnabled()) log.trace("classifica (codice): " + fascicolo.getTitolario().getCodClassificaExp());
	        fascicoloOut.setClassifica(fascicolo.getTitolario().getCodClassificaExp());
	        if (log.isTraceEnabled()) log.trace("classifica_descrizione: " + fascicolo.getTitolario().getDesClassifica());
	        fascicoloOut.setClassifica_Descrizione(fascicolo.getTitolario().getDesClassifica());
        } else {
        	if (log.isTraceEnabled()) log.trace("classifica (codice): nullo!");
        	if (log.isTraceEnabled()) log.trace("classifica_descrizione: nullo!");
        }
        
        // AltriDati (sono le note): OK
        if (log.isTraceEnabled()) log.trace("AltriDati (sono le note): " + (fascicolo.getNote() != null ? fascicolo.getNote() : ""));
        // The output field AltriDati carries the folder's notes; the folder's own altriDati field
        // is written by getFascicoloOutXML as DatiAggiuntivi.
        fascicoloOut.setAltriDati(fascicolo.getNote() != null ? fascicolo.getNote() : "");
        
        //archiviata: OK
        if (log.isTraceEnabled()) log.trace("archiviata: " + (fascicolo.getDataDeposito() != null ? "S" : "N"));
        // Archived means a deposit date exists: "S", otherwise "N".
        fascicoloOut.setArchiviata(fascicolo.getDataDeposito() != null ? "S" : "N");
        
        //annoArchiviazione: OK
        if (fascicolo.getDatiArchiviazione() != null && fascicolo.getDatiArchiviazione().getAnnoDeposito() != null) {
	        // The deposit year and discard date come from the archive data object. The archive
	        // number is the folder's progressivo, written only when archive data exist.
	        if (log.isTraceEnabled()) log.trace("annoArchiviazione: " + fascicolo.getDatiArchiviazione().getAnnoDeposito().intValue());
	        fascicoloOut.setAnnoArchiviazione(fascicolo.getDatiArchiviazione().getAnnoDeposito());
        } else {
        	if (log.isTraceEnabled()) log.trace("annoArchiviazione: nullo!");
        }
        
        //numeroArchiviazione: Integer
        if (fascicolo.getDatiArchiviazione() != null && fascicolo.getProgressivo() != null) {
	        if (log.isTraceEnabled()) log.trace("numeroArchiviazione: " + fascicolo.getProgressivo());
	        fascicoloOut.setNumeroArchiviazione(fascicolo.getProgressivo());
        } else {
        	if (log.isTraceEnabled()) log.trace("numeroArchiviazione: nullo!");
        }
        
        //utenteDiInserimento: OK. Occorre effettuare una lettura di UtrDACUtentiruoli..
        UtrDACUtentiruoli utenteInserimento = getUserById(session, fascicolo.getIdUtenteIns());
        // getUserById resolves the inserting user's id; only its login is exposed, and the insert
        // role is always empty.
        if (log.isTraceEnabled()) log.trace("utenteDiInserimento: " + (utenteInserimento != null ? utenteInserimento : ""));
        if (utenteInserimento != null) {
        	fascicoloOut.setUtenteDiInserimento(utenteInserimento.getLogin());
        }
        
        //ruoloDiInserimento: non gestito
        if (log.isTraceEnabled()) log.trace("ruoloDiInserimento: non gestito");
        fascicoloOut.setRuoloDiInserimento("");
        
        //dataDiInserimento: OK
        if (log.isTraceEnabled()) log.trace("dataDiInserimento: " + fascicolo.getDataIns());
        fascicoloOut.setDataDiInserimento(CmnDateUtil.getCalendar(fascicolo.getDataIns()));
        
        //dataDiChiusura: OK
        if (fascicolo.getDataChiusura() != null) {
	        if (log.isTraceEnabled()) log.trace("dataDiChiusura: " + CmnDateUtil.dateToString(fascicolo.getDataChiusura()));
	        fascicoloOut.setDataDiChiusura(CmnDateUtil.getCalendar(fascicolo.getDataChiusura()));
        } else {
        	if (log.isTraceEnabled()) log.trace("dataDiChiusura: nullo!");
        }
        
        //praticaChiusa: OK
        if (log.isTraceEnabled()) log.trace("praticaChiusa: " + (fascicolo.getDataChiusura() != null ? "true" : "false"));
        // A folder counts as closed exactly when it has a closing date.
        fascicoloOut.setPraticaChiusa(fascicolo.getDataChiusura() != null);
        
        //dataDiScarto
        if (fascicolo.getDatiArchiviazione() != null && fascicolo.getDatiArchiviazione().getDataScarto() != null) {
	        if (log.isTraceEnabled()) log.trace("dataDiScarto: " + fascicolo.getDatiArchiviazione().getDataScarto());
	        fascicoloOut.setDataDiScarto(CmnDateUtil.getCalendar(fascicolo.getDatiArchiviazione().getDataScarto()));
        } else {
        	if (log.isTraceEnabled()) log.trace("dataDiScarto: nullo!");
        }
        
        //praticaRiservata: Short: 1 = true, 0 = false: gestito tramite acl
        if (log.isTraceEnabled()) log.trace("praticaRiservata: non gestita");
        // Any ACL id marks the folder reserved (1), otherwise 0. LivelloDiSicurezza and ACL below
        // derive from the same id.
        fascicoloOut.setPraticaRiservata((fascicolo.getIdAcl() != null) ? (new Short("1")).shortValue() : (new Short("0")).shortValue());
        
        //documentiFascicolo: DocumentoFascicolo (non va wrappata)
        List<DocumentoFascicoloWrapped> documentiFascicoloWrapped = getDocumentiFascicoloOut(session, fascicolo);
        // Lists every contained or linked document, visible or not. Visibility is kept per entry
        // in the wrapper for the ACL filter steps.
        if (documentiFascicoloWrapped != null && documentiFascicoloWrapped.size() > 0) {
        	if (log.isTraceEnabled()) log.trace("documentiFascicolo - numero doc: " + String.valueOf(documentiFascicoloWrapped.size()));
	        List<DocumentoFascicoloOut> documentiFascicoloList = new ArrayList<DocumentoFascicoloOut>();
	        // Only the output objects go into the array; the wrapper list keeps the
	        // DocDACDocumenti that the XML writer needs for protocol and sender data.
	        for (int i = 0; i < documentiFascicoloWrapped.size(); i++) {
	        	documentiFascicoloList.add(documentiFascicoloWrapped.get(i).getDocumentoFascicoloOut());
	        }
	        //converto in array
	        DocumentoFascicoloOut[] documentiFascicolo = new DocumentoFascicoloOut[documentiFascicoloList.size()];
	        documentiFascicolo = documentiFascicoloList.toArray(documentiFascicolo);
	        fascicoloOut.setDocumentiFascicolo(documentiFascicolo);
        } else {
        	if (log.isTraceEnabled()) log.trace("documentiFascicolo - numero doc: 0");
        }
        
        //formatoData: non gestito
        if (log.isTraceEnabled()) log.trace("formatoData: non gestito");
        fascicoloOut.setFormatoData("");
        
        //livelloDiSicurezza: "ACL" se il fascicolo ha un'acl
        String livelloDiSicurezza = (fascicolo.getIdAcl() != null) ? "ACL" : null;
        if (log.isTraceEnabled()) log.trace("livelloDiSicurezza: " + livelloDiSicurezza);
        fascicoloOut.setLivelloDiSicurezza(livelloDiSicurezza);
        
        //praticaScartabile: boolean
        if (log.isTraceEnabled()) log.trace("praticaScartabile: impostato per default false");
        fascicoloOut.setPraticaScartabile(false);
        
        //numeroDocumentiPratica: int: numero di documenti presenti nell'array documentiFascicolo
        int numeroDocumentiPratica = (fascicoloOut.getDocumentiFascicolo() != null) ? fascicoloOut.getDocumentiFascicolo().length : 0;
        // Counted before any ACL filtering, so the number includes every related document.
        if (log.isTraceEnabled()) log.trace("numeroDocumentiPratica: " + numeroDocumentiPratica);
        fascicoloOut.setNumeroDocumentiPratica(numeroDocumentiPratica);
        
        //iterAttivo: short: 1 = true, 0 = false
        if (fascicolo.getWorkflowInstance() != null) {
        	// An attached workflow instance sets the iter indicator to 1, otherwise 0.
        	if (log.isTraceEnabled()) log.trace("iterAttivo 1 true");
        	fascicoloOut.setIterAttivo(1);
        } else {
        	if (log.isTraceEnabled()) log.trace("iterAttivo 0 false");
        	fascicoloOut.setIterAttivo(0);
        }
        
        // ACL: OK
        if (log.isTraceEnabled()) log.trace("ACL: " + fascicolo.getIdAcl());
        // The ACL id as text, empty string when the folder has none.
        fascicoloOut.setACL((fascicolo.getIdAcl() != null) ? fascicolo.getIdAcl().toString() : "");
        
        // errDescription: non gestito
        if (log.isTraceEnabled()) log.trace("errDescription: non gestito");
        fascicoloOut.setErrDescription("");
        
        // datiDiAnnullo: OK
        if (fascicolo.getDataAnnullamento() != null) {
        	if (log.isTraceEnabled()) log.trace("datiDiAnnullo: " + fascicolo.getDataAnnullamento());
        	fascicoloOut.setDataDiAnnullo(CmnDateUtil.getCalendar(fascicolo.getDataAnnullamento()));
        } else {
        	if (log.isTraceEnabled()) log.trace("datiDiAnnullo: nullo!");
        }
        
        // praticaAnnullata: OK
        if (log.isTraceEnabled()) log.trace("praticaAnnullata: " + (fascicolo.getDataAnnullamento() != null ? "true" : "false"));
        // Cancelled exactly when a cancellation date is set; the notes and user id are copied as
        // stored.
        fascicoloOut.setPraticaAnnullata(fascicolo.getDataAnnullamento() != null);
        
        // annullamentoNote: OK
        if (log.isTraceEnabled()) log.trace("annullamentoNote: " + fascicolo.getMotivoAnnullamento());
        fascicoloOut.setAnnullamentoNote(fascicolo.getMotivoAnnullamento());
        
        // annullamentoUtente: OK
        if (fascicolo.getIdUtenteAnnullamento() != null) {
	        if (log.isTraceEnabled()) log.trace("annullamentoUtente: " + fascicolo.getIdUtenteAnnullamento());
	        fascicoloOut.setAnnullamentoUtente(fascicolo.getIdUtenteAnnullamento().toString());
        } else {
        	if (log.isTraceEnabled()) log.trace("annullamentoUtente: nullo!");
        }
        
        //padre: lo aggiungo solo se valorizzato.
        //Ricordarsi il discorso dei proxy!
        if (fascicolo.getFascicoloPadre() != null) {
        	// For sub-folders the parent is read in full when it is a proxy and written back, so
        	// getKeyFascicolo starts from a loaded parent.
        	DocDACFascicoli fascPadre = fascicolo.getFascicoloPadre();
	        //verifico se dentro il fascicolo padre c'è un proxy
	        if (CdtUtils.isProxy(fascPadre)) {
	        	try {
					fascPadre = getDocBLGFlows().read(session, new DocDACFascicoli(), fascPadre.getPkid());
				} catch (RemoteException e) {
					throw new SagaException(e);
				}
	        	fascicolo.setFascicoloPadre(fascPadre);
	        }
	        if (log.isTraceEnabled()) log.trace("padre: " + fascicolo.getFascicoloPadre().toString());
        	fascicoloOut.setPadre(fascicolo.getFascicoloPadre().getPkid().toString());
        } else {
        	if (log.isTraceEnabled()) log.trace("padre nullo!");
        }
        
        //key: String
        String key = getKeyFascicolo(session, fascicolo);
        // Dotted chain of ids from the root folder down, e.g. 1025.40.3.
        if (log.isTraceEnabled()) log.trace("key: " + key);
        fascicoloOut.setKey(key);
        
        //sottoFascicolo: solo se padre non nullo
        if (fascicolo.getFascicoloPadre() != null) {
        	// The sub-folder number is the progressivo when present, otherwise the text after the
        	// last dot of numero, e.g. "7.3" gives "3". A number without a dot only logs a warning
        	// and leaves the value null.
        	String sottoFascicoloNum = null;
        	Integer progressivo = fascicolo.getProgressivo();
        	if (progressivo != null) {
        		sottoFascicoloNum = progressivo.toString();;
        	} else {
        		if (fascicolo.getNumero() != null) {
        			int idxDot = fascicolo.getNumero().lastIndexOf(".");
        			if (idxDot >= 0) {
        				sottoFascicoloNum = fascicolo.getNumero().substring(idxDot + 1);
        			} else {
        				log.warn("Il fascicolo " + fascicolo.toString() + " e' un sottofascicolo di " + 
        						 fascicolo.getFascicoloPadre().toString() + " ma il suo numero non contiene il carattere '.'");
        			}
        		}        		
        	}        	
        	if (log.isTraceEnabled()) log.trace("sottoFascicolo: " + sottoFascicoloNum);
        	fascicoloOut.setSottoFascicolo(sottoFascicoloNum);
        }
        
        //isSottofascicolo: boolean
        if (fascicolo.getFascicoloPadre() != null) {
        	if (log.isTraceEnabled()) log.trace("isSottofascicolo: true");
        	fascicoloOut.setIsSottofascicolo(true);
        } else {
        	if (log.isTraceEnabled()) log.trace("isSottofascicolo: false");
        	fascicoloOut.setIsSottofascicolo(false);
        }
        
        //hasSottofascicolo: boolean
        if (fascicolo.getPkid() != null) {
        	// hasSottofascicolo queries the children through readSottofascicoli, which needs the
        	// pkid.
        	if (log.isTraceEnabled()) log.trace("hasSottofascicolo: non gestito");
	        fascicoloOut.setHasSottofascicolo(fascicoloHasSottofascicoli(session, fascicolo));
        } else {
        	if (log.isTraceEnabled()) log.trace("hasSottofascicolo nullo! Perch\u00e8 il fascicolo non ha un pkid!");
        }
              
        //hasDocumenti: boolean
        if (fascicoloOut.getDocumentiFascicolo() != null && fascicoloOut.getDocumentiFascicolo().length > 0) {
	        // hasDocumenti and hasDocumentiConIter look at the unfiltered array built above.
	        if (log.isTraceEnabled()) log.trace("hasDocumenti: true");
        	fascicoloOut.setHasDocumenti(true);
        } else {
        	if (log.isTraceEnabled()) log.trace("hasDocumenti: false");
        	fascicoloOut.setHasDocumenti(false);
        }
        
        //hasDocumentiConIter: boolean
        if (fascicoloOut.getDocumentiFascicolo() != null && fascicoloOut.getDocumentiFascicolo().length > 0) {
        	boolean isDocumentiConIter = isDocumentiFascicoliConIter(fascicoloOut.getDocumentiFascicolo());
	        if (log.isTraceEnabled()) log.trace("hasDocumentiConIter: " + isDocumentiConIter);
        	fascicoloOut.setHasDocumentiConIter(isDocumentiConIter);
        } else {
        	if (log.isTraceEnabled()) log.trace("hasDocumentiConIter: false");
        	fascicoloOut.setHasDocumentiConIter(false);
        }
        
        //messaggio: non gestito
        if (log.isTraceEnabled()) log.trace("messaggio: non gestito");
        fascicoloOut.setMessaggio("");
        
        //errore
        if (log.isTraceEnabled()) log.trace("errore: non gestito");
        fascicoloOut.setErrore("");
        
        // Eterogeneo: OK
        if (log.isTraceEnabled()) log.trace("Eterogeneo: " + fascicolo.getFlgEterogeneo());
        // The heterogeneous flag is copied as is; getFascicoloOutXML writes it with
        // String.valueOf.
        fascicoloOut.setEterogeneo(fascicolo.getFlgEterogeneo());
                
        // Inserisco la struttura in quella generica
        fascicoloOutWrapped.setFascicoloOut(fascicoloOut);
        // Inserisco anche la lista dei documenti
        fascicoloOutWrapped.setDocumentiFascicoloWrapped(documentiFascicoloWrapped);
        
        // ========== ELABORAZIONI POST FASCICOLO DA SAGA ============
        if (log.isTraceEnabled()) log.trace("INIZIO - Elaborazione [1] per filtrare i campi di output secondo ACL");
        // The ACL filter runs last, on the complete wrapper, and its return value replaces the
        // wrapper, so any field set after this point would not be filtered.
        fascicoloOutWrapped = getFascicoloOutFilteredByAcl(session, fascicolo, fascicoloOutWrapped);
        if (log.isTraceEnabled()) log.trace("FINE - Elaborazione [1] per filtrare i campi di output secondo ACL");
        
        return fascicoloOutWrapped;
    }
    
    /**
     * Inserisce l'errore nell'oggetto di output
     */
    private FascicoloOut getFascicoloOutError(String errore) {
    	// Only errore is set; in particular no id, so getFascicoloOutXML's database re-read, which
    	// runs only for a positive id, is not reached for error outputs.
    	FascicoloOut fascicoloOut = new FascicoloOut();
    	fascicoloOut.setErrore(errore);
    	return fascicoloOut;
    }
    

    /**
     * Serializes a wrapper to FascicoloOut XML. Beyond the FascicoloOut values, it re-reads the
     * folder to add type, office, responsible, integration, extra data, holder and user metadata.
     * It writes each document of the wrapper's list with protocol and sender details, then runs
     * the XML-level ACL filter. A null wrapper or output throws SagaException.
     */
    private String getFascicoloOutXML(AutCFGUserSession session, FascicoloOutWrapped fascicoloWrapped) throws SagaException {
        if (fascicoloWrapped != null && fascicoloWrapped.getFascicoloOut() != null) {
            FascicoloOut fascicolo = fascicoloWrapped.getFascicoloOut();
            if (log.isTraceEnabled()) {
                log.trace("inizio la costruizione dell'XML");
            }
            Document doc = CmnXmlUtils.newXmlDocument();
            //--- elemento radice (root) ---
            Element fascicoloElement = doc.createElement("FascicoloOut");
            //--- campi base (tag minimo) ---
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Id", fascicolo.getId()>0?String.valueOf(fascicolo.getId()):"",  doc));                                          // id fascicolo
            // Numeric fields use empty text for 0, so error outputs and unnumbered folders produce
            // empty elements instead of "0".
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Anno", fascicolo.getAnno()>0?String.valueOf(fascicolo.getAnno()):"",    doc));                                  // anno del fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Numero", fascicolo.getNumero(),    doc));                                             // numero fascicolo completo di classifica
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("NumeroSenzaClassifica", fascicolo.getNumeroSenzaClassifica(), doc));      // numero fascicolo senza classifica
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Oggetto", fascicolo.getOggetto(), doc));                                     // oggetto fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Data", fascicolo.getData()!=null?CmnDateUtil.dateToString(fascicolo.getData().getTime()):"", doc)); // data creazione fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Classifica", fascicolo.getClassifica(), doc));                              // voce del titolario della pubblica amministrazione associato al fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Classifica_Descrizione", fascicolo.getClassifica_Descrizione(), doc));                   // descrizione della classifica del fascicolo
            //--- campi base (campi ulteriori) ---
            String codiceTipoDocumento=null, ufficioResp=null, responsabile=null, integrazione=null, codIntegrazione=null, datiAggiuntivi=null;
            An1DACAnagrafeUnica intestatario = null;
            TabellaUtente[] tabellaUtente = null;
            // The database read happens only for a positive id, which excludes error outputs. The
            // sel* calls load the type, office, responsible and holder in the same read.
            if (fascicolo.getId()>0) {
                try {
                    //--- lettura aggiuntiva del fascicolo dal db ---
                    DocDACFascicoli qbe = new DocDACFascicoli();
                    qbe.selTipoDocumento();
                    qbe.selUfficioCarico();
                    qbe.selUtenteCarico();
                    qbe.selAnagrafica();
                    DocDACFascicoli fasc = this.getDocBLGFlows().read(session, qbe, new Long(fascicolo.getId()));
                    if (fasc != null) {
                        if (fasc.getTipoDocumento()!=null)
                            codiceTipoDocumento = fasc.getTipoDocumento().getCodice();
                        if (fasc.getUfficioCarico()!=null)
                            ufficioResp = fasc.getUfficioCarico().getCodUfficio();
                        if (fasc.getUtenteCarico()!=null)
                            responsabile = fasc.getUtenteCarico().getLogin();
                        if (fasc.getIntegrazione()!=null)
                            integrazione = fasc.getIntegrazione();
                        if (fasc.getCodiceIntegrazione()!=null)
                            codIntegrazione = fasc.getCodiceIntegrazione();
                        if (fasc.getAltriDati()!=null)
                            datiAggiuntivi = fasc.getAltriDati();
                        if (fasc.getAnagrafica()!=null) {
                            // The holder's details are read in full when lazy, because the VAT
                            // number written below lives in them.
                            if (CdtUtils.isProxy(fasc.getAnagrafica().getDettagli())) {
                                An1DACDettagli dettagli = An1Service.getBLGAn1().read(session, new An1DACDettagli(), fasc.getAnagrafica().getDettagli().getPkid());
                                fasc.getAnagrafica().setDettagli(dettagli);
                            }
                            intestatario = fasc.getAnagrafica();
                        }   
                        // User tables are built only for folders with metadata; otherwise
                        // tabellaUtente stays null and MetadatiOut is written empty.
                        if (fasc.getMeta()!=null)
                            tabellaUtente = getDatiUtente(session, fasc);
                    }
                }
                catch(java.rmi.RemoteException re) {
                    throw MsgUtils.toSagaException(re);
                }
            }
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("TipoFascicolo", codiceTipoDocumento, doc));        // tipologia di fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("UfficioResp", ufficioResp, doc));                  // codice ufficio responsabile
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Responsabile", responsabile, doc));                // responsabile del fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Integrazione", integrazione, doc));                // integrazione (eg. Iter, Protocollo...)
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("CodIntegrazione", codIntegrazione, doc));          // codice dell'integrazione (eg. id dell'iter associato)
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DatiAggiuntivi", datiAggiuntivi, doc));            // stringhe con campi descrittivi aggiuntivi
            //--- intestatario ---
            Element intestatarioElemento = doc.createElement("Intestatario");
            // The Intestatario element is always written; its children are added only when a
            // holder exists.
            fascicoloElement.appendChild(intestatarioElemento);
            if (intestatario!=null) {
                intestatarioElemento.appendChild(CmnXmlUtils.createTextElement("IdSoggetto", intestatario.getPkid()>0?String.valueOf(intestatario.getPkid()):"0",   doc));
                intestatarioElemento.appendChild(CmnXmlUtils.createTextElement("Nominativo", intestatario.getNominativo()!=null?intestatario.getNominativo():"",   doc));
                intestatarioElemento.appendChild(CmnXmlUtils.createTextElement("CodiceFiscale", intestatario.getCodiceFiscale()!=null?intestatario.getCodiceFiscale():"",   doc));
                intestatarioElemento.appendChild(CmnXmlUtils.createTextElement("PartitaIva", (intestatario.getDettagli()!=null && intestatario.getDettagli().getPartitaIva()!=null)?intestatario.getDettagli().getPartitaIva():"",   doc));
            }
            //--- altri campi base ---
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("AltriDati", fascicolo.getAltriDati(),   doc));                   // generico libero utilizzo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Archiviata", fascicolo.getArchiviata(), doc));                   // indica se e' gia' stata versata in archivio
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("AnnoArchiviazione", fascicolo.getAnnoArchiviazione()>0?String.valueOf(fascicolo.getAnnoArchiviazione()):"", doc)); // anno di versamento a fini archivistici
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("NumeroArchiviazione", fascicolo.getNumeroArchiviazione()>0?String.valueOf(fascicolo.getNumeroArchiviazione()):"", doc)); // numero di versamento a fini archivistici
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("UtenteDiInserimento", fascicolo.getUtenteDiInserimento(), doc));   // utente incaricato alla creazione
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("RuoloDiInserimento", fascicolo.getRuoloDiInserimento(), doc));    // ruolo in fase di creazione
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DataDiInserimento", fascicolo.getDataDiInserimento()!=null?CmnDateUtil.dateToString(fascicolo.getDataDiInserimento().getTime()):null, doc));   // data di creazione
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DataDiChiusura", fascicolo.getDataDiChiusura()!=null?CmnDateUtil.dateToString(fascicolo.getDataDiChiusura().getTime()):null, doc));   // data di chiusura (eventuale)
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("PraticaChiusa", String.valueOf(fascicolo.isPraticaChiusa()), doc));    // indicatore di chiusura
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DataDiScarto", fascicolo.getDataDiScarto()!=null?CmnDateUtil.dateToString(fascicolo.getDataDiScarto().getTime()):null, doc));   // data di avvenuto scarto del fascicolo
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("PraticaRiservata", String.valueOf(fascicolo.getPraticaRiservata()), doc));   // controllo di accesso di visualia. al fascicolo
            //--- metadati XML aggiuntivi ---
            fascicoloElement.appendChild(getMetadatiOutXml(doc, tabellaUtente));    // tabelle utente
            //--- documenti nesto al fascicolo ---
            List<DocumentoFascicoloWrapped> documentiFascicoloWrapped = fascicoloWrapped.getDocumentiFascicoloWrapped();    //--- lista dei documenti nel fascicolo ---
            // Before this, getMetadatiOutXml has turned the user tables into table/row/field
            // elements. DocumentiFascicoli is written only for a non-empty list, and each entry
            // combines the output object with the DocDACDocumenti kept in the wrapper.
            if (documentiFascicoloWrapped!=null && documentiFascicoloWrapped.size() > 0) {
                if (log.isTraceEnabled()) 
                    log.trace("Documenti nel fascicolo: "+documentiFascicoloWrapped.size());
                Element documentiFascicoli = doc.createElement("DocumentiFascicoli");
                for (int i=0; i<documentiFascicoloWrapped.size(); i++) {
                    DocumentoFascicoloWrapped documentoFascicoloWrapped = documentiFascicoloWrapped.get(i);
                    // A document is reported as reserved only through its protocol; without a
                    // protocol the value stays false.
                    boolean documentoRiservato = false;
                    DocumentoFascicoloOut documento = documentoFascicoloWrapped.getDocumentoFascicoloOut();
                    DocDACDocumenti documentoInfasc = documentoFascicoloWrapped.getDocumentoInFasc();
                    if (log.isTraceEnabled()) 
                        log.trace("documento #"+i+": Oggetto: "+documento.getOggetto()+" [id="+documento.getIdDocumento()+"]");
                    Element documentoElemento = doc.createElement("Documento");
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("IdDocumento",          documento.getIdDocumento()>0?String.valueOf(documento.getIdDocumento()):"",     doc));  // id del documento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("TipoDocumento",        documento.getTipoDocumento(),   doc));  // tipo di documento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DataInserimento",      documento.getDataInserimento()!=null?CmnDateUtil.dateToString(documento.getDataInserimento().getTime()):null,   doc));  // data di inserimento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DestinatarioInterno",  documento.getDestinatarioInterno(),   doc));  // destinatario interno
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DataInvioDestinatario",documento.getDataInvioDestinatario()!=null?CmnDateUtil.dateToString(documento.getDataInvioDestinatario().getTime()):null,   doc));  // data di invio del documento ad un destinatario interno (per gli in-entrata)
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("Copia",                String.valueOf(documento.isCopia()),   doc));  // indica se il documento e' una copia
                    // Protocolled documents add DataProtocollo and take their reserved flag from
                    // the protocol.
                    if (documento.getIdDocumento()>=0) {
                        ProDACProtocollo protocollo = documentoInfasc.getProtocollo();
                        if (protocollo!=null) {
                            java.util.Date dataProtocollo = protocollo.getDataProt();
                            documentoElemento.appendChild(CmnXmlUtils.createTextElement("DataProtocollo",   dataProtocollo!=null?CmnDateUtil.dateToString(dataProtocollo):null,   doc));  // data protocollo (protocollo in uscita)
                            documentoRiservato = protocollo.isRiservato(); // se documento e' protocollato il protocollo ha precedenza rispetto alla riservatezza del documento
                        }   
                        // Sender and recipient data come from the protocol when present, otherwise
                        // from the document itself; only the first entry is written.
                        MittenteDestinatarioOut[] middDest = null;
                        if (documentoInfasc.getProtocollo()!=null) {  
                            middDest = DocWSRicerche.getMittentiDestinatariOutFromProtocollo(session, protocollo);
                        }
                        else {
                            middDest = DocWSRicerche.getMittentiDestinatariOutFromDocumento(session, documentoInfasc);
                        }
                        if (middDest!=null && middDest.length > 0) {
                            Node mittDestXml = DocWSRicerche.getMittenteDestinatarioOutXml(doc, middDest[0]);
                            documentoElemento.appendChild(mittDestXml);
                        }
                    }
                    // The remaining document elements follow in fixed order; dates go through
                    // CmnDateUtil.dateToString and null dates give null text.
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("AnnoProtocollo", documento.getAnnoProtocollo(), doc));              // anno del protocollo (protocollo in uscita)
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("NumeroProtocollo", documento.getNumeroProtocollo(), doc));           // numero di protocollo 
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DocumentoRiservato", String.valueOf(documentoRiservato), doc));     // se documentoRiservato oppure protocollo riservato
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("IterAttivo", String.valueOf(documento.isIterAttivo()), doc));        // indica se il documento e' sottoposto ad un iter
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("Oggetto", documento.getOggetto(), doc));                            // oggetto del documento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("DataAnnullamento", documento.getDataAnnullamento()!=null?CmnDateUtil.dateToString(documento.getDataAnnullamento().getTime()):null, doc));  // data di annullamento del documento
                    documentoElemento.appendChild(CmnXmlUtils.createTextElement("Origine", documento.getOrigine(), doc));      // origine del documento
                    //--- aggiunge l'elemento del documento agli altri documenti ---
                    documentiFascicoli.appendChild(documentoElemento);
                }
                fascicoloElement.appendChild(documentiFascicoli);             // elemento di tipo "DocumentiFascicoli"
            }
            //--- campi aggiuntivi ------
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("FormatoData", fascicolo.getFormatoData(), doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("LivelloDiSicurezza", fascicolo.getLivelloDiSicurezza(), doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("PraticaScartabile", String.valueOf(fascicolo.isPraticaScartabile()), doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("NumeroDocumentiPratica", fascicolo.getNumeroDocumentiPratica()>0?String.valueOf(fascicolo.getNumeroDocumentiPratica()):"0", doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("IterAttivo", String.valueOf(fascicolo.getIterAttivo()), doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("ACL",  fascicolo.getACL(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("ErrDescriptor",  fascicolo.getErrDescription(),  doc));
            //--- proprieta di annullamento ---
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("DataDiAnnullo",  fascicolo.getDataDiAnnullo()!=null?CmnDateUtil.dateToString(fascicolo.getDataDiAnnullo().getTime()):null,  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("PraticaAnnullata",  String.valueOf(fascicolo.isPraticaAnnullata()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("AnnullamentoNote",  fascicolo.getAnnullamentoNote(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("AnnullamentoUtente",  fascicolo.getAnnullamentoUtente(),  doc));
            //--- proprieta annidamento --- 
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Padre",  fascicolo.getPadre(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Key",  fascicolo.getKey(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("SottoFascicolo",  fascicolo.getSottoFascicolo(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("IsSottoFascicolo",  String.valueOf(fascicolo.isIsSottofascicolo()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("HasSottoFascicolo",  String.valueOf(fascicolo.isHasSottofascicolo()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("HasDocumenti",  String.valueOf(fascicolo.isHasDocumenti()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("HasDocumentiConIter",  String.valueOf(fascicolo.isHasDocumentiConIter()),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Messaggio",  fascicolo.getMessaggio(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Errore",  fascicolo.getErrore(),  doc));
            fascicoloElement.appendChild(CmnXmlUtils.createTextElement("Eterogeneo",  String.valueOf(fascicolo.isEterogeneo()),  doc));
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------
            //--- [2] A questo punto va "ciclato" tutto il documento per filtrare i campi di output secondo le ACL ---
            //---------------------------------------------------------------------------------------------------------------------------------------------------------------------------
            if (log.isTraceEnabled()) 
                log.trace("INIZIO - Elaborazione [2] per filtrare i campi di output secondo ACL");
            // Second ACL pass, on the XML element together with the wrapper's visibility flags;
            // its result replaces the element appended to the document.
            fascicoloElement = getFascicoloOutXmlFilteredByAcl(session, fascicoloElement, fascicoloWrapped);
            if (log.isTraceEnabled()) 
                log.trace("FINE - Elaborazione [2] per filtrare i campi di output secondo ACL");
            //--- aggiungo [anche se e' vuoto quando fascicolo e': documenti non visibili, vuoti, o non trovati] ---
            doc.appendChild(fascicoloElement);
            // writeXmlToString renders the document; the full text is logged at debug level.
            String output = writeXmlToString(doc);
            if (log.isDebugEnabled())
                log.debug("doc:\n"+output);
            return output;
        }
        else
            throw new SagaException(new Exception("Fascicolo nullo!"));
    }
    
    
    /**
     * ritorna tutti i documenti contenuti in un fascicolo
     * @param session sessione utente
     * @param fascicolo DocDACFascicoli
     * @return List<DocumentoFascicoloWrapped>
     */
    private List<DocumentoFascicoloWrapped> getDocumentiFascicoloOut (AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        // Loads the documents related to a folder by containment or link, ordered by relation type
        // and then by newest pkid first. Each is wrapped with its output object, the
        // DocDACDocumenti and a visibility flag from the user's ACL. A null folder throws
        // SagaException, and RemoteException from the reads is wrapped the same way.
        if (fascicolo==null)
            throw new SagaException(new Exception("Fascicolo nullo!"));
        try {
            List<DocumentoFascicoloWrapped> documentiFascicoloWrapped =  new ArrayList<>();
            List documentiResultList = new ArrayList();
            ExpQuery query = buildQueryDocumentiFascicolo(fascicolo);
            if (log.isTraceEnabled()) 
                log.trace("query: "+query.getHQLText());
            //--- lettura dei documenti contenuti nel fascicolo ---
            if (log.isTraceEnabled()) 
                log.trace("- INIZIO - query lettura documenti del fascicolo (associati come principali e come in altri fascicoli");   
            // Each result row is an Object[] pair, the relation at index 0 and the document at
            // index 1, matching the "select r, d" clause.
            documentiResultList = this.getDocBLGFlows().readCollection(session, query.getHQLText(), query.getParams()).getList();       
            if (log.isTraceEnabled()) 
                log.trace("- FINE - query lettura documenti del fascicolo (associati come principali e come in altri fascicoli");
            //--- utenze abilitate alla visualizzazione della relazione nel fascicolo (in base alle ACL) ---
            if (log.isTraceEnabled()) 
                log.trace("- INIZIO - query per estrazione della lista dei pkid (documenti) in cui l'utente ha ACL di visualizzazione");
            // getIdsDocumentUserHasPermissionToViewInAcl returns the pkids the user may see in
            // this folder.
            List idsList = getIdsDocumentUserHasPermissionToViewInAcl(session, fascicolo);
            if (log.isTraceEnabled()) 
                log.trace("- FINE - query per estrazione della lista dei pkid (documenti) in cui l'utente ha ACL di visualizzazione");
            //--- costruzione lista dei documenti contenuti ---
            for (int i=0; i<documentiResultList.size(); i++) {
                Object[] items = (Object[])documentiResultList.get(i);
                DocDACRelazioni rel = (DocDACRelazioni)items[0];
                DocDACDocumenti docInFascicolo = (DocDACDocumenti)items[1];
                //--- differraziamento su elenco documenti in fascicoli principali Vs. documenti in altri fascicoli
                boolean inFascicoloPrincipale = (rel!=null && rel.getTipo()!=null && DocDACRelazioni.TIPO_CONTENIMENTO.intValue()==rel.getTipo())?true:false;
                if (log.isTraceEnabled()) 
                    log.trace("documento id="+docInFascicolo.getPkid()+(inFascicoloPrincipale?" in fascicolo principale":" in altri fascioli"));        
                //--- creazione oggetto del web service ---
                DocumentoFascicoloOut documentoFascicoloOut = getDocumentoFascicoloOut(session, docInFascicolo, (inFascicoloPrincipale)?false:true);
                if (log.isTraceEnabled()) 
                    log.trace("documento #"+i+" - des: "+documentoFascicoloOut.getOggetto());
                //--- ora va aggiunta al wrapper la visibilita o meno ---
                DocumentoFascicoloWrapped documentoFascicoloWrapped = new DocumentoFascicoloWrapped();      
                documentoFascicoloWrapped.setDocumentoFascicoloOut(documentoFascicoloOut);
                documentoFascicoloWrapped.setDocumentoInFasc(docInFascicolo);
                //--- visibile oppure no ---
                if (idsList.contains((docInFascicolo.getPkid()))) {
                    if (log.isTraceEnabled()) 
                        log.trace("il documento id="+docInFascicolo.getPkid()+" e' visibile");
                    documentoFascicoloWrapped.setUserHasPermissionToViewInAcl(true);
                }
                else {
                    if (log.isTraceEnabled()) 
                        log.trace("il documento id="+docInFascicolo.getPkid()+" non e' visibile");
                    documentoFascicoloWrapped.setUserHasPermissionToViewInAcl(false);
                }
                //--- aggiunge documento al fascicolo ---
                documentiFascicoloWrapped.add(documentoFascicoloWrapped);
            }
            return documentiFascicoloWrapped;
        }
        catch(java.rmi.RemoteException re) {
            // Failures of the flows calls are wrapped in SagaException, which
            // getFascicoloOutWrapped propagates to its caller.
            throw new SagaException(re);
        }
    }
	/**
	 * Crea un oggetto DocumentoFascicoloOut a partire da un DocDACDocumenti
	 * 
	 * @param docInFascicolo
	 *            il DocDACDocumenti
	 * @return DocumentoFascicoloOut creato a partire dal DocDACDocumenti
	 *         passato
	 */
	private DocumentoFascicoloOut getDocumentoFascicoloOut(AutCFGUserSession session, DocDACDocumenti docInFascicolo, boolean altriFascicoli) throws SagaException{
		// Maps one document to DocumentoFascicoloOut, with altriFascicoli as the Copia flag. Type,
		// protocol year and number, iter flag, subject, cancellation date and origin are copied
		// when present, and the recipient fields are always null.
		DocumentoFascicoloOut documento = new DocumentoFascicoloOut();
		if(log.isTraceEnabled())
			log.trace("IdDocumento: "+docInFascicolo.getPkid());
		// The document must have a pkid; its int value becomes IdDocumento.
		documento.setIdDocumento(docInFascicolo.getPkid().intValue());
		
		{	
			// The type is given as description, or as code when the configuration flag asks for
			// codes and the code is set.
			if(docInFascicolo.getTipoDocumento()!=null && docInFascicolo.getTipoDocumento().getDes()!=null){
				String tipoDocumento = docInFascicolo.getTipoDocumento().getDes();
				DocFlowsConfig config = new DocFlowsConfig(session);
				if(config.isWsFascicoliDocumentoTipoDocumentoCodice()){
					tipoDocumento = (docInFascicolo.getTipoDocumento().getCodice()!=null)?docInFascicolo.getTipoDocumento().getCodice():tipoDocumento;
				}
				documento.setTipoDocumento(tipoDocumento);
				if(log.isTraceEnabled())
					log.trace("TipoDocumento:"+tipoDocumento);
			}else{
				if(log.isTraceEnabled())
					log.trace("TipoDocumento: nullo!");
			}
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("DataInserimento " + docInFascicolo.getDataIns());
			// The insertion date is converted to a Calendar; getFascicoloOutXML formats it back to
			// text.
			documento.setDataInserimento(CmnDateUtil.getCalendar(docInFascicolo.getDataIns()));
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("DestinatarioInterno: non gestito");
			documento.setDestinatarioInterno(null);
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("DataInvioDestinatario: non gestito");
			documento.setDataInvioDestinatario(null);	
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("Copia:"+altriFascicoli);
			// Copia is true for documents only linked to this folder, false for those whose main
			// folder it is.
			documento.setCopia(altriFascicoli);	
		}
		{
			// Protocol year and number are read through toString, so they must be set whenever a
			// protocol is attached.
			if(docInFascicolo.getProtocollo()!=null){
				log.trace("AnnoProtocollo: "+docInFascicolo.getProtocollo().getAnnoProt().toString());
				if(docInFascicolo.getProtocollo()!=null)
					documento.setAnnoProtocollo(docInFascicolo.getProtocollo().getAnnoProt().toString());
			}else{
				if(log.isTraceEnabled())
					log.trace("AnnoProtocollo: nullo!");
			}
		}
		{
			if(docInFascicolo.getProtocollo()!=null){
				if(log.isTraceEnabled())
					log.trace("NumeroProtocollo: "+docInFascicolo.getProtocollo().getNumProt().toString());
				documento.setNumeroProtocollo(docInFascicolo.getProtocollo().getNumProt().toString());
			}else{
				if(log.isTraceEnabled())
					log.trace("NumeroProtocollo: nullo!");
			}
		}
		
		{
			// IterAttivo is set only when true; otherwise the output keeps its default.
			if(docInFascicolo.getWorkflowInstance()!=null){
				if(log.isTraceEnabled())
					log.trace("IterAttivo: true!");
				documento.setIterAttivo(true);
			}else{
				if(log.isTraceEnabled())
					log.trace("IterAttivo: nullo!");
			}
		}
		
		{
			if(log.isTraceEnabled())
				log.trace("Oggetto: "+docInFascicolo.getOggetto());
			documento.setOggetto(fixStringForXml(docInFascicolo.getOggetto()));
		}
		{
			if(docInFascicolo.getDataAnnullamento() != null){
				if(log.isTraceEnabled())
					log.trace("DataAnnullamento:"+CmnDateUtil.dateToString(docInFascicolo.getDataAnnullamento()));
				documento.setDataAnnullamento(CmnDateUtil.getCalendar(docInFascicolo.getDataAnnullamento()));
			}else{
				if(log.isTraceEnabled())
					log.trace("DataAnnullamento: null");
			}
		}
		{
			// The stored origin is translated by ProUtil into the coding used in the output.
			String origine = ProUtil.convertiFromOrigineSicrawebToOrigineIride(docInFascicolo.getOrigine());
			if(log.isTraceEnabled())
				log.trace("Origine: "+origine);
			documento.setOrigine(origine);
		}
		
		
		
		return documento;

	}
	
	/**
	 * Costruisce l'oggetto della query dei documenti di un fascicolo.
	 * 
	 * @param fascicolo -
	 *            IN - fascicolo.
	 */
	private ExpQuery buildQueryDocumentiFascicolo(DocDACFascicoli fascicolo) {
		// HQL for relations of either type to the folder, fetching document type, classification
		// and protocol. Example with a folder: the where text becomes "where (r.tipo = ? or
		// r.tipo= ?) and r.elementoRelazione = ?" with params TIPO_CONTENIMENTO, TIPO_LINK and the
		// pkid, in that order.
		String select = "select r, d";
		String from = "from DocDACRelazioni r join r.elemento d join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.protocollo left join fetch d.protocollo.titolario";
		String where = "";
		String order = "order by r.tipo asc, d.pkid desc";

		java.util.List params = new java.util.ArrayList();

		String desFiltri = "";

		// filtro sul tipo di relazione
		where += " and (r.tipo = ? or r.tipo= ?)";
		params.add(DocDACRelazioni.TIPO_CONTENIMENTO);
		params.add(DocDACRelazioni.TIPO_LINK);

		// filtra i documenti per fascicolo
		if (fascicolo != null) {
			where += " and r.elementoRelazione = ?";
			params.add(fascicolo.getPkid());
		}

		ExpQuery query = new ExpQuery();
		query.setSelectClause(select);
		query.setFromClause(from);
		// Each filter is appended with a leading " and "; the first is swapped for "where " so the
		// clause is valid. substring(5) drops exactly the five characters of " and ".
		if(where.startsWith(" and "))
			where = "where "+where.substring(5);
		query.setWhereClause(where);
		query.setOrderbyClause(order);
		query.setParams(params.toArray());
		query.setDes(desFiltri);
		
		return query;
	}
	/**
	 * Costruisce l'oggetto della query dei documenti di un fascicolo.
	 * N.B. Questa versione lavora legge solo i documenti contenuti o linkati in
	 * modo diretto.
	 * 
	 * @param fascicolo -
	 *            IN - fascicolo.
	 */
	private ExpQuery buildQueryDocumentiFascicolo(DocDACFascicoli fascicolo,Integer tipoRelazione) {
		// Variant selecting only documents, with an exists subquery for one relation type.
		// Example: TIPO_LINK and folder 15 give "where exists (...)" with params TIPO_LINK, 15.
		// Parameter order must follow the placeholders, r.tipo before r.elementoRelazione.
		String select = "select d";
		String from = "from DocDACDocumenti d";
		String where = "";
		String order = "order by d.pkid desc";

		from += " join fetch d.tipoDocumento left join fetch d.titolario left join fetch d.protocollo left join fetch d.protocollo.titolario";
		
		java.util.List params = new java.util.ArrayList();

		String desFiltri = "";

		// filtra i documenti per fascicolo
		if (fascicolo != null) {
			where += " and exists (select r.pkid from DocDACRelazioni r where r.elemento=d and r.tipo=? and r.elementoRelazione=?)";
			params.add(tipoRelazione);
			params.add(fascicolo.getPkid());
		}

		ExpQuery query = new ExpQuery();
		query.setSelectClause(select);
		query.setFromClause(from);
		if(where.startsWith(" and "))
			where = "where "+where.substring(5);
		query.setWhereClause(where);
		query.setOrderbyClause(order);
		query.setParams(params.toArray());

		query.setDes(desFiltri);

		return query;
	}
	
	/**
	 * Costruisce la stringa dei fascicoli che verrà inserita nel messaggio di
	 * errore del ws.
	 * 
	 * @param fascicoli -
	 *            IN - elenco dei fascicoli trovati per la classifica.
	 * @return la stringa con l'elenco dei fascicoli.
	 * @throws SagaException
	 */
	private String getFascicoliTrovati(AutCFGUserSession session,java.util.List fascicoli) throws SagaException {
		// Builds one line per folder for the ambiguity message. Example: classification 1.2,
		// description X and pkid 15 at index 0 give "\n#0 1.2/X - pkid: 15". Without
		// classification the slash is left out.
		try {
			if(log.isTraceEnabled())
				log.trace("Elenco fascicoli trovati:");

			String elencoFascicoliTrovati = "";
			for (int i = 0; i < fascicoli.size(); i++) {
				DocDACFascicoli fascicolo = (DocDACFascicoli) fascicoli.get(i);

				String desFascicolo = "";

				// classificazione del fascicolo
				if (fascicolo.getTitolario() != null) {
					
					// A lazy classification is replaced through ProService.getBLG().readTitolario
					// before its code is read.
					if(CdtUtils.isProxy(fascicolo.getTitolario()))
						fascicolo.setTitolario(ProService.getBLG().readTitolario(session, fascicolo.getTitolario().getPkid()));
					
					desFascicolo += fascicolo.getTitolario().getCodClassificaExp();

				}
				
				if(!"".equals(desFascicolo))
					desFascicolo += "/";

				// titolo del fascicolo
				desFascicolo += fascicolo.getDesFascicolo();

				elencoFascicoliTrovati += "\n#" + i + " " + desFascicolo + " - pkid: " + fascicolo.getPkid();
			}

			if(log.isTraceEnabled())
				log.trace("Elenco fascicoli trovati:" + elencoFascicoliTrovati);

			return elencoFascicoliTrovati;

		} catch (RemoteException re) {

			// Remote failures of the classification reads are converted by
			// MsgUtils.toSagaException.
			throw MsgUtils.toSagaException(re);

		}

	}
	
	/**
	 * Controlla l'esistenza di sottofascicoli per un fascicolo dato
	 * 
	 * @throws SagaException
	 */
	private boolean fascicoloHasSottofascicoli(AutCFGUserSession session, DocDACFascicoli fascicoloPadre) throws SagaException{
		// True when readSottofascicoli finds at least one child.
		boolean hasSottofascicolo = false;
		
		java.util.List sottoFascicoli = readSottofascicoli(session, fascicoloPadre);
		if(sottoFascicoli!=null && sottoFascicoli.size()>0){
			hasSottofascicolo = true;
		}
		
		return hasSottofascicolo;
	}
	
	/**
	 * Returns the children from the flows layer, or null when there are none. Both RemoteException
	 * and RuntimeException become SagaException.
	 */
	private java.util.List readSottofascicoli(AutCFGUserSession session, DocDACFascicoli fascicoloPadre) throws SagaException{
		try{
			DocBLGFlows blgFlows = getDocBLGFlows();
			java.util.List sottoFascicoli = blgFlows.readSottoFascicoli(session,fascicoloPadre,false);
			if(sottoFascicoli!=null && sottoFascicoli.size()>0){
				return sottoFascicoli;
			}else{
				// Callers test for null, so an empty result is normalized to null here.
				return null;
			}
		}catch (RemoteException ex) {
				ex.printStackTrace();
				throw new SagaException(ex);
		}catch (RuntimeException ex) {
			ex.printStackTrace();
			throw new SagaException(ex);
		}
	}
	
	/**
	 * Builds and runs an HQL query over folders. It adds one bound filter per non-empty argument
	 * (id, year, number, classification), always restricts to one AOO, and in provider mode adds
	 * the flag filters. Returns null when no AOO exists or nothing matches, never an empty list.
	 */
	private java.util.List readFascicoliByParams(AutCFGUserSession session,
										String idFascicolo,
										String anno,
										String numero,
										String utente,
										String ruolo,
										String codiceAmministrazione,
										String codiceAOO,
										Long idFascicoloPadre,
										String codiceClassificazione) throws RemoteException{

		java.util.List elementi;
		try {
			// The fetch joins load classification, office, responsible and parent with each
			// folder. The always-true pkid condition lets every filter start with " and ".
			String query = "select f from DocDACFascicoli f left join fetch f.titolario left join fetch f.ufficioCarico left join fetch f.utenteCarico left join fetch f.fascicoloPadre where f.pkid is not null";
			java.util.List params = new java.util.ArrayList();

			if (idFascicolo != null && !"".equalsIgnoreCase(idFascicolo)) {
				query += " and f.pkid=?";
				params.add(toLong(idFascicolo));
			}
			// Year "0" is treated like no year.
			if (anno != null && !"".equalsIgnoreCase(anno)
					&& !"0".equalsIgnoreCase(anno)) {
				query += " and f.anno=?";
				params.add(toLong(anno));
			}
			if (numero != null && !"".equalsIgnoreCase(numero)) {
				query += " and f.numero=?";
				params.add(numero);
			}
			// One code matches either the expanded classification or the classification code, so
			// the same value is bound to both placeholders.
			if(codiceClassificazione != null && !"".equalsIgnoreCase(codiceClassificazione)) {
				query += " and (f.titolario.codClassificaExp=? or f.titolario.codTitolario=?)";
				params.add(codiceClassificazione);
				params.add(codiceClassificazione);
			}

			ProDACAoo aoo = null;

			// AOO choice: the one named by codiceAOO, otherwise the default; with neither the
			// method returns null and no query runs.
			if (codiceAOO != null && !"".equalsIgnoreCase(codiceAOO)) {
				aoo = getProBLG().readAooByCodice(session, codiceAOO);
			}
			
			if(log.isDebugEnabled()) log.debug("codiceAoo--> "+codiceAOO);
			
			if(log.isDebugEnabled()) log.debug("aoo-->"+aoo);
			
			if (aoo == null) {
				aoo = getProBLG().readDefaultAoo(session);
			}

			if (aoo == null) {
				// With no AOO at all the caller sees the same null as for no match.
				return null;
			} else {
				// id dell'AOO
				if (aoo != null && aoo.getPkid() != null) {
					Long idAoo = aoo.getPkid();

					query += " and f.aoo.id=?";
					params.add(idAoo);
				}

			}
			
			// filtro sui fascicoli ctl num si/no 
			Boolean includiFascicoliNoCtlNum = isIncludiFascicoliNoCtlNum();
			// Each isIncludi* method returns null outside provider mode, which adds no filter. In
			// provider mode the three filters require flgEscludiCtlNum false or null,
			// flgArchivistico true and flgEterogeneo false.
			if (includiFascicoliNoCtlNum != null) {
				if (includiFascicoliNoCtlNum) {
					// Boolean.TRUE here selects only folders whose flgEscludiCtlNum is true; the
					// false branch also accepts a null flag.
					query += " and ( f.flgEscludiCtlNum = ? ) ";
					params.add(Boolean.TRUE);
				} else {
					query += " and ( f.flgEscludiCtlNum = ? or f.flgEscludiCtlNum is null ) ";
					params.add(Boolean.FALSE);
				}
			}
			
			// filtro sui fascicoli archivistici si/no 
			Boolean includiFascicoliArchivistici = isIncludiFascicoliArchivistici();
			if (includiFascicoliArchivistici != null) {
				if (includiFascicoliArchivistici) {
					query += " and ( f.flgArchivistico = ? ) ";
					params.add(Boolean.TRUE);
				} else {
					query += " and ( f.flgArchivistico = ? ) ";
					params.add(Boolean.FALSE);
				}
			}
			
			// filtro sui fascicoli eterogenei si/no 
			Boolean includiFascicoliEterogenei = isIncludiFascicoliEterogenei();
			if (includiFascicoliEterogenei != null) {
				if (includiFascicoliEterogenei) {
					query += " and ( f.flgEterogeneo = ? ) ";
					params.add(Boolean.TRUE);
				} else {
					query += " and ( f.flgEterogeneo = ? ) ";
					params.add(Boolean.FALSE);
				}
			}

			// Parameters follow the order in which their placeholders were appended.
			DocBLGFlows blgFlows = getDocBLGFlows();
			elementi = blgFlows.readCollection(session,query,params.toArray()).getList();
			if (elementi != null && elementi.size() > 0) {
				return elementi;
			} else {
				// Empty results are returned as null, which every caller checks for.
				return null;
			}

		} catch (SagaException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			throw new RemoteException(ex.getMessage(), ex);
		}
	}
	
	/**
	 * First folder of readFascicoliByParams, or null when there is none; with several matches the
	 * rest are ignored.
	 */
	private DocDACFascicoli readFascicoloByParams(AutCFGUserSession session,
										String idFascicolo,
										String anno,
										String numero,
										String utente,
										String ruolo,
										String codiceAmministrazione,
										String codiceAOO,
										Long idFascicoloPadre,
										String codiceClassificazione) throws RemoteException{
		
		DocDACFascicoli fas = null;

		java.util.List fascicoli = readFascicoliByParams(session, idFascicolo,anno,numero,utente,ruolo,codiceAmministrazione,codiceAOO,idFascicoloPadre,codiceClassificazione);
		
		if (fascicoli != null && fascicoli.size() > 0) {
			fas = (DocDACFascicoli)fascicoli.get(0);
		}

			return fas;
	}
	
	//
	//
	// XML generators
	//
	//
	private EsitoOperazione getEsitoOperazione(boolean isFascicolato, String messaggio, String errore) throws SagaException{
		// Packs the outcome flag, message and error text into an EsitoOperazione.
		if(log.isTraceEnabled()) log.trace("Genero il EsitoOperazione");

		EsitoOperazione esito = new EsitoOperazione();

		esito.setEsito(isFascicolato);
		esito.setMessaggio(messaggio);
		esito.setErrore(errore);
		
		if(log.isTraceEnabled()) log.trace("EsitoOperazione - esito:\n" + esito.getErrore() + " messaggio: "+ esito.getMessaggio() + " errore: "+ esito.getErrore());

		return esito;
	}
	
	/**
	 * Serializza un oggetto FascicoloIn a stringa XML
	 * 
	 * @param fascicoloInWrapped
	 *            l'oggetto da serializzare
	 * @return il documento in XML
	 * @throws SagaException
	 */
	private String getFascicoloInXML(FascicoloInWrapped fascicoloInWrapped) throws SagaException {
		// Serializes the wrapper back to FascicoloIn XML so creaFascicolo_internal can parse it
		// like string input. Plain tags are always written; MetadatiIn and the extra tags only
		// when present. Returns null when the wrapper holds no FascicoloIn.
		FascicoloIn fascicoloIn = fascicoloInWrapped.getFascicoloIn();
		
		if (fascicoloIn == null)
			return null;

		if(log.isTraceEnabled())
			log.trace("inizio la costruizione dell'XML");

		Document doc = CmnXmlUtils.newXmlDocument();
		Element fascicoloInXML = doc.createElement("FascicoloIn");

		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Anno",fascicoloIn.getAnno(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Numero",fascicoloIn.getNumero(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Data",fascicoloIn.getData(),doc));		
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Oggetto",fascicoloIn.getOggetto(),doc));		
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Classifica",fascicoloIn.getClassifica(),doc));		
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("AltriDati",fascicoloIn.getAltriDati(),doc));		
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Utente",fascicoloIn.getUtente(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Ruolo",fascicoloIn.getRuolo(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Eterogeneo",fascicoloIn.getEterogeneo(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("DataChiusura",fascicoloIn.getDataChiusura(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("DatiAggiuntivi",fascicoloIn.getDatiAggiuntivi(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Applicazione",fascicoloIn.getApplicazione(),doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Aggiornamento", fascicoloIn.getAggiornamento(), doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("AnagraficaCf", fascicoloIn.getAnagraficaCf(), doc));
		fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("AnagraficaPiva", fascicoloIn.getAnagraficaPiva(), doc));

		// getMetadatiInXml returns null without metadata, and also when the descriptor has no
		// tables, so MetadatiIn is then omitted and the parse reads no metadata.
		Element metadatiElement = getMetadatiInXml(doc, fascicoloInWrapped.getMetadata());
		
		if(metadatiElement!=null)
			fascicoloInXML.appendChild(metadatiElement);
		
		if (fascicoloInWrapped.getTipoFascicolo() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("TipoFascicolo", fascicoloInWrapped.getTipoFascicolo(), doc));
		}
		
		if (fascicoloInWrapped.getUfficioResp() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("UfficioResp", fascicoloInWrapped.getUfficioResp(), doc));
		}
		
		if (fascicoloInWrapped.getResponsabile() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Responsabile", fascicoloInWrapped.getResponsabile(), doc));
		}
		
		if (fascicoloInWrapped.getIntegrazione() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("Integrazione", fascicoloInWrapped.getIntegrazione(), doc));
		}
		if (fascicoloInWrapped.getCodIntegrazione() != null) {
			fascicoloInXML.appendChild(CmnXmlUtils.createTextElement("CodIntegrazione", fascicoloInWrapped.getCodIntegrazione(), doc));
		}
		
		doc.appendChild(fascicoloInXML);
		
		String output = writeXmlToString(doc);
		
		if(log.isDebugEnabled()) log.debug("fascicoloInXML:\n" + output);
		
		return output;
	}
	
	/**
	 * True when at least one document output has IterAttivo set; null or empty arrays give false.
	 */
	private boolean isDocumentiFascicoliConIter(DocumentoFascicoloOut[] documentiFascicolo){
		boolean isIterAttivo = false;
		if(documentiFascicolo!=null && documentiFascicolo.length>0){
			for (int i = 0; i < documentiFascicolo.length; i++) {
				DocumentoFascicoloOut docFasOut = documentiFascicolo[i];
				if(docFasOut.isIterAttivo()){
					isIterAttivo = true;
				}
			}
		}
		return isIterAttivo;
	}
	
	/**
	 * Turns the connection string into a logon descriptor. A plain value is an alias resolved by
	 * AutBLGUtils. A value starting with "!" carries users and optional passwords inline, and such
	 * strings are masked in the logs. A null string throws SagaException.
	 */
	@Override
	protected AutDACLogonDescriptor getLogonDescriptor(String connectionString) throws SagaException {
		if (connectionString == null)
			throw new SagaException(
				new IllegalArgumentException(
					"Specificare la stringa di connessione al sistema."));

		// la stringa con "!" contiene le password, che non vanno scritte nel log
		if (log.isDebugEnabled())
			log.debug("Connection String=" + (connectionString.startsWith("!") ? "!***" : connectionString));

		if (!connectionString.startsWith("!")) {
			if (log.isDebugEnabled())
				log.debug("CONNECTION ALIAS: " + connectionString);

			return AutBLGUtils.getLogonDescriptor(connectionString);
		}

		// formato: "!<sicrawebUser>[/<pwd>]@<j2eeUsername>[/<pwd>]"
		connectionString = connectionString.substring(1);

		// Format "!user[/pwd]@j2eeUser[/pwd]". Example: "!alfa/beta@gamma" gives application user
		// alfa with password beta and j2ee user gamma; gamma has no password, so gamma is used as
		// its password too.
		String[] tokens = connectionString.split("@");
		String sicrawebUser = tokens[0];
		String j2eeUsername = tokens[1];

		String j2eePassword = null;
		String sicrawebPwd = null;

		int idx = j2eeUsername.indexOf('/');
		if (idx != -1) { // c'è una password
			j2eePassword = j2eeUsername.substring(idx + 1);
			j2eeUsername = j2eeUsername.substring(0, idx);
		}

		idx = sicrawebUser.indexOf('/');
		if (idx != -1) { // c'è una password per il protocollo
			sicrawebPwd = sicrawebUser.substring(idx + 1);
			sicrawebUser = sicrawebUser.substring(0, idx);
		}

		// A missing password defaults to the user name, on either side.
		if (sicrawebPwd == null) // imposta come password lo username
			sicrawebPwd = sicrawebUser;

		if (j2eePassword == null) // imposta come password lo username
			j2eePassword = j2eeUsername;

		if (log.isDebugEnabled())
			log.debug("LOGGING: j2eeUsername=" + j2eeUsername + ", pwd=***, " +
					"sicraweb user=" + sicrawebUser + ", pwd=***");

		return new AutDACLogonDescriptor(j2eeUsername, j2eePassword,
				sicrawebUser, sicrawebPwd);
	}
    /**
     * One metadata table, a mapping name plus its rows, used both for parsed input and for output
     * built from user tables.
     */
    private class MetaTableDescriptor {

        private String tableName;
        private MetaRowDescriptor rows[];

        public MetaTableDescriptor() {

        }

        public MetaTableDescriptor(String tableName, MetaRowDescriptor rows[]) {
            this.tableName = tableName;
            this.rows = rows;
        }

        public MetaTableDescriptor setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public String getTableName(){
            return this.tableName;
        }

        public void setRows(MetaRowDescriptor rows[]) {
            this.rows = rows;
        }

        public MetaRowDescriptor[] getRows(){
            return this.rows;
        }
    }
    /**
     * One metadata row: its fields and a progressive that only the output writer uses, as the
     * row's progressive attribute.
     */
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

        public MetaRowDescriptor(MetaFieldDescriptor[] fields){
            // The Integer 0 is unboxed to int, so rows parsed from input all get progressive 0.
            this(fields, new Integer(0));
        }

        public MetaRowDescriptor setFields(MetaFieldDescriptor[] fields) {
            this.fields = fields;
            return this;
        }

        public MetaFieldDescriptor[] getFields(){
            return this.fields;
        }

        public void setProgressivo(int progressivo) {
            this.progressivo = progressivo;
        }

        public int getProgressivo(){
            return this.progressivo;
        }
    }

    /**
     * Finds a stored folder with the candidate's year and number, using the AOO's numbering rules
     * (by position, by year) and the provider filter on numbering control. Without an AOO both
     * rules default to true.
     */
    private DocDACFascicoli getFascicoloEsistente(AutCFGUserSession session, DocDACFascicoli fascicolo, ProDACAoo aoo) throws SagaException {
        DocDACFascicoli fascicoloTrovato = null;
        try {
            boolean numeraPerPosizione = true;
            boolean numeraPerAnno = true;
            if (aoo != null) {
                numeraPerPosizione = aoo.isNumerazionePerPosizione();
                numeraPerAnno = aoo.isFascicolazionePerAnno();
                if (log.isTraceEnabled()) {
                    log.trace("ricavo la configurazione dalla AOO id=" + aoo.getPkid() + " --> numeraPerPosizione=" + numeraPerPosizione + ", numeraPerAnno=" + numeraPerAnno);
                }
            }
            fascicoloTrovato = getDocBLGFlows().readFascicoloByAnnoNumero(session, fascicolo, numeraPerPosizione, numeraPerAnno, isIncludiFascicoliNoCtlNum());
        } catch (RemoteException re) {
            // Remote failures are handed to MsgUtils.handleException; if it returns, the
            // still-null result is returned and callers treat it as no existing folder.
            MsgUtils.handleException(re);
        }
        return fascicoloTrovato;
    }

    /**
     * Resolves the holder of a folder from AnagraficaCf or AnagraficaPiva, creating a registry
     * entry when none exists. Returns null when both codes are blank or have an unsupported
     * length.
     */
    private An1DACAnagrafeUnica lookupOrCreateAnagrafica(AutCFGUserSession session, String anagraficaCf, String anagraficaPiva) throws SagaException {

        An1DACAnagrafeUnica an1 = null;
        try {

            DocDestinatario d = new DocDestinatario();
            if (anagraficaCf != null) {
                d.setCodiceFiscale(anagraficaCf.trim().toUpperCase());
            }
            if (anagraficaPiva != null) {
                d.setPartitaIva(anagraficaPiva.trim());
            }

            // AnagraficaCf takes precedence over AnagraficaPiva. 16 characters make a natural
            // person (F) with placeholder names built from "IMPORT [code]"; 11 characters make a
            // legal person (G) with that placeholder as company name. A lone 11-character
            // AnagraficaPiva is used as fiscal code too, with the VAT field cleared.
            if (anagraficaCf != null && anagraficaCf.trim().length() > 0) {
                if (anagraficaCf.trim().length() == 16) {
                    d.setCognome("IMPORT [" + anagraficaCf.trim().toUpperCase() + "]");
                    d.setNome("[" + anagraficaCf.trim().toUpperCase() + "]");
                    d.setFisicaGiuridica("F");
                } else if (anagraficaCf.trim().length() == 11) {
                    d.setRagioneSociale("IMPORT [" + anagraficaCf.trim().toUpperCase() + "]");
                    d.setFisicaGiuridica("G");
                } else {
                    return null;
                }
            } else if (anagraficaPiva != null && anagraficaPiva.trim().length() > 0) {
                if (anagraficaPiva.trim().length() == 11) {
                    d.setCodiceFiscale(anagraficaPiva.trim());
                    d.setPartitaIva(null);
                    d.setRagioneSociale("IMPORT [" + anagraficaPiva.trim() + "]");
                    d.setNominativo("[" + anagraficaPiva.trim() + "]");
                    d.setFisicaGiuridica("G");
                } else {
                    return null;
                }
            } else {
                return null;
            }

            // The flags on DocLookupAnagraficaParams govern how the registry is searched and when
            // an entry is created; the container's anagrafica becomes the holder.
            DocLookupAnagraficaParams lookupParams = new DocLookupAnagraficaParams(d)
                    .setCreateAn1DaBonificareIfMany(true)
                    .setSearchOnlyByCodiceFiscalePartitaIva(true)
                    .setFiguraDiRiferimento(null)
                    .setCreateAn1IfNotExists(true)
                    .setAllowOmocodieInAn1(false)
                    .setCreateAreaIfNotExists(false)
                    .setSkipRecapitoIfNotExists(true)
                    .setForceFlgDaBonificare(true)
                    .setThrowExceptionOnErroriAnagrafici(false);
            An1AllDataContainer an1Container = DocService.getBLGPratiche().lookupOrCreateAnagrafica(session, lookupParams);
            an1 = an1Container.getAnagrafica();

        } catch (RemoteException re) {
            // As for getFascicoloEsistente, a remote failure handled without throwing leaves null,
            // which callers treat as no holder.
            MsgUtils.handleException(re);
        }
        return an1;
    }

    /**
     * Reads the cluster cache entry for this document and folder, keyed by
     * DocEr.buildCacheEntryFascicolazioneKey with the main/secondary choice, or by the
     * sfascicolazione key when no folder is given. Returns the stored timestamps, or an empty
     * array when the key is absent.
     */
    private Long[] getEntryFascicolazioneInCache(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, boolean fascicoloPrincipale) throws SagaException {
        String key = null;
        if (fascicolo != null) {
            key = DocEr.buildCacheEntryFascicolazioneKey(session, documento, fascicolo, fascicoloPrincipale);
        } else {
            key = DocEr.buildCacheEntrySfascicolazioneKey(session, documento, fascicoloPrincipale);
        }
        if (log.isTraceEnabled()) {
            log.trace("chiave -> " + key);
        }
        AutClusterCache cache = AutClusterCache.getCache("doc", "docErCacheFascicolazione");
        // The cache value is a List of timestamps stored under the computed key; a missing entry
        // comes back null.
        List timestamps = (List) cache.get(key);
        if (log.isTraceEnabled()) {
            log.trace("valori (timestamp) -> " + timestamps);
        }
        if (timestamps != null) {
            return (Long[]) timestamps.toArray(new Long[timestamps.size()]);
        } else {
            return new Long[0];
        }
    }

    /**
     * The three isIncludi* methods are tri-state: null outside provider mode means no filter at
     * all.
     */
    private Boolean isIncludiFascicoliNoCtlNum() {
        if (callContext.isReqFromDocErProvider()) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    private Boolean isIncludiFascicoliArchivistici() {
        if (callContext.isReqFromDocErProvider()) {
            return Boolean.TRUE;
        } else {
            return null;
        }
    }

    private Boolean isIncludiFascicoliEterogenei() {
        if (callContext.isReqFromDocErProvider()) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    /**
     * Applies MetadatiIn XML to folder IDFascicolo. It logs on with connectionString (masked in
     * the log when it carries passwords), sets the provider flag from contesto and delegates to
     * inserisciMetadati_internal, which reports its failures inside the result.
     */
    public EsitoOperazione inserisciMetadati(String contesto, String IDFascicolo, String metadatiStr, String connectionString) throws RemoteException {

        if (log.isDebugEnabled()) {
            log.debug("== DATI RICHIESTA ==");
        }
        if (log.isTraceEnabled()) {
            log.trace("contesto=" + contesto);
        }
        if (log.isTraceEnabled()) {
            log.trace("IDFascicolo=" + IDFascicolo);
        }
        if (log.isTraceEnabled()) {
            log.trace("metadatiStr=" + metadatiStr);
        }
        if (log.isTraceEnabled()) {
            log.trace("connectionString=" + (connectionString != null && connectionString.startsWith("!") ? "!***" : connectionString));
        }

        AutDACServerSideLogonResult logon = null;
        try {
            //
            // logon
            //
            logon = logon(connectionString);
            if (logon == null) {
                // A failed logon is reported as an unsuccessful result, not an exception.
                return new EsitoOperazione(false, null, "Errore autenticazione: manca la definizione del database di riferimento con alias in tag <connectionString>: " + connectionString + "!");
            }
            AutCFGUserSession session = logon.getUserSession();

            callContext.setReqFromDocErProvider("#DocErProviderFascicolazione".equals(contesto));

            EsitoOperazione esito = inserisciMetadati_internal(session, IDFascicolo, metadatiStr);
            if (esito != null) {
                return esito;
            }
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
     * Reads the folder with the details its meta configuration needs, parses the metadata, merges
     * them with buildMeta and saves only when something changed. SagaException and RemoteException
     * become an EsitoOperazione with esito false.
     */
    private EsitoOperazione inserisciMetadati_internal(AutCFGUserSession session, String IDFascicolo, String metadatiStr) {
        try {
            Long id = toLong(String.valueOf(IDFascicolo));

            DocDACFascicoli qbe = new DocDACFascicoli();
            // Imposta i dettagli richiesti in base ai metadati configurati
            qbe.selTipoDocumento();
            // getMetaOwnerInfo tells which related details the meta handling needs; setting them
            // as requested details makes the read load them with the folder.
            RepMetaOwnerInterface.MetaOwnerInfo info = qbe.getMetaOwnerInfo(new RepMetaOwnerInterface.GetMetaOwnerInfoParams());
            if (info != null && info.getRequestedDetails() != null) {
                qbe.setRequestedDetails(new Vector(Arrays.asList(info.getRequestedDetails())));
            }

            DocDACFascicoli fascicolo = getDocBLGFlows().read(session, qbe, id);
            if (fascicolo == null) {
                return new EsitoOperazione(false, null, "Errore Documento: l'identificativo [" + IDFascicolo + "] " + "non \u00e8 associato alcun fascicolo!");
            }

            if (callContext.isReqFromDocErProvider()) {
                fascicolo.setSkipDocErCalling(true);
            }

            DocDACTipiElemento tipoDocumento = fascicolo.getTipoDocumento();

            MetadataDescriptor metadati = parseMetadati(metadatiStr);
            // Without a folder type, strict mode fails; lenient mode only logs and reports success
            // without changes.
            if (tipoDocumento == null) {
                if (metadati.isCheckMetaExistence()) {
                    return new EsitoOperazione(false, null, "Errore TipoFascicolo: al fascicolo [" + fascicolo.toString() + "] non \u00e8 associato alcun tipo fascicolo!");
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("al fascicolo [" + fascicolo.toString() + "]  non sono \u00e8 impostato alcun tipo fascicolo -> impossibile impostare i metadati.");
                    }
                }
            } else {
                if (metadati != null) {
                    // saveServerSideEx persists the folder with its new meta only when buildMeta
                    // reports a change; an unchanged folder is not saved.
                    BuildMetaResult createMetaResult = buildMeta(session, fascicolo, metadati);
                    if (createMetaResult.isModified()) {
                        fascicolo.setMeta(createMetaResult.getMeta());
                        fascicolo.saveServerSideEx(session, null);
                    }
                }
            }
            return new EsitoOperazione(true, "Operazione terminata senza errori.", null);
        } catch (SagaException se) {
            se.printStackTrace();
            return new EsitoOperazione(false, null, se.getMessage());
        } catch (RemoteException re) {
            re.printStackTrace();
            return new EsitoOperazione(false, null, re.getMessage());
        }
    }

    /**
     * Merges a MetadataDescriptor into a folder's meta. For each table/row/field it finds the meta
     * items whose mapping name equals the table name, creates an item when none fits, and sets the
     * named attribute, converted to the attribute type. Strict mode throws for unknown mappings or
     * attributes; lenient mode creates missing items and skips missing attributes. Nothing is
     * saved here.
     */
    private BuildMetaResult buildMeta(AutCFGUserSession session, DocDACFascicoli fascicolo, MetadataDescriptor metadati) throws SagaException {

        try {
            // Prende il metadata esistente
            RepMetaOwnerInterface owner = fascicolo;
            // A null meta means the folder does not support metadata; this raises SagaException in
            // either mode.
            RepDACMeta meta = RepMetaUtils.getMeta(session, owner);

            // Se non è presente, l'owner non gestisce metadati
            if (meta == null) {
                throw MsgUtils.toSagaException(
                        new Exception("Errore nell'accesso ai dati: "
                                + "l'owner specificato non gestisce metadati.")
                );
            }

            MetaTableDescriptor[] tables = metadati.getTables();

            // A descriptor without tables is refused; an empty table array passes and changes
            // nothing.
            if (tables == null) {
                throw MsgUtils.toSagaException(
                        new Exception("Errore nell'accesso ai dati: "
                                + "Non sono state specificate tabelle nei metadati.")
                );
            }

            boolean modified = false;
            for (MetaTableDescriptor table : tables) {
                MetaRowDescriptor[] rows = table.getRows();
                if (rows != null) {
                    for (MetaRowDescriptor row : rows) {
                        MetaFieldDescriptor[] attributes = row.getFields();
                        if (attributes != null) {
                            int input_count = attributes.length;
                            if (input_count > 0) {
                                for (int c = 0; c < input_count; c++) {
                                    MetaFieldDescriptor field = attributes[c];

                                    if (log.isDebugEnabled()) {
                                        log.debug("Processing input index " + c);
                                    }

                                    // Items are re-read for every field because creating an item
                                    // below replaces the array held by meta.
                                    RepDACMeta.Item[] items = meta.getItems();
                                    String attrName = field.getNomeCampo();
                                    Object newValue = field.getValoreCampo();

                                    // Il nome dell'attributo è obbligatorio
                                    if (attrName == null) {
                                        throw MsgUtils.toSagaException(new Exception("Errore nell'accesso ai dati: Il nome dell'attributo " + attrName + " e' nullo!"));
                                    }

                                    String mappingName = table.getTableName();

                                    if (log.isDebugEnabled()) {
                                        log.debug("Mapping=" + mappingName + ", Attribute=" + attrName);
                                    }

                                    // lastMatchingIndex records the position of the last item with
                                    // this mapping, so a new item can be inserted right after its
                                    // siblings.
                                    int lastMatchingIndex = -1;

                                    ArrayList matchingItemsList = new ArrayList();

                                    // Look for existing preloaded data
                                    for (int j = 0; j < items.length; j++) {
                                        if (mappingName.equals(items[j].getMetaMapping().getName())) {
                                            matchingItemsList.add(items[j]);
                                            lastMatchingIndex = j;
                                        }
                                    }

                                    if (log.isDebugEnabled()) {
                                        log.debug("Found " + matchingItemsList.size() + " matching items in meta");
                                    }

                                    // If metadata has not to be added if is non existing, checks for mapping existence
                                    if (metadati.isCheckMetaExistence() && matchingItemsList.size() == 0) {

                                        // Strict mode requires the mapping to be present already;
                                        // lenient mode goes on and may create the item.
                                        String errore = "ERRORE: non trovato Mapping=" + mappingName;

                                        if (log.isDebugEnabled()) {
                                            log.debug("Errori presenti:\n" + errore);
                                        }
                                        // Lancia l'eccezione
                                        throw MsgUtils.toSagaException(new Exception(errore));
                                    }

                                    // Values parsed from XML are single strings, so the length is
                                    // 1 (0 for null) and extendToArray is false. Example: field
                                    // Ufficio with value 20 and two existing items loops once
                                    // (max(1, 1)) and updates only the first item; a null value
                                    // also loops once, with slotValue null.
                                    int newValueLength = (newValue == null ? 0 : (newValue.getClass().isArray() ? ((Object[]) newValue).length : 1));

                                    // check if value is an array
                                    boolean extendToArray = (newValue != null && newValue.getClass().isArray());

                                    // Itera sugli items trovati o quelli che dovra' comunque creare (qualora input sia array)
                                    int oriMatchingItemsCount = matchingItemsList.size();
                                    for (int j = 0; j < Math.max(newValueLength, (extendToArray ? oriMatchingItemsCount : 1)); j++) {
                                        if (log.isDebugEnabled()) {
                                            log.debug("Processing item " + j);
                                        }
                                        // get value when array, otherwise set to single value
                                        Object slotValue = (newValue == null ? null : (newValue.getClass().isArray() && ((Object[]) newValue).length > j ? ((Object[]) newValue)[j] : newValue));

                                        if (log.isDebugEnabled()) {
                                            log.debug("Value=" + slotValue);
                                        }

                                        // Se l'item per l'indice corrente non esiste, lo crea
                                        RepDACMeta.Item item;
                                        // No item exists at this index: the owner's mappings are
                                        // read, and an item is created for the one named like the
                                        // table.
                                        if (matchingItemsList.size() <= j) {

                                            if (log.isDebugEnabled()) {
                                                log.debug("Creating new item");
                                            }

                                            // Carica tutte le mappings dell'owner
                                            RepReadMetaMappingParams rmmpParams = new RepReadMetaMappingParams(owner);
                                            List mappingList = RepMetaUtils.getBLG().readMetaMapping(session, rmmpParams).getMappingList();
                                            RepDACMetaMapping mappingArray[] = (RepDACMetaMapping[]) mappingList.toArray(new RepDACMetaMapping[mappingList.size()]);
                                            RepDACMetaMapping foundMapping = null;
                                            // Cerca un mapping per i dati richiesti
                                            for (int k = 0; k < mappingArray.length; k++) {
                                                // The first mapping with the name decides. A scalar
                                                // mapping is usable only for index 0, an array
                                                // mapping for any index; on a mismatch foundMapping
                                                // stays null and the loop stops anyway.
                                                if (mappingArray[k].getName().equals(mappingName)) {
                                                    // Puo usare questo mapping solo se tipo di mapping e' scalare
                                                    // (j = 0) o se e' un array
                                                    if (!mappingArray[k].getMappingType().isScalar()
                                                            || j <= 0) {
                                                        foundMapping = mappingArray[k];
                                                    }
                                                    break;
                                                }
                                            }

                                            // Se non ha trovato un mapping compatibile, salta l'indice corrente
                                            if (foundMapping == null) {
                                                if (log.isDebugEnabled()) {
                                                    log.debug("Compatible mapping not found");
                                                }
                                                // Without a usable mapping this value is skipped
                                                // silently.
                                                continue;
                                            }

                                            // The editor comes from the mapping, falling back to
                                            // the mapping's class; it may remain null.
                                            RepDACMetaEditor editor = null;
                                            if (foundMapping.getMetaEditor() != null) {
                                                editor = RepMetaServerUtils.getEditorById(session, foundMapping.getMetaEditor().getPkid());
                                            } else if (foundMapping.getMetaClass().getMetaEditor() != null) {
                                                editor = RepMetaServerUtils.getEditorById(session, foundMapping.getMetaClass().getMetaEditor().getPkid());
                                            }

                                            if (log.isDebugEnabled()) {
                                                log.debug("Reading meta class");
                                            }

                                            // The class descriptor is looked up by the mapping
                                            // class name.
                                            RepDACMetadataClassDescriptor metaClass = RepMetaServerUtils.getDocumentClassByClassIdOrName(
                                                    session,
                                                    null,
                                                    foundMapping.getMetaClass().getName());

                                            if (log.isDebugEnabled()) {
                                                log.debug("Meta class=" + (metaClass != null ? metaClass.getClassName() : "[NOT FOUND]"));
                                            }

                                            // Crea l'item e aggiunge ai dati
                                            item
                                                    = new RepDACMeta.Item(
                                                            foundMapping,
                                                            null,
                                                            metaClass,
                                                            editor
                                                    );

                                            // Aggiungi alla lista matchingList
                                            matchingItemsList.add(item);

                                            // Assegna il progressivo
                                            if (foundMapping.getMappingType().isArray()) {
                                                // Array mappings number a new item with the size of
                                                // matchingItemsList after it was added; scalar items
                                                // get no progressive.
                                                item.setProg(new Integer(matchingItemsList.size()));
                                            }

                                            // Aggiunge item alla lista items esistente, nella posizione giusta
                                            ArrayList itemList = new ArrayList(Arrays.asList(items));
                                            // Example: items A,A,B with a new A give
                                            // lastMatchingIndex 1, so the new item goes to index 2
                                            // and the result is A,A,A,B. With no A present it is
                                            // appended at the end.
                                            if (lastMatchingIndex >= 0) {
                                                lastMatchingIndex++;
                                                itemList.add(lastMatchingIndex, item);
                                            } else {
                                                itemList.add(item);
                                            }
                                            items = (RepDACMeta.Item[]) itemList.toArray(new RepDACMeta.Item[itemList.size()]);

                                            // Assegna nuovi items ai metadati
                                            meta.setItems(items);
                                            modified = true;
                                        } else {
                                            if (log.isDebugEnabled()) {
                                                log.debug("Using preexistent item " + j);
                                            }
                                            item = (RepDACMeta.Item) matchingItemsList.get(j);
                                        }

                                        // Attribute names without a dot are qualified with the
                                        // mapping's class name. Example: field Ufficio on class
                                        // CLS becomes CLS.Ufficio, while CLS.Ufficio is used as
                                        // given.
                                        String fullAttrName = attrName;
                                        if (fullAttrName.indexOf('.') < 0) {
                                            // prefissa il nome della classe del mapping
                                            fullAttrName = item.getMetaMapping().getMetaClass().getName() + "." + fullAttrName;
                                        }

                                        if (log.isDebugEnabled()) {
                                            log.debug("FullAttrName=" + fullAttrName);
                                        }

                                        // Cerca attributo all'interno dell'item
                                        RepDACMetadataAttributeDescriptor attr = item.getMetadata().getAttributeByFullName(fullAttrName);

                                        // Se l'attributo esiste, aggiornalo
                                        if (attr != null) {
                                            if (log.isDebugEnabled()) {
                                                log.debug("Attribute found");
                                            }
                                            // Only a changed value is written, converted by
                                            // getValueObject to the attribute's type, and only
                                            // then does modified become true.
                                            if (!RepUtils.equals(slotValue, attr.getValue())) {
                                                if (log.isDebugEnabled()) {
                                                    log.debug("Attribute value differs, setting value");
                                                }
                                                // Assegna il valore all'attributo
                                                attr.setValue(getValueObject(attr.getValueType(), slotValue));
                                                modified = true;
                                            }
                                        } else {

                                            if (log.isDebugEnabled()) {
                                                log.debug("Attribute NOT found");
                                            }

                                            // Se l'attributo non esiste ed e' richiesto il check di esistenza, lancia un'eccezione
                                            if (metadati.isCheckMetaExistence()) {
                                                // A missing attribute in strict mode aborts the
                                                // whole merge; in lenient mode the field is ignored.
                                                String errore = "ERRORE: non trovato Attributo="
                                                        + fullAttrName + " nel mapping [" + mappingName + "]";
                                                if (log.isDebugEnabled()) {
                                                    log.debug("Errori presenti:\n" + errore);
                                                }
                                                // Lancia l'eccezione
                                                throw MsgUtils.toSagaException(new Exception(errore));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            BuildMetaResult result = new BuildMetaResult();

            if (modified) {
                if (log.isDebugEnabled()) {
                    log.debug("Meta has been modified, persisting on DB");
                }
                // Se il metadata non esisteva lo set come created, altrimenti come updated
                meta.setUpdatedIfNotCreated();
                // The caller must attach result.getMeta() to the folder and save it; buildMeta
                // itself writes nothing to the database.
                result.setMeta(meta);
                result.setModified(true);
            } else {
                result.setModified(false);
            }
            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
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
    // String entry point: parses the XML text and hands its root element to the element parser.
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
    // Parses a MetadatiIn element. Null gives null, and any other root name throws.
    // CheckMetaExistence may be absent (strict) or "S"/"N" ignoring case; other text throws.
    if (metadatiIn == null)
      return null;
    if (!"MetadatiIn".equals(metadatiIn.getTagName())) {
      throw new SagaException(new Exception(
          "Il file selezionato non \u00e8 un file di MetadatiIn Xml."));
    }
    boolean checkMetaExistence = true;
    String checkMetaExistenceStr = CmnXmlUtils.getTextElementValue(metadatiIn,
        "CheckMetaExistence");
    // UtrService.getFiltered decides whether the tag carries a value; only then is it validated
    // and applied.
    if (UtrService.getFiltered(checkMetaExistenceStr) != null) {
      if (!"S".equalsIgnoreCase(checkMetaExistenceStr)
          && !"N".equalsIgnoreCase(checkMetaExistenceStr))
        throw new SagaException(new Exception(
            "Valore del tag CheckMetaExistence non valido."));

      checkMetaExistence = "S".equalsIgnoreCase(checkMetaExistenceStr);
    }

    // Dalle table di metadatiIn estraggo i field (legati a fascicolo)
    NodeList tableList = metadatiIn.getElementsByTagName("table");
    // getElementsByTagName searches all descendants, so tables, rows and fields are found at any
    // depth below their parent.
    if (log.isTraceEnabled())
      log.trace("Totale table trovate: " + tableList.getLength());
    List<MetaTableDescriptor> tableDescList = new ArrayList<MetaTableDescriptor>();
    for (int i = 0; i < tableList.getLength(); i++) {
      Element table = (Element) tableList.item(i);
      // The table's name attribute is used as the mapping name in buildMeta.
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
              // Every field element becomes a descriptor with its name attribute and text;
              // parseField never returns null.
              MetaFieldDescriptor attribute = parseField((Element) fieldList
                  .item(f));
              if (attribute != null)
                metadatiList.add(attribute);
            }
            // Rows parsed from input all get progressive 0.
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

  /**
   * Maps one field element: the name attribute to nomeCampo and the text content to valoreCampo;
   * tipoCampo stays null for input.
   */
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
    // Converts a string to the attribute's value type: 0 long, 1 number (double), 2 date, 3 and
    // anything else unchanged. The value must be a String, as parseField produces.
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

  /**
   * Rebuilds MetadatiIn XML from a descriptor, with CheckMetaExistence written as S or N. Rows
   * without a field array are omitted, and a table with a null row array is dropped from the
   * output.
   */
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
    // Finds the folder type by exact code. A code that UtrService.getFiltered rejects yields null
    // (no type); an unknown code throws WSFascicoliException, which callers report as an error
    // result.
    try {
      if (UtrService.getFiltered(codice) == null)
        return null;
      if (log.isTraceEnabled())
        log.trace("Ricerca tipo fascicolo per codice [" + codice + "]");
      DocDACTipiFascicolo tf = (DocDACTipiFascicolo) DocService.getBLGFlows().readCollection(
          session, "from DocDACTipiFascicolo t where t.codice=?",
          new Object[] { codice }).getFirstDAC();
      // No type with that code is a business error, reported to the caller as text rather than as
      // RemoteException.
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
    // Builds classification/number, e.g. classification 1.2 and number 7 give "1.2/7". In provider
    // mode, or without a classification, only the number is used.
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
      // The slash is added only when a classification code was written first.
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
    // Walks up the parents, prefixing each pkid. Example: folder 3 in 40 in 1025 gives "3", then
    // "40.3", then "1025.40.3". A lazy parent is read with selFascicoloPadre so the next step can
    // see the grandparent.
    if (fascicolo == null || fascicolo.getPkid() == null)
      return null;
    try {
      String key = fascicolo.getPkid().toString();
      // The loop ends at the root folder, whose parent is null.
      while (fascicolo.getFascicoloPadre() != null) {
        key = fascicolo.getFascicoloPadre().getPkid() + "." + key;
        // Stacco il fascicolo proxy
        if (CdtUtils.isProxy(fascicolo.getFascicoloPadre())) {
          DocDACFascicoli qbe = new DocDACFascicoli();
          qbe.selFascicoloPadre();
          fascicolo.setFascicoloPadre(DocService.getBLGFlows().read(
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

    // Edits an existing folder from FascicoloIn XML. It logs on, delegates to
    // modificaFascicolo_internal and turns a null result into a generic failure.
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
    // Finds the folder by IDFascicolo, or by Anno and Numero in the AOO, and refuses closed
    // folders. It applies every value present in the input and saves only if something changed.
    // Business and data errors come back as an unsuccessful EsitoOperazione.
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
      // parseFascicoloIn insists on a FascicoloIn root and also reads IDFascicolo. A non-numeric
      // IDFascicolo throws NumberFormatException, which is not caught here and reaches
      // modificaFascicolo's RuntimeException handler.
      FascicoloInWrapped fascicoloInWrapped = parseFascicoloIn(fascicoloInStr);
      Long idFascicoloDaWs = fascicoloInWrapped.getIdFascicolo();
      FascicoloIn fascicoloIn = fascicoloInWrapped.getFascicoloIn();
      String anno = fascicoloIn.getAnno();
      String numero = fascicoloIn.getNumero();
      // Either the id or both year and number are required. Example: Anno without Numero and no id
      // is refused.
      if (idFascicoloDaWs == null && (anno == null || numero == null))
        return new EsitoOperazione(false, null,
            "Indicare dati minimi: <IDFascicolo> o coppia <Anno> <Numero>");

      DocDACFascicoli fascicolo = null;
      // The id path uses readFascicoloByParams with the AOO code; the year/number path asks the
      // flows layer with the resolved AOO.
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

      // A closed folder cannot be changed at all, not even given a new closing date.
      if (fascicolo.getDataChiusura() != null) {
        return new EsitoOperazione(false, null, "Il Fascicolo [pkid: "
            + fascicolo.getPkid() + " - Anno/Numero: " + fascicolo.getAnno()
            + "/" + fascicolo.getNumero() + "] e' stato chiuso in data: "
            + CmnDateUtil.dateToString(fascicolo.getDataChiusura())
            + " nessuna operazione e' possibile.");
      }

      // fascicoloModified records whether any tag changed the folder; without changes no save
      // happens, but the result is still a success.
      boolean fascicoloModified = false;
      // Oggetto
      String oggettoDaWs = fascicoloIn.getOggetto();
      // Subject, notes and extra data replace the stored values whenever the tag yields a value,
      // upper-cased. <AltriDati> maps to the notes and <DatiAggiuntivi> to altriDati.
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
      // The type code is upper-cased before lookup here, while creation uses it as given.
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
      // Same length rules as for creation; AnagraficaCf is checked first and its error takes
      // precedence.
      if (anagraficaCfDaWs != null && anagraficaCfDaWs.trim().length() > 0
    		  && !(anagraficaCfDaWs.trim().length() == 16 || anagraficaCfDaWs.trim().length() == 11) ){
    	  return new EsitoOperazione(false, null, "Il valore del codice fiscale o la partita iva: [" +
    			  anagraficaCfDaWs + "] speficato nel tag AnagraficaCf ha una lunghezza errata!");
      } else if (anagraficaPivaDaWs != null &&
    		  anagraficaPivaDaWs.trim().length() > 0 && anagraficaPivaDaWs.trim().length() != 11) {
    	  return new EsitoOperazione(false, null, "Il valore della partita iva: [" +
    			  anagraficaPivaDaWs + "] speficato nel tag AnagraficaPiva ha una lunghezza errata!");
      }
      // The holder changes only when the codes resolve to a registry entry; blank codes leave it
      // alone.
      An1DACAnagrafeUnica an1 = lookupOrCreateAnagrafica(session, anagraficaCfDaWs, anagraficaPivaDaWs);
      if (an1 != null) {
        fascicolo.setAnagrafica(an1);
        fascicoloModified = true;
      }

      //Data di chiusura
      String dataChiusuraDaWs = fascicoloIn.getDataChiusura();
      // A parsable closing date must not precede opening, or today when no opening date is stored.
      // This rejection puts its text in the message slot with esito false.
      if (dataChiusuraDaWs != null) {
        Date dataC = toDate(dataChiusuraDaWs);
        //A questo punto se dataC==null vuol dire che l'operazione e' andata in errore (formato data errato)!
        if(dataC != null){
          // Example: opening on the 10th and closing on the 1st of the same month fail.
          Date dataCtrl = (fascicolo.getDataApertura() != null) ? fascicolo.getDataApertura() : CmnDateUtil.getCurrentDate();
          if (dataC.before(dataCtrl))
            return new EsitoOperazione(false,
                "Data di Chiusura [" + dataChiusuraDaWs + "] antecedente alla data di apertura!", null);
          fascicolo.setDataChiusura(dataC);
          fascicoloModified = true;
        }
      }

      // A present office tag always replaces the office. A non-blank code must exist, while an
      // empty tag skips that check and stores the lookup result for the empty code.
      String ufficioRespDaWs = fascicoloInWrapped.getUfficioResp();
      if(ufficioRespDaWs != null){
      	OrgDACOrganigramma uffResp = OrgService.getBLG().readUfficioByCodUfficio(session, ufficioRespDaWs.toUpperCase());
      	if(!"".equals(ufficioRespDaWs.trim()) && uffResp == null)
      		return new EsitoOperazione(
      				false, "Nessun Ufficio Responsabile trovato con codice: " +
      				   "[" + ufficioRespDaWs.toUpperCase() + "]", null);
      	fascicolo.setUfficioCarico(uffResp);
        // When the isFascicoliAclDefaultResponsabile configuration is on, a change of office (and,
        // below, of responsible) sets setForceAclRebuild on the folder.
        if (DocFlowsConfig.getConfig(session).isFascicoliAclDefaultResponsabile())
          fascicolo.setForceAclRebuild(true);
        fascicoloModified = true;
      }

      String responsabileDaWs = fascicoloInWrapped.getResponsabile();
      if(responsabileDaWs != null){
      	// The responsible follows the office rule: a non-blank login must exist, while an empty
      	// tag stores the lookup result for the empty login.
      	UtrDACUtentiruoli utResp = UtrService.getBLG().readUserByName(session, responsabileDaWs);
      	if(!"".equals(responsabileDaWs.trim()) && utResp == null)
      		return new EsitoOperazione(false, "Nessun Responsabile trovato con login: "+
      				                              "[" + responsabileDaWs + "]", null);
      	fascicolo.setUtenteCarico(utResp);
        if (DocFlowsConfig.getConfig(session).isFascicoliAclDefaultResponsabile())
          fascicolo.setForceAclRebuild(true);
        fascicoloModified = true;
      }

      // Blank integration values are ignored, so these fields can be set or replaced here but not
      // cleared.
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

      // saveServerSideEx writes the changes; the message names pkid and year/number.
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
      // All three failure kinds become esito false with the text in the error slot.
      return new EsitoOperazione(false, null, wse.getMessage());
    } catch (SagaException se) {
      se.printStackTrace();
      return new EsitoOperazione(false, null, se.getMessage());
    } catch (RemoteException re) {
      re.printStackTrace();
      return new EsitoOperazione(false, null, re.getMessage());
    }
  }
    /**
     * Parses FascicoloIn XML for editing. It works like getFascicoloIn, but the root must be named
     * FascicoloIn and the optional IDFascicolo is parsed as Long.
     */
    private FascicoloInWrapped parseFascicoloIn(String fascicoloInStr) throws SagaException{
        if(log.isTraceEnabled()){
            log.trace("Eseguo il parse di FascicoloInStr xml");
        }
        Document fascicoloInXML = CmnXmlUtils.loadXmlDocument(fascicoloInStr);
        Element elementoFascicoloInXML = fascicoloInXML.getDocumentElement();
        if(elementoFascicoloInXML != null && "FascicoloIn".equals(elementoFascicoloInXML.getTagName())){
            FascicoloIn fascicoloIn = new FascicoloIn();
            // ANNO
            String anno = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Anno");
            if(log.isTraceEnabled()){
                log.trace("TAG <Anno>: " + anno);
            }
            fascicoloIn.setAnno(anno);
            // NUMERO
            String numero = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Numero");
            if(log.isTraceEnabled()){
                log.trace("TAG <Numero>: " + numero);
            }
            fascicoloIn.setNumero(numero);
            // DATA
            String data = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Data");
            if(log.isTraceEnabled()){
                log.trace("TAG <Data>: " + data);
            }
            fascicoloIn.setData(data);
            // OGGETTO
            String oggetto = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Oggetto");
            if(log.isTraceEnabled()){
                log.trace("TAG <Oggetto>: " + oggetto);
            }
            fascicoloIn.setOggetto(oggetto);
            // CLASSIFICA
            String classifica = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Classifica");
            if(log.isTraceEnabled()){
                log.trace("TAG <Classifica>: " + classifica);
            }
            fascicoloIn.setClassifica(classifica);
            // ALTRIDATI
            String altriDati = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AltriDati");
            if(log.isTraceEnabled()){
                log.trace("TAG <AltriDati>: " + altriDati);
            }
            fascicoloIn.setAltriDati(altriDati);
            // UTENTE
            String utente = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Utente");
            if(log.isTraceEnabled()){
                log.trace("TAG <Utente>: " + utente);
            }
            fascicoloIn.setUtente(utente);
            // RUOLO
            String ruolo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Ruolo");
            if(log.isTraceEnabled()){
                log.trace("TAG <Ruolo>: " + ruolo);
            }
            fascicoloIn.setRuolo(ruolo);
            // ETEROGENEO
            String eterogeneo = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Eterogeneo");
            if(log.isTraceEnabled()){
                log.trace("TAG <Eterogeneo>: " + eterogeneo);
            }
            fascicoloIn.setEterogeneo(eterogeneo);
            // DATACHIUSURA
            String dataChiusura = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "DataChiusura");
            if(log.isTraceEnabled()){
                log.trace("TAG <DataChiusura>: " + dataChiusura);
            }
            fascicoloIn.setDataChiusura(dataChiusura);
            // DATIAGGIUNTIVI
            String datiAggiuntivi = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "DatiAggiuntivi");
            if(log.isTraceEnabled()){
                log.trace("TAG <DatiAggiuntivi>: " + datiAggiuntivi);
            }
            fascicoloIn.setDatiAggiuntivi(datiAggiuntivi);
            // APPLICAZIONE
            String applicazione = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Applicazione");
            if(log.isTraceEnabled()){
                log.trace("TAG <Applicazione>: " + applicazione);
            }
            fascicoloIn.setApplicazione(applicazione);
            // AGGIORNAMENTO
            String aggiornamento = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "Aggiornamento");
            if(log.isTraceEnabled()){
                log.trace("TAG <Aggiornamento>: " + aggiornamento);
            }
            fascicoloIn.setAggiornamento(aggiornamento);
            // ANAGRAFICACF
            String anagraficaCf = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AnagraficaCf");
            if(log.isTraceEnabled()){
                log.trace("TAG <AnagraficaCf>: " + anagraficaCf);
            }
            fascicoloIn.setAnagraficaCf(anagraficaCf);
            // ANAGRAFICAPIVA
            String anagraficaPiva = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "AnagraficaPiva");
            if(log.isTraceEnabled()){
                log.trace("TAG <AnagraficaPiva>: " + anagraficaPiva);
            }
            fascicoloIn.setAnagraficaPiva(anagraficaPiva);
            FascicoloInWrapped fascicoloInWrapped = new FascicoloInWrapped(fascicoloIn);
            // MetadatiIn
            Node metadatiNode = CmnXmlUtils.getChildNode(elementoFascicoloInXML, "MetadatiIn");
            MetadataDescriptor metadati = parseMetadati((Element) metadatiNode);
            fascicoloInWrapped.setMetadata(metadati);
            // TipoFascicolo
            String tipoFascicolo = null;
            Element tipoFascicoloElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "TipoFascicolo");
            if(tipoFascicoloElement != null){
                tipoFascicolo = CmnXmlUtils.getTextElementValue(tipoFascicoloElement);
                if(tipoFascicolo == null){
                    tipoFascicolo = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <TipoFascicolo>: " + tipoFascicolo);
            }
            fascicoloInWrapped.setTipoFascicolo(tipoFascicolo);
            // UfficioResp
            String ufficioResp = null;
            Element ufficioRespElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "UfficioResp");
            if(ufficioRespElement != null){
                ufficioResp = CmnXmlUtils.getTextElementValue(ufficioRespElement);
                if(ufficioResp == null){
                    ufficioResp = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <UfficioResp>: " + ufficioResp);
            }
            fascicoloInWrapped.setUfficioResp(ufficioResp);
            // Responsabile
            String responsabile = null;
            Element responsabileElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "Responsabile");
            if(responsabileElement != null){
                responsabile = CmnXmlUtils.getTextElementValue(responsabileElement);
                if(responsabile == null){
                    responsabile = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <Responsabile>: " + responsabile);
            }
            fascicoloInWrapped.setResponsabile(responsabile);
            // IDFASCICOLO
            String idFascicoloString = CmnXmlUtils.getTextElementValue(elementoFascicoloInXML, "IDFascicolo");
            if(log.isTraceEnabled()){
                log.trace("TAG <IDFascicolo>: " + idFascicoloString);
            }
            // An empty IDFascicolo leaves the id null; any other text must be a valid long.
            if(idFascicoloString != null && idFascicoloString.length() > 0){
                Long idFascicolo = Long.parseLong(idFascicoloString);
                fascicoloInWrapped.setIdFascicolo(idFascicolo);
            }
            // Integrazione
            String integrazione = null;
            Element integrazioneElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "Integrazione");
            if(integrazioneElement != null){
                integrazione = CmnXmlUtils.getTextElementValue(integrazioneElement);
                if(integrazione == null){
                    integrazione = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <Integrazione>: " + integrazione);
            }
            fascicoloInWrapped.setIntegrazione(integrazione);
            // CODIntegrazione
            String codIntegrazione= null;
            Element codIntegrazioneElement = (Element) CmnXmlUtils.getChildNode(elementoFascicoloInXML, "CodIntegrazione");
            if(codIntegrazioneElement != null){
                codIntegrazione = CmnXmlUtils.getTextElementValue(codIntegrazioneElement);
                if(codIntegrazione == null){
                    codIntegrazione = "";
                }
            }
            if(log.isTraceEnabled()){
                log.trace("TAG <CodIntegrazione>: " + codIntegrazione);
            }
            fascicoloInWrapped.setCodIntegrazione(codIntegrazione);
            return fascicoloInWrapped;
        } else {
            // Any other root element, or a document without one, is refused.
            throw new SagaException(new Exception("L'Xml selezionato non è FascicoloIn Xml."));
        }
    }
    /**
     * Builds MetadatiOut from the user tables. Null tables give an empty MetadatiOut. Rows carry a
     * progressive attribute, and fields carry name and type attributes.
     */
    private Element getMetadatiOutXml(Document doc, TabellaUtente[] tabelleUtente){
        // Creo l'elemento xml ritornare
        Element metadatiOutXML = doc.createElement("MetadatiOut");
        // Se non ci sono informazioni da inserire ritornate il
        // MetadatiOut Xml senza piu' informazioni
        if(tabelleUtente == null){
            return metadatiOutXML;
        }
        // Costruisco alcuni descrittori
        MetaTableDescriptor[] tables = getMetaTableDescriptor(tabelleUtente);
        if(tables == null){
            return null;
        }
        for(MetaTableDescriptor table : tables){
            Element tableElement = doc.createElement("table");
            tableElement.setAttribute("name", table.getTableName());
            MetaRowDescriptor[] rows = table.getRows();
            if(rows != null){
                for(MetaRowDescriptor row : rows){
                    Element rowElement = doc.createElement("row");
                    rowElement.setAttribute("progressive", String.valueOf(row.getProgressivo()));
                    MetaFieldDescriptor[] fields = row.getFields();
                    if(fields != null){
                        for(MetaFieldDescriptor field : fields){
                            Element fieldElement = CmnXmlUtils.createTextElement("field", field.getValoreCampo(), doc);
                            fieldElement.setAttribute("name", field.getNomeCampo());
                            fieldElement.setAttribute("type", field.getTipoCampo());
                            rowElement.appendChild(fieldElement);
                        }
                        tableElement.appendChild(rowElement);
                    }
                }
                metadatiOutXML.appendChild(tableElement);
            }
        }
        return metadatiOutXML;
    }
    /**
     * Converts TabellaUtente objects into descriptors: the table name, one row per non-null record
     * with its index as progressive, and fields with name, type and value. A table without records
     * gets a null row array and is therefore left out of MetadatiOut.
     */
    private MetaTableDescriptor[] getMetaTableDescriptor(TabellaUtente[] tabelleUtente){
        if(tabelleUtente == null || tabelleUtente.length == 0){
            return new MetaTableDescriptor[0];
        }
        List<MetaTableDescriptor> metaTableList = new ArrayList<MetaTableDescriptor>();
        for(int i = 0; i < tabelleUtente.length; i++){
            MetaTableDescriptor metaTable = new MetaTableDescriptor();
            metaTable.setTableName(tabelleUtente[i].getNomeTabella());
            RecordUtente[] righe = tabelleUtente[i].getRighe();
            List<MetaRowDescriptor> rowList = new ArrayList<MetaRowDescriptor>();
            MetaRowDescriptor[] metaRows = null;
            if(righe != null && righe.length > 0){
                for(int j = 0; j < righe.length; j++){
                    RecordUtente riga = righe[j];
                    MetaRowDescriptor metaRow = new MetaRowDescriptor();
                    if(riga != null){
                        // The progressive is the record's index in the source array, so null
                        // records leave gaps. Example: records r0, null, r2 give progressives 0
                        // and 2.
                        metaRow.setProgressivo(j);
                        CampoUtente[] campi = riga.getCampi();
                        if(campi != null && campi.length > 0){
                            List<MetaFieldDescriptor> fieldList = new ArrayList<MetaFieldDescriptor>();
                            for(int z = 0; z < campi.length; z++){
                                MetaFieldDescriptor field = new MetaFieldDescriptor();
                                field.setNomeCampo(campi[z].getNomeCampo());
                                field.setTipoCampo(campi[z].getTipoCampo());
                                field.setValoreCampo(campi[z].getValoreCampo());
                                fieldList.add(field);
                            }
                            MetaFieldDescriptor[] fields = fieldList.toArray(new MetaFieldDescriptor[fieldList.size()]);
                            metaRow.setFields(fields);
                        }
                        rowList.add(metaRow);
                    }
                }
                metaRows = rowList.toArray(new MetaRowDescriptor[rowList.size()]);
            }
            metaTable.setRows(metaRows);
            metaTableList.add(metaTable);
        }
        return metaTableList.toArray(new MetaTableDescriptor[metaTableList.size()]);
    }
    /**
     * Reads the folder's meta and turns each item with data into a RecordUtente of its non-null
     * attributes. Consecutive items of the same mapping are grouped into one TabellaUtente.
     * Returns an empty array when the folder or its meta is null.
     */
    private TabellaUtente[] getDatiUtente(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException{
        if(log.isTraceEnabled()){
            log.trace("getDatiUtente: recupero dati");
        }
        List tabellaUtenteOut = new ArrayList();
        if(fascicolo != null){
            RepMetaOwnerInterface owner = fascicolo;
            RepDACMeta meta = RepMetaUtils.getMeta(session, owner);
            if(meta != null){
                RepDACMeta.Item[] items = meta.getItems();
                String mappingNameCurrent = null;
                TabellaUtente tabUtente = null;
                List righe = null;
                int progRiga = 0;
                for(int i = 0; i < items.length; i++){
                    RepDACMeta.Item item = items[i];
                    // Items without a meta instance carry no data
                    if(item.getMetaInstance() == null){
                        continue;
                    }
                    RepDACMetadataClassDescriptor metaDescriptor = item.getMetadata();
                    String mappingName = item.getMetaMapping().getName();
                    if(metaDescriptor != null){
                        RepDACMetadataAttributeDescriptor[] attributes = metaDescriptor.getAttributes();
                        if(attributes != null && attributes.length > 0){
                            // Ricerco campo utente perche' si scorrono gli attributi delle classi di metadati
                            List campoUtenteList = new ArrayList();
                            for(int j = 0; j < attributes.length; j++){
                                RepDACMetadataAttributeDescriptor attribute = attributes[j];
                                // Only attributes with a value become fields; the type is the
                                // simple class name of the value class and the value is its string
                                // form.
                                if(attribute.getValue() != null){
                                    CampoUtente campoUtente = new CampoUtente();
                                    campoUtente.setNomeCampo(attribute.getAttrName());
                                    if(log.isTraceEnabled()){
                                        log.trace("- NomeCampo: " + campoUtente.getNomeCampo());
                                    }
                                    campoUtente.setTipoCampo(attribute.getValueClassValue().getSimpleName());
                                    if(log.isTraceEnabled()){
                                        log.trace("- TipoCampo: " + campoUtente.getTipoCampo());
                                    }
                                    campoUtente.setValoreCampo(attribute.getValueAsString());
                                    if(log.isTraceEnabled()){
                                        log.trace("- ValoreCampo: " + campoUtente.getValoreCampo());
                                    }
                                    campoUtenteList.add(campoUtente);
                                }
                            }
                            // A new table starts whenever the mapping name differs from the
                            // previous item's. Example: items A, A, B give table A with rows 0 and
                            // 1 and table B with row 0; A, B, A give two separate A tables.
                            if(mappingNameCurrent == null || !mappingName.equals(mappingNameCurrent)){
                                // Nuovo recordUtente
                                // Creo la nuova <TabellaUtente>
                                tabUtente = new TabellaUtente();
                                // nomeTabella: mapping name (i.e. SCADENZAEVENTOGENERATO)
                                tabUtente.setNomeTabella(mappingName);
                                if(log.isTraceEnabled()){
                                    log.trace("- NomeTabella: " + mappingName);
                                }
                                // Creo la <RecordUtente>
                                righe = new ArrayList();
                                progRiga = 0;
                            }
                            // Creo la nuova riga
                            RecordUtente riga = new RecordUtente();
                            // Progressivo numero di riga
                            riga.setProgressivo(progRiga);
                            if(log.isTraceEnabled()){
                                log.trace("- Progressivo: " + riga.getProgressivo());
                            }
                            progRiga++;
                            // Setto i nomi campo
                            riga.setCampi((CampoUtente[]) campoUtenteList.toArray(new CampoUtente[campoUtenteList.size()]));
                            // Aggiungo la riga (con dentro i nomi campo)
                            righe.add(riga);
                            // aggiungo le righe a <TabellaUtente>
                            tabUtente.setRighe((RecordUtente[]) righe.toArray(new RecordUtente[righe.size()]));
                            // The table is added to the output only when it is created; later rows
                            // of the same mapping update its rows array in place through setRighe.
                            if(mappingNameCurrent == null || !mappingName.equals(mappingNameCurrent)){
                                mappingNameCurrent = mappingName;
                                // Aggiungo <TabellaUtente> ai dati utente
                                tabellaUtenteOut.add(tabUtente);
                            }
                        }
                    }
                }
            }
        }
        return (TabellaUtente[]) tabellaUtenteOut.toArray(new TabellaUtente[tabellaUtenteOut.size()]);
    }
    /**
     * Name, value and type of one metadata field; the type is set only for output built from user
     * tables.
     */
    private class MetaFieldDescriptor{
        private String nomeCampo;
        private String valoreCampo;
        private String tipoCampo;

        public MetaFieldDescriptor(){};

        public MetaFieldDescriptor(String nomeCampo, String valoreCampo, String tipoCampo){
            this.nomeCampo = nomeCampo;
            this.valoreCampo = valoreCampo;
            this.tipoCampo = tipoCampo;
        }

        public MetaFieldDescriptor(String nomeCampo, String valoreCampo){
            this(nomeCampo, valoreCampo, null);
        }

        public String getNomeCampo(){
            return this.nomeCampo;
        }

        public MetaFieldDescriptor setNomeCampo(String nomeCampo){
            this.nomeCampo = nomeCampo;
            return this;
        }

        public String getValoreCampo(){
            return this.valoreCampo;
        }

        public MetaFieldDescriptor setValoreCampo(String valoreCampo){
            this.valoreCampo = valoreCampo;
            return this;
        }

        public void setTipoCampo(String tipoCampo){
            this.tipoCampo = tipoCampo;
        }

        public String getTipoCampo(){
            return this.tipoCampo;
        }
    }
    /**
     * Carries a FascicoloIn together with values that FascicoloIn has no field for: the folder id
     * used by editing, the parsed metadata and the type, office, responsible and integration tags.
     * Those extra fields stay null for object callers and are set only by the XML parsers.
     */
    private class FascicoloInWrapped{
        private Long idFascicolo;
        private FascicoloIn fascicoloIn;
        private MetadataDescriptor metadata;
        private String tipoFascicolo;
        private String ufficioResp;
        private String responsabile;
        private String integrazione;
        private String codIntegrazione;

        public FascicoloInWrapped(FascicoloIn fascicoloIn){
            this.fascicoloIn = fascicoloIn;
        }

        public FascicoloInWrapped setMetadata(MetadataDescriptor metadata){
            this.metadata = metadata;
            return this;
        }

        public MetadataDescriptor getMetadata(){
            return this.metadata;
        }

        public FascicoloInWrapped setFascicoloIn(FascicoloIn fascicoloIn){
            this.fascicoloIn = fascicoloIn;
            return this;
        }

        public FascicoloIn getFascicoloIn(){
            return this.fascicoloIn;
        }

        public FascicoloInWrapped setTipoFascicolo(String tipoFascicolo){
            this.tipoFascicolo = tipoFascicolo;
            return this;
        }

        public String getTipoFascicolo(){
            return this.tipoFascicolo;
        }

        public void setIdFascicolo(Long idFascicolo){
            this.idFascicolo = idFascicolo;
        }

        public Long getIdFascicolo(){
            return this.idFascicolo;
        }

        public FascicoloInWrapped setUfficioResp(String ufficioResp){
            this.ufficioResp = ufficioResp;
            return this;
        }

        public String getUfficioResp(){
            return this.ufficioResp;
        }

        public FascicoloInWrapped setResponsabile(String responsabile){
            this.responsabile = responsabile;
            return this;
        }

        public String getResponsabile(){
            return this.responsabile;
        }

        public FascicoloInWrapped setIntegrazione(String integrazione){
            this.integrazione = integrazione;
            return this;
        }

        public String getIntegrazione(){
            return this.integrazione;
        }

        public FascicoloInWrapped setCodIntegrazione(String codIntegrazione){
            this.codIntegrazione = codIntegrazione;
            return this;
        }

        public String getCodIntegrazione(){
            return this.codIntegrazione;
        }
    }

}
