// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLCriteriaParams;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLCriteriaResult;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLQueryWhereFinalSegmentParams;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLQueryWhereFinalSegmentResult;
import it.saga.pubblici.utentiruoli.misc.UtrGetIdUtentiSostituzioniParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client facade of the users and roles register, plus the ACL filters that searches and HQL
 * queries of the other modules add to their conditions.
 */
public class UtrService {

    public static UtrBLG getBLG() throws SagaException {
        return (UtrBLG) CdtBeanBuilder.getBlg(UtrBLG.class);
    }

    private static AutCFGUserSession session(AutCFGUserSession session) {
        return session != null ? session : AutCFGClientSession.getUserSession();
    }

    // ------------------------------------------------------------------ users

    public static UtrDACUtentiruoli readUser(Long idUtente) {
        try {
            try {
                if (idUtente == null)
                    return null;
                return getBLG().read(session(null), new UtrDACUtentiruoli(), idUtente);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static UtrDACUtentiruoli[] readAllUsers() throws SagaException {
        try {
            List list = getBLG().readUsers(session(null));
            return (UtrDACUtentiruoli[]) list.toArray(new UtrDACUtentiruoli[list.size()]);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static List readUserRoles(UtrDACUtentiruoli user) throws SagaException {
        try {
            return getBLG().readUserRoles(session(null), user);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static UtrDACUtentiruoli readUserRoleByName(AutCFGUserSession session, String name) throws SagaException {
        try {
            return getBLG().readUserRoleByName(session(session), name);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** The ids of the users the given one stands in for (himself first when asked). */
    public static List getIdUtentiSostituiti(AutCFGUserSession session, UtrDACUtentiruoli user, boolean includiSeStesso, boolean soloAttive) throws SagaException {
        try {
            Long[] ids = getBLG().getIdUtentiSostituzioni(session(session), new UtrGetIdUtentiSostituzioniParams(
                UtrGetIdUtentiSostituzioniParams.QueryMode.SOSTITUITI, new Long[]{user.getPkid()}, includiSeStesso, soloAttive)).getIdUtentiSostituti();
            return new ArrayList(Arrays.asList(ids));
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static List getIdUtentiSostituiti(UtrDACUtentiruoli user, boolean includiSeStesso, boolean soloAttive) throws SagaException {
        return getIdUtentiSostituiti(null, user, includiSeStesso, soloAttive);
    }

    /** Whether the given user (not necessarily the logged one) holds the permission. */
    public static boolean hasPermission(Long idUtente, String appPrefix, String permesso) throws SagaException {
        try {
            AutCFGUserSession s = session(null);
            UtrDACUtentiruoli u = readUser(idUtente);
            if (u == null)
                return false;
            if (Boolean.TRUE.equals(u.getFlgSuperUser()))
                return true;
            List ids = new ArrayList(getBLG().readCollection(s, "select m.idRuolo from UtrDACMembri m where m.idUtente=? and m.idRuolo is not null",
                                                             new Object[]{idUtente}).getList());
            ids.add(idUtente);
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) marks.append(i == 0 ? "?" : ",?");
            List params = new ArrayList();
            params.add(appPrefix);
            params.add(permesso);
            params.addAll(ids);
            return getBLG().count(s, "from UtrDACPermessiUtenti pu, UtrDACPermessi p where pu.idPermesso=p.pkid and p.appPrefix=? and p.nome=? and pu.idUtenteruolo in (" + marks + ")",
                                  params.toArray()) > 0;
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** Users (and roles or groups, as the params say) for a search's system criteria. */
    public static ExpCriteria getUtentiruoliCriteria(UtentiruoliCriteriaParams params) {
        List tipi = new ArrayList();
        tipi.add(UtrDACUtentiruoli.UTENTE);
        if (params.isRuoli()) tipi.add(UtrDACUtentiruoli.RUOLO);
        if (params.isGruppi()) tipi.add(UtrDACUtentiruoli.GRUPPO);
        return new CmnFieldDescriptor(UtrDACUtentiruoli.class, "tipo").inList(tipi);
    }

    /** Which kinds of entries a users-and-roles search shows; users always. */
    public static class UtentiruoliCriteriaParams implements Serializable {
        private boolean ruoli = true;
        private boolean gruppi = true;

        public boolean isRuoli() {
            return ruoli;
        }

        public UtentiruoliCriteriaParams setRuoli(boolean ruoli) {
            this.ruoli = ruoli;
            return this;
        }

        public boolean isGruppi() {
            return gruppi;
        }

        public UtentiruoliCriteriaParams setGruppi(boolean gruppi) {
            this.gruppi = gruppi;
            return this;
        }
    }

    // ------------------------------------------------------------------ permissions

    public static boolean userHasPermission(String appPrefix, String permesso) {
        return userHasPermission(null, appPrefix, permesso);
    }

    public static boolean userHasPermission(AutCFGUserSession session, String appPrefix, String permesso) {
        try {
            try {
                return getBLG().userHasPermission(session(session), appPrefix, permesso);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static UtrDACPermessi readPermesso(String appPrefix, String nome) {
        return readPermesso(null, appPrefix, nome);
    }

    public static UtrDACPermessi readPermesso(AutCFGUserSession session, String appPrefix, String nome) {
        try {
            try {
                return getBLG().readPermesso(session(session), appPrefix, nome);
            } catch (java.rmi.RemoteException ex) {
                throw new SagaException(ex);
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public static UtrDACACL readAcl(Long idAcl) throws SagaException {
        try {
            if (idAcl == null)
                return null;
            return getBLG().read(session(null), new UtrDACACL(), idAcl);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    /** The text itself, trimmed, or null when it is null or blank. */
    public static String getFiltered(String value) {
        if (value == null)
            return null;
        String v = value.trim();
        return v.length() == 0 ? null : v;
    }

    // ------------------------------------------------------------------ ACL filters

    /**
     * HQL condition on the user and office columns of a query: the row belongs to the user, to
     * one of his roles or groups, or to one of his offices. The values are added to params.
     */
    public static String getUserMembershipQueryFinalSegment(Long idUtente, String columnUtenteGruppo, String columnUfficio, List params) {
        List parts = new ArrayList();
        if (columnUtenteGruppo != null) {
            parts.add("(" + columnUtenteGruppo + "=? or " + columnUtenteGruppo + " in (select m.idRuolo from UtrDACMembri m where m.idUtente=?))");
            params.add(idUtente);
            params.add(idUtente);
        }
        if (columnUfficio != null) {
            parts.add(columnUfficio + " in (select m.idUfficio from UtrDACMembri m where m.idUtente=?)");
            params.add(idUtente);
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < parts.size(); i++)
            sb.append(i == 0 ? "" : " or ").append(parts.get(i));
        return sb.append(")").toString();
    }

    public static UtrGetACLQueryWhereFinalSegmentResult getACLQueryWhereFinalSegment(AutCFGUserSession session, UtrGetACLQueryWhereFinalSegmentParams p) throws SagaException {
        AutCFGUserSession s = session(session);
        List params = p.getParams();
        if (p.getFilterMode() != UtrGetACLQueryWhereFinalSegmentParams.FILTER_FORCED_ORGANIGRAMMA
            && p.getFilterMode() != UtrGetACLQueryWhereFinalSegmentParams.FILTER_FORCED_USER
            && Boolean.TRUE.equals(s.getLogonUser().getFlgSuperUser()))
            return new UtrGetACLQueryWhereFinalSegmentResult("(1=1)");
        StringBuilder sb = new StringBuilder("(");
        if (p.isNullAclGrants())
            sb.append(p.getColumn()).append(" is null or ");
        sb.append(p.getColumn()).append(" in (select ap.idAcl from UtrDACACLPermit ap where ap.permesso.appPrefix=? and ap.permesso.nome=? and (");
        params.add(p.getAppPrefix());
        params.add(p.getPermissionName());
        switch (p.getFilterMode()) {
            case UtrGetACLQueryWhereFinalSegmentParams.FILTER_FORCED_ORGANIGRAMMA:
                sb.append("ap.organigramma.pkid=?");
                params.add(p.getForcedIdOrganigramma());
                break;
            case UtrGetACLQueryWhereFinalSegmentParams.FILTER_FORCED_USER:
                sb.append("ap.utenteruolo.pkid=?");
                params.add(p.getForcedIdUser());
                break;
            default:
                Long idUtente = s.getLogonUser().getPkid();
                sb.append("(ap.utenteruolo is null and ap.organigramma is null)")
                  .append(" or ap.utenteruolo.pkid=?")
                  .append(" or ap.utenteruolo.pkid in (select m.idRuolo from UtrDACMembri m where m.idUtente=?)")
                  .append(" or ap.organigramma.pkid in (select m.idUfficio from UtrDACMembri m where m.idUtente=?)");
                params.add(idUtente);
                params.add(idUtente);
                params.add(idUtente);
        }
        sb.append(")))");
        return new UtrGetACLQueryWhereFinalSegmentResult(sb.toString());
    }

    public static String getACLQueryWhereFinalSegment(String column, String appPrefix, String permesso, List params) throws SagaException {
        return getACLQueryWhereFinalSegment(null, new UtrGetACLQueryWhereFinalSegmentParams(column, appPrefix, permesso, params)).getQuerySegmentString();
    }

    public static String getACLQueryWhereFinalSegment(AutCFGUserSession session, String column, UtrDACPermessi permesso, List params) throws SagaException {
        return getACLQueryWhereFinalSegment(session, new UtrGetACLQueryWhereFinalSegmentParams(column, permesso, params)).getQuerySegmentString();
    }

    public static String getACLQueryWhereFinalSegment(AutCFGUserSession session, String column, UtrDACPermessi permesso, boolean nullAclGrants, List params) throws SagaException {
        UtrGetACLQueryWhereFinalSegmentParams p = new UtrGetACLQueryWhereFinalSegmentParams(column, permesso, params);
        p.setNullAclGrants(nullAclGrants);
        return getACLQueryWhereFinalSegment(session, p).getQuerySegmentString();
    }

    /**
     * Search criteria: the field (an ACL id) is one of the ACLs granting the permission to the
     * current user, or (with nullAclGrants) is empty.
     */
    public static UtrGetACLCriteriaResult getACLCriteria(AutCFGUserSession session, UtrGetACLCriteriaParams params) throws SagaException {
        try {
            AutCFGUserSession s = session(session);
            CmnFieldDescriptor field = new CmnFieldDescriptor(params.getDacClass(), params.getField());
            if (Boolean.TRUE.equals(s.getLogonUser().getFlgSuperUser()))
                return new UtrGetACLCriteriaResult(field.isNull().or(field.isNotNull()));
            List qp = new ArrayList();
            UtrGetACLQueryWhereFinalSegmentParams segParams = new UtrGetACLQueryWhereFinalSegmentParams("a.pkid", params.getPermesso(), qp);
            segParams.setNullAclGrants(false);
            String where = getACLQueryWhereFinalSegment(s, segParams).getQuerySegmentString();
            List ids = getBLG().readCollection(s, "select a.pkid from UtrDACACL a where " + where, qp.toArray()).getList();
            if (ids.isEmpty())
                ids.add(Long.valueOf(-1));
            ExpCriteria criteria = field.inList(ids);
            if (params.isNullAclGrants())
                criteria = field.isNull().or(criteria);
            return new UtrGetACLCriteriaResult(criteria);
        } catch (java.rmi.RemoteException ex) {
            throw new SagaException(ex);
        }
    }

    public static ExpCriteria getACLCriteria(AutCFGUserSession session, String field, Class dacClass, UtrDACPermessi permesso,
                                             boolean nullAclGrants, it.saga.pubblici.utentiruoli.misc.UtrReadOrganigrammaByRoleParams roleParams) throws SagaException {
        return getACLCriteria(session, new UtrGetACLCriteriaParams(field, dacClass, permesso, nullAclGrants, roleParams)).getCriteria();
    }
}
