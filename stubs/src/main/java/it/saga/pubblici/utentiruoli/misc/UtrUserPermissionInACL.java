// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.misc); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

public class UtrUserPermissionInACL {
    // CTOR[String,String]
    public UtrUserPermissionInACL(String arg0, String arg1) {
        // STUBTODO
    }

    private boolean permissionGranted;

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }
}
