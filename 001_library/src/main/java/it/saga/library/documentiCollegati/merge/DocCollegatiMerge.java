/*
 * Merges records that carry a linked-documents master id. executeMerge forwards the whole merge
 * parameter to the remote master business service, using the user session taken from the merge
 * params. A RemoteException is converted by CdtUtils and thrown. The two private helpers run HQL
 * bulk updates on the entity class of the old record and log how many rows changed. One clears
 * masterId, and the other moves rows from an old master id to the new record's master id.
 */
package it.saga.library.documentiCollegati.merge;

import it.saga.library.bonifiche.merge.BonExecuteMergeParam;
import it.saga.library.bonifiche.merge.BonInterfaceForMerge;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

import javax.naming.Context;

public class DocCollegatiMerge implements BonInterfaceForMerge {

	private static final Log log = Log.getLog(DocCollegatiMerge.class);

	private void scollegaMaster(DocDACCollegatiMaster docDACCollegatiMasterOld, BonExecuteMergeParam bonExecuteMergeParam, Context context, CdtDACPkBaseClass oldDac) throws SagaException {
		// The HQL entity name is the runtime class name of oldDac, so oldDac must be a mapped
		// entity implementing DocCollegatiInterface, or the cast fails. This update runs with the
		// old master's own session, not the session in the merge params.
		int count = docDACCollegatiMasterOld.executeHQLServerSide(docDACCollegatiMasterOld.getUserSession(), context, "update " + oldDac.getClass().getName() + " u set u.masterId=null where u.masterId=?", new Object[] { ((DocCollegatiInterface)oldDac).getMasterId() });
		log.info("Ho scollegato il Master da eliminare da N: " + count + " " + oldDac.getClass().getName());
	}

	private void assegnaNuovoMaster(DocDACCollegatiMaster docDACCollegatiMasterOld, BonExecuteMergeParam bonExecuteMergeParam, Context context, CdtDACPkBaseClass oldDac, CdtDACPkBaseClass newDac, Long oldMasterId) throws SagaException {

		// Rows are matched on the oldMasterId argument and set to the master id of newDac. If
		// newDac's master id is null, those rows end up unlinked.
		int count = docDACCollegatiMasterOld.executeHQLServerSide(bonExecuteMergeParam.getBonParams().getUserSession(), context, "update " + oldDac.getClass().getName() + " u set u.masterId=? where u.masterId=?", new Object[] { ((DocCollegatiInterface)newDac).getMasterId(), oldMasterId });
		log.info("Ho collegato il nuovo Master a N:" + count + " " + oldDac.getClass().getName());

	}

	public void executeMerge(BonExecuteMergeParam bonExecuteMergeParam) throws SagaException {
		try {
			DocService.getBLGMaster().executeMergeOnBonifica(bonExecuteMergeParam.getBonParams().getUserSession(), bonExecuteMergeParam);
		} catch (RemoteException e) {
			throw CdtUtils.handleRemoteExceptionsAndReturn(e);
		}
	}

}
