/*
 * In-memory registry of running asynchronous processes, held in one static map keyed by GUID and
 * shared by every caller in the same class loader. A process calls processUpdate repeatedly: the
 * first call registers it, later calls merge only the non-null fields, and each reply carries the
 * stop flag; processEnded removes the entry. Administrative code reads the entries with
 * getProcesses and sets the stop flag with requestStop. Every access to the map synchronizes on
 * the map itself, and the LinkedHashMap keeps registration order in listings.
 */
package it.saga.library.workflow;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutEXCSessionException;
import it.saga.library.workflow.misc.WkfProcessDescriptorsFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registro (lato server) dei processi asincroni in esecuzione: ogni processo, identificato dal
 * suo GUID, comunica avanzamento e descrizione con {@link #processUpdate} e riceve in risposta
 * l'eventuale richiesta di interruzione fatta dall'amministratore.
 */
public class WkfBLGProcessManager {

    /** Stato di un processo. */
    public static class ProcessDescriptor implements Serializable {
        /**
         * These fields are written only by WkfBLGProcessManager while it holds the registry lock,
         * and this class exposes only getters.
         */
        private final String guid;
        private String appPrefix;
        private String context;
        private String des;
        private Double percent;
        private boolean stoppable;
        /**
         * Set by requestStop and never cleared; the process sees it on its next processUpdate.
         */
        private boolean stopRequested;
        private String userDescription;
        /**
         * Fixed when the descriptor is created, which in this class happens at the first
         * processUpdate for the GUID.
         */
        private final Date startTime = new Date();
        private Date lastUpdate = new Date();

        public ProcessDescriptor(String guid) {
            this.guid = guid;
        }

        public String getGuid() { return guid; }
        public String getAppPrefix() { return appPrefix; }
        public String getContext() { return context; }
        public String getDes() { return des; }
        public Double getPercent() { return percent; }
        public boolean isStoppable() { return stoppable; }
        public boolean isStopRequested() { return stopRequested; }
        public String getUserDescription() { return userDescription; }
        public Date getStartTime() { return startTime; }
        public Date getLastUpdate() { return lastUpdate; }
    }

    /**
     * Fields left null mean no change, because processUpdate copies only the non-null ones;
     * stoppable is a Boolean so that null can be told apart from false.
     */
    public static class ProcessUpdateParams implements Serializable {
        private final String guid;
        private String appPrefix;
        private String context;
        private String des;
        private Double percent;
        private Boolean stoppable;

        public ProcessUpdateParams(String guid) {
            this.guid = guid;
        }

        public String getGuid() { return guid; }
        public ProcessUpdateParams setAppPrefix(String appPrefix) { this.appPrefix = appPrefix; return this; }
        public ProcessUpdateParams setContext(String context) { this.context = context; return this; }
        public ProcessUpdateParams setDes(String des) { this.des = des; return this; }
        public ProcessUpdateParams setPercent(Double percent) { this.percent = percent; return this; }
        public ProcessUpdateParams setStoppable(Boolean stoppable) { this.stoppable = stoppable; return this; }
    }

    public static class ProcessUpdateResult implements Serializable {
        private final boolean stopRequested;

        public ProcessUpdateResult(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        public boolean isStopRequested() {
            return stopRequested;
        }
    }

    private static final Map<String, ProcessDescriptor> processes = new LinkedHashMap<String, ProcessDescriptor>();

    /** Aggiorna (registrandolo se nuovo) il processo e restituisce se ne e' stata chiesta l'interruzione. */
    public static ProcessUpdateResult processUpdate(AutCFGUserSession session, ProcessUpdateParams params) {
        synchronized (processes) {
            ProcessDescriptor p = processes.get(params.guid);
            if (p == null) {
                p = new ProcessDescriptor(params.guid);
                // The user description is captured only at registration, and later updates from
                // other sessions do not change it.
                p.userDescription = describeUser(session);
                processes.put(params.guid, p);
            }
            if (params.appPrefix != null) p.appPrefix = params.appPrefix;
            if (params.context != null) p.context = params.context;
            if (params.des != null) p.des = params.des;
            if (params.percent != null) p.percent = params.percent;
            // Once stoppable is set it stays set until an update explicitly sends false.
            if (params.stoppable != null) p.stoppable = params.stoppable.booleanValue();
            // lastUpdate is refreshed on every call, even one that carries no changes.
            p.lastUpdate = new Date();
            // The reply copies the flag's current value.
            return new ProcessUpdateResult(p.stopRequested);
        }
    }

    /** Descrizione dell'utente della sessione; null se non c'e' sessione o non e' piu' valida. */
    private static String describeUser(AutCFGUserSession session) {
        if (session == null) {
            return null;
        }
        try {
            // getLogonUser is called twice, and a session failure from either call is treated as
            // no user.
            return session.getLogonUser() != null ? session.getLogonUser().getDescrizione() : null;
        } catch (AutEXCSessionException e) {
            // sessione scaduta: il processo resta registrato senza utente
            return null;
        }
    }

    /** Il processo e' terminato: lo toglie dal registro. */
    public static void processEnded(String guid) {
        synchronized (processes) {
            // Removing an unknown GUID does nothing, and a process that calls processUpdate after
            // this is registered again as new.
            processes.remove(guid);
        }
    }

    /** Chiede l'interruzione del processo (solo se interrompibile); false se non c'e' o non si puo'. */
    public static boolean requestStop(String guid) {
        synchronized (processes) {
            ProcessDescriptor p = processes.get(guid);
            // Unknown GUIDs and processes that have not declared themselves stoppable get false,
            // and their flag is left untouched.
            if (p == null || !p.stoppable) {
                return false;
            }
            p.stopRequested = true;
            return true;
        }
    }

    /** Processi che soddisfano il filtro (tutti se il filtro e' null). */
    public static ProcessDescriptor[] getProcesses(WkfProcessDescriptorsFilter filter) {
        // Matching entries are collected under the lock and returned in a new array, but the array
        // holds the live descriptors, which later updates keep changing.
        List<ProcessDescriptor> r = new ArrayList<ProcessDescriptor>();
        synchronized (processes) {
            for (ProcessDescriptor p : processes.values()) {
                // appPrefix and context are passed even when they were never set, so the filter
                // may receive null for either.
                if (filter == null || filter.accepts(p.appPrefix, p.context)) {
                    r.add(p);
                }
            }
        }
        return r.toArray(new ProcessDescriptor[r.size()]);
    }
}
