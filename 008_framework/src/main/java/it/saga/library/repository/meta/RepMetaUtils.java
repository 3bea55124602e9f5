package it.saga.library.repository.meta;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.interfaces.RepMetaOwnerInterface;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.library.repository.meta.misc.RepReadMetaParams;

import java.rmi.RemoteException;

/** Access to the metadata bean and shortcuts on the metadata of owners. */
public class RepMetaUtils {

    public static RepBLGMeta getBLG() throws SagaException {
        // Looked up without an initial context, unlike the getBlg of the DAC classes.
        return (RepBLGMeta) CdtBeanBuilder.getBlg(RepBLGMeta.class);
    }

    /** The owner's metadata, every item read. */
    public static RepDACMeta getMeta(AutCFGUserSession session, RepMetaOwnerInterface owner) throws SagaException {
        try {
            return getBLG().readMeta(session, new RepReadMetaParams(owner)).getMeta();
        } catch (RemoteException ex) {
            // Remote failures surface as SagaException.
            throw new SagaException(ex);
        }
    }

    /** As getMeta, from the client. */
    public static RepDACMeta getMeta(RepMetaOwnerInterface owner) throws SagaException {
        // Uses the current client user session, so it is meant for callers on the client.
        return getMeta(AutCFGClientSession.getUserSession(), owner);
    }

    /** The owner class and metadata context of the owner. */
    public static RepMetaOwnerInterface.MetaOwnerInfo getMetaOwnerInfo(RepMetaOwnerInterface owner) {
        // A null owner gives null; otherwise the owner is asked with a fresh params object.
        return owner == null ? null : owner.getMetaOwnerInfo(new RepMetaOwnerInterface.GetMetaOwnerInfoParams());
    }

    /** Whether mappings exist for the owner class and context. */
    public static boolean isMapped(RepMetaOwnerInterface.MetaOwnerInfo moi) throws SagaException {
        try {
            // Reads through the client user session. An empty mapping list means not mapped.
            return !getBLG().readMetaMapping(AutCFGClientSession.getUserSession(), new RepReadMetaMappingParams(moi)).getMappingList().isEmpty();
        } catch (RemoteException ex) {
            throw new SagaException(ex);
        }
    }
}
