// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.misc); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

public class UtrReadOrganigrammaByRoleParams {
    public void setPermission(String arg0, String arg1) {
        // STUBTODO
    }

    private Object hierarchyMode;

    public Object getHierarchyMode() {
        return hierarchyMode;
    }

    public void setHierarchyMode(Object hierarchyMode) {
        this.hierarchyMode = hierarchyMode;
    }

    private Object cessatiMode;

    public Object getCessatiMode() {
        return cessatiMode;
    }

    public void setCessatiMode(Object cessatiMode) {
        this.cessatiMode = cessatiMode;
    }
    private UtrDisabledPermissionMode disabledPermissionMode;

    public UtrDisabledPermissionMode getDisabledPermissionMode() {
        return disabledPermissionMode;
    }

    public void setDisabledPermissionMode(UtrDisabledPermissionMode disabledPermissionMode) {
        this.disabledPermissionMode = disabledPermissionMode;
    }
}
