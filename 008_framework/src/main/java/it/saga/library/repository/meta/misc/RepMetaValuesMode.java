package it.saga.library.repository.meta.misc;

/** What the metadata values are: stored values (VALUES_MODE) or values to search (SEARCH_MODE). */
public enum RepMetaValuesMode {
    VALUES_MODE,
    /**
     * In this mode RepFRMMeta sets the values on the owner without storing them.
     */
    SEARCH_MODE
}
