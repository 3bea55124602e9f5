package it.saga.library.repository.drivers.vanilla;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataClassDescriptor;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Remote business interface of the vanilla driver's bean: stores the document classes
 * (RepDACVanillaClass), their attributes and their derivations.
 */
public interface RepBLGVanillaRepository extends CdtBLGPkBaseClass {

    /**
     * Creates the classes described (or adds the attributes they lack to the existing ones) and
     * their derivations (isAList); parentClassName, when given, is the base of every class.
     */
    public void createOrUpdateVanillaClasses(AutCFGUserSession session, RepDACMetadataClassDescriptor[] classes, String parentClassName) throws RemoteException, SagaException;

    /** Saves the classes and the derivations given. */
    public void updateClassHierarchy(AutCFGUserSession session, List<RepDACVanillaClass> classes, List<RepDACVanillaClassParent> relations) throws RemoteException, SagaException;
}
