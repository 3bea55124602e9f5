/*
 * Exposes web operations over documents and their workflows: activating a procedure from an XML
 * request, listing the procedures linked to a tax code, describing one procedure with its phases
 * and attachments, and downloading one repository document as Base64. Every operation logs on
 * server-side from the message-context alias, unless the full wm_attivaProcedimento overload is
 * given a session. It then builds a DOM reply, serialises it, and logs off in a finally block,
 * turning library exceptions into RemoteException. Activation turns the pipe-separated
 * tipo_procedimento and the xml_richiesta into a DocCreaDocumentoWsParams and passes it to
 * DocBLGPratiche.creaDocumentoFromWS. It then adds procedure data found through ApeDACTabpra and
 * PraDACProcedimenti. Senders may come instead from an embedded xml_istanza, read through the
 * nested caller, and both that caller and the configuration are cached on the instance after first
 * use.
 */
package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutBLGUtils;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACLogonDescriptor;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnFileUtils;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.base64.Base64;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.commonPratiche.misc.Ap1ApplicationsUtils;
import it.saga.library.commonPratiche.webServices.Ap1CreaNuovaPraticaDaWS;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocBLGPratiche;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.DocUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocDocumentoDocCollegatiController;
import it.saga.library.gestioneDocumentale.pratiche.DocCreaDocumentoWsParams;
import it.saga.library.gestioneDocumentale.pratiche.DocDestinatario;
import it.saga.library.gestioneDocumentale.pratiche.DocWsPraticheConfig;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;
import it.saga.library.repository.RepUtils;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.WkfDACTimeOutInstance;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.misc.WkfGetInstancePhasesStatsParams;
import it.saga.library.workflow.misc.WkfGetInstancePhasesStatsResult;
import it.saga.library.workflow.misc.WkfGetInstanceStatusParams;
import it.saga.library.workflow.misc.WkfGetInstanceStatusResult;
import it.saga.pubblici.anagrafeUnica.An1DACAnagrafeUnica;
import it.saga.pubblici.anagrafeUnica.An1DACCariche;
import it.saga.pubblici.anagrafeUnica.An1DACFigureRiferimento;
import it.saga.pubblici.anagrafeUnica.An1DACRecapiti;
import it.saga.pubblici.anagrafeUnica.An1Service;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.organigramma.OrgService;
import it.saga.pubblici.pratiche.PraDACProcedimenti;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.praticheEdilizie.ApeConcesApplication;
import it.saga.pubblici.praticheEdilizie.ApeConcesApplicationDescriptor;
import it.saga.pubblici.praticheEdilizie.actions.ApeACTPraticaNuovaWSPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACImpco;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIntco;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTabpra;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACTecco;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.protocollo.ProService;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Web service per attivare e consultare procedimenti.
 */
public class DocWsPratiche extends DocWS {

    private static final Log log = Log.getLog(DocWsPratiche.class);

    /**
     * Values of the request's nomeApplicativo element that pick a special tipo pratica and sender
     * roles; APPLICATIVO_SUAP_RT is compared ignoring case everywhere, APPLICATIVO_JCITY_GOV only
     * with exact case.
     */
    public static final String APPLICATIVO_SUAP_RT = "suap_rt";
    public static final String APPLICATIVO_JCITY_GOV = "JCITY.GOV";

    /**
     * Created by getWsConfig from the session of the first call that needs it and then reused for
     * every later call on this instance, whatever session those calls carry.
     */
    private DocWsPraticheConfig wsConfig;
    /**
     * Created by getPraActNuovaPraticaWsUtilsCaller for the app prefix of its first call; later
     * calls with a different prefix receive the same cached caller.
     */
    private NuovaPraticaWSPraticheCaller praActNuovaPraticaWsUtilsCaller;

    /**
     * Short form used by plain web clients: passing a null session makes the full overload log on
     * from the message context and log off at the end, and passing null attributes adds no extra
     * workflow attributes.
     */
    public String wm_attivaProcedimento(
            String codice_fiscale_titolare,
            String anagrafica_titolare,
            String codice_fiscale_richiedente,
            String anagrafica_richiedente,
            String tipo_procedimento,
            String dati_procedimento,
            String argomento,
            String xml_richiesta
         ) throws RemoteException {
        // The full overload does all parsing; this one only supplies the two null arguments.
        return wm_attivaProcedimento(null,
                                     codice_fiscale_titolare,
                                     anagrafica_titolare,
                                     codice_fiscale_richiedente,
                                     anagrafica_richiedente,
                                     tipo_procedimento,
                                     dati_procedimento,
                                     argomento,
                                     xml_richiesta,
                                     null);
    }

    /**
     * Builds the creation parameters in a fixed order: tipo_procedimento tokens, the optional
     * recorder file, each section of xml_richiesta, workflow attributes, the sender list, and only
     * then creaDocumentoFromWS. Checks made before the XML is parsed return an error document with
     * code 2 as a normal reply; problems found while parsing throw SagaException and reach the
     * client as RemoteException. When a session is passed in, logon stays null and is what the
     * finally block hands to logOff.
     */
    public String wm_attivaProcedimento(AutCFGUserSession session,
            String codice_fiscale_titolare,
            String anagrafica_titolare,
            String codice_fiscale_richiedente,
            String anagrafica_richiedente,
            String tipo_procedimento,
            String dati_procedimento,
            String argomento,
            String xml_richiesta,
            List<WkfDACInstanceAttributeDescriptor> wkfAttributes) throws RemoteException {
        if (log.isDebugEnabled()) log.debug("== ATTIVA PROCEDIMENTO ==");
        Document result = CmnXmlUtils.newXmlDocument();
        AutDACServerSideLogonResult logon = null;
        try {
            // Only a missing session triggers a logon; a caller-supplied session is used as it is.
            if (session==null) {
                logon = logon();
                if (logon == null) {
                    // A null logon result means no alias could be read from the message context
                    // (see logon()), so no database can be reached; the reply is an error
                    // document, not an exception.
                    return error(result, 2, "Manca la definizione del database di riferimento [CID].");
                }
                session = logon.getUserSession();
            }

            // Collects every value read below; it is the single input of creaDocumentoFromWS.
            DocCreaDocumentoWsParams params = new DocCreaDocumentoWsParams();
            // lista dei mittenti/destinatari
            List<DocDestinatario> mittenti = new ArrayList<>();
            // lista a parte per anagrafiche ricavate da xml_istanza
            List<DocDestinatario> mittentiElaborazioneApe = new ArrayList<>();

            // Legge la lista dei parametri di input
            if (log.isDebugEnabled()) log.debug("codice_fiscale_titolare="+codice_fiscale_titolare);
            if (log.isDebugEnabled()) log.debug("anagrafica_titolare="+anagrafica_titolare);
            if (log.isDebugEnabled()) log.debug("codice_fiscale_richiedente="+codice_fiscale_richiedente);
            if (log.isDebugEnabled()) log.debug("anagrafica_richiedente="+anagrafica_richiedente);



            // tipo_procedimento=[COD_TRACCIATO]|[COD_TITOLARIO]|[COD_UFFICIO_FISICO]|...|...|[COD_PRATICA]

            if (log.isDebugEnabled()) log.debug("tipo_procedimento="+tipo_procedimento);
            // The null check must precede split; tipo_procedimento is also reused later for the
            // recorder file name and as a workflow attribute.
            if(tipo_procedimento==null) return error(result, 2, "Parametro 'tipo_procedimento' non definito.");
            // Split on a literal pipe: "TRAC|1.2|UFF5|||PR9" gives six tokens, where index 0 is
            // the tracciato, 1 the titolario, 2 the office and 5 the integration practice code,
            // while 3 and 4 are not read. String.split drops trailing empty tokens, so
            // "TRAC|1.2||" yields only two and the later length checks skip the missing ones.
            String[] tokens = tipo_procedimento.split("\\|");

            // [COD_TRACCIATO]
            String codiceTipoDocumento = tokens[0];
            if (log.isTraceEnabled()) log.trace("codiceTipoDocumento="+codiceTipoDocumento);
            if(codiceTipoDocumento==null) return error(result, 2, "Parametro 'codice_tipo_documento' non definito.");
            // The document type code is always token 0; a value without any pipe is taken whole as
            // the code.
            params.setCodiceTipoDocumento(codiceTipoDocumento);
            // [COD_TITOLARIO]
            if (tokens.length > 1) {
                // An empty titolario token leaves the parameter unset, so a caller can skip it
                // with a bare "|".
                String codTitolario = tokens[1];
                // posizione titolario
                if (!"".equals(codTitolario)) {
                    params.setCodTitolario(codTitolario);
                }
                if (log.isTraceEnabled()) log.trace("cod titolario="+params.getCodTitolario());
            }
            // [COD_UFFICIO_FISICO]
            if (tokens.length > 2) {
                // The office token is stored even when empty, unlike the titolario and practice
                // code tokens.
                params.setCodUfficioAssegnamento(tokens[2]);
                if (log.isTraceEnabled()) log.trace("cod ufficio assegnamento="+params.getCodUfficioAssegnamento());
            }

            // [COD_PRATICA] della pratica di integrazione
            if (tokens.length > 5) {
                // Only the sixth token is read here; an empty value is ignored, which lets the
                // ProcessID branch below still fill the practice code since it requires
                // getCodicePratica() to be null.
                String codicePratica = tokens[5];
                if (!"".equals(codicePratica)) {
                    params.setCodicePratica(codicePratica);
                }
                if (log.isTraceEnabled()) log.trace("id pratica integrazione="+params.getCodicePratica());
            }

            if (log.isTraceEnabled()) log.trace("dati_procedimento="+dati_procedimento);

            if (log.isDebugEnabled()) log.debug("argomento="+argomento);
            // argomento is mandatory: it becomes the document subject unless the request's Oggetto
            // replaces it, and it is the key for lookupTabPra later.
            if(argomento==null) return error(result, 2, "Non \u00e8 stato definito l'oggetto del procedimento [argomento].");

            if (log.isTraceEnabled()) log.trace("xml_richiesta="+xml_richiesta);

            // meccanismo per registrare l'xml_richiesta in input
            // il path deve essere memorizzato nell'impostazione col nome 'ws_pratiche.wm_attivaProcedimento.recorder.path'
            String path = (String) session.get(AutCFGParamScope.SCOPE_GLOBAL,"doc", "ws_pratiche.wm_attivaProcedimento.recorder.path");
            // Optional recorder driven by the global 'doc' setting: when it names an existing
            // directory, the raw xml_richiesta is written there before any parsing, so the file
            // keeps the attachment blobs that are later stripped from the DOM.
            if (path!=null) {
                try {
                    File f = new File(path);
                    if (f.exists()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("wm_attivaProcedimento_")
                          .append(tipo_procedimento.replaceAll("\\|", "_"))
                          .append("_")
                          .append(CmnDateUtil.dateToString(new Date(), "yyyy-MM-dd_HH-mm-ss"))
                          .append(".xml");
                        // The name joins tipo_procedimento with pipes turned into underscores and
                        // a yyyy-MM-dd_HH-mm-ss timestamp, so two requests of the same type in the
                        // same second write to the same name.
                        File outFile = new File(path, sb.toString());
                        // Both paths are made canonical before the prefix test, so a
                        // tipo_procedimento with '..' or separators that resolves outside the
                        // configured directory is logged and nothing is written.
                        File baseDir = f.getCanonicalFile();
                        if (!outFile.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
                            log.error("il file '"+sb.toString()+"' non ricade nel percorso '"+path+"' indicato nel parametro 'ws_pratiche.wm_attivaProcedimento.recorder.path'");
                        } else {
                            if (log.isConfigEnabled()) log.config("- scrivo 'xml_richiesta' su file: "+outFile.getCanonicalPath());
                            // The text is turned into bytes with the platform default charset
                            // before being copied to the file.
                            CmnFileUtils.pipe(new ByteArrayInputStream(xml_richiesta.getBytes()), new FileOutputStream(outFile), false);
                        }
                    } else {
                        log.error("il percorso '"+path+"' indicato nel parametro 'ws_pratiche.wm_attivaProcedimento.recorder.path' non esiste");
                    }
                } catch (IOException ex) {
                    // Recorder I/O errors only print a stack trace; the request goes on without
                    // the file.
                    ex.printStackTrace();
                }
            }

            // Stays null unless dati_processo carries an Oggetto; later used only when the
            // configuration enables it.
            String oggetto = null;
                // This DOM is modified below (attachment blobs removed) and then serialised into
                // the xml_richiesta workflow attribute, so the stored copy differs from the input.
                Document docXmlRichiesta = CmnXmlUtils.loadXmlDocument(xml_richiesta);
                Element root = docXmlRichiesta.getDocumentElement();

                // XML PDF EDITABILI ---------------------------------------------------
                List<String> xmlPdfEditabili = new ArrayList<>();

                // setta il tipo pratica in base al nomeApplicativo
                boolean protocolla = false;
                // A missing nomeApplicativo gives null, which selects neither special integration.
                String nomeApplicativo = CmnXmlUtils.getTextElementValue(root, "nomeApplicativo");
                if (log.isDebugEnabled()) log.debug("nomeApplicativo="+nomeApplicativo);
                // Returns null for any application other than the two constants, leaving the tipo
                // pratica unset.
                String tipoPratica = getTipoPraticaFromNomeApplicativo(nomeApplicativo);
                params.setTipoPratica(tipoPratica);

                Element datiProcedimento = (Element) CmnXmlUtils.getChildNode(root, "dati_procedimento");
                // dati_procedimento is the only required section; every later section is read from
                // it and may be absent.
                if (datiProcedimento == null) {
                    throw new SagaException(new Exception("Elemento <dati_procedimento> non trovato nell'xml di ingresso."));
                }

                Element datiProcesso = (Element) CmnXmlUtils.getChildNode(datiProcedimento, "dati_processo");
                if (datiProcesso != null) {
                    // ProcessID is trimmed so surrounding whitespace in the XML does not end up in
                    // the practice code.
                    String processId = CmnXmlUtils.getTextElementValue(datiProcesso, "ProcessID");
                    if (processId!=null) {
                        processId = processId.trim();
                        if (log.isTraceEnabled()) log.trace("ProcessID="+processId);
                    }
                    // For the APPLICATIVO_JCITY_GOV caller a non-blank ProcessID becomes the
                    // practice code only when token 5 did not set one, and it also turns on the
                    // duplicate-practice check; for other applications ProcessID is read but not
                    // used.
                    if (APPLICATIVO_JCITY_GOV.equals(nomeApplicativo) && processId!=null && !"".equals(processId) && params.getCodicePratica()==null) {
                        // - id della pratica di integrazione
                        params.setCodicePratica(processId);
                        params.setTipoPratica(APPLICATIVO_JCITY_GOV);
                        params.setControlloPraticaDuplicata(true);
                    }

                    // Kept aside; it replaces argomento as subject only under the useOggetto
                    // setting further down.
                    oggetto = CmnXmlUtils.getTextElementValue(datiProcesso, "Oggetto");
                    if (log.isConfigEnabled()) log.config("oggetto: " + oggetto);

                    // PROTOCOLLAZIONE AUTOMATICA
                    String protocolloAutomatico = CmnXmlUtils.getTextElementValue(datiProcesso, "protocollo_automatico");
                    // Only "SI" in any case enables automatic protocol registration; any other
                    // value, or no dati_processo element at all, leaves the flag at the params
                    // default.
                    params.setEseguiProtocollazione("SI".equalsIgnoreCase(protocolloAutomatico));

                }

                // DATI PROTOCOLLO ---------------------------------------------------
                // Dati documento
                // ---------------------------------------------------------------------
                Element datiDocumento = (Element) CmnXmlUtils.getChildNode(datiProcedimento, "dati_documento");
                if (datiDocumento!=null) {
                    // solo se c'è l'elemento origine e ha valori corretti
                    String origine = CmnXmlUtils.getTextElementValue(datiDocumento, "origine");
                    if (origine!=null && origine.length()>0) {
                        if (log.isTraceEnabled()) log.trace("origine="+origine);
                        origine = origine.toUpperCase();
                        if (origine.length()>1) {
                            origine = origine.substring(0, 1);
                        }
                        if ("E".equalsIgnoreCase(origine)) params.setOrigine("E");
                        if ("U".equalsIgnoreCase(origine)) params.setOrigine("U");
                        if ("I".equalsIgnoreCase(origine)) params.setOrigine("I");
                        if (log.isTraceEnabled()) log.trace("imposto l'origine del documento a: "+params.getOrigine());
                    }

                    // - NUMERO DOCUMENTO
                    params.setNumDocumento(CmnXmlUtils.getTextElementValue(datiDocumento, "numero_documento"));
                    // - DATA DOCUMENTO
                    params.setDataDocumento(toDate(CmnXmlUtils.getTextElementValue(datiDocumento, "data_documento")));
                    // - ANNO DOCUMENTO
                    String annoDoc = CmnXmlUtils.getTextElementValue(datiDocumento, "anno_documento");
                    // The document number, date and year are read here with toDate and toInteger
                    // from the shared base class; absent tags pass null.
                    params.setAnnoDocumento(toInteger(annoDoc));

                    // - UFFICIO MITTENTE
                    String mittInterno = CmnXmlUtils.getTextElementValue(datiDocumento, "mittente_interno");
                    if (log.isTraceEnabled()) log.trace("mittente_interno="+mittInterno);
                    // The sender office is set only when the tag exists, so an absent
                    // mittente_interno keeps whatever default the params hold.
                    if (mittInterno != null) {
                        params.setCodUfficioMittente(mittInterno);
                        if (log.isTraceEnabled()) log.trace("cod ufficio mittente="+params.getCodUfficioMittente());
                    }
                }

                // DATI FASCICOLO ----------------------------------------------------
                // ---------------------------------------------------------------------
                Element datiFascicolo = (Element) CmnXmlUtils.getChildNode(datiProcedimento, "dati_fascicolo");
                // Classification, number and year of the case file are copied as read; the year
                // goes through toInteger.
                if (datiFascicolo!=null) {
                    // - COD_TITOLARIO_FASCICOLO
                    params.setCodTitolarioFascicolo(CmnXmlUtils.getTextElementValue(datiFascicolo, "classifica_fascicolo"));
                    // - NUM_FASCICOLO
                    params.setNumFascicolo(CmnXmlUtils.getTextElementValue(datiFascicolo, "numero_fascicolo"));
                    // - ANNO FASCICOLO
                    params.setAnnoFascicolo(toInteger(CmnXmlUtils.getTextElementValue(datiFascicolo, "anno_fascicolo")));
                }

                // DATI TITOLARE -----------------------------------------------------
                // Ruolo 'presentatore'; per il SUAP_RT invece viene impostato come 'richiedente'.
                // ---------------------------------------------------------------------
                Element datiTitolare = (Element) CmnXmlUtils.getChildNode(datiProcedimento, "dati_titolare");
                // toDestinatario builds a new object every time, so the null check always passes
                // and a dati_titolare section always adds one sender, read from tags prefixed
                // "tit_".
                if (datiTitolare!=null) {
                    DocDestinatario d = toDestinatario(datiTitolare, "tit_");
                    if (d!=null) {
                        String ruolo = null;
                        if (isIntegrazioneSuapRT(nomeApplicativo)) {
                            ruolo = "richiedente";
                        } else {
                            ruolo = "presentatore";
                        }
                        d.setRuolo(ruolo);
                        mittenti.add(d);
                    }
                }

                // DATI RICHIEDENTE --------------------------------------------------
                // Ruolo 'richiedente'; per il SUAP_RT invece viene impostato come 'presentatore'.
                // ---------------------------------------------------------------------
                Element datiRichiedente = (Element) CmnXmlUtils.getChildNode(datiProcedimento, "dati_richiedente");
                if (datiRichiedente!=null) {
                    // Same mapping as the titolare with prefix "ric_"; under APPLICATIVO_SUAP_RT
                    // the two roles are swapped, so the richiedente here becomes 'presentatore'.
                    DocDestinatario d = toDestinatario(datiRichiedente, "ric_");
                    if (d!=null) {
                        String ruolo = null;
                        if (isIntegrazioneSuapRT(nomeApplicativo)) {
                            ruolo = "presentatore";
                        } else {
                            ruolo = "richiedente";
                        }
                        d.setRuolo(ruolo);
                        mittenti.add(d);
                    }
                }

                // mittenti da ApE?
                try {
                    // With the xml_istanza source enabled, each dati_impresa element is matched
                    // against the registry by the ApE action using prefix "imp", and subjects
                    // found go to the separate ApE list with role 'impresa'. Any exception is
                    // logged and ignored, leaving that list as far as it got.
                    if(isMittentiSourceXmlIstanza(session)) {
                        NodeList impresaList = CmnXmlUtils.getChildNodes(datiProcedimento, "dati_impresa");
                        if (impresaList!=null) {
                            for (int i=0; i<impresaList.getLength(); i++) {
                                An1DACAnagrafeUnica an1 = new ApeACTPraticaNuovaWSPratiche().getAn1Corrispondente(session, (Element) impresaList.item(i), "imp");
                                if (an1!=null) {
                                    DocDestinatario d = DocDestinatario.buildFromAnagrafica(session, an1);
                                    d.setRuolo("impresa");
                                    mittentiElaborazioneApe.add(d);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    log.error("errore durante il parsing dell'anagrafica dell'impresa: "+ex.getMessage());
                    ex.printStackTrace();
                }

                // ALLEGATI ----------------------------------------------------------
                NodeList listDatiAllegati = CmnXmlUtils.getChildNodes(datiProcedimento, "dati_allegati");
                // Each dati_allegati section becomes a repository document wrapped in a
                // linked-document detail and added to params in XML order.
                for (int i=0; i<listDatiAllegati.getLength(); i++) {
                    Element datiAllegati = (Element) listDatiAllegati.item(i);
                    String blob = CmnXmlUtils.getTextElementValue(datiAllegati, "all_blob");
                    String des = CmnXmlUtils.getTextElementValue(datiAllegati, "all_descri");
                    String tipo = CmnXmlUtils.getTextElementValue(datiAllegati, "all_tipo");
                    String nome = CmnXmlUtils.getTextElementValue(datiAllegati, "all_nomefile");
                    String firma = CmnXmlUtils.getTextElementValue(datiAllegati, "all_firma");
                    String tipoAllegato = CmnXmlUtils.getTextElementValue(datiAllegati, "all_tipoallegato");
                    String pubblica = CmnXmlUtils.getTextElementValue(datiAllegati, "all_pubblica");

                    if (log.isTraceEnabled()) log.trace("- allegato #"+i+": "+des);

                    RepDACDocument d = new RepDACDocument();
                    d.setCreated();
                    d.setDocumentDescription(des);

                    String documentName = nome;
                    String nomeUpper = nome!=null ? nome.toUpperCase() : "";
                    String tipoUpper = tipo!=null ? tipo.toUpperCase() : "";
                    // The all_tipo extension is appended when UtrService.getFiltered(tipo) is
                    // non-null and the upper-cased name does not already end with it: name
                    // "relazione" with tipo "pdf" gives "relazione.pdf", while name "a.pdf" with
                    // tipo ".PDF" stays "a.pdf".
                    if (UtrService.getFiltered(tipo)!=null && !nomeUpper.endsWith(tipoUpper)) {
                        String newExtension = "";
                        if (!tipo.startsWith(".")) newExtension += ".";
                        newExtension += tipo;
                        documentName += newExtension;
                    }
                    d.setDocumentName(documentName);

                    // all_blob is required: a missing element makes blob.getBytes() throw, which
                    // ends the whole call as a RemoteException.
                    d.setContent(Base64.decode(blob.getBytes()));

                    DocDACCollegatiDetails detail = new DocDACCollegatiDetails(d);

                    // flag di pubblicazione: forzato da 'all_pubblica' oppure derivato dal contesto
                    // come in DocDocumentoDocCollegatiController
                    detail.setFlgPubblica(null);
                    // flgPubblica starts null so the context step below can tell an unforced value
                    // from a forced false.
                    if (pubblica!=null) {
                        // Any value other than "si" in any case forces false, so "no" and "yes"
                        // both give false.
                        boolean flgPubblica = "si".equalsIgnoreCase(pubblica);
                        if (log.isTraceEnabled()) log.trace("forzo la pubblicazione per l'allegato a "+flgPubblica);
                        detail.setFlgPubblica(flgPubblica);
                    }

                    // contesto dell'allegato
                    if (tipoAllegato!=null) {
                        // Codes 0 to 3, after trimming, are stored as the attachment context; the
                        // publication default from DocDocumentoDocCollegatiController applies only
                        // when all_pubblica did not force a value. Any other code aborts the
                        // request with a SagaException naming the accepted values.
                        tipoAllegato = tipoAllegato.trim();
                        if ("1".equals(tipoAllegato) ||
                                "2".equals(tipoAllegato) ||
                                "3".equals(tipoAllegato) ||
                                "0".equals(tipoAllegato)) {
                            detail.setContesto(tipoAllegato);
                            if (detail.getFlgPubblica()==null) {
                                DocDocumentoDocCollegatiController.initFlgPubblica(tipoAllegato, detail);
                            }
                        } else {
                            throw new SagaException(new Exception("Valore per l'elemento 'all_tipoallegato' non supportato: "+tipoAllegato+"\nValori ammessi: 1=documento principale, 2=allegato parte integrante, 3=allegato non parte integrante."));
                        }
                    }

                    // per sicurezza il flg pubblica non deve essere nullo
                    if (detail.getFlgPubblica()==null) {
                        // With neither all_pubblica nor all_tipoallegato present, the attachment
                        // ends up not published.
                        detail.setFlgPubblica(Boolean.FALSE);
                    }
                    params.addAllegato(detail);

                    // tolgo il BLOB dall'xml della richiesta
                    Node allegatoBlob = CmnXmlUtils.getChildNode(datiAllegati, "all_blob");
                    // Removing the blob element keeps the attachment bytes out of the
                    // xml_richiesta workflow attribute written later; it must happen after the
                    // blob was decoded above.
                    datiAllegati.removeChild(allegatoBlob);
                }

                // DATI VARIABILI ----------------------------------------------------
                // Sezioni con parametri codice/valore
                // ---------------------------------------------------------------------
                NodeList listDatiVariabili = CmnXmlUtils.getChildNodes(datiProcedimento, "dati_variabili");
                // Each section's valore_dato/parametro pairs go into a map keyed by codice, so a
                // repeated codice keeps its last valore. The section is then routed by codice_dato
                // and tipo_dato, and a section matching no branch is ignored.
                for (int i=0; i<listDatiVariabili.getLength(); i++) {
                    Element datiVariabili = (Element) listDatiVariabili.item(i);
                    String codSez = CmnXmlUtils.getTextElementValue(datiVariabili, "codice_dato");
                    String tipo = CmnXmlUtils.getTextElementValue(datiVariabili, "tipo_dato");

                    if (log.isDebugEnabled())
                        log.debug("DATI_VARIABILI [sezione #"+i+": codice_dato="+codSez+" - tipo_dato="+tipo+"]");

                    // lettura dei valori e generazione di una hashmap ad essi associata
                    HashMap hashParametri = new HashMap();
                    Element valoreDato = (Element) CmnXmlUtils.getChildNode(datiVariabili, "valore_dato");
                    if (valoreDato != null) {
                        NodeList listParametri = CmnXmlUtils.getChildNodes(valoreDato, "parametro");
                        for (int j=0; j<listParametri.getLength(); j++) {
                            Element parametro = (Element) listParametri.item(j);
                            String codice = CmnXmlUtils.getTextElementValue(parametro, "codice");
                            String valore = CmnXmlUtils.getTextElementValue(parametro, "valore");
                            if (log.isTraceEnabled()) log.trace("  param #"+j+": "+codice+"="+valore);
                            // A parametro without a codice tag is stored under the null key, which
                            // the lookups below never read.
                            hashParametri.put(codice, valore);
                        }
                    }

                    // dati dell'impresa
                    if ("Impresa".equalsIgnoreCase(codSez) && "suapanag".equalsIgnoreCase(tipo)) {
                        // Enterprise data arrive as a suapanag section named Impresa;
                        // PersonaGiuridica "1" marks a legal person, anything else a natural
                        // person.
                        String personaGiuridica = (String) hashParametri.get("PersonaGiuridica");
                        String ragioneSociale = (String) hashParametri.get("Cognome");
                        String partitaIva = (String) hashParametri.get("PartitaIVA");
                        String codiceFiscale = (String) hashParametri.get("CodiceFiscale");
                        if(codiceFiscale!=null) codiceFiscale=codiceFiscale.trim();
                        if(partitaIva!=null) partitaIva=partitaIva.trim();
                        // With no PartitaIVA, a tax code of at most 11 characters is taken as the
                        // VAT number; for example CodiceFiscale "01234567890" fills partitaIva and
                        // is then cleared as equal to it, while a 16-character personal code stays
                        // only as tax code.
                        if(partitaIva==null && codiceFiscale!=null && codiceFiscale.length()<=11)
                            partitaIva=codiceFiscale;
                        if(codiceFiscale!=null && codiceFiscale.equals(partitaIva)) codiceFiscale=null; //in caso di PI uguale al codice fiscale, mantengo solo la PI

                        // For a natural person the enterprise data are merged into the sender
                        // already holding role 'titolare', which then becomes 'impresa'. Only a
                        // titolare/irideanag section sets that role, so it must come earlier in
                        // the XML, otherwise the request aborts with a SagaException.
                        String fisicaGiuridica = toFisicaGiuridica(personaGiuridica);
                        DocDestinatario d = new DocDestinatario();
                        if ("F".equals(fisicaGiuridica)) {
                            // fisica
                            d = null; //si aspetta che il titolare sia già stato riempito
                            // The first sender with role 'titolare' is taken; senders from the ApE
                            // list are not searched.
                            for (DocDestinatario m : mittenti) {
                                if ("titolare".equals(m.getRuolo())) {
                                    d = m;
                                    break;
                                }
                            }
                            if(d==null) throw new SagaException(new Exception("Non sono riuscito a trovare l'anagrafica del titolare dell'impresa."));
                            d.setRagioneSociale(ragioneSociale);
                        } else {
                            // giuridica
                            d.setFisicaGiuridica(fisicaGiuridica);
                            // For a legal person a new sender is created whose name comes from the
                            // Cognome parameter and is added to the list.
                            d.setNominativo(ragioneSociale);
                            mittenti.add(d);
                        }
                        d.setRuolo("impresa");

                        if (codiceFiscale!=null) {
                            d.setCodiceFiscale(codiceFiscale);
                        }
                        if (partitaIva!=null) {
                            partitaIva = partitaIva.trim();
                            // After trimming, a VAT number longer than 11 characters aborts the
                            // request; shorter values are accepted without further checks.
                            if (partitaIva.length()>11) throw new SagaException(new Exception("La Partita IVA dell'impresa deve avere al massimo 11 cifre [partita iva: "+partitaIva+"]."));
                            d.setPartitaIva(partitaIva);
                        }

                        // uso l'indirizzo della sede legale
                        String indirizzoRes = (String) hashParametri.get("IndirizzoVia");
                        if (indirizzoRes!=null) {
                            d.setIndirizzoRes(indirizzoRes);
                        }

                        // The ISTAT municipality code is converted with toLong and set only when
                        // non-null; the description is copied separately.
                        Long codComuneRes = toLong((String) hashParametri.get("CodiceComuneDiResidenza"));
                        if (codComuneRes!=null) {
                            d.setCodIstatComuneRes(codComuneRes);
                        }
                        String desComuneRes = (String) hashParametri.get("CodiceComuneDiResidenza_DESCRI");
                        if (desComuneRes!=null) {
                            d.setDesComuneRes(desComuneRes);
                        }



                        // -----------------------------------------------------------
                        // campi/tag solo registrati ma non utilizzati per il momento
                        // -----------------------------------------------------------
                        String naturaGiuridica = (String) hashParametri.get("NaturaGiuridica");
                        d.setCodNaturaGiuridica(naturaGiuridica);
                        String noProfit = (String) hashParametri.get("NoProfit");
                        String nrCCIAA = (String) hashParametri.get("CCIAA");
                        d.setNumCciaa(nrCCIAA);
                        String dataCCIAA = (String) hashParametri.get("DataCCIAA");
                        String codiceComuneCCIAA = (String) hashParametri.get("CodiceComuneCCIAA");
                        String registrazioneTribunale = (String) hashParametri.get("RegistrazioneTribunale");
                        String nrREA = (String) hashParametri.get("NumeroREA");
                        String dataREA = (String) hashParametri.get("DataREA");
                        String codProvREA = (String) hashParametri.get("CodiceProvinciaREA");
                        String noteImpresa = (String) hashParametri.get("Note");
                        d.setNote(noteImpresa);
                        String nrAlboArtigiani = (String) hashParametri.get("NumeroAlbo");
                        String addetti = (String) hashParametri.get("Addetti");
                        String dipendenti = (String) hashParametri.get("Dipendenti");
                        String capitaleSociale = (String) hashParametri.get("CapitaleSociale");
                        String statoImpresaDes = (String) hashParametri.get("StatoImpresa");
                        String sezioneRegistroDes = (String) hashParametri.get("SezioneRegistro");
                        String dataCostituzione = (String) hashParametri.get("DataCostituzione");
                        String dataCessazioneDes = (String) hashParametri.get("DataCessazione");
                        String codiceLocalizzazione = (String) hashParametri.get("CodiceLocalizzazione");
                        // ------------------------------ campi/tag solo registrati ma non utilizzati per il momento [FINE]


                    }

                    // dati del titolare forniti dal SUAP_RT ----------------------------------------------------
                    else if ("titolare".equalsIgnoreCase(codSez) && "irideanag".equalsIgnoreCase(tipo)) {
                        // The titolare section builds its sender straight from the parameter map
                        // and adds it with role 'titolare', which later marks the legal
                        // representative for the SUAP_RT duplicate check.
                        DocDestinatario d = new DocDestinatario();
                        d.setRuolo("titolare");

                        d.setCognome((String) hashParametri.get("Cognome"));
                        d.setNome((String) hashParametri.get("Nome"));

                        d.setCodiceFiscale((String) hashParametri.get("CodiceFiscale"));

                        d.setIndirizzoRes((String) hashParametri.get("IndirizzoVia")); // Residenza
                        d.setCodIstatComuneRes(toLong((String) hashParametri.get("CodiceComuneDiResidenza")));
                        d.setDesComuneRes((String) hashParametri.get("CodiceComuneDiResidenza_DESCRI"));

                        String personaGiuridica = (String) hashParametri.get("PersonaGiuridica");
                        d.setFisicaGiuridica(toFisicaGiuridica(personaGiuridica));

                        // DataDiNascita is parsed with the fixed pattern dd/MM/yyyy, unlike the
                        // toDate calls that use no pattern.
                        d.setDataNascita(toDate((String) hashParametri.get("DataDiNascita"), "dd/MM/yyyy"));
                        d.setCodIstatComuneNas(toLong((String) hashParametri.get("CodiceComuneDiNascita")));
                        d.setDesComuneNas((String) hashParametri.get("CodiceComuneDiNascita_DESCRI"));

                        String sesso = (String) hashParametri.get("Sesso");
                        // Only exact upper-case "M" or "F" set the sex; any other value leaves it
                        // unset.
                        if ("M".equals(sesso)) d.setSesso(An1DACAnagrafeUnica.MASCHIO); //MASCHIO
                        if ("F".equals(sesso)) d.setSesso(An1DACAnagrafeUnica.FEMMINA); //FEMMINA

                        mittenti.add(d);
                    }

                    // DATI DI UN EVENTUALE XML DA COMPILARE (editabile tipo PDF)
                    else if ("xml_pdf_editabile".equalsIgnoreCase(tipo)) {
                        // The encoded XML is taken from parameter XML, falling back to 'blob' when
                        // XML is missing or empty; addXmlPdfEditabile decodes it and tags it with
                        // codice_dato.
                        String valore = (String) hashParametri.get("XML");
                        if (toString(valore)==null) {
                            // cerco anche tra i parametri col nome 'blob'
                            valore = (String) hashParametri.get("blob");
                        }
                        // il valore 'xml_pdf_editabile' può essere a null
                        if (toString(valore)!=null) {
                            // all'xml_pdf_editabile viene aggiunto un tag col codice_dato
                            xmlPdfEditabili = addXmlPdfEditabile(xmlPdfEditabili, valore, codSez);
                        }

                    } else if ("xml_istanza".equalsIgnoreCase(tipo)) {
                        // mittenti da ApE?
                        try {
                            // Runs only with the xml_istanza source enabled; otherwise the section
                            // is ignored.
                            if (isMittentiSourceXmlIstanza(session)) {
                                // The ApeDACTabpra found from the document type code and argomento
                                // supplies the app prefix used to resolve step, quadro and field
                                // names; without one, null lets the helpers try every application
                                // prefix.
                                ApeDACTabpra procedimento = lookupTabPra(session, codiceTipoDocumento, argomento);
                                String appPrefix = procedimento!=null ? procedimento.getAppPrefix() : null;

                                String valore = (String) hashParametri.get("XML");
                                if (toString(valore)==null) {
                                    // cerco anche tra i parametri col nome 'blob'
                                    valore = (String) hashParametri.get("blob");
                                }
                                if (toString(valore)!=null) {
                                    // Decodes the Base64 instance XML and extracts presenters,
                                    // applicants and legal representatives from its dv_step
                                    // sections.
                                    List<DocDestinatario> mittentiXmlRichiesta = buildMittDestDaXmlRichiesta(session, valore, appPrefix);
                                    if (mittentiXmlRichiesta!=null) {
                                        mittentiElaborazioneApe.addAll(mittentiXmlRichiesta);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Any error in this branch is logged and the section skipped, so the
                            // request continues with whatever senders were already collected.
                            log.error("errore durante il parsing delle anagrafiche dall'xml_istanza: "+ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }

                // se non sono presenti i dati dell'oggetto utilizza quello passato in argomento
                String oggettoDocumento = argomento;

                // se presente e abilitato in configurazione ('useOggetto'), si usa l'oggetto della richiesta
                if (UtrService.getFiltered(oggetto)!=null) {
                    // Example: argomento "SCIA" and Oggetto "Apertura negozio" give the subject
                    // "Apertura negozio" only when useOggetto is on; otherwise argomento is kept.
                    DocWsPraticheConfig config = getWsConfig(session);
                    if (config.isUseOggetto()) {
                        oggettoDocumento = oggetto;
                    }
                }

                // The subject always has a value here, because argomento was checked for null at
                // the start.
                params.setOggetto(oggettoDocumento);
                if (log.isConfigEnabled()) log.config("oggetto: " + params.getOggetto());

                // salvo l'xml privato dei BLOB degli allegati
                String xml_richiesta_noblob = CmnXmlUtils.writeXmlToString(docXmlRichiesta);
                // Workflow attributes are added in this order: xml_richiesta without blobs,
                // argomento, tipo_procedimento, the optional editable-PDF array, then the caller's
                // extra attributes.
                params.addWorkflowInstanceAttributeDescriptor(new WkfDACInstanceAttributeDescriptor("xml_richiesta", xml_richiesta_noblob));
                if (argomento!=null) params.addWorkflowInstanceAttributeDescriptor(new WkfDACInstanceAttributeDescriptor("argomento", argomento));
                if (tipo_procedimento!=null) params.addWorkflowInstanceAttributeDescriptor(new WkfDACInstanceAttributeDescriptor("tipo_procedimento", tipo_procedimento));
                // setto l'xml_pdf_editabile
                if (xmlPdfEditabili.size()>0) {
                    // Stored as one array attribute with one decoded XML string per editable-PDF
                    // section.
                    params.addWorkflowInstanceAttributeDescriptor(new WkfDACInstanceAttributeDescriptor("xml_pdf_editabili", xmlPdfEditabili.toArray(new String[xmlPdfEditabili.size()])));
                }

                // Extra attributes come only through the full overload and are appended after the
                // built-in ones.
                if (wkfAttributes!=null) {
                    for (WkfDACInstanceAttributeDescriptor attr : wkfAttributes) {
                        params.addWorkflowInstanceAttributeDescriptor(attr);
                    }
                }

                // per il caso di xml_istanza ---------------------------------------------------------
                // Se l'xml_istanza dispone di mittenti/destinatari si ignorano quelli presenti
                // in xml_richiesta.
                if(isMittentiSourceXmlIstanza(session) && mittentiElaborazioneApe.size()>0) {
                    // The ApE list replaces the whole sender list, including entries from
                    // dati_titolare, dati_richiedente and dati_variabili, as soon as it holds at
                    // least one entry; the two sources are never merged here.
                    mittenti = mittentiElaborazioneApe;
                }
                // ------------------------------------------------------------------------------------

                if(isIntegrazioneSuapRT(nomeApplicativo)) {
                    // Se nelle pratiche di SUAP_RT il legale rappresentante e il richiedente sono la
                    // stessa persona devo cancellare il richiedente.
                    DocDestinatario legaleRappresentante = null;
                    // Under APPLICATIVO_SUAP_RT the 'richiedente' role belongs to the
                    // dati_titolare entry and 'titolare' to the irideanag section or to the ApE
                    // legal representatives; when a role repeats, the last entry with it is used.
                    int idxRichiedente = -1;
                    DocDestinatario richiedente = null;
                    for (int i=0; i<mittenti.size(); i++) {
                        DocDestinatario m = mittenti.get(i);

                        if ("titolare".equals(m.getRuolo())) {
                            legaleRappresentante = m;
                        }
                        if ("richiedente".equals(m.getRuolo())) {
                            idxRichiedente = i;
                            richiedente = m;
                        }
                    }
                    // The richiedente is removed when its tax code matches the titolare's per
                    // CmnUtils.areEquals, so one person is not listed twice under two roles.
                    if (legaleRappresentante!=null && richiedente!=null && CmnUtils.areEquals(legaleRappresentante.getCodiceFiscale(), richiedente.getCodiceFiscale())) {
                        mittenti.remove(idxRichiedente);
                    }
                }

                // The list set here is the final sender list after replacement and deduplication.
                params.setDestinatari(mittenti);


                DocBLGPratiche blg = getDocBLGPratiche();
                // The document is created by this call; everything after it only reads data to
                // build the reply.
                DocDACDocumenti documento = blg.creaDocumentoFromWS(session, params);



                // A null document is reported as error code 2 in the reply rather than as an
                // exception.
                if (documento==null) return error(result, 2, "Impossibile creare il documento.");

                // definisco i parametri che dovrò ritornare al client
                Element attivaProcedimento = result.createElement("attiva_procedimento");
                // id documento
                attivaProcedimento.appendChild(CmnXmlUtils.createTextElement("pro_id", documento.getPkid().toString(), result));
                // dati come (numero e data) del protocollo
                if (documento.getProtocollo()!=null) {
                    // Protocol number, date in yyyy-MM-dd and year are returned only when creation
                    // produced a protocol, for example when automatic registration was requested.
                    attivaProcedimento.appendChild(CmnXmlUtils.createTextElement("pro_nrprot", documento.getProtocollo().getNumProt().toString(), result));
                    attivaProcedimento.appendChild(CmnXmlUtils.createTextElement("pro_dtprot", CmnDateUtil.dateToString(documento.getProtocollo().getDataProt(), "yyyy-MM-dd"), result));
                    attivaProcedimento.appendChild(CmnXmlUtils.createTextElement("pro_anno_proc", documento.getProtocollo().getAnnoProt().toString(), result));
                }
                // dati del tipo pratica
                try {
                    // Failures in this block are logged and swallowed, so the reply still goes out
                    // with pro_id and protocol data plus any procedure elements appended before
                    // the failure.
                    DocDACTipiDocumento tipoDocumento = (DocDACTipiDocumento) documento.getTipoDocumento();
                    // A lazily loaded type is replaced by a full read so its app prefix is
                    // available when lookupTabPra finds several candidates.
                    if (CdtUtils.isProxyAndNotNull(tipoDocumento)) {
                        tipoDocumento = DocService.getBLGFlows().readTipoDocumento(session, tipoDocumento.getPkid());
                    }

                    // Returns null when no active ApeDACTabpra matches argomento or the match has
                    // no procedure, in which case none of the procedure elements are written.
                    PraDACProcedimenti procedimento = lookupProcedimento(session, tipoDocumento, argomento);
                    if (procedimento != null) {
                        // dati del procedimento reperiti dall'anagrafe dei procedimenti
                        // RESPONSABILE PROCEDIMENTO (UTENTE) --------------------------------------------------------------------
                        String utenteRespDes = null;
                        Long idUtenteResp = procedimento.getIdUtenteResp();
                        if (log.isDebugEnabled()) log.debug("id utente responsabile="+idUtenteResp);
                        if (idUtenteResp != null) {
                            // The responsible user is read by id only to obtain its description
                            // for resp_proc.
                            UtrDACUtentiruoli utenteResp = UtrService.getBLG().read(session, new UtrDACUtentiruoli(), idUtenteResp);
                            utenteRespDes = utenteResp.getDescrizione();
                        }
                        // Appended even when no responsible user is set, with a null text value.
                        attivaProcedimento.appendChild(CmnXmlUtils.createTextElement("resp_proc", utenteRespDes, result));
                        // ---------------------------------------- [FINE -- RESPONSABILE PROCEDIMENTO (UTENTE)]
                        // UFFICIO RESPONSABILE PROCEDIMENTO -------------------------------------------------------------------
                        String ufficioRespDenominazione = null;
                        OrgDACOrganigramma ufficioResp = procedimento.getUfficioResp();
                        if (ufficioResp != null) {
                            if (log.isDebugEnabled()) log.debug("id ufficio responsabile="+ufficioResp.getPkid());

                            // A lazily loaded office is read in full and stored back on the
                            // procedure before its name is used.
                            if (CdtUtils.isProxy(ufficioResp)) {
                                ufficioResp = OrgService.getBLG().read(session, new OrgDACOrganigramma(), ufficioResp.getPkid());
                                procedimento.setUfficioResp(ufficioResp);
                            }
                            ufficioRespDenominazione = ufficioResp.getDenominazione();
                        }

                        attivaProcedimento.appendChild(CmnXmlUtils.createTextElement("uff_resp_proc", ufficioRespDenominazione, result));
                        // ----------------------------------------- [FINE -- UFFICIO RESPONSABILE PROCEDIMENTO]
                        // GIORNI DURATA PROCEDIMENTO
                        Integer durataMax = procedimento.getDurataMax();
                        if (log.isDebugEnabled()) log.debug("durata massima procedimento="+durataMax);
                        // Maximum duration in days, written as text or null when unset.
                        String durataMaxStr = durataMax!=null ? durataMax.toString() : null;
                        attivaProcedimento.appendChild(CmnXmlUtils.createTextElement("scad_proc_giorni", durataMaxStr, result));

                        // DATA SCADENZA PROCEDIMENTO
                        // data presentazione + giorni durata procedimento
                        String dataScadenzaStr = null;
                        if (durataMax!=null) {
                            // The presentation date is the protocol date when a protocol exists,
                            // read in full first if lazily loaded, otherwise the document's
                            // insertion date.
                            Date dataPresentazione = null;
                            ProDACProtocollo protocollo = documento.getProtocollo();
                            if (protocollo!=null) {
                                if (CdtUtils.isProxy(protocollo)) {
                                    protocollo = ProService.getBLG().readProtocollo(session, protocollo.getPkid());
                                    documento.setProtocollo(protocollo);
                                }
                                if (log.isDebugEnabled()) log.debug("data presentazione = data registrazione protocollo");
                                dataPresentazione = protocollo.getDataProt();

                            } else {
                                if (log.isDebugEnabled()) log.debug("data presentazione = data creazione documento");
                                dataPresentazione = documento.getDataIns();
                            }
                            if (log.isDebugEnabled()) log.debug("data presentazione="+CmnDateUtil.dateToString(dataPresentazione, "yyyy-MM-dd"));

                            // The deadline is presentation date plus durataMax days, so a 30-day
                            // procedure gets the date 30 days after presentation, formatted
                            // yyyy-MM-dd; with no duration scad_proc_data is null.
                            Date dataScadenza = CmnDateUtil.addDays(dataPresentazione, durataMax);
                            dataScadenzaStr = CmnDateUtil.dateToString(dataScadenza, "yyyy-MM-dd");
                            if (log.isDebugEnabled()) log.debug("data scadenza="+dataScadenzaStr);
                        }
                        attivaProcedimento.appendChild(CmnXmlUtils.createTextElement("scad_proc_data", dataScadenzaStr, result));

                    }
                } catch (Exception ex) {
                    // A lookup failure here does not fail the request; the document has already
                    // been created.
                    log.error("errore durante la compilazione dei dati reperiti dal procedimento: "+ex.getMessage());
                    ex.printStackTrace();
                }

                result.appendChild(attivaProcedimento);

                // This reply alone is written in ISO-8859-1 through the base class writer; the
                // other operations use the default writer.
                String output = writeXmlToString(result, "ISO-8859-1", false);

                if (log.isDebugEnabled()) log.debug("RESULT:\n" + output);
                return output;
            } catch (SagaException ex) {
                // Messages are resolved in Italian before being copied into the RemoteException,
                // which gets only the message, not the cause.
                ex.resolveResources(Locale.ITALY);
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage());
            } catch (Throwable ex) {
                // Every other throwable, errors included, is wrapped in a RemoteException that
                // keeps the cause.
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage(), ex);
            } finally {
                // Runs on every exit path, including the early error returns.
                logOff(logon);
            }
    }

    /**
     * Maps PersonaGiuridica "1" to "G"; any other value, null included, gives "F".
     */
    private String toFisicaGiuridica(String personaGiuridica) {
        // Se la stringa è '1' => GIURIDICA, altrimenti fisica
        return "1".equals(personaGiuridica) ? "G" : "F";
    }

    /**
     * Returns null when the message context carries no alias; otherwise logs on with the
     * descriptor configured for that alias, and callers must pass the result to logOff.
     */
    private AutDACServerSideLogonResult logon() throws SagaException {
        String alias = retrieveAliasFromMessageContext();
        if(alias==null) return null;
        AutDACLogonDescriptor desc = getLogonDescriptor(alias);
        return AutBLGUtils.serverSideLogon(desc);
    }

    /**
     * Lists documents having a sender or recipient whose registry entry has the given tax code,
     * optionally limited by protocol date range and workflow state, ordered by id. The query
     * string and its positional parameters are built together, so each added "?" must be matched
     * by a params entry in the same order.
     */
    public String wm_listaProcedimenti(String ls_cod_fis, String ls_sesid, String ls_dtinizio, String ls_dtfine, String ls_stato) throws RemoteException {
        if (log.isDebugEnabled()) log.debug("== LISTA PROCEDIMENTI ==");

        if (log.isDebugEnabled()) log.debug("ls_cod_fis="+ls_cod_fis);
        if (log.isDebugEnabled()) log.debug("ls_dtinizio="+ls_dtinizio);
        if (log.isDebugEnabled()) log.debug("ls_dtfine="+ls_dtfine);
        if (log.isDebugEnabled()) log.debug("ls_stato="+ls_stato);

        Document result = CmnXmlUtils.newXmlDocument();
        AutDACServerSideLogonResult logon = null;
        try {
            logon = logon();
            if (logon == null) {
                throw new RemoteException("Manca la definizione del database di riferimento [CID].");
            }

            AutCFGUserSession session = logon.getUserSession();
            DocBLGPratiche blg = getDocBLGPratiche();

            // documenti con un mittente/destinatario avente il codice fiscale indicato
            String query = "select d from DocDACDocumenti d join fetch d.tipoDocumento left join fetch d.protocollo where exists (select dd.pkid from ProDACDestinatari dd, An1DACAnagrafeUnica a where dd.elementoDocumentale=d and dd.idAn1Mittdest=a.pkid and a.codiceFiscale=?)";


            // The tax code is always the first positional parameter, matching the "?" inside the
            // exists subquery.
            List params = new ArrayList();
            params.add(ls_cod_fis);

            // CONTROLLO DATE
            if (ls_dtinizio!=null && !"".equals(ls_dtinizio.trim())) {
                // Blank start and end dates add no filter; non-blank ones are parsed by
                // CmnDateUtil.stringToDate.
                Date dataIni = CmnDateUtil.stringToDate(ls_dtinizio);
                query += " and d.protocollo.dataProt>=?";
                params.add(dataIni);
            }
            if (ls_dtfine!=null && !"".equals(ls_dtfine.trim())) {
                Date dataFin = CmnDateUtil.stringToDate(ls_dtfine);
                // The end date is moved to the last second of its day so protocols registered late
                // on that day are still included.
                dataFin = CmnDateUtil.getLastSecondOfDay(dataFin);
                query += " and d.protocollo.dataProt<=?";
                params.add(dataFin);
            }
            // STATO
            if ("In corso".equalsIgnoreCase(ls_stato)) {
                // "In corso" and "Terminati", ignoring case, filter on the workflow stop time; any
                // other state, null included, adds no filter.
                query += " and d.workflowInstance.stopTime is null";
            } else if ("Terminati".equalsIgnoreCase(ls_stato)) {
                query += " and d.workflowInstance.stopTime is not null";
            }

            // Ordering by id gives a stable result order across calls.
            query += " order by d.pkid";

            // The query fetch-joins the document type and protocol so toProcedimento can read them
            // without further lookups.
            List docs = blg.readCollection(session, query, params.toArray()).getList();
            if (log.isDebugEnabled()) log.debug("docs size: " + docs.size());


            Element lista_procedimenti = result.createElement("wm_lista_procedimenti");
            result.appendChild(lista_procedimenti);

            // One procedimenti element per document, in query order; no matches gives an empty
            // wm_lista_procedimenti element.
            for (int i=0; i<docs.size(); i++) {
                DocDACDocumenti documento = (DocDACDocumenti) docs.get(i);
                if (log.isTraceEnabled()) log.trace("- doc #"+i+": "+documento + " [id="+documento.getPkid()+"]");
                lista_procedimenti.appendChild(toProcedimento(result, documento));
            }

            String output = writeXmlToString(result);
            if (log.isDebugEnabled()) log.debug("RESULT:\n" + output);
            return output;
        } catch (SagaException ex) {
            log.error("ERRORE WS_PRATICHE.WM_ATTIVA_PROCEDIMENTO (segue stacktrace)");
            ex.resolveResources(Locale.ITALY);
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);

        } catch (RuntimeException ex) {
            // Runtime failures are wrapped with their cause; SagaException is handled in the
            // branch above.
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } finally {
            logOff(logon);
        }
    }

    /**
     * Builds one list entry: id always, reference year and protocol data only when present, then
     * type description, subject and a constant esiste_dettaglio "S".
     */
    private Element toProcedimento(Document result, DocDACDocumenti documento) {
        Element procedimenti = result.createElement("procedimenti");
        procedimenti.appendChild(CmnXmlUtils.createTextElement("lpr_id", documento.getPkid().toString(), result));
        if (documento.getAnno()!=null) {
            procedimenti.appendChild(CmnXmlUtils.createTextElement("lpr_anno_rif", documento.getAnno().toString(), result));
        }
        if (documento.getProtocollo()!=null) {
            procedimenti.appendChild(CmnXmlUtils.createTextElement("lpr_nrprot", documento.getProtocollo().getNumProt().toString(), result));
            procedimenti.appendChild(CmnXmlUtils.createTextElement("lpr_dtprot", CmnDateUtil.dateToString(documento.getProtocollo().getDataProt(), "yyyy-MM-dd"), result));
        }
        // The document type is read directly; the list query fetch-joins it, so it is loaded here.
        procedimenti.appendChild(CmnXmlUtils.createTextElement("lpr_tipopr", documento.getTipoDocumento().getDes(), result));
        procedimenti.appendChild(CmnXmlUtils.createTextElement("lpr_oggetto", documento.getOggetto(), result));
        // Always "S", since every listed document can be opened with wm_procedimento.
        procedimenti.appendChild(CmnXmlUtils.createTextElement("esiste_dettaglio", "S", result));

        return procedimenti;
    }


    /**
     * Describes one document by id: base data and protocol, then workflow timing, state and phases
     * when it has a workflow instance, then its attachments when it has a linked-documents
     * container.
     */
    public String wm_procedimento(long li_idproc) throws RemoteException {
        if (log.isDebugEnabled()) log.debug("== WM_PROCEDIMENTO - li_idproc="+li_idproc+" ==");

        Document result = CmnXmlUtils.newXmlDocument();
        AutDACServerSideLogonResult logon = null;
        try {
            logon = logon();
            if (logon == null) {
                throw new RemoteException("Manca la definizione del database di riferimento [CID].");
            }

            AutCFGUserSession session = logon.getUserSession();

            DocBLGPratiche blg = getDocBLGPratiche();

            // The protocol is fetch-joined so its number and date can be read below.
            String query = "select d from DocDACDocumenti d left join fetch d.protocollo where d.pkid=?";

            List params = new ArrayList();
            params.add(new Long(li_idproc));

            DocDACDocumenti documento = (DocDACDocumenti) blg.readCollection(session, query, params.toArray()).getFirstDAC();

            // An unknown id is logged and raised as RemoteException; no error document is
            // returned.
            if (documento==null) {
                log.error("wm_procedimento: il procedimento (documento) con id="+li_idproc+" non e' presente in archivio.");
                throw new RemoteException("Il procedimento (documento) con id="+li_idproc+" non \u00e8 presente in archivio.");
            }

            Element procedimento = result.createElement("wm_procedimento");
            result.appendChild(procedimento);

            // id pratica
            procedimento.appendChild(CmnXmlUtils.createTextElement("pro_id", documento.getPkid().toString(), result));
            // anno rif
            if (documento.getAnno() != null) {
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_annorif", documento.getAnno().toString(), result));
            }
            // se e' presente, dati del protocollo
            if (documento.getProtocollo()!=null) {
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_nrprot", documento.getProtocollo().getNumProt().toString(), result));
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_dtprot", CmnDateUtil.dateToString(documento.getProtocollo().getDataProt(), "yyyy-MM-dd"), result));
            }
            // oggetto
            procedimento.appendChild(CmnXmlUtils.createTextElement("pro_oggetto", documento.getOggetto(), result));

            // dati dell'istanza di workflow: responsabile, date, giorni, stato e fasi
            if (documento.getIdWorkflowInstance()!=null) {
                // The workflow instance provides start and stop times; its owner's description
                // becomes the responsible person for the procedure and for every phase.
                WkfDACInstance wkfInstance = WkfUtils.getBLG().read(session, new WkfDACInstance(), documento.getIdWorkflowInstance());
                // The owner is read by id only for its description.
                UtrDACUtentiruoli respIstanza = UtrService.getBLG().read(session, new UtrDACUtentiruoli(), wkfInstance.getIdInstanceOwner());
                String desRespProcedimento = respIstanza.getDescrizione();
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_respon", desRespProcedimento, result));

                // Asks for current and past phases with their time intervals, plus the instance
                // timeout, and skips the instance attributes.
                WkfGetInstancePhasesStatsParams isp = new WkfGetInstancePhasesStatsParams().setIncludeCurrentPhases(true).setIncludePastPhases(true).setIncludeTimeIntervals(true);
                WkfGetInstanceStatusParams p = new WkfGetInstanceStatusParams(documento.getIdWorkflowInstance()).setIncludeAttributes(false).setInstancePhasesStatsParams(isp).setIncludeInstanceTimeOut(true);
                // The status result supplies both the timeout used for the deadline and the phase
                // list used below.
                WkfGetInstanceStatusResult wkfResult = WkfUtils.getBLG().getInstanceStatus(session, p);

                int durata;
                Date dataInizio = wkfInstance.getStartTime();
                Date dataFine = wkfInstance.getStopTime();
                if (log.isTraceEnabled()) log.trace("ISTANZA DI WORKFLOW: id="+documento.getIdWorkflowInstance()+" - avviata il "+CmnDateUtil.datetimeToString(dataInizio)+(dataFine!=null ? " - terminata il "+CmnDateUtil.datetimeToString(dataFine) : ""));
                // Elapsed days are counted inclusively, the date difference plus one: up to today
                // for a running instance, up to the stop time otherwise, so an instance started
                // today reports 1.
                if (dataFine==null) {
                    // in corso
                    durata = CmnDateUtil.getDateDiff(dataInizio, new Date()) + 1;
                } else {
                    // terminato
                    durata = CmnDateUtil.getDateDiff(dataInizio, dataFine) + 1;
                }
                if (log.isTraceEnabled()) log.trace("- durata: "+durata+" giorni");
                // giorni alla scadenza, calcolati sempre
                WkfDACTimeOutInstance timeout = wkfResult.getInstanceTimeOut();
                // Days from start to the timeout date; it stays 0 with no timeout, and a value of
                // 0 or less leaves pro_ggteor and pro_ggmanc empty.
                int ggScadenza = 0;
                if (timeout!=null) {
                    Date dataScadenza = timeout.getTimeout();
                    if (dataScadenza!=null) {
                        // Example: a timeout 30 days after the start and 12 elapsed days give
                        // pro_ggteor 30 and pro_ggmanc 18; a negative remainder is written as it
                        // is.
                        ggScadenza = CmnDateUtil.getDateDiff(dataInizio, dataScadenza);
                        if (log.isTraceEnabled()) log.trace("- giorni di scadenza: "+ggScadenza);
                    }
                }

                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_dtinizio", CmnDateUtil.dateToString(dataInizio, "yyyy-MM-dd"), result));
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_dtfine", dataFine!=null ? CmnDateUtil.dateToString(dataFine, "yyyy-MM-dd") : "", result));
                // Empty rather than 0 when no positive timeout is known, so clients can tell "no
                // deadline" from a value.
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_ggteor", ggScadenza>0 ? new Integer(ggScadenza).toString() : "", result));
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_ggeff", new Integer(durata).toString(), result));
                // Remaining days are theoretical minus elapsed days and can be negative once the
                // deadline has passed.
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_ggmanc", ggScadenza>0 ? new Integer(ggScadenza-durata).toString() : "", result));
                // The state comes from the instance stop time alone, independent of the phases
                // listed below.
                procedimento.appendChild(CmnXmlUtils.createTextElement("pro_stato", wkfInstance.getStopTime()==null ? "in corso" : "terminato", result));

                WkfGetInstancePhasesStatsResult.PhaseStat[] phases = wkfResult.getInstancePhaseStats().getAllPhaseStats();
                // Phases come in the order of getAllPhaseStats and each becomes one fase element.
                for (int i=0; i<phases.length; i++) {
                    WkfGetInstancePhasesStatsResult.PhaseStat phase = phases[i];
                    if (log.isTraceEnabled()) log.trace("fase #"+i+": "+phase.getPhase().toString() + " - ["+phase.getStartTime()+" - "+phase.getStopTime()+"]");

                    // <fase>: descrizione, responsabile, stato e note della fase di workflow

                    String stato = "in corso";
                    // A phase with no stop time is reported as still running.
                    if (phase.getStopTime()!=null)
                        stato = "terminato";
                    // Iniziata il...
                    String note = "Iniziata il "+CmnDateUtil.dateToString(phase.getStartTime(), "dd/MM/yyyy 'alle ore' HH:mm") + (phase.getStopTime()!=null ?  " - terminata il "+CmnDateUtil.dateToString(phase.getStopTime(), "dd/MM/yyyy 'alle ore' HH:mm") : "");
                    String desFase = phase.getPhase().toString();
                    Element fase = result.createElement("fase");
                    fase.appendChild(CmnXmlUtils.createTextElement("pro_fdescr", desFase, result));
                    // The responsible person is the instance owner for every phase; phases have no
                    // user of their own here.
                    fase.appendChild(CmnXmlUtils.createTextElement("pro_frespon", desRespProcedimento, result));
                    fase.appendChild(CmnXmlUtils.createTextElement("pro_fstato", stato, result));
                    fase.appendChild(CmnXmlUtils.createTextElement("pro_fnote", note, result));
                    procedimento.appendChild(fase);
                }
            }

            // allegati: dettagli del contenitore dei documenti collegati
            if (documento.getMasterId()!=null) {
                // Each linked detail that has a repository document becomes a pro_all element;
                // details without one are skipped.
                if (log.isTraceEnabled()) log.trace("ALLEGATI [contenitore documenti collegati id="+documento.getMasterId()+"]");

                // The container is read by its master id to reach the list of details.
                DocDACCollegatiMaster master = DocService.getBLGMaster().read(session, new DocDACCollegatiMaster(), documento.getMasterId());
                List details = master.getDetails();
                for (int i=0; i<details.size(); i++) {
                    DocDACCollegatiDetails d = (DocDACCollegatiDetails) details.get(i);
                    RepDACDocument doc = d.getRepDocument();
                    // Only details holding a repository document produce output; their index in
                    // the log still counts the skipped ones.
                    if (doc!=null) {
                        if (log.isTraceEnabled()) log.trace("allegato #" + i + ": " + doc.getDocumentDescription() + " (" + doc.getDocumentName() + ") [id=" + doc.getPkid()+"]");
                        Element proAll = result.createElement("pro_all");
                        proAll.appendChild(CmnXmlUtils.createTextElement("pro_serial", doc.getPkid().toString(), result));
                        proAll.appendChild(CmnXmlUtils.createTextElement("pro_commento", doc.getDocumentDescription(), result));
                        // The stored file name is split by DocUtils into extension and base name,
                        // returned as pro_idtipoall and pro_nomefile.
                        proAll.appendChild(CmnXmlUtils.createTextElement("pro_idtipoall", DocUtils.getFileExtension(doc.getDocumentName()), result));
                        proAll.appendChild(CmnXmlUtils.createTextElement("pro_nomefile", DocUtils.getFileNameWithoutExtension(doc.getDocumentName()), result));
                        procedimento.appendChild(proAll);
                    }
                }
            }

            String output = writeXmlToString(result);
            if (log.isDebugEnabled()) log.debug("RESULT:\n" + output);
            return output;
        } catch (SagaException ex) {
            // Same error mapping as the other operations: Italian messages and a RemoteException
            // without the cause.
            ex.resolveResources(Locale.ITALY);
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage());
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage());
        } finally {
            logOff(logon);
        }
    }

    /**
     * Reads tags named by prefix plus suffix, for example "tit_codfisc" or "ric_cognome", into a
     * new DocDestinatario; absent tags leave fields null and the method never returns null.
     */
    private DocDestinatario toDestinatario(Element datiAnagrafica, String prefix) {
        DocDestinatario an1 = new DocDestinatario();

        String codiceFiscale = CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"codfisc");
        an1.setCodiceFiscale(codiceFiscale);

        String cognome = CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"cognome");
        String nome = CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"nome");
        an1.setNome(nome);

        // FI [nome+cognome+codfisc], GI [cognome], NF [cognome]
        String tiposog = CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"tiposog");
        // A missing or empty tiposog is logged and treated as "FI", a natural person.
        if (tiposog==null || "".equals(tiposog)) {
            log.error("valore associato al tag <"+prefix+"tiposog> non impostato: "+tiposog+" [valori ammessi: FI/GI/NF] --> imposto PERSONA FISICA ");
            tiposog = "FI";
        }
        // The legal-person test is "GIURIDICA".startsWith(upper-cased value), so "G", "GI", "giur"
        // and "GIURIDICA" all qualify, as does "NF"; "FI" or any other value gives a natural
        // person.
        if ("GIURIDICA".startsWith(tiposog.toUpperCase()) || "NF".equalsIgnoreCase(tiposog)) {
            // GI o NF: Giuridica
            an1.setFisicaGiuridica("G");
            // For a legal person the cognome tag holds the company name; it is also stored as
            // surname only when a nome tag is present.
            an1.setRagioneSociale(cognome);
            if (nome!=null) {
                an1.setCognome(cognome);
            }
            // An 11-character codfisc is also copied as VAT number, while the tax code field keeps
            // it as well.
            if (codiceFiscale!=null && codiceFiscale.length()==11) {
                // è una partita IVA
                an1.setPartitaIva(codiceFiscale);
            }
        } else {
            // FI: Fisica (non giuridica)
            an1.setFisicaGiuridica("F");
            an1.setCognome(cognome);
        }

        // Birth place and date come from codluon, desluon, codpron and dtnas; dtnas goes through
        // toDate.
        an1.setCodIstatComuneNas(toLong(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"codluon")));
        String desComuneNas = CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"desluon");
        an1.setDesComuneNas(desComuneNas);
        String provNas = CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"codpron");
        an1.setProvNas(provNas);
        an1.setDataNascita(toDate(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"dtnas")));

        String sesso = CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"sesso");
        // Sex is trimmed and matched ignoring case; an empty value is silently ignored and any
        // other value is logged and left unset.
        if (sesso!=null) {
            sesso = sesso.trim();
            if ("M".equalsIgnoreCase(sesso))
                an1.setSesso(An1DACAnagrafeUnica.MASCHIO);
            else if ("F".equalsIgnoreCase(sesso))
                an1.setSesso(An1DACAnagrafeUnica.FEMMINA);
            else if (!"".equalsIgnoreCase(sesso))
                log.error("il valore associato al tag <"+prefix+"sesso> non riconosciuto: "+sesso+" [valori ammessi: M/F]");
        }

        an1.setCodIstatComuneRes(toLong(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"codcomr")));
        String desComuneRes = CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"descomr");
        an1.setDesComuneRes(desComuneRes);

        an1.setProvRes(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"codpror"));
        an1.setCapRes(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"capr"));
        an1.setCodRes(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"codres"));
        an1.setDesAreaRes(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"desindr"));
        // The house number goes through toInteger, while the address and contact tags are copied
        // as text.
        an1.setCivicoRes(toInteger(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"numciv")));
        an1.setCodNaturaGiuridica(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"desnatg"));
        an1.setTelefono(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"numtel"));
        an1.setCodCittadinanza(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"codcit"));
        an1.setDesCittadinanza(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"descit"));
        an1.setEmail(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"email"));

        an1.setPec(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"pec"));
        an1.setCellulare(CmnXmlUtils.getTextElementValue(datiAnagrafica, prefix+"cell"));

        return (an1);
    }

    /*
    * Scarica il contenuto (in base64) del documento di repository indicato
    */
    public String wm_doc(long blo_id) throws RemoteException {
        // Reads the repository record by id, extracts its content through docExtract and returns
        // the whole content Base64-encoded in wm_doc/doc_blob; the full encoded text is also
        // logged at debug level.
        if (log.isDebugEnabled()) log.debug("== WM_DOC - blo_id="+blo_id+" ==");

        Document result = CmnXmlUtils.newXmlDocument();
        AutDACServerSideLogonResult logon = null;
        try {
            logon = logon();
            if (logon == null) {
                throw new RemoteException("Manca la definizione del database di riferimento [CID].");
            }

            AutCFGUserSession session = logon.getUserSession();

            // The id is boxed to Long for the generic read.
            RepDACDocument doc = RepUtils.getBLG().read(session, new RepDACDocument(), new Long(blo_id));
            doc = RepUtils.getBLG().docExtract(session, doc);

            // converto in base64
            String blob = new String(Base64.encode(doc.getContent()));

            Element wm_doc = result.createElement("wm_doc");
            result.appendChild(wm_doc);
            // The encoded content sits in a single text element, so the whole file is held in
            // memory several times during the call.
            wm_doc.appendChild(CmnXmlUtils.createTextElement("doc_blob", blob, result));

            String output = writeXmlToString(result);
            if (log.isDebugEnabled()) log.debug("RESULT:\n" + output);
            return output;
        } catch (SagaException ex) {
            ex.resolveResources(Locale.ITALY);
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage());
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            throw new RemoteException(ex.getMessage(), ex);
        } finally {
            logOff(logon);
        }
    }

    /**
     * Appends an error element to the still empty result document, logs it and returns the
     * serialised XML; callers return it to the client as a normal reply.
     */
    private String error(Document result, int codErr, String desErr) throws SagaException {
        result.appendChild(getElementErrore(result, codErr, desErr, null));
        String errore = writeXmlToString(result);
        log.error("result\n*********** ERRORE IN WS_PRATICHE.WM_ATTIVA_PROCEDIMENTO **********\n"+errore+"\n**********************************************************************************************");
        return errore;
    }

    /**
     * Case rules differ: the SUAP_RT name matches ignoring case, the JCITY_GOV name only exactly;
     * any other name gives null.
     */
    private String getTipoPraticaFromNomeApplicativo(String nomeApplicativo) {
        String tipoPratica = null;

        // tipo pratica specifico per tipo di applicativo chiamante gestito
        if (APPLICATIVO_SUAP_RT.equalsIgnoreCase(nomeApplicativo)) {
            if (log.isDebugEnabled()) log.debug("integrazione SUAP RT");
            tipoPratica = "SUAP_RT";
        } else
        if (APPLICATIVO_JCITY_GOV.equals(nomeApplicativo)) {
            if (log.isDebugEnabled()) log.debug("integrazione JCITY.GOV");
            tipoPratica = APPLICATIVO_JCITY_GOV;
        }
        return tipoPratica;
    }

    /**
     * Finds the ApeDACTabpra for the argomento and returns its procedure, reading it in full when
     * lazily loaded and storing it back; returns null when either is missing.
     */
    private PraDACProcedimenti lookupProcedimento(AutCFGUserSession session, DocDACTipiDocumento tipoDocumento, String argomento) throws SagaException {
        try {
            PraDACProcedimenti procedimento = null;
            ApeDACTabpra tabPra = lookupTabPra(session, tipoDocumento, argomento);
            if (tabPra != null) {
                procedimento = tabPra.getProcedimento();
                // The full read is stored back on the ApeDACTabpra so later access to it sees the
                // loaded procedure.
                if (procedimento != null && CdtUtils.isProxy(procedimento)) {
                    procedimento = PraService.getBLG().read(session, new PraDACProcedimenti(), procedimento.getPkid());
                    tabPra.setProcedimento(procedimento);
                }
            }
            return procedimento;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Resolves the code to an active document type (flgCessato 0, lowest pkid first) and
     * delegates; a blank code passes a null type, which only matters when several ApeDACTabpra
     * entries match.
     */
    private ApeDACTabpra lookupTabPra(AutCFGUserSession session, String codTipoDocumento, String argomento) throws SagaException {
        try {
            DocDACTipiDocumento tipoDocumento = null;
            if (codTipoDocumento!=null && !"".equals(codTipoDocumento)) {
                String sqlTipo = "from DocDACTipiDocumento t where t.flgCessato=0 and t.codice=? order by t.pkid";
                // The description string passed here is used by getFirstAndOnlyItem to name the
                // type being looked up.
                tipoDocumento = (DocDACTipiDocumento) DocService.getBLGPratiche().readCollection(session, sqlTipo, new Object[] {codTipoDocumento}).getFirstAndOnlyItem("tipo documento con codice: "+codTipoDocumento);
            }
            return lookupTabPra(session, tipoDocumento, argomento);
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Matches active entries (datfin null) whose upper-cased argomentoWeb equals the trimmed,
     * upper-cased argomento, newest pkid first; a null argomento returns null without querying.
     */
    private ApeDACTabpra lookupTabPra(AutCFGUserSession session, DocDACTipiDocumento tipoDocumento, String argomento) throws SagaException {
        if (argomento==null) {
            return null;
        }
        ApeDACTabpra result = null;
        try {
            String select =
                " select t" +
                "  from ApeDACTabpra t left join fetch t.procedimento " +
                " where upper(t.argomentoWeb) = ?" +
                "   and t.datfin is null" +
                " order by t.pkid desc" +
                "";
            // Only the argomento is a query parameter; the app prefix is compared in memory below.
            List<ApeDACTabpra> listaProcedimenti = PraService.getBLG().readCollection(session, select,
                                                                                      new Object[] {argomento.trim().toUpperCase()}).getList();
            if (log.isDebugEnabled()) log.debug("Procedimenti trovati per argomentoWeb="+argomento.trim().toUpperCase()+": "+listaProcedimenti);

            // One match is returned directly, without checking its app prefix.
            if (listaProcedimenti.size()==1){
                result = listaProcedimenti.get(0);
            } else if (listaProcedimenti.size()>1){
                String appPrefix = (tipoDocumento!=null) ? tipoDocumento.getAppPrefix() : null;
                if (appPrefix!=null) {
                    for (ApeDACTabpra procedimento : listaProcedimenti) {
                        // Keeps the first prefix match in descending pkid order: rows 9, 7 and 4
                        // with only 7 and 4 sharing the prefix return 7.
                        if ((result==null) && (CmnUtils.areEquals(appPrefix, procedimento.getAppPrefix()))) {
                            if (log.isDebugEnabled()) log.debug("match per appPrefix="+procedimento);
                            result = procedimento;
                        }
                    }
                }
                // With several matches and no prefix match, or no document type, the newest entry
                // wins; with no matches the result stays null.
                if (result==null) {
                    result = listaProcedimenti.get(0);
                }
            }
            if (log.isDebugEnabled()) log.debug("procedimento="+result);

            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Decodes Base64 to a string, appends the codice_dato tag and adds the result to the given
     * list, returning that same list.
     */
    private List<String> addXmlPdfEditabile(List<String> xmlPdfEditabili, String xmlPdfEditabileEncoded, String codSez) throws SagaException {
        try {
            if (xmlPdfEditabileEncoded!=null && !"".equals(xmlPdfEditabileEncoded)) {
                // decodifico in base64 il valore 'xml_pdf_editabili'
                String xmlPdfEditabileDecoded = Base64.decode(xmlPdfEditabileEncoded);
                // An empty decoded string adds nothing to the list.
                if (xmlPdfEditabileDecoded!=null && !"".equals(xmlPdfEditabileDecoded)) {
                    // all'xml_pdf_editabile va aggiunto un tag col codice_dato
                    xmlPdfEditabileDecoded = addCodiceToXmlPdfEditabile(xmlPdfEditabileDecoded, codSez);
                    if (xmlPdfEditabileDecoded!=null) xmlPdfEditabili.add(xmlPdfEditabileDecoded);
                }
            }
        } catch (Exception ex){
            // Decoding or XML errors are swallowed and shown only at debug level, so a bad section
            // is skipped without notice to the client.
            if (log.isDebugEnabled()) {
                log.debug("Si \u00e8 verificato un errore durante la decodifica del base64 o la deserializzazione dell'xml per il pdf editabile con tipo_dato="+codSez);
                ex.printStackTrace();
            }
        }
        return xmlPdfEditabili;
    }

    /**
     * Appends an XmlPdfEditabile.CodiceDato element with the code, or an empty string for null, as
     * the last child of the root and returns the re-serialised XML.
     */
    private String addCodiceToXmlPdfEditabile(String xmlPdfEditabile, String codiceDato) throws SagaException {
        if (xmlPdfEditabile!=null && !"".equals(xmlPdfEditabile)) {
            if (codiceDato==null) codiceDato = "";
            Document doc = CmnXmlUtils.loadXmlDocument(xmlPdfEditabile);
            if (doc!=null) {
                Element root = doc.getDocumentElement();
                if (root!=null) {
                    // The element is created in the parsed document so it can be appended to its
                    // root.
                    Element codiceDatoElement = CmnXmlUtils.createTextElement("XmlPdfEditabile.CodiceDato", codiceDato, doc);
                    root.appendChild(codiceDatoElement);
                }
                return CmnXmlUtils.writeXmlToString(doc);
            }
            // When loadXmlDocument returns null, the input is returned unchanged without the code
            // tag.
            return xmlPdfEditabile;
        }
        return xmlPdfEditabile;
    }

    /**
     * The instance XML arrives Base64-encoded; it is decoded to text and parsed before its steps
     * are walked.
     */
    private List<DocDestinatario> buildMittDestDaXmlRichiesta(AutCFGUserSession session, String base64XmlStr, String appPrefix) throws SagaException {
        String xmlStr = Base64.decode(base64XmlStr);
        if (log.isTraceEnabled()) log.trace("XML:\n"+xmlStr);

        Document document = CmnXmlUtils.loadXmlDocument(xmlStr);
        return buildMittDestDaXmlRichiesta(session, document, appPrefix);
    }

    /**
     * Walks dv_step elements under the root. Step codes are matched with contains against the
     * configured names for 'Richiedente' and 'Intestatario', and quadro codes with startsWith
     * against the quadro names, all resolved per app prefix through the caller. A step matching
     * both names is handled only as Richiedente.
     */
    private List<DocDestinatario> buildMittDestDaXmlRichiesta(AutCFGUserSession session, Document doc, String appPrefix) throws SagaException {
        try {
            List<DocDestinatario> result = new ArrayList<DocDestinatario>();

            String stepRichiedenti = getDescrizioneStep(session, appPrefix, "Richiedente");
            String stepIntestatari = getDescrizioneStep(session, appPrefix, "Intestatario");

            // Only direct dv_step children of the root are examined, in document order.
            NodeList datiStep = CmnXmlUtils.getChildNodes(doc.getDocumentElement(), "dv_step");
            for (int i=0; i<datiStep.getLength(); i++) {
                Node datoStep = datiStep.item(i);
                // Non-element nodes such as whitespace text are skipped before casting.
                if (datoStep.getNodeType()==Node.ELEMENT_NODE) {
                    Element elementStep = (Element) datoStep;
                    String codiceStep = elementStep.getAttribute("codice");
                    if (log.isDebugEnabled()) log.debug("- codiceStep: "+codiceStep);

                    // Substring match: a step code such as "STEP_Richiedente_1" qualifies if the
                    // configured step name is "Richiedente".
                    if (codiceStep.contains(stepRichiedenti)) {
                        NodeList datiQuadro = CmnXmlUtils.getChildNodes(elementStep, "dv_quadro");
                        for (int j=0; j<datiQuadro.getLength(); j++) {
                            Node datoQuadro = datiQuadro.item(j);
                            if (datoQuadro.getNodeType()==Node.ELEMENT_NODE) {
                                String codiceQuadro = ((Element) datoQuadro).getAttribute("codice");
                                String quadroRichiedenti = getDescrizioneQuadro(session, appPrefix, stepRichiedenti, "Richiedente");
                                // A quadro qualifies when its code starts with the configured
                                // quadro name, so numbered repeats of the same quadro each produce
                                // a sender.
                                if (codiceQuadro!=null && codiceQuadro.startsWith(quadroRichiedenti)) {
                                    An1DACAnagrafeUnica an1 = getAn1AnagraficaVariabili(session, appPrefix, (Element) datoQuadro, stepRichiedenti, quadroRichiedenti, "rich");
                                    if (an1!=null) {
                                        DocDestinatario d = DocDestinatario.buildFromAnagrafica(session, an1);
                                        // Subjects from the Richiedente step become presenters;
                                        // their address and email are completed from the same
                                        // quadro.
                                        d.setRuolo("presentatore");

                                        // completo indirizzo, email e recapito
                                        setIndirizzoRecapito(session, appPrefix, an1, (Element) datoQuadro, stepRichiedenti, quadroRichiedenti, "rich", d);
                                        result.add(d);
                                    }
                                }
                            }
                        }
                    } else if (codiceStep.contains(stepIntestatari)) {
                        NodeList datiQuadro = CmnXmlUtils.getChildNodes(elementStep, "dv_quadro");
                        for (int j=0; j<datiQuadro.getLength(); j++) {
                            Node datoQuadro = datiQuadro.item(j);
                            if (datoQuadro.getNodeType()==Node.ELEMENT_NODE) {
                                String codiceQuadro = ((Element) datoQuadro).getAttribute("codice");
                                String quadroIntestatari = getDescrizioneQuadro(session, appPrefix, stepIntestatari, "Intestatario");
                                if (codiceQuadro!=null && codiceQuadro.startsWith(quadroIntestatari)) {
                                    An1DACAnagrafeUnica an1 = getAn1AnagraficaVariabili(session, appPrefix, (Element) datoQuadro, stepIntestatari, quadroIntestatari, "int");
                                    if (an1!=null) {
                                        DocDestinatario d = DocDestinatario.buildFromAnagrafica(session, an1);
                                        // Subjects from the Intestatario step become applicants,
                                        // each followed in the list by its legal representatives.
                                        d.setRuolo("richiedente");

                                        // completo indirizzo, email e recapito
                                        setIndirizzoRecapito(session, appPrefix, an1, (Element) datoQuadro, stepIntestatari, quadroIntestatari, "int", d);
                                        result.add(d);

                                        // legali rappresentanti dell'intestatario
                                        List<An1DACFigureRiferimento> figRiferimento = An1Service.getBLGAn1().readFigureRiferimento(session, an1.getPkid(), An1DACCariche.TIPO_LEGALE_RAPPRESENTANTE).getList();
                                        if (figRiferimento!=null) {
                                            for (An1DACFigureRiferimento fig : figRiferimento) {
                                                An1DACAnagrafeUnica an1Fig = fig.getSoggettoRif();
                                                if (an1Fig!=null) {
                                                    // Lazily loaded subjects are read in full with
                                                    // details selected and stored back before the sender
                                                    // is built.
                                                    if (CdtUtils.isProxy(an1Fig)) {
                                                        An1DACAnagrafeUnica qbe = new An1DACAnagrafeUnica();
                                                        qbe.selDettagli();
                                                        an1Fig = An1Service.getBLGAn1().read(session, qbe, an1Fig.getPkid());
                                                        fig.setSoggettoRif(an1Fig);
                                                    }
                                                    DocDestinatario figMitt = DocDestinatario.buildFromAnagrafica(session, an1Fig);
                                                    // Representatives take role 'titolare' and their
                                                    // missing address fields are filled from the
                                                    // intestatario's quadro.
                                                    figMitt.setRuolo("titolare");

                                                    // completo indirizzo, email e recapito
                                                    setIndirizzoRecapito(session, appPrefix, an1Fig, (Element) datoQuadro, stepIntestatari, quadroIntestatari, "int", figMitt);
                                                    result.add(figMitt);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Reads the flag from the cached configuration, so its value is fixed by the first session
     * that built it.
     */
    private boolean isMittentiSourceXmlIstanza(AutCFGUserSession session) throws SagaException {
        return getWsConfig(session).isMittentiSourceXmlIstanza();
    }

    /**
     * Lazy single creation: the session passed on later calls is ignored once the configuration
     * exists.
     */
    private DocWsPraticheConfig getWsConfig(AutCFGUserSession session) {
        if (wsConfig == null) {
            wsConfig = new DocWsPraticheConfig(session);
        }
        return wsConfig;
    }

    private List<DocDestinatario> mergeMittenti(List<DocDestinatario> mittentiPrincipali, List<DocDestinatario> altriMittenti) throws SagaException {
        List<DocDestinatario> result = new ArrayList<DocDestinatario>();
        result.addAll(mittentiPrincipali);
        for (DocDestinatario ma : altriMittenti) {
            boolean match = false;
            for (DocDestinatario mp : mittentiPrincipali) {
                boolean fisica = "F".equals(ma.getFisicaGiuridica()); // equals al primo perché può essere nullo
                boolean giuridica = "G".equals(ma.getFisicaGiuridica());
                boolean nominativoMatch = (equalsIgnoreCase(ma.getNominativo(), mp.getNominativo()) || (equalsIgnoreCase(ma.getNome(), mp.getNome()) && equalsIgnoreCase(ma.getCognome(), mp.getCognome())));
                boolean dataNascitaMatch = CmnUtils.areEquals(ma.getDataNascita(), mp.getDataNascita());
                boolean comuneNascitaMatch = (equalsIgnoreCase(ma.getCodCatastComuneNas(), mp.getCodCatastComuneNas()) || CmnUtils.areEquals(ma.getCodIstatComuneNas(), mp.getCodIstatComuneNas()) || equalsIgnoreCase(ma.getDesComuneNas(), mp.getDesComuneNas()));
                boolean codiceFiscaleMatch = equalsIgnoreCase(ma.getCodiceFiscale(), mp.getCodiceFiscale());
                boolean partitaIvaMatch = equalsIgnoreCase(ma.getPartitaIva(), mp.getPartitaIva());
                boolean ragioneSocialeMatch = equalsIgnoreCase(ma.getRagioneSociale(), mp.getRagioneSociale());

                boolean stessoSoggetto = false;
                if (fisica) {
                    stessoSoggetto = codiceFiscaleMatch || (nominativoMatch && dataNascitaMatch && comuneNascitaMatch);
                } else if (giuridica) {
                    stessoSoggetto = partitaIvaMatch || ragioneSocialeMatch;
                }

                if (CmnUtils.areEquals(ma.getFisicaGiuridica(), mp.getFisicaGiuridica()) && stessoSoggetto) {
                    match = true;
                }
            }
            if (!match) {
                result.add(ma);
            }
        }
        return result;
    }

    /**
     * Two nulls compare equal; a null against a non-null string compares unequal.
     */
    private boolean equalsIgnoreCase(String str1, String str2) {
        if (str1==null && str2==null) {
            return true;
        }
        if (str1!=null) {
            return str1.equalsIgnoreCase(str2);
        }
        return str2.equalsIgnoreCase(str1);
    }

    /**
     * On first use, scans applications implementing ApeConcesApplication for one whose prefix
     * equals appPrefix ignoring case and builds its configured action by reflection, keeping it
     * only if it is an Ap1CreaNuovaPraticaDaWS. The result is cached, so the prefix of the first
     * call decides for the whole instance.
     */
    private NuovaPraticaWSPraticheCaller getPraActNuovaPraticaWsUtilsCaller(AutCFGUserSession session, String appPrefix) throws SagaException {
        try {
            if (praActNuovaPraticaWsUtilsCaller==null) {
                CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session, ApeConcesApplication.class);
                if (apps!=null) {
                    for (CmnAppDescriptor app : apps) {
                        // A null prefix matches no application; with several matches the last one
                        // in the array replaces the earlier ones.
                        if (appPrefix!=null && appPrefix.equalsIgnoreCase(app.getAppPrefix())) {
                            ApeConcesApplicationDescriptor apeDescriptor = ((ApeConcesApplication) app).getConcesApplicationDescriptor(session);
                            if (apeDescriptor!=null) {
                                Class actionClass = apeDescriptor.getNuovaPraticaDaWSActionClass();
                                if (actionClass!=null) {
                                    // Uses the action's public no-argument constructor; access and
                                    // instantiation failures become SagaException.
                                    Object instance = actionClass.newInstance();
                                    if (instance instanceof Ap1CreaNuovaPraticaDaWS) {
                                        praActNuovaPraticaWsUtilsCaller = new NuovaPraticaWSPraticheCaller((Ap1CreaNuovaPraticaDaWS) instance);
                                    }
                                }
                            }
                        }
                    }
                }
                // Without a usable Ap1 action the ApE action is used as default.
                if (praActNuovaPraticaWsUtilsCaller==null) {
                    praActNuovaPraticaWsUtilsCaller = new NuovaPraticaWSPraticheCaller(new ApeACTPraticaNuovaWSPratiche());
                }
            }
            return praActNuovaPraticaWsUtilsCaller;
        } catch (IllegalAccessException iae) {
            throw MsgUtils.toSagaException(iae);
        } catch (InstantiationException ie) {
            throw MsgUtils.toSagaException(ie);
        }
    }

    /**
     * Asks the given prefix first; on null it asks every application prefix except that one, and
     * the value from the last prefix asked is the one returned.
     */
    private String getDescrizioneStep(AutCFGUserSession session, String appPrefix, String campo) throws SagaException {
        try {
            NuovaPraticaWSPraticheCaller caller = getPraActNuovaPraticaWsUtilsCaller(session, appPrefix);
            String result = null;
            if (appPrefix!=null) {
                result = caller.getDescrizioneStep(session, appPrefix, campo);
            }
            // With a null appPrefix every application prefix is asked, since
            // equalsIgnoreCase(null) is false.
            if (result==null) {
                String[] appPrefixes = Ap1ApplicationsUtils.getConcesApplicationsPrefix(session, true);
                if (appPrefixes!=null && appPrefixes.length>0) {
                    for (String ap : appPrefixes) {
                        // The loop does not stop on a non-null answer, so a later prefix can
                        // overwrite an earlier result, null included.
                        if (!ap.equalsIgnoreCase(appPrefix)) {
                            result = caller.getDescrizioneStep(session, ap, campo);
                        }
                    }
                }
            }
            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Same fallback as getDescrizioneStep for quadro names, scoped to the given step name.
     */
    private String getDescrizioneQuadro(AutCFGUserSession session, String appPrefix, String stepWS, String campo) throws SagaException {
        try {
            NuovaPraticaWSPraticheCaller caller = getPraActNuovaPraticaWsUtilsCaller(session, appPrefix);
            String result = null;
            if (appPrefix!=null) {
                result = caller.getDescrizioneQuadro(session, appPrefix, stepWS, campo);
            }
            if (result==null) {
                String[] appPrefixes = Ap1ApplicationsUtils.getConcesApplicationsPrefix(session, true);
                if (appPrefixes!=null && appPrefixes.length>0) {
                    for (String ap : appPrefixes) {
                        if (!ap.equalsIgnoreCase(appPrefix)) {
                            result = caller.getDescrizioneQuadro(session, ap, stepWS, campo);
                        }
                    }
                }
            }
            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Same fallback for building the registry subject from a quadro; the table argument ("rich" or
     * "int") is passed through to the action.
     */
    private An1DACAnagrafeUnica getAn1AnagraficaVariabili(AutCFGUserSession session, String appPrefix, Element anaElement, String stepAna, String quadroAna, String tabella) throws SagaException {
        try {
            NuovaPraticaWSPraticheCaller caller = getPraActNuovaPraticaWsUtilsCaller(session, appPrefix);
            An1DACAnagrafeUnica result = null;
            if (appPrefix!=null) {
                result = caller.getAn1AnagraficaVariabili(session, appPrefix, anaElement, stepAna, quadroAna, tabella);
            }
            if (result==null) {
                String[] appPrefixes = Ap1ApplicationsUtils.getConcesApplicationsPrefix(session, true);
                if (appPrefixes!=null && appPrefixes.length>0) {
                    for (String ap : appPrefixes) {
                        if (!ap.equalsIgnoreCase(appPrefix)) {
                            result = caller.getAn1AnagraficaVariabili(session, ap, anaElement, stepAna, quadroAna, tabella);
                        }
                    }
                }
            }
            return result;
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * With a null prefix every application prefix is tried, otherwise only the given one. Each
     * attempt fills a fresh ApeDACIntco, and only destination fields still null are taken from it,
     * so the first prefix supplying a value wins. The first non-null recapito id is kept.
     */
    private void setIndirizzoRecapito(AutCFGUserSession session, String appPrefix, An1DACAnagrafeUnica an1, Element anaElement, String stepAna, String quadroAna, String tabella, DocDestinatario destinatario) throws SagaException {
        try {
            List<String> appPrefixes = null;
            // The prefix list decides how many times the action is called; the caller itself is
            // chosen once by getPraActNuovaPraticaWsUtilsCaller.
            if (appPrefix==null) {
                String[] appPrefixesArray = Ap1ApplicationsUtils.getConcesApplicationsPrefix(session, true);
                if (appPrefixesArray!=null) {
                    appPrefixes = CmnUtils.asList(appPrefixesArray);
                }
            } else {
                appPrefixes = new ArrayList<String>();
                appPrefixes.add(appPrefix);
            }
            NuovaPraticaWSPraticheCaller caller = getPraActNuovaPraticaWsUtilsCaller(session, appPrefix);
            for (String ap : appPrefixes) {
                // A new holder per prefix keeps values from one attempt out of the next.
                ApeDACIntco soggInt = new ApeDACIntco();
                // soggetti tecnico e impresa non gestiti: passati a null
                An1DACRecapiti recapito = caller.setIndirizzoRecapito(session, an1, ap, anaElement, stepAna, quadroAna, tabella, soggInt, null, null);

                // Already set values are never overwritten, whether they came from the registry or
                // from an earlier prefix.
                if (destinatario.getDesComuneRes()==null) {
                    destinatario.setDesComuneRes(soggInt.getCitta());
                }
                if (destinatario.getCapRes()==null) {
                    destinatario.setCapRes(soggInt.getCap());
                }
                if (destinatario.getProvRes()==null) {
                    destinatario.setProvRes(soggInt.getProvincia());
                }
                if (destinatario.getIndirizzoRes()==null) {
                    destinatario.setIndirizzoRes(soggInt.getIndirizzo());
                }
                // Email falls back from the holder to dv_campo fields of the quadro flagged as
                // 'email', then to the one flagged 'pec'; if all are missing the email is set to
                // null and retried on the next prefix.
                if (destinatario.getEmail()==null) {
                    String email = toString(soggInt.getEmail());
                    if (email==null) {
                        // cerco l'email tra i campi del quadro; in mancanza uso la pec
                        String pec = null;
                        // Each dv_campo whose codice the action recognises as email or pec
                        // supplies its valore attribute, with empty values turned into null; a
                        // later matching field overwrites an earlier one.
                        NodeList datiCampo = CmnXmlUtils.getChildNodes(anaElement, "dv_campo");
                        for (int i=0; i<datiCampo.getLength(); i++) {
                            Node datoCampo = datiCampo.item(i);
                            if (datoCampo.getNodeType()==Node.ELEMENT_NODE) {
                                Element elementCampo = (Element) datoCampo;
                                String codiceCampo = elementCampo.getAttribute("codice");

                                if (codiceCampo!=null && caller.isDescrizioneCampo(session, appPrefix, codiceCampo, stepAna, quadroAna, tabella, "email")) {
                                    email = toString(elementCampo.getAttribute("valore"));
                                }
                                if (codiceCampo!=null && caller.isDescrizioneCampo(session, appPrefix, codiceCampo, stepAna, quadroAna, tabella, "pec")) {
                                    pec = toString(elementCampo.getAttribute("valore"));
                                }
                            }
                        }
                        // The PEC is used only when no plain email was found.
                        if (email==null) {
                            email = pec;
                        }
                    }
                    destinatario.setEmail(email);
                }

                // recuperiamo l'id recapito
                if (destinatario.getIdRecapito()==null && recapito!=null) {
                    // The first recapito returned fills the id; later prefixes cannot replace it.
                    destinatario.setIdRecapito(recapito.getPkid());
                }
            }
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Maps "" to null and returns any other value unchanged; whitespace is not trimmed, so " "
     * stays as it is.
     */
    private String toString(String str) {
        return "".equals(str) ? null : str;
    }

    /**
     * Case-insensitive match on the SUAP_RT application name; null gives false.
     */
    private boolean isIntegrazioneSuapRT(String nomeApplicativo) {
        return APPLICATIVO_SUAP_RT.equalsIgnoreCase(nomeApplicativo);
    }

    /**
     * Delega le chiamate all'azione Ap1 se presente, altrimenti a quella ApE.
     */
    private static class NuovaPraticaWSPraticheCaller {
        /**
         * The public constructors set exactly one of the two actions; the setters can set both, in
         * which case every forwarding method uses the Ap1 action.
         */
        private ApeACTPraticaNuovaWSPratiche apeAct;
        private Ap1CreaNuovaPraticaDaWS ap1Act;

        /**
         * Wraps the ApE action used as default when no Ap1 action is configured.
         */
        public NuovaPraticaWSPraticheCaller(ApeACTPraticaNuovaWSPratiche apeAct) {
            this(apeAct, null);
        }

        /**
         * Wraps an Ap1 action built by reflection from an application descriptor.
         */
        public NuovaPraticaWSPraticheCaller(Ap1CreaNuovaPraticaDaWS ap1Act) {
            this(null, ap1Act);
        }

        /**
         * Shared by both public constructors; the unused action stays null.
         */
        private NuovaPraticaWSPraticheCaller(ApeACTPraticaNuovaWSPratiche apeAct, Ap1CreaNuovaPraticaDaWS ap1Act) {
            this.apeAct = apeAct;
            this.ap1Act = ap1Act;
        }

        /**
         * Forwards to the Ap1 action when present, else to the ApE one; with neither it returns
         * null, which the outer helpers treat as "ask the other prefixes".
         */
        public String getDescrizioneQuadro(AutCFGUserSession session, String appPrefix, String stepWS, String campo) throws SagaException, RemoteException {
            String result = null;
            if (ap1Act!=null) {
                result = ap1Act.getDescrizioneQuadro(session, appPrefix, stepWS, campo);
            } else if (apeAct!=null) {
                result = apeAct.getDescrizioneQuadro(session, appPrefix, stepWS, campo);
            }
            return result;
        }

        public String getDescrizioneStep(AutCFGUserSession session, String appPrefix, String campo) throws SagaException, RemoteException {
            String result = null;
            if (ap1Act!=null) {
                result = ap1Act.getDescrizioneStep(session, appPrefix, campo);
            } else if (apeAct!=null) {
                result = apeAct.getDescrizioneStep(session, appPrefix, campo);
            }
            return result;
        }

        /**
         * Same delegation for building the registry subject; null when no action is set or the
         * action finds no subject.
         */
        public An1DACAnagrafeUnica getAn1AnagraficaVariabili(AutCFGUserSession session, String appPrefix, Element anaElement, String stepAna, String quadroAna, String tabella) throws SagaException, RemoteException {
            An1DACAnagrafeUnica result = null;
            if (ap1Act!=null) {
                result = ap1Act.getAn1AnagraficaVariabili(session, appPrefix, anaElement, stepAna, quadroAna, tabella);
            } else if (apeAct!=null) {
                result = apeAct.getAn1AnagraficaVariabili(session, appPrefix, anaElement, stepAna, quadroAna, tabella);
            }
            return result;
        }

        /**
         * Same delegation; the action fills the given holders and returns the recapito, or null
         * when no action is set.
         */
        public An1DACRecapiti setIndirizzoRecapito(AutCFGUserSession session, An1DACAnagrafeUnica an1, String appPrefix, Element anaElement, String stepAna, String quadroAna, String tabella, ApeDACIntco soggInt, ApeDACTecco soggTec, ApeDACImpco soggImp) throws SagaException, RemoteException {
            An1DACRecapiti result = null;
            if (ap1Act!=null) {
                result = ap1Act.setIndirizzoRecapito(session, an1, appPrefix, anaElement, stepAna, quadroAna, tabella, soggInt, soggTec, soggImp);
            } else if (apeAct!=null) {
                result = apeAct.setIndirizzoRecapito(session, an1, appPrefix, anaElement, stepAna, quadroAna, tabella, soggInt, soggTec, soggImp);
            }
            return result;
        }

        /**
         * Same delegation for field-name checks; with no action set it answers false, so no field
         * is taken as email or pec.
         */
        public boolean isDescrizioneCampo(AutCFGUserSession session, String appPrefix, String codiceCampo, String stepWS, String quadroWS, String tabella, String campo) throws SagaException, RemoteException {
            boolean result = false;
            if (ap1Act!=null) {
                result = ap1Act.isDescrizioneCampo(session, appPrefix, codiceCampo, stepWS, quadroWS, tabella, campo);
            } else if (apeAct!=null) {
                result = apeAct.isDescrizioneCampo(session, appPrefix, codiceCampo, stepWS, quadroWS, tabella, campo);
            }
            return result;
        }

        public void setApeAct(ApeACTPraticaNuovaWSPratiche apeAct) {
            this.apeAct = apeAct;
        }

        public ApeACTPraticaNuovaWSPratiche getApeAct() {
            return apeAct;
        }

        public void setAp1Act(Ap1CreaNuovaPraticaDaWS ap1Act) {
            this.ap1Act = ap1Act;
        }

        public Ap1CreaNuovaPraticaDaWS getAp1Act() {
            return ap1Act;
        }
    }
}
