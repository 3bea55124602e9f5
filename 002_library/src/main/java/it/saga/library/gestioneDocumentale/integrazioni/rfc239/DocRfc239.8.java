package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.pubblici.pratiche.PraDACPratiche;
import it.saga.pubblici.praticheEdilizie.dac.ApeDACConces;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DocRfc239 {

    private static final Log log = Log.getLog(DocRfc239.class);

    /**
     * pubblicare Ricevuta.
     */
    private static CreaDocumentiGenericiResult inserisciPubblicaRicevuta(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            Element pubblicaRicevuta,
            String tipologiaMittente,
            String idProcedimento,
            String ente,
            String idMessageEGov,
            String idMessaggio,
            Date dataStimolo) throws SagaException {
        List<DocDACCollegatiDetails> collegatiDetails = new ArrayList<>();
        if (pubblicaRicevuta != null) {
            // A null NodeList or a pubblicaRicevuta of null both leave the list empty, so a
            // document is still created with no attachments.
            NodeList comunicazione_allegati = getChildNodes(pubblicaRicevuta, "ricevuta", true);
            if (comunicazione_allegati != null) {
                for (int idxAllegati = 0; idxAllegati < comunicazione_allegati.getLength(); idxAllegati++) {
                    Element modulo = (Element) comunicazione_allegati.item(idxAllegati);
                    DocDACCollegatiDetails detail = buildCollegatoDetail(session,
                            suapParams,
                            ente,
                            idMessaggio,
                            modulo,
                            DocSuapRTTipiAllegato.TIPO_ALLEGATO_RICEVUTA.getNome(),
                            "");
                    // buildCollegatoDetail may return nothing for an attachment. Such entries are
                    // skipped here, whereas getAllegatiInvioOsservazione adds them without this
                    // check.
                    if (detail != null) {
                        collegatiDetails.add(detail);
                    }
                }
            }
        }
        // The connector is chosen by an exact, case-sensitive match on "IRIDE". Any other value,
        // including null, goes to the JIride path.
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        if (isIride) {
            // The IRIDE type code is "RTPR" followed by the sender type, for example "RTPR" + "X"
            // gives "RTPRX". The JIride path instead uses the configured pratica document type id.
            return inserisciPubblicaRicevutaIride(session, suapParams, "RTPR", tipologiaMittente, idProcedimento, collegatiDetails);
        } else {
            return inserisciPubblicaRicevutaJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio);
        }
    }

    /**
     * Shared IRIDE builder for receipts. The subject wraps the procedure id in [PROCEDIMENTO]
     * tags, for example id 42 gives "[PROCEDIMENTO]42[/PROCEDIMENTO]". Any exception is turned
     * into an error result instead of being thrown.
     */
    private static CreaDocumentiGenericiResult inserisciPubblicaRicevutaIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams suapConfig,
            String tipoDoc,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> docAllegati) throws SagaException {
        try {
            String oggettoSTD = tipoDoc + tipologiaMittente;
            String oggetto = "[PROCEDIMENTO]" + idProcedimento + "[/PROCEDIMENTO]";
            String response = inserisciDocumentoString(session, suapConfig, oggetto, oggettoSTD, new DocSuapRTAllegatiMessaggio(docAllegati));
            return CreaDocumentiGenericiResult.buildFromWsDMResponse(response);
        } catch (Exception exc) {
            log.error("Errore durante la creazione del documento");
            exc.printStackTrace();
            return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
        }
    }

    private static CreaDocumentiGenericiResult inserisciPubblicaRicevutaJIride(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            DocSuapRTAllegatiMessaggio allegatiMessaggio,
            Date dataStimolo,
            String messageRTEGovId,
            String messageRTId) throws SagaException {
        // These stay null or false until createElementoDocumentale succeeds. If it fails, the
        // result still carries the error message, with a null document id, messageAlreadyAcquired
        // set to false and no pratica or conces.
        String idDocumento = null;
        String errore = null;
        boolean messageAlreadyAcquired = false;
        PraDACPratiche pratica = null;
        ApeDACConces conces = null;
        try {
            String oggetto = "Procedimento " + idProcedimento;
            Long idPraTipDoc = suapParams.getPraTipDocIdPubblicaRicevutaE();
            if (log.isDebugEnabled()) {
                log.debug("id tipo documento pratica=" + idPraTipDoc);
            }
            DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(
                    session,
                    blg,
                    suapParams,
                    DocSuapRTTipoStimolo.TIPO_STIMOLO_PUBBLICA_RICEVUTA,
                    idPraTipDoc,
                    null,
                    null,
                    oggetto,
                    allegatiMessaggio,
                    dataStimolo,
                    messageRTEGovId,
                    messageRTId,
                    null,
                    idProcedimento,
                    tipologiaMittente,
                    null);
            DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
            // The id is null when no document element is returned or it has no pkid, for example
            // when the message was already acquired. The caller must therefore check the id as
            // well as the error.
            idDocumento = (elementoDocumentale != null && elementoDocumentale.getPkid() != null) ? elementoDocumentale.getPkid().toString() : null;
            messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
            pratica = createResult.getPratica();
            conces = createResult.getConces();
        } catch (Exception ex) {
            log.error("Errore durante il salvataggio del documento");
            ex.printStackTrace();
            errore = ex.getMessage();
        }
        // Unlike the IRIDE variants, both success and failure go through this single return, and
        // the error is stored on the same DocumentoDescriptor as the id.
        return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento).setErrore(errore)).setMessageAlreadyAcquired(messageAlreadyAcquired).setPratica(pratica).setConces(conces);

    }

    /**
     * inserisci Esito Osservazioni.
     */
    private static CreaDocumentiGenericiResult inserisciEsitoOsservazioni(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            Element stimolo,
            String tipologiaMittente,
            String idProcedimento,
            String ente,
            String idMessageEGov,
            String idMessaggio,
            Date dataStimolo) throws SagaException {
        // Each <parere> child creates its own document, and their outcomes are collected in this
        // result. If there are no <parere> children, an empty result is returned.
        CreaDocumentiGenericiResult result = new CreaDocumentiGenericiResult();
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        // Unlike inserisciPubblicaRicevuta, this relies on getChildNodes returning a list that is
        // not null.
        NodeList endoList = getChildNodes(stimolo, "parere", true);
        for (int i = 0; i < endoList.getLength(); i++) {
            Element endoElement = (Element) endoList.item(i);
            Boolean parere = null;
            String parereStr = getTextElementValue(endoElement, "parerePositivo", true);
            if (getFiltered(parereStr) != null) {
                parere = Boolean.valueOf(parereStr);
            }
            // Reached only when the "parerePositivo" text passes getFiltered; Boolean.valueOf then
            // yields true only for "true" in any letter case, so any other text gives false rather
            // than leaving parere null.
            String codiceEndo = getTextElementValue(endoElement, "codiceEndoprocedimento", true);
            String messaggio = null;
            // "messaggio" is read only when a <comunicazione-formale> child is present. Otherwise
            // it stays null and is left out of the subject.
            Element comunicazioneFormale = (Element) getChildNode(endoElement, "comunicazione-formale", true);
            if (comunicazioneFormale != null) {
                messaggio = getTextElementValue(comunicazioneFormale, "messaggio", true);
            }
            /*
             * Download degli allegati
             */
            List<DocDACCollegatiDetails> collegatiDetails = getAllegatiDaStimolo(session, suapParams, endoElement, ente, idMessaggio);
            if (isIride) {
                result.add(inserisciEsitoOsservazioniIride(session, suapParams, tipologiaMittente, idProcedimento, collegatiDetails, messaggio, parere, codiceEndo));
            } else {
                result.add(inserisciEsitoOsservazioniJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, messaggio, parere, codiceEndo));
            }
        }
        return result;
    }

    private static CreaDocumentiGenericiResult inserisciEsitoOsservazioniIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> collegatiDetails,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        // Esito osservazioni and invio pareri share the same builder and differ only in the type
        // code, "RTEO" here and "RTIP" in inserisciInvioPareriIride.
        return inserisciPareriIride(session, suapParams, "RTEO", tipologiaMittente, idProcedimento, collegatiDetails, messaggio, parere, codiceEndo);
    }

    private static CreaDocumentiGenericiResult inserisciEsitoOsservazioniJIride(
            AutCFGUserSession session, DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            DocSuapRTAllegatiMessaggio allegatiMessaggio,
            Date dataStimolo,
            String messageRTEGovId,
            String messageRTId,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        Long idPraTipDoc = suapParams.getPraTipDocIdEsitoOsservazioniE();
        if (log.isDebugEnabled()) {
            log.debug("id tipo documento pratica=" + idPraTipDoc);
        }
        // Differs from inserisciInvioPareriJIride only in the stimulus type and the configured
        // document type id that is passed on.
        return inserisciPareriJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, dataStimolo, messageRTEGovId, messageRTId, messaggio, parere, codiceEndo, DocSuapRTTipoStimolo.TIPO_STIMOLO_ESITO_OSSERVAZIONI, idPraTipDoc);
    }

    /**
     * inserisci Invio Pareri.
     */
    private static CreaDocumentiGenericiResult inserisciInvioPareri(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            Element stimolo,
            String tipologiaMittente,
            String idProcedimento,
            String ente,
            String idMessageEGov,
            String idMessaggio,
            Date dataStimolo) throws SagaException {
        CreaDocumentiGenericiResult result = new CreaDocumentiGenericiResult();
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        NodeList endoList = getChildNodes(stimolo, "parere", true);
        for (int i = 0; i < endoList.getLength(); i++) {
            Element endoElement = (Element) endoList.item(i);
            Boolean parere = null;
            String parereStr = getTextElementValue(endoElement, "parerePositivo", true);
            if (getFiltered(parereStr) != null) {
                parere = Boolean.valueOf(parereStr);
            }
            String codiceEndo = getTextElementValue(endoElement, "codiceEndoprocedimento", true);
            String messaggio = null;
            Element comunicazioneFormale = (Element) getChildNode(endoElement, "comunicazione-formale", true);
            if (comunicazioneFormale != null) {
                messaggio = getTextElementValue(comunicazioneFormale, "messaggio", true);
            }
            /*
             * Download degli allegati
             */
            List<DocDACCollegatiDetails> collegatiDetails = getAllegatiDaStimolo(session, suapParams, endoElement, ente, idMessaggio);
            if (isIride) {
                result.add(inserisciInvioPareriIride(session, suapParams, tipologiaMittente, idProcedimento, collegatiDetails, messaggio, parere, codiceEndo));
            } else {
                result.add(inserisciInvioPareriJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, messaggio, parere, codiceEndo));
            }
        }
        return result;
    }

    private static CreaDocumentiGenericiResult inserisciInvioPareriIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> collegatiDetails,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        return inserisciPareriIride(session, suapParams, "RTIP", tipologiaMittente, idProcedimento, collegatiDetails, messaggio, parere, codiceEndo);
    }

    /**
     * Builds a subject such as "[PROCEDIMENTO]42[/PROCEDIMENTO] PARERE POSITIVO ok PER ENDO E1".
     * The message and the ENDO part are appended only when they pass getFiltered. Any exception
     * becomes an error result.
     */
    private static CreaDocumentiGenericiResult inserisciPareriIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams params,
            String tipoDoc,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> collegatiDetails,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        try {
            String oggettoSTD = tipoDoc + tipologiaMittente;
            String oggetto = "[PROCEDIMENTO]" + idProcedimento + "[/PROCEDIMENTO]";
            // A null parere, from a missing or filtered-out "parerePositivo", falls into the else
            // branch, so the subject reads PARERE NEGATIVO both for an explicit negative opinion
            // and for no opinion at all.
            if (Boolean.TRUE.equals(parere)) {
                oggetto += " PARERE POSITIVO";
            } else {
                oggetto += " PARERE NEGATIVO";
            }
            // The message is appended before the ENDO code, so this order fixes where each part
            // sits in the subject.
            if (getFiltered(messaggio) != null) {
                oggetto = oggetto + " " + messaggio;
            }
            if (getFiltered(codiceEndo) != null) {
                oggetto = oggetto + " PER ENDO " + codiceEndo;
            }
            String documentoInseritoOutStr = inserisciDocumentoString(session, params, oggetto, oggettoSTD, new DocSuapRTAllegatiMessaggio(collegatiDetails));
            return CreaDocumentiGenericiResult.buildFromWsDMResponse(documentoInseritoOutStr);
        } catch (Exception exc) {
            log.error("Errore durante la creazione del documento");
            exc.printStackTrace();
            return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
        }
    }

    private static CreaDocumentiGenericiResult inserisciInvioPareriJIride(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            DocSuapRTAllegatiMessaggio allegatiMessaggio,
            Date dataStimolo,
            String messageRTEGovId,
            String messageRTId,
            String messaggio,
            Boolean parere,
            String codiceEndo) throws SagaException {
        Long idPraTipDoc = suapParams.getPraTipDocIdInvioPareriE();
        if (log.isDebugEnabled()) {
            log.debug("id tipo documento pratica=" + idPraTipDoc);
        }
        return inserisciPareriJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, allegatiMessaggio, dataStimolo, messageRTEGovId, messageRTId, messaggio, parere, codiceEndo, DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_PARERI, idPraTipDoc);
    }

    /**
     * JIride counterpart of inserisciPareriIride. The subject uses plain text instead of tags, for
     * example "PROCEDIMENTO 42 - PARERE NEGATIVO", and the same data is also passed as workflow
     * instance attributes.
     */
    private static CreaDocumentiGenericiResult inserisciPareriJIride(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            String tipologiaMittente,
            String idProcedimento,
            DocSuapRTAllegatiMessaggio allegatiMessaggio,
            Date dataStimolo,
            String messageRTEGovId,
            String messageRTId,
            String messaggio,
            Boolean parere,
            String codiceEndo,
            DocSuapRTTipoStimolo tipoStimolo,
            Long idPraTipDoc) throws SagaException {
        try {
            String oggetto = "PROCEDIMENTO " + idProcedimento;
            // Same rule as the IRIDE path: only Boolean.TRUE gives POSITIVO, while false and null
            // both give NEGATIVO. The workflow attribute below is the only place that tells a
            // missing opinion apart from a negative one.
            if (Boolean.TRUE.equals(parere)) {
                oggetto += " - PARERE POSITIVO";
            } else {
                oggetto += " - PARERE NEGATIVO";
            }
            if (getFiltered(messaggio) != null) {
                oggetto = oggetto + " " + messaggio;
            }
            if (getFiltered(codiceEndo) != null) {
                oggetto = oggetto + " PER ENDO " + codiceEndo;
            }
            if (log.isDebugEnabled()) {
                log.debug("oggetto=" + oggetto);
            }
            List<WkfDACInstanceAttributeDescriptor> wkfAttributes = new ArrayList<WkfDACInstanceAttributeDescriptor>();
            // The "parere" attribute is written only when an opinion was parsed, as 1 for positive
            // and 0 for negative. With no opinion the attribute is omitted, unlike the subject
            // text, which still says NEGATIVO.
            if (parere != null) {
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("parere", parere.booleanValue() ? Long.valueOf(1L) : Long.valueOf(0L)));
            }
            // Each optional part is added to the workflow attributes only if it passes
            // getFiltered, which mirrors the conditions used to build the subject, so the
            // attributes and the subject text stay consistent.
            if (getFiltered(messaggio) != null) {
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("messaggio", messaggio));
            }
            if (getFiltered(codiceEndo) != null) {
                wkfAttributes.add(new WkfDACInstanceAttributeDescriptor("endo_procedimento_rt", codiceEndo));
            }
            DocSuapRTCreateElementoDocumentaleResult createResult = createElementoDocumentale(
                    session,
                    blg,
                    suapParams,
                    tipoStimolo,
                    idPraTipDoc,
                    null,
                    null,
                    oggetto,
                    allegatiMessaggio,
                    dataStimolo,
                    messageRTEGovId,
                    messageRTId,
                    wkfAttributes,
                    idProcedimento,
                    tipologiaMittente,
                    null);
            DocDACDocumenti elementoDocumentale = createResult.getElementoDocumentale();
            String idDocumento = (elementoDocumentale != null && elementoDocumentale.getPkid() != null) ? elementoDocumentale.getPkid().toString() : null;
            boolean messageAlreadyAcquired = createResult.isMessageAlreadyAcquired();
            PraDACPratiche pratica = createResult.getPratica();
            ApeDACConces conces = createResult.getConces();
            // Only the failure path below uses buildErrore. The success path never sets an error
            // on the descriptor.
            return new CreaDocumentiGenericiResult(new CreaDocumentiGenericiResult.DocumentoDescriptor().setIdDocumento(idDocumento)).setMessageAlreadyAcquired(messageAlreadyAcquired).setPratica(pratica).setConces(conces);
        } catch (Exception ex) {
            log.error("Errore durante il salvataggio del documento");
            ex.printStackTrace();
            return CreaDocumentiGenericiResult.buildErrore(ex.getMessage());
        }
    }

    /**
     * inserisci Invio Osservazioni.
     */
    private static CreaDocumentiGenericiResult inserisciInvioOsservazioni(
            AutCFGUserSession session,
            DocBLGPraticheBean blg,
            DocCFGSuapRTParams suapParams,
            Element stimolo,
            String tipologiaMittente,
            String idProcedimento,
            String ente,
            String idMessageEGov,
            String idMessaggio,
            Date dataStimolo) throws SagaException {
        CreaDocumentiGenericiResult result = new CreaDocumentiGenericiResult();
        boolean isIride = "IRIDE".equals(suapParams.getWSPraticheAppl());
        // Observations are read from <osservazione> children, one document for each child, instead
        // of from <parere>.
        NodeList endoList = getChildNodes(stimolo, "osservazione", true);
        for (int i = 0; i < endoList.getLength(); i++) {
            Element endoElement = (Element) endoList.item(i);
            // getAttribute gives an empty string, not null, when "ente" is missing. This is
            // separate from the ente parameter, which is used only for downloading attachments.
            String enteOsservazione = endoElement.getAttribute("ente");
            String idEndoprocedimento = getTextElementValue(endoElement, "idEndoprocedimento", true);
            /*
             * Download degli allegati
             */
            List<DocDACCollegatiDetails> collegatiDetails = getAllegatiInvioOsservazione(session, suapParams, endoElement, ente, idMessaggio);
            if (isIride) {
                result.add(inserisciInvioOsservazioniIride(session, suapParams, "RTIO", tipologiaMittente, idProcedimento, collegatiDetails, enteOsservazione, idEndoprocedimento));
            } else {
                result.add(inserisciInvioOsservazioniJIride(session, blg, suapParams, tipologiaMittente, idProcedimento, new DocSuapRTAllegatiMessaggio(collegatiDetails), dataStimolo, idMessageEGov, idMessaggio, enteOsservazione, idEndoprocedimento));
            }
        }
        return result;
    }

    /**
     * Attachments are labelled with the module type name and a counter that starts at 1, for
     * example the third <allegato> gets the name followed by " 3".
     */
    private static List<DocDACCollegatiDetails> getAllegatiInvioOsservazione(AutCFGUserSession session, DocCFGSuapRTParams suapParams, Element stimolo, String ente, String idMessaggio) throws SagaException {
        List<DocDACCollegatiDetails> allegati = new ArrayList<DocDACCollegatiDetails>();
        if (stimolo != null) {
            NodeList moduli = getChildNodes(stimolo, "allegato", true);
            for (int i = 0; i < moduli.getLength(); i++) {
                Element modulo = (Element) moduli.item(i);
                DocDACCollegatiDetails allegato = buildCollegatoDetail(session, suapParams, ente, idMessaggio, modulo, DocSuapRTTipiAllegato.TIPO_ALLEGATO_MODULO.getNome() + " " + (i + 1), "");
                allegati.add(allegato);
            }
        }
        return allegati;
    }

    private static CreaDocumentiGenericiResult inserisciInvioOsservazioniIride(
            AutCFGUserSession session,
            DocCFGSuapRTParams params,
            String tipoDoc,
            String tipologiaMittente,
            String idProcedimento,
            List<DocDACCollegatiDetails> collegatiDetails,
            String enteOsservazione,
            String idEndoprocedimento) throws SagaException {
        try {
            String oggettoSTD = tipoDoc + tipologiaMittente;
            String oggetto = "[PROCEDIMENTO]" + idProcedimento + "[/PROCEDIMENTO]";
            // Unlike the opinion builders, the recipient and the ENDO part are appended without
            // any getFiltered check, so an empty or null value still ends up in the subject as it
            // is.
            oggetto += " [DESTINATARIO]" + enteOsservazione + "[/DESTINATARIO]";
            oggetto = oggetto + " PER ENDO " + idEndoprocedimento;
            String documentoInseritoOutStr = inserisciDocumentoString(session, params, oggetto, oggettoSTD, new DocSuapRTAllegatiMessaggio(collegatiDetails));
            return CreaDocumentiGenericiResult.buildFromWsDMResponse(documentoInseritoOutStr);
        } catch (Exception exc) {
            log.error("Errore durante la creazione del documento");
            exc.printStackTrace();
            return CreaDocumentiGenericiResult.buildErrore(exc.getMessage());
        }
    }
}
