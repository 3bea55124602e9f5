/*
 * Local EJB view declaring the document-management operations that callers in the same container
 * invoke in-process, with instances obtained from the matching local home's create. Each of the
 * six operations takes the caller's AutCFGUserSession first and reports failures as the checked
 * SagaException, so every call site must handle that exception.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTCreateElementoDocumentaleParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTCreateElementoDocumentaleResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloIn;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloOut;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTPraticheDownloadParams;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTProcessaMessaggioResult;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataClassDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;

import java.util.List;

/**
 * Fornisce i metodi per il servizio di gestione documentale
 */
public interface DocBLGPraticheLocal extends javax.ejb.EJBLocalObject
{

    /**
     * Inputs and outputs travel as dedicated params and result objects from the rfc239 package
     * rather than as separate arguments.
     */
    public DocSuapRTCreateElementoDocumentaleResult createElementoDocumentaleSuapRTNewTransaction(AutCFGUserSession userSession, DocSuapRTCreateElementoDocumentaleParams params) throws SagaException;
    /**
     * Inputs arrive as positional strings followed by an attribute list, a model and a metadata
     * descriptor, so callers must match the argument order exactly; the outcome is a plain String.
     */
    public String attivaProcedimentoWsPraticheNewTransaction(AutCFGUserSession userSession, String idEnte, String ws, String endpoint, String userCode, String pwd, String discriminatore, String ol, String idProcedimento, List<WkfDACInstanceAttributeDescriptor> listAttributes, String model, RepDACMetadataClassDescriptor metadata) throws SagaException;
    /**
     * Combines the download params object with three separate string identifiers for type, record
     * and ente.
     */
    public DocSuapRTProcessaMessaggioResult importaMessaggioSuapRTNewTransaction(AutCFGUserSession userSession, DocSuapRTPraticheDownloadParams params,String idTipoPratica,String idPratica, String idEnte) throws SagaException;
    public DocSuapRTCreateOrUpdateIstanzaIntegrazioneResult createOrUpdateIstanzaIntegrazionePraticaNewTransaction(AutCFGUserSession userSession, DocSuapRTCreateOrUpdateIstanzaIntegrazioneParams params) throws SagaException;
    /**
     * This is the only operation here whose name lacks the NewTransaction suffix.
     */
    public DocSuapRTInviaStimoloOut inviaStimolo(AutCFGUserSession userSession, DocSuapRTInviaStimoloIn params)throws SagaException;
    /**
     * Returns nothing, so failures surface only as SagaException.
     */
    public void writeLogRowNewTransaction(AutCFGUserSession userSession, CmnEventLoggerWrapper wrapper) throws SagaException;


}
