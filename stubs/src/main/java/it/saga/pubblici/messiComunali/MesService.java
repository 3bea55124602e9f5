// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.List;

/** Client facade of the municipal messengers application. */
public class MesService {

    /** The bean storing the services of acts (the generic store of the framework). */
    public static CdtBLGGenericDBOperation getBLGNotifiche() throws SagaException {
        return (CdtBLGGenericDBOperation) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
    }

    public static List readNotificheByProtocollo(Long idProtocollo) throws SagaException {
        return read("from MesDACNotifiche n where n.protocolloGen.pkid=? order by n.dataRichiesta", idProtocollo);
    }

    public static List readNotificheByDocumento(Long idDocumento) throws SagaException {
        return read("from MesDACNotifiche n where n.documentoGen.pkid=? order by n.dataRichiesta", idDocumento);
    }

    private static List read(String hql, Long id) throws SagaException {
        try {
            return getBLGNotifiche().readCollection(AutCFGClientSession.getUserSession(), hql, new Object[]{id}).getList();
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }
}
