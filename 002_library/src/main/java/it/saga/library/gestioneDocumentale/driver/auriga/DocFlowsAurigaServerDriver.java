/*
 * Implements the document-flow driver for the Auriga document system by turning local folder and
 * document entities into Auriga XML, sending it through the DocAurigaWs and ProWsAuriga
 * web-service helpers, and reading the returned XML back into the same entities. Folder creation
 * sends a NewFolder request, reads the returned IdFolder, and then asks for the folder metadata to
 * obtain its number. Folder update first reads the stored entity and sends only the fields that
 * differ, skipping the call when nothing changed. Folder import reads metadata for an existing
 * Auriga folder and saves a new local entity. Document assignment and filing send a UDDaAgg update
 * for the document's unit.
 */
package it.saga.library.gestioneDocumentale.driver.auriga;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnStringUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGFlowsLocal;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.driver.DocFlowsServerDriver;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocAssegnazioneResult;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACElementi;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocDACRelazioni;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiElemento;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneParams;
import it.saga.library.gestioneDocumentale.flows.DocFascicolazioneResult;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProDACTitolario;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.protocollo.ProUtil;
import it.saga.pubblici.protocollo.driver.auriga.ProWsAuriga;
import it.saga.pubblici.protocollo.driver.auriga.misc.UdDaAgg;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each instance is bound to one user session and one local business facade, and every service call
 * in the class uses them; connection parameters are reloaded from the session at the start of each
 * public operation instead of being cached.
 */
public class DocFlowsAurigaServerDriver extends DocFlowsServerDriver {

    private static final Log log = Log.getLog(DocFlowsAurigaServerDriver.class);

    /**
     * Session passed to every parameter load, local read and web-service call; set once in the
     * constructor.
     */
    private AutCFGUserSession session;
    /**
     * Local facade used to re-read stored folders, documents and document types so new values can
     * be compared with saved ones and proxies can be resolved.
     */
    private DocBLGFlowsLocal docLocal;

    public DocFlowsAurigaServerDriver(AutCFGUserSession session, DocBLGFlowsLocal docLocal) {
        this.session = session;
        this.docLocal = docLocal;
    }

    /**
     * Two web-service calls run in order: AddFolder creates the folder and returns only its key,
     * then GetMetadataFolder uses that key to fetch the number Auriga assigned; the entity passed
     * in is filled in place and returned.
     */
    @Override
    public DocDACFascicoli creaFascicolo(DocDACFascicoli fascicolo)
            throws SagaException {

        // Parameters hold the endpoint URLs and connection data and are loaded from the session on
        // every call.
        DocAurigaParams driverParams = DocAurigaParams.loadParameters(session);

        String url = driverParams.getUrlAddFolder();
        // The XML is built before the call, so structural errors (more than two sub-folder levels,
        // non-archival folder) throw before anything is sent.
        ProWsAuriga.Result result = DocAurigaWs.invokeWsAddFolder(session, url, driverParams, buildXmlNewFolder(session, fascicolo));

        // estraggo dall'OUTPUT dell AddFolder la chiave del fascicolo
        String outputFolder = result.getOutput();
        System.out.println("AddFolder OUTPUT: " + outputFolder);

        // Sets the Auriga key as codiceTrasco and codiceIntegrazione; the following metadata call
        // depends on that key.
        fascicolo = parseOutputFolder(outputFolder, fascicolo);

        if (log.isTraceEnabled()) {
            log.trace("Parsing di ServiceResponse eseguito!");
        }

        // Copies any warnings from the AddFolder response onto the entity so the caller sees them.
        result.addWarnings(fascicolo);

        // effettuo una getFolder x prelevare il numero del fascicolo
        String idFolder = fascicolo.getCodiceTrasco();
        // A null session is passed to the parser, so the classification returned by Auriga is not
        // looked up in the local titolario here; only number, opening date, subject and notes are
        // copied back.
        String outputDatiFolder = DocAurigaWs.invokeWsGetMetadataFolder(session, driverParams.getUrlGetMetadataFolder(), driverParams, idFolder);
        fascicolo = parseOutputDatiFolder(null, outputDatiFolder, fascicolo);

        // fallisce la creazione del fasciolo se non trova il numero.
        if (fascicolo.getNumero() == null) {
            // A missing number means DatiFascDiTitolario was absent from the metadata, because the
            // parser otherwise sets numero or throws; the folder may already exist on Auriga at
            // this point.
            throw new SagaException(new Exception("Il servizio di creazione facsicolo non è riuscito ad attribuire il numero al fascicolo."));
        }

        return fascicolo;
    }

    /**
     * Delegates to updateFascicolo and returns the same entity whether or not a call was sent.
     */
    @Override
    public DocDACFascicoli aggiornaFascicolo(DocDACFascicoli fascicolo) throws SagaException {
        updateFascicolo(fascicolo);
        return fascicolo;
    }

    /**
     * Returns true when an UpdFolder call was sent and false when the stored folder already
     * matched; the result comes from comparing against the database copy, not the Auriga copy.
     */
    public boolean updateFascicolo(DocDACFascicoli fascicolo) throws SagaException {

        DocAurigaParams driverParams = DocAurigaParams.loadParameters(session);

        // verifico quali campi sono modificati
        DocDACFascicoli qbe = new DocDACFascicoli(); //qbe fascicolo
        // The related document type, office, user and titolario are selected on the query so the
        // stored copy carries them for the comparisons in buildXmlUpdFolder.
        qbe.selTipoDocumento();
        qbe.selUfficioCarico();
        qbe.selUtenteCarico();
        qbe.selTitolario();
        // Read by primary key, so the folder must already be saved locally before it can be
        // updated on Auriga.
        DocDACFascicoli fascicoloOld = docLocal.readFascicolo(session, qbe, fascicolo.getPkid()); // entity del db
        // A null result means no field differs from the stored copy.
        Document folderDaAgg = buildXmlUpdFolder(session, fascicolo, fascicoloOld);
        if (folderDaAgg != null) {
            String idFolder = fascicolo.getCodiceTrasco();
            ProWsAuriga.Result result = DocAurigaWs.invokeWsUpdFolder(session, driverParams.getUrlUpdFolder(), driverParams, folderDaAgg, idFolder);
            result.addWarnings(fascicolo);

            // The metadata re-read and parse run only when trace logging is on; with tracing off,
            // the entity keeps the caller's values rather than what Auriga holds after the update.
            if (log.isTraceEnabled()) {
                String outputDatiFolder = DocAurigaWs.invokeWsGetMetadataFolder(session, driverParams.getUrlGetMetadataFolder(), driverParams, idFolder);
                fascicolo = parseOutputDatiFolder(null, outputDatiFolder, fascicolo);
            }
            return true;

        } else {
            // No web-service call is made in this branch.
            log.warn("non risultano modifiche da aggiornare sul fascicolo AURIGA");
            return false;
        }
    }

    /**
     * Returns the office unchanged unless it is a proxy, in which case the full record is read by
     * pkid so DocAurigaXml.uo gets all its fields; remote errors are rethrown as SagaException.
     */
    private static OrgDACOrganigramma readIfProxy(AutCFGUserSession session, OrgDACOrganigramma ufficio) throws SagaException {
        if (CdtUtils.isProxy(ufficio)) {
            try {
                ufficio = OrgService.getBLG().read(session, new OrgDACOrganigramma(), ufficio.getPkid());
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        return ufficio;
    }

    /**
     * Same proxy resolution as the office overload, for users read through UtrService.
     */
    private static UtrDACUtentiruoli readIfProxy(AutCFGUserSession session, UtrDACUtentiruoli utente) throws SagaException {
        if (CdtUtils.isProxy(utente)) {
            try {
                utente = UtrService.getBLG().read(session, new UtrDACUtentiruoli(), utente.getPkid());
            } catch (RemoteException ex) {
                throw MsgUtils.toSagaException(ex);
            }
        }
        return utente;
    }

    /**
     * Costruisce l'XML &lt;NewFolder&gt; per la creazione del fascicolo su Auriga.
     */
    private Document buildXmlNewFolder(AutCFGUserSession session, DocDACFascicoli fascicolo) throws SagaException {

        //Il max. 2 livelli di sottofascicolazione.

        DocDACFascicoli fascicoloPadre = fascicolo.getFascicoloPadre();
        // The parent and grandparent are resolved from proxies and stored back on the entities so
        // the depth check and the FlagTipo choice below see real objects.
        if (CdtUtils.isProxy(fascicoloPadre)) {
            fascicoloPadre = DocService.readFascicolo(session, fascicoloPadre.getPkid());
            fascicolo.setFascicoloPadre(fascicoloPadre);
        }

        // Depth check: a folder with parent and grandparent is allowed, but if the grandparent
        // itself has a parent the request is rejected, since that would be a fourth level.
        if (fascicoloPadre != null) {
            DocDACFascicoli fascicoloNonno = fascicoloPadre.getFascicoloPadre();
            if (CdtUtils.isProxy(fascicoloNonno)) {
                fascicoloNonno = DocService.readFascicolo(session, fascicoloNonno.getPkid());
                fascicoloPadre.setFascicoloPadre(fascicoloNonno);
            }
            if (fascicoloNonno != null) {
                // Example: grandparent has no parent, so the folder is at level three and becomes
                // an insert ("I"); if the grandparent had a parent this throws.
                if (fascicoloNonno.getFascicoloPadre() != null) {
                    throw new SagaException(new Exception("Auriga supporta al massimo 2 livelli di sottofascicoli"));
                }
            }
        }

        Document doc = CmnXmlUtils.newXmlDocument();
        // The root element is named NewFolder and everything below is appended to it.
        Element root = (Element) doc.appendChild(doc.createElement("NewFolder"));

        // Only archival folders produce a request; the other branch always ends in an exception.
        if (fascicolo.isArchivistico()) {
            Element datiFascDiTitolario = doc.createElement("DatiFascDiTitolario");
            root.appendChild(datiFascDiTitolario);
            // FlagTipo follows depth: no parent gives "F", a parent without grandparent gives
            // "SF", a parent and grandparent give "I".
            String tipo = "F";
            if (fascicolo.getFascicoloPadre() != null) {
                if (fascicoloPadre.getFascicoloPadre() == null) {
                    tipo = "SF"; //ha un fascicolo padre, ma non ha un nonno
                } else {
                    tipo = "I"; //ha un fasciolo padre e un nonno
                }
            }
            datiFascDiTitolario.appendChild(CmnXmlUtils.createTextElement("FlagTipo", tipo, doc));
            Element classificazione = (Element) datiFascDiTitolario.appendChild(doc.createElement("Classificazione"));
            DocAurigaXml.appendLivelloClassificazione(doc, classificazione, fascicolo.getTitolario());

            if (fascicolo.getCodicePratica() != null) {
                // The practice code is cut to 10 characters before it goes into NroSecondario.
                datiFascDiTitolario.appendChild(CmnXmlUtils.createTextElement("NroSecondario", CmnStringUtils.truncate(fascicolo.getCodicePratica(), 10), doc));
            }

            Element apertura = doc.createElement("Apertura");
            root.appendChild(apertura);
            apertura.appendChild(CmnXmlUtils.createTextElement("DataOra", CmnDateUtil.dateToString(fascicolo.getDataApertura(), "yyyy-MM-dd'T'HH:mm:ss.S'Z'"), doc));

            root.appendChild(CmnXmlUtils.createTextElement("Oggetto", ProWsAuriga.encodeMultiline(CmnStringUtils.truncate(fascicolo.getOggetto(), 1000)), doc));
            if (fascicolo.getTipoDocumento() != null) {
                if (CdtUtils.isProxy(fascicolo.getTipoDocumento())) {
                    fascicolo.setTipoDocumento(docLocal.readTipoDocumento(session, fascicolo.getTipoDocumento().getPkid()));
                }
                root.appendChild(DocAurigaXml.tipoDiDettaglio(doc, fascicolo.getTipoDocumento()));
            }

            // The flag is always sent as "1", so every new folder is created with no associated
            // procedure.
            root.appendChild(CmnXmlUtils.createTextElement("SenzaProcedimentoAssociato", "1", doc));

            if (fascicolo.getAltriDati() != null) {
                root.appendChild(CmnXmlUtils.createTextElement("ParoleChiave", fascicolo.getAltriDati(), doc));
            }

            // solo nel caso di sottofascicolo
            if (fascicoloPadre != null) {
                // Only sub-folders and inserts carry the reference to the folder they belong to.
                root.appendChild(DocAurigaXml.folderAppartenenza(doc, fascicoloPadre));
            }
            // When both an office and a user are set, only the office is sent; the user goes out
            // only when no office is present.
            if (fascicolo.getUfficioCarico() != null || fascicolo.getUtenteCarico() != null) {
                Element inCaricoA = doc.createElement("InCaricoA");
                if (fascicolo.getUfficioCarico() != null) {
                    fascicolo.setUfficioCarico(readIfProxy(session, fascicolo.getUfficioCarico()));
                    inCaricoA.appendChild(DocAurigaXml.uo(doc, fascicolo.getUfficioCarico()));
                } else if (fascicolo.getUtenteCarico() != null) {
                    fascicolo.setUtenteCarico(readIfProxy(session, fascicolo.getUtenteCarico()));
                    inCaricoA.appendChild(DocAurigaXml.utente(doc, fascicolo.getUtenteCarico()));
                }
                root.appendChild(inCaricoA);
            }

            if (fascicolo.getNote() != null) {
                root.appendChild(CmnXmlUtils.createTextElement("Note", ProWsAuriga.encodeMultiline(fascicolo.getNote()), doc));
            }
        } else {
            // The custom-folder element is built and then the method throws, so non-archival
            // folders never reach the web service.
            Element datiFolderCustom = doc.createElement("DatiFolderCustom");
            root.appendChild(datiFolderCustom);
            datiFolderCustom.appendChild(CmnXmlUtils.createTextElement("NomeFolder", CmnStringUtils.truncate(fascicolo.getOggetto(), 150), doc));
            throw new SagaException(new Exception("I fascicoli non archivistici non sono supportati"));
        }

        return doc;
    }

    /**
     * Costruisce l'XML &lt;FolderDaAgg&gt; con i soli dati modificati rispetto al fascicolo salvato;
     * ritorna null se non ci sono modifiche.
     */
    private Document buildXmlUpdFolder(AutCFGUserSession session, DocDACFascicoli fascicolo, DocDACFascicoli fascicoloOld) throws SagaException {
        // Set by each block that appends a changed field; it decides between returning the
        // document and returning null.
        boolean changed = false;
        Document doc = CmnXmlUtils.newXmlDocument();
        Element root = (Element) doc.appendChild(doc.createElement("FolderDaAgg"));
        // The identification element is always appended, so the root is never empty; that is why
        // the changed flag, not the element count, is tested at the end.
        root.appendChild(DocAurigaXml.estremiXIdentificazioneFolder(doc, fascicolo));

        if (fascicolo.isArchivistico()) {
            // The practice code is compared only for archival folders.
            if (!CmnUtils.areEquals(fascicolo.getCodicePratica(), fascicoloOld.getCodicePratica())) {
                Element datiFascDiTitolario = doc.createElement("DatiFascDiTitolario");
                root.appendChild(datiFascDiTitolario);
                datiFascDiTitolario.appendChild(CmnXmlUtils.createTextElement("NroSecondario", fascicolo.getCodicePratica(), doc));
                changed = true;
            }
        }
        if (!CmnUtils.areEquals(fascicolo.getOggetto(), fascicoloOld.getOggetto())) {
            root.appendChild(CmnXmlUtils.createTextElement("Oggetto", ProWsAuriga.encodeMultiline(CmnStringUtils.truncate(fascicolo.getOggetto(), 1000)), doc));
            changed = true;
        }

        // Comparison tolerates proxies on either side; only the new type is resolved, because
        // tipoDiDettaglio needs its full data.
        if (!CdtUtils.equalsDacWithProxy(fascicolo.getTipoDocumento(), fascicoloOld.getTipoDocumento())) {
            if (CdtUtils.isProxy(fascicolo.getTipoDocumento())) {
                fascicolo.setTipoDocumento(docLocal.readTipoDocumento(session, fascicolo.getTipoDocumento().getPkid()));
            }
            root.appendChild(DocAurigaXml.tipoDiDettaglio(doc, fascicolo.getTipoDocumento()));
            changed = true;
        }

        if (!CmnUtils.areEquals(fascicolo.getAltriDati(), fascicoloOld.getAltriDati())) {
            root.appendChild(CmnXmlUtils.createTextElement("ParoleChiave", fascicolo.getAltriDati(), doc));
            changed = true;
        }
        // A change in either the office or the user triggers InCaricoA, but as in creation the
        // office wins; if both are now null nothing is appended and this block does not set
        // changed.
        if (!CdtUtils.equalsDacWithProxy(fascicolo.getUfficioCarico(), fascicoloOld.getUfficioCarico())
                || !CdtUtils.equalsDacWithProxy(fascicolo.getUtenteCarico(), fascicoloOld.getUtenteCarico())) {
            Element inCaricoA = doc.createElement("InCaricoA");

            // The element is attached only inside the branches, so an empty InCaricoA is never
            // sent.
            if (fascicolo.getUfficioCarico() != null) {
                fascicolo.setUfficioCarico(readIfProxy(session, fascicolo.getUfficioCarico()));
                inCaricoA.appendChild(DocAurigaXml.uo(doc, fascicolo.getUfficioCarico()));
                root.appendChild(inCaricoA);
                changed = true;
            } else if (fascicolo.getUtenteCarico() != null) {
                fascicolo.setUtenteCarico(readIfProxy(session, fascicolo.getUtenteCarico()));
                inCaricoA.appendChild(DocAurigaXml.utente(doc, fascicolo.getUtenteCarico()));
                root.appendChild(inCaricoA);
                changed = true;
            }
        }

        // A changed closing date sends Chiusura either with the new DataOra or, when the date was
        // cleared, as an empty element.
        if (!CmnUtils.areEquals(fascicolo.getDataChiusura(), fascicoloOld.getDataChiusura())) {
            if (fascicolo.getDataChiusura() != null) {
                Element chiusura = doc.createElement("Chiusura");
                chiusura.appendChild(CmnXmlUtils.createTextElement("DataOra", CmnDateUtil.dateToString(fascicolo.getDataChiusura(), "yyyy-MM-dd'T'HH:mm:ss.S'Z'"), doc));
                root.appendChild(chiusura);
            } else {
                //automatismo per eliminare la data di chiusura
                Element chiusura = doc.createElement("Chiusura");
                // The empty Chiusura element is what removes the closing date on Auriga.
                root.appendChild(chiusura);
            }
            changed = true;
        }

        if (!CmnUtils.areEquals(fascicolo.getNote(), fascicoloOld.getNote())) {
            root.appendChild(CmnXmlUtils.createTextElement("Note", ProWsAuriga.encodeMultiline(fascicolo.getNote()), doc));
            changed = true;

        }

        // Returning null tells updateFascicolo to skip the UpdFolder call.
        if (changed) {
            return doc;
        } else {
            return null;
        }

    }

    /**
     * Legge l'IdFolder ritornato dall'AddFolder e lo imposta sul fascicolo.
     *
     * @param decodedXml
     * @param fascicolo
     * @return
     * @throws SagaException
     */
    private DocDACFascicoli parseOutputFolder(String decodedXml, DocDACFascicoli fascicolo) throws SagaException {

        // The response must be a single IdFolder element whose text is the new folder key.
        String idFolder = null;

        Document docResult = CmnXmlUtils.loadXmlDocument(decodedXml);
        Element root = docResult.getDocumentElement();
        // Any other root element means the response is not the expected one, and the method throws
        // before touching the entity.
        if (!"IdFolder".equals(root.getNodeName())) {
            throw new SagaException(new Exception("La radice non è <IdFolder>"));
        }
        idFolder = CmnXmlUtils.getTextElementValue(root);
        System.out.println("- IdFolder: " + idFolder);

        // Driver, application and integration names are all set to "auriga", and the same key goes
        // into both codiceTrasco and codiceIntegrazione.
        fascicolo.setDriverName("auriga");
        fascicolo.setApplicazione("auriga");
        fascicolo.setCodiceTrasco(idFolder);
        fascicolo.setIntegrazione("auriga");
        fascicolo.setCodiceIntegrazione(idFolder);
        // The year is taken from the opening date the caller supplied, not from the service.
        fascicolo.setAnno(CmnDateUtil.getYear(fascicolo.getDataApertura()));

        return fascicolo;

    }

    /**
     * Joins the Codice attributes of the LivelloClassificazione children with dots in document
     * order; the Nro attribute is only logged. Example: codes "3", "2", "1" give "3.2.1". With no
     * children the result is null rather than an empty string.
     */
    public static String parseLivelloClassificazione(Element classificazione) {
        NodeList livelliClassificazione = CmnXmlUtils.getChildNodes(classificazione, "LivelloClassificazione");
        String codClassifica = "";
        for (int i = 0; i < livelliClassificazione.getLength(); i++) {
            Element livelloClassificazione = (Element) livelliClassificazione.item(i);
            String nro = livelloClassificazione.getAttribute("Nro");
            String codice = livelloClassificazione.getAttribute("Codice");
            if (log.isTraceEnabled()) {
                log.trace("- Livello classificazione: Nro=" + nro + ", Codice=" + codice);
            }
            // The dot goes before every code except the first.
            if (!"".equals(codClassifica)) {
                codClassifica += ".";
            }
            codClassifica += codice;
        }

        if (log.isDebugEnabled()) {
            log.debug("codice classifica ricostruito: " + codClassifica);
        }

        // Null signals to callers that no classification is present.
        if ("".equals(codClassifica)) {
            return null;
        }
        return codClassifica;
    }

    /**
     * Wraps a plain message into the SagaException form used in this class.
     */
    private static SagaException newSagaException(String message) {
        return new SagaException(new Exception(message));
    }

    /**
     * Copies folder metadata XML onto the given entity. When session is null the classification is
     * not looked up, so the titolario is left as it is; every other field is parsed either way.
     */
    private static DocDACFascicoli parseOutputDatiFolder(AutCFGUserSession session, String decodedXml, DocDACFascicoli fascicolo) throws SagaException {
        
        Document docResult = CmnXmlUtils.loadXmlDocument(decodedXml);
        Element root = docResult.getDocumentElement();
        if (!"DatiFolder".equals(root.getNodeName())) {
            throw new SagaException(new Exception("La radice non è <DatiFolder>"));
        }
        // livelli di classificazione
        Element datiFascDiTitolario = (Element) CmnXmlUtils.getChildNode(root, "DatiFascDiTitolario");
        // Without DatiFascDiTitolario the number, progressive and titolario are all left
        // untouched.
        if (datiFascDiTitolario != null) {
            Element classificazione = (Element) CmnXmlUtils.getChildNode(datiFascDiTitolario, "Classificazione");
            String codClassifica = parseLivelloClassificazione(classificazione);

            ProDACTitolario titolario = null;
            //titolario valorizzato
            if (codClassifica != null && session != null) {
                try {
                    titolario = ProService.getBLG().readTitolarioByCodClassificaExp(session, codClassifica, null);
                    if (titolario == null) {
                        throw newSagaException("Non sono riuscito ad identificare la voce di titolario con codice " + codClassifica);
                    }
                    fascicolo.setTitolario(titolario);
                } catch (RemoteException ex) {
                    throw MsgUtils.toSagaException(ex);
                }
            }

            String nroFascicolo = CmnXmlUtils.getTextElementValue(datiFascDiTitolario, "NroFascicolo");
            String nroSottofascicolo = CmnXmlUtils.getTextElementValue(datiFascDiTitolario, "NroSottofascicolo");
            String nroInserto = CmnXmlUtils.getTextElementValue(datiFascDiTitolario, "NroInserto");

            System.out.println("- NroFascicolo: " + nroFascicolo);
            System.out.println("- NroSottofascicolo: " + nroSottofascicolo);
            System.out.println("- NroInserto: " + nroInserto);
            // The most specific number wins: insert, then sub-folder, then folder. Example:
            // NroInserto empty, NroSottofascicolo "4" gives numero "4".
            String numero = nroInserto;
            if (ProUtil.isNullOrEmpty(numero)) {
                numero = nroSottofascicolo;
            }
            if (ProUtil.isNullOrEmpty(numero)) {
                numero = nroFascicolo;
            }
            // A missing or non-numeric value (all three numbers empty makes numero null or empty)
            // fails here with an exception instead of leaving the progressive unset.
            try {
                fascicolo.setProgressivo(Integer.parseInt(numero));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                throw new SagaException(
                        new Exception("Il numero fascicolo ritornato '" + numero + "' non è numerico. Non sono riuscito a impostare il progressivo."));
            }
            // The parent's number is prefixed. Example: parent number "7" and progressive 4 give
            // numero "7.4"; a parent "7.4" and insert 2 give "7.4.2".
            if (fascicolo.getFascicoloPadre() != null) {
                numero = fascicolo.getFascicoloPadre().getNumero() + "." + numero;
            }

            fascicolo.setNumero(numero);
            // The folder is marked archival only when both a titolario and a number are present.
            if (fascicolo.getTitolario() != null && numero != null) {
                fascicolo.setFlgArchivistico(Boolean.TRUE);
            }
        }

        // The opening date is parsed with the same pattern used when sending it, so the fraction
        // and trailing literal Z must be present.
        Element apertura = (Element) CmnXmlUtils.getChildNode(root, "Apertura");
        if (apertura != null) {
            String dataOra = CmnXmlUtils.getTextElementValue(apertura, "DataOra");
            System.out.println("- data e ora di apertura: " + dataOra);
            // 2014-10-21T15:21:49.380Z
            Date dataApertura = CmnDateUtil.stringToDate(dataOra, "yyyy-MM-dd'T'HH:mm:ss.S'Z'");
            System.out.println("- data apertura: " + CmnDateUtil.dateToString(dataApertura));
            fascicolo.setDataApertura(dataApertura);
        }

        // Subject and notes are copied through the setters that truncate, so long values from
        // Auriga do not overflow local fields.
        String oggetto = CmnXmlUtils.getTextElementValue(root, "Oggetto");
        if (oggetto != null) {
            System.out.println("- oggetto: " + oggetto);
            fascicolo.setOggettoWithTruncation(oggetto);
        }

        String note = CmnXmlUtils.getTextElementValue(root, "Note");
        if (note != null) {
            System.out.println("- note: " + note);
            fascicolo.setNoteWithTruncation(note);
        }

        return fascicolo;
    }

    /**
     * Builds a new local folder from an existing Auriga folder and saves it through the flows
     * service; the returned entity is the saved one. Parameters are loaded from the given session,
     * since the method is static.
     */
    public static DocDACFascicoli importAurigaFolder(AutCFGUserSession session, String idFolder) throws SagaException {

        System.out.println("=== IMPORTAZIONE FASCICOLO DA AURIGA - idFolder=" + idFolder + " ===");

        DocAurigaParams driverParams = DocAurigaParams.loadParameters(session);

        Document estremiIdFolder = null;
        // A key containing "-" is treated as library and path name: "LIB-path" gives library "LIB"
        // and path "path", and "-path" gives a null library.
        if (idFolder.contains("-")) {
            String[] tokens = idFolder.split("-");
            String libreria = tokens[0];
            if ("".equals(libreria)) {
                libreria = null;
            }
            String pathNome = tokens[1];
            estremiIdFolder = DocAurigaXml.estremiXIdentificazioneFolder(libreria, pathNome);
            // Backslashes in the key are replaced with underscores before it is passed as the
            // folder id to the metadata call.
            idFolder = idFolder.replace('\\', '_');
        } else {
            // A key without "-" is used as is to identify the folder.
            estremiIdFolder = DocAurigaXml.estremiXIdentificazioneFolder(idFolder);
        }

        String url = driverParams.getUrlGetMetadataFolder();
        String outputDatiFolder = DocAurigaWs.invokeWsGetMetadataFolder(session, url, driverParams, estremiIdFolder, idFolder);

        DocDACFascicoli fascicolo = new DocDACFascicoli();
        // The session is passed here, so the classification code is resolved to a local titolario
        // and an unknown code throws.
        fascicolo = parseOutputDatiFolder(session, outputDatiFolder, fascicolo);
        try {
            // The entity is saved only after the metadata was fully parsed, so a parsing failure
            // leaves nothing in the local database.
            fascicolo = (DocService.getBLGFlows().save(session, fascicolo));
            System.out.println("=== IMPORTAZIONE FASCICOLO DA AURIGA - Fascicolo importato: " + (fascicolo != null ? fascicolo.getDesElemento() : "NULL") + " ===");
            return fascicolo;
        } catch (RemoteException ex) {
            throw MsgUtils.toSagaException(ex);
        }
    }

    @Override
    public DocDACDocumenti creaDocumento(DocDACDocumenti documento) throws SagaException {
        // Ancora non gestito nel driver
        return null;
    }

    @Override
    public DocDACDocumenti aggiornaDocumento(DocDACDocumenti documento) throws SagaException {
        // Ancora non gestito nel driver
        return null;
    }

    @Override
    public DocDACDocumenti eliminaDocumento(DocDACDocumenti documento) throws SagaException {
        // Ancora non gestito nel driver
        return null;
    }

    /**
     * Only documents are assigned: the first non-null element among the assignments decides the
     * kind, and a folder or no element at all only logs a warning. Both paths return null.
     */
    @Override
    public DocAssegnazioneResult assegnazione(DocAssegnazioneParams params) throws SagaException {

        DocAurigaParams driverParams = DocAurigaParams.loadParameters(session);

        List<DocDACAssegnazioni> assegnazioni = params.getAssegnazioni();
        
        // Assegno solo documenti, quindi prendo il primo elemento valorizzato
        DocDACElementi elemento = null;
        // The loop keeps the first non-null element; with an empty list the element stays null and
        // the folder branch is taken.
        for (int i=0; i<assegnazioni.size(); i++) {
            if (elemento==null) {
                elemento = assegnazioni.get(i).getElemento();
            }
        }
        
        // instanceof is false for null, so an absent element also ends in the warning branch.
        if (elemento instanceof DocDACDocumenti ) {
            DocDACDocumenti documento = (DocDACDocumenti) elemento;
            String idUD = documento.getCodiceIntegrazione();
            // The document's integration code is the Auriga unit id; a null XML means the
            // parameters carry no change.
            Document udDaAgg = DocAurigaXml.buildXmlUDDaAgg(idUD, params);
            if (udDaAgg!=null) {
                ProWsAuriga.invokeWsUpdUd(session, driverParams, idUD, udDaAgg, null);

                // The metadata read after the update is only printed to standard output and does
                // not change the returned value.
                String outputDatiUD = ProWsAuriga.invokeWsGetMetadataUd(session, driverParams, idUD );
                System.out.println("outputDatiUD: " + outputDatiUD);

            } else {
                System.out.println("non ci sono dati modificati -> non invoco alcun ws di aggiornamento");
            }
            // No result object is built, so callers receive null even after a successful update.
            return null;
        } else {
            // Le assegnazioni dei fascicoli non sono supportate
            log.warn("Assegnazione di fascicoli non supportata dal driver Auriga");
            return null;
        }

    }

    /**
     * Files a document: the stored copy is read first, the new folder and titolario from the
     * parameters are set on the document, and only classification changes are sent to Auriga.
     * Returns null in every case.
     */
    @Override
    public DocFascicolazioneResult fascicolazione(DocFascicolazioneParams params) throws SagaException {
             
        DocAurigaParams driverParams = DocAurigaParams.loadParameters(session);

        DocDACDocumenti documento = params.getDocumento();
        String idUD = documento.getCodiceIntegrazione();
        
        // Recupero il documento per verificare il vecchio titolario/fascicolo
        DocDACDocumenti documentoOld = new DocDACDocumenti();
        documentoOld.selTitolario();
        documentoOld.selFascicolo();
        // The old copy must carry its titolario and folder, which is why they are selected before
        // the read; without them every filing would look like a change.
        documentoOld = docLocal.readDocumento(session, documentoOld, documento.getPkid());
        
        // These setters change the caller's document object before the comparison, so the new
        // values stay on it whether or not a call is made.
        documento.setFascicolo(params.getFascicolo());
        documento.setTitolario(params.getTitolario());
        
        // Secondary folders are passed too, so removed and added secondary filings are sent
        // together with the primary one.
        Document udDaAgg = buildXmlUDDaAgg_Fascicolazione(documento, documentoOld, params.getFascicoliSecondari());
        
        if (udDaAgg!=null) {
                ProWsAuriga.invokeWsUpdUd(session, driverParams, idUD, udDaAgg, null);

                String outputDatiUD = ProWsAuriga.invokeWsGetMetadataUd(session, driverParams, idUD);
                System.out.println("outputDatiUD: " + outputDatiUD);

            } else {
                System.out.println("non ci sono dati modificati -> non invoco alcun ws di aggiornamento");
            }
        
        return null;
    }

    @Override
    public ProDACProtocollo protocollazione(DocDACDocumenti documento) throws SagaException {
        // Non gestita dal driver
        return null;
    }

     /**
      * Builds UDDaAgg with only the classification update; returns null when the classification
      * block is null, even though the identification element may already be attached.
      */
     private Document buildXmlUDDaAgg_Fascicolazione(DocDACDocumenti documento, DocDACDocumenti documentoOld, DocDACRelazioni[] fascicoliSecondari) throws SagaException {

        boolean changed = false;
        Document doc = CmnXmlUtils.newXmlDocument();
        Element root = doc.createElement("UDDaAgg");
        doc.appendChild(root);

        // Estremi per identificare unita documentaria
        String idUD = (documento.getCodiceIntegrazione() != null && "auriga".equals(documento.getDriverName())) ? documento.getCodiceIntegrazione() : null;
        // The id is passed only when the document belongs to the auriga driver; otherwise a null
        // id is passed to the identification builder.
        Element estremiXIdentificazioneUD = DocAurigaXml.estremiXIdentificazioneUD(doc, idUD);
        if (estremiXIdentificazioneUD != null) {
            root.appendChild(estremiXIdentificazioneUD);
        }

        // Fascicolo/titolario
        Element aggCollocazioneClassificazioneUD = buildXmlAggCollocazioneClassificazioneUD(doc, documento, documentoOld, fascicoliSecondari);
        // Only the classification block sets the changed flag here.
        if (aggCollocazioneClassificazioneUD != null) {
            root.appendChild(aggCollocazioneClassificazioneUD);
            changed = true;
        }

        if (changed) {
            return doc;
        } else {
            return null;
        }

    }
     
    private UdDaAgg buildXmlUDDaAgg(DocDACDocumenti documento, DocDACDocumenti documentoOld) throws SagaException {

        boolean changed = false;
        Document doc = CmnXmlUtils.newXmlDocument();
        Element root = doc.createElement("UDDaAgg");
        doc.appendChild(root);

        // Estremi per identificare unita documentaria
        String idUD = (documento.getCodiceIntegrazione() != null && "auriga".equals(documento.getDriverName())) ? documento.getCodiceIntegrazione() : null;
        Element estremiXIdentificazioneUD = DocAurigaXml.estremiXIdentificazioneUD(doc, idUD);
        if (estremiXIdentificazioneUD != null) {
            root.appendChild(estremiXIdentificazioneUD);
        }

        if (CdtUtils.isProxy(documentoOld.getTipoDocumento())) {
            documentoOld.setTipoDocumento((DocDACTipiElemento) docLocal.read(session, new DocDACTipiDocumento(), documentoOld.getTipoDocumento().getPkid()));
        }

        // Tipo documento
        if (!CdtUtils.equalsDacWithProxy(documento.getTipoDocumento(), documentoOld.getTipoDocumento())) {
            Element tipoDoc = DocAurigaXml.tipoDoc(doc, (DocDACTipiDocumento) documento.getTipoDocumento());
            if (tipoDoc != null) {
                root.appendChild(tipoDoc);
            }
            changed = true;
        }

        // Fascicolo/titolario
        if (!CmnUtils.areEquals(documento.getTitolario(), documentoOld.getTitolario()) 
                || !CmnUtils.areEquals(documento.getFascicolo(), documentoOld.getFascicolo())) {
            Element aggCollocazioneClassificazioneUD = buildXmlAggCollocazioneClassificazioneUD(doc, documento, documentoOld, null);
            if (aggCollocazioneClassificazioneUD != null) {
                root.appendChild(aggCollocazioneClassificazioneUD);
            }
            changed = true;
        }

        if (!CmnUtils.areEquals(documento.getNote(), documentoOld.getNote())) {
            if (log.isTraceEnabled()) {
                log.trace("- le note sono state modificate -> le aggiorno: " + documento.getNote());
            }
            root.appendChild(CmnXmlUtils.createTextElement("NoteUD", documento.getNote(), doc));
            changed = true;
        }

        if (changed) {
            return new UdDaAgg(doc);
        } else {
            return null;
        }

    }

    /*
     * Costruisce l'elemento <AggCollocazioneClassificazioneUD> contenente <AggClassifFascicoli>;
     * ritorna null se non ci sono variazioni di classificazione.
     */
    private Element buildXmlAggCollocazioneClassificazioneUD(Document doc, DocDACDocumenti documento, DocDACDocumenti documentoOld, DocDACRelazioni[] fascicoliSecondari) throws SagaException {
        // Wraps AggClassifFascicoli in AggCollocazioneClassificazioneUD, or returns null so the
        // caller can skip the whole collocation element.
        Element aggClassifFascicoli = buildXmlAggClassifFascicoli(doc, documento, documentoOld, fascicoliSecondari);
        if (aggClassifFascicoli!=null) {
            Element aggCollocazioneClassificazioneUD = doc.createElement("AggCollocazioneClassificazioneUD");
            aggCollocazioneClassificazioneUD.appendChild(aggClassifFascicoli);
            return aggCollocazioneClassificazioneUD;
        } else {
            return null;
        }
    }
    

    /**
     * Appends all removals before all additions: the old primary filing, then deleted secondary
     * filings, then the new primary filing, then secondary relations not yet saved. Returns null
     * when none of these produced an entry.
     */
    private Element buildXmlAggClassifFascicoli(Document doc, DocDACDocumenti documento, DocDACDocumenti documentoOld, DocDACRelazioni[] fascicoliSecondari) throws SagaException {
        
        boolean changed=false;
        Element aggClassifFascicoli = doc.createElement("AggClassifFascicoli");

        // The old primary filing is removed only if the titolario or the folder changed, and only
        // if it had a classification code or both a folder number and a year.
        if (!CmnUtils.areEquals(documento.getTitolario(), documentoOld.getTitolario())
                || !CmnUtils.areEquals(documento.getFascicolo(), documentoOld.getFascicolo())) {
            String codClassificaOld = null;
            if (documentoOld.getTitolario() != null) {
                codClassificaOld = documentoOld.getTitolario().getCodTitolario();
                if (ProUtil.isNullOrEmpty(codClassificaOld)) {
                    codClassificaOld = documentoOld.getTitolario().getCodClassificaExp();
                }
                if (log.isTraceEnabled()) {
                    log.trace("codClassificaOld: " + codClassificaOld);
                }
            }
            String numFascicoloOld = null;
            String annoFascicoloOld = null;
            if (documentoOld.getFascicolo() != null) {
                numFascicoloOld = documentoOld.getFascicolo().getNumero();
                annoFascicoloOld = documentoOld.getFascicolo().getAnno() != null ? documentoOld.getFascicolo().getAnno().toString() : null;
            }
            // Example: old titolario code empty but folder number "5" and year 2014 still produce
            // a removal entry, while number "5" without a year and no code produce none.
            if (codClassificaOld != null || (numFascicoloOld != null && annoFascicoloOld != null)) {
                aggClassifFascicoli.appendChild(DocAurigaXml.classifFascicolo(doc, "ClassifFascicoloDaEliminare", documentoOld.getTitolario(), documentoOld.getFascicolo()));
                changed=true;
            }
        }

        // Secondary relations marked as deleted become removal entries; the others are handled in
        // the additions loop further down.
        if (fascicoliSecondari!=null) {
            
            for (int i=0; i<fascicoliSecondari.length; i++) {
                
                DocDACRelazioni rel = fascicoliSecondari[i];
    
                // Recupero il fascicolo (se necessario)
                if (CdtUtils.isProxy(rel.getElementoRelazione())) {
                    // The folder is read with its titolario selected, and the result is stored
                    // back on the relation so the second loop finds it already resolved.
                    DocDACFascicoli qbe = new DocDACFascicoli();
                    qbe.selTitolario();
                    rel.setElementoRelazione(docLocal.readFascicolo(session, qbe, rel.getElementoRelazione().getPkid()));
                }
                DocDACFascicoli fas = (DocDACFascicoli) rel.getElementoRelazione();
                
                // The titolario is resolved because classifFascicolo needs its data to build the
                // removal entry.
                if (rel.isDeleted()) {
                    // Fascicolazione eliminata
                    if (CdtUtils.isProxy(fas.getTitolario())) {
                        fas.setTitolario(ProService.readTitolario(session, fas.getTitolario().getPkid()));
                    }
                    aggClassifFascicoli.appendChild(DocAurigaXml.classifFascicolo(doc, "ClassifFascicoloDaEliminare", fas.getTitolario(), fas));
                    changed = true;
                }
            }
        }

        // The new primary filing is added under the same change test used for the removal, so a
        // change both removes the old entry and adds the new one.
        if (!CmnUtils.areEquals(documento.getTitolario(), documentoOld.getTitolario())
                || !CmnUtils.areEquals(documento.getFascicolo(), documentoOld.getFascicolo())) {
            String codClassifica = null;
            if (documento.getTitolario() != null) {
                codClassifica = documento.getTitolario().getCodTitolario();
                if (ProUtil.isNullOrEmpty(codClassifica)) {
                    codClassifica = documento.getTitolario().getCodClassificaExp();
                }
                if (log.isTraceEnabled()) {
                    log.trace("codClassifica: " + codClassifica);
                }
            }
            String numFascicolo = null;
            String annoFascicolo = null;
            if (documento.getFascicolo() != null) {
                numFascicolo = documento.getFascicolo().getNumero();
                annoFascicolo = documento.getFascicolo().getAnno() != null ? documento.getFascicolo().getAnno().toString() : null;
            }
            // As with the removal, an entry is sent only with a classification code or with both
            // folder number and year.
            if (codClassifica!=null || (numFascicolo!=null && annoFascicolo!=null)) {
                aggClassifFascicoli.appendChild(DocAurigaXml.classifFascicolo(doc, "ClassifFascicoloDaAggiungere", documento.getTitolario(), documento.getFascicolo()));
                changed = true;
            }
        } 

        // Relations with no pkid are the secondary filings that are new in this request; relations
        // that are already saved and not deleted produce nothing.
        if (fascicoliSecondari != null) {

            for (int i = 0; i < fascicoliSecondari.length; i++) {

                DocDACRelazioni rel = fascicoliSecondari[i];

                // Recupero il fascicolo (se necessario)
                if (CdtUtils.isProxy(rel.getElementoRelazione())) {
                    
                    DocDACFascicoli qbe = new DocDACFascicoli();
                    qbe.selTitolario();
                    rel.setElementoRelazione(docLocal.readFascicolo(session, qbe, rel.getElementoRelazione().getPkid()));
                }
                DocDACFascicoli fas = (DocDACFascicoli) rel.getElementoRelazione();
                // A null pkid marks a relation not yet saved, which becomes an addition entry.
                if (rel.getPkid()==null) {
                    // Creazione nuova relazione
                    if (CdtUtils.isProxy(fas.getTitolario())) {
                        fas.setTitolario(ProService.readTitolario(session, fas.getTitolario().getPkid()));
                    }
                    aggClassifFascicoli.appendChild(DocAurigaXml.classifFascicolo(doc, "ClassifFascicoloDaAggiungere", fas.getTitolario(), fas));
                    changed = true;
                } 

            }
        }
        
        // Null here makes the caller omit the collocation element entirely.
        if (changed) {
            return aggClassifFascicoli;
        } else {
            return null;
        }
    }


}
