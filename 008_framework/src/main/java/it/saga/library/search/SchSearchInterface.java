package it.saga.library.search;

/**
 * Implemented by the objects that can be searched: how their search form looks (columns, filters,
 * sorting, criteria).
 */
public interface SchSearchInterface {

    /**
     * May return null; extractSearchInfo then uses a plain info whose root class is the object's
     * class.
     */
    SchSearchInfo getSearchInfo();
}
