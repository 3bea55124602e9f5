// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.misc.UtrGetIdUtentiSostituzioniParams;
import it.saga.pubblici.utentiruoli.misc.UtrGetIdUtentiSostituzioniResult;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleParams;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleResult;
import it.saga.pubblici.utentiruoli.misc.UtrReadUsersWithPermissionInACLParams;
import it.saga.pubblici.utentiruoli.misc.UtrReadUsersWithPermissionInACLResult;
import it.saga.pubblici.utentiruoli.misc.UtrUpdatePermissionDefinitionParams;
import it.saga.pubblici.utentiruoli.misc.UtrUserPermissionInACL;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;

import java.rmi.RemoteException;
import java.util.List;

/** Remote interface of the users and roles register: users, roles, permissions and ACLs. */
public interface UtrBLG extends CdtBLGPkBaseClass {
    UtrDACUtentiruoli readUserByName(AutCFGUserSession session, String login) throws SagaException, RemoteException;
    /** Sets a user's new password after checking the current one; false when the current one is wrong. */
    boolean changePassword(AutCFGUserSession session, Long idUtente, String oldPassword, String newPassword) throws SagaException, RemoteException;
    UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession session, String name) throws SagaException, RemoteException;
    List readUserRoles(AutCFGUserSession session, UtrDACUtentiruoli user) throws SagaException, RemoteException;
    List readUsers(AutCFGUserSession session) throws SagaException, RemoteException;
    boolean userHasPermission(AutCFGUserSession session, String appPrefix, String permesso) throws SagaException, RemoteException;
    boolean userHasPermissionInACL(AutCFGUserSession session, String appPrefix, String permesso, Long idAcl) throws SagaException, RemoteException;
    boolean userHasPermissionInACL(AutCFGUserSession session, String appPrefix, String permesso, Long idAcl, UtrReadOrganigrammaByRoleParams roleParams) throws SagaException, RemoteException;
    UtrUserPermissionInACL[] userHasPermissionsInACL(AutCFGUserSession session, UtrUserPermissionInACL[] permissions, Long idAcl) throws SagaException, RemoteException;
    UtrDACPermessi readPermesso(AutCFGUserSession session, String appPrefix, String nome) throws SagaException, RemoteException;
    UtrDACACL readACLByName(AutCFGUserSession session, String appPrefix, String name) throws SagaException, RemoteException;
    List readACLPermissions(AutCFGUserSession session, Long idAcl, String appPrefix, String permesso) throws SagaException, RemoteException;
    UtrDACACLDescriptor getACLDescriptorById(AutCFGUserSession session, Long idAcl) throws SagaException, RemoteException;
    UtrDACACLDescriptor getACLDescriptorByACLName(AutCFGUserSession session, String appPrefix, String name) throws SagaException, RemoteException;
    UtrDACACLDescriptor generateACLByACLDescriptor(AutCFGUserSession session, UtrDACACLDescriptor descriptor) throws SagaException, RemoteException;
    UtrDACACLDescriptor modifyACLByACLDescriptor(AutCFGUserSession session, UtrDACACLDescriptor descriptor) throws SagaException, RemoteException;
    void deleteACLByName(AutCFGUserSession session, String appPrefix, String name) throws SagaException, RemoteException;
    UtrReadOrganigrammaByRoleResult readOrganigrammaByRole(AutCFGUserSession session, UtrReadOrganigrammaByRoleParams params) throws SagaException, RemoteException;
    UtrReadUsersWithPermissionInACLResult readUsersWithPermissionInACL(AutCFGUserSession session, UtrReadUsersWithPermissionInACLParams params) throws SagaException, RemoteException;
    void updatePermissionsDefinition(AutCFGUserSession session, UtrUpdatePermissionDefinitionParams params) throws SagaException, RemoteException;
    UtrGetIdUtentiSostituzioniResult getIdUtentiSostituzioni(AutCFGUserSession session, UtrGetIdUtentiSostituzioniParams params) throws SagaException, RemoteException;
}
