package it.saga.library.resourceManager;

import it.saga.library.localization.LocLocalizator;

/**
 * The texts of the classes: the resource of a key in the bundle of a class, or a default.
 */
public class RsmResourceManager {

    private RsmResourceManager() {
    }

    /** The text of key in the resources of resourceClass; defaultValue when there is none. */
    public static String getString(Class resourceClass, String key, String defaultValue) {
        LocLocalizator loc = new LocLocalizator(resourceClass);
        // existsResource alone decides, so a key that is present always wins over defaultValue; a
        // new localizator is built on every call.
        return loc.existsResource(key) ? loc.getResourceByKey(key) : defaultValue;
    }
}
