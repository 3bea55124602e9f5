package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnUtils;
import it.saga.library.common.xml.CmnXmlUtils;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDACTipiDocumento;
import it.saga.library.gestioneDocumentale.flows.DocFlowsUtils;
import it.saga.library.gestioneDocumentale.flows.DocReadDocumentiParams;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepDACMetaMapping;
import it.saga.library.repository.meta.RepMetaUtils;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.pratiche.PraService;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConcesHandler;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocRfc239 {

    private static final Log log = Log.getLog(DocRfc239.class);
    private static final Log logLookupPraticaGetFirst = Log.getLog("sicraweb.doc.suap_rt.lookup_pratica.get_first_if_many");

    /**
     * Ricerca della pratica associata a un procedimento SUAP RT.
     * <p>
     * Cerca i documenti per metadato pratica_suap_rt e tipo documento, oppure per codice pratica del protocollo,
     * e risale alle pratiche collegate.
     *
     * @param idProcedimento identificativo univoco dell'integrazione, rappresenta l'identificativo locale nel SUAPVirtuale presso il nodo/protocollo destinatario (BO destinatario).
     */
    private static PraDACPratiche lookupPraticaByIdProcedimento(AutCFGUserSession session, DocCFGSuapRTParams suapParams, String idProcedimento, Date dataStimolo) throws SagaException {
        try {
            //Cerco per tipologia di documento della pratica e id procedimento,
            //in alternativa per codice pratica del protocollo

            if (log.isDebugEnabled()) {
                log.debug("data stimolo=" + dataStimolo);
            }

            List<DocDACDocumenti> documenti = null;
            Long idTipoDocumento = suapParams.getIdTipoDocumento();
            if (log.isDebugEnabled()) {
                log.debug("ricerca pratica per id procedimento RT " + idProcedimento + " e id tipologia documento pratica " + idTipoDocumento);
            }

            if (idTipoDocumento != null) {

                List<RepDACMetadataAttributeDescriptor> metaAttributes = new ArrayList<RepDACMetadataAttributeDescriptor>();
                // Both id_procedimento and the ente's IPA code are matched, so the same
                // procedimento id used by another ente does not select this ente's pratica.
                metaAttributes.add(new RepDACMetadataAttributeDescriptor("pratica_suap_rt", "id_procedimento", idProcedimento));
                //filtro anche sul codice IPA dell'ente
                metaAttributes.add(new RepDACMetadataAttributeDescriptor("pratica_suap_rt", "codice_ente_ipa", suapParams.getCodiceIPA()));
                RepDACMetadataClassDescriptor metaClass = new RepDACMetadataClassDescriptor("pratica_suap_rt", metaAttributes.toArray(new RepDACMetadataAttributeDescriptor[metaAttributes.size()]));
                DocDACTipiDocumento tipoDocumento = DocService.getBLGFlows().readTipoDocumento(session, idTipoDocumento);
                documenti = searchDocumentiByMetadatiAndTipoDocumento(session, metaClass, tipoDocumento);

                // When the metadata search finds nothing, the lookup falls back to the protocol's
                // codice pratica, so a pratica registered only through the protocol is still
                // found.
                if (documenti.size() == 0) {
                    if (log.isDebugEnabled()) {
                        log.debug("nessun  risultato, riprovo per codicePratica del protocollo");
                    }
                    documenti = searchDocumentiByCodPratica(session, idProcedimento);
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("nessun  tipo documento impostato, provo per codicePratica del protocollo");
                }
                documenti = searchDocumentiByCodPratica(session, idProcedimento);
            }

            List<PraDACPratiche> pratichePra = new ArrayList<PraDACPratiche>();
            for (DocDACDocumenti elementoDocumentale : documenti) {
                if (log.isDebugEnabled()) {
                    log.debug("id elemento documentale pratica=" + (elementoDocumentale.getPkid()));
                }
                ApeDACConces praticaApe = (ApeDACConces) elementoDocumentale.getHandlerInterface(session, ApeDACConcesHandler.class);
                if (praticaApe != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("id pratica APE=" + (praticaApe.getPkid()));
                    }
                    if (praticaApe.getPratica() != null) {
                        if (log.isDebugEnabled()) {
                            log.debug("id pratica PRA=" + (praticaApe.getPratica().getPkid()));
                        }
                        // A proxy pratica is replaced with a full read before the contains check,
                        // so the list holds loaded objects that can be compared and returned.
                        if (CdtUtils.isProxy(praticaApe.getPratica())) {
                            praticaApe.setPratica(PraService.getBLG().readPratica(session, praticaApe.getPratica().getPkid()));
                        }
                        // Pratiche are compared with contains, so two documents pointing at the
                        // same pratica count once and do not trigger the "more than one" error.
                        if (!pratichePra.contains(praticaApe.getPratica())) {
                            pratichePra.add(praticaApe.getPratica());
                        }
                    } else {
                        log.warn("La pratica ApeDACConces@" + praticaApe.getPkid() + " non referenzia una pratica di tipo " + PraDACPratiche.class.getSimpleName() + "!");
                    }
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("elemento documentale senza handler -> provo con il puntamento alla pratica");
                    }
                    // Documents without a concessione handler fall back to the pratica link; only
                    // the first linked pratica is taken, and this branch adds it without the
                    // duplicate check used above.
                    List<PraDACPratiche> pratichePraList = readPraticheByDocProt(session, elementoDocumentale);
                    if (pratichePraList != null && pratichePraList.size() > 0) {
                        pratichePra.add(pratichePraList.get(0));
                    }

                }
            }

            if (log.isDebugEnabled()) {
                // The count logged here is the number of documents, not of distinct pratiche.
                log.debug("Trovate " + documenti.size() + " pratiche corrispondenti all'identificativo " + idProcedimento + ". id elementi documentali: " + CdtUtils.getPkidsOfDACs(documenti));
            }

            if (pratichePra.size() == 0) {

                //nessun errore per stimoli non successivi alla data di avvio del SUAP sulle pratiche
                String dataAvvioSuapSicraWebStr = (String) session.get(4, "doc", "suap_rt.data_avvio_suap_sicraweb");
                if (log.isDebugEnabled()) {
                    log.debug("data_avvio_suap_sicraweb param value=" + dataAvvioSuapSicraWebStr);
                }
                Date dataAvvioSuapSicraWeb = null;
                // The start date parameter is read as an xsd:dateTime string; a blank value leaves
                // it null, which makes every empty lookup an error below.
                if (getFiltered(dataAvvioSuapSicraWebStr) != null) {
                    dataAvvioSuapSicraWeb = DatatypeConverter.parseDateTime(dataAvvioSuapSicraWebStr).getTime();
                }
                if (log.isDebugEnabled()) {
                    log.debug("data_avvio_suap_sicraweb=" + dataAvvioSuapSicraWeb);
                }

                // An empty result is an error whenever the start date is unset, the stimolo date
                // is unknown, or the stimolo comes after the start date; only stimoli dated on or
                // before the start date pass silently.
                if (dataAvvioSuapSicraWeb == null || dataStimolo == null || dataStimolo.after(dataAvvioSuapSicraWeb)) {
                    log.error("Nessuna pratica trovata per identificativo " + idProcedimento);
                    throw new SagaException(new Exception("Nessuna pratica trovata per identificativo " + idProcedimento));
                }

            } else if (pratichePra.size() > 1) {
                // With several distinct pratiche the lookup fails, unless trace is enabled on the
                // dedicated "get_first_if_many" logger, which makes it keep the first one found
                // instead of throwing.
                if (!logLookupPraticaGetFirst.isTraceEnabled()) {
                    throw new SagaException(new Exception("Trovate " + documenti.size() + " pratiche corrispondenti all'identificativo " + idProcedimento + ". id elementi documentali: " + CdtUtils.getPkidsOfDACs(documenti)));
                }
            }

            // Returns the first collected pratica; null is reached only when none was found and
            // the stimolo date is not after the configured SUAP start date, so callers must accept
            // null in that case.
            return ((pratichePra.size() > 0) ? pratichePra.get(0) : null);
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Ricerca dei documenti per metadati e tipo documento
     */
    private static List<DocDACDocumenti> searchDocumentiByMetadatiAndTipoDocumento(AutCFGUserSession session, RepDACMetadataClassDescriptor metaClass, DocDACTipiDocumento tipoDocumento) throws SagaException {
        try {
            // La ricerca non tiene conto dei permessi dell'utente.
            DocReadDocumentiParams ricercaPraticaParams = new DocReadDocumentiParams();
            // The search bypasses user permissions so that incoming SUAP messages find the pratica
            // whatever the session user is allowed to see.
            ricercaPraticaParams.setSkipPermissionCheck(true);
            if (tipoDocumento != null) {
                ricercaPraticaParams.setTipoDocumento(tipoDocumento);
            }
            // Builds the meta owner info even when tipoDocumento is null, because the search
            // always needs a metadata mapping.
            RepMetaOwnerInterface.MetaOwnerInfo moi = DocFlowsUtils.buildMetaOwnerInfo(tipoDocumento);
            RepReadMetaMappingParams mmp = new RepReadMetaMappingParams(moi);
            //recupero il mapping definito
            ArrayList<RepDACMetaMapping> mappings = RepMetaUtils.getBLG().readMetaMapping(session, mmp).getMappingList();
            //costruisco il contenitore dei metadati per i documenti (mappati)
            RepDACMeta metaDAC = new RepDACMeta();
            // Only the first mapping defined for the owner is used; an empty mapping list throws
            // IndexOutOfBoundsException.
            metaDAC.setItems(new RepDACMeta.Item[]{new RepDACMeta.Item(mappings.get(0), null, metaClass, null)});
            //imposto i metadati da utilizzare per selezionare i documenti
            ricercaPraticaParams.setMetadata(metaDAC);
            //cerco i documenti
            return DocService.getBLGFlows().readDocumenti(session, ricercaPraticaParams);
        } catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    private static List<DocDACDocumenti> searchDocumentiByCodPratica(AutCFGUserSession session, String idPratica) throws SagaException {
        try {
            //idPratica == codice pratica
            return DocService.getBLG().readCollection(session, "select p.elementoDocumentale from ProDACProtocollo p where p.codicePratica = ? and " +
                    "  p.tipoPratica = ? order by p.dataProt desc, p.numProt desc, p.pkid desc", new Object[]{idPratica, "SUAP_RT"}).getList();
        }  catch (RemoteException re) {
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Skips text, comment and other non-element children; returns null when the parent has no
     * element child.
     */
    private static Element getFirstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null) {
            if (Node.ELEMENT_NODE == n.getNodeType()) {
                break;
            }
            n = n.getNextSibling();
        }
        return ((n == null) ? null : (Element) n);
    }

    /**
     * <p>
     * Durata di ciascuna valutazione proveniente dal BO, espressa in formato XML.
     * </p>
     */
    private static Duration getDurataValutazione(Element element) throws SagaException {
        //La durata di un attesa in ingresso è equivalente alla durata di una valutazione/autorizzazione in uscita.
        return getDurataFromRispostaAttesaIn(element);
    }

    private static Duration getDurataFromRispostaAttesaIn(Element element) throws SagaException {
        return getDurataFromElement(element, "rispostaAttesaIn");
    }

    private static Duration getDurataFromElement(Element element, String tagName) throws SagaException {
        Duration durata = null;
        // A missing or blank tag gives a null duration rather than an error.
        String periodo = getTextElementValue(element, tagName, true);
        if (getFiltered(periodo) != null) {
            try {
                // A malformed duration string is only logged and the method returns null, so
                // callers must handle a missing duration.
                durata = DatatypeFactory.newInstance().newDuration(periodo);
            } catch (DatatypeConfigurationException e) {
                log.error("Formato durata giorni errato: " + periodo + ". Impostare log a FINEST per lo stacktrace.");
                if (log.isTraceEnabled()) {
                    e.printStackTrace();
                }
            }
        }
        return durata;
    }

    /**
     * Valore dell'elemento proposta, null se l'elemento manca.
     */
    private static Boolean getPropostaInvio(Element richiesta) {
        Boolean result = null;
        Element proposta = (Element) getChildNode(richiesta, "proposta", true);
        if (proposta != null) {
            // Any text other than "true", in any case, yields FALSE; only a missing proposta
            // element yields null.
            if ("true".equalsIgnoreCase(CmnXmlUtils.getTextElementValue(proposta))) {
                result = Boolean.TRUE;
            } else {
                result = Boolean.FALSE;
            }
        }
        return result;
    }

    /**
     * Raccolta degli allegati legati al messaggio dal nodo/protocollo remoto.
     * Allegati ricevuti / consegnati al BO locale con moduli compilati e non negli allegati richiesti alle imprese/PA
     */
    private static DocSuapRTAllegatiMessaggio getAllegatiValutazione(AutCFGUserSession session, DocCFGSuapRTParams suapParams, Element richiesta, String ente, String idMessaggio) throws SagaException {
        List<DocSuapRTAllegatiMessaggio.ModuloDescriptor> moduliResult = new ArrayList<DocSuapRTAllegatiMessaggio.ModuloDescriptor>();
        List<DocDACCollegatiDetails> details = new ArrayList<DocDACCollegatiDetails>();

        if (richiesta != null) {
            // moduloRichiesto*, comunicazione-formale?
            // (comunicazione-formale (messaggio, comunicazionePdf, comunicazioneSecondaria+)
            NodeList moduli = getChildNodes(richiesta, "moduloRichiesto", true);
            if (moduli != null) {
                for (int i = 0; i < moduli.getLength(); i++) {
                    Element modulo = (Element) moduli.item(i);

                    String idModulo = modulo.getAttribute("identificativoModulo");
                    String enteRichiedente = modulo.getAttribute("enteRichiedente");
                    DocSuapRTAllegatiMessaggio.ModuloDescriptor moduloDescriptor = DocSuapRTAllegatiMessaggio.ModuloDescriptor.buildModulo(session, idModulo, enteRichiedente);

                    NodeList allegatiRichiesti = getChildNodes(modulo, "allegato", true);
                    if (allegatiRichiesti != null) {
                        for (int j = 0; j < allegatiRichiesti.getLength(); j++) {
                            Element allegatoElement = (Element) allegatiRichiesti.item(j);
                            // Boolean.valueOf returns false for an absent attribute, because
                            // getAttribute then returns an empty string.
                            Boolean firmato = Boolean.valueOf(allegatoElement.getAttribute("firmato"));

                            Element attach = (Element) getChildNode(allegatoElement, "attach", true);
                            // Each attachment of a modulo overwrites the previous one, so only the
                            // last non-null detail stays attached to the modulo.
                            DocDACCollegatiDetails detail = buildCollegatoDetail(session, suapParams, ente, idMessaggio, attach, DocSuapRTTipiAllegato.TIPO_MODULO_RICHIESTO.getNome(), idModulo, firmato, new String[]{enteRichiedente});
                            if (detail != null) {
                                moduloDescriptor.setAllegato(detail);
                            }
                        }
                    }
                    moduliResult.add(moduloDescriptor);
                }
            }

            Element comunicazioneFormale = (Element) getChildNode(richiesta, "comunicazione-formale", true);
            if (comunicazioneFormale != null) {
                // messaggio, comunicazioniPdf, comunicazioniSecondarie+
                String messaggio = getTextElementValue(comunicazioneFormale, "messaggio", true);
                // A missing messaggio becomes "" so the description reads "comunicazione formale "
                // instead of including "null".
                if (messaggio == null) {
                    messaggio = "";
                }
                Element modulo = (Element) getChildNode(comunicazioneFormale, "comunicazionePDF", true);
                if (modulo != null) {
                    // Costruzione del collegato, con i meta-dati
                    DocDACCollegatiDetails detail = buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, "comunicazione formale " + messaggio, "");
                    if (detail != null) {
                        details.add(detail);
                    }
                }
                moduli = getChildNodes(comunicazioneFormale, "comunicazioniSecondarie", true);
                if (moduli != null) {
                    for (int i = 0; i < moduli.getLength(); i++) {
                        // The moduli variable is reused here for the comunicazioniSecondarie
                        // nodes.
                        modulo = (Element) moduli.item(i);
                        DocDACCollegatiDetails detail = buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA.getNome(), "");
                        if (detail != null) {
                            details.add(detail);
                        }
                    }
                }
            }
        }

        //creo allegati fittizzi per i moduli che non hanno allegati
        for (DocSuapRTAllegatiMessaggio.ModuloDescriptor modulo : moduliResult) {
            // Every requested modulo must carry an attachment, so modules without one get a fake
            // attachment built from the modulo descriptor.
            if (modulo.getAllegato() == null) {
                DocDACCollegatiDetails allegato = buildAllegatoFakeModulo(session, modulo);
                if (log.isDebugEnabled()) {
                    log.debug("modulo senza allegato -> creo un allegato fittizio: " + allegato.getFileName());
                }
                modulo.setAllegato(allegato);
            }
        }

        return new DocSuapRTAllegatiMessaggio(moduliResult, details);
    }

    /**
     * <p>Destinatari dell'integrazione espressi sotto forma di Id Ente ipaProtocolloRegistrato.</p>
     */
    private static List<List<String>> getDestinatariModuliRichiesta(Element richiesta) throws SagaException {
        List<List<String>> result = new ArrayList<List<String>>();

        /* (moduloCompilato*, comunicazioneFormale?) */
        NodeList moduli = getChildNodes(richiesta, "moduloCompilato", true);
        // Assumes getChildNodes never returns null here, unlike the null checks used in the other
        // methods.
        for (int i = 0; i < moduli.getLength(); i++) {
            List<String> destinatariModulo = getDestinatariModulo((Element) moduli.item(i));
            result.add(destinatariModulo);
        }

        return result;
    }

    private static List<String> getDestinatariModulo(Element modulo) throws SagaException {
        List<String> destinatariModulo = new ArrayList<String>();

        //enti del primo elemento destinatari, escluso il SUAP BO
        NodeList destinatari = getChildNodes(modulo, "destinatari", true);
        // Only the first destinatari element is read; its SUAP BO entry is left out, so the list
        // holds only the other enti.
        if (destinatari.getLength() > 0) {
            NodeList enti = getChildNodes((Element) destinatari.item(0), "ente", true);
            for (int j = 0; j < enti.getLength(); j++) {
                String destinatario = CmnXmlUtils.getTextElementValue((Element) enti.item(j));
                if (!DocSuapRTAttoreReteSuap.ATTORE_SUAP_BO.isA(destinatario)) {
                    destinatariModulo.add(destinatario);
                }
            }
        }

        return destinatariModulo;
    }

    private static List<DocDACCollegatiDetails> getAllegatiInvio(AutCFGUserSession session, DocCFGSuapRTParams suapParams, Element richiesta, String ente, String idMessaggio) throws SagaException {
        List<DocDACCollegatiDetails> collegatiDetails = new ArrayList<DocDACCollegatiDetails>();

        if (richiesta != null) {
            /* (moduloCompilato*, comunicazioneFormale?) */
            NodeList moduli = getChildNodes(richiesta, "moduloCompilato", true);
            // Each compilato modulo contributes four kinds of attachment, in this fixed order:
            // engine modulo, MDA model, PDF model and plain attachments.
            for (int i = 0; i < moduli.getLength(); i++) {
                Element modulo = (Element) moduli.item(i);
                List<DocDACCollegatiDetails> detailsModuloCompilato = buildCollegatiDetails(session, suapParams, ente, idMessaggio, modulo, "modulo_engine", DocSuapRTTipiAllegato.TIPO_MODULO_COMPILATO.getNome());
                if (detailsModuloCompilato != null) {
                    collegatiDetails.addAll(detailsModuloCompilato);
                }

                List<DocDACCollegatiDetails> detailsIdSemanticiXml = buildCollegatiDetails(session, suapParams, ente, idMessaggio, modulo, "modello-MDA", DocSuapRTTipiAllegato.TIPO_MODELLO_MDA.getNome());
                if (detailsIdSemanticiXml != null) {
                    collegatiDetails.addAll(detailsIdSemanticiXml);
                }

                List<DocDACCollegatiDetails> detailsIdSemanticiPdf = buildCollegatiDetails(session, suapParams, ente, idMessaggio, modulo, "modello-PDF", DocSuapRTTipiAllegato.TIPO_MODELLO_PDF.getNome());
                if (detailsIdSemanticiPdf != null) {
                    collegatiDetails.addAll(detailsIdSemanticiPdf);
                }

                List<DocDACCollegatiDetails> detailsAllegati = buildCollegatiDetails(session, suapParams, ente, idMessaggio, modulo, "allegato", DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.getNome());
                if (detailsAllegati != null) {
                    collegatiDetails.addAll(detailsAllegati);
                }
            }
        }

        return collegatiDetails;
    }

    /**
     * For example, ["A","B"] with ";" gives "A;B", or "A;B;" when endWithSeparator is set; null or
     * empty input gives "".
     */
    private static String getElencoEndo(List<String> elencoEndo, String separator, boolean endWithSeparator) {
        if (elencoEndo == null || elencoEndo.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < elencoEndo.size(); i++) {
            String endoCod = elencoEndo.get(i);
            builder.append(endoCod);
            if (i < (elencoEndo.size() - 1) || endWithSeparator) {
                builder.append(separator);
            }
        }

        return builder.toString();
    }

    /**
     * Costruisce i dati dei moduli in uscita dagli allegati e dai moduli che l'utente ha selezionato nella sezione allegati del suap.
     * I moduli i cui allegati valgono per tutti gli attori ricevono tutti gli attori raccolti dagli altri allegati.
     */
    public static List<DocSuapRTInviaStimoloIn.Modulo> compilazioneModuliDaDocumentoPratica(AutCFGUserSession session, List<DocSuapRTAllegatoDescriptor> allegatiIn, List<DocSuapRTInviaStimoloIn.Modulo> moduliIn) throws SagaException {
        Map<String, DocSuapRTInviaStimoloIn.Modulo> moduliMap = new HashMap<>();

        if (allegatiIn != null) {
            //lista di moduli per i quali l'utente non ha impostato un elenco di destinatari (attori non valorizzato)
            List<DocSuapRTInviaStimoloIn.Modulo> moduliNoDest = new ArrayList<>();
            //attori definiti sui moduli
            List<DocSuapRTAttoreReteSuap> attoriAll = new ArrayList<>();

            for (DocSuapRTAllegatoDescriptor allegatoIn : allegatiIn) {
                if (allegatoIn != null) {
                    String identificativoModulo = allegatoIn.getIdentificativoModulo(); //idParametro
                    DocSuapRTAttoreReteSuap[] attoriAllegato = allegatoIn.getAttori(); //enteRichiedente
                    //se l'allegato è assegnato ad un modulo
                    if (getFiltered(identificativoModulo) != null && !DocSuapRTModuli.NOT_AVAILABLE.isA(identificativoModulo)) {
                        DocSuapRTInviaStimoloIn.Modulo modulo = moduliMap.get(identificativoModulo);

                        // The first attachment seen for a modulo sets its attori; later
                        // attachments for the same modulo do not add actors to it or to attoriAll.
                        if (modulo == null) {
                            modulo = new DocSuapRTInviaStimoloIn.Modulo(identificativoModulo);
                            modulo.setAttori(attoriAllegato);
                            if (attoriAllegato != null) {
                                for (DocSuapRTAttoreReteSuap attore : attoriAllegato) {
                                    if (attore != null && !attoriAll.contains(attore)) {
                                        attoriAll.add(attore);
                                    }
                                }
                            }

                            moduliMap.put(identificativoModulo, modulo);

                            //l'allegato non ha definito destinatari
                            if (allegatoIn.isAttoriTutti()) {
                                moduliNoDest.add(modulo);
                            }
                        }

                        //sovrascrivo su moduli descriptor (passati in input) i valori trovati
                        if (moduliIn != null) {
                            for (DocSuapRTInviaStimoloIn.Modulo moduloIn : moduliIn) {
                                if (moduloIn != null && CmnUtils.areEquals(moduloIn.getId(), identificativoModulo)) {
                                    if (log.isDebugEnabled()) {
                                        log.debug("match per id " + identificativoModulo);
                                    }
                                    // Matching input modules are copied on every attachment of the
                                    // modulo, so values passed in take precedence over those built
                                    // from the attachments.
                                    modulo.copyFrom(moduloIn);
                                }
                            }
                        }

                    }
                }
            }

            //sovrascrivo con enti su cui sono definiti gli allegati che riguardano il modulo
            for (DocSuapRTInviaStimoloIn.Modulo moduloNoDest : moduliNoDest) {
                // Runs after the loop so that moduli meant for all actors receive every actor
                // collected from all attachments, whatever the order of the attachments.
                moduloNoDest.setAttori(attoriAll.toArray(new DocSuapRTAttoreReteSuap[attoriAll.size()]));
            }
        }

        //moduli trovati in allegatiIn
        List<DocSuapRTInviaStimoloIn.Modulo> moduli = new ArrayList<DocSuapRTInviaStimoloIn.Modulo>(moduliMap.values());

        return moduli;
    }
}
