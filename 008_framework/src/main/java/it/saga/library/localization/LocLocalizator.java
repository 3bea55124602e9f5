package it.saga.library.localization;

import it.saga.library.authentication.AutCFGUserSession;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of a class or of a named set of resources. A text is looked up by key in the resource
 * bundle named by the class (its full name, then its simple name) or by the name given; the
 * <%name%> places in the text take the values of the LocParameter given. Where no bundle holds the key,
 * the key itself, followed by the values of the parameters given, is the text.
 */
public class LocLocalizator {

    /**
     * Used when a null locale is passed or there is no session.
     */
    private static final Locale DEFAULT_LOCALE = Locale.ITALIAN;

    private final String[] bundleNames;
    private final Locale locale;
    private ResourceBundle[] bundles;

    public LocLocalizator(Class resourceClass) {
        this(resourceClass, getUserLocale());
    }

    public LocLocalizator(Class resourceClass, Locale locale) {
        // Order matters: a key in the full-name bundle wins, and the simple-name bundle is read
        // only for keys the first lacks.
        this.bundleNames = new String[] { resourceClass.getName(), resourceClass.getSimpleName() };
        // A null locale gives Italian, not this process's default locale.
        this.locale = locale != null ? locale : getDefaultLocale();
    }

    public LocLocalizator(String resourceName) {
        this(resourceName, getUserLocale());
    }

    public LocLocalizator(String resourceName, Locale locale) {
        this.bundleNames = new String[] { resourceName };
        this.locale = locale != null ? locale : getDefaultLocale();
    }

    public LocLocalizator(AutCFGUserSession session, String resourceName) {
        this(resourceName, getUserLocale(session));
    }

    /** The locale the suite's texts are written in. */
    public static Locale getDefaultLocale() {
        return DEFAULT_LOCALE;
    }

    /** The locale of the user of this client. */
    public static Locale getUserLocale() {
        return Locale.getDefault() != null ? Locale.getDefault() : DEFAULT_LOCALE;
    }

    /** The locale of the user of the given session (server side); the default one when there is none. */
    public static Locale getUserLocale(AutCFGUserSession session) {
        // With a session, this process's default locale is used; without one, Italian.
        return session != null ? getUserLocale() : getDefaultLocale();
    }

    public Locale getLocale() {
        return locale;
    }

    public String get(String key) {
        return getResourceByKey(key);
    }

    public String get(String key, LocParameter... params) {
        return getResourceByKey(key, params);
    }

    public String getResourceByKey(String key) {
        return getResourceByKey(key, (LocParameter[]) null);
    }

    public String getResourceByKey(String key, LocParameter... params) {
        String text = find(key);
        if (text == null) {
            text = key;
            // Fallback text: the key plus " <%name%>" per named parameter, filled below. Key
            // "msg.saved" with parameter ("n", 3) gives "msg.saved 3".
            for (int i = 0; params != null && i < params.length; i++) {
                if (params[i] != null && params[i].getName() != null) {
                    text += " <%" + params[i].getName() + "%>";
                }
            }
        }
        return applyParameters(text, params);
    }

    /** The text of key; defaultValue where no bundle holds the key. */
    public String getResourceByKey(String key, String defaultValue) {
        String text = find(key);
        return text != null ? text : defaultValue;
    }

    public boolean existsResource(String key) {
        return find(key) != null;
    }

    private String applyParameters(String text, LocParameter[] params) {
        if (text == null || params == null) {
            return text;
        }
        String result = text;
        for (int i = 0; i < params.length; i++) {
            LocParameter p = params[i];
            if (p != null && p.getName() != null) {
                // Applied in array order: if a value contains <%x%>, a later parameter named x
                // replaces that too. STRING_RESOURCE values are looked up in this localizator.
                result = result.replace("<%" + p.getName() + "%>", p.format(this));
            }
        }
        return result;
    }

    private String find(String key) {
        if (key == null) {
            return null;
        }
        ResourceBundle[] bs = getBundles();
        for (int i = 0; i < bs.length; i++) {
            // A null entry is a bundle that could not be loaded.
            if (bs[i] != null && bs[i].containsKey(key)) {
                try {
                    return bs[i].getString(key);
                } catch (MissingResourceException e) {
                    // not a string: looked up in the next bundle
                }
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls load the bundles once. A missing bundle stays
     * null and is never tried again for this instance.
     */
    private synchronized ResourceBundle[] getBundles() {
        if (bundles == null) {
            ResourceBundle[] bs = new ResourceBundle[bundleNames.length];
            for (int i = 0; i < bundleNames.length; i++) {
                try {
                    bs[i] = ResourceBundle.getBundle(bundleNames[i], locale);
                } catch (MissingResourceException e) {
                    bs[i] = null;
                }
            }
            // Published only when the array is complete.
            bundles = bs;
        }
        return bundles;
    }
}
