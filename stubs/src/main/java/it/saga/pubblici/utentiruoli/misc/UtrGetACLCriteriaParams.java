// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.misc); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import it.saga.pubblici.utentiruoli.UtrDACPermessi;

public class UtrGetACLCriteriaParams {
    // CTOR[String,Class,UtrDACPermessi,boolean,Object]
    public UtrGetACLCriteriaParams(String arg0, Class arg1, UtrDACPermessi arg2, boolean arg3, Object arg4) {
        // STUBTODO
    }

    private UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams;

    public UtrReadOrganigrammaByRoleParams getReadOrganigrammaByRoleParams() {
        return readOrganigrammaByRoleParams;
    }

    public void setReadOrganigrammaByRoleParams(UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams) {
        this.readOrganigrammaByRoleParams = readOrganigrammaByRoleParams;
    }
}
