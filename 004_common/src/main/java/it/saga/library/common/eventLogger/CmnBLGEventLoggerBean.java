/*
 * Writes event-log rows and prepares the grid search over them. getNewLog builds a header from the
 * request parameters, fills in defaults from the user session, and asks getEnabledLevel whether
 * the event's level should be written. getEnabledLevel uses readContexts, which collects the
 * contexts declared by installed applications implementing CmnEventLoggerConfigurationInterface.
 * It picks the newest matching CmnDACEventLoggerConfig row, falls back to the context default, and
 * caps the result at the context minimum. getEventsDataSource assembles a parameterised HQL filter
 * through filter and returns only the result parts whose flags the caller set.
 */
package it.saga.library.common.eventLogger;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnAppDescriptor;
import it.saga.library.common.CmnDACAppDescriptor;
import it.saga.library.common.eventLogger.interfaces.CmnEventLogger;
import it.saga.library.common.eventLogger.interfaces.CmnEventLoggerDetailInterface;
import it.saga.library.common.eventLogger.misc.CmnCreateLogParams;
import it.saga.library.common.eventLogger.misc.CmnCreateLogResult;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerContext;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerDataSourcePlugin;
import it.saga.library.common.eventLogger.misc.CmnEventLoggerInfo;
import it.saga.library.common.eventLogger.misc.CmnGetEventLoggerContextsParams;
import it.saga.library.common.eventLogger.misc.CmnGetEventLoggerContextsResult;
import it.saga.library.common.eventLogger.misc.CmnGetEventsDataSourceParams;
import it.saga.library.common.eventLogger.misc.CmnGetEventsDataSourceResult;
import it.saga.library.common.impl.CmnBLGCommonBean;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Il bean del registro eventi (CmnBLGEventLogger): scrive le righe di log (CmnDACEventLogger)
 * secondo il livello abilitato per applicazione e contesto (CmnDACEventLoggerConfig, altrimenti
 * quello predefinito del contesto) e prepara la ricerca delle righe per la griglia.
 *
 * @ejb.bean name="CmnBLGEventLogger" type="Stateless" view-type="both"
 */
public class CmnBLGEventLoggerBean extends CdtBLGPkBaseClassBean {

    /**
     * Used only to trace, at debug level, events that were dropped because they are below the
     * enabled level.
     */
    private static final Log log = Log.getLog(CmnBLGEventLoggerBean.class);

    /**
     * Crea e salva la riga di log descritta dai parametri (wrapper, oggetto che si descrive o
     * dettaglio con la sua testata). Non scrive nulla se il livello dell'evento è sotto quello
     * abilitato: in tal caso la testata del risultato è null.
     */
    public CmnCreateLogResult getNewLog(AutCFGUserSession userSession, CmnCreateLogParams params) throws SagaException {
        // Explicit log info takes precedence; the provider is asked, with the caller's session,
        // only when no info was passed.
        CmnEventLoggerWrapper info = params.getLogInfo();
        if (info == null && params.getLogInfoProvider() != null) {
            info = params.getLogInfoProvider().getEventLoggerInfo(userSession);
        }
        CmnEventLoggerDetailInterface detail = params.getEventLoggerDetail();
        CmnDACEventLogger header;
        if (info != null) {
            // A disabled operation returns an empty result before any default is filled or
            // anything is saved. This is the same shape as the below-level case, so callers cannot
            // tell the two apart.
            if (!info.isLogOperazioneEnabled()) {
                return new CmnCreateLogResult(null, null);
            }
            header = new CmnDACEventLogger(info);
            // The override is copied even when it is null; in that case the date is set to the
            // current time further down.
            header.setDataEve(info.getDataEveOverride());
            // A detail passed in the parameters wins over the info's custom detail.
            if (detail == null) {
                detail = info.getCustomDetail();
            }
        }
        else if (detail != null && detail.getCmnLogTestata() != null) {
            header = detail.getCmnLogTestata();
        }
        else {
            // Neither info nor a detail with a header is present, so there is nothing to write.
            throw new SagaException(new IllegalArgumentException("nessun dato per la riga del registro eventi"));
        }
        // The operation-code override applies on both paths, whether the header came from info or
        // from the detail.
        if (params.getCodOperazioneOverride() != null) {
            header.setCodOperazione(params.getCodOperazioneOverride());
        }
        // The defaults below fill only null fields, so values already set by the caller are never
        // replaced.
        if (header.getLivello() == null) {
            header.setLivello(CmnEventLogger._LEVEL_INFO);
        }
        if (header.getRegistro() == null) {
            header.setRegistro(CmnEventLogger._REGISTRO_APPLICATION);
        }
        if (header.getDataEve() == null) {
            header.setDataEve(new Date());
        }
        // User id and description come from the session only when it has a logon user; otherwise
        // they stay null.
        if (header.getIdUtente() == null && userSession != null && userSession.getLogonUser() != null) {
            header.setIdUtente(userSession.getLogonUser().getPkid());
        }
        if (header.getDesUtente() == null && userSession != null && userSession.getLogonUser() != null) {
            header.setDesUtente(userSession.getLogonUser().getDescrizione());
        }
        // Only a strictly lower level is dropped. For example, with an enabled level of 2, an
        // event at level 2 is written and one at level 1 is not.
        if (header.getLivello().intValue() < getEnabledLevel(userSession, header.getAppPrefix(), header.getContesto(),
                header.getClasseOggetto())) {
            if (log.isDebugEnabled()) {
                log.debug("evento non registrato (livello " + header.getLivello() + "): " + header.getDesOperazione());
            }
            return new CmnCreateLogResult(null, null);
        }
        // The header is saved first, and the detail is then pointed at the instance returned by
        // save, so it references the stored row. A detail that is not a CdtDACPkBaseClass is
        // linked but not saved, and is returned as is.
        header = save(userSession, header);
        if (detail != null) {
            detail.setCmnLogTestata(header);
            if (detail instanceof CdtDACPkBaseClass) {
                detail = (CmnEventLoggerDetailInterface) save(userSession, (CdtDACPkBaseClass) detail);
            }
        }
        return new CmnCreateLogResult(header, detail);
    }

    /**
     * Il livello da cui si registra per il contesto: quello configurato, altrimenti il predefinito
     * del contesto; il minimo del contesto è sempre registrato. Senza dati si registra tutto.
     */
    private int getEnabledLevel(AutCFGUserSession session, String appPrefix, String contesto, String classeOggetto) throws SagaException {
        // The first declared context whose name equals either the event's context or its object
        // class is used. For example, contexts ["A", "B"] with contesto "B" and classeOggetto "A"
        // select "A", because it comes first in the list.
        CmnEventLoggerContext context = null;
        CmnEventLoggerContext[] contexts = readContexts(session, appPrefix);
        for (int i = 0; i < contexts.length && context == null; i++) {
            String name = contexts[i].getContextName();
            if (name != null && (name.equals(contesto) || name.equals(classeOggetto))) {
                context = contexts[i];
            }
        }
        // When no context is declared, the event's own context name is still used to look up a
        // stored configuration.
        String contextName = context != null ? context.getContextName() : contesto;
        // Ordering by descending pkid makes the most recently inserted configuration row win when
        // several exist.
        List rows = readCollection(session, "from CmnDACEventLoggerConfig c where c.appPrefix=? and c.context=? order by c.pkid desc",
            new Object[] {appPrefix, contextName}).getList();
        Integer level = rows.isEmpty() ? null : ((CmnDACEventLoggerConfig) rows.get(0)).getEnabledLevel();
        if (level == null && context != null) {
            level = context.getDefaultLoggingLevel();
        }
        // With no stored row and no context default, the info level is the threshold.
        if (level == null) {
            return CmnEventLogger._I_LEVEL_INFO;
        }
        // The minimum caps the threshold, so anything at or above it is always written. For
        // example, configured level 3 with minimum 2 gives a threshold of 2.
        if (context != null && context.getMinimumLoggingLevel() != null && level.intValue() > context.getMinimumLoggingLevel().intValue()) {
            return context.getMinimumLoggingLevel().intValue();
        }
        return level.intValue();
    }

    /** I contesti dichiarati dalle applicazioni (di tutte se il prefisso è null). */
    private CmnEventLoggerContext[] readContexts(AutCFGUserSession session, String appPrefix) throws SagaException {
        // Contexts keep the order of the applications and their declaration order; null entries
        // are dropped. The prefix is matched case-insensitively.
        List<CmnEventLoggerContext> result = new ArrayList<CmnEventLoggerContext>();
        CmnAppDescriptor[] apps = CmnBLGCommonBean.getAppDescriptorsByInterface(session, CmnEventLoggerConfigurationInterface.class);
        for (int i = 0; i < apps.length; i++) {
            if (appPrefix != null && !appPrefix.equalsIgnoreCase(apps[i].getAppPrefix())) {
                continue;
            }
            CmnEventLoggerInfo info = ((CmnEventLoggerConfigurationInterface) apps[i]).getCmnEventLoggerInfo(session);
            if (info != null && info.getContexts() != null) {
                for (CmnEventLoggerContext c : info.getContexts()) {
                    if (c != null) {
                        result.add(c);
                    }
                }
            }
        }
        return result.toArray(new CmnEventLoggerContext[result.size()]);
    }

    public CmnGetEventLoggerContextsResult getEventLoggerContexts(AutCFGUserSession userSession, CmnGetEventLoggerContextsParams params)
        throws SagaException {
        // A null params object lists the contexts of every application.
        return new CmnGetEventLoggerContextsResult(readContexts(userSession, params != null ? params.getAppPrefix() : null));
    }

    public CmnDACAppDescriptor[] getEventLoggerSupportingDACAppDescriptors(AutCFGUserSession userSession) throws SagaException {
        return CmnBLGCommonBean.getDACAppDescriptorsByInterface(userSession, CmnEventLoggerConfigurationInterface.class);
    }

    /**
     * La ricerca delle righe del registro secondo i filtri dei parametri (più recenti prima), con
     * classi e colonne per la griglia, e, se chiesti, i prefissi e gli utenti presenti nel registro.
     */
    public CmnGetEventsDataSourceResult getEventsDataSource(AutCFGUserSession userSession, CmnGetEventsDataSourceParams params)
        throws SagaException {
        // Each result part is computed only when its flag is set; parts that were not requested
        // are returned as null.
        CmnGetEventsDataSourceParams.ResultType type = params.getResultType();
        String[] appPrefixes = null;
        Long[] idUsers = null;
        if (type.isAppPrefixesFlagSet()) {
            // Distinct, non-null prefixes already present in the log, sorted, for a filter choice
            // list.
            List l = readCollection(userSession, "select distinct l.appPrefix from CmnDACEventLogger l where l.appPrefix is not null order by l.appPrefix",
                new Object[0]).getList();
            appPrefixes = (String[]) l.toArray(new String[l.size()]);
        }
        if (type.isIdUsersFlagSet()) {
            List l = readCollection(userSession, "select distinct l.idUtente from CmnDACEventLogger l where l.idUtente is not null order by l.idUtente",
                new Object[0]).getList();
            idUsers = (Long[]) l.toArray(new Long[l.size()]);
        }
        CtlGridQueryDataSource dataSource = null;
        if (type.isDatasourceFlagSet()) {
            // The HQL conditions and their values are built side by side, so the order of the ?
            // placeholders always matches the order of the values.
            StringBuilder where = new StringBuilder();
            List<Object> values = new ArrayList<Object>();
            // For example, if only registro and livello are given, the clause becomes "l.registro
            // = ? and l.livello >= ?" with values [registro, livello].
            filter(where, values, "l.registro = ?", params.getRegistro());
            filter(where, values, "l.livello >= ?", params.getLivello());
            filter(where, values, "l.dataEve >= ?", params.getDataIni());
            filter(where, values, "l.dataEve <= ?", params.getDataFin());
            filter(where, values, "l.idUtente = ?", params.getIdUtente());
            filter(where, values, "l.codOperazione = ?", params.getCodOperazione());
            filter(where, values, "l.codOperazioneDettaglio = ?", params.getCodOperazioneDettaglio());
            filter(where, values, "l.appPrefix = ?", params.getAppPrefix());
            filter(where, values, "l.classeOggetto = ?", params.getClasseOggetto());
            filter(where, values, "l.idOggetto = ?", params.getIdOggetto());
            // The context filter matches on the context's name, not on the object passed in.
            if (params.getContext() != null) {
                filter(where, values, "l.contesto = ?", params.getContext().getContextName());
            }
            ExpCriteria[] custom = params.getCustomCriterions();
            // Each custom criterion is wrapped in parentheses so its own and/or operators cannot
            // bind to neighbouring conditions. Its parameters are appended after everything
            // already added, which keeps the placeholder order intact.
            for (int i = 0; custom != null && i < custom.length; i++) {
                where.append(where.length() > 0 ? " and " : "").append('(').append(custom[i].getHQLText("l")).append(')');
                values.addAll(custom[i].getOperatorParams());
            }
            // Newest events come first; pkid breaks ties between events with the same date.
            dataSource = new CtlGridQueryDataSource("select l ", "from CmnDACEventLogger l ", where.toString(), "l.dataEve desc, l.pkid desc",
                values.toArray());
            dataSource.getPluginManager().add(new CmnEventLoggerDataSourcePlugin());
        }
        Class[] classes = null;
        CtlGridColumnDescriptor[] columns = null;
        if (type.isClassesFlagSet()) {
            classes = new Class[] {CmnDACEventLogger.class};
        }
        if (type.isColumnsFlagSet()) {
            columns = params.getColumns();
            // Column precedence is explicit columns, then the context's columns, then the default
            // set of eight.
            if (columns == null && params.getContext() != null) {
                columns = params.getContext().getColumns();
            }
            if (columns == null) {
                columns = new CtlGridColumnDescriptor[] {CmnEventLoggerContext.COL_HEADER_LEVEL_ICON, CmnEventLoggerContext.COL_HEADER_DATA_EVE,
                    CmnEventLoggerContext.COL_HEADER_APP_PREFIX, CmnEventLoggerContext.COL_HEADER_CONTEXT, CmnEventLoggerContext.COL_HEADER_COD_OP,
                    CmnEventLoggerContext.COL_HEADER_DES_OP, CmnEventLoggerContext.COL_HEADER_USER, CmnEventLoggerContext.COL_HEADER_PKID};
            }
            // Added columns are always appended after whichever base set was chosen.
            CtlGridColumnDescriptor[] added = params.getAddedColumns();
            if (added != null && added.length > 0) {
                List<CtlGridColumnDescriptor> all = new ArrayList<CtlGridColumnDescriptor>(Arrays.asList(columns));
                all.addAll(Arrays.asList(added));
                columns = all.toArray(new CtlGridColumnDescriptor[all.size()]);
            }
        }
        return new CmnGetEventsDataSourceResult(appPrefixes, idUsers, dataSource, classes, columns);
    }

    /**
     * A null value adds neither the condition nor a value, which keeps the placeholder count equal
     * to the value count.
     */
    private static void filter(StringBuilder where, List<Object> values, String condition, Object value) {
        if (value != null) {
            where.append(where.length() > 0 ? " and " : "").append(condition);
            values.add(value);
        }
    }
}
