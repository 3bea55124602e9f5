// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import java.io.Serializable;

/** One permission to check in an ACL; the answer is filled in by the users and roles bean. */
public class UtrUserPermissionInACL implements Serializable {
    private final String appPrefix;
    private final String permission;
    private boolean permissionGranted;

    public UtrUserPermissionInACL(String appPrefix, String permission) {
        this.appPrefix = appPrefix;
        this.permission = permission;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }
}
