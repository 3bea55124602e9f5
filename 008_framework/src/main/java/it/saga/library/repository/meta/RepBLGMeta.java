package it.saga.library.repository.meta;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.meta.misc.RepComputeMetaCriteriaParams;
import it.saga.library.repository.meta.misc.RepComputeMetaCriteriaResult;
import it.saga.library.repository.meta.misc.RepReadMetaMappingParams;
import it.saga.library.repository.meta.misc.RepReadMetaMappingResult;
import it.saga.library.repository.meta.misc.RepReadMetaParams;
import it.saga.library.repository.meta.misc.RepReadMetaResult;
import it.saga.library.repository.meta.misc.RepSaveMetaMappingParams;

import java.rmi.RemoteException;

/**
 * Remote business interface of the metadata bean (RepBLGMetaBean): metadata of owners (RepDACMeta),
 * the mappings tying document classes to owners, searches by metadata values.
 */
public interface RepBLGMeta extends CdtBLGPkBaseClass {

    /**
     * With an owner in the params, an empty item is added for each scalar mapping that has none
     * yet.
     */
    public RepReadMetaResult readMeta(AutCFGUserSession session, RepReadMetaParams params) throws RemoteException, SagaException;

    /** Stores the meta with its items (and the values to search them). */
    public RepDACMeta saveMeta(AutCFGUserSession session, RepDACMeta meta) throws RemoteException, SagaException;

    /**
     * Mappings with a null context are read only when the owner info allows a null context.
     */
    public RepReadMetaMappingResult readMetaMapping(AutCFGUserSession session, RepReadMetaMappingParams params) throws RemoteException, SagaException;

    /**
     * A mapping with the name of a stored one replaces it, keeping its pkid and prog; the others
     * are added after the stored ones.
     */
    public void saveMetaMapping(AutCFGUserSession session, RepSaveMetaMappingParams params) throws RemoteException, SagaException;

    /**
     * The result's criteria are null when the meta has no valued attribute.
     */
    public RepComputeMetaCriteriaResult computeMetaCriteria(AutCFGUserSession session, RepComputeMetaCriteriaParams params) throws RemoteException, SagaException;
}
