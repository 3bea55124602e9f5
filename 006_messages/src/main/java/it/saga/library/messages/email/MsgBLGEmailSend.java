package it.saga.library.messages.email;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.misc.MsgConfigureDefaultEmailAccountParams;
import it.saga.library.messages.email.misc.MsgConfigureDefaultEmailAccountResult;
import it.saga.library.messages.email.misc.MsgSendForAsyncMBeanParams;
import it.saga.library.messages.email.misc.MsgSendForAsyncMBeanResult;
import it.saga.library.messages.misc.MsgResendParams;
import it.saga.library.messages.misc.MsgResendResult;
import it.saga.library.messages.misc.MsgSaveEmailParams;
import it.saga.library.messages.misc.MsgSaveEmailResult;

import java.rmi.RemoteException;

/**
 * La classe MsgBLGEmailSend gestisce i messaggi email da inviare al server di posta.
 */

public interface MsgBLGEmailSend extends CdtBLGPkBaseClass {
    /** @param email email da inviare */
    public abstract String send(AutCFGUserSession pSession, MsgDACEmail email) throws RemoteException, SagaException;

    /**
     * Returns void, unlike send, so no error code reaches the caller.
     */
    public abstract void asyncSend(AutCFGUserSession pSession, MsgDACEmail email) throws RemoteException, SagaException;

    public abstract Long saveEmail(AutCFGUserSession pSession, MsgDACEmail email) throws RemoteException, SagaException;

    public abstract void deleteEmail(AutCFGUserSession pSession, Long idEmail) throws RemoteException, SagaException;

    public abstract MsgDACEmail readEmail(AutCFGUserSession pSession, MsgDACEmailSend emailSend) throws RemoteException, SagaException;

    /**
     * Sends an already saved message by its ID rather than by object.
     */
    public abstract String send(AutCFGUserSession pSession, Long idEmailSend) throws RemoteException, SagaException;

    public void resendAll(AutCFGUserSession pSession) throws RemoteException, SagaException;

    /**
     * Associates the saved message with a send session ID, as returned by getNewSendSession.
     */
    public abstract Long saveEmail(AutCFGUserSession pSession, MsgDACEmail email, Long sendSession) throws RemoteException, SagaException;

    /**
     * Codice di errore se l'invio va in errore. Null se l'invio è andato a buon fine.
     *
     * @param pSession Il parametro pSession.
     * @param idEmailSend Il parametro idEmailSend.
     * @param warnIfError Il parametro warnIfError.
     * @return String.
     * @throws RemoteException eccezione remota.
     * @throws SagaException errore applicativo.
     */
    public abstract String send(AutCFGUserSession pSession, Long idEmailSend, boolean warnIfError) throws RemoteException, SagaException;

    /**
     * Params and result overload; the String overloads return an error code instead, null on
     * success.
     */
    public abstract MsgEmailSendResult send(AutCFGUserSession pSession, MsgEmailSendParams params) throws RemoteException, SagaException;

    /**
     * Validatore di indirizzo email.
     *
     * @param email Il parametro email.
     * @return MsgDACContainer.
     * @throws RemoteException eccezione remota.
     * @throws SagaException errore applicativo.
     */
    public MsgDACContainer validateEmail(MsgDACEmail email) throws RemoteException, SagaException;
    /**
     * Validatore di indirizzo email.
     *
     * @param params Il parametro params.
     * @return MsgDACContainer.
     * @throws RemoteException eccezione remota.
     * @throws SagaException errore applicativo.
     */
    public MsgDACContainer validateEmail(MsgValidateEmailParameters params) throws RemoteException, SagaException;

    /**
     * Params-based save that returns a result object rather than the bare generated ID.
     */
    public MsgSaveEmailResult saveEmail(AutCFGUserSession pSession, MsgSaveEmailParams params) throws RemoteException, SagaException;

    /**
     * Resends using params; resendAll takes only the session.
     */
    public MsgResendResult resend(AutCFGUserSession pSession, MsgResendParams params) throws RemoteException, SagaException;

    /**
     * Gives a session ID that can be passed to saveEmail to group messages.
     */
    public abstract Long getNewSendSession(AutCFGUserSession pSession) throws RemoteException, SagaException;

    /**
     * @param pSession Il parametro pSession.
     * @param params I parametri del metodo.
     * @return MsgConfigureDefaultEmailAccountResult.
     * @throws SagaException errore applicativo.
     * @throws RemoteException eccezione remota.
     */
    public MsgConfigureDefaultEmailAccountResult configureDefaultEmailAccount(AutCFGUserSession pSession, MsgConfigureDefaultEmailAccountParams params)
    throws SagaException, RemoteException;

    /**
     * Invio richiamato tramite l'MBean.
     * @return Restituisce il codice di errore se l'invio va in errore. Null se l'invio è andato a buon fine.
     */
    public abstract String sendForAsyncMBean(AutCFGUserSession pSession, Long idEmailSend) throws SagaException, RemoteException;

    /**
     * @param pSession Il parametro pSession.
     * @param params I parametri del metodo.
     * @return MsgSendForAsyncMBeanResult.
     * @throws SagaException errore applicativo.
     * @throws RemoteException eccezione remota.
     */    
    public MsgSendForAsyncMBeanResult sendForAsyncMBean(AutCFGUserSession pSession, MsgSendForAsyncMBeanParams params)
    throws SagaException, RemoteException;

    /**
     * Valida gli indirizzi email.
     *
     * @param addresses address to be validated.
     * @return MsgDACContainer.
     */
    public MsgDACContainer validateEmailAddress(String... addresses)
    throws SagaException, RemoteException;
}
