package it.saga.library.authentication.clustercache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache lato server condivisa da tutte le richieste: una mappa per applicazione, nome e (per
 * le cache non globali) utente J2EE. Con un solo server la JVM è l'intero cluster.
 */
public class AutClusterCache extends ConcurrentHashMap<Object, Object> {

    /**
     * A plain HashMap, accessed only inside synchronized (caches). Entries are never removed.
     */
    private static final Map<String, AutClusterCache> caches = new HashMap<String, AutClusterCache>();

    private final String key;

    private AutClusterCache(String key) {
        this.key = key;
    }

    /** La cache globale dell'applicazione con il nome dato (creata alla prima richiesta). */
    public static AutClusterCache getCache(String appPrefix, String name) {
        return getCache(null, appPrefix, name);
    }

    /** La cache dell'utente J2EE (null per quella globale), dell'applicazione e del nome dati. */
    public static AutClusterCache getCache(String j2eeUserName, String appPrefix, String name) {
        // For example, the global cache "users" of "aut" has the key "*|aut|users". A user
        // literally named "*" shares the global cache.
        String k = (j2eeUserName != null ? j2eeUserName : "*") + "|" + appPrefix + "|" + name;
        synchronized (caches) {
            AutClusterCache c = caches.get(k);
            if (c == null) {
                c = new AutClusterCache(k);
                caches.put(k, c);
            }
            return c;
        }
    }

    /**
     * Identity equality, with hashCode taken from the key, keeps both stable while the contents
     * change. The map's own equals would compare contents.
     */
    public boolean equals(Object o) {
        return o == this;
    }

    public int hashCode() {
        return key.hashCode();
    }
}
