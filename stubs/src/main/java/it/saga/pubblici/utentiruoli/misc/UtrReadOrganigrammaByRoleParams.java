// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import java.io.Serializable;

/** Which offices the current user reaches through a permission held by his roles. */
public class UtrReadOrganigrammaByRoleParams implements Serializable {
    private String appPrefix;
    private String permission;
    private UtrHierarchyMode hierarchyMode = UtrHierarchyMode.OWNED;
    private UtrCessatiMode cessatiMode = UtrCessatiMode.SOLO_CORRENTI;
    private UtrDisabledPermissionMode disabledPermissionMode = UtrDisabledPermissionMode.THROW_EXCEPTION;

    public void setPermission(String appPrefix, String permission) {
        this.appPrefix = appPrefix;
        this.permission = permission;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getPermission() {
        return permission;
    }

    public UtrHierarchyMode getHierarchyMode() {
        return hierarchyMode;
    }

    public void setHierarchyMode(UtrHierarchyMode hierarchyMode) {
        this.hierarchyMode = hierarchyMode;
    }

    public UtrCessatiMode getCessatiMode() {
        return cessatiMode;
    }

    public void setCessatiMode(UtrCessatiMode cessatiMode) {
        this.cessatiMode = cessatiMode;
    }

    public UtrDisabledPermissionMode getDisabledPermissionMode() {
        return disabledPermissionMode;
    }

    public void setDisabledPermissionMode(UtrDisabledPermissionMode disabledPermissionMode) {
        this.disabledPermissionMode = disabledPermissionMode;
    }
}
