/*
 * Defines three languages, each with a key, a display name and a Locale. LANGUAGES lists them as
 * Italian, German, English, and the constructor is private.
 */
package it.saga.library.localization;

import it.saga.library.common.CmnImageIcon;

import java.io.Serializable;
import java.util.Locale;

import javax.swing.Icon;

/**
 * A language the suite's texts can be given in.
 */
public class LocLanguage implements Serializable {

    public static final LocLanguage ITALIANO = new LocLanguage("it", "Italiano", Locale.ITALIAN);
    public static final LocLanguage TEDESCO = new LocLanguage("de", "Deutsch", Locale.GERMAN);
    public static final LocLanguage INGLESE = new LocLanguage("en", "English", Locale.ENGLISH);

    public static final LocLanguage[] LANGUAGES = new LocLanguage[] { ITALIANO, TEDESCO, INGLESE };

    private final String key;
    private final String des;
    private final Locale locale;
    /**
     * Transient, so it is not serialized; after deserialization it is null and getIcon builds it
     * again.
     */
    private transient Icon icon;

    private LocLanguage(String key, String des, Locale locale) {
        this.key = key;
        this.des = des;
        this.locale = locale;
    }

    public String getKey() {
        return key;
    }

    public String getDes() {
        return des;
    }

    public Locale getLocale() {
        return locale;
    }

    public Icon getIcon() {
        if (icon == null) {
            // Built on the first call from the key, for example "images/flag_de.png" for TEDESCO.
            icon = new CmnImageIcon(LocLanguage.class, "images/flag_" + key + ".png");
        }
        return icon;
    }

    public String toString() {
        return des;
    }
}
