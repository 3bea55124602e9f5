/*
 * Collects the repository configuration adapters: those added with register, plus one new instance
 * of each class named in the system property, made by reflection on every call to getAdapters.
 * getInfos walks that list and asks each adapter for its configuration info. register and
 * getAdapters share the static list under the class lock, so additions and reads don't interleave.
 */
package it.saga.library.repository;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.logging.Log;
import it.saga.library.repository.drivers.vanilla.misc.RepCFGInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The repository configurations of the applications (RepRepositoryConfigurationAdapter): those
 * registered and the classes named in the system property saga.rep.configurations (comma
 * separated), by default the document management's.
 */
public final class RepConfigurations {

    private static final Log log = Log.getLog(RepConfigurations.class);

    public static final String PROP_CONFIGURATIONS = "saga.rep.configurations";
    /**
     * Used only when the system property is not set at all; a property set to an empty string
     * yields no extra classes.
     */
    private static final String DEFAULT_CONFIGURATIONS = "it.saga.library.documentiCollegati.DocCFGAppDescriptor";

    /**
     * Guarded by the class lock; the same adapter registered twice appears twice.
     */
    private static final List<RepRepositoryConfigurationAdapter> registered = new ArrayList<RepRepositoryConfigurationAdapter>();

    private RepConfigurations() {
    }

    public static synchronized void register(RepRepositoryConfigurationAdapter adapter) {
        registered.add(adapter);
    }

    public static synchronized List<RepRepositoryConfigurationAdapter> getAdapters() {
        // A copy, so callers may change the returned list without touching the registered ones.
        List<RepRepositoryConfigurationAdapter> result = new ArrayList<RepRepositoryConfigurationAdapter>(registered);
        // The property is read again on each call. Example: "a.B, ,c.D" gives "a.B" and "c.D" once
        // trimmed, and the blank entry is skipped.
        for (String name : System.getProperty(PROP_CONFIGURATIONS, DEFAULT_CONFIGURATIONS).split(",")) {
            name = name.trim();
            if (name.length() == 0) continue;
            boolean present = false;
            // Matches by exact class name against registered adapters and those already added, so
            // a class listed twice is instantiated once.
            for (Object o : result) present |= o.getClass().getName().equals(name);
            if (present) continue;
            try {
                // Needs a no-argument constructor; a missing, inaccessible or throwing one raises
                // a ReflectiveOperationException, caught below.
                Object o = Class.forName(name).getDeclaredConstructor().newInstance();
                // Classes that are not adapters are dropped without a log line.
                if (o instanceof RepRepositoryConfigurationAdapter) result.add((RepRepositoryConfigurationAdapter) o);
            } catch (ReflectiveOperationException | LinkageError ex) {
                // A class that can't be loaded or built is logged and skipped; the other adapters
                // are still returned.
                log.warn("configurazione repository non disponibile: " + name + " (" + ex + ")");
            }
        }
        return result;
    }

    /** The configuration infos of every application. */
    public static List<RepCFGInfo> getInfos(AutCFGUserSession session) {
        List<RepCFGInfo> result = new ArrayList<RepCFGInfo>();
        for (RepRepositoryConfigurationAdapter a : getAdapters()) {
            RepCFGInfo info = a.getRepConfigurationInfo(session);
            // Adapters returning null add nothing, so the list can be shorter than getAdapters().
            if (info != null) result.add(info);
        }
        return result;
    }
}
