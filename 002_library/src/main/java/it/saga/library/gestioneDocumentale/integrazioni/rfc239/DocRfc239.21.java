package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche.SPCoopMessage;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACIstanze;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.xml.bind.DatatypeConverter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocRfc239 {

    private static final Log log = Log.getLog (DocRfc239.class);

    /**
     * Recuperta la lista di <code>ApeDACIstanze</code> presenti su DB che soddisfano
     * i parametri di ricerca.
     *
     * @param session
     * @param bean
     * @param params
     * @return
     * @throws SagaException
     */
    private static Ap1IstanzeIntegrazioneSearchResult searchIstanzeIntegrazione (AutCFGUserSession session, DocBLGPraticheBean bean, Ap1IstanzeIntegrazioneSearchParams params) throws SagaException {

        // Builds the where clause and the parameter list in step, so the nth "?" always binds the
        // nth value added to queryParams. Reordering one append without its add shifts every later
        // binding.
        StringBuilder whereClause = new StringBuilder();
        List queryParams = new ArrayList();

        if (params.getConces()!=null && params.getConces().getPkid()!=null) {
            whereClause.append(" and i.conces.pkid = ?");
            queryParams.add(params.getConces().getPkid());
        }

        if (params.getElementoDocumentale()!=null && params.getElementoDocumentale().getPkid()!=null) {
            whereClause.append(" and i.elementoDocumentale.pkid = ?");
            queryParams.add(params.getElementoDocumentale().getPkid());
        }

        if (params.getFonte()!=null) {
            whereClause.append(" and i.fonte = ?");
            queryParams.add(params.getFonte());
        }

        // String filters count only when they are non-null and non-empty, while Long and Date
        // filters count whenever they are non-null. An empty string therefore never restricts the
        // search.
        if (params.getTipo()!=null && !"".equals(params.getTipo())) {
            whereClause.append(" and i.tipo = ?");
            queryParams.add(params.getTipo());
        }

        if (params.getCodiceIntegrazioneEnte() != null && !"".equals(params.getCodiceIntegrazioneEnte())) {
            whereClause.append(" and i.codiceIntegrazioneEnte = ?");
            queryParams.add(params.getCodiceIntegrazioneEnte());
        }

        if (params.getNumpra()!=null && !"".equals(params.getNumpra())) {
            whereClause.append(" and i.numpra = ?");
            queryParams.add(params.getNumpra());
        }

        if (params.getAnnpra()!=null) {
            whereClause.append(" and i.annpra = ?");
            queryParams.add(params.getAnnpra());
        }

        if (params.getDatimp()!=null) {
            whereClause.append(" and i.datimp = ?");
            queryParams.add(params.getDatimp());
        }

        if (params.getNumist()!=null && !"".equals(params.getNumist())) {
            whereClause.append(" and i.numist = ?");
            queryParams.add(params.getNumist());
        }

         if (params.getNumint()!=null && !"".equals(params.getNumint())) {
            whereClause.append(" and i.numint = ?");
            queryParams.add(params.getNumint());
        }

        if (params.getNumpro()!=null) {
            whereClause.append(" and i.numpro = ?");
            queryParams.add(params.getNumpro());
        }

        if (params.getAnnprot()!=null) {
            whereClause.append(" and i.annprot = ?");
            queryParams.add(params.getAnnprot());
        }

        if (params.getDatpro()!=null) {
            whereClause.append(" and i.datpro = ?");
            queryParams.add(params.getDatpro());
        }


        String whereClauseStr = whereClause.toString().trim();

        // il primo "and" diventa "where"
        if (whereClauseStr.startsWith("and ")) {
            // Trimming first means the string starts with "and ", so substring(3) keeps the
            // leading space: " and i.conces.pkid = ?" becomes "where i.conces.pkid = ?". With no
            // filters the clause stays empty and the query reads every ApeDACIstanze row.
            whereClauseStr = "where" + whereClauseStr.substring(3);
        }

        // Newest insertions come first, and pkid breaks ties on equal dataIns, which keeps the
        // order stable. getIstanza on the result relies on this order to return the most recent
        // match.
        String query = "select i from ApeDACIstanze i " +
                            whereClauseStr + " order by i.dataIns desc, i.pkid"
                        ;

        List<ApeDACIstanze> listaIstanze = bean.readCollection(session, query, queryParams.toArray()).getList();

        return new Ap1IstanzeIntegrazioneSearchResult(listaIstanze);

    }


    /**
     * Creates or updates an ApeDACIstanze from the params and saves it. Fields whose incoming
     * value is null, and for strings also empty, keep whatever the passed istanza already holds,
     * so an update never clears them.
     */
    private static Ap1IstanzaIntegrazioneSaveResult saveIstanzaIntegrazionePratica (AutCFGUserSession session, DocBLGPraticheBean bean, Ap1IstanzaIntegrazioneSaveParams params) throws SagaException {


        DocDACDocumenti elementoDocumentale = params.getElementoDocumentale();

        ApeDACConces conces = params.getConces();

        Long fonte = params.getFonte();

        String tipo = params.getTipo();

        String descrizione = params.getDescrizione();

        Date dataPresentazione = params.getDataPresentazione();

        String codIntegrazioneComune = params.getCodIntegrazioneComune();

        String numIst = params.getNumeroIstanza();

        String numPra = params.getNumeroPratica();

        ApeDACIstanze istanza = params.getIstanza();


        // Without an existing istanza a new one is prepared for insert; otherwise the given one is
        // changed in place and saved again.
        if (istanza == null) {
            istanza = new ApeDACIstanze();
            istanza.prepareForNewInsert();
        }


        // dati protocollo //
        ProDACProtocollo protocollo = null;

        if (elementoDocumentale!=null) {

            protocollo = elementoDocumentale.getProtocollo();
            // A proxied protocollo is read again from the server by pkid, so that
            // getCodicePratica, getNumProt and getDataProt below work on a fully loaded object.
            if (protocollo != null && CdtUtils.isProxy(protocollo)) {
                protocollo = (ProDACProtocollo) new ProDACProtocollo().readServerSide(session, bean.getInitialContext(), protocollo.getPkid());
            }
        }

        //////// codice pratica ///////

        if (numPra == null || "".equals(numPra)) {
            if (conces != null) {
                numPra = conces.getCodpra();
            } else if (protocollo != null) {
                numPra = protocollo.getCodicePratica();
            } else if (elementoDocumentale != null) {
                numPra = elementoDocumentale.getCodicePratica();
            }
        }

        if (conces!=null) {
            istanza.setConces(conces);
        }

        if (fonte!=null) {
            istanza.setFonte(fonte);
        }

        if (tipo!=null && !"".equals(tipo)) {
            istanza.setTipo(tipo);
        }

        if (descrizione!=null && !"".equals(descrizione)) {
            istanza.setDescr(descrizione);
        }

        if (istanza.getDatimp()!=null) {
            istanza.setDatimp (istanza.getDatimp());
        }

        // An existing datimp is kept. Only a missing one is set to the current time, so re-saving
        // never moves the import date.
        if (istanza.getDatimp()==null) {
            istanza.setDatimp(new Date());
        }


        if (numPra!=null && !"".equals(numPra)) {
            istanza.setNumpra(numPra);
        }


        // The practice year is taken from the presentation date only when a practice number is
        // present and no year is set yet, so an existing annpra is never overwritten.
        if (dataPresentazione != null && numPra != null && !"".equals(numPra) && istanza.getAnnpra() == null) {
            istanza.setAnnpra(CmnDateUtil.getYearFromDate(dataPresentazione));
        }

        if (elementoDocumentale != null) {
            istanza.setElementoDocumentale(elementoDocumentale);
        }

        /////// protocollo ///////
        Long numeroProtocollo = null;
        Date dataProtocollo = null;
        Long annoProtocollo = null;

        // The protocol year is derived from the protocol date. For example, a dataProt in 2021
        // sets annprot to 2021, while a missing date leaves all three protocol fields untouched.
        if (protocollo != null) {
            numeroProtocollo = protocollo.getNumProt();
            dataProtocollo = protocollo.getDataProt();
            if (dataProtocollo != null) {
                annoProtocollo = CmnDateUtil.getYearFromDate(dataProtocollo);
            }
        }

        if (numeroProtocollo != null) {
            istanza.setNumpro(numeroProtocollo);
        }

        if (dataProtocollo != null) {
            istanza.setDatpro(dataProtocollo);
        }

        if (annoProtocollo != null) {
            istanza.setAnnprot(annoProtocollo);;
        }

        // The condition holds for any non-null value, the empty string included, so a non-null
        // empty code does overwrite the stored one. Null leaves it unchanged.
        if (codIntegrazioneComune != null  || "".equals(codIntegrazioneComune)) {
            istanza.setCodiceIntegrazioneEnte(codIntegrazioneComune);
        }


        if (numIst != null  || "".equals(numIst)) {
            istanza.setNumist(numIst);
        }

        // The saved instance returned by the bean replaces the local one, so the result carries
        // the persisted state rather than the input object.
        istanza = (ApeDACIstanze) bean.save(session, istanza);

        return new Ap1IstanzaIntegrazioneSaveResult(istanza);
    }

    /**
     * Builds the details of one message. The content is taken from messaggioContent when given,
     * otherwise it is read from the queue. The SOAP Body is then parsed either as
     * riceviStimoloAsync or as confermaRicezioneReq.
     */
    public static DocSuapRTMessageDetails getMessageDetails(AutCFGUserSession session, DocBLGPraticheBean bean, String codiceIpaEnte, String idMessageEGov, byte[] messaggioContent) throws SagaException {

        if (log.isTraceEnabled()) {
            log.trace("Lettura dettaglio messaggio");
        }

        if (log.isTraceEnabled()) {
            log.trace("codiceIpaEnte=" + codiceIpaEnte);
        }

        if (log.isTraceEnabled()) {
            log.trace("idMessageEGov=" + idMessageEGov);
        }

        // A null id, or one that getFiltered reduces to null, stops processing before any
        // configuration is read.
        if (getFiltered(idMessageEGov)==null) {
            throw MsgUtils.toSagaException(new Exception("Id Messaggio EGov nullo. Impossibile reperire le informazioni del messaggio."));
        }

        DocSuapRTMessageDetails result = new DocSuapRTMessageDetails();
        result.setIdMessageEGov(idMessageEGov);


        /////////////////////////////////
        // LEGGO LA CONFIGURAZIONE //////
        /////////////////////////////////
        DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpaEnte);

        if (log.isTraceEnabled()) {
            log.trace("codice ente=" + configParams.getCodiceEnte());
        }

        // This starts out as the configured code. It is overwritten below by the ente of the
        // mittente tag whenever that tag is present, even when the ente text is null.
        result.setCodiceEnte(configParams.getCodiceEnte());

        // Content passed by the caller takes precedence, and the queue is only queried when it is
        // null or empty.
        if (messaggioContent==null || messaggioContent.length==0) {
            ////////////////////////////////
            // LEGGO IL CONTENUTO DEL MESSAGGIO //////
            ////////////////////////////////
            if (log.isTraceEnabled()) {
                log.trace("Lettura Messaggio " + idMessageEGov);
            }
            SPCoopMessage message = DocSuapRT.getMessage(configParams, idMessageEGov);
            if (message==null) {
                throw MsgUtils.toSagaException(new Exception("Messaggio " + idMessageEGov + " non presente nella coda."));
            }

            messaggioContent = message.getMessage();
        }

        // This is checked again because a message found in the queue may itself have no content.
        if (messaggioContent==null || messaggioContent.length==0) {
           throw MsgUtils.toSagaException(new Exception("Messaggio privo di contenuto."));
        }

        result.setMessageContent(messaggioContent);

        if (log.isDebugEnabled()) {
            log.debug("Analisi messaggio " + idMessageEGov);
        }
        Document xmlRiceviStimolo = CmnXmlUtils.loadXmlDocument(new ByteArrayInputStream(messaggioContent));
        // If the content does not load as XML, the result keeps only the id, the ente code and the
        // raw content.
        if (xmlRiceviStimolo!=null) {

            // <Body>
            //      <riceviStimoloAsync> o <confermaRicezioneReq>

            Element soapBody = (Element) getChildNode(xmlRiceviStimolo.getDocumentElement(), "Body", true);

            Element rootStimolo = (Element) getChildNode(soapBody, "riceviStimoloAsync", true);
            // riceviStimoloAsync is only handled when it has child nodes. An empty tag falls
            // through to the confermaRicezioneReq branch.
            if (rootStimolo!=null && rootStimolo.getChildNodes()!=null && rootStimolo.getChildNodes().getLength()>0) {
                //////////////////////////////
                // RICEVI STIMOLO ASYNC //////
                //////////////////////////////
                if (log.isDebugEnabled()) {
                    log.debug(" tag <riceviStimoloAsync> presente");
                }

                // <riceviStimoloAsync>
                //      <idMessaggio>
                //      <stimolo>

                String idMessaggio = CmnXmlUtils.getTextElementValue(rootStimolo, "idMessaggio");
                if (log.isDebugEnabled()) {
                    log.debug("idMessaggio=" + idMessaggio);
                }

                result.setIdMessaggio(idMessaggio);

                Element stimolo = (Element) getChildNode(rootStimolo, "stimolo", true);
                if (stimolo!=null) {
                    if (log.isDebugEnabled()) {
                        log.debug("tag <stimolo> presente");
                    }

                    // <stimolo>
                    //      <mittente>
                    //      <idPratica>
                    //      <data>
                    //      <istanza>
                    //      <attributiSpecifici>

                    // ----------------
                    /// mittente ///////
                    // ----------------
                    String ente = null;
                    Element mittente = (Element) getChildNode(stimolo, "mittente", true);
                    if (mittente!=null) {
                        if (log.isDebugEnabled()) {
                            log.debug("tag <mittente> presente");
                        }

                        // <mittente>
                        //      <tipologia>
                        //      <ente>

                        String tipologiaMittente = CmnXmlUtils.getTextElementValue(mittente, "tipologia");
                        if (log.isDebugEnabled()) {
                            log.debug("tipologia mittente=" + tipologiaMittente);
                        }

                        result.setMittente(DocSuapRTAttoreReteSuap.fromNome(tipologiaMittente));
                        if (log.isDebugEnabled()) {
                            log.debug("mittente=" + result.getMittente());
                        }

                        ente = CmnXmlUtils.getTextElementValue(mittente, "ente");
                        if (log.isDebugEnabled()) {
                            log.debug("ente=" + ente);
                        }

                        result.setCodiceEnte(ente);

                    }


                    // -------------------
                    /// idPratica /////////
                    // -------------------
                    String idPratica = CmnXmlUtils.getTextElementValue((Element) getChildNode(stimolo, "idPratica", true));
                    if (log.isDebugEnabled()) {
                        log.debug("idPratica=" + idPratica);
                    }
                    result.setIdPratica(idPratica);


                    // -------------------
                    // data //////////////
                    // -------------------
                    String dataStimoloStr = CmnXmlUtils.getTextElementValue(stimolo, "data");
                    if (log.isDebugEnabled()) {
                        log.debug("data=" + dataStimoloStr);
                    }
                    // Dates are parsed as xsd:dateTime. A value that does not conform makes
                    // DatatypeConverter throw an IllegalArgumentException, which is not turned
                    // into a SagaException.
                    if (getFiltered(dataStimoloStr)!=null) {
                        Date dataStimolo = DatatypeConverter.parseDateTime(dataStimoloStr).getTime();
                        result.setData(dataStimolo);
                    }


                    ////////////////////////////////
                    // attributi specifici /////////
                    ////////////////////////////////
                    Element attributiSpecifici = (Element) CmnXmlUtils.getChildNode(stimolo, "attributiSpecifici");
                    if (attributiSpecifici != null) {
                        if (log.isDebugEnabled()) {
                            log.debug("tag <attributiSpecifici> presente");
                        }

                        // Attributi specifici è sucale ed assume una forma diversa a seconda del
                        // tipo di stimolo

                        Element attributoSpecifico = null;

                        // Text and whitespace nodes are skipped. When there are several element
                        // children, the last one wins, because each element overwrites
                        // attributoSpecifico.
                        NodeList nodelist = attributiSpecifici.getChildNodes();
                        if (nodelist!=null) {
                            if (log.isTraceEnabled()) {
                                log.trace("num tag figli=" + nodelist.getLength());
                            }
                            for (int i = 0; i < nodelist.getLength(); i++) {
                                final Node item = nodelist.item(i);
                                if (log.isTraceEnabled()) {
                                    log.trace("node name=" + item.getNodeName());
                                }
                                if (item instanceof Element) {
                                    attributoSpecifico = (Element) item;
                                    if (log.isTraceEnabled()) {
                                        log.trace("node " + ((Element)item).getTagName() + " is an Element");
                                    }
                                }
                            }
                        }


                        if (attributoSpecifico!=null) {
                            if (log.isDebugEnabled()) {
                                log.debug("trovato elemento stimolo");
                            }

                            // Riceve l'informazione relativa al tipo di stimolo cercando di smarcare il tipo di
                            // elemento "attributi specifici
                            DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo.fromAttributiSpecificiType(attributoSpecifico.getTagName());
                            result.setTipoMessaggio(tipoStimolo);
                            if (log.isDebugEnabled()) {
                                log.debug("tipo messaggio=" + tipoStimolo);
                            }


                            if (DocSuapRTTipoStimolo.TIPO_STIMOLO_PRESENTAZIONE_PRATICA.isA(tipoStimolo)) {

                                if (log.isDebugEnabled()) {
                                    log.debug("stimolo di tipo presentazionePratica");
                                }

                                /////////////////////////////
                                // stimolo presentazione /////
                                /////////////////////////////

                                // tipo riferito a:
                                // tipo di procedimento (PDS, SCIA, ...)
                                String tipoProcedimento = CmnXmlUtils.getTextElementValue(attributoSpecifico, "tipoProcedimento");
                                if (log.isDebugEnabled()) {
                                    log.debug("tipoProcedimento=" + tipoProcedimento);
                                }
                                result.setTipoProcedimento(tipoProcedimento);

                                ///////////////////////////
                                //// copertina-xml //////////
                                ///////////////////////////
                                Element copertinaXmlElement = (Element) CmnXmlUtils.getChildNode(attributoSpecifico, "copertina-xml");
                                if (copertinaXmlElement!=null) {
                                    if (log.isDebugEnabled()) {
                                        log.debug("tag <copertina-xml> presente");
                                    }

                                    Element copertinaXmlHashedFileElement = (Element) CmnXmlUtils.getChildNode(copertinaXmlElement, "hashedFile");
                                    if (copertinaXmlHashedFileElement!=null) {
                                        if (log.isDebugEnabled()) {
                                            log.debug("tag <hashedFile> presente");
                                        }

                                        //////////////////////
                                        // hashedFile/contentID
                                        String contentID = CmnXmlUtils.getTextElementValue(copertinaXmlHashedFileElement, "contentID");
                                        if (log.isDebugEnabled()) {
                                            log.debug("contentID=" + contentID);
                                        }

                                        // The attachment is downloaded only when the contentID is
                                        // non-null after getFiltered. Each missing level of
                                        // copertina-xml only logs a warning and leaves the result
                                        // without attachments.
                                        if (getFiltered(contentID)!=null) {
                                            byte[] copertinaXmlContent = richiediAllegatoReturnByteArray(session, configParams, ente, idMessaggio, contentID);

                                            if (log.isTraceEnabled()) {
                                                // Concatenating a byte array logs its identity, not
                                                // its text.
                                                log.trace("Copertina XML content=\n" + copertinaXmlContent);
                                            }

                                            DocSuapRTMessageDetails.AllegatoDetails copertinaXmlAllegato = new DocSuapRTMessageDetails.AllegatoDetails();
                                            copertinaXmlAllegato.setContentID(contentID);
                                            copertinaXmlAllegato.setContent(copertinaXmlContent);
                                            copertinaXmlAllegato.setType(DocSuapRTTipiAllegato.TIPO_COPERTINA_XML);

                                            result.addAllegato(copertinaXmlAllegato);

                                        } else {
                                            log.warn("elemento hashedFile senza contentID");
                                        }

                                    } else {
                                        log.warn("copertina-xml senza elemento hashedFile");
                                    }

                                } else {
                                    log.warn("stimolo di tipo presentazionePratica senza copertina-xml");
                                }

                            }
                        }
                    }

                }
            } else {

                Element confermaRicezione = (Element) getChildNode(soapBody, "confermaRicezioneReq", true);
                if (confermaRicezione!=null) {
                    //////////////////////////////
                    // CONFERMA RICEZIONE ////////
                    //////////////////////////////
                    if (log.isDebugEnabled()) {
                        log.debug("tag <confermaRicezioneReq> presente");
                    }

                    // <confermaRicezione>
                    //      <riceizione>        data e ora di quando il Comune ha preso in carico la pratica
                    //      <idMessaggio>       id message originale
                    //      <mittente>
                    //      <hashedFile>

                    result.setTipoMessaggio(DocSuapRTTipoStimolo.TIPO_STIMOLO_CONFERMA_RICEZIONE);

                    ////////////////////
                    // data ricezione //
                    ////////////////////
                    String dataRicezioneStr = CmnXmlUtils.getTextElementValue((Element) getChildNode(confermaRicezione, "ricezione", true));
                    if (log.isDebugEnabled()) {
                        log.debug("data ricezione=" + dataRicezioneStr);
                    }
                    // Unlike the stimolo date, this value is not passed through getFiltered, so an
                    // empty string reaches parseDateTime.
                    if (dataRicezioneStr!=null) {
                        Date dataRicezione = DatatypeConverter.parseDateTime(dataRicezioneStr).getTime();
                        result.setData(dataRicezione);
                    }

                    ////////////////////////
                    // idMessaggioOri //////
                    ////////////////////////
                    String idMessaggioOri = CmnXmlUtils.getTextElementValue((Element) getChildNode(confermaRicezione, "idMessaggio", true));
                    if (log.isDebugEnabled()) {
                        log.debug("idMessaggioOri=" + idMessaggioOri);
                    }
                    result.setIdMessaggioOri(idMessaggioOri);

                    ////////////////////
                    // mittente       //
                    ////////////////////
                    Element mittente = (Element) getChildNode(confermaRicezione, "mittente", true);
                    if (mittente!=null) {
                        if (log.isDebugEnabled()) {
                            log.debug("tag <mittente> presente");
                        }

                        // <mittente>
                        //      <tipologia>
                        //      <ente>

                        String tipologiaMittente = CmnXmlUtils.getTextElementValue(mittente, "tipologia");
                        if (log.isDebugEnabled()) {
                            log.debug("tipologia mittente=" + tipologiaMittente);
                        }

                        result.setMittente(DocSuapRTAttoreReteSuap.fromNome(tipologiaMittente));
                        if (log.isDebugEnabled()) {
                            log.debug("mittente=" + result.getMittente());
                        }

                        String ente = CmnXmlUtils.getTextElementValue(mittente, "ente");
                        if (log.isDebugEnabled()) {
                            log.debug("ente=" + ente);
                        }

                        result.setCodiceEnte(ente);

                    }

                }
            }

        }

        return result;

    }


    /**
     * Validates the id, then removes the message from the queue configured for codiceIpaEnte. The
     * bean is not used.
     */
    public static void deleteMessage (AutCFGUserSession session, DocBLGPraticheBean bean, String codiceIpaEnte, String idMessageEGov) throws SagaException {

        if (log.isTraceEnabled()) {
            log.trace("Cancellazione messaggio " + idMessageEGov);
        }

        if (log.isTraceEnabled()) {
            log.trace("codiceIpaEnte=" + codiceIpaEnte);
        }

        if (log.isTraceEnabled()) {
            log.trace("idMessageEGov=" + idMessageEGov);
        }

        if (getFiltered(idMessageEGov)==null) {
            throw MsgUtils.toSagaException(new Exception("Id Messaggio EGov nullo. Impossibile reperire le informazioni del messaggio."));
        }

        /////////////////////////////////
        // LEGGO LA CONFIGURAZIONE //////
        /////////////////////////////////
        DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(session, codiceIpaEnte);

        if (log.isTraceEnabled()) {
            log.trace("codice ente=" + configParams.getCodiceEnte());
        }

        ///////////////////////////////////
        // CANCELLA IL MESSAGGIO //////////
        ///////////////////////////////////
        DocSuapRT.deleteMessage(configParams, idMessageEGov);

    }

    // lista id messaggi per l'ente
    public static List<String> getMessageList (AutCFGUserSession session, DocBLGPraticheBean bean, String codiceIpa) throws SagaException {

        // A null or filtered-out IPA code returns null rather than an empty list. Callers must
        // tell the two apart: null means no query was made, while an empty list means the queue
        // returned no ids.
        if (getFiltered(codiceIpa)==null) return null;

        DocCFGSuapRTParams params = new DocCFGSuapRTParams (session, codiceIpa);

        String[] messagesId = DocSuapRT.getAllMessagesId(params);

        if (messagesId!=null) {
            return CmnUtils.asList(messagesId);
        } else {
            return new ArrayList();
        }
    }


    private static class Allegati {
        private Map<DocSuapRTTipiAllegato, Map<String, List<DocSuapRTAllegatoDescriptor>>> allegatiTyped = null;
        private Map<String, AllegatiModulo> allegatiIndexed = null;
        private List<DocSuapRTAllegatoDescriptor> allegatiGenerici = null;
        private List<DocSuapRTAllegatoDescriptor> allegatiAggiuntivi = null;
    }


    private static class Ap1IstanzaIntegrazioneSaveResult implements Serializable {

        private ApeDACIstanze istanza;

        public Ap1IstanzaIntegrazioneSaveResult() {
            this(null);
        }

        public Ap1IstanzaIntegrazioneSaveResult(ApeDACIstanze istanza) {
            this.istanza = istanza;
        }

        public Ap1IstanzaIntegrazioneSaveResult setIstanza (ApeDACIstanze istanza) {
            this.istanza = istanza;
            return this;
        }

        public ApeDACIstanze getIstanza () {
            return istanza;
        }

    }


    private static class Ap1IstanzeIntegrazioneSearchResult implements Serializable {

        private List<ApeDACIstanze> istanze;

        public Ap1IstanzeIntegrazioneSearchResult() {
            this(null);
        }

        public Ap1IstanzeIntegrazioneSearchResult(List<ApeDACIstanze> istanze) {
            this.istanze = istanze;
        }

        public Ap1IstanzeIntegrazioneSearchResult setIstanze (List<ApeDACIstanze> istanze) {
            this.istanze = istanze;
            return this;
        }

        public List<ApeDACIstanze> getIstanze () {
            return istanze;
        }

        // prima istanza trovata, o null se nessuna
        public ApeDACIstanze getIstanza () {
            // Because of the search ordering, this is the instance with the latest dataIns. It
            // returns null both for a null list and for an empty one.
            return istanze!=null && istanze.size()>0 ? istanze.get(0) : null;
        }

    }

}
