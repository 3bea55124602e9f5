package it.saga.library.baseForms;

import it.saga.library.localization.LocLocalizator;

/**
 * The texts shared by the base forms (bundle "BsfResources").
 */
public class BsfResources {

    private static final LocLocalizator loc = new LocLocalizator(BsfResources.class);

    private BsfResources() {
    }

    public static String getResourceByKey(String key) {
        return loc.getResourceByKey(key);
    }
}
