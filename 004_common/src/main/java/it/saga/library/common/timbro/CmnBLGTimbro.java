package it.saga.library.common.timbro;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGSessionBase;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACDocument;

import java.rmi.RemoteException;

/**
 * Remote business interface; every overload can fail with RemoteException as well as
 * SagaException.
 */
public interface CmnBLGTimbro extends CdtBLGSessionBase {
    /** ****************************************************************************
     * Timbra un documento come da configurazione con QRCode.
     */
    RepDACDocument doTimbroQRCode(AutCFGUserSession userSession, RepDACDocument doc) throws SagaException, RemoteException;

    /** ****************************************************************************
     * Timbra un documento come da configurazione con QRCode.
     */
    RepDACDocument doTimbroQRCode(AutCFGUserSession userSession, RepDACDocument doc, String idFirmaOverride) throws SagaException, RemoteException;

    /** ****************************************************************************
     * Timbra un documento come da configurazione con QRCode.
     */
    RepDACDocument doTimbroQRCode(AutCFGUserSession userSession, byte[] content, String id, String chiaveRicerca1, String chiaveRicerca2) throws SagaException, RemoteException;


    /** ****************************************************************************
     * Timbra un documento come da configurazione con QRCode.
     */
    RepDACDocument doTimbroQRCode(AutCFGUserSession userSession, CmnTimbroParams timbroParams) throws SagaException, RemoteException;
}
