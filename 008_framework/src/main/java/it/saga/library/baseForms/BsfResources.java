package it.saga.library.baseForms;

import it.saga.library.localization.LocLocalizator;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts shared by the base forms (bundle "BsfResources").
 */
public class BsfResources {

    private static final LocLocalizator loc = new LocLocalizator(BsfResources.class);

    /** The texts used where no bundle holds them. */
    private static final Map<String, String> DEFAULTS = new HashMap<String, String>();

    static {
        DEFAULTS.put("btnDocCollegati_tooltip", "Documenti collegati");
        DEFAULTS.put("btnDocCollegati_filled", "presenti");
        DEFAULTS.put("btnDocCollegati_empty", "nessuno");
    }

    private BsfResources() {
    }

    public static String getResourceByKey(String key) {
        // A key with no text in the bundle falls back to its built-in default, or to the key
        // itself when it has none.
        return loc.getResourceByKey(key, DEFAULTS.containsKey(key) ? DEFAULTS.get(key) : key);
    }
}
