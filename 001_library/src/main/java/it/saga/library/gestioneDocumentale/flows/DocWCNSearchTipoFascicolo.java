/*
 * Provides a search control over DocDACTipiFascicolo whose filter is rebuilt before each search
 * from the control's current settings. Setters only store state. A registered search listener runs
 * buildCriteria, which ANDs the flgCessato, excludeCustomUI, appPrefix, handlerClassName, aoo and
 * caller-supplied conditions into the system criteria. A show-details listener forwards the
 * settings to the detail. The static getACLCriteria builds an ACL filter for the type entity, but
 * buildCriteria does not use it.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnFieldDescriptor;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNSearchControl;
import it.saga.library.controls.SearchAdapter;
import it.saga.library.controls.SearchEvent;
import it.saga.library.controls.ShowDetailsEvent;
import it.saga.library.controls.ShowDetailsListener;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.List;

public class DocWCNSearchTipoFascicolo extends CtlWCNSearchControl<DocDACTipiFascicolo> {
    private static final Log log = Log.getLog(DocWCNSearchTipoFascicolo.class);

    private String appPrefix;
    private String handlerClassName;
    private ProDACAoo aoo;
    /**
     * Being transient, it is not part of the serialized state; it is only forwarded to the detail
     * and never enters the query.
     */
    private transient DocApplicationContext appContext;
    /**
     * The default false makes searches keep only types whose flgCessato equals FALSE;
     * setModeRicerca turns it on to drop that condition.
     */
    private boolean showCessati = false;
    /**
     * Holds the criteria last supplied through setSystemCriteria, re-ANDed into every filter that
     * buildCriteria builds.
     */
    private ExpCriteria customExternalCriteria;
    /**
     * When true, the search keeps only types whose handlerClassName is null.
     */
    private boolean excludeCustomUI = false;

    public DocWCNSearchTipoFascicolo() {
        super();
        try {
            jbInit();
            init();
        } catch(Exception e) {
            // Setup errors are printed and swallowed, leaving a control that may lack its
            // listeners or entity binding.
            e.printStackTrace();
        }
    }

    public DocWCNSearchTipoFascicolo(CtlWCNLabel accessibleLabel) {
        // this() runs first so that the listeners and entity binding exist before the accessible
        // label is attached.
        this();
        setAccessibleLabel(accessibleLabel);
    }

    public DocWCNSearchTipoFascicolo(LocLocalizator loc, String accessibleKey) {
        this();
        setAccessibleLocalization(loc, accessibleKey);
    }

    private void init() {
        init(DocDACTipiFascicolo.class);
        setUpper(true);
    }

    private void jbInit() throws Exception {
        addShowDetailsListener(new ShowDetailsListener() {
            public void beforeShowDetails(ShowDetailsEvent e) {
                DocWCNSearchTipoFascicolo.this.this_beforeShowDetails(e);
            }
        });

        addSearchListener(new SearchAdapter() {
            public void beforeSearch(SearchEvent e) {
                DocWCNSearchTipoFascicolo.this.this_beforeSearch(e);
            }
        });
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

    public void setAppContext(DocApplicationContext appContext) {
        this.appContext = appContext;
    }

    public DocApplicationContext getAppContext() {
        return appContext;
    }

    public void setShowCessati(boolean showCessati) {
        this.showCessati = showCessati;
    }

    public boolean isShowCessati() {
        return this.showCessati;
    }

    /**
     * Uses super.setSystemCriteria so the built filter is installed without being saved into
     * customExternalCriteria; going through the override would fold each result into the next
     * search's filter.
     */
    private void this_beforeSearch(SearchEvent e) {

        // aggiunge i criteria di sistema
        super.setSystemCriteria(buildCriteria());

    }

    private void this_beforeShowDetails(ShowDetailsEvent e) {

        if (aoo != null)
            e.getParams().setUserParam("aoo", aoo);

        if (appContext != null)
            e.getParams().setUserParam("appContext", appContext);

        // showCessati is forwarded only when false, so a detail opened with showCessati true
        // receives no such key.
        if (!showCessati)
            e.getParams().setUserParam("showCessati", showCessati);

        if (appPrefix != null)
            e.getParams().setUserParam("appPrefix", appPrefix);

        if (this.handlerClassName != null) {
            e.getParams().setUserParam("handlerClassName", handlerClassName);
        }

    }

    private ExpCriteria buildCriteria() {
        List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();

        if (!showCessati)
            criteria.add(new CmnFieldDescriptor(DocDACTipiFascicolo.class, "flgCessato").equalsTo(Boolean.FALSE));

        if (excludeCustomUI)
            criteria.add(new CmnFieldDescriptor(DocDACTipiFascicolo.class, "handlerClassName").isNull());

        // appPrefix and handlerClassName each add an exact-match term only when they are non-null.
        if (appPrefix != null)
            criteria.add(new CmnFieldDescriptor(DocDACTipiFascicolo.class, "appPrefix").equalsTo(appPrefix));

        if (this.handlerClassName != null)
            criteria.add(new CmnFieldDescriptor(DocDACTipiFascicolo.class, "handlerClassName").equalsTo(handlerClassName));

        // For example, an aoo with pkid 7 gives (aoo = 7 OR aoo is null), keeping types bound to
        // that aoo and types bound to none.
        if (aoo != null)
            // Se il tipo e' legato ad una aoo prende solo quelli per la aoo indicata.
            criteria.add(new CmnFieldDescriptor(DocDACTipiFascicolo.class, "aoo").equalsTo(aoo.getPkid()).or(
                    new CmnFieldDescriptor(DocDACTipiFascicolo.class, "aoo").isNull()));

        // inserisce eventuale criteria forzato
        if (customExternalCriteria != null)
            criteria.add(customExternalCriteria);
        
        // The result is null when no term was added, for example with showCessati true and every
        // other setting unset, and the search then runs without system criteria.
        ExpCriteria resultCriteria = null;
        if (criteria.size() > 0)
            resultCriteria = ExpCriteria.getANDCriteria(criteria);

        return resultCriteria;
    }

    /**
     * Saves the caller's criteria for later rebuilding and applies it now; it stands alone only
     * until the next search replaces it with the combined filter.
     */
    @Override
    public void setSystemCriteria(ExpCriteria systemCriteria) {
        this.customExternalCriteria = systemCriteria;
        super.setSystemCriteria(systemCriteria);
    }

    /**
     * Returns null for users holding the admin permission; other users get a condition on idAcl
     * checked against the fascicolo-type ACL permission.
     */
    public static ExpCriteria getACLCriteria(BsfFRMBaseInternalFrame parent) {
        // ottiene l' eventuale criteria di ACL solo
        // se l' utente non ha il diritto di amministrazione
        if (!DocPermessi.userHasPermission("admin")) {
            try {
                return UtrService.getACLCriteria(AutCFGClientSession.getUserSession(), "idAcl", DocDACTipiFascicolo.class, DocPermessi.getPermessoTipoFacicoloACL(), true, null);
            } catch(SagaException se) {
                // After the error is shown on parent, execution falls through and null is
                // returned, the same result as for admin users.
                se.show(parent);
            }
        }
        return null;

    }

    public void setExcludeCustomUI(boolean excludeCustomUI) {
        this.excludeCustomUI = excludeCustomUI;
    }

    public boolean isExcludeCustomUI() {
        return excludeCustomUI;
    }

    /**
     * Only clears the flgCessato condition; the other settings are left as they are.
     */
    public void setModeRicerca() {
        setShowCessati(true);
    }

    public void setHandlerClassName(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    public String getHandlerClassName() {
        return handlerClassName;
    }

}
