// Stand-in for the organisation chart application (it.saga.pubblici.organigramma); not part of this project.
package it.saga.pubblici.organigramma;

import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.expressions.ExpCriteria;
import it.saga.pubblici.organigramma.misc.OrgWCNOrganigrammaConfig;
import it.saga.pubblici.protocollo.ProDACAoo;

/** Search of an office of the organisation chart: of a kind, of an AOO, ceased ones too or not. */
public class OrgWCNOrganigramma extends CtlWCNSearchControl<OrgDACOrganigramma> {
    private final OrgWCNOrganigrammaConfig config;
    private ProDACAoo aoo;

    public OrgWCNOrganigramma() {
        this(new OrgWCNOrganigrammaConfig());
    }

    public OrgWCNOrganigramma(CtlWCNLabel label) {
        super(label);
        this.config = new OrgWCNOrganigrammaConfig();
        init();
    }

    public OrgWCNOrganigramma(OrgWCNOrganigrammaConfig config) {
        super();
        this.config = config;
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
        ExpCriteria c = new CmnFieldDescriptor(OrgDACOrganigramma.class, "idProxy").isNull();
        if (config.getTipo() != null)
            c = c.and(new CmnFieldDescriptor(OrgDACOrganigramma.class, "tipo").equalsTo(config.getTipo()));
        if (!config.getSearchCessati())
            c = c.and(new CmnFieldDescriptor(OrgDACOrganigramma.class, "dataFin").isNull());
        if (aoo != null)
            c = c.and(new CmnFieldDescriptor(OrgDACOrganigramma.class, "idAoo").equalsTo(aoo.getPkid()));
        return c;
    }

    public void setTipoToUNITA_ORGANIZZATIVA() {
        config.setTipo(OrgDACOrganigramma.UNITA_ORGANIZZATIVA);
    }

    public boolean getSearchCessati() {
        return config.getSearchCessati();
    }

    public void setSearchCessati(boolean searchCessati) {
        config.setSearchCessati(searchCessati);
    }

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }
}
