/*
 * Sends a "stimolo" about a practice document to the RT service as a client-side workflow state
 * action. execute reads the practice document from id_documento and resolves codice_ipa from the
 * parameters or, failing that, from the document. It then loads the configuration for that code
 * and builds the attachment descriptors. Finally it opens DocFRMSuapRTInviaStimolo modally and
 * copies the form's results back into the parameters. The public buildAllegati validates
 * id_documento and tipo_stimolo and passes the parallel attachment arrays to a private overload,
 * which builds one descriptor per id and then lets the practice service complete the list.
 * buildError turns a result with errors into one readable text. RemoteException from service calls
 * becomes a SagaException in each method that makes them.
 */
package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocCFGSuapRTParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocFRMSuapRTInviaStimolo;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTAllegatoDescriptor;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloWorkflowResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTModuli;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTTipiAllegato;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTTipoStimolo;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfStateActionClientInterface;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;
import it.saga.pubblici.pratiche.PraService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocACTSuapRTInviaStimoloClient implements WkfStateActionClientInterface
{
    private static final Log log = Log.getLog(DocACTSuapRTInviaStimoloClient.class);

    /**
     * Flag values as they arrive in workflow parameters, 1 for yes/on and 0 for no/off. The checks
     * compare against the yes/on constant, so for attachments any value other than 1 means no,
     * while a missing invio_enti_terzi means on.
     */
    public static final Long DA_RESTITUIRE_FIRMATO_SI  = 1L;
    public static final Long DA_RESTITUIRE_FIRMATO_NO  = 0L;
    public static final Long INVIO_ENTI_TERZI_ON  = 1L;
    public static final Long INVIO_ENTI_TERZI_OFF = 0L;
    public static final Long BLOCK_ON_RT_ERRORE_ON  = 1L;
    public static final Long BLOCK_ON_RT_ERRORE_OFF = 0L;

    /**
     * Returns 1 when the user leaves the form without a valid selection. Otherwise it returns the
     * execution status reported by the send result.
     */
    public long execute(BsfFRMBaseInternalFrame parent,
                        WkfDACStateActionIOParameters params) throws SagaException
    {
        try
        {
            Long idDocumento = params.getLong("id_documento");
            if (log.isDebugEnabled())
            {
                log.debug("id_documento=" + idDocumento);
            }

            // A missing id stops the action before any service call is made.
            if (idDocumento == null)
            {
                throw new SagaException(new Exception("id_documento nullo!"));
            }

            // RECUPERO DOCUMENTO PRATICA
            PraDACPraticheDocumenti qbe = new PraDACPraticheDocumenti();
            qbe.selProcedimentoTipologia();
            qbe.selPratica();
            qbe.selTipologiaDocumento();
            qbe.selProtocollo();
            qbe.selElementoDocumentale();
            // The read goes through the practice service with the current session, using the query
            // object prepared with the related selections above.
            PraDACPraticheDocumenti documentoPra = PraService.getBLG().read(AutUtils.getSession(), qbe, idDocumento);

            // VALORE CODICE IPA
            // recupero il parametro dal client
            String codiceIpa = params.getString("codice_ipa");
            if (log.isDebugEnabled())
            {
                log.debug("codice_ipa" + "=" + codiceIpa);
            }
            // se non fornito come parametro, il codice ipa viene ricavato dal documento della pratica
            if (codiceIpa == null)
            {
                codiceIpa = DocService.getBLGPratiche().getCodiceIpaRTDaPraticaDocumento(AutUtils.getSession(), documentoPra);
            }
            // Failing both sources, the action throws before loading any configuration.
            if (codiceIpa == null)
            {
                throw new SagaException(new Exception("codice_ipa nullo!"));
            }

            // CONFIGURAZIONE RELATIVA AL REFERENTE TECNICO
            DocCFGSuapRTParams configParams = new DocCFGSuapRTParams(AutUtils.getSession(), codiceIpa);
            // The configuration is loaded before the attachments are built and the form opens,
            // since both receive it.
            configParams.load();

            // ALLEGATI
            List<DocSuapRTAllegatoDescriptor> allegati = buildAllegati(AutUtils.getSession(), configParams, params);

            Long invioEntiTerziParamValue = params.getLong("invio_enti_terzi");
            if (log.isDebugEnabled())
            {
                log.debug("invio_enti_terzi" + "=" + invioEntiTerziParamValue);
            }

            // se l'utente non fornisce alcun parametro allora assumo che invio_enti_terzi sia da inviare sempre
            boolean invioEntiTerzi = ((invioEntiTerziParamValue == null) || INVIO_ENTI_TERZI_ON.equals(invioEntiTerziParamValue));

            // RISULTATI DEL WORKFLOW
            DocSuapRTInviaStimoloWorkflowResult ret = null;

            // APRO LA GUI
            DocFRMSuapRTInviaStimolo frm = new DocFRMSuapRTInviaStimolo(codiceIpa, documentoPra, allegati, invioEntiTerzi, params);
            parent.openModal(frm);
            // When the selection isn't confirmed, 1 is returned and none of the result keys below
            // are written to params.
            if (!frm.isSelectionOk())
            {
                return 1L;
            }
            ret = frm.getInviaStimoloResult();

            // MEMORIZZO SU PARAMS I RISULTATI
            params.put("esiti"         , ret.getEsiti());
            params.put("messaggi"      , ret.getMessaggi());
            params.put("errori"        , ret.getErrori());
            params.put("messaggi_rt_id", ret.getIdMessaggi());

            return ret.getExecutionStatus();
        }
        catch(RemoteException re)
        {
            // Remote failures from the practice and document services are rethrown as
            // SagaException through MsgUtils.
            throw MsgUtils.toSagaException(re);
        }
    }

    /**
     * Reads and validates the required id_documento and tipo_stimolo, then reads the five optional
     * attachment arrays, each of which may be null. Everything is then passed to the private
     * overload, which builds the list.
     */
    public static List<DocSuapRTAllegatoDescriptor> buildAllegati(AutCFGUserSession session,
                                        DocCFGSuapRTParams configParams,
                                        WkfDACStateActionIOParameters params) throws SagaException
    {
        Long idDocumento = params.getLong("id_documento");
        if (log.isDebugEnabled())
        {
            log.debug("id_documento=" + idDocumento);
        }

        if (idDocumento == null)
        {
            throw new SagaException(new Exception("id_documento nullo!"));
        }

        String tipoStimoloStr = params.getString("tipo_stimolo");
        if (log.isDebugEnabled())
        {
            log.debug("tipo_stimolo" + "=" + tipoStimoloStr);
        }

        if (tipoStimoloStr == null)
        {
            throw new SagaException(new Exception("tipo_stimolo nullo!"));
        }

        // The textual tipo_stimolo is turned into its enum value before the list is built.
        DocSuapRTTipoStimolo tipoStimolo = DocSuapRTTipoStimolo.fromNome(tipoStimoloStr);

        // ALLEGATI
        Long[]   allegatiIds                  = params.getLongArray("allegati_ids");
        if (log.isDebugEnabled())
        {
            log.debug("allegati_ids" + "=" +  (allegatiIds != null ? Arrays.toString(allegatiIds) : null));
        }
        String[] allegatiTipi                 = params.getStringArray("allegati_tipo");
        if (log.isDebugEnabled())
        {
            log.debug("allegati_tipo" + "=" + (allegatiTipi != null ? Arrays.toString(allegatiTipi) : null));
        }
        String[] allegatiModuliIds            = params.getStringArray("allegati_moduli_ids");
        if (log.isDebugEnabled())
        {
            log.debug("allegati_moduli_ids" + "=" + (allegatiModuliIds != null ? Arrays.toString(allegatiModuliIds) : null));
        }
        String[] allegatiContentIds           = params.getStringArray("allegati_content_ids");
        if (log.isDebugEnabled())
        {
            log.debug("allegati_content_ids" + "=" + (allegatiContentIds != null ? Arrays.toString(allegatiContentIds) : null));
        }
        Long[]   allegatiDaRestituireFirmato  = params.getLongArray("allegati_da_restituire_firmato");
        if (log.isDebugEnabled())
        {
            log.debug("allegati_da_restituire_firmato" + "=" + (allegatiDaRestituireFirmato != null ? Arrays.toString(allegatiDaRestituireFirmato) : null));
        }
        return buildAllegati(session, configParams,
                            allegatiIds,
                            allegatiTipi,
                            allegatiModuliIds,
                            allegatiContentIds,
                            allegatiDaRestituireFirmato,
                            idDocumento,
                            tipoStimolo);
    }

    // costruisce i descrittori degli allegati a partire dagli array ricevuti come parametri
    private static List<DocSuapRTAllegatoDescriptor> buildAllegati(AutCFGUserSession session,
                                        DocCFGSuapRTParams configParams,
                                        Long[]   allegatiIds,
                                        String[] allegatiTipi,
                                        String[] allegatiModuliIds,
                                        String[] allegatiContentIds,
                                        Long[]   allegatiDaRestituireFirmato,
                                        Long     idDocumento,
                                        DocSuapRTTipoStimolo tipoStimolo) throws SagaException
    {
        // Builds one descriptor per entry in allegatiIds, filling each optional field from the
        // same position of the other arrays when a value is there. The list is then handed to the
        // practice service for completion.
        try
        {
            // ALLEGATI
            List<DocSuapRTAllegatoDescriptor> allegati = new ArrayList<DocSuapRTAllegatoDescriptor>();

            if (log.isDebugEnabled()) log.debug("allegati_ids" + "=" +  (allegatiIds != null ? Arrays.toString(allegatiIds) : null));
            if (log.isDebugEnabled()) log.debug("allegati_tipo" + "=" +  (allegatiTipi != null ? Arrays.toString(allegatiTipi) : null));
            if (log.isDebugEnabled()) log.debug("allegati_moduli_ids" + "=" +  (allegatiModuliIds != null ? Arrays.toString(allegatiModuliIds) : null));
            if (log.isDebugEnabled()) log.debug("allegati_content_ids" + "=" +  (allegatiContentIds != null ? Arrays.toString(allegatiContentIds) : null));
            if (log.isDebugEnabled()) log.debug("allegati_da_restituire_firmato" + "=" +  (allegatiDaRestituireFirmato != null ? Arrays.toString(allegatiDaRestituireFirmato) : null));

            // With null or empty ids the list stays empty, but it still goes through the service
            // completion below.
            if (allegatiIds != null && allegatiIds.length > 0)
            {
                // ALLEGATI
                for (int i = 0; i < allegatiIds.length; i++)
                {
                    Long allegatoId = allegatiIds[i];
                    if (log.isDebugEnabled()) log.debug("id allegato=" + allegatoId);

                    DocSuapRTAllegatoDescriptor allegato = new DocSuapRTAllegatoDescriptor(allegatoId);

                    // ------------------------------------
                    // TIPO ALLEGATO PER L'RT
                    // ------------------------------------
                    String allegatoTipo = allegatiTipi != null && allegatiTipi.length > i ? allegatiTipi[i] : null;
                    if (log.isDebugEnabled()) log.debug("tipo allegato=" + allegatoTipo);

                    // il tipo viene impostato solo se ricevuto dal client
                    if (toString(allegatoTipo) != null)
                    {
                        // One parsed type string provides five descriptor fields: type, code,
                        // semantic id, attachment index and type suffix.
                        DocSuapRTTipiAllegato.AllegatoTypeInfo typeInfo = DocSuapRTTipiAllegato.parseTipoAllegato(allegatoTipo);
                        allegato.setSuapType(typeInfo.getAllegatoType());
                        allegato.setCodice(typeInfo.getCodice());
                        allegato.setIdSemantico(typeInfo.getIdSemantico());
                        allegato.setIndiceAllegato(typeInfo.getIndiceAllegato());
                        allegato.setTypeSuffix(typeInfo.getTypeSuffix());
                    }

                    // ------------------------------------
                    // MODULI
                    // ------------------------------------
                    // RECUPERO IL MODULO PER L'ALLEGATO
                    String allegatoModuloId = allegatiModuliIds != null && allegatiModuliIds.length > i ? allegatiModuliIds[i] : null;
                    if (log.isDebugEnabled()) log.debug("modulo id allegato=" + allegatoModuloId);

                    // A missing or empty module id falls back to the NOT_AVAILABLE module id, so a
                    // module id is always set.
                    if (toString(allegatoModuloId) != null)
                    {
                        allegato.setIdentificativoModulo(allegatoModuloId);
                    }
                    else
                    {
                        allegato.setIdentificativoModulo(DocSuapRTModuli.NOT_AVAILABLE.getId());
                    }

                    // CONTENT ID
                    String allegatoContentId = allegatiContentIds != null && allegatiContentIds.length > i ? allegatiContentIds[i] : null;
                    if (log.isDebugEnabled()) log.debug("content id allegato=" + allegatoContentId);

                    // The content id, unlike the module id, gets no default and stays unset when
                    // absent.
                    if (toString(allegatoContentId) != null)
                    {
                        allegato.setContentIdSEM(allegatoContentId);
                    }

                    // DA RESTITUIRE FIRMATO
                    Long allegatoDaRestituireFirmatoLong = (allegatiDaRestituireFirmato != null && allegatiDaRestituireFirmato.length > i ? allegatiDaRestituireFirmato[i] : null);
                    // A null entry leaves the descriptor's default; 1 sets true and any other
                    // value sets false.
                    if (allegatoDaRestituireFirmatoLong != null)
                    {
                        boolean allegatoDaRestituireFirmato = DA_RESTITUIRE_FIRMATO_SI.equals(allegatoDaRestituireFirmatoLong);
                        if (log.isDebugEnabled()) log.debug("allegato da restituire firmato=" + allegatoDaRestituireFirmato);

                        allegato.setDaRestituireFirmato(allegatoDaRestituireFirmato);
                    }

                    allegati.add(allegato);
                }
            }

            // COMPLETO GLI ALLEGATI A PARTIRE DAL DOCUMENTO DELLA PRATICA
            allegati = DocService.getBLGPratiche().buildAllegatiDaDocumentoPratica(session, configParams.getCodiceIPA(), idDocumento, allegati, tipoStimolo, false);

            return allegati;
        }
        catch (RemoteException re)
        {
            throw MsgUtils.toSagaException(re);
        }
    }


    /**
     * Maps the empty string to null and returns every other value unchanged, null included, so ""
     * and null take the same path.
     */
    private static String toString(String in)
    {
        return "".equals(in) ? null : in;
    }

    /**
     * Returns null for a null result or one without errors. Otherwise it returns the messages
     * joined line by line, each followed by its error, behind a fixed prefix.
     */
    public static String buildError(DocSuapRTInviaStimoloWorkflowResult sendResult)
    {
        if (sendResult == null) return null;

        if (sendResult.hasErrors())
        {
            StringBuilder errorsStr = new StringBuilder();
            String[] messaggi = sendResult.getMessaggi();
            String[] errori   = sendResult.getErrori();

            // SE UN MESSAGGIO NELL'ARRAY HA ASSOCIATO UN ERRORE
            for (int i = 0; i < messaggi.length; i++)
            {
                String messaggio = messaggi[i];
                String errore    = (i < errori.length ? errori[i] : null);

                // For example, messaggi {"A", "B"} and errori {"e1"} give "A: e1\nB". A null
                // message with an error shows only the error, without ": ".
                if (messaggio != null) errorsStr.append(messaggio);
                if (errore != null)
                {
                    if (messaggio != null) errorsStr.append(": ");
                    errorsStr.append(errore);
                }
                if (i < messaggi.length - 1) errorsStr.append("\n");
            }

            return "Errori restituiti dal servizio della Toscana: " + errorsStr.toString();
        }

        return null;
    }
}
