package it.saga.library.authentication.contextclient;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Limiti alla dimensione in byte dei dati scambiati con ogni BLG ("*" vale per tutti i BLG
 * senza un limite proprio). Senza limiti (unleash) nessun flusso è limitato.
 */
public class AutArgsSizeLimit implements Serializable {

    public static final String ANY_BLG = "*";

    private final Map<String, Long> limits = new HashMap<String, Long>();
    /**
     * A new object starts without limits.
     */
    private boolean unleashed = true;
    private boolean changed = false;

    /** I BLG con un limite, "*" compreso. */
    public Collection<String> getConfiguredBLGs() {
        // Returns a sorted copy, so changing it does not affect the limits.
        return new TreeSet<String>(limits.keySet());
    }

    /** Il limite del BLG (quello di "*" se non ne ha uno proprio); -1 senza limiti. */
    public long getLimitForBLG(String blg) {
        // While unleashed, every BLG reports -1, whatever the map holds.
        if (unleashed) {
            return -1L;
        }
        // For example, with "*"=1000 and "X"=500, X gets 500 and Y gets 1000.
        Long l = limits.get(blg);
        if (l == null) {
            l = limits.get(ANY_BLG);
        }
        return l != null ? l.longValue() : -1L;
    }

    public void setLimitForBLG(String blg, long limit) {
        limits.put(blg, Long.valueOf(limit));
        // Any setting, even a negative value, ends the unleashed state.
        unleashed = false;
        // changed is set on every call, even if the value is the same, until resetChanged.
        changed = true;
    }

    public void setLimitForBLG(String blg, int limit) {
        setLimitForBLG(blg, (long) limit);
    }

    /** Toglie tutti i limiti. */
    public void unleash() {
        // Clearing also empties getConfiguredBLGs.
        limits.clear();
        unleashed = true;
        changed = true;
    }

    public boolean isUnleashed() {
        return unleashed;
    }

    /** Vero se i limiti sono stati modificati da quando l'oggetto è stato letto. */
    public boolean hasChanged() {
        return changed;
    }

    public void resetChanged() {
        changed = false;
    }
}
