package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.gestioneDocumentale.DocBLGPraticheBean;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AttoreReteSuap;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.AttributiStimoloType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ChiusuraConformazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.ComunicazioneFormaleType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.DiniegoType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.EsitoResponseType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroConformazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroDocumentazioneETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroDocumentazioneType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InoltroIntegrazioniType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaStimoloRequestType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.InviaStimoloResponseType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaETType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.NotificaType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.SoggettoReteSuapType;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem.StimoloType;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import java.util.List;

/**
 * Builds the SUAP stimulus messages for each supported stimulus type and sends them through
 * DocSuapRTSEM, logging the outcome on the practice.
 */
public class DocRfc239 {
    private static final Log log = Log.getLog(DocRfc239.class);

    /**
     * Sends one stimulus for the practice and never throws on a negative outcome: a missing or
     * non-OK esito becomes a result with esitoPositivo false, and both outcomes are written to the
     * practice log. Only build or transport failures surface as SagaException.
     */
    private static DocSuapRTInviaStimoloOut inviaStimoloRT(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig,
                              DocSuapRTInviaStimoloIn inviaStimoloIn, Allegati allegati) throws SagaException {
        String idPratica = inviaStimoloIn.getIdPratica();
        DocSuapRTInviaStimoloIn.Modulo[] moduli = inviaStimoloIn.getModuli();
        String codiceEnte = inviaStimoloIn.getCodiceEnte();
        // A codice ente set on the input overrides the configured one; only a null value falls
        // back to the configuration, so an empty string is kept as it is.
        if (codiceEnte == null) {
            if (log.isTraceEnabled())
                log.trace("codice ente non forzato -> prendo il codice ente dalla configurazione dell'ente");
            codiceEnte = suapConfig.getCodiceEnte();
        }
        if (log.isDebugEnabled())
            log.debug("codice ente=" + codiceEnte);
        StimoloType stimolo = new StimoloType();
        // The attachment list starts empty and is filled as a side effect by the builders called
        // below; it must be complete before inviaStimolo is called, because the payloads travel in
        // it rather than inside the stimulus.
        DocSuapRTWsAttachmentsList attachments = new DocSuapRTWsAttachmentsList();
        SoggettoReteSuapType mittente = new SoggettoReteSuapType();
        mittente.setTipologia(AttoreReteSuap.SUAP);
        mittente.setEnte(codiceEnte);
        stimolo.setMittente(mittente);
        // The stimulus date is the send time, not a date taken from the practice.
        stimolo.setData(CmnDateUtil.getCalendar(CmnDateUtil.getCurrentTimestamp()));
        stimolo.setIdPratica(idPratica);
        AttributiStimoloType attributiSpecifici = getStimoloAttributiSpecifici(session, blg, suapConfig,
                inviaStimoloIn.getTipoStimolo(), moduli, inviaStimoloIn.getAltriDati(), allegati, attachments);
        stimolo.setAttributiSpecifici(attributiSpecifici);
        // invio dello stimolo a RT
        InviaStimoloRequestType inviaStimoloReq = new InviaStimoloRequestType();
        inviaStimoloReq.setStimolo(stimolo);
        InviaStimoloResponseType inviaStimoloResp = DocSuapRTSEM.inviaStimolo(session, suapConfig, inviaStimoloReq, attachments);
        DocSuapRTInviaStimoloOut result = new DocSuapRTInviaStimoloOut();
        // The esito comparison ignores case, and a null esito counts as a failure, never as
        // success.
        if (inviaStimoloResp.getEsito() != null &&
                EsitoResponseType.OK.getValue().equalsIgnoreCase(inviaStimoloResp.getEsito().getValue())) {
            // stimolo inviato con successo
            result.setEsitoPositivo(true);
            result.setMessaggio(inviaStimoloResp.getEsito().getValue());
            result.setIdMessaggio(inviaStimoloResp.getIdMessaggio());
            String message = "Stimolo inviato con successo. id messaggio=" + result.getIdMessaggio();
            writeLogRow(session, blg, buildLogRow(message), true);
        } else {
            result.setEsitoPositivo(false);
            // The message stays null when the response has no esito, so the log row then reads
            // "Messaggio=null".
            result.setMessaggio(inviaStimoloResp.getEsito() != null ? inviaStimoloResp.getEsito().getValue() : null);
            result.setErrore(inviaStimoloResp.getMsgErrore());
            result.setIdMessaggio(inviaStimoloResp.getIdMessaggio());
            String message = "Errore durante l'invio dello stimolo. Id messaggio=" + result.getIdMessaggio() + ". Messaggio=" + result.getMessaggio();
            // Failures are logged at warning level but still returned normally, so callers must
            // check esitoPositivo.
            writeLogRow(session, blg, buildLogRow(message, CmnEventLoggerWrapper._LEVEL_WARNING), true);
        }
        return result;
    }

    /**
     * Fills exactly one type-specific branch of the attributes, then always adds the extra
     * attachments for every type. Branch order matters only if isA can match more than one type;
     * the first match wins. An unknown type throws before anything is sent.
     */
    private static AttributiStimoloType getStimoloAttributiSpecifici(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig,
                                                                     DocSuapRTTipoStimolo tipoStimolo, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        AttributiStimoloType attributiSpecifici = new AttributiStimoloType();
        if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_CONFORMAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setChiusuraConformazioni(buildChiusuraConformazioni(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_INTEGRAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setChiusuraIntegrazioni(buildChiusuraIntegrazioni(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_PROCEDIMENTO.isA(tipoStimolo)) {
            attributiSpecifici.setChiusuraProcedimento(buildChiusuraProcedimento(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_CHIUSURA_VALUTAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setChiusuraValutazioni(buildChiusuraValutazioni(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_COMUNICAZIONE.isA(tipoStimolo)) {
            attributiSpecifici.setComunicazione(buildComunicazione(session, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_COMUNICAZIONE_RESPONSABILE.isA(tipoStimolo)) {
            attributiSpecifici.setComunicazioneResponsabile(buildComunicazioneResponsabile(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_DINIEGO.isA(tipoStimolo)) {
            attributiSpecifici.setDiniego(buildDiniego(session, blg, suapConfig, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_CONFORMAZIONE.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroConformazione(buildInoltroConformazione(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_CONFORMAZIONE_ET.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroConformazioneET(buildInoltroConformazioneET(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_INTEGRAZIONE.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroIntegrazione(buildInoltroIntegrazione(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_INTEGRAZIONE_ET.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroIntegrazioneET(buildInoltroIntegrazioneET(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_OSSERVAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setInoltroOsservazioni(buildInoltroOsservazioni(session, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INOLTRO_OSSERVAZIONI_ET.isA(tipoStimolo)) {
            // This is the only branch whose builder is not given the attachment list, so any files
            // it references are not added to the shared transmission list by this call.
            attributiSpecifici.setInoltroOsservazioniET(buildInoltroOsservazioneET(session, suapConfig, moduli, altriDati, allegati));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_MOTIVAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setInvioMotivazioni(buildInvioMotivazioni(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_INVIO_PROVVEDIMENTO.isA(tipoStimolo)) {
            attributiSpecifici.setInvioProvvedimento(buildInvioProvvedimento(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA.isA(tipoStimolo)) {
            attributiSpecifici.setNotifica(buildNotifica(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_NOTIFICA_ET.isA(tipoStimolo)) {
            attributiSpecifici.setNotificaET(buildNotificaET(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_RICHIESTA_CONFORMAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setRichiestaConformazioni(buildRichiestaConformazioni(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_RICHIESTA_INTEGRAZIONI.isA(tipoStimolo)) {
            attributiSpecifici.setRichiestaIntegrazioni(buildRichiestaIntegrazioni(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_RIGETTO.isA(tipoStimolo)) {
            attributiSpecifici.setRigetto(buildRigetto(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else if (DocSuapRTTipoStimolo.TIPO_STIMOLO_SEGNALAZIONE_ERRORE.isA(tipoStimolo)) {
            attributiSpecifici.setSegnalazioneErrore(buildSegnalazioneErrore(session, blg, suapConfig, moduli, altriDati, allegati, attachments));
        } else {
            // Failing here stops the send entirely, so a new DocSuapRTTipoStimolo value needs its
            // own branch in this chain.
            throw MsgUtils.toSagaException(new Exception("Tipo stimolo " + tipoStimolo + " non riconosciuto!"));
        }
        // Runs after the type-specific builder, so the extra attachments are appended to the
        // shared list after those of the specific payload.
        attributiSpecifici.setAllegati(buildAllegatiAggiuntivi(session, suapConfig, moduli, allegati, attachments));
        return attributiSpecifici;
    }

    /**
     * A notification reuses the common forwarding content, then adds the optional integration flag
     * and both cover pages, XML and PDF.
     */
    private static NotificaType buildNotifica(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        NotificaType notifica = new NotificaType();
        buildInoltroDocumentazione(session, blg, suapConfig, notifica, moduli, allegati, attachments);
        String integrazioneStr = altriDati != null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_INTEGRAZIONE) : null;
        // The flag is set only when a filtered value exists; otherwise it stays unset rather than
        // false. Any text other than "true" (case ignored) parses as false.
        if (getFiltered(integrazioneStr) != null)
            notifica.setIntegrazione(Boolean.parseBoolean(integrazioneStr));
        notifica.setCopertinaXml(buildCopertinaXml(session, blg, suapConfig, allegati, attachments));
        notifica.setCopertinaPdf(buildCopertinaPdf(session, blg, suapConfig, allegati, attachments));
        return notifica;
    }

    /**
     * The ET variant carries no cover documents; it lists the cover recipients taken from the
     * modules instead.
     */
    private static NotificaETType buildNotificaET(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduliIn, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        NotificaETType notifica = new NotificaETType();
        buildInoltroDocumentazioneET(session, blg, suapConfig, notifica, moduliIn, allegati, attachments);
        String integrazioneStr = altriDati != null ?
                altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_INTEGRAZIONE) : null;
        if (getFiltered(integrazioneStr) != null)
            notifica.setIntegrazione(Boolean.parseBoolean(integrazioneStr));
        notifica.setDestinatariCopertina(buildAttori(moduliIn));
        return notifica;
    }

    /**
     * The recipient is set only when buildAttore returns one; on null the destinatario is left
     * unset instead of being cleared.
     */
    private static void buildInoltroDocumentazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, InoltroDocumentazioneType inoltroDocumentazione, DocSuapRTInviaStimoloIn.Modulo[] moduli, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        inoltroDocumentazione.setModulo(buildModuliCompilatiSD(session, suapConfig, moduli, allegati, attachments));
        AttoreReteSuap attoreReteSuap = buildAttore(session, blg, moduli);
        if (attoreReteSuap != null)
            inoltroDocumentazione.setDestinatario(attoreReteSuap);
        // Only generic attachments are forwarded as extra attachments here; other attachment types
        // are handled by their dedicated builders.
        List<DocSuapRTAllegatoDescriptor> allegatiGenerici = getAllegatiGenerici(allegati);
        inoltroDocumentazione.setAllegatoAggiuntivo(buildAllegatiDaSuapSD(session, suapConfig, allegatiGenerici, attachments));
    }

    /**
     * The ET variant describes modules by recipient and builds attachments from the modules too;
     * it does not take a recipient from the practice bean.
     */
    private static void buildInoltroDocumentazioneET(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, InoltroDocumentazioneETType inoltroDocumentazione, DocSuapRTInviaStimoloIn.Modulo[] moduli, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        inoltroDocumentazione.setModulo(buildModuliDestinatari(moduli));
        List<DocSuapRTAllegatoDescriptor> allegatiGenerici = getAllegatiGenerici(allegati);
        inoltroDocumentazione.setAllegatoAggiuntivo(buildAllegatiDaSuap(session, suapConfig, moduli, allegatiGenerici, attachments));
    }

    /**
     * The altriDati argument is accepted for a uniform signature but is not read.
     */
    private static InoltroConformazioniType buildInoltroConformazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig,
		 DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        InoltroConformazioniType result = new InoltroConformazioniType();
        buildInoltroDocumentazione(session, blg, suapConfig, result, moduli, allegati, attachments);
        return result;
    }

    private static InoltroConformazioniETType buildInoltroConformazioneET(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        InoltroConformazioniETType result = new InoltroConformazioniETType();
        buildInoltroDocumentazioneET(session, blg, suapConfig, result, moduli, allegati, attachments);
        return result;
    }

    private static InoltroIntegrazioniType buildInoltroIntegrazione(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        InoltroIntegrazioniType result = new InoltroIntegrazioniType();
        buildInoltroDocumentazione(session, blg, suapConfig, result, moduli, allegati, attachments);
        return result;
    }

    private static InoltroIntegrazioniETType buildInoltroIntegrazioneET(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.Modulo[] moduli, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegati, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        InoltroIntegrazioniETType result = new InoltroIntegrazioniETType();
        buildInoltroDocumentazioneET(session, blg, suapConfig, result, moduli, allegati, attachments);
        return result;
    }

    /**
     * A null altriDati just leaves the message unset, but allegatiManager is dereferenced
     * directly, so it must not be null.
     */
    private static ChiusuraConformazioniType buildChiusuraConformazioni(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        ChiusuraConformazioniType result = new ChiusuraConformazioniType();
        String messaggio = altriDati != null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
        // When no PDF model is found, buildComunicazioneFormale returns null, so the formal
        // communication is omitted entirely, even if a message or secondary communications exist.
        DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);
        List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
        result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
        return result;
    }

    /**
     * Builds the same formal communication structure as buildChiusuraConformazioni: the message
     * from altriDati, the PDF model, and the secondary communications.
     */
    private static DiniegoType buildDiniego(AutCFGUserSession session, DocBLGPraticheBean blg, DocCFGSuapRTParams suapConfig, DocSuapRTInviaStimoloIn.AltriDati altriDati, Allegati allegatiManager, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        DiniegoType result = new DiniegoType();
        String messaggio = altriDati != null ? altriDati.getProperty(DocSuapRTInviaStimoloIn.AltriDati.Key.KEY_MESSAGGIO) : null;
        DocSuapRTAllegatoDescriptor comunicazionePdf = getModelloPdf(session, blg, allegatiManager);
        List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie = allegatiManager.getAllegati(DocSuapRTTipiAllegato.TIPO_COMUNICAZIONE_SECONDARIA);
        result.setComunicazioneFormale(buildComunicazioneFormale(session, suapConfig, messaggio, comunicazionePdf, comunicazioniSecondarie, attachments));
        return result;
    }

    /**
     * Returns null unless a main PDF is present; the message and secondary communications are sent
     * only together with that PDF.
     */
    private static ComunicazioneFormaleType buildComunicazioneFormale(AutCFGUserSession session, DocCFGSuapRTParams suapConfig, String messaggio, DocSuapRTAllegatoDescriptor comunicazionePdf, List<DocSuapRTAllegatoDescriptor> comunicazioniSecondarie, DocSuapRTWsAttachmentsList attachments) throws SagaException {
        ComunicazioneFormaleType comunicazioneFormale = null;

        if (comunicazionePdf != null) {
            comunicazioneFormale = new ComunicazioneFormaleType();
            comunicazioneFormale.setMessaggio(messaggio);
            if (comunicazionePdf != null)
                comunicazioneFormale.setComunicazionePDF(buildComunicazionePdf(session, suapConfig, comunicazionePdf, attachments));
            // An empty list is treated the same as null, so the secondary communications element
            // is left unset rather than set to an empty list.
            if (comunicazioniSecondarie != null && comunicazioniSecondarie.size() > 0) {
                comunicazioneFormale.setComunicazioniSecondarie(buildComunicazioniSecondarie(session, suapConfig, comunicazioniSecondarie, attachments));
            }
        }
        return comunicazioneFormale;
    }

}
