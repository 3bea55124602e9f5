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
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

import java.util.List;

import javax.ejb.EJBLocalObject;

/** Local interface of the users and roles register, used by the server-side beans. */
public interface UtrBLGLocal extends EJBLocalObject {
    CdtDACPkBaseClass read(AutCFGUserSession session, CdtDACPkBaseClass qbe, Long pkid) throws SagaException;
    CdtDACPkBaseClass delete(AutCFGUserSession session, CdtDACPkBaseClass dac) throws SagaException;
    UtrDACUtentiruoli readUserByName(AutCFGUserSession session, String login) throws SagaException;
    UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession session, String name) throws SagaException;
    List readUserRoles(AutCFGUserSession session, UtrDACUtentiruoli user) throws SagaException;
    List readUsers(AutCFGUserSession session) throws SagaException;
    boolean userHasPermission(AutCFGUserSession session, String appPrefix, String permesso) throws SagaException;
    boolean userHasPermissionInACL(AutCFGUserSession session, String appPrefix, String permesso, Long idAcl) throws SagaException;
    boolean userHasPermissionInACL(AutCFGUserSession session, String appPrefix, String permesso, Long idAcl, UtrReadOrganigrammaByRoleParams roleParams) throws SagaException;
    UtrUserPermissionInACL[] userHasPermissionsInACL(AutCFGUserSession session, UtrUserPermissionInACL[] permissions, Long idAcl) throws SagaException;
    UtrDACPermessi readPermesso(AutCFGUserSession session, String appPrefix, String nome) throws SagaException;
    UtrDACACL readACLByName(AutCFGUserSession session, String appPrefix, String name) throws SagaException;
    List readACLPermissions(AutCFGUserSession session, Long idAcl, String appPrefix, String permesso) throws SagaException;
    UtrDACACLDescriptor getACLDescriptorById(AutCFGUserSession session, Long idAcl) throws SagaException;
    UtrDACACLDescriptor getACLDescriptorByACLName(AutCFGUserSession session, String appPrefix, String name) throws SagaException;
    UtrDACACLDescriptor generateACLByACLDescriptor(AutCFGUserSession session, UtrDACACLDescriptor descriptor) throws SagaException;
    UtrDACACLDescriptor modifyACLByACLDescriptor(AutCFGUserSession session, UtrDACACLDescriptor descriptor) throws SagaException;
    void deleteACLByName(AutCFGUserSession session, String appPrefix, String name) throws SagaException;
    UtrReadOrganigrammaByRoleResult readOrganigrammaByRole(AutCFGUserSession session, UtrReadOrganigrammaByRoleParams params) throws SagaException;
    UtrReadUsersWithPermissionInACLResult readUsersWithPermissionInACL(AutCFGUserSession session, UtrReadUsersWithPermissionInACLParams params) throws SagaException;
    void updatePermissionsDefinition(AutCFGUserSession session, UtrUpdatePermissionDefinitionParams params) throws SagaException;
    UtrGetIdUtentiSostituzioniResult getIdUtentiSostituzioni(AutCFGUserSession session, UtrGetIdUtentiSostituzioniParams params) throws SagaException;
}
