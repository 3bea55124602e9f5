// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import it.saga.pubblici.utentiruoli.UtrDACPermessi;

import java.io.Serializable;
import java.util.List;

/**
 * ACL condition for a hand-written HQL query: the column holding the ACL id, the permission
 * (as a UtrDACPermessi, or as prefix and name) and the list the query's parameters are added to.
 */
public class UtrGetACLQueryWhereFinalSegmentParams implements Serializable {
    /** Grants to the current user, his roles and offices count. */
    public static final int FILTER_CURRENT_USER = 1;
    /** Only grants to the forced office count. */
    public static final int FILTER_FORCED_ORGANIGRAMMA = 2;
    /** Only grants to the forced user or role count. */
    public static final int FILTER_FORCED_USER = 3;

    private final String column;
    private UtrDACPermessi permesso;
    private String appPrefix;
    private String permissionName;
    private final List params;
    private int filterMode = FILTER_CURRENT_USER;
    private boolean nullAclGrants = true;
    private Long forcedIdOrganigramma;
    private Long forcedIdUser;
    private UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams;

    public UtrGetACLQueryWhereFinalSegmentParams(String column, UtrDACPermessi permesso, List params) {
        this.column = column;
        this.permesso = permesso;
        this.params = params;
    }

    public UtrGetACLQueryWhereFinalSegmentParams(String column, String appPrefix, String permissionName, List params) {
        this.column = column;
        this.appPrefix = appPrefix;
        this.permissionName = permissionName;
        this.params = params;
    }

    public String getColumn() {
        return column;
    }

    public UtrDACPermessi getPermesso() {
        return permesso;
    }

    public String getAppPrefix() {
        return permesso != null ? permesso.getAppPrefix() : appPrefix;
    }

    public String getPermissionName() {
        return permesso != null ? permesso.getNome() : permissionName;
    }

    public List getParams() {
        return params;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    /** Whether objects without an ACL pass the filter (default true). */
    public boolean isNullAclGrants() {
        return nullAclGrants;
    }

    public void setNullAclGrants(boolean nullAclGrants) {
        this.nullAclGrants = nullAclGrants;
    }

    public Long getForcedIdOrganigramma() {
        return forcedIdOrganigramma;
    }

    public void setForcedIdOrganigramma(Long forcedIdOrganigramma) {
        this.forcedIdOrganigramma = forcedIdOrganigramma;
    }

    public Long getForcedIdUser() {
        return forcedIdUser;
    }

    public void setForcedIdUser(Long forcedIdUser) {
        this.forcedIdUser = forcedIdUser;
    }

    public UtrReadOrganigrammaByRoleParams getReadOrganigrammaByRoleParams() {
        return readOrganigrammaByRoleParams;
    }

    public void setReadOrganigrammaByRoleParams(UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams) {
        this.readOrganigrammaByRoleParams = readOrganigrammaByRoleParams;
    }
}
