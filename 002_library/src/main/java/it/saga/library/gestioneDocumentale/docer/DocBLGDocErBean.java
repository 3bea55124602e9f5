/*
 * Connects generic documents, protocol records and repository documents to the Doc/ER web
 * services. It registers, protocols, files and classifies documents there, creates folders
 * (fascicoli) and their ACLs, and queries rights, document types and document profiles. Most
 * operations first find the main repository document with lookForDocumentoPrincipale and build a
 * Doc/ER context. They then log in through DocErWSHelper to get a token, call one port type, and
 * parse the XML esito; a codice other than "0" becomes a SagaException, usually after rolling back
 * the session. Collaborating beans are looked up through JNDI and created on every call.
 * Service-based filing also records pending keys in a cluster cache for the duration of the remote
 * call.
 */
package it.saga.library.gestioneDocumentale.docer;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.clustercache.AutClusterCache;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnServerUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.webservices.CmnWSUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.digitalsignature.DsgUtils;
import it.saga.library.documentiCollegati.DocBLGCollegatiDetails;
import it.saga.library.documentiCollegati.DocBLGCollegatiDetailsLocal;
import it.saga.library.documentiCollegati.DocBLGCollegatiDetailsLocalHome;
import it.saga.library.documentiCollegati.DocBLGCollegatiMaster;
import it.saga.library.documentiCollegati.DocBLGCollegatiMasterLocal;
import it.saga.library.documentiCollegati.DocBLGCollegatiMasterLocalHome;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocal;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocalHome;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.KeyValuePair;
import it.saga.library.gestioneDocumentale.docer.ws_fascicolazione.WSFascicolazionePortType;
import it.saga.library.gestioneDocumentale.docer.ws_protocollazione.WSProtocollazionePortType;
import it.saga.library.gestioneDocumentale.docer.ws_registrazione.WSRegistrazionePortType;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistriContatori;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsConfig;
import it.saga.library.gestioneDocumentale.flows.DocFlowsESB;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocReadAssegnazioniParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepBLGRepository;
import it.saga.library.repository.RepBLGRepositoryLocal;
import it.saga.library.repository.RepBLGRepositoryLocalHome;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.RepUtils;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerException;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerServicesLocator;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerServicesPortType;
import it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.DocerServicesSoap11BindingStub;
import it.saga.library.repository.drivers.interfaces.client.RepUnitaDocumentariaInterface;
import it.saga.library.repository.misc.RepDocExtractParams;
import it.saga.library.repository.misc.RepDocGetMetadataParams;
import it.saga.library.repository.misc.RepDocSetACLParams;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.protocollo.ProBLG;
import it.saga.pubblici.protocollo.ProBLGDocER;
import it.saga.pubblici.protocollo.ProBLGDocERLocal;
import it.saga.pubblici.protocollo.ProBLGDocERLocalHome;
import it.saga.pubblici.protocollo.ProBLGLocal;
import it.saga.pubblici.protocollo.ProBLGLocalHome;
import it.saga.pubblici.protocollo.ProConfig;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.protocollo.ProDACDestinatari;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProHashFunction;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.docer.ChiaveValoreCoppia;
import it.saga.pubblici.protocollo.docer.ProDocEr;
import it.saga.pubblici.protocollo.docer.ProDocErContext;
import it.saga.pubblici.utentiruoli.UtrDACACLDescriptor;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.axis.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Calls rollback, save, read, readCollection and getInitialContext without a qualifier and does
 * not define them, so they come from CdtBLGPkBaseClassBean. These calls run inside the session
 * passed to each method, so every error path that calls rollback affects the caller's whole unit
 * of work, not only the Doc/ER step.
 */
public class DocBLGDocErBean extends CdtBLGPkBaseClassBean {

    private static final Log log = Log.getLog(DocBLGDocErBean.class);

    /**
     * Wraps the message in a plain Exception and delegates to the overload below, so message-based
     * errors also roll back the session before they are thrown.
     */
    private SagaException newSagaException(AutCFGUserSession session, String message) {
        return newSagaException(session, new Exception(message));
    }

    /**
     * Rolls back the session first and returns, rather than throws, the wrapped exception, so
     * callers can write "throw newSagaException(...)". If the rollback itself fails, the
     * rollback's SagaException is returned in place of the one built from ex, and the original
     * cause is not attached to it.
     */
    private SagaException newSagaException(AutCFGUserSession session, Exception ex) {
        try {
            rollback(session);
            return new SagaException(ex);
        }
        catch (SagaException e) {
            return e;
        }
    }

    /**
     * Builds a new InitialContext on each call and resolves the server-specific local JNDI name of
     * ProBLGDocER through CmnServerUtil. The same lookup pattern is repeated below for the flows,
     * protocol, repository and linked-document beans.
     */
    private ProBLGDocERLocalHome getProBLGDocERLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (ProBLGDocERLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(ProBLGDocER.class));
    }

    /**
     * Creates a new local bean instance on every call rather than keeping one in a field. Both
     * CreateException and NamingException are converted with MsgUtils, so callers only ever see
     * SagaException from bean acquisition.
     */
    private ProBLGDocERLocal getProBLGDocERLocal() throws SagaException {
        try {
            return getProBLGDocERLocalHome().create();
        }
        catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Registers a generic document in a particular Doc/ER register and stores the number and year
     * that the service returns in the given counter. The main repository document is mandatory.
     * The Segnatura XML is built with a null protocol, so the document's own oggetto and
     * recipients are used. The returned counter is the instance produced by save, not necessarily
     * the object passed in.
     */
    public DocDACRegistriContatori registraById(AutCFGUserSession session, DocDACDocumenti documento, DocDACRegistri registro, DocDACRegistriContatori contatore) throws SagaException {
        if (log.isDebugEnabled()) {
            log.debug("registrazione particolare in doc/er");
        }

        // The main document's repository name is later parsed as the numeric Doc/ER id, so without
        // a main document there is nothing to register. This failure goes through newSagaException
        // and therefore rolls back the session.
        RepDACDocument docPrinc = lookForDocumentoPrincipale(session, documento);
        if (docPrinc == null) {
            throw newSagaException(session, "Per eseguire l'iscrizione a registro utilizzando il servizio di registrazione particolare di Doc/ER\n" +
                    "è necessario che sia presente almeno un documento allegato (unità documentaria).");
        }

        // The context is derived from the document-flow configuration and the document itself. The
        // same context-building and login sequence is used by protocollaInDocErConProvider and
        // fascicolaDocumentoInDocEr.
        DocFlowsConfig config = new DocFlowsConfig(session);
        ProDocErContext docErContext = DocEr.getContext(session, config, documento);

        DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());
        // The token returned by login authenticates the registraById call below. It is obtained
        // before the XML is built, so a login failure stops the method before any assignments are
        // read.
        String token = docErSession.login(docErContext);

        // Passing null as the protocol makes buildDatiProtocollo take Oggetto and the recipient
        // list from documento instead of from a protocol record.
        String datiRegistrazione = buildDatiProtocollo(session, documento, null, docPrinc, docErSession);

        WSRegistrazionePortType stub = docErSession.getWsRegistrazione();
        try {
            if (log.isDebugEnabled()) {
                log.debug("invoking WS_Registrazione.registraById id=" + docPrinc.getRepositoryName() + ", datiRegistrazione=" + datiRegistrazione);
            }

            // The repository name must be a decimal string, because Long.valueOf throws
            // NumberFormatException otherwise. That exception is not one of the two exceptions
            // caught below. The register is identified by its codice.
            String registraOut = stub.registraById(token, Long.valueOf(docPrinc.getRepositoryName()), registro.getCodice(), datiRegistrazione);

            if (log.isDebugEnabled()) {
                log.debug("registraOut: " + registraOut);
            }

            // The answer is an XML document whose root is the esito element. Its codice and
            // descrizione children are read before anything else, so the error check does not
            // depend on which data block is present.
            Document registraOutDoc = CmnXmlUtils.loadXmlDocument(registraOut);

            Element esito = registraOutDoc.getDocumentElement();
            String codice = CmnXmlUtils.getTextElementValue(esito, "codice");
            String descrizione = CmnXmlUtils.getTextElementValue(esito, "descrizione");

            // Two spellings of the result block are accepted. DatiRegistro carries Data and
            // Numero, while dati_registro carries DataRegistrazione and NumeroRegistrazione. Both
            // branches below do the same work with different child names.
            final String TAG_DATI_REGISTRO = "DatiRegistro";
            final String TAG_DATI_REGISTRO2 = "dati_registro";

            // The comparison is made on the string "0", so a missing codice (null) is treated as a
            // failure too. The service's own descrizione and codice are put in the message, and
            // newSagaException rolls back before the throw.
            if (!"0".equals(codice)) {
                throw newSagaException(session,
                        "Si è verificato il seguente errore durante la registrazione particolare DOC/ER:\n" +
                                descrizione + " [codice: " + codice + "]");
            }

            Element datiRegistro = (Element) CmnXmlUtils.getChildNode(esito, TAG_DATI_REGISTRO);
            Element datiRegistro2 = (Element) CmnXmlUtils.getChildNode(esito, TAG_DATI_REGISTRO2);

            if (datiRegistro != null) {
                String dataRegStr = CmnXmlUtils.getTextElementValue(datiRegistro, "Data");
                String numRegStr = CmnXmlUtils.getTextElementValue(datiRegistro, "Numero");

                // Numero must parse as an int. For example, the text "42" sets the counter to 42,
                // while a non-numeric value throws NumberFormatException.
                contatore.setContatore(Integer.valueOf(numRegStr));

                // The date text must match the pattern yyyy-MM-dd'T'HH:mm:ss. Only its year is
                // kept, in the counter's anno field; the day and time are discarded.
                Date dataReg = CmnDateUtil.stringToDate(dataRegStr, "yyyy-MM-dd'T'HH:mm:ss");
                contatore.setAnno(CmnDateUtil.getYear(dataReg));

                // The persisted instance returned by save replaces the local reference, and this
                // instance is what the method returns at the end.
                contatore = save(session, contatore);
            }
            else if (datiRegistro2 != null) {
                String dataRegStr = CmnXmlUtils.getTextElementValue(datiRegistro2, "DataRegistrazione");
                String numRegStr = CmnXmlUtils.getTextElementValue(datiRegistro2, "NumeroRegistrazione");

                contatore.setContatore(Integer.valueOf(numRegStr));

                Date dataReg = CmnDateUtil.stringToDate(dataRegStr, "yyyy-MM-dd'T'HH:mm:ss");
                contatore.setAnno(CmnDateUtil.getYear(dataReg));

                contatore = save(session, contatore);
            }
            else {
                // Reached when the esito is "0" but neither result block is present. The counter
                // is then not saved, and the session is rolled back.
                throw newSagaException(session, "Formato di ritorno del metodo registraById non riconosciuto: tag <" + TAG_DATI_REGISTRO + "> mancante.");
            }

        }
        catch (AxisFault ex) {
            // AxisFault extends RemoteException, so it must be caught first to get DocErWS's fault
            // translation. Any other remote error is converted generically with MsgUtils.
            throw DocErWS.handleAxisFault(ex);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }

        return contatore;
    }

    /**
     * Returns the repository document that acts as the main document of a generic document, or
     * null. For an unprotocolled document, the handler instance is asked first and the
     * linked-documents master second. For a protocolled one, only the protocol's idDocumento is
     * used. Registration, protocolling, filing, classification, ACL alignment and permission
     * checks all depend on this result.
     */
    public RepDACDocument lookForDocumentoPrincipale(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        if (documento.getProtocollo() == null) {
            if (log.isTraceEnabled()) {
                log.trace("Documento non protocollato");
            }
            Object hi = documento.getHandlerInstance(session);
            // The handler path applies only when the handler implements
            // RepUnitaDocumentariaInterface. Any other handler, or none, goes straight to the
            // linked-documents master below.
            if (hi != null && hi instanceof RepUnitaDocumentariaInterface) {
                if (log.isTraceEnabled()) {
                    log.trace("L'handler del documento [id=" + documento.getPkid() + "] implementa " + 
                            RepUnitaDocumentariaInterface.class.getSimpleName());
                }
                RepUnitaDocumentariaInterface repHandler = (RepUnitaDocumentariaInterface) hi;
                Long idRep = repHandler.getIdUnitaDocumentaria(session);
                if (log.isTraceEnabled()) {
                    log.trace("Id Documento principale letto dall'handler = " + idRep);

                }
                // A null id from the handler is not an error. Control falls through to the master
                // lookup, so both sources are tried before null is returned.
                if (idRep != null) {
                    return getRepBLGRepositoryLocal().read(session, new RepDACDocument(), idRep);
                }
            }

            DocDACCollegatiMaster master = DocUtils.getDocMaster(session, getInitialContext(), documento);
            if (master != null) {
                List details = master.getDetails();
                // A persisted master (with pkid set) whose detail list is null or empty is reread
                // server side with fetchDetails enabled, so that its details are loaded. A master
                // without pkid is used as it is.
                if (master.getPkid() != null && (details == null || details.size() == 0)) {
                    master.setFetchDetails(true);
                    master = (DocDACCollegatiMaster) master.readServerSide(session, getInitialContext(), master.getPkid());
                    details = master.getDetails();
                }
                // The choice of the main detail among the linked details is made by
                // DocEr.lookForDocumentoPrincipale. A null result there makes this method return
                // null.
                DocDACCollegatiDetails detPrinc = DocEr.lookForDocumentoPrincipale(details);
                if (detPrinc != null) {
                    return detPrinc.getRepDocument();
                }
            }
        }
        else {
            if (log.isTraceEnabled()) {
                log.trace("Documento protocollato");
            }
            // A proxy protocol is replaced on the caller's documento by a full read, so this
            // lookup mutates its argument. After that, idDocumento can be read.
            if (CdtUtils.isProxy(documento.getProtocollo())) {
                documento.setProtocollo(getProBLGLocal().readProtocollo(session, documento.getProtocollo().getPkid()));
            }

            // A protocolled document whose protocol has no idDocumento yields null. The
            // linked-documents master is not consulted in that case.
            if (documento.getProtocollo().getIdDocumento() != null) {
                return getRepBLGRepositoryLocal().read(session, new RepDACDocument(), documento.getProtocollo().getIdDocumento());
            }
        }
        return null;
    }

    /**
     * Chooses the Doc/ER repository library and finds the linked documents of the generic document
     * that are stored outside it. If any persisted ones exist, it saves the document with that
     * library and rereads the affected details. Every list is returned in the result. The library
     * comes from params first, then from the document-flows configuration, then from the protocol
     * configuration, and each fallback is taken only if its driver is Doc/ER.
     */
    public DocErMigraDocumentoInDocErResult migraDocumentoInDocER(AutCFGUserSession session, DocErMigraDocumentoInDocErParams params) throws SagaException {
        DocDACDocumenti documento = params.getDocumento();

        // Only the document is mandatory. This error is raised through MsgUtils directly, without
        // rolling back the session.
        if (documento == null) {
            throw MsgUtils.toSagaException(new Exception("Trasferimento documento in Doc/ER: mancano i parametri minimi"));
        }

        if (log.isDebugEnabled()) {
            log.debug("migrazione in Doc/ER del documento id=" + documento.getPkid());
        }

        RepBLGRepositoryLocal repBLG = getRepBLGRepositoryLocal();
        DocBLGCollegatiDetailsLocal docDetailBLG = getDocBLGCollegatiDetailsLocal();

        RepDACLibrary docErLibrary = params.getDocErRepLibrary();

        // First fallback: the document-flows library is used only when it is configured and
        // DocEr.isDriverLibraryDocEr accepts it. Otherwise docErLibrary stays null for the next
        // fallback.
        if (docErLibrary == null) {
            if (log.isDebugEnabled()) {
                log.debug("libreria repository docer nulla -> provo con la libreria della gestione documentale");
            }

            DocFlowsConfig docFlowsConfig = DocFlowsConfig.getConfig(session);
            String docFlowsLibraryName = docFlowsConfig.getRepLibrary();
            if (docFlowsLibraryName != null) {
                if (log.isDebugEnabled()) {
                    log.debug("nome libreria repository gestione documentale=" + docFlowsLibraryName);
                }

                RepDACLibrary docFlowLibrary = repBLG.getLibraryByName(session, docFlowsLibraryName);
                if (DocEr.isDriverLibraryDocEr(session, docFlowLibrary)) {
                    if (log.isTraceEnabled()) {
                        log.trace("libreria repository gestione documentale docer");
                    }
                    docErLibrary = docFlowLibrary;
                }
            }
        }

        // Second fallback: this is reached only when neither params nor the flows configuration
        // produced a Doc/ER library, and it applies the same driver check to the protocol library.
        if (docErLibrary == null) {
            if (log.isDebugEnabled()) {
                log.debug("libreria repository docer nulla -> provo con la libreria del protocollo");
            }

            ProConfig proConfig = ProConfig.newInstance(session);
            String proLibraryName = proConfig.getRepLibrary();
            if (proLibraryName != null) {
                if (log.isDebugEnabled()) {
                    log.debug("nome libreria repository protocollo=" + proLibraryName);
                }

                RepDACLibrary proLibrary = repBLG.getLibraryByName(session, proLibraryName);
                if (DocEr.isDriverLibraryDocEr(session, proLibrary)) {
                    if (log.isTraceEnabled()) {
                        log.trace("libreria repository protocollo docer");
                    }
                    docErLibrary = proLibrary;
                }
            }
        }

        // No Doc/ER library could be found from any of the three sources.
        if (docErLibrary == null) {
            throw MsgUtils.toSagaException(new Exception("Trasferimento documento in Doc/ER: impossibile determinare la libreria di repository Doc/ER"));
        }

        // A library passed explicitly through params is also checked here, so a non-Doc/ER library
        // is rejected even when the caller chose it.
        if (!DocEr.isDriverLibraryDocEr(session, docErLibrary)) {
            throw MsgUtils.toSagaException(new Exception("Trasferimento documento in Doc/ER: la libreria " + docErLibrary + " non ha driver Doc/ER"));
        }

        // nonDocErDetails receives every document-type detail outside the Doc/ER library.
        // nonDocErDocuments receives only those whose repository document has a pkid. The other
        // two lists are filled after the save from the reread details.
        List<RepDACDocument> nonDocErDocuments = new ArrayList<RepDACDocument>();
        List<RepDACDocument> newDocErDocuments = new ArrayList<RepDACDocument>();
        List<DocDACCollegatiDetails> docErDetails = new ArrayList<DocDACCollegatiDetails>();
        List<DocDACCollegatiDetails> nonDocErDetails = new ArrayList<DocDACCollegatiDetails>();
        DocDACCollegatiMaster master = DocUtils.getDocMaster(session, documento);
        if (master != null) {
            List<DocDACCollegatiDetails> details = master.getDetails();
            if (details != null) {
                for (DocDACCollegatiDetails d : details) {
                    // Only details of document type are examined. Other kinds of links in the
                    // master are neither checked nor migrated.
                    if (d.isTipoDocumento()) {
                        RepDACDocument doc = d.getRepDocument();
                        // A proxy repository document is read in full before the library check, so
                        // the check sees a complete document.
                        if (CdtUtils.isProxy(doc)) {
                            doc = repBLG.readDocument(session, doc.getPkid());
                        }

                        // A document without a pkid still lands in nonDocErDetails, but not in
                        // nonDocErDocuments. Such documents alone do not trigger the save below.
                        if (!DocEr.isDocumentLibraryDocEr(session, doc, true)) {
                            if (log.isTraceEnabled()) {
                                log.trace("rilevato documento non in libreria Doc/ER");
                            }
                            nonDocErDetails.add(d);

                            if (doc.getPkid() != null) {
                                if (log.isTraceEnabled()) {
                                    log.trace("migrazione documento [" + doc.getPkid() + "]");
                                }
                                nonDocErDocuments.add(doc);
                            }
                        }
                    }
                }
            }

            // The save happens only if at least one persisted document lies outside the Doc/ER
            // library. Otherwise documento is returned unchanged, and the post-save lists stay
            // empty.
            if (nonDocErDocuments.size() > 0) {
                if (log.isTraceEnabled()) {
                    log.trace("salvataggio documento generico [" + documento.getPkid() + "] con allegati sostituiti");
                }
                // The library and the "#DOCER:" integration value are set on the document before
                // saving. The saved instance replaces documento and is the one wrapped in the
                // result.
                documento.setRepLibrary(docErLibrary);
                documento.setIntegrazione("#DOCER:");
                documento = getDocBLGFlowsLocal().save(session, documento);

                for (DocDACCollegatiDetails d : nonDocErDetails) {
                    // The query-by-example object selects only repDocument, so each non-Doc/ER
                    // detail is reread by its pkid with its repository document loaded, reflecting
                    // the state after the save.
                    DocDACCollegatiDetails qbe = new DocDACCollegatiDetails();
                    qbe.selRepDocument();

                    docErDetails.add(docDetailBLG.read(session, qbe, d.getPkid()));

                    if (d.isTipoDocumento()) {
                        newDocErDocuments.add(d.getRepDocument());
                    }

                }
            }
        }
        // Each list is exposed under two names. docErDetails serves as both the migrated details
        // and the Doc/ER details, and newDocErDocuments as both the migrated repository documents
        // and the Doc/ER documents; protocollaInDocErService reads getRepositoryDocumentsMigrati.
        DocErMigraDocumentoInDocErResult result = new DocErMigraDocumentoInDocErResult(documento)
        .setRepositoryDocumentsMigrati(newDocErDocuments)
        .setDocumentiCollegatiMigrati(docErDetails)
        .setCollegatiDocEr(docErDetails)
        .setCollegatiNonDocEr(nonDocErDetails)
        .setDocumentiDocEr(newDocErDocuments)
        .setDocumentiPreMigrazione(nonDocErDocuments);
        return result;
    }

    /**
     * Protocols a protocol record through Doc/ER by one of two routes. The provider route calls
     * the protocollazione web service. The service route reorganizes the linked documents,
     * migrates them and registers the protocol through the flows bean. The element and its
     * document type are fully loaded first and set back on prot, so both routes receive loaded
     * objects.
     */
    public ProDACProtocollo protocollaInDocEr(AutCFGUserSession session, ProDACProtocollo prot) throws SagaException {
        ProDACProtocollo proSaved = null;

        DocDACDocumenti elemento = prot.getElementoDocumentale();
        if (CdtUtils.isProxy(elemento)) {
            DocDACDocumenti qbe = new DocDACDocumenti();
            qbe.selTipoDocumento();
            elemento = getDocBLGFlowsLocal().readDocumento(session, new DocDACDocumenti(), elemento.getPkid());
            prot.setElementoDocumentale(elemento);
        }

        DocFlowsConfig config = new DocFlowsConfig(session);

        DocDACTipiElemento dacTipoDocumento = elemento.getTipoDocumento();
        // A proxy document type is replaced by a full read and set back on the element. A null
        // type is left null.
        if (dacTipoDocumento != null && CdtUtils.isProxy(dacTipoDocumento)) {
            dacTipoDocumento = getDocBLGFlowsLocal().readTipoDocumento(session, dacTipoDocumento.getPkid());
            elemento.setTipoDocumento(dacTipoDocumento);
        }

        // The provider route is used only when the element does not skip Doc/ER integration, the
        // flows configuration is Doc/ER, and a non-empty protocollazione URL is configured. Any
        // other combination uses the service route.
        if (!elemento.isSkipDocErIntegration() && config.isDocEr()
                && config.getDocErWsProtocollazioneUrl() != null
                && !config.getDocErWsProtocollazioneUrl().equals("")) {
            proSaved = protocollaInDocErConProvider(session, prot);
        }
        else {
            proSaved = protocollaInDocErService(session, prot);
        }
        return proSaved;
    }

    /**
     * Puts the protocol's main document and its attachments into the linked-documents master, with
     * the main document carrying contesto "1". It then migrates the documents that are not yet in
     * Doc/ER into the protocol's repository library and points prot and its attachments at the
     * migrated documents. Registration through DocBLGFlows happens on every path, even when there
     * is no persisted main document.
     */
    private ProDACProtocollo protocollaInDocErService(AutCFGUserSession session, ProDACProtocollo prot) throws SagaException {
        if (log.isTraceEnabled()) {
            log.trace("protocolla in doc/er tramite web service di servizio: aoo id=" + prot.getIdAoo());
        }

        ProConfig proConfig = ProConfig.newInstance(session);

        DocDACDocumenti documento = prot.getElementoDocumentale();
        // A proxy element is read in full and set on prot in both cases, so later steps and the
        // final registration see the loaded document.
        if (CdtUtils.isProxy(documento)) {
            documento = getDocBLGFlowsLocal().readDocumento(session, documento.getPkid());
        }
        prot.setElementoDocumentale(documento);

        RepDACDocument documentoPrincipale = null;

        if (prot.getIdDocumento() != null || prot.getDocumento() != null) {
            // The main document's id comes from prot.idDocumento, or else from the pkid of the
            // attached document. A missing or proxy document is then read in full, so later
            // comparisons and migration work on a complete object.
            Long idDocumentoP = prot.getIdDocumento() != null ? prot.getIdDocumento() : prot.getDocumento().getPkid();

            if (idDocumentoP != null && CdtUtils.isProxyOrNull(prot.getDocumento())) {
                prot.setDocumento(getRepBLGRepositoryLocal().read(session, new RepDACDocument(), idDocumentoP));
            }
            documentoPrincipale = prot.getDocumento();
        }

        if (documentoPrincipale != null && documentoPrincipale.getPkid() != null) {
            // getDocMasterOrCreateNew always supplies a master. A null detail list is replaced
            // with an empty list and set on the master before any detail is added or searched.
            DocDACCollegatiMaster master = DocUtils.getDocMasterOrCreateNew(session, getInitialContext(), documento);

            List<DocDACCollegatiDetails> details = master.getDetails();

            if (details == null) {
                details = new ArrayList<DocDACCollegatiDetails>();
            }
            master.setDetails(details);

            // il documento principale ha contesto "1", gli altri dettagli lo perdono
            DocDACCollegatiDetails detailMatchPrincipale = null;
            // Each detail is compared with the main document using CdtUtils.equalsDacWithProxy. If
            // several details match, the last one found is the one kept.
            for (DocDACCollegatiDetails detail : details) {
                RepDACDocument repDocDetail = detail.getRepDocument();
                if (CdtUtils.equalsDacWithProxy(documentoPrincipale, repDocDetail)) {
                    detailMatchPrincipale = detail;
                }
                else if ("1".equals(detail.getContesto())) {
                    detail.setContesto(null);
                }
            }

            // If the main document is not yet linked, a new detail is created for it and added.
            // Contesto "1" is then set on whichever detail was chosen.
            if (detailMatchPrincipale == null) {
                detailMatchPrincipale = new DocDACCollegatiDetails(documentoPrincipale);
                master.addDetail(detailMatchPrincipale);
            }
            detailMatchPrincipale.setContesto("1");

            ProDACAllegati[] allegatiProt = prot.getElencoAllegati();
            if (allegatiProt != null && allegatiProt.length > 0) {
                for (ProDACAllegati all : allegatiProt) {
                    // Attachments with neither an id nor a document are skipped. Otherwise their
                    // document is resolved in the same way as the main document's, including a
                    // full read when it is missing or a proxy.
                    if (all.getIdDocumento() != null || all.getDocumento() != null) {

                        Long idDocumento = all.getIdDocumento() != null ? all.getIdDocumento() : all.getDocumento().getPkid();
                        if (idDocumento != null && CdtUtils.isProxyOrNull(all.getDocumento())) {
                            all.setDocumento(getRepBLGRepositoryLocal().read(session, new RepDACDocument(), idDocumento));
                        }

                        RepDACDocument doc = all.getDocumento();
                        DocDACCollegatiDetails detailMatchAllegato = null;
                        for (DocDACCollegatiDetails detail : details) {
                            RepDACDocument repDocDetail = detail.getRepDocument();
                            if (CdtUtils.equalsDacWithProxy(doc, repDocDetail)) {
                                detailMatchAllegato = detail;
                            }
                        }

                        // An attachment that is already linked is left unchanged. Otherwise its
                        // document is added to the master through addDocument, without touching
                        // contesto.
                        if (detailMatchAllegato == null) {
                            master.addDocument(doc);
                        }
                    }
                }
            }

            // The updated master is put on documento before migraDocumentoInDocER is called with
            // that same document.
            documento.setDocCollegati(master);


            // A protocol library name is mandatory on this route. Because it is passed explicitly,
            // migraDocumentoInDocER uses it without falling back, but still rejects it if its
            // driver is not Doc/ER.
            if (proConfig.getRepLibrary() == null) {
                throw MsgUtils.toSagaException(new Exception("Protocollazione documento: libreria repository protocollo nulla"));
            }
            RepDACLibrary proLibrary = getRepBLGRepositoryLocal().getLibraryByName(session, proConfig.getRepLibrary());

            DocErMigraDocumentoInDocErResult migraResult = migraDocumentoInDocER(session, 
                    new DocErMigraDocumentoInDocErParams(documento).setDocErRepLibrary(proLibrary));

            List<RepDACDocument> documentiMigrati = migraResult.getRepositoryDocumentsMigrati();

            // When nothing was migrated, prot keeps the documents read above, and only the
            // registration below runs.
            if (documentiMigrati != null && documentiMigrati.size() > 0) {
                if (log.isTraceEnabled()) {
                    log.trace("processo il documento principale del protocollo");
                }

                if (documentoPrincipale != null && documentoPrincipale.getPkid() != null) {
                    // idDocumento is set to the main document's pkid. prot.documento is then
                    // replaced by the entry of documentiMigrati that compares equal to it, if
                    // there is one.
                    prot.setIdDocumento(documentoPrincipale.getPkid());
                    for (RepDACDocument docMigrato : documentiMigrati) {
                        if (CdtUtils.equalsDacWithProxy(documentoPrincipale, docMigrato)) {
                            prot.setDocumento(docMigrato);
                        }
                    }
                }

                if (log.isTraceEnabled()) {
                    log.trace("processo gli allegati del protocollo");
                }
                // The same rewiring is applied to each attachment that has a persisted document:
                // its idDocumento is taken from that document, and the document is swapped for the
                // matching migrated one.
                ProDACAllegati[] allegatiProtocollo = prot.getElencoAllegati();
                if (allegatiProtocollo != null && allegatiProtocollo.length > 0) {
                    for (ProDACAllegati all : allegatiProtocollo) {
                        RepDACDocument doc = all.getDocumento();
                        if (doc != null && doc.getPkid() != null) {
                            all.setIdDocumento(doc.getPkid());
                            for (RepDACDocument docAllMigrato : documentiMigrati) {
                                if (CdtUtils.equalsDacWithProxy(doc, docAllMigrato)) {
                                    all.setDocumento(docAllMigrato);
                                }
                            }
                        }
                    }
                }
            }

        }




        if (log.isTraceEnabled()) {
            log.trace("Registrazione del protocollo");
        }
        // Registration runs whether or not documents were migrated. The protocol returned by the
        // flows bean replaces prot and is what this method returns.
        prot = getDocBLGFlowsLocal().registraProtocollo(session, prot);

        return prot;
    }

    /**
     * Protocols through the Doc/ER protocollazione service and stores NUM_PG, ANNO_PG and DATA_PG
     * on prot. When the protocol configuration is Doc/ER, a local protocol with the same AOO,
     * number and year that belongs to the same element is adopted in place of prot. The result is
     * then saved with every Doc/ER trigger temporarily switched off.
     */
    private ProDACProtocollo protocollaInDocErConProvider(AutCFGUserSession session, ProDACProtocollo prot) throws SagaException {
        if (log.isTraceEnabled()) {
            log.trace("protocolla in doc/er: aoo id=" + prot.getIdAoo());
        }

        DocDACDocumenti documento = prot.getElementoDocumentale();

        RepDACDocument docPrinc = lookForDocumentoPrincipale(session, documento);

        // Unlike the equivalent check in registraById, this error is raised through MsgUtils,
        // without a rollback.
        if (docPrinc == null) {
            throw MsgUtils.toSagaException(new Exception("Il documento da protocollare non ha un documento principale!"));
        }

        DocFlowsConfig config = new DocFlowsConfig(session);
        ProDocErContext docErContext = DocEr.getContext(session, config, documento);

        DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());
        String token = docErSession.login(docErContext);

        // The protocol is passed, so Oggetto and the recipients come from prot, and its
        // destination and knowledge offices are added to the assignments in the Segnatura.
        String datiProtocollo = buildDatiProtocollo(session, documento, prot, docPrinc, docErSession);

        WSProtocollazionePortType stub = docErSession.getWsProtocollazione();
        try {
            if (log.isDebugEnabled()) {
                log.debug("invoking WS_Protocollazione.protocollaById id=" + docPrinc.getRepositoryName() + ", datiProtocollo=" + datiProtocollo);
            }

            // The main document's repository name must be numeric, because it is parsed with
            // Long.valueOf as the Doc/ER document id.
            String protoOut = stub.protocollaById(token, Long.valueOf(docPrinc.getRepositoryName()), datiProtocollo);

            if (log.isDebugEnabled()) {
                log.debug("proto out: " + protoOut);
            }

            Document protoOutDoc = CmnXmlUtils.loadXmlDocument(protoOut);

            Element esito = protoOutDoc.getDocumentElement();
            String codice = CmnXmlUtils.getTextElementValue(esito, "codice");
            String descrizione = CmnXmlUtils.getTextElementValue(esito, "descrizione");

            // Any codice other than "0", including a missing one, rolls back the session and
            // reports the service's description.
            if (!"0".equals(codice)) {
                throw newSagaException(session,
                        "Si è verificato il seguente errore durante la protocollazione in Doc/ER:\n" +
                                descrizione + " [codice: " + codice + "]");
            }

            // dati_protocollo must be present. NUM_PG and ANNO_PG must parse as longs, and DATA_PG
            // must match the yyyy-MM-dd'T'HH:mm:ss pattern, or a runtime exception is thrown.
            Element datiProto = (Element) CmnXmlUtils.getChildNode(esito, "dati_protocollo");
            String numPg = CmnXmlUtils.getTextElementValue(datiProto, "NUM_PG");
            String dataPg = CmnXmlUtils.getTextElementValue(datiProto, "DATA_PG");
            String annoPg = CmnXmlUtils.getTextElementValue(datiProto, "ANNO_PG");
            CmnXmlUtils.getTextElementValue(datiProto, "OGGETTO_PG");
            CmnXmlUtils.getTextElementValue(datiProto, "REGISTRO_PG");

            prot.setNumProt(Long.valueOf(numPg));
            prot.setAnnoProt(Long.valueOf(annoPg));
            prot.setDataProt(CmnDateUtil.stringToDate(dataPg, "yyyy-MM-dd'T'HH:mm:ss"));

            ProConfig proConfig = new ProConfig(session);

            if (proConfig.isDocEr()) {
                if (log.isDebugEnabled()) {
                    log.debug("cerco il protocollo n." + prot.getNumProt() + ", anno " + prot.getAnnoProt() + ", id aoo=" + prot.getIdAoo());
                }
                // Searches by AOO, number and year; only the first row is used. The query
                // fetch-joins titolario and elemento documentale, so p.getElementoDocumentale()
                // below is already loaded.
                ProDACProtocollo p = readProtocolloByNumAnno(session, prot.getIdAoo(), prot.getNumProt(), prot.getAnnoProt());

                if (p != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("ho identificato un protocollo con estremi corrispondenti a quelli tornati dal provider: id=" + p.getPkid());
                    }
                    // The existing protocol is adopted only when its element has the same pkid as
                    // this document. In that case its titolario, read in full if it is a proxy,
                    // becomes the classification, idClassif is cleared, and p replaces prot for
                    // the save.
                    if (p.getElementoDocumentale() != null && CmnUtils.areEquals(p.getElementoDocumentale().getPkid(), documento.getPkid())) {
                        if (log.isDebugEnabled()) {
                            log.debug("S" + "@" + "W è sia verticale sia modulo di protocollo");
                        }

                        documento = p.getElementoDocumentale();

                        if (CdtUtils.isProxy(p.getTitolario())) {
                            p.setTitolario(getProBLGLocal().readTitolario(session, p.getTitolario().getPkid()));
                        }

                        p.setClassificazione(p.getTitolario());
                        p.setIdClassif(null);
                        prot = p;
                    }
                    else {
                        if (log.isDebugEnabled()) {
                            log.debug("il protocollo è integrato con DOC/ER ma S" + "@" + "W NON è modulo di protocollo");
                        }
                    }
                }
                else {
                    // No local protocol with these numbers was found, so prot, filled from the
                    // service response, is saved as it is.
                    log.warn("non ho trovato il protocollo n." + prot.getNumProt() + "/" + prot.getAnnoProt() + " [id aoo=" + prot.getIdAoo() + "]");
                }
            }

            // salvataggio senza richiamare di nuovo l'integrazione Doc/ER, poi ripristino dei flag
            boolean skipDocErIntegration = prot.getElementoDocumentale().isSkipDocErIntegration();
            prot.getElementoDocumentale().setSkipDocErIntegration(true);
            boolean skipDocErCalling = prot.getElementoDocumentale().isSkipDocErCalling();
            prot.getElementoDocumentale().setSkipDocErCalling(true);
            boolean skipDocErCallingPro = prot.isSkipDocErCalling();
            prot.setSkipDocErCalling(true);
            boolean metadatiDocEr = prot.isMetadatiDocEr();
            prot.setMetadatiDocEr(false);

            prot = getProBLGLocal().save(session, prot);
            prot.getElementoDocumentale().setSkipDocErIntegration(skipDocErIntegration);
            prot.getElementoDocumentale().setSkipDocErCalling(skipDocErCalling);
            prot.setSkipDocErCalling(skipDocErCallingPro);
            prot.setMetadatiDocEr(metadatiDocEr);
        }
        catch (AxisFault ex) {
            // Transport errors roll back and are then converted. AxisFault is caught before its
            // RemoteException superclass so DocErWS can translate it.
            rollback(session);
            throw DocErWS.handleAxisFault(ex);
        }
        catch (RemoteException ex) {
            rollback(session);
            throw MsgUtils.toSagaException(ex);
        }

        return prot;
    }

    /**
     * Builds the Segnatura XML string used by registration and protocolling. Oggetto and the
     * recipient list come from the protocol when one is given, and from the document otherwise.
     * Incoming documents get Mittenti, plus Classifica or FascicoloPrimario, FascicoliSecondari
     * and Smistamento. Outgoing or internal ones get Destinatari, including their assignees.
     */
    private String buildDatiProtocollo(AutCFGUserSession session, DocDACDocumenti documento, ProDACProtocollo protocollo, RepDACDocument docPrinc,
                                       DocErWSHelper docErSession) throws SagaException
    {
        ProDACAoo aoo = null;

        Document doc = CmnXmlUtils.newXmlDocument();

        Element segnatura = doc.createElement("Segnatura");
        doc.appendChild(segnatura);

        Element intestazione = doc.createElement("Intestazione");
        segnatura.appendChild(intestazione);

        String oggetto = null;
        if (protocollo == null) {
            oggetto = documento.getOggetto();
        }
        else {
            oggetto = protocollo.getOggetto();
        }
        intestazione.appendChild(CmnXmlUtils.createTextElement("Oggetto", oggetto, doc));

        Element flusso = doc.createElement("Flusso");
        flusso.appendChild(CmnXmlUtils.createTextElement("TipoRichiesta", documento.getOrigine(), doc));
        // Firma is "FD" when DsgUtils reports the main document as signed in all formats, and "FE"
        // otherwise. ForzaRegistrazione is always sent as "1".
        flusso.appendChild(CmnXmlUtils.createTextElement("Firma", (DsgUtils.isSignedInAllFormats(docPrinc, session) ? "FD" : "FE"), doc));
        flusso.appendChild(CmnXmlUtils.createTextElement("ForzaRegistrazione", "1", doc));

        intestazione.appendChild(flusso);

        // The document's assignments, with carico and destinatario fetched, are read from the
        // flows bean. For a protocol they are extended with its destination and knowledge offices
        // converted to assignments; if the read returned null, the converted list is used alone.
        DocReadAssegnazioniParams params = new DocReadAssegnazioniParams(documento).fetchCarico().fetchDestinatario();
        List<DocDACAssegnazioni> assegnazioni = getDocBLGFlowsLocal().readAssegnazioni(session, params);

        if (protocollo != null) {
            List<DocDACAssegnazioni> assegnazioniPro = DocFlowsUtils.toAssegnazioniDocumentali(
                    protocollo.getUfficiDestinatari(),
                    protocollo.getUfficiConoscenza());

            if (assegnazioni != null) {
                assegnazioni.addAll(assegnazioniPro);
            }
            else {
                assegnazioni = assegnazioniPro;
            }
        }

        List dd = null;
        if (protocollo == null) {
            dd = documento.getDestinatari();
        }
        else {
            dd = protocollo.getDestinatari();
        }
        ProDACDestinatari[] dests = null;
        if (dd != null) {
            // The recipient list is copied into a typed array. Every element must be a
            // ProDACDestinatari, or toArray throws ArrayStoreException.
            dests = (ProDACDestinatari[]) dd.toArray(new ProDACDestinatari[dd.size()]);
        }

        // A document whose origin is neither incoming, outgoing nor internal gets neither a
        // Mittenti nor a Destinatari element.
        if (documento.isOrigineEntrata()) {
            Element mittenti = doc.createElement("Mittenti");
            intestazione.appendChild(mittenti);

            if (dests != null) {
                getProBLGDocERLocal().appendMittentiDestinatari(session, dests, doc, mittenti, "Mittente");
            }
        }
        else if (documento.isOrigineUscita() || documento.isOrigineInterna()) {
            Element destinatari = doc.createElement("Destinatari");
            intestazione.appendChild(destinatari);

            if (dests != null) {
                getProBLGDocERLocal().appendMittentiDestinatari(session, dests, doc, destinatari, "Destinatario");
            }

            // Only on outgoing and internal documents are the assignments appended as further
            // Destinatario entries, through DocEr with a fresh ProConfig.
            if (assegnazioni != null) {
                DocDACAssegnazioni[] assegnazioniArray = assegnazioni.toArray(new DocDACAssegnazioni[assegnazioni.size()]);
                DocEr.appendAssegnatariToDestinatari(session, new ProConfig(session), assegnazioniArray, doc, destinatari, "Destinatario");
            }
        }
        if (documento.isOrigineEntrata()) {

            DocDACFascicoli fascicolo = documento.getFascicolo();
            // fascicoloInDocEr decides which block is written. Classifica is written only when
            // there is a titolario and the folder is absent or not Doc/ER-enabled.
            // FascicoloPrimario is written when the folder is Doc/ER-enabled. With neither, no
            // classification block is sent.
            boolean fascicoloInDocEr = fascicolo != null && DocEr.isDocErActivated(session, true, fascicolo);

            if (documento.getTitolario() != null && (fascicolo == null || !fascicoloInDocEr)) {
                ProDACTitolario titolario = documento.getTitolario();
                if (CdtUtils.isProxy(titolario)) {
                    titolario = (ProDACTitolario) getProBLGLocal().read(session, new ProDACTitolario(), titolario.getPkid());
                }
                // aoo is taken from the titolario's idAoo and kept for the secondary folders
                // below. The codice ente comes from the logged-in helper.
                aoo = getProBLGLocal().readAoo(session, titolario.getIdAoo());

                Element classifica = doc.createElement("Classifica");
                classifica.appendChild(CmnXmlUtils.createTextElement("CodiceAmministrazione", docErSession.getCodiceEnte(), doc));
                classifica.appendChild(CmnXmlUtils.createTextElement("CodiceAOO", aoo.getCodiceAoo(), doc));
                classifica.appendChild(CmnXmlUtils.createTextElement("Classifica", titolario.getCodClassificaExp(), doc));

                intestazione.appendChild(classifica);
            }
            else if (fascicoloInDocEr) {
                aoo = fascicolo.getAoo();
                if (CdtUtils.isProxy(aoo)) {
                    aoo = getProBLGLocal().readAoo(session, aoo.getPkid());
                }

                ProDACTitolario titolario = fascicolo.getTitolario();
                if (CdtUtils.isProxy(titolario)) {
                    titolario = (ProDACTitolario) getProBLGLocal().read(session, new ProDACTitolario(), titolario.getPkid());
                }

                Element fascicoloPrimario = doc.createElement("FascicoloPrimario");
                fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("CodiceAmministrazione", docErSession.getCodiceEnte(), doc));
                fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("CodiceAOO", aoo.getCodiceAoo(), doc));
                fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("Classifica", titolario.getCodClassificaExp(), doc));
                fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("Anno", fascicolo.getAnno().toString(), doc));
                // Local folder numbers use '.' and Doc/ER uses '/', so "3.1" is sent as
                // Progressivo "3/1". The year is written with toString and must not be null.
                fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("Progressivo", fascicolo.getNumero().replace('.', '/'), doc));

                intestazione.appendChild(fascicoloPrimario);
            }

            if (fascicoloInDocEr) {
                // Secondary folders are the TIPO_LINK relations of this document, ordered by type
                // and pkid. They are read only when the primary folder is Doc/ER-enabled.
                List aaff = readCollection(session, "select r.elementoRelazione from DocDACRelazioni r where r.elemento=? and r.tipo=? order by r.tipo, r.pkid",
                        new Object[]{documento.getPkid(), DocDACRelazioni.TIPO_LINK}).getList();
                DocDACFascicoli[] altriFascicoli = (DocDACFascicoli[]) aaff.toArray(new DocDACFascicoli[aaff.size()]);

                if (altriFascicoli != null && altriFascicoli.length > 0) {
                    Element fascicoliSecondari = doc.createElement("FascicoliSecondari");

                    int numAltriFascInseriti = 0;

                    for (int i = 0; i < altriFascicoli.length; i++) {
                        DocDACFascicoli altroFascicolo = altriFascicoli[i];
                        // Only Doc/ER-enabled secondary folders are written. Such a folder without
                        // a titolario aborts the whole build, with a rollback.
                        if (DocEr.isDocErActivated(session, true, altroFascicolo)) {
                            if (altroFascicolo.getTitolario() == null) {
                                throw newSagaException(session, "Il fascicolo " + altroFascicolo + " non è associato ad alcuna voce di titolario.");
                            }

                            if (CdtUtils.isProxy(altroFascicolo.getTitolario())) {
                                altroFascicolo.setTitolario((ProDACTitolario) getProBLGLocal().read(session, new ProDACTitolario(), altroFascicolo.getTitolario().getPkid()));
                            }

                            // The AOO of a secondary folder is used only when no AOO was set by
                            // the primary block. Once set, it is reused for every following
                            // folder, even if their own AOO differs.
                            if (aoo == null) {
                                aoo = altroFascicolo.getAoo();
                            }
                            if (CdtUtils.isProxy(aoo)) {
                                aoo = getProBLGLocal().readAoo(session, aoo.getPkid());
                            }

                            Element fascicoloSecondario = doc.createElement("FascicoloSecondario");
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("CodiceAmministrazione", docErSession.getCodiceEnte(), doc));
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("CodiceAOO", aoo.getCodiceAoo(), doc));
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("Classifica", altroFascicolo.getTitolario().getCodClassificaExp(), doc));
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("Anno", altroFascicolo.getAnno().toString(), doc));
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("Progressivo", altroFascicolo.getNumero().replace('.', '/'), doc));

                            fascicoliSecondari.appendChild(fascicoloSecondario);
                            numAltriFascInseriti++;
                        }
                    }

                    // FascicoliSecondari is appended only when at least one folder passed the
                    // Doc/ER check, so no empty block is sent from this method.
                    if (numAltriFascInseriti > 0) {
                        intestazione.appendChild(fascicoliSecondari);
                    }
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("assegnazioni: " + assegnazioni);
            }
            // Only incoming documents reach this point. Each assignment contributes an office as
            // UnitaOrganizzativa with tipo "temporanea", or a user as Persona with the login as
            // id. An assignment with both yields only the office, and one with neither yields
            // nothing.
            if (assegnazioni != null && assegnazioni.size() > 0) {
                Element smistamento = doc.createElement("Smistamento");

                List uffici = new ArrayList();
                List utenti = new ArrayList();

                for (int i = 0; i < assegnazioni.size(); i++) {
                    DocDACAssegnazioni a = assegnazioni.get(i);

                    OrgDACOrganigramma ufficio = a.getUfficioDest();
                    UtrDACUtentiruoli utente = a.getUtenteDest();

                    if (ufficio != null) {
                        Element unitaOrganizzativa = doc.createElement("UnitaOrganizzativa");
                        unitaOrganizzativa.setAttribute("tipo", "temporanea");
                        unitaOrganizzativa.appendChild(CmnXmlUtils.createTextElement("Denominazione", ufficio.getDenominazione(), doc));
                        unitaOrganizzativa.appendChild(CmnXmlUtils.createTextElement("Identificativo", ufficio.getCodUfficio(), doc));

                        uffici.add(unitaOrganizzativa);
                    }
                    else if (utente != null) {
                        Element persona = doc.createElement("Persona");
                        persona.setAttribute("id", utente.getLogin());
                        persona.appendChild(CmnXmlUtils.createTextElement("Denominazione", utente.getDescrizione(), doc));

                        utenti.add(persona);
                    }

                }

                // prima gli uffici, poi le persone
                for (int i = 0; i < uffici.size(); i++) {
                    smistamento.appendChild((Element) uffici.get(i));
                }
                for (int i = 0; i < utenti.size(); i++) {
                    smistamento.appendChild((Element) utenti.get(i));
                }

                intestazione.appendChild(smistamento);
            }
        }

        // Serialized through a CmnXmlUtils transformer configured for UTF-8. The resulting string
        // is passed unchanged to the web service.
        return CmnXmlUtils.writeXmlToString(doc, CmnXmlUtils.getTransformer("UTF-8", 2, Boolean.TRUE));
    }

    /**
     * Sends the folder placement of the document to the Doc/ER fascicolazione service. A non-null
     * fascicolo files the document, and its year is mandatory. A null one unfiles it, using the
     * document's AOO, titolario and insertion year and no Progressivo. Nothing happens when no
     * main document exists, and the token is not logged out here.
     */
    public void fascicolaDocumentoInDocEr(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo,
                                          DocDACFascicoli[] altriFascicoli) throws SagaException {
        if (log.isTraceEnabled()) {
            log.trace("Cerco il documento principale del documento");
        }

        RepDACDocument docPrinc = lookForDocumentoPrincipale(session, documento);

        if (docPrinc != null) {
            ProConfig proConfig = new ProConfig(session);

            if (log.isTraceEnabled()) {
                log.trace("Documento principale trovato: " + docPrinc + " [id=" + docPrinc.getPkid() + "]");
            }

            DocFlowsConfig config = new DocFlowsConfig(session);
            ProDocErContext docErContext = DocEr.getContext(session, config, documento);

            DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());
            String token = docErSession.login(docErContext);

            ProDACAoo aoo = null;
            ProDACTitolario titolario = null;
            String anno = null;
            String progressivo = null;


            WSFascicolazionePortType stub = docErSession.getWsFascicolazione();
            Document doc = CmnXmlUtils.newXmlDocument();
            Element segnatura = doc.createElement("Segnatura");
            doc.appendChild(segnatura);

            Element intestazione = doc.createElement("Intestazione");
            segnatura.appendChild(intestazione);


            if (fascicolo != null) {
                if (log.isTraceEnabled()) {
                    log.trace("Fascicolo NON nullo: Fascicolazione");
                }

                aoo = fascicolo.getAoo();
                titolario = fascicolo.getTitolario();

                // The folder year is required to identify it in Doc/ER. This check throws through
                // MsgUtils, without a rollback.
                if (fascicolo.getAnno() == null) {
                    throw MsgUtils.toSagaException(new Exception(
                            new StringBuilder().append("Il fascicolo [").append(fascicolo)
                                    .append("] non ha l'attributo anno valorizzato. Impossibile fascicolare il documento in Doc/ER.\n")
                                    .append("Verificare che nelle impostazioni dell'A.O.O. sia stato impostato l'azzeramento della numerazione dei fascicoli ad ogni nuovo anno.").toString()));
                }

                anno = fascicolo.getAnno().toString();

                // The Progressivo for filing comes from DocEr.convertNumFascicoloToDocEr. The
                // secondary folders below instead use a plain '.' to '/' replacement.
                progressivo = DocEr.convertNumFascicoloToDocEr(fascicolo.getNumero());
            }
            else {
                if (log.isTraceEnabled()) {
                    log.trace("Fascicolo nullo: Sfascicolazione");
                }

                aoo = documento.getAoo();
                if (log.isTraceEnabled()) {
                    log.trace("A.O.O. del documento [id=" + (aoo != null ? aoo.getPkid() : null) + "]");
                }
                titolario = documento.getTitolario();
                if (log.isTraceEnabled()) {
                    log.trace("Titolario del documento [id=" + (titolario != null ? titolario.getPkid() : null) + "]");
                }
                // The unfiling year is the year of the document's dataIns, so dataIns must be set
                // to build the request.
                anno = CmnDateUtil.getYear(documento.getDataIns()).toString();
                if (log.isTraceEnabled()) {
                    log.trace("Anno di creazione del documento = " + anno);
                }
                progressivo = null;
            }

            // Proxy AOO and titolario objects are read in full. When unfiling, either one may
            // still be null, and null is then passed to createTextElement for CodiceAOO or
            // Classifica.
            if (CdtUtils.isProxy(aoo)) {
                aoo = getProBLGLocal().readAoo(session, aoo.getPkid());
            }
            if (CdtUtils.isProxy(titolario)) {
                titolario = getProBLGLocal().readTitolario(session, titolario.getPkid());
            }

            Element fascicoloPrimario = doc.createElement("FascicoloPrimario");
            fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("CodiceAmministrazione", docErSession.getCodiceEnte(), doc));
            fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("CodiceAOO", aoo != null ? aoo.getCodiceAoo() : null, doc));
            fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("Classifica", titolario != null ? titolario.getCodClassificaExp() : null, doc));
            fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("Anno", anno, doc));
            fascicoloPrimario.appendChild(CmnXmlUtils.createTextElement("Progressivo", progressivo, doc));

            intestazione.appendChild(fascicoloPrimario);

            // Secondary folders are read automatically only when filing and the caller passed
            // null. When unfiling, a null altriFascicoli means no FascicoliSecondari element is
            // sent at all.
            if (fascicolo != null && altriFascicoli == null) {
                List altriFascicoliList = getDocBLGFlowsLocal().readFascicoliDocumento(session, documento);

                if (altriFascicoliList != null && altriFascicoliList.size() > 0) {
                    altriFascicoli = (DocDACFascicoli[]) altriFascicoliList.toArray(new DocDACFascicoli[altriFascicoliList.size()]);
                }
            }

            // Unlike buildDatiProtocollo, FascicoliSecondari is appended whenever an array exists,
            // even if it is empty or none of its folders is Doc/ER-enabled.
            if (altriFascicoli != null) {
                Element fascicoliSecondari = doc.createElement("FascicoliSecondari");

                if (altriFascicoli.length > 0) {
                    for (int i = 0; i < altriFascicoli.length; i++) {
                        DocDACFascicoli altroFascicolo = altriFascicoli[i];
                        // Same rules as in buildDatiProtocollo: a Doc/ER-enabled folder needs a
                        // titolario, or the session is rolled back; the first available AOO is
                        // reused; and the number's dots become slashes.
                        if (DocEr.isDocErActivated(session, true, altroFascicolo)) {
                            if (altroFascicolo.getTitolario() == null) {
                                throw newSagaException(session, "Il fascicolo " + altroFascicolo + " non è associato ad alcuna voce di titolario.");
                            }

                            if (CdtUtils.isProxy(altroFascicolo.getTitolario())) {
                                altroFascicolo.setTitolario(getProBLGLocal().readTitolario(session, altroFascicolo.getTitolario().getPkid()));
                            }

                            if (aoo == null) {
                                aoo = altroFascicolo.getAoo();
                            }
                            if (CdtUtils.isProxy(aoo)) {
                                aoo = getProBLGLocal().readAoo(session, aoo.getPkid());
                            }

                            Element fascicoloSecondario = doc.createElement("FascicoloSecondario");
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("CodiceAmministrazione", docErSession.getCodiceEnte(), doc));
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("CodiceAOO", aoo.getCodiceAoo(), doc));
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("Classifica", altroFascicolo.getTitolario().getCodClassificaExp(), doc));
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("Anno", altroFascicolo.getAnno().toString(), doc));
                            fascicoloSecondario.appendChild(CmnXmlUtils.createTextElement("Progressivo", altroFascicolo.getNumero().replace('.', '/'), doc));

                            fascicoliSecondari.appendChild(fascicoloSecondario);
                        }
                    }
                }
                intestazione.appendChild(fascicoliSecondari);
            }

            // Cache keys are registered only when the protocol configuration is Doc/ER. The
            // finally block removes them after success or failure, so the entries exist only while
            // this call is in progress.
            String[] idFascicolazioneCache = null;
            try {
                if (proConfig.isDocEr()) {
                    idFascicolazioneCache = putEntryFascicolazioneInCache(session, documento, fascicolo, altriFascicoli);
                }

                // Serialized with the default CmnXmlUtils writer, not the UTF-8 transformer used
                // for the Segnatura in buildDatiProtocollo.
                String datiFascicolo = CmnXmlUtils.writeXmlToString(doc);

                if (log.isDebugEnabled()) {
                    log.debug("invoking WSFascicolazione.fascicolaById id=" + docPrinc.getRepositoryName() + ", datiFascicolo=" + datiFascicolo);
                }

                String result = stub.fascicolaById(token, Long.valueOf(docPrinc.getRepositoryName()), datiFascicolo);

                if (log.isDebugEnabled()) {
                    log.debug("result=" + result);
                }

                Document docOut = CmnXmlUtils.loadXmlDocument(result);

                Element esito = docOut.getDocumentElement();
                String codice = CmnXmlUtils.getTextElementValue(esito, "codice");
                String descrizione = CmnXmlUtils.getTextElementValue(esito, "descrizione");

                if (log.isDebugEnabled()) {
                    log.debug("ws response: codice=" + codice + ", descrizione=" + descrizione);
                }

                // A codice other than "0" rolls back through newSagaException. The finally block
                // still clears the cache entries.
                if (!"0".equals(codice)) {
                    throw newSagaException(session,
                            "Si è verificato il seguente errore durante la fascicolazione in Doc/ER:\n" +
                                    descrizione + " [codice: " + codice + "]");
                }
            }
            catch (AxisFault ex) {
                rollback(session);
                throw DocErWS.handleAxisFault(ex);
            }
            catch (RemoteException ex) {
                rollback(session);
                throw MsgUtils.toSagaException(ex);
            }
            finally {
                if (proConfig.isDocEr()) {
                    removeEntryFascicolazioneFromCache(idFascicolazioneCache);
                }

            }
        }
    }

    /**
     * Dispatches filing. If the target folder is Doc/ER-enabled, the service route runs when
     * integration is not skipped and a fascicolazione URL exists, and the metadata route runs
     * otherwise. If not, and the previous folder was Doc/ER-enabled and calls are not skipped, the
     * document is first unfiled by the same choice. It is then reclassified when its titolario
     * changed.
     */
    public void fascicolaDocumentoDocERBothCase(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo, DocDACFascicoli[] altriFascicoli) throws SagaException {
        DocFlowsConfig config = new DocFlowsConfig(session);
        if (DocEr.isDocErActivated(session, true, fascicolo)) {
            if (!documento.isSkipDocErIntegration() && config.isDocEr()
                    && config.getDocErWsFascicolazioneUrl() != null
                    && !config.getDocErWsFascicolazioneUrl().equals("")) {
                if (log.isTraceEnabled()) {
                    log.trace("Sono un verticale: fascicolazione in DOC/ER tramite Provider");
                }
                fascicolaDocumentoInDocEr(session, documento, fascicolo, altriFascicoli);
            }
            else {
                if (log.isTraceEnabled()) {
                    log.trace("Sono il modulo di protocollo: fascicolazione in DOC/ER tramite chiamata a DocerServices");
                }
                fascicolaDocumentoDocER(session, documento, fascicolo, altriFascicoli);
            }
        }
        else {
            DocDACFascicoli fascicoloPrec = documento.getFascicoloPrec();
            // The previous folder is reread only when it is a non-null proxy, so a null previous
            // folder stays null and skips unfiling.
            if (CdtUtils.isProxyAndNotNull(fascicoloPrec)) {
                fascicoloPrec = getDocBLGFlowsLocal().read(session, new DocDACFascicoli(), fascicoloPrec.getPkid());
            }
            if (fascicoloPrec != null && DocEr.isDocErActivated(session, true, fascicoloPrec)
                    && !documento.isSkipDocErCalling()) {
                if (!documento.isSkipDocErIntegration() && config.isDocEr()
                        && config.getDocErWsFascicolazioneUrl() != null
                        && !config.getDocErWsFascicolazioneUrl().equals("")) {
                    if (log.isTraceEnabled()) {
                        log.trace("Sono un verticale: fascicolazione in DOC/ER tramite Provider");
                    }
                    // fascicolo is passed as null, so the chosen route unfiles the document while
                    // still carrying the given secondary folders.
                    fascicolaDocumentoInDocEr(session, documento, null, altriFascicoli);
                }
                else {
                    if (log.isTraceEnabled()) {
                        log.trace("Sono il modulo di protocollo: fascicolazione in DOC/ER tramite chiamata a DocerServices");
                    }
                    fascicolaDocumentoDocER(session, documento, null, altriFascicoli);
                }
            }

            ProDACTitolario titolarioPrec = documento.getTitolarioPrec();

            // Reclassification runs only on the non-Doc/ER branch, and only when the titolario
            // differs from titolarioPrec. A null current titolario reaches
            // classificaDocumentoDocER, which removes the classification.
            if (!CdtUtils.equalsDacWithProxy(titolarioPrec, documento.getTitolario())) {
                if (CdtUtils.isProxy(documento.getTitolario())) {
                    documento.setTitolario(getProBLGLocal().readTitolario(session, documento.getTitolario().getPkid()));
                }
                classificaDocumentoDocER(session, documento, documento.getTitolario());
            }
        }
    }

    /**
     * Files or unfiles through repository metadata rather than the fascicolazione service. It
     * builds docer_doc_generico attributes and writes them on the main document through the
     * repository bean. The metadata are built before the main document is looked up. Nothing is
     * written when there is no main document or the attribute list is empty.
     */
    public void fascicolaDocumentoDocER(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli fascicolo,
                                        DocDACFascicoli[] altriFascicoli) throws SagaException {

        if (log.isDebugEnabled()) {
            String logOutput = "Fascicolo il documento: " + documento + " [id=" + documento.getPkid() +
                    "] in Doc/ER nel fascicolo principale: " + fascicolo + "\n";
            if (altriFascicoli != null) {
                logOutput += "e nei seguenti altri fascicoli:\n";
                for (int i = 0; i < altriFascicoli.length; i++) {
                    logOutput += (altriFascicoli[i] + "[id=" + altriFascicoli[i].getPkid() + "]\n");
                }
                log.debug(logOutput);
            }
        }

        RepDACMetadataClassDescriptor metadati = getRepMetadataFascicolazione(session, documento, fascicolo, altriFascicoli);

        RepDACDocument docPrinc = lookForDocumentoPrincipale(session, documento);
        if (docPrinc != null) {
            if (metadati != null && metadati.getAttributes() != null && metadati.getAttributes().length > 0) {
                if (log.isDebugEnabled()) {
                    log.debug("documento principale del doc generico = " + docPrinc);
                }

                if (log.isDebugEnabled()) {
                    log.debug("AGGIORNO I METADATI con fascicolaDocumento!!");
                }
                // docSetMetadata receives the single docer_doc_generico class. The metadata held
                // by docPrinc are then set to null after the update.
                getRepBLGRepositoryLocal().docSetMetadata(session, docPrinc, metadati);

                docPrinc.setMetadata((RepDACMetadataClassDescriptor[]) null);
            }
        }
    }

    /**
     * Builds the docer_doc_generico attributes for filing. Filing needs the folder's year and
     * number and rolls back and throws if either is missing. Unfiling uses the document's AOO,
     * titolario and insertion year with an empty PROGR_FASCICOLO. If Doc/ER already records the
     * same folder, the primary attributes are omitted. With no secondary folders as well, the list
     * stays empty and the caller writes nothing.
     */
    private RepDACMetadataClassDescriptor getRepMetadataFascicolazione(AutCFGUserSession session, DocDACDocumenti documento,
                                                                       DocDACFascicoli fascicolo, DocDACFascicoli[] altriFascicoli) throws SagaException {

        DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());
        // The context comes from the protocol configuration, not from DocFlowsConfig and the
        // document as in the service route. loadParams is used without login, because only
        // getCodiceEnte is read from the helper below.
        ProDocErContext docErContext = ProDocEr.getContext(session, ProConfig.newInstance(session));
        docErSession.loadParams(docErContext);


        boolean impostaFascicolazionePrincipale = true;
        String fascicoloAnno = null;
        String fascicoloNum = null;
        String aooCod = null;
        String classifica = null;
        if (fascicolo != null) {
            if (log.isTraceEnabled()) {
                log.trace("Fascicolo NON nullo: Fascicolazione");
            }
            ProDACAoo aoo = fascicolo.getAoo();
            if (aoo != null) {
                if (CdtUtils.isProxy(aoo)) {
                    aoo = getProBLGLocal().readAoo(session, aoo.getPkid());
                }
                aooCod = aoo.getCodiceAoo();
            }

            DocDACFascicoli fasc = fascicolo;
            if (fasc.getAnno() == null) {
                rollback(session);
                throw new SagaException(new Exception("Il fascicolo principale non ha l'anno impostato."));
            }

            fascicoloAnno = fasc.getAnno().toString();

            if (log.isDebugEnabled()) {
                log.debug("anno=" + fascicoloAnno);
            }

            String numero = fasc.getNumero();

            fascicoloNum = DocEr.convertNumFascicoloToDocEr(numero);

            if (log.isDebugEnabled()) {
                log.debug("numero --> progressivo: " + numero + " --> " + fascicoloNum);
            }

            // A folder number that converts to null rolls back and aborts, because PROGR_FASCICOLO
            // is required when filing.
            if (fascicoloNum == null) {
                rollback(session);
                throw new SagaException(new Exception("Il fascicolo principale non ha numero."));
            }

            ProDACTitolario cla = fascicolo.getTitolario();
            if (cla != null) {
                if (CdtUtils.isProxy(cla)) {
                    cla = (ProDACTitolario) getProBLGLocal().read(session, new ProDACTitolario(), cla.getPkid());
                }

                classifica = cla.getCodClassificaExp();

                if (log.isDebugEnabled()) {
                    log.debug("classifica=" + classifica);
                }
            }

            // getFascicoloDocEr rebuilds the folder that the main document's metadata currently
            // name. When equalsFascicoli finds it equal to the target, the primary attributes are
            // not sent again.
            if (equalsFascicoli(session, fascicolo, getFascicoloDocEr(session, documento))) {
                if (log.isDebugEnabled()) {
                    log.debug("documento già fascicolato in Doc/ER nello stesso fascicolo di Sicr@Web -> non imposto il fascicolo principale");
                }
                impostaFascicolazionePrincipale = false;
            }
        }
        else {
            if (log.isTraceEnabled()) {
                log.trace("Fascicolo nullo: Sfascicolazione");
            }
            ProDACAoo aoo = documento.getAoo();

            if (aoo != null) {
                if (CdtUtils.isProxy(aoo)) {
                    aoo = getProBLGLocal().readAoo(session, aoo.getPkid());
                }
                aooCod = aoo.getCodiceAoo();
                if (log.isTraceEnabled()) {
                    log.trace("A.O.O. del documento [id=" + (aoo != null ? aoo.getPkid() : null) + "]");
                }
            }

            ProDACTitolario cla = documento.getTitolario();
            if (log.isTraceEnabled()) {
                log.trace("Titolario del documento [id=" + (cla != null ? cla.getPkid() : null) + "]");
            }

            if (cla != null) {
                classifica = cla.getCodClassificaExp();
            }

            fascicoloAnno = CmnDateUtil.getYear(documento.getDataIns()).toString();

            if (log.isTraceEnabled()) {
                log.trace("Anno di creazione del documento = " + fascicoloAnno);
            }

            // Unfiling sends an empty PROGR_FASCICOLO together with the document's insertion year
            // and its current classification.
            fascicoloNum = "";
        }

        List<RepDACMetadataAttributeDescriptor> list = new ArrayList<RepDACMetadataAttributeDescriptor>();
        // OPERAZIONE_INTERNA, COD_ENTE and COD_AOO are sent whenever there is anything to write: a
        // primary placement, or a non-null array of secondary folders.
        if (impostaFascicolazionePrincipale || altriFascicoli != null) {
            list.add(new RepDACMetadataAttributeDescriptor("OPERAZIONE_INTERNA", "fascicolaDocumento"));
            list.add(new RepDACMetadataAttributeDescriptor("COD_ENTE", docErSession.getCodiceEnte()));
            list.add(new RepDACMetadataAttributeDescriptor("COD_AOO", aooCod));

            if (impostaFascicolazionePrincipale) {
                if (log.isDebugEnabled()) {
                    log.debug("imposto i metadati del fascicolo primario");
                }
                list.add(new RepDACMetadataAttributeDescriptor("CLASSIFICA", classifica));
                list.add(new RepDACMetadataAttributeDescriptor("PROGR_FASCICOLO", fascicoloNum));
                list.add(new RepDACMetadataAttributeDescriptor("ANNO_FASCICOLO", fascicoloAnno));
            }

            // FASC_SECONDARI is computed only when filing. buildFascicoliSecondari reads the
            // document's folders itself when altriFascicoli is null, and a null result leaves the
            // attribute out.
            if (fascicolo != null) {
                if (log.isDebugEnabled()) {
                    log.debug("fascicoli secondari=" + altriFascicoli);
                }
                String fascicoliSecondari = null;
                fascicoliSecondari = buildFascicoliSecondari(session, documento, altriFascicoli);

                if (fascicoliSecondari != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("FASC_SECONDARI -->" + fascicoliSecondari);
                    }
                    list.add(new RepDACMetadataAttributeDescriptor("FASC_SECONDARI", fascicoliSecondari));
                }
            }
        }

        RepDACMetadataAttributeDescriptor[] attributes = 
                list.toArray(new RepDACMetadataAttributeDescriptor[list.size()]);

        return new RepDACMetadataClassDescriptor("docer_doc_generico", attributes);
    }

    /**
     * Writes the document's classification on its main repository document as docer_doc_generico
     * metadata, and a null classifica removes it. A null documento is ignored. The metadata are
     * built even when no main document exists, but they are written only if one is found.
     */
    public void classificaDocumentoDocER(AutCFGUserSession session, DocDACDocumenti documento, ProDACTitolario classifica) throws SagaException {
        if (documento == null) {
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("Classifico il documento: " + documento + " [id=" + documento.getPkid() + "]" + " nella voce di titolario: " + classifica);
        }

        RepDACMetadataClassDescriptor metadati = getRepMetadataClassificazione(session, documento, classifica);

        RepDACDocument docPrinc = lookForDocumentoPrincipale(session, documento);
        if (docPrinc != null) {
            if (log.isDebugEnabled()) {
                log.debug("documento principale del doc generico = " + docPrinc);
            }

            if (log.isDebugEnabled()) {
                log.debug("AGGIORNO I METADATI con fascicolaDocumento!!");
            }
            getRepBLGRepositoryLocal().docSetMetadata(session, docPrinc, metadati);
        }
    }

    /**
     * Builds OPERAZIONE_INTERNA set to classificaDocumento, COD_ENTE, COD_AOO and CLASSIFICA. With
     * a classifica, the AOO is read from its idAoo. Without one, the document's AOO is used,
     * loaded in full if it is a proxy, and CLASSIFICA is the empty string. COD_AOO is added with a
     * null value when no AOO is known.
     */
    private RepDACMetadataClassDescriptor getRepMetadataClassificazione(AutCFGUserSession session, DocDACDocumenti documento, ProDACTitolario classifica) throws SagaException {
        DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());
        ProDocErContext docErContext = ProDocEr.getContext(session, ProConfig.newInstance(session));

        docErSession.loadParams(docErContext);

        List list = new ArrayList();
        list.add(new RepDACMetadataAttributeDescriptor("OPERAZIONE_INTERNA", "classificaDocumento"));
        list.add(new RepDACMetadataAttributeDescriptor("COD_ENTE", docErSession.getCodiceEnte()));

        String aooCod = null;
        String classificaCod = null;

        if (classifica != null) {
            if (log.isDebugEnabled()) {
                log.debug("Classifica NON nulla: il documento va inserito nella voce di titolario");
            }

            if (classifica.getIdAoo() != null) {
                // The AOO is read by id on every call, even when one is already at hand, and its
                // code becomes COD_AOO.
                ProDACAoo aoo = getProBLGLocal().readAoo(session, classifica.getIdAoo());

                if (log.isDebugEnabled()) {
                    log.debug("AOO = " + aoo + "[id=" + classifica.getIdAoo() + "]");
                }
                aooCod = aoo.getCodiceAoo();
            }

            classificaCod = classifica.getCodClassificaExp();
        }
        else {
            if (log.isDebugEnabled()) {
                log.debug("Classifica nulla: il documento va rimosso dalla sua voce di titolario");
            }

            if (documento.getAoo() != null) {
                if (CdtUtils.isProxy(documento.getAoo())) {
                    documento.setAoo(getProBLGLocal().readAoo(session, documento.getAoo().getPkid()));
                }

                if (log.isDebugEnabled()) {
                    log.debug("AOO = " + documento.getAoo());
                }
                aooCod = documento.getAoo().getCodiceAoo();
            }
            classificaCod = "";
        }

        list.add(new RepDACMetadataAttributeDescriptor("COD_AOO", aooCod));
        list.add(new RepDACMetadataAttributeDescriptor("CLASSIFICA", classificaCod));

        RepDACMetadataAttributeDescriptor[] attributes = (RepDACMetadataAttributeDescriptor[])
                list.toArray(new RepDACMetadataAttributeDescriptor[list.size()]);

        return new RepDACMetadataClassDescriptor("docer_doc_generico", attributes);
    }

    /**
     * Returns the first protocol with the given AOO, number and year, or null. Titolario and
     * elemento documentale are fetch-joined, so the caller can read them without extra queries.
     */
    private ProDACProtocollo readProtocolloByNumAnno(AutCFGUserSession session, Long idAoo, Long numProt, Long annoProt)
            throws SagaException
    {
        List result = readCollection(session, "SELECT pro FROM ProDACProtocollo pro LEFT JOIN FETCH pro.titolario LEFT JOIN FETCH pro.elementoDocumentale WHERE pro.idAoo=? and pro.numProt=? and pro.annoProt=?",
                new Object[]{idAoo, numProt, annoProt}).getList();
        if (result != null && result.size() > 0) {
            return (ProDACProtocollo) result.get(0);
        }
        return null;
    }

    private DocBLGFlowsLocalHome getDocBLGFlowsLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (DocBLGFlowsLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGFlows.class));
    }

    /**
     * Same create-per-call pattern as getProBLGDocERLocal. It is public, and most flow reads and
     * saves in this class go through it.
     */
    public DocBLGFlowsLocal getDocBLGFlowsLocal() throws SagaException {
        try {
            return getDocBLGFlowsLocalHome().create();
        }
        catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    private ProBLGLocalHome getProBLGLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (ProBLGLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(ProBLG.class));
    }

    /**
     * Same create-per-call pattern as getProBLGDocERLocal, used for AOO, titolario and protocol
     * reads and saves.
     */
    public ProBLGLocal getProBLGLocal() throws SagaException {
        try {
            return getProBLGLocalHome().create();
        }
        catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Copies the document's ACL, looked up by its idAcl, onto its main repository document.
     * Without a main document it logs a warning and returns without error.
     */
    public void allineaACLDocEr(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        try {
            documento.getAoo();

            RepBLGRepositoryLocal repLocal = getRepBLGRepositoryLocal();

            RepDACDocument docPrinc = lookForDocumentoPrincipale(session, documento);

            if (docPrinc == null) {
                log.warn("il documento non contiene il documento principale --> non aggiorno le ACL");
                return;
            }

            if (log.isTraceEnabled()) {
                log.trace("aggiorno ACL - id documento principale: " + docPrinc.getPkid());
            }

            if (log.isTraceEnabled()) {
                log.trace("leggo la ACL del documento id=" + documento.getPkid() + " con id_acl=" + documento.getIdAcl());
            }

            // The ACL descriptor is read through the utenti-ruoli service. Its RemoteException is
            // converted in the catch below.
            UtrDACACLDescriptor acl = UtrService.getBLG().getACLDescriptorById(session, documento.getIdAcl());

            if (log.isTraceEnabled()) {
                log.trace("acl: " + acl);
            }

            RepDocSetACLParams paramsDocAcl = new RepDocSetACLParams(docPrinc, acl);

            if (log.isTraceEnabled()) {
                log.trace("aggiorno acl unita' documentaria!!");
            }

            // docSetACL applies the descriptor to the main repository document, and through it to
            // the document stored in Doc/ER.
            repLocal.docSetACL(session, paramsDocAcl);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    private RepBLGRepositoryLocalHome getRepBLGRepositoryLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (RepBLGRepositoryLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(RepBLGRepository.class));
    }

    /**
     * Same create-per-call pattern as getProBLGDocERLocal, used for repository reads, metadata and
     * ACL updates.
     */
    public RepBLGRepositoryLocal getRepBLGRepositoryLocal() throws SagaException {
        try {
            return getRepBLGRepositoryLocalHome().create();
        }
        catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    private DocBLGCollegatiDetailsLocalHome getDocBLGCollegatiDetailsLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (DocBLGCollegatiDetailsLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGCollegatiDetails.class));
    }

    /**
     * Same create-per-call pattern as getProBLGDocERLocal. migraDocumentoInDocER uses it to reread
     * linked-document details.
     */
    public DocBLGCollegatiDetailsLocal getDocBLGCollegatiDetailsLocal() throws SagaException {
        try {
            return getDocBLGCollegatiDetailsLocalHome().create();
        }
        catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    private DocBLGCollegatiMasterLocalHome getDocBLGCollegatiMasterLocalHome() throws NamingException {
        InitialContext context = new InitialContext();
        return (DocBLGCollegatiMasterLocalHome) context.lookup(CmnServerUtil.getLookupLocalName(DocBLGCollegatiMaster.class));
    }

    /**
     * Same create-per-call pattern as getProBLGDocERLocal, for the linked-documents master bean.
     */
    public DocBLGCollegatiMasterLocal getDocBLGCollegatiMasterLocal() throws SagaException {
        try {
            return getDocBLGCollegatiMasterLocalHome().create();
        }
        catch (CreateException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (NamingException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Creates or updates a folder in Doc/ER. DocErWS builds the metadata and reports whether the
     * folder already exists. A new folder gets default ACLs. An existing one is updated, then gets
     * default ACLs if it has no idAcl, or else an ACL update message is published. The token is
     * logged out in finally whenever login succeeded.
     */
    public void creaFascicoloInDocEr(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {
        DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());

        DocFlowsConfig config = new DocFlowsConfig(session);
        ProDocErContext docErContext = DocEr.getContext(session, config);

        String token = null;

        try {
            token = docErSession.login(docErContext);
            WSFascicolazionePortType stub = docErSession.getWsFascicolazione();

            List<KeyValuePair> keyValueList = new ArrayList<KeyValuePair>();
            DocDocErMetadatiFascicolo buildResult = DocErWS.buildMetadatiFascicolo(session, getProBLGDocERLocal(), docErContext, fascicolo);

            List<Map.Entry<String, String>> metadatiFascicolo = buildResult.getMetadati();

            for (Map.Entry<String, String> meta : metadatiFascicolo) {
                keyValueList.add(new KeyValuePair(meta.getKey(), meta.getValue()));
            }

            KeyValuePair[] metadati = keyValueList.toArray(new KeyValuePair[keyValueList.size()]);

            if (log.isDebugEnabled()) {
                DocErWS.printKeyValuePairs(metadati, "metadati");
            }

            // The create or update choice relies only on DocErWS's existence flag, not on any
            // local state of the folder.
            boolean insert = !buildResult.isExistsInDocEr();
            if (insert) {
                if (log.isDebugEnabled()) {
                    log.debug("== CREA FASCICOLO IN DOC/ER ==");
                }
                // A folder that already has a local number is created with forzaNuovoFascicolo,
                // and one without a number is created with creaFascicolo. Each output is parsed
                // into fascicolo by its matching DocErWS method.
                if (fascicolo.getNumero() != null) {
                    String output = stub.forzaNuovoFascicolo(token, metadati);
                    if (log.isTraceEnabled()) {
                        log.trace("forzaNuovoFascicolo.OUT=" + output);
                    }
                    DocErWS.parseForzaNuovoFascicoloResult(output, fascicolo);
                }
                else {
                    String output = stub.creaFascicolo(token, metadati);
                    if (log.isTraceEnabled()) {
                        log.trace("creaFascicolo.OUT=" + output);
                    }
                    DocErWS.parseCreaFascicoloResult(output, fascicolo);
                }


                if (fascicolo.getNumero() != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("il fascicolo è stato creato con numero: " + fascicolo.getNumero());
                    }
                }
                // setDefaultACLFascicoloInDocEr logs in again through updateACLFascicoloInDocEr
                // with its own helper. Its boolean result is only logged and does not affect the
                // outcome.
                boolean esitoSetACL = setDefaultACLFascicoloInDocEr(session, docErSession, fascicolo);

                if (log.isTraceEnabled()) {
                    log.trace("esito setACLFascicoloDocEr --> " + esitoSetACL);
                }
            }
            else {
                // An update identifies the folder by the id pairs from buildResult and sends the
                // full metadata list as the new values.
                List<Map.Entry<String, String>> idFascicolo = buildResult.getIdFascicolo();
                List<KeyValuePair> fascicoloIdKeyValueList = new ArrayList<KeyValuePair>();
                for (Map.Entry<String, String> meta : idFascicolo) {
                    fascicoloIdKeyValueList.add(new KeyValuePair(meta.getKey(), meta.getValue()));
                }
                String output = stub.updateFascicolo(token,
                        fascicoloIdKeyValueList.toArray(new KeyValuePair[fascicoloIdKeyValueList.size()]),
                        metadati);

                if (log.isTraceEnabled()) {
                    log.trace("updateFascicolo.OUT=" + output);
                }

                if (fascicolo.getIdAcl() == null) {
                    boolean esitoSetACL = setDefaultACLFascicoloInDocEr(session, docErSession, fascicolo);
                    if (log.isTraceEnabled()) {
                        log.trace("esito setACLFascicoloDocEr --> " + esitoSetACL);
                    }
                }
                else {
                    // A folder with its own ACL is not given default ACLs. An ESB message asks for
                    // the ACL update instead.
                    DocFlowsESB.publish(session, DocFlowsESB.buildESBMessageAclUpdate(session, fascicolo, "doc"));
                }
            }
        }
        catch (AxisFault ex) {
            throw DocErWS.handleAxisFault(ex);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        finally {
            try {
                if (token != null) {
                    docErSession.logout(docErContext, token);
                }
            }
            catch (Exception ex) {
                log.error("errore durante il logout: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Converts the generic Map.Entry arrays into KeyValuePair arrays and calls updateACLFascicolo
     * after a fresh login. Keys and values must be Strings, or a ClassCastException is thrown. The
     * Boolean returned by the service is unboxed, so it must not be null. AxisFault is converted
     * with CmnWSUtils here, not with DocErWS.
     */
    public boolean updateACLFascicoloInDocEr(AutCFGUserSession session, Map.Entry[] idFascicolo, Map.Entry[] acls) throws SagaException {
        try {

            KeyValuePair[] metadataiIdFascicolo = new KeyValuePair[idFascicolo.length];
            for (int i = 0; i < idFascicolo.length; i++) {
                metadataiIdFascicolo[i] = new KeyValuePair((String) idFascicolo[i].getKey(), (String) idFascicolo[i].getValue());
            }

            KeyValuePair[] metadatiAcl = new KeyValuePair[acls.length];
            for (int i = 0; i < acls.length; i++) {
                metadatiAcl[i] = new KeyValuePair((String) acls[i].getKey(), (String) acls[i].getValue());
            }

            DocFlowsConfig config = new DocFlowsConfig(session);
            ProDocErContext docErContext = DocEr.getContext(session, config);

            DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());
            String token = docErSession.login(docErContext);

            if (log.isTraceEnabled()) {
                log.trace("invoking WSFascicolazione.setACLFascicolo( fascicoloId=" + DocErWS.keyValuePairsToString(metadataiIdFascicolo) +
                        ", acls=" + DocErWS.keyValuePairsToString(metadatiAcl) + " )");
            }

            WSFascicolazionePortType stub = docErSession.getWsFascicolazione();
            Boolean esito = stub.updateACLFascicolo(token, metadataiIdFascicolo, metadatiAcl);

            return esito.booleanValue();
        }
        catch (AxisFault ex) {
            throw CmnWSUtils.handleAxisFault(ex);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Returns true when the document has no main document. Otherwise it asks Doc/ER for the logged
     * user's rights on the main document, using the document-specific context.
     */
    public boolean userHasPermissionToViewInDocEr(AutCFGUserSession session, DocDACDocumenti documento) throws SagaException {
        RepDACDocument docPrinc = lookForDocumentoPrincipale(session, documento);

        if (docPrinc != null) {
            DocFlowsConfig config = new DocFlowsConfig(session);
            ProDocErContext docErContext = DocEr.getContext(session, config, documento);

            return userHasPermissionToViewInDocEr(session, docErContext, docPrinc.getRepositoryName());
        }
        else {
            return true;
        }
    }

    /**
     * A null docId gives true without calling the service. Right values 0, 1 and 2 give true; any
     * other value, or null, gives false.
     */
    private boolean userHasPermissionToViewInDocEr(AutCFGUserSession session, ProDocErContext docErContext, String docId) throws SagaException {
        if (docId == null) {
            if (log.isDebugEnabled()) {
                log.debug("getUserRights() docId is null");
            }
            return true;
        }
        Integer userRight = getUserRights(session, docErContext, docId);
        if (log.isDebugEnabled()) {
            log.debug("getUserRights(docId=" + docId + ") --> " + userRight);
        }
        if (userRight != null) {
            int state = userRight.intValue();
            return state == 0 || state == 1 || state == 2 ? true : false;
        }
        return false;
    }

    public Integer getUserRights(AutCFGUserSession session, String docId) throws SagaException {
        return getUserRights(session, null, docId);
    }

    /**
     * A null context defaults to the one in DocFlowsConfig. The username is the logon user's login
     * when that user is loaded and not null, and otherwise falls back to the session's logon user
     * name.
     */
    public Integer getUserRights(AutCFGUserSession session, ProDocErContext docErContext, String docId) throws SagaException {
        if (docErContext == null) {
            DocFlowsConfig config = new DocFlowsConfig(session);
            docErContext = config.getDocErContext();
        }
        DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());


        try {
            String token = docErSession.login(docErContext);
            DocerServicesPortType stub = docErSession.getWsGestioneDocumentale();
            String username = null;
            if (CdtUtils.isInitializedAndNotNull(session.getLogonUser())) {
                username = session.getLogonUser().getLogin();
            }
            else {
                log.warn("utente di sessione proxy!");
                username = session.getLogonUserName();
            }

            return stub.getUserRights(token, docId, username);
        }
        catch (DocerException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (AxisFault ex) {
            throw DocErWS.handleAxisFault(ex);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    /**
     * Runs a Doc/ER search with a token supplied by the caller. For each hit it reads the full
     * profile by DOCNUM, using the gestione documentale URL of the first parameter node. Hits
     * without DOCNUM are skipped with a warning, so the result can be shorter than the search
     * result. searchCriteria and orderBy must be non-null arrays.
     */
    public ChiaveValoreCoppia[][] searchDocumentsDocEr(AutCFGUserSession session, ProDocErContext docErContext, String token, ChiaveValoreCoppia[] searchCriteria, String[] keywords,
                                                       Integer maxRows, ChiaveValoreCoppia[] orderBy) throws SagaException {
        ProBLGDocERLocal blgDocER = getProBLGDocERLocal();
        NodeList params = blgDocER.leggiParametriDocEr(session, docErContext);

        it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[] searchCriteriaConvert =
            new it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[searchCriteria.length];

        for (int i = 0; i < searchCriteria.length; i++) {
            searchCriteriaConvert[i] = new it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair(
                    searchCriteria[i].getChiave(), searchCriteria[i].getValore());
        }

        it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[] orderByConvert =
            new it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[orderBy.length];

        for (int i = 0; i < orderBy.length; i++) {
            orderByConvert[i] = new it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair(
                    orderBy[i].getChiave(), orderBy[i].getValore());
        }

        // The search itself goes through a second ProBLGDocER bean instance. It receives the
        // converted criteria and ordering together with the parameter nodes read above.
        it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[][] resultKey = getProBLGDocERLocal().searchDocumentsDocEr(token, params,
                searchCriteriaConvert, keywords, maxRows, orderByConvert);

        String urlGest = null;
        // urlGest stays null only when there are no parameter nodes. A DOM Element returns an
        // empty string, not null, for an absent attribute.
        if (params.getLength() > 0) {
            Element param = (Element)params.item(0);
            urlGest = param.getAttribute("wsGestioneDocumentaleURL");
        }

        if (urlGest == null) {
            throw MsgUtils.toSagaException(new Exception("Url WS Doc/ER non definito. Verifica la configurazione della libreria di repository."));
        }

        int numeroDocumenti = resultKey != null ? resultKey.length : 0;
        List<ChiaveValoreCoppia[]> resultChiave = new ArrayList<ChiaveValoreCoppia[]>();

        // per ogni documento trovato si legge il profilo completo tramite il DOCNUM
        for (int i = 0; i < numeroDocumenti; i++) {
            String docNum = extractDocNumMetadata(resultKey[i]);
            if (docNum != null) {
                List<ChiaveValoreCoppia> metadatiDoc = new ArrayList<ChiaveValoreCoppia>();

                // Each profile read builds its own SOAP stub through getProfileDocument, so a
                // search with n hits makes n extra service calls.
                it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[] metas = getProfileDocument(token, urlGest, docNum);

                for (it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair attr : metas) {
                    String aName = attr.getKey();
                    String aValue = attr.getValue();

                    // Attributes whose name is null or empty are dropped, because toString maps ""
                    // to null and leaves null as null.
                    if (toString(aName) != null) {
                        metadatiDoc.add(new ChiaveValoreCoppia(aName, aValue));
                    }
                }
                resultChiave.add(metadatiDoc.toArray(new ChiaveValoreCoppia[metadatiDoc.size()]));
            }
            else {
                log.warn("DOCNUM non trovato tra i metadati per il documento indice " + i + ". impostare il log a FINEST per lo stacktrace");
                if (log.isTraceEnabled()) {
                    SagaException se = MsgUtils.toSagaException(new Exception("STACKTRACE FITTIZIO - DOCNUM non trovato tra i metadati per il documento indice " + i));
                    se.printStackTrace();
                }
            }
        }
        // Returns a jagged array with one row of name/value pairs for each hit that had DOCNUM, in
        // search order.
        return resultChiave.toArray(new ChiaveValoreCoppia[resultChiave.size()][]);
    }

    /**
     * Builds a new SOAP stub for the given URL on each call, without going through DocErWSHelper,
     * and returns the document's profile. Every failure, including an invalid URL, is converted to
     * SagaException.
     */
    private it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[] getProfileDocument(String token, String urlGest, String docNum) throws SagaException {
        try {
            String serviceGeDocURL = urlGest;
            URL urlGeDoc = new URL(serviceGeDocURL);
            DocerServicesLocator locatorGeDoc = new DocerServicesLocator();
            DocerServicesSoap11BindingStub stubGestioneDocumentale = new DocerServicesSoap11BindingStub(urlGeDoc, locatorGeDoc);
            return stubGestioneDocumentale.getProfileDocument(token, docNum);
        }
        catch (DocerException de) {
            throw MsgUtils.toSagaException(de);
        }
        catch (AxisFault af) {
            throw MsgUtils.toSagaException(af);
        }
        catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
        catch (MalformedURLException murle) {
            throw MsgUtils.toSagaException(murle);
        }
    }

    /**
     * Logs in with the parameters that ProBLGDocER reads without a context, and returns the token.
     * Logging out is left to the caller.
     */
    public String loginDocEr(AutCFGUserSession session) throws SagaException {
        ProBLGDocERLocal blgDocER = getProBLGDocERLocal();
        NodeList params = blgDocER.leggiParametriDocEr(session);
        return blgDocER.loginDocEr(session, params);
    }
    
    @Deprecated
    public ChiaveValoreCoppia[] getDocumentTypesByAOO(AutCFGUserSession session, String codiceAoo) throws SagaException {
        // Delegates with a null context, which the overload replaces with the context from
        // DocFlowsConfig.
        return getDocumentTypesByAOO(session, (ProDocErContext) null, codiceAoo);
    }

    public ChiaveValoreCoppia[] getDocumentTypesByAOO(AutCFGUserSession session, ProDocErContext docErContext, String codiceAoo) throws SagaException {
        if (docErContext == null) {
            DocFlowsConfig config = new DocFlowsConfig(session);
            docErContext = config.getDocErContext();
        }

        DocErWSHelper docErSession = new DocErWSHelper(session, getProBLGDocERLocal());


        try {
            String token = docErSession.login(docErContext);
            DocerServicesPortType stub = docErSession.getWsGestioneDocumentale();
            it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[] resultKey = null;

            // A null or empty AOO code asks for every document type. Otherwise it asks for the
            // types of that AOO under the helper's codice ente.
            if (codiceAoo != null && !"".equals(codiceAoo)) {
                resultKey = stub.getDocumentTypesByAOO(token, docErSession.getCodiceEnte(), codiceAoo);
            }
            else {
                resultKey = stub.getDocumentTypes(token);
            }

            // A null answer from the service becomes an empty array. Each pair is copied into
            // ChiaveValoreCoppia in order.
            int numCoppie = resultKey != null ? resultKey.length : 0;
            ChiaveValoreCoppia[] resultChiave = new ChiaveValoreCoppia[numCoppie];

            for (int i = 0; i < numCoppie; i++) {
                resultChiave[i] = new ChiaveValoreCoppia(resultKey[i].getKey(), resultKey[i].getValue());
            }
            return resultChiave;
        }
        catch (DocerException ex) {
            throw MsgUtils.toSagaException(ex);
        }
        catch (AxisFault ex) {
            throw DocErWS.handleAxisFault(ex);
        }
        catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    @Deprecated
    public ChiaveValoreCoppia[] getDocumentTypes(AutCFGUserSession session) throws SagaException {
        return getDocumentTypes(session, (ProDocErContext) null);
    }

    /**
     * The same as getDocumentTypesByAOO with no AOO code, so it always asks for every document
     * type.
     */
    public ChiaveValoreCoppia[] getDocumentTypes(AutCFGUserSession session, ProDocErContext docErContext) throws SagaException {
        return getDocumentTypesByAOO(session, docErContext, null);
    }

    /**
     * Grants full access in Doc/ER to the folder's AOO code and to the configured service login.
     * The folder is identified by PROGR_FASCICOLO, ANNO_FASCICOLO, CLASSIFICA, COD_AOO and
     * COD_ENTE, derived from the folder and its titolario. The AOO is read from the titolario's
     * idAoo, not from the folder, and the result comes from updateACLFascicoloInDocEr.
     */
    public boolean setDefaultACLFascicoloInDocEr(AutCFGUserSession session, DocErWSHelper docErSession, DocDACFascicoli fasc) throws SagaException {
        final String NORMAL_ACCESS = "1";
        final String FULL_ACCESS = "0";

        List fascicoloIdList = new ArrayList();

        String codiceEnte = docErSession.getCodiceEnte();

        String serviceUser = null;

        NodeList params = getProBLGDocERLocal().leggiParametriDocEr(session, docErSession.getConfig().getDocErContext());
        if (params.getLength() >= 0) {
            Element param = (Element)params.item(0);
            // serviceLogin is read from the first parameter node and used below as an ACL key.
            serviceUser = param.getAttribute("serviceLogin");
        }

        if (CdtUtils.isProxy(fasc)) {
            if (log.isDebugEnabled()) {
                log.debug("lettura fascicolo documentale: ");
            }
            fasc = read(session, new DocDACFascicoli(), fasc.getPkid());
        }
        // The year is built by string concatenation, so a null year becomes the text "null".
        String anno_fascicolo = "" + fasc.getAnno();

        String numero = fasc.getNumero();

        // Dots become slashes for Doc/ER: a local number "2.5" is sent as PROGR_FASCICOLO "2/5".
        String progr_fascicolo = numero.replace('.', '/');
        if (log.isDebugEnabled()) {
            log.debug("numero --> progressivo: " + numero + " --> " + progr_fascicolo);
        }

        ProDACTitolario titolario = fasc.getTitolario();

        if (CdtUtils.isProxy(titolario)) {
            titolario = read(session, new ProDACTitolario(), fasc.getTitolario().getPkid());
        }

        String classifica = titolario.getCodClassificaExp();

        Long idAoo = titolario.getIdAoo();

        if (log.isTraceEnabled()) {
            log.trace("- id_aoo: " + idAoo);
        }

        ProDACAoo aoo = read(session, new ProDACAoo(), idAoo);

        String cod_aoo = aoo.getCodiceAoo();
        if (log.isTraceEnabled()) {
            log.trace("- cod_aoo: " + cod_aoo);
        }

        // The identifier pairs are added only when the folder has a number; otherwise an empty
        // identifier array is sent.
        if (fasc != null && fasc.getNumero() != null) {
            fascicoloIdList.add(new ChiaviValoriCoppieDocEr("PROGR_FASCICOLO", progr_fascicolo));
            fascicoloIdList.add(new ChiaviValoriCoppieDocEr("ANNO_FASCICOLO", anno_fascicolo));
            fascicoloIdList.add(new ChiaviValoriCoppieDocEr("CLASSIFICA", classifica));
            fascicoloIdList.add(new ChiaviValoriCoppieDocEr("COD_AOO", cod_aoo));

            fascicoloIdList.add(new ChiaviValoriCoppieDocEr("COD_ENTE", codiceEnte));
        }

        ChiaviValoriCoppieDocEr[] fascicoloId = (ChiaviValoriCoppieDocEr[]) fascicoloIdList
        .toArray(new ChiaviValoriCoppieDocEr[fascicoloIdList.size()]);

        // accesso completo per l'A.O.O. e per l'utente di servizio
        List nodiAcl = new ArrayList();
        nodiAcl.add(new ChiaviValoriCoppieDocEr(cod_aoo, FULL_ACCESS));

        nodiAcl.add(new ChiaviValoriCoppieDocEr(serviceUser, FULL_ACCESS));

        ChiaviValoriCoppieDocEr[] acls = (ChiaviValoriCoppieDocEr[])nodiAcl.toArray(new ChiaviValoriCoppieDocEr[nodiAcl.size()]);

        return updateACLFascicoloInDocEr(session, fascicoloId, acls);
    }



    // registra le fascicolazioni in corso nella cache di cluster e ne restituisce le chiavi
    private String[] putEntryFascicolazioneInCache(AutCFGUserSession session, DocDACDocumenti documento,
                                                   DocDACFascicoli fascicolo, DocDACFascicoli[] altriFascicoli) throws SagaException {
        // One key is reserved for the primary operation: a filing key, or an unfiling key when
        // fascicolo is null. There is one extra slot for each secondary folder, and slots for null
        // folders stay null.
        int numeroChiavi = 1;
        if (altriFascicoli != null) {
            numeroChiavi += altriFascicoli.length;
        }
        String[] keys = new String[numeroChiavi];

        AutClusterCache cache = AutClusterCache.getCache("doc", "docErCacheFascicolazione");

        if (fascicolo != null) {
            keys[0] = DocEr.buildCacheEntryFascicolazioneKey(session, documento, fascicolo, true);
        }
        else {
            keys[0] = DocEr.buildCacheEntrySfascicolazioneKey(session, documento, true);
        }

        if (altriFascicoli != null) {
            for (int i = 0; i < altriFascicoli.length; i++) {
                DocDACFascicoli altroFascicolo = altriFascicoli[i];
                if (altroFascicolo != null) {
                    keys[i + 1] = DocEr.buildCacheEntryFascicolazioneKey(session, documento, altroFascicolo, true);
                }
            }
        }


        // Each key maps to a list of timestamps in milliseconds. An existing list means that
        // another request for the same key is pending; this is only logged, and the new timestamp
        // is appended and the list put back.
        for (int i = 0; i < keys.length; i++) {
            List listaTimestamp = (List) cache.get(keys[i]);

            if (listaTimestamp == null) {
                listaTimestamp = new ArrayList();
            }
            else {
                log.warn("Ci sono più richieste pendenti per la seguente chiave = " + keys[i]
                        );
            }

            listaTimestamp.add(Long.valueOf(new Date().getTime()));

            cache.put(keys[i], listaTimestamp);

            if (log.isTraceEnabled()) {
                log.trace("Inserita nella cache della fascicolazione DOC/ER la seguente entry: " + keys[i]);
            }
        }
        return keys;
    }

    /**
     * A null key array is ignored. Each key is removed entirely, together with every timestamp
     * stored under it.
     */
    private void removeEntryFascicolazioneFromCache(String[] keys) {
        if (keys == null) {
            return;
        }

        AutClusterCache cache = AutClusterCache.getCache("doc", "docErCacheFascicolazione");

        for (int i = 0; i < keys.length; i++) {
            cache.remove(keys[i]);

            if (log.isTraceEnabled()) {
                log.trace("Rimozione dalla cache della fascicolazione DOC/ER la seguente entry: " + keys[i]);
            }
        }
    }

    /**
     * Searches the pairs for the key DOCNUM, ignoring case. The first match wins, and a null array
     * or no match gives null.
     */
    private String extractDocNumMetadata(it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[] pairs) {
        if (pairs == null) {
            return null;
        }

        for (it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair p : pairs) {
            if ("DOCNUM".equalsIgnoreCase(p.getKey())) {
                return p.getValue();
            }
        }
        return null;
    }

    // stringa vuota trattata come null
    private String toString(String str) {
        return !"".equals(str) ? str : null;
    }

    /**
     * Rebuilds the folder that the main document's Doc/ER metadata currently name. It reads every
     * metadata class and returns the first one that resolves to a folder, or null when there is no
     * persisted main document or no class names a folder.
     */
    public DocDACFascicoli getFascicoloDocEr(AutCFGUserSession session, DocDACDocumenti elementoDocumentale) throws SagaException {
        if (elementoDocumentale == null) {
            return null;
        }

        RepDACDocument docPrincipale = lookForDocumentoPrincipale(session, elementoDocumentale);

        if (docPrincipale != null && docPrincipale.getPkid() != null) {
            RepDACMetadataClassDescriptor[] metaClasses = getRepBLGRepositoryLocal().docGetMetadata(session, new RepDocGetMetadataParams(docPrincipale)).getMetadata_();

            if (metaClasses != null) {
                for (RepDACMetadataClassDescriptor clazz : metaClasses) {
                    DocDACFascicoli fascicolo = getFascicoloDocErFromDocumentMetadata(session, clazz);
                    if (fascicolo != null) {
                        return fascicolo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves a folder from NUM_FASCICOLO. A value with three or more parts is split into
     * classifica, year and number. A shorter value is the number itself, with the year and
     * classifica taken from separate attributes. A missing COD_AOO or an unknown AOO throws. A
     * folder is built only when number, titolario and year are all known, and a matching local
     * folder replaces it.
     */
    public DocDACFascicoli getFascicoloDocErFromDocumentMetadata(AutCFGUserSession session, RepDACMetadataClassDescriptor metadata)
            throws SagaException
    {

        DocDACFascicoli fascicolo = null;

        RepDACMetadataAttributeDescriptor metadatoNumFascicolo = metadata.getAttributeByName("NUM_FASCICOLO");
        if (metadatoNumFascicolo != null) {
            RepDACMetadataAttributeDescriptor metadatoAoo = metadata.getAttributeByName("COD_AOO");
            String codAoo = null;

            if (metadatoAoo != null) {
                codAoo = toString(metadatoAoo.getStringValue());
            }

            if (codAoo == null) {
                throw MsgUtils.toSagaException(new Exception("Per il documento non è definito il metadato relativo all'A.O.O."));
            }

            ProDACAoo aoo = null;
            try {
                aoo = ProService.getBLG().readAooByCodice(session, codAoo);
                if (aoo == null) {
                    throw MsgUtils.toSagaException(new Exception("A.O.O. " + codAoo + " non trovata"));
                }
            }
            catch (RemoteException re) {
                throw MsgUtils.toSagaException(re);
            }

            String numero = null;
            ProDACTitolario titolario = null;
            Integer annoFasc = null;

            String numFascicolo = toString(metadatoNumFascicolo.getValueAsString());
            if (numFascicolo != null) {
                // formato atteso: classifica/anno/progressivo
                String[] numeroSplitted = numFascicolo.split("\\/");
                // Parts after the year are joined with '.' to match the local form. For example,
                // "1.2/Y/3/4" gives classifica code "1.2", year Y and number "3.4".
                if (numeroSplitted.length >= 3) {
                    String titolarioCod = numeroSplitted[0];
                    if (toString(titolarioCod) != null) {
                        titolario = getProBLGLocal().readTitolarioByCodClassificaExp(session, titolarioCod, aoo);

                        if (titolario != null) {
                            String annoStr = numeroSplitted[1];
                            if (toString(annoStr) != null) {
                                // The year part must be numeric, because Integer.valueOf throws
                                // NumberFormatException otherwise.
                                annoFasc = Integer.valueOf(annoStr);

                                numero = "";
                                for (int i = 2; i < numeroSplitted.length; i++) {
                                    numero += numeroSplitted[i];
                                    if (i != numeroSplitted.length - 1) {
                                        numero += ".";
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // With fewer than three parts, NUM_FASCICOLO is used unchanged as the number.
                    // The year comes from ANNO_FASCICOLO and the titolario from CLASSIFICA, looked
                    // up within the same AOO.
                    numero = numFascicolo;

                    RepDACMetadataAttributeDescriptor metadatoAnnoFascicolo = metadata.getAttributeByName("ANNO_FASCICOLO");
                    if (metadatoAnnoFascicolo != null) {
                        String annoFascStr = toString(metadatoAnnoFascicolo.getValueAsString());
                        if (annoFascStr != null) {
                            annoFasc = Integer.valueOf(annoFascStr);
                        }
                    }

                    RepDACMetadataAttributeDescriptor metadatoClassifica = metadata.getAttributeByName("CLASSIFICA");

                    if (metadatoClassifica != null) {
                        String classifica = metadatoClassifica.getValueAsString();
                        if (classifica != null) {
                            titolario = getProBLGLocal().readTitolarioByCodClassificaExp(session, classifica, aoo);
                        }
                    }
                }

                // If the titolario lookup returns null, or the year or number is missing, no
                // folder is returned even though NUM_FASCICOLO was present.
                if (toString(numero) != null && titolario != null && annoFasc != null) {
                    fascicolo = new DocDACFascicoli();
                    fascicolo.setNumero(numero);
                    fascicolo.setAnno(annoFasc);
                    fascicolo.setTitolario(titolario);
                    // The transient folder is flagged archivistico before the local lookup. That
                    // flag also lets equalsFascicoli match it against a stored archival folder.
                    fascicolo.setFlgArchivistico(Boolean.TRUE);

                    DocDACFascicoli fascicoloSicraWeb =
                        getDocBLGFlowsLocal().readFascicoloByAnnoNumero(session, fascicolo, true, true, Boolean.FALSE);

                    // When a local folder matches, it replaces the transient one. Otherwise the
                    // unsaved instance is returned with only its number, year, titolario and flag
                    // set.
                    if (fascicoloSicraWeb != null) {
                        if (log.isDebugEnabled()) {
                            log.debug("trovato fascicolo corrispondente in sicraweb con pkid=" + fascicoloSicraWeb.getPkid());
                        }
                        fascicolo = fascicoloSicraWeb;
                    }
                }
            }
        }
        return fascicolo;
    }

    /**
     * Two folders are equal by CmnUtils.areEquals. Failing that, two non-null folders are equal
     * when both are flagged archivistico and their number, year and titolario all match, so a
     * folder rebuilt from metadata can match a stored one.
     */
    private boolean equalsFascicoli(AutCFGUserSession session, DocDACFascicoli f1, DocDACFascicoli f2) throws SagaException {
        boolean result =  CmnUtils.areEquals(f1, f2);

        if (!result) {
            if (f1 != null && f2 != null) {
                result = Boolean.TRUE.equals(f1.getFlgArchivistico()) &&
                    Boolean.TRUE.equals(f2.getFlgArchivistico()) &&
                    CmnUtils.areEquals(f1.getNumero(), f2.getNumero()) &&
                    CmnUtils.areEquals(f1.getAnno(), f2.getAnno()) &&
                    CdtUtils.equalsDacWithProxy(f1.getTitolario(), f2.getTitolario());
            }
        }
        return result;
    }

    // coppia chiave/valore usata per gli identificativi e le ACL dei fascicoli Doc/ER
    private class ChiaviValoriCoppieDocEr implements Map.Entry {
        private Object key = null;
        private Object value = null;

        public ChiaviValoriCoppieDocEr(Object key) {
            this(key, null);
        }

        public ChiaviValoriCoppieDocEr(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        public Object getKey() {
            return this.key;
        }

        public Object getValue() {
            return this.value;
        }

        public Object setValue(Object value) {
            this.value = value;
            return this.value;
        }

        @Override
        public String toString() {
            return this.getKey().toString() + " -> " + this.getValue().toString();
        }
    }

    /**
     * Copies each DocerServices KeyValuePair into a ChiaviValoriCoppieDocEr, keeping order and
     * length. A null array throws NullPointerException.
     */
    private ChiaviValoriCoppieDocEr[] toChiaviValoriCoppieDocErArray(it.saga.library.repository.drivers.docEr.webservices.gestioneDocumentale.KeyValuePair[] metadati) {
        ChiaviValoriCoppieDocEr[] result = new ChiaviValoriCoppieDocEr[metadati.length];
        for (int i = 0; i < metadati.length; i++) {
            result[i] = new ChiaviValoriCoppieDocEr(metadati[i].getKey(), metadati[i].getValue());
        }
        return result;
    }

    /**
     * Builds the FASC_SECONDARI value: each Doc/ER-enabled folder is written as
     * classifica/anno/progressivo, and entries are joined by ';'. Returns null when no array is
     * given and none can be read, and the empty string when no folder qualifies. Two enabled
     * folders give, for example, "1.2/Y/3;4/Y/5".
     */
    public String buildFascicoliSecondari(AutCFGUserSession session, DocDACDocumenti documento, DocDACFascicoli[] fascicoliArray) throws SagaException {

        String fascicoli = null;

        if (fascicoliArray == null) {
            List altriFascicoliList = getDocBLGFlowsLocal().readFascicoliDocumento(session, documento);

            if (altriFascicoliList != null && altriFascicoliList.size() > 0) {
                fascicoliArray = (DocDACFascicoli[]) altriFascicoliList.toArray(new DocDACFascicoli[altriFascicoliList.size()]);
            }
        }

        if (fascicoliArray != null) {
            fascicoli = "";
            String separatoreList = ";";
            String separatore = "/";
            String classifica = "";
            String anno_fascicolo = "";
            String numero_fascicolo = "";
            String progr_fascicolo = "";
            for (int i = 0; i < fascicoliArray.length; i++) {
                DocDACFascicoli fasc = fascicoliArray[i];
                // Each enabled folder is reread with its titolario selected, whether or not it is
                // a proxy. The titolario itself is read again only if it is still a proxy.
                if (DocEr.isDocErActivated(session, true, fasc)) {
                    fasc.selTitolario();
                    fasc = read(session, fasc, fasc.getPkid());

                    anno_fascicolo = "" + fasc.getAnno();
                    numero_fascicolo = fasc.getNumero();
                    progr_fascicolo = numero_fascicolo.replace('.', '/');
                    log.debug("numero --> progressivo: " + numero_fascicolo + " --> " + progr_fascicolo);
                    ProDACTitolario titolario = fasc.getTitolario();
                    if (CdtUtils.isProxy(titolario)) {
                        titolario = read(session, titolario, titolario.getPkid());
                    }
                    classifica = titolario.getCodClassificaExp();

                    // The ';' separator is written after every included folder except the one at
                    // the last index of the array.
                    if (i == fascicoliArray.length - 1) {
                        fascicoli = fascicoli + classifica + separatore + anno_fascicolo + separatore + progr_fascicolo;
                        log.debug("aggiungo ultimo fascicolo secondario -->" + classifica + separatore + anno_fascicolo + separatore + progr_fascicolo);
                    }
                    else {
                        fascicoli = fascicoli + classifica + separatore + anno_fascicolo + separatore + progr_fascicolo + separatoreList;
                        log.debug("aggiungo fascicolo secondario -->" + classifica + separatore + anno_fascicolo + separatore + progr_fascicolo);
                    }
                }
            }
        }
        return fascicoli;
    }

    /**
     * Runs searchDocumentsDocEr and wraps each row in a DocEr.DocumentoDocEr parsed with the same
     * context, keeping the order.
     */
    public DocEr.DocumentoDocEr[] searchDocumentsDocErWrapped(AutCFGUserSession session, ProDocErContext docErContext, String token, ChiaveValoreCoppia[] searchCriteria,
                                                              String[] keywords, Integer maxRows, ChiaveValoreCoppia[] orderBy) throws SagaException {
        ChiaveValoreCoppia[][] resultArray = searchDocumentsDocEr(session, docErContext, token, searchCriteria, keywords, maxRows, orderBy);
        List dacs = new ArrayList(resultArray.length);
        for (int i = 0; i < resultArray.length; i++) {
            DocEr.DocumentoDocEr row = new DocEr.DocumentoDocEr();
            row.parseMetadati(session, docErContext, resultArray[i]);
            dacs.add(row);
        }
        return (DocEr.DocumentoDocEr[]) dacs.toArray(new DocEr.DocumentoDocEr[dacs.size()]);
    }

    /**
     * Builds the docer_doc_base attributes for a repository document under the given class name.
     * Inserts require an AOO and a document type, and also add TYPE_ID, COD_ENTE, COD_AOO,
     * TIPO_COMPONENTE and TIPO_FIRMA. The optional text attributes are added only when
     * UtrService.getFiltered returns non-null for them. DOC_HASH and T_CONSERV are always added,
     * and STATO_CONSERV is added when it can be resolved.
     */
    public DocErMetadataBuildResult buildDocErMetadatiBase(AutCFGUserSession session, DocErMetadataBuildParams params) throws SagaException {

        String className = params.getMetadataClassName();
        RepDACDocument doc = params.getRepDocument();
        String codiceEnte = params.getCodiceEnte();
        ProDACAoo aoo = params.getAoo();
        boolean insert = params.isInsert();
        DocEr.TipoComponente tipoComponente = params.getTipoComponente();
        DocDACTipiElemento tipoDocumento = params.getTipoDocumento();
        String oggetto = params.getOggetto();
        String origine = params.getOrigine();
        String xmlMittenti = params.getXmlMittenti();
        String xmlDestinatari = params.getXmlDestinatari();
        String archiveType = params.getArchiveType();

        List<RepDACMetadataAttributeDescriptor> list = new ArrayList<RepDACMetadataAttributeDescriptor>();

        if (insert) {
            if (aoo == null) {
                throw MsgUtils.toSagaException(new Exception("L'AOO è un dato obbligatorio"));
            }

            if (tipoDocumento == null) {
                throw MsgUtils.toSagaException(new Exception("Il tipo documento non è stato specificato"));
            }

            // For TYPE_ID, a main component uses its type's integration code, and any other
            // component uses the GENERICO type id. A null value then falls back to the integration
            // code, and after that to DOCUMENTI_PROTOCOLLATI. For example, an attachment whose
            // GENERICO id is null and whose type has no code ends with DOCUMENTI_PROTOCOLLATI.
            String typeId = (tipoComponente != null && tipoComponente.isPrincipale()) ?
                tipoDocumento.getCodiceIntegrazione() :
                DocErTipoDocumento.GENERICO.getTypeId(session);
            if (typeId == null) {
                typeId = tipoDocumento.getCodiceIntegrazione();
            }

            if (typeId == null) {
                if (log.isDebugEnabled()) {
                    log.debug("codice integrazione tipo documento nullo -> imposto il TYPE_ID DOCUMENTI_PROTOCOLLATI");
                }
                typeId = DocErTipoDocumento.DOCUMENTI_PROTOCOLLATI.getTypeId(session);
            }
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "TYPE_ID", typeId));
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "COD_ENTE", codiceEnte));
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "COD_AOO", aoo.getCodiceAoo()));

            if (tipoComponente != null) {
                list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "TIPO_COMPONENTE", tipoComponente.getMetadataValue()));
            }
        }

        if (UtrService.getFiltered(doc.getDocumentName()) != null) {
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "DOCNAME", doc.getDocumentName()));
        }

        String abstractMetaValue = null;
        // ABSTRACT is the oggetto only for a main component whose filtered oggetto is non-null.
        // Otherwise it is the repository document's description, itself added only when its
        // filtered value is non-null.
        if (tipoComponente != null && tipoComponente.isPrincipale() && UtrService.getFiltered(oggetto) != null) {
            abstractMetaValue = oggetto;
        }
        else {
            abstractMetaValue = doc.getDocumentDescription();
        }
        if (UtrService.getFiltered(abstractMetaValue) != null) {
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "ABSTRACT", abstractMetaValue));
        }

        boolean signedDocument = false;
        // The file name alone marks P7M documents, timestamped or not, as signed, without reading
        // their content. Only other documents have their content extracted, without permission
        // checks, to look for PAdES or XAdES signatures.
        if (DsgUtils.isP7M(doc.getDocumentName()) || DsgUtils.isP7MAndTimeStamped(doc.getDocumentName())) {
            if (log.isTraceEnabled()) {
                log.trace("Documento id=" + doc.getPkid() + " firmato Cades");
            }
            signedDocument = true;
        }
        else {
            if (doc.getContent() == null) {
                if (log.isTraceEnabled()) {
                    log.trace("Lettura contenuto documento di repository");
                }
                try {
                    doc = RepUtils.getBLG().docExtract(session, new RepDocExtractParams(doc).setPerformPermissionChecks(false)).getDocument();
                }
                catch (RemoteException re) {
                    throw MsgUtils.toSagaException(re);
                }
            }
            if (DsgUtils.isSignedPAdES(doc)) {
                if (log.isTraceEnabled()) {
                    log.trace("Documento id=" + doc.getPkid() + " firmato Pades");
                }
                signedDocument = true;
            }
            else if (DsgUtils.isSignedXAdES(doc)) {
                if (log.isTraceEnabled()) {
                    log.trace("Documento id=" + doc.getPkid() + " firmato XAdES");
                }
                signedDocument = true;
            }
        }
        if (insert) {
            String tipoFirma = signedDocument ? "FD" : "FE";
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "TIPO_FIRMA", tipoFirma));
        }

        if (UtrService.getFiltered(origine) != null) {
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "TIPO_PROTOCOLLAZIONE", origine));
        }

        if (UtrService.getFiltered(xmlMittenti) != null) {
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "MITTENTI", xmlMittenti));
        }

        if (UtrService.getFiltered(xmlDestinatari) != null) {
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "DESTINATARI", xmlDestinatari));
        }

        // DOC_HASH needs the content. A P7M document skipped extraction above, so it is extracted
        // here through the repository bean.
        if (doc.getContent() == null) {
            doc = getRepBLGRepositoryLocal().docExtract(session,
                new RepDocExtractParams(doc).setPerformPermissionChecks(false)).getDocument();
        }
        list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "DOC_HASH", ProHashFunction.getDefault().computeHash(doc)));

        if (UtrService.getFiltered(archiveType) != null) {
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "ARCHIVE_TYPE", archiveType));
        }

        // tipoDocumento is dereferenced here even when insert is false, so every call needs a
        // document type.
        DocEr.TipoConservazione tipoConserv = DocEr.TipoConservazione.fromMetadataValue(tipoDocumento.getTipoConservazione());

        if (log.isDebugEnabled()) {
            log.debug("tipo conservazione: " + tipoConserv);
        }

        // A missing or unrecognized conservation type defaults to SOSTITUTIVA.
        if (tipoConserv == null) {
            tipoConserv = DocEr.TipoConservazione.SOSTITUTIVA;
        }

        list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "T_CONSERV", tipoConserv.getMetadataValue()));

        DocEr.StatoConservazione statoConserv = params.getStatoConservazione();

        // A conservation state given in params takes precedence. Otherwise DocEr derives it from
        // the conservation type, and STATO_CONSERV is left out if the result is still null.
        if (statoConserv == null) {
            statoConserv = DocEr.getStatoConservazioneEnum(tipoConserv);
        }

        if (log.isDebugEnabled()) {
            log.debug("stato conservazione: " + statoConserv);
        }

        if (statoConserv != null) {
            list.add(new RepDACMetadataAttributeDescriptor("docer_doc_base", "STATO_CONSERV", statoConserv.getMetadataValue()));
        }

        if (log.isDebugEnabled()) {
            log.debug("creo un descrittore di classe: " + className);
        }
        RepDACMetadataAttributeDescriptor[] attributes = 
        list.toArray(new RepDACMetadataAttributeDescriptor[list.size()]);

        DocEr.printMetadata(attributes);

        RepDACMetadataClassDescriptor metaClass = new RepDACMetadataClassDescriptor(className, attributes);

        // The class descriptor is wrapped through DocErMetadataBuildResult.newInstance and
        // returned without any service call.
        return DocErMetadataBuildResult.newInstance(metaClass);
    }
}
