// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocFRMInfoDocumento;
import java.util.Date;

public class UtrFRMACL extends BsfFRMPkBaseInternalFrame {
    // CTOR[UtrDACACL]
    public UtrFRMACL(UtrDACACL arg0) {
        // STUBTODO
    }

    private String permissionAppPrefix;

    public String getPermissionAppPrefix() {
        return permissionAppPrefix;
    }

    public void setPermissionAppPrefix(String permissionAppPrefix) {
        this.permissionAppPrefix = permissionAppPrefix;
    }

    private String permissionName;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }


    private boolean aclEmpty;

    public boolean isAclEmpty() {
        return aclEmpty;
    }

    public void setAclEmpty(boolean aclEmpty) {
        this.aclEmpty = aclEmpty;
    }

    // CTOR[UtrDACACL,boolean]
    public UtrFRMACL(UtrDACACL arg0, boolean arg1) {
        // STUBTODO
    }



}
