// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import it.saga.pubblici.utentiruoli.misc.UtrCessatiMode;
import it.saga.pubblici.utentiruoli.misc.UtrDisabledPermissionMode;
import it.saga.pubblici.utentiruoli.misc.UtrGetIdUtentiSostituzioniParams;
import it.saga.pubblici.utentiruoli.misc.UtrGetIdUtentiSostituzioniResult;
import it.saga.pubblici.utentiruoli.misc.UtrHierarchyMode;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleParams;
import it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleResult;
import it.saga.pubblici.utentiruoli.misc.UtrReadUsersWithPermissionInACLParams;
import it.saga.pubblici.utentiruoli.misc.UtrReadUsersWithPermissionInACLResult;
import it.saga.pubblici.utentiruoli.misc.UtrUpdatePermissionDefinitionParams;
import it.saga.pubblici.utentiruoli.misc.UtrUserPermissionInACL;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Session bean of the users and roles register (remote UtrBLG, local UtrBLGLocal).
 * A user holds the permissions granted to him or to a role he belongs to (utr_permessi_utenti);
 * super users hold every permission. An ACL grants what its rows (utr_acl_permessi) list, to a
 * user, to a role, to an office, or to everyone.
 */
public class UtrBLGBean extends CdtBLGPkBaseClassBean {

    // ------------------------------------------------------------------ users and roles

    public boolean changePassword(AutCFGUserSession session, Long idUtente, String oldPassword, String newPassword) throws SagaException {
        UtrDACUtentiruoli user = read(session, new UtrDACUtentiruoli(), idUtente);
        if (user == null || !UtrPasswords.matches(oldPassword, user.getPassword()))
            return false;
        if (newPassword == null || newPassword.length() == 0)
            throw new SagaException(new IllegalArgumentException("La nuova password non puo' essere vuota"));
        user.setPassword(UtrPasswords.hash(newPassword));
        save(session, user);
        return true;
    }

    public UtrDACUtentiruoli readUserByName(AutCFGUserSession session, String login) throws SagaException {
        return first(readCollection(session, "from UtrDACUtentiruoli u where lower(u.login)=? and u.tipo=?",
                                    new Object[]{login == null ? null : login.toLowerCase(), UtrDACUtentiruoli.UTENTE}).getList());
    }

    /** A user by login, or a role or group by its description. */
    public UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession session, String name) throws SagaException {
        UtrDACUtentiruoli u = readUserByName(session, name);
        if (u != null)
            return u;
        return first(readCollection(session, "from UtrDACUtentiruoli u where lower(u.descrizione)=? and u.tipo<>?",
                                    new Object[]{name == null ? null : name.toLowerCase(), UtrDACUtentiruoli.UTENTE}).getList());
    }

    /** The roles and groups the user belongs to. */
    public List readUserRoles(AutCFGUserSession session, UtrDACUtentiruoli user) throws SagaException {
        return readCollection(session, "select r from UtrDACUtentiruoli r, UtrDACMembri m where m.idRuolo=r.pkid and m.idUtente=? order by r.descrizione",
                              new Object[]{user.getPkid()}).getList();
    }

    /** The active users, by description. */
    public List readUsers(AutCFGUserSession session) throws SagaException {
        return readCollection(session, "from UtrDACUtentiruoli u where u.tipo=? and (u.cessato is null or u.cessato=0) order by u.descrizione",
                              new Object[]{UtrDACUtentiruoli.UTENTE}).getList();
    }

    // ------------------------------------------------------------------ permissions

    public UtrDACPermessi readPermesso(AutCFGUserSession session, String appPrefix, String nome) throws SagaException {
        return first(readCollection(session, "from UtrDACPermessi p where p.appPrefix=? and p.nome=?",
                                    new Object[]{appPrefix, nome}).getList());
    }

    public boolean userHasPermission(AutCFGUserSession session, String appPrefix, String permesso) throws SagaException {
        UtrDACUtentiruoli user = session.getLogonUser();
        if (user == null)
            return false;
        if (Boolean.TRUE.equals(user.getFlgSuperUser()))
            return true;
        Long[] ids = identities(session, user.getPkid());
        int n = count(session, "from UtrDACPermessiUtenti pu, UtrDACPermessi p where pu.idPermesso=p.pkid and p.appPrefix=? and p.nome=? and pu.idUtenteruolo in (" + marks(ids.length) + ")",
                      concat(new Object[]{appPrefix, permesso}, ids));
        return n > 0;
    }

    /** Makes the permission grantable to roles (or not). */
    public void updatePermissionsDefinition(AutCFGUserSession session, UtrUpdatePermissionDefinitionParams params) throws SagaException {
        UtrDACPermessi p = readPermesso(session, params.getPermission().getAppPrefix(), params.getPermission().getName());
        if (p == null)
            throw new SagaException(new Exception("Permesso " + params.getPermission().getAppPrefix() + "." + params.getPermission().getName() + " non definito"));
        if (params.getFlgRuoli() != null) {
            p.setFlgRuoli(params.getFlgRuoli());
            save(session, p);
        }
    }

    // ------------------------------------------------------------------ ACLs

    public boolean userHasPermissionInACL(AutCFGUserSession session, String appPrefix, String permesso, Long idAcl) throws SagaException {
        return userHasPermissionInACL(session, appPrefix, permesso, idAcl, null);
    }

    /**
     * Whether the ACL grants the permission to the logged user: to him, to one of his roles, to
     * one of his offices (or, with SUBTREE role params, an office above them), or to everyone.
     * Super users pass every ACL.
     */
    public boolean userHasPermissionInACL(AutCFGUserSession session, String appPrefix, String permesso, Long idAcl,
                                          UtrReadOrganigrammaByRoleParams roleParams) throws SagaException {
        if (idAcl == null)
            return true;
        UtrDACUtentiruoli user = session.getLogonUser();
        if (Boolean.TRUE.equals(user.getFlgSuperUser()))
            return true;
        for (Object o : readACLPermissions(session, idAcl, appPrefix, permesso)) {
            UtrDACACLPermit ap = (UtrDACACLPermit) o;
            if (grants(session, ap, user.getPkid(), roleParams != null && roleParams.getHierarchyMode() == UtrHierarchyMode.SUBTREE))
                return true;
        }
        return false;
    }

    public UtrUserPermissionInACL[] userHasPermissionsInACL(AutCFGUserSession session, UtrUserPermissionInACL[] permissions, Long idAcl) throws SagaException {
        for (UtrUserPermissionInACL p : permissions)
            p.setPermissionGranted(userHasPermissionInACL(session, p.getAppPrefix(), p.getPermission(), idAcl));
        return permissions;
    }

    public UtrDACACL readACLByName(AutCFGUserSession session, String appPrefix, String name) throws SagaException {
        return first(readCollection(session, "from UtrDACACL a where a.appPrefix=? and a.name=?",
                                    new Object[]{appPrefix, name}).getList());
    }

    /** The rows of the ACL granting the given permission (all rows when no permission is given). */
    public List readACLPermissions(AutCFGUserSession session, Long idAcl, String appPrefix, String permesso) throws SagaException {
        if (permesso == null)
            return readCollection(session, "from UtrDACACLPermit ap where ap.idAcl=? order by ap.pkid", new Object[]{idAcl}).getList();
        return readCollection(session, "from UtrDACACLPermit ap where ap.idAcl=? and ap.permesso.appPrefix=? and ap.permesso.nome=? order by ap.pkid",
                              new Object[]{idAcl, appPrefix, permesso}).getList();
    }

    public UtrDACACLDescriptor getACLDescriptorById(AutCFGUserSession session, Long idAcl) throws SagaException {
        if (idAcl == null)
            return null;
        UtrDACACL acl = read(session, new UtrDACACL(), idAcl);
        return acl == null || acl.getPkid() == null ? null : toDescriptor(session, acl);
    }

    public UtrDACACLDescriptor getACLDescriptorByACLName(AutCFGUserSession session, String appPrefix, String name) throws SagaException {
        UtrDACACL acl = readACLByName(session, appPrefix, name);
        return acl == null ? null : toDescriptor(session, acl);
    }

    /** Stores a new ACL with the descriptor's grants; the descriptor comes back with its id. */
    public UtrDACACLDescriptor generateACLByACLDescriptor(AutCFGUserSession session, UtrDACACLDescriptor descriptor) throws SagaException {
        UtrDACACL acl = new UtrDACACL();
        acl.setAppPrefix(descriptor.getAppPrefix());
        acl.setName(descriptor.getName());
        acl.setDescription(descriptor.getDescription());
        acl = save(session, acl);
        descriptor.setIdACL(acl.getPkid());
        writePermits(session, descriptor);
        return descriptor;
    }

    /** Replaces the grants of an existing ACL (found by id, else by name) with the descriptor's. */
    public UtrDACACLDescriptor modifyACLByACLDescriptor(AutCFGUserSession session, UtrDACACLDescriptor descriptor) throws SagaException {
        UtrDACACL acl = descriptor.getIdACL() != null ? read(session, new UtrDACACL(), descriptor.getIdACL())
                                                      : readACLByName(session, descriptor.getAppPrefix(), descriptor.getName());
        if (acl == null || acl.getPkid() == null)
            return generateACLByACLDescriptor(session, descriptor);
        acl.setDescription(descriptor.getDescription());
        save(session, acl);
        descriptor.setIdACL(acl.getPkid());
        for (Object ap : readACLPermissions(session, acl.getPkid(), null, null))
            delete(session, (UtrDACACLPermit) ap);
        writePermits(session, descriptor);
        return descriptor;
    }

    public void deleteACLByName(AutCFGUserSession session, String appPrefix, String name) throws SagaException {
        UtrDACACL acl = readACLByName(session, appPrefix, name);
        if (acl != null) {
            executeHQL(session, "delete from UtrDACACLPermit ap where ap.idAcl=?", new Object[]{acl.getPkid()});
            delete(session, acl);
        }
    }

    /** The ids of the users the ACL grants the permission to, directly or through roles and offices. */
    public UtrReadUsersWithPermissionInACLResult readUsersWithPermissionInACL(AutCFGUserSession session, UtrReadUsersWithPermissionInACLParams params) throws SagaException {
        Set<Long> ids = new LinkedHashSet<Long>();
        List rows = readCollection(session, "from UtrDACACLPermit ap where ap.idAcl=? and ap.permesso.pkid=?",
                                   new Object[]{params.getIdAcl(), params.getIdPermesso()}).getList();
        for (Object o : rows) {
            UtrDACACLPermit ap = (UtrDACACLPermit) o;
            if (ap.getUtenteruolo() == null && ap.getOrganigramma() == null) {
                for (Object u : readUsers(session)) ids.add(((UtrDACUtentiruoli) u).getPkid());
            } else if (ap.getUtenteruolo() != null) {
                if (UtrDACUtentiruoli.UTENTE.equals(ap.getUtenteruolo().getTipo()))
                    ids.add(ap.getUtenteruolo().getPkid());
                else
                    ids.addAll(readCollection(session, "select m.idUtente from UtrDACMembri m where m.idRuolo=?",
                                              new Object[]{ap.getUtenteruolo().getPkid()}).getList());
            } else {
                ids.addAll(readCollection(session, "select m.idUtente from UtrDACMembri m where m.idUfficio=?",
                                          new Object[]{ap.getOrganigramma().getPkid()}).getList());
            }
        }
        return new UtrReadUsersWithPermissionInACLResult(new ArrayList(ids));
    }

    // ------------------------------------------------------------------ offices through roles

    /**
     * The offices of the logged user whose role membership carries the permission: the offices
     * he belongs to when he holds it (all of them, for super users), plus the offices below
     * them in SUBTREE mode. Null when the permission is not defined and RETURN_NULL is asked.
     */
    public UtrReadOrganigrammaByRoleResult readOrganigrammaByRole(AutCFGUserSession session, UtrReadOrganigrammaByRoleParams params) throws SagaException {
        if (params.getPermission() != null && readPermesso(session, params.getAppPrefix(), params.getPermission()) == null) {
            if (params.getDisabledPermissionMode() == UtrDisabledPermissionMode.RETURN_NULL)
                return null;
            throw new SagaException(new Exception("Permesso " + params.getAppPrefix() + "." + params.getPermission() + " non definito"));
        }
        List result = new ArrayList();
        if (params.getPermission() == null || userHasPermission(session, params.getAppPrefix(), params.getPermission())) {
            List uffici = readCollection(session, "select o from OrgDACOrganigramma o, UtrDACMembri m where m.idUfficio=o.pkid and m.idUtente=?",
                                         new Object[]{session.getLogonUser().getPkid()}).getList();
            for (Object o : uffici)
                addOffice(session, result, (OrgDACOrganigramma) o, params);
        }
        return new UtrReadOrganigrammaByRoleResult((OrgDACOrganigramma[]) result.toArray(new OrgDACOrganigramma[result.size()]));
    }

    private void addOffice(AutCFGUserSession session, List result, OrgDACOrganigramma uff, UtrReadOrganigrammaByRoleParams params) throws SagaException {
        if (result.contains(uff))
            return;
        if (params.getCessatiMode() == UtrCessatiMode.SOLO_CORRENTI && uff.getDataFin() != null && uff.getDataFin().before(new Date()))
            return;
        result.add(uff);
        if (params.getHierarchyMode() == UtrHierarchyMode.SUBTREE)
            for (Object c : readCollection(session, "from OrgDACOrganigramma o where o.idPadre=?", new Object[]{uff.getPkid()}).getList())
                addOffice(session, result, (OrgDACOrganigramma) c, params);
    }

    // ------------------------------------------------------------------ substitutions

    public UtrGetIdUtentiSostituzioniResult getIdUtentiSostituzioni(AutCFGUserSession session, UtrGetIdUtentiSostituzioniParams params) throws SagaException {
        Set<Long> ids = new LinkedHashSet<Long>();
        boolean sostituti = params.getQueryMode() == UtrGetIdUtentiSostituzioniParams.QueryMode.SOSTITUTI;
        for (Long id : params.getIdUtenti()) {
            if (params.isIncludiUtenti())
                ids.add(id);
            String hql = sostituti ? "select s.idSostituto from UtrDACSostituzioni s where s.idUtente=?"
                                   : "select s.idUtente from UtrDACSostituzioni s where s.idSostituto=?";
            if (params.isSoloAttive()) {
                hql += " and (s.dataIni is null or s.dataIni<=?) and (s.dataFin is null or s.dataFin>=?)";
                Date now = new Date();
                ids.addAll(readCollection(session, hql, new Object[]{id, now, now}).getList());
            } else {
                ids.addAll(readCollection(session, hql, new Object[]{id}).getList());
            }
        }
        return new UtrGetIdUtentiSostituzioniResult(ids.toArray(new Long[ids.size()]));
    }

    // ------------------------------------------------------------------ helpers

    /** The user himself and the roles and groups he belongs to. */
    Long[] identities(AutCFGUserSession session, Long idUtente) throws SagaException {
        List ids = new ArrayList();
        ids.add(idUtente);
        ids.addAll(readCollection(session, "select m.idRuolo from UtrDACMembri m where m.idUtente=? and m.idRuolo is not null",
                                  new Object[]{idUtente}).getList());
        return (Long[]) ids.toArray(new Long[ids.size()]);
    }

    private boolean grants(AutCFGUserSession session, UtrDACACLPermit ap, Long idUtente, boolean subtree) throws SagaException {
        if (ap.getUtenteruolo() == null && ap.getOrganigramma() == null)
            return true;
        if (ap.getUtenteruolo() != null) {
            for (Long id : identities(session, idUtente))
                if (id.equals(ap.getUtenteruolo().getPkid()))
                    return true;
            return false;
        }
        List uffici = readCollection(session, "select m.idUfficio from UtrDACMembri m where m.idUtente=? and m.idUfficio is not null",
                                     new Object[]{idUtente}).getList();
        for (Object o : uffici) {
            Long idUff = (Long) o;
            while (idUff != null) {
                if (idUff.equals(ap.getOrganigramma().getPkid()))
                    return true;
                if (!subtree)
                    break;
                OrgDACOrganigramma uff = read(session, new OrgDACOrganigramma(), idUff);
                idUff = uff.getIdPadre();
            }
        }
        return false;
    }

    private UtrDACACLDescriptor toDescriptor(AutCFGUserSession session, UtrDACACL acl) throws SagaException {
        UtrDACACLDescriptor d = new UtrDACACLDescriptor(acl.getAppPrefix(), acl.getName(), acl.getDescription());
        d.setIdACL(acl.getPkid());
        for (Object o : readACLPermissions(session, acl.getPkid(), null, null)) {
            UtrDACACLPermit ap = (UtrDACACLPermit) o;
            UtrDACPermessi p = ap.getPermesso();
            UtrDACACLPermitDescriptor[] permit = {new UtrDACACLPermitDescriptor(p.getAppPrefix(), p.getNome(), p.getDescrizione())
                                                  .setImplicit(Boolean.TRUE.equals(ap.getFlgImplicito()))};
            if (ap.getOrganigramma() != null)
                d.add(new UtrDACACLOrganigrammaDescriptor(ap.getOrganigramma(), permit));
            else
                d.add(new UtrDACACLRoleDescriptor(ap.getUtenteruolo(), permit));
        }
        return d;
    }

    private void writePermits(AutCFGUserSession session, UtrDACACLDescriptor d) throws SagaException {
        for (UtrDACACLEntityDescriptor e : d.getEntitiesDistinct()) {
            for (UtrDACACLPermitDescriptor pd : e.getPermits()) {
                UtrDACPermessi p = readPermesso(session, pd.getAppPrefix(), pd.getName());
                if (p == null)
                    throw new SagaException(new Exception("Permesso " + pd.getAppPrefix() + "." + pd.getName() + " non definito"));
                UtrDACACLPermit ap = new UtrDACACLPermit();
                ap.setIdAcl(d.getIdACL());
                ap.setPermesso(p);
                ap.setFlgImplicito(Boolean.valueOf(pd.isImplicit()));
                if (e.getId() != null) {
                    if (e instanceof UtrDACACLOrganigrammaDescriptor)
                        ap.setOrganigramma(read(session, new OrgDACOrganigramma(), e.getId()));
                    else
                        ap.setUtenteruolo(read(session, new UtrDACUtentiruoli(), e.getId()));
                }
                save(session, ap);
            }
        }
    }

    static String marks(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    static Object[] concat(Object[] a, Object[] b) {
        Object[] r = new Object[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static <T> T first(List list) {
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }
}
