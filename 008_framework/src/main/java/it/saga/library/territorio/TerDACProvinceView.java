package it.saga.library.territorio;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

import javax.naming.Context;

/**
 * Accesso alle province per identificativo storico: restituisce la versione corrente della
 * provincia (un TerDACProvince).
 */
public class TerDACProvinceView extends CdtDACPkBaseClass {

    /** La versione corrente della provincia con lo staticId dato; null se non c'è. */
    public CdtDACPkBaseClass readByStaticIdServerSide(AutCFGUserSession session, Context context, Integer staticId) throws SagaException {
        try {
            // With a naming context, the bean is looked up through that context; without one, the
            // default lookup is used.
            CdtBLGPkBaseClass blg = (CdtBLGPkBaseClass) (context != null
                ? CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class, context)
                : CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class));
            // The new TerDACProvince only tells the generic read which entity to load. The result
            // is null when no record has this staticId.
            return blg.readByStaticIdExt(session, new TerDACProvince(), staticId);
        }
        catch (RemoteException ex) {
            // RemoteException is converted here, so callers only handle SagaException.
            throw MsgUtils.toSagaException(ex);
        }
    }
}
