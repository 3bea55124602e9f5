/*
 * Provides a search control over DocDACTemplateFascicoli whose query filter is rebuilt just before
 * each search. The constructor registers listeners so that every search first runs buildCriteria,
 * which ANDs the flgCessato, appPrefix, ACL and caller-supplied conditions and installs the result
 * as the system criteria. Opening a detail forwards appPrefix, aoo and tipoFascicolo as user
 * parameters. The setters only store state, so a change takes effect at the next search or detail.
 * The aoo and tipoFascicolo fields do not enter the search criteria.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.List;

public class DocWCNSearchTemplateFascicoli extends CtlWCNSearchControl<DocDACTemplateFascicoli> {

    private static final Log log = Log.getLog("it.saga.library.gestioneDocumentale.flows.DocWCNSearchTemplateFascicoli");

    private String appPrefix;
    /**
     * There are three states: null drops the flgCessato condition entirely, true keeps only rows
     * with flgCessato TRUE, and false (the default) keeps rows where it is FALSE or null.
     */
    private Boolean showCessati = false;
    private DocDACTipiFascicolo tipoFascicolo;
    private ProDACAoo aoo;
    /**
     * Holds the criteria last passed to setSystemCriteria, kept apart so that buildCriteria can
     * AND it again into each freshly built filter.
     */
    private ExpCriteria customExternalCriteria;

    public DocWCNSearchTemplateFascicoli() {
        super();
        try {
            jbInit();
            init();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        addSearchListener(new SearchAdapter() {
            public void beforeSearch(SearchEvent e) {
                DocWCNSearchTemplateFascicoli.this.this_beforeSearch(e);
            }
        });

        addShowDetailsListener(new ShowDetailsListener() {
            public void beforeShowDetails(ShowDetailsEvent e) {
                DocWCNSearchTemplateFascicoli.this.this_beforeShowDetails(e);
            }
        });
    }

    private void init() {
        init(DocDACTemplateFascicoli.class);
        setUpper(true);
    }

    /**
     * Runs before every search. It calls super.setSystemCriteria rather than the override here,
     * because the override would store the built criteria in customExternalCriteria and the next
     * search would AND the previous result in again, nesting the filters on each run.
     */
    private void this_beforeSearch(SearchEvent e) {

        // aggiunge i criteria di sistema
        super.setSystemCriteria(buildCriteria());

    }

    private ExpCriteria buildCriteria() {
        List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();

        // filtro per template cessati
        if (showCessati != null) {
            ExpCriteria cessatiCriteria = null;
            // With showCessati true the condition is flgCessato = TRUE; with false it is
            // (flgCessato is null OR flgCessato = FALSE), so rows with no flag set fall in the
            // false case.
            if (showCessati) {
                cessatiCriteria = new CmnFieldDescriptor(DocDACTemplateFascicoli.class, "flgCessato").equalsTo(Boolean.TRUE);
            } else {
                cessatiCriteria = ExpCriteria.getORCriteria(new CmnFieldDescriptor(DocDACTemplateFascicoli.class, "flgCessato").isNull(), new CmnFieldDescriptor(DocDACTemplateFascicoli.class, "flgCessato").equalsTo(Boolean.FALSE));
            }
            criteria.add(cessatiCriteria);
        }

        // filtro per appPrefix
        if (appPrefix != null)
            criteria.add(new CmnFieldDescriptor(DocDACTemplateFascicoli.class, "appPrefix").equalsTo(appPrefix));

        // filtro per ACL
        ExpCriteria aclCriteria = getACLCriteria(null);
        // getACLCriteria returns null for users with the admin permission and also when the ACL
        // lookup fails, so no ACL condition is added in those cases; here it is given a null
        // parent for showing errors.
        if (aclCriteria != null)
            criteria.add(aclCriteria);

        // inserisce eventuale criteria forzato
        if (customExternalCriteria != null)
            criteria.add(customExternalCriteria);

        // When no term was added, null is returned and the search runs without system criteria.
        // For example, appPrefix set with showCessati false gives AND(flgCessato condition,
        // appPrefix = value, plus ACL and external terms if present).
        ExpCriteria resultCriteria = null;
        if (criteria.size()>0)
            resultCriteria = ExpCriteria.getANDCriteria(criteria);

        return resultCriteria;
    }

    /**
     * Stores the caller's criteria so that buildCriteria keeps it as an extra ANDed term, and also
     * applies it at once; the next search replaces it with the full built filter.
     */
    @Override
    public void setSystemCriteria(ExpCriteria systemCriteria) {
        customExternalCriteria = systemCriteria;
        super.setSystemCriteria(systemCriteria);
    }

    /**
     * @see it.saga.library.controls.CtlWCNSearchControl#getValue()
     */
    @Override
    public DocDACTemplateFascicoli getValue() {
        return super.getValue();
    }

    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public void setAoo(ProDACAoo aoo) {
        this.aoo = aoo;
    }

    public ProDACAoo getAoo() {
        return aoo;
    }

    public void setShowCessati(Boolean showCessati) {
        this.showCessati = showCessati;
    }

    public Boolean isShowCessati() {
        return this.showCessati;
    }

    public void setTipoFascicolo(DocDACTipiFascicolo tipoFascicolo) {
        this.tipoFascicolo = tipoFascicolo;
    }

    public DocDACTipiFascicolo getTipoFascicolo() {
        return tipoFascicolo;
    }

    /**
     * Both ACL conditions must hold: the template's own idAcl is checked against the view-document
     * permission, and tipoFascicolo.idAcl against the fascicolo-type permission. Users with the
     * admin permission get null. Being static, it needs no control instance.
     */
    public static ExpCriteria getACLCriteria(BsfFRMBaseInternalFrame parent) {
        // ottiene l' eventuale criteria di ACL solo
        // se l' utente non ha il diritto di amministrazione

        if (!DocPermessi.userHasPermission("admin")) {
            try {

                // Autorizzazione documenti
                ExpCriteria criteriaAclTpl = UtrService.getACLCriteria(AutCFGClientSession.getUserSession(), "idAcl", DocDACTemplateFascicoli.class, DocPermessi.getPermessoViewDocumentACL(), true, null);

                // Autorizzazione tipo fascicolo
                ExpCriteria criteriaAclTpDoc = UtrService.getACLCriteria(AutCFGClientSession.getUserSession(), "tipoFascicolo.idAcl", DocDACTemplateFascicoli.class, DocPermessi.getPermessoTipoFacicoloACL(), true, null);

                return criteriaAclTpl.and(criteriaAclTpDoc);

            } catch (SagaException ex) {
                // The error is shown on parent, which is null when called from buildCriteria, and
                // execution falls through to return null.
                ex.show(parent);
            }
        }
        return null;

    }

    private void this_beforeShowDetails(ShowDetailsEvent e) {
        // passa le seguenti proprieta' al dettaglio

        // passa l'appPrefix al dettaglio
        e.getParams().setUserParam("appPrefix", appPrefix);
        // These keys are set unconditionally, so the detail receives them even when their values
        // are null.
        e.getParams().setUserParam("aoo", aoo);
        e.getParams().setUserParam("tipoFascicolo", tipoFascicolo);

    }
}
