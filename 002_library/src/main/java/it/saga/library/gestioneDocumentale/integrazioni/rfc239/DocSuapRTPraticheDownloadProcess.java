/*
 * Server-side asynchronous job that runs a pratiche download and, if asked, notifies the user when
 * it is done. runAsync reads the download params from the first serialized argument, switches them
 * to synchronous mode, copies in the process GUID and calls the pratiche business logic. It then
 * optionally sends the logged-on user a callback message whose severity reflects errors and
 * warnings found anywhere in the result. A RemoteException from the call is rethrown as a
 * SagaException.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.callback.CbkCFGCallbackNotifier;
import it.saga.library.callback.CbkCallbackMessageAdapter;
import it.saga.library.common.serverSideAsync.CmnServerSideAsyncRunnable;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.callback.MsgCallbackTextMessage;

import java.rmi.RemoteException;

public class DocSuapRTPraticheDownloadProcess implements CmnServerSideAsyncRunnable {

    @Override
    public RunAsyncResult runAsync(AutCFGUserSession session, RunAsyncParams params) throws SagaException {
        try {
            // Only the first element of the params array is read; it must hold the XML form
            // produced for DocSuapRTPraticheDownloadParams.
            String methodParamsXml = params.getParams()[0];
            DocSuapRTPraticheDownloadParams downloadParams = DocSuapRTPraticheDownloadParams.deserialize(methodParamsXml);
            // The params reach the download call with async set to false and with this job's GUID,
            // so the download runs inside this job instead of being queued again.
            downloadParams.setAsync(false);
            downloadParams.setProcessGUID(params.getProcessGUID());

            DocSuapRTPraticheDownloadResult downloadResult = DocService.getBLGPratiche().suapRfc239PraticheDownload(session, downloadParams);

            // The completion notice is sent only when the params ask for it; either way the job
            // reports COMPLETED once the download call returns.
            if (downloadParams.isSendCompletionNotification()) {
                sendDownloadPraticheCompleteMessage(session, downloadResult);
            }
            return new RunAsyncResult(RunAsyncResult.Status.COMPLETED);
        } catch (RemoteException exc) {
            throw new SagaException(exc);
        }
    }

    private void sendDownloadPraticheCompleteMessage(AutCFGUserSession session, DocSuapRTPraticheDownloadResult downloadResult) throws SagaException {
        MsgCallbackTextMessage notifyCompleteMsg = new MsgCallbackTextMessage();
        notifyCompleteMsg.setShowSender(false);
        notifyCompleteMsg.text = DocRfc239.buildDownloadPraticheResultMessage(downloadResult);
        notifyCompleteMsg.title = "Notifica completamento scaricamento pratiche";
        String[] errors = downloadResult.getErrors();
        String[] warnings = downloadResult.getWarnings();

        // Severity is the worst one found across the top-level lists and every ente; for example,
        // no top-level errors and one ente with a single warning leave withErrors false and
        // withWarnings true, so the type becomes 1.
        boolean withErrors = errors != null && errors.length > 0;
        boolean withWarnings = warnings != null && warnings.length > 0;
        if (downloadResult.getDatiEnti() != null) {
            for (DocSuapRTPraticheDownloadResult.DatiEnte ente : downloadResult.getDatiEnti()) {
                withErrors = withErrors || (ente.getErrors() != null && ente.getErrors().length > 0);
                withWarnings = withWarnings || (ente.getWarnings() != null && ente.getWarnings().length > 0);
            }
        }
        // tipo messaggio: 2 errore, 1 avviso, 0 nessuna segnalazione
        if (withErrors) {
            notifyCompleteMsg.type = 2;
        } else if (withWarnings) {
            notifyCompleteMsg.type = 1;
        } else {
            notifyCompleteMsg.type = 0;
        }
        // The notice goes only to the logged-on user, whose pkid forms the single-element
        // recipient array.
        CbkCFGCallbackNotifier.notifyUserRoles(session, new Long[]{session.getLogonUser().getPkid()}, new CbkCallbackMessageAdapter[]{notifyCompleteMsg}, true, false);
    }

}
