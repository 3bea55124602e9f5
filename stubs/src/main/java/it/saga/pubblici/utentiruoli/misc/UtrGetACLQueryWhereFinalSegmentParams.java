// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.misc); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import it.saga.pubblici.utentiruoli.UtrDACPermessi;
import java.util.ArrayList;

public class UtrGetACLQueryWhereFinalSegmentParams {
    // CTOR[String,UtrDACPermessi,ArrayList]
    public UtrGetACLQueryWhereFinalSegmentParams(String arg0, UtrDACPermessi arg1, ArrayList arg2) {
        // STUBTODO
    }

    private UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams;

    public UtrReadOrganigrammaByRoleParams getReadOrganigrammaByRoleParams() {
        return readOrganigrammaByRoleParams;
    }

    public void setReadOrganigrammaByRoleParams(UtrReadOrganigrammaByRoleParams readOrganigrammaByRoleParams) {
        this.readOrganigrammaByRoleParams = readOrganigrammaByRoleParams;
    }

    // CTOR[String,String,String,ArrayList]
    public UtrGetACLQueryWhereFinalSegmentParams(String arg0, String arg1, String arg2, ArrayList arg3) {
        // STUBTODO
    }
    private int filterMode;

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }
}
