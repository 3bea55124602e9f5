/*
 * Saves a held object's linked documents as one server-side step of a workflow save.
 * serverSideSave hands the object given to the constructor to the document service and keeps the
 * instance that comes back. Any new warning or error carried on that instance becomes a
 * SagaException. On success an empty WkfServerSideSaveResult is returned.
 */
package it.saga.library.documentiCollegati;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfServerSideSaveInterface;
import it.saga.library.workflow.misc.WkfServerSideSaveParams;
import it.saga.library.workflow.misc.WkfServerSideSaveResult;

import java.io.Serializable;
import java.rmi.RemoteException;

public class DocCollegatiServerSideAgent implements Serializable, WkfServerSideSaveInterface {
	private static final Log log = Log.getLog(DocCollegatiServerSideAgent.class);

	private CdtDACPkBaseClass dac;

	public DocCollegatiServerSideAgent (CdtDACPkBaseClass dac) {
		this.dac = dac;
	}
	
	public WkfServerSideSaveResult serverSideSave (AutCFGUserSession session, WkfServerSideSaveParams params) throws SagaException {
		try {
			if (log.isTraceEnabled()) {
				log.trace ("saving documenti collegati of dac: " + dac);
			}
			
			// The returned object replaces the field, so the message check below and any later
			// call work on the saved state rather than on the original instance.
			dac = DocService.getBLGMaster().saveDocCollegatiOfDac (session, dac);

			if (dac.getMessages().existsNewWarningOrError()) {
				if (log.isDebugEnabled()) {
					log.debug ("si sono verificati dei problemi durante il salvataggio dei documenti collegati");
				}
				throw new SagaException (dac.getMessages());
			}

			return new WkfServerSideSaveResult ();
		} catch (RemoteException ex) {
			// Remote failures are rethrown as SagaException, so callers only deal with one checked
			// exception type.
			throw MsgUtils.toSagaException (ex);
		}
	}
}
