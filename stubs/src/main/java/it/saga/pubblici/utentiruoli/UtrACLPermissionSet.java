// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The permissions an ACL editor offers for granting. */
public class UtrACLPermissionSet implements Serializable {
    private final List<UtrDACACLPermitDescriptor> permissions = new ArrayList<UtrDACACLPermitDescriptor>();

    public void addGenericPermission(String appPrefix, String name) {
        UtrDACACLPermitDescriptor p = new UtrDACACLPermitDescriptor(appPrefix, name, null);
        if (!permissions.contains(p))
            permissions.add(p);
    }

    public UtrDACACLPermitDescriptor[] getPermissions() {
        return permissions.toArray(new UtrDACACLPermitDescriptor[permissions.size()]);
    }
}
