// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.ValueChangedListener;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;
import java.awt.Dimension;

public class ProWCNSearchUfficio extends CtlWCNSearchControl {
    private boolean excludeOfficeWithNoUsers;

    public boolean getExcludeOfficeWithNoUsers() {
        return excludeOfficeWithNoUsers;
    }

    public void setExcludeOfficeWithNoUsers(boolean excludeOfficeWithNoUsers) {
        this.excludeOfficeWithNoUsers = excludeOfficeWithNoUsers;
    }

    private ProSearchUfficiPolicy searchPolicy;

    public ProSearchUfficiPolicy getSearchPolicy() {
        return searchPolicy;
    }

    public void setSearchPolicy(ProSearchUfficiPolicy searchPolicy) {
        this.searchPolicy = searchPolicy;
    }











    public void addValueChangedListener(ValueChangedListener arg0) {
        // STUBTODO
    }
    // CTOR[CtlWCNLabel]
    public ProWCNSearchUfficio(CtlWCNLabel arg0) {
        // STUBTODO
    }

    private String button;

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
    // CTOR[]
    public ProWCNSearchUfficio() {
        // STUBTODO
    }
}
