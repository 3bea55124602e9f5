/*
 * Declares the remote operations that clients reach through DocBLGPraticheHome.create(). Every
 * method takes the caller's AutCFGUserSession as its first argument and may throw both
 * RemoteException and SagaException. The operations cover creating a document from WS parameters,
 * looking up or creating an anagrafica, the suapRfc239 pratiche download, endpoint tests, SuapRT
 * configuration, sending a stimolo and SuapRT message handling. Some results have the same types
 * that other methods accept, so one call's output can feed the next.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTAllegatoDescriptor;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTEnteDescriptor;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloIn;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloOut;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloWorkflowResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTMessageDetails;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTModuli;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTPraticheDownloadParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTPraticheDownloadResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTTipoStimolo;
import it.saga.library.gestioneDocumentale.pratiche.DocCreaDocumentoWsParams;
import it.saga.library.gestioneDocumentale.pratiche.DocLookupAnagraficaParams;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.pubblici.anagrafeUnica.An1AllDataContainer;
import it.saga.pubblici.pratiche.PraDACPraticheDocumenti;

import java.rmi.RemoteException;
import java.util.List;

public interface DocBLGPratiche extends CdtBLGPkBaseClass {
    /**
     * The caller packs every input into DocCreaDocumentoWsParams and receives the created document
     * as a DocDACDocumenti.
     */
    DocDACDocumenti creaDocumentoFromWS(AutCFGUserSession session, DocCreaDocumentoWsParams params) throws RemoteException, SagaException;

    /**
     * The result is an An1AllDataContainer whether the anagrafica was found or created, so the
     * caller cannot tell the two cases apart from the return type.
     */
    An1AllDataContainer lookupOrCreateAnagrafica(AutCFGUserSession session, DocLookupAnagraficaParams params) throws RemoteException, SagaException;

    DocSuapRTPraticheDownloadResult suapRfc239PraticheDownload(AutCFGUserSession session, DocSuapRTPraticheDownloadParams params) throws SagaException, RemoteException;

    /**
     * Takes no parameters object, unlike suapRfc239PraticheDownload, so any download criteria must
     * come from the session or from state held by the implementation; it returns the same result
     * type.
     */
    DocSuapRTPraticheDownloadResult suapRfc239PraticheDownloadForScheduler(AutCFGUserSession session) throws SagaException, RemoteException;

    /**
     * Each test method reports the outcome for one endpoint as a boolean; failures can also
     * surface as exceptions.
     */
    boolean testSuapRTIntegrationManager(AutCFGUserSession session, String endpoint) throws SagaException, RemoteException;

    boolean testSuapRTSEM(AutCFGUserSession session, String endpoint) throws SagaException, RemoteException;

    boolean testWSPratiche(AutCFGUserSession session, String endpoint) throws SagaException, RemoteException;

    /**
     * This test needs one extra string, parametro, besides the endpoint.
     */
    boolean testWSProtocolloDM(AutCFGUserSession session, String endpoint, String parametro) throws SagaException, RemoteException;

    /**
     * Reads and saves use the same DocSuapRTEnteDescriptor array type, so an array returned here
     * can be edited and passed to saveSuapRTConfigParams.
     */
    DocSuapRTEnteDescriptor[] readSuapRTConfigParams(AutCFGUserSession session, String[] codiciEnte) throws SagaException, RemoteException;

    void saveSuapRTConfigParams(AutCFGUserSession session, DocSuapRTEnteDescriptor[] enti) throws SagaException, RemoteException;

    /**
     * A generic test where wsName selects which service the endpoint is checked against.
     */
    boolean testWs(AutCFGUserSession session, String wsName, String endpoint) throws SagaException, RemoteException;

    /**
     * Returns a list of the same descriptor type that inviaStimoloRTWorkflow accepts; codiceIpa
     * can come from getCodiceIpaRTDaPraticaDocumento.
     */
    List<DocSuapRTAllegatoDescriptor> buildAllegatiDaDocumentoPratica(AutCFGUserSession session, String codiceIpa, Long idDocumento, List<DocSuapRTAllegatoDescriptor> allegati, DocSuapRTTipoStimolo tipoStimolo, boolean includiDocumento) throws SagaException, RemoteException;

    DocSuapRTInviaStimoloWorkflowResult inviaStimoloRTWorkflow(AutCFGUserSession session, WkfDACStateActionIOParameters ioParameters, List<DocSuapRTAllegatoDescriptor> allegati) throws SagaException, RemoteException;

    /**
     * Returns a raw List whose element type is not declared; single entries are fetched by id
     * through getEndoprocedimentoSuapRTFromId.
     */
    List getEndoprocedimentiSuapRT(AutCFGUserSession session) throws SagaException, RemoteException;

    DocSuapRTModuli getEndoprocedimentoSuapRTFromId(AutCFGUserSession session, String id) throws SagaException, RemoteException;

    String getCodiceIpaRTDaPraticaDocumento(AutCFGUserSession session, PraDACPraticheDocumenti praticaDocumento) throws SagaException, RemoteException;

    /**
     * A direct send that takes an explicit input object, in contrast to the workflow variant
     * driven by WkfDACStateActionIOParameters.
     */
    DocSuapRTInviaStimoloOut inviaStimolo(AutCFGUserSession session, DocSuapRTInviaStimoloIn input) throws SagaException, RemoteException;

    /**
     * Messages are addressed by codiceEnte plus messageId, with ids coming from
     * getSuapRTMessageList; this call also receives the raw message content bytes.
     */
    DocSuapRTMessageDetails getSuapRTMessageDetails(AutCFGUserSession session, String codiceEnte, String messageId, byte[] content) throws SagaException, RemoteException;

    void deleteSuapRTMessage(AutCFGUserSession session, String codiceEnte, String messageId) throws SagaException, RemoteException;

    List<String> getSuapRTMessageList(AutCFGUserSession session, String codiceEnte) throws SagaException, RemoteException;
}
