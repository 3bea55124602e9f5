// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of an office (or a user, when set so by the caller) among those its policy allows (by default all offices in force);
 * optionally only offices with users.
 */
public class ProWCNSearchUfficio extends CtlWCNSearchControl<CdtDACPkBaseClass> {
    private ProSearchUfficiPolicy searchPolicy = ProSearchUfficiPolicy.createDefaultPolicy();
    private boolean excludeOfficeWithNoUsers;

    public ProWCNSearchUfficio() {
        super();
        init();
    }

    public ProWCNSearchUfficio(CtlWCNLabel label) {
        super(label);
        init();
    }

    private void init() {
        init(OrgDACOrganigramma.class);
        setUpper(true);
        addSearchListener(new SearchAdapter() {
            public void beforeSearch(SearchEvent e) {
                setSystemCriteria(buildCriteria());
            }
        });
    }

    private ExpCriteria buildCriteria() {
        List ids = new ArrayList();
        try {
            for (OrgDACOrganigramma o : searchPolicy.getUfficiByPolicy())
                ids.add(o.getPkid());
        } catch (SagaException ex) {
            ex.show(getParentFrame());
        }
        if (ids.isEmpty())
            ids.add(Long.valueOf(-1));
        ExpCriteria c = new CmnFieldDescriptor(OrgDACOrganigramma.class, "pkid").inList(ids);
        if (excludeOfficeWithNoUsers)
            c = c.and(new CmnFieldDescriptor(OrgDACOrganigramma.class, "pkid").inList(
                new it.saga.library.expressions.ExpQuery("m.idUfficio", "UtrDACMembri m", "m.idUfficio is not null")));
        return c;
    }

    public ProSearchUfficiPolicy getSearchPolicy() {
        return searchPolicy;
    }

    public void setSearchPolicy(ProSearchUfficiPolicy searchPolicy) {
        this.searchPolicy = searchPolicy;
    }

    public boolean getExcludeOfficeWithNoUsers() {
        return excludeOfficeWithNoUsers;
    }

    public void setExcludeOfficeWithNoUsers(boolean excludeOfficeWithNoUsers) {
        this.excludeOfficeWithNoUsers = excludeOfficeWithNoUsers;
    }
}
