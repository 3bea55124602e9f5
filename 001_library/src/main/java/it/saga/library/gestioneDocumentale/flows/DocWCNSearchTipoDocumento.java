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
import it.saga.library.expressions.ExpQuery;
import it.saga.library.gestioneDocumentale.DocPermessi;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.protocollo.ProDACAoo;
import it.saga.pubblici.utentiruoli.UtrService;

import java.util.ArrayList;
import java.util.List;

/**
 * Controllo di ricerca Tipi Documento
 * 
 * parametri:
 * 
 * - appPrefix: i risultati sono filtrati per il dato applicativo
 * 
 * - showRegistriRepertori: se valorizzato e se la gestione registri/repertori e' attiva, filtra i tipi
 * documento in base al fatto che siano o meno associati ad un registro a repertorio.
 * 
 */
public class DocWCNSearchTipoDocumento extends CtlWCNSearchControl<DocDACTipiDocumento> {
    /**
     * Search control over DocDACTipiDocumento; filters are rebuilt into the system criteria before
     * each search and reused for the detail when protocollazione is active.
     */
    private static final Log log = Log.getLog(DocWCNSearchTipoDocumento.class);

    private String appPrefix;
    private String handlerClassName;
    private ProDACAoo aoo;
    private transient DocApplicationContext appContext;
    private boolean showCessati = false;
    private Boolean showRegistriRepertori;
    private ExpCriteria customExternalCriteria;
    /**
     * Null means no protocollazione filter; setting appPrefix to "pro" or
     * setForProtocollazione(true) fills it.
     */
    private Integer flgProtocollazione = null;
    private boolean excludeCustomUI = false;

    public DocWCNSearchTipoDocumento() {
        super();
        try {
            jbInit();
            init();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public <T extends CtlWCNLabel> DocWCNSearchTipoDocumento(T accessibleLabel) {
        this();
        setAccessibleLabel(accessibleLabel);
    }

    public DocWCNSearchTipoDocumento(LocLocalizator loc, String accessibleKey) {
        this();
        setAccessibleLocalization(loc, accessibleKey);
    }

    private void init() {
        init(DocDACTipiDocumento.class);
        setUpper(true);
    }

    private void jbInit() throws Exception {
        addShowDetailsListener(new ShowDetailsListener() {
            public void beforeShowDetails(ShowDetailsEvent e) {
                DocWCNSearchTipoDocumento.this.this_beforeShowDetails(e);
            }
        });

        addSearchListener(new SearchAdapter() {
            public void beforeSearch(SearchEvent e) {
                DocWCNSearchTipoDocumento.this.this_beforeSearch(e);
            }
        });
    }

    /**
     * Imposta il prefisso dell'applicativo per filtrare i risultati.
     * Per "pro" imposta anche il flag di protocollazione.
     * 
     * @param appPrefix prefisso dell'applicativo
     */
    public void setAppPrefix(String appPrefix) {
        this.appPrefix = appPrefix;
        // Only "pro" sets the flag and nothing here clears it, so a later setAppPrefix with
        // another value keeps the protocollazione filter; use setForProtocollazione(false) to
        // remove it.
        if ("pro".equals(appPrefix)) {
            flgProtocollazione = DocDACTipiDocumento.FLG_PROTOCOLLAZIONE_PROTOCOLLO;
        }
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

    public void setShowRegistriRepertori(Boolean showRegistriRepertori) {
        this.showRegistriRepertori = showRegistriRepertori;
    }

    public Boolean getShowRegistriRepertori() {
        return this.showRegistriRepertori;
    }

    /**
     * Calls super directly so customExternalCriteria is not replaced by the composite criteria.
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

        // Only the false value is forwarded; when showCessati is true the detail gets no parameter
        // at all.
        if (!showCessati)
            e.getParams().setUserParam("showCessati", showCessati);

        if (showRegistriRepertori != null) {
            e.getParams().setUserParam("docRepertoriFiltered", showRegistriRepertori);
        }

        // filtra i tipi documento sui tipi di protocollazione (se impostata)
        if (flgProtocollazione != null) {
            // nel caso in cui sono attivi i flgProtocollazione, l'appPrefix non viene
            // passato al dettaglio, ma utilizzato solo per le query, viene passato il
            // buildCriteria che tiene conto gia' dell'appPrefix
            e.getParams().setSystemCriteria(buildCriteria());
        } else if (appPrefix != null) {
            // passa l'appPrefix al dettaglio
            e.getParams().setUserParam("appPrefix", appPrefix);
        }

        // passa il flgProtocollazione al dettaglio
        if (flgProtocollazione != null)
            e.getParams().setUserParam("flgProtocollazione", flgProtocollazione);

        if (this.handlerClassName != null) {
            e.getParams().setUserParam("handlerClassName", handlerClassName);
        }

    }

    /**
     * All filters are ANDed; returns null when none applies.
     */
    private ExpCriteria buildCriteria() {
        List<ExpCriteria> criteria = new ArrayList<ExpCriteria>();

        // Unlike the template control, rows with flgCessato null are excluded here because only an
        // explicit false matches.
        if (!showCessati)
            criteria.add(new CmnFieldDescriptor(DocDACTipiDocumento.class, "flgCessato").equalsTo(Boolean.FALSE));

        if (excludeCustomUI)
            criteria.add(new CmnFieldDescriptor(DocDACTipiDocumento.class, "handlerClassName").isNull());

        // filtra per appPrefix; se e' impostato il flgProtocollazione include anche
        // i tipi documento configurati da altri applicativi a scopo di protocollazione
        if (appPrefix != null) {
            ExpCriteria c = new CmnFieldDescriptor(DocDACTipiDocumento.class, "appPrefix").equalsTo(appPrefix);
            // With protocollazione set, a type matches if it belongs to appPrefix or carries the
            // same flgProtocollazione, e.g. appPrefix "pro" also brings in other applications'
            // types flagged for protocollo.
            if (flgProtocollazione != null)
                c = c.or(new CmnFieldDescriptor(DocDACTipiDocumento.class, "flgProtocollazione").equalsTo(flgProtocollazione));
            criteria.add(c);
        } else if (flgProtocollazione != null)
            criteria.add(new CmnFieldDescriptor(DocDACTipiDocumento.class, "flgProtocollazione").equalsTo(flgProtocollazione));

        if (handlerClassName != null)
            criteria.add(new CmnFieldDescriptor(DocDACTipiDocumento.class, "handlerClassName").equalsTo(handlerClassName));

        // Types with no aoo are shared and stay visible for every aoo.
        if (aoo != null)
            // Se il tipo e' legato ad una aoo prende solo quelli per la aoo indicata.
            criteria.add(new CmnFieldDescriptor(DocDACTipiDocumento.class, "aoo").equalsTo(aoo.getPkid())
                    .or(new CmnFieldDescriptor(DocDACTipiDocumento.class, "aoo").isNull()));

        // se la gestione repertori e' attiva e ho il dato
        // showRegistriRepertori valorizzato, filtro i tipi documento in base
        // all'associazione verso un registro da repertorio.
        try {
            // The repository filter applies only when showRegistriRepertori is set and the feature
            // is enabled in configuration: true keeps types with an active rule on a repertorio
            // register, false keeps those without one.
            if (showRegistriRepertori != null && DocFlowsConfig.getConfig().isRegistriRepertoriEnabled()) {
                // costruisco la query
                ExpQuery queryRep = new ExpQuery("select rule", // select
                        "from DocDACRegistriRegole rule", // from
                        "where rule.tipoDocumento = {alias.up}.pkid" +
                                " and rule.registro.flgRepertorio = true" +
                                " and rule.flgCessato = false");

                // a questo punto, aggiungo il criteria opportunamente a tutti gli altri
                ExpCriteria criteriaTipiDocOnlyRep = showRegistriRepertori ? ExpCriteria.exist(queryRep) : ExpCriteria.notExists(queryRep);

                criteria.add(criteriaTipiDocOnlyRep);
            }
        } catch(SagaException se) {
            // On a configuration error the message is shown and the search goes on without the
            // repository filter.
            se.show(getParentFrame());
        }

        // inserisce eventuale criteria forzato
        if (customExternalCriteria != null)
            criteria.add(customExternalCriteria);

        ExpCriteria resultCriteria = null;
        if (criteria.size() > 0)
            resultCriteria = ExpCriteria.getANDCriteria(criteria);

        return resultCriteria;
    }

    /**
     * Keeps the external criteria so buildCriteria can add it again at every search.
     */
    @Override
    public void setSystemCriteria(ExpCriteria systemCriteria) {
        this.customExternalCriteria = systemCriteria;
        super.setSystemCriteria(systemCriteria);
    }

    public void setForProtocollazione(boolean forProtocollazione) {
        if (forProtocollazione)
            flgProtocollazione = DocDACTipiDocumento.FLG_PROTOCOLLAZIONE_PROTOCOLLO;
        else
            flgProtocollazione = null;
    }

    /**
     * True only when the flag holds exactly FLG_PROTOCOLLAZIONE_PROTOCOLLO; any other value set
     * through setFlgProtocollazione still filters but reports false.
     */
    public boolean isForProtocollazione() {
        return flgProtocollazione != null && flgProtocollazione.equals(DocDACTipiDocumento.FLG_PROTOCOLLAZIONE_PROTOCOLLO);
    }

    public void setFlgProtocollazione(Integer flgProtocollazione) {
        this.flgProtocollazione = flgProtocollazione;
    }

    public Integer getFlgProtocollazione() {
        return flgProtocollazione;
    }

    /**
     * Null for admin users. When the ACL lookup fails the error is shown on parent and rethrown,
     * so no unfiltered search is run.
     */
    public static ExpCriteria getACLCriteria(BsfFRMBaseInternalFrame parent) {
        // ottiene l' eventuale criteria di ACL solo
        // se l' utente non ha il diritto di amministrazione
        if (!DocPermessi.userHasPermission("admin")) {
            try {
                return UtrService.getACLCriteria(AutCFGClientSession.getUserSession(), "idAcl", DocDACTipiDocumento.class, DocPermessi.getPermessoTipoDocumentoACL(), true, null);
            } catch(SagaException se) {
                se.show(parent);
                throw new RuntimeException(se);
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

    public void setModeRicerca() {
        setShowCessati(true);
    }

    /**
     * Modo documento generico...in questa modalita:
     * visualizzo SOLO tipi documenti
     * - NON custom (salvo in debug con log a livello config)
     * - NON cessati
     */
    public void setModeDocumentoGenerico() {
        setShowCessati(false);
        // Custom types are kept visible only in debug mode with config logging on and debug
        // logging off; in every other case they are filtered out.
        boolean excludeFilter = MnuUtils.isDebug() && log.isConfigEnabled() && !log.isDebugEnabled();
        if (!excludeFilter) {
            setExcludeCustomUI(true);
        }
    }

    public void setHandlerClassName(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    public String getHandlerClassName() {
        return handlerClassName;
    }

}
