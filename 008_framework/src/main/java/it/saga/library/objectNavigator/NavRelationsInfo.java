package it.saga.library.objectNavigator;

import java.util.ArrayList;

/**
 * Implemented by the application descriptors that hang nodes in the object navigator: the list of
 * their NavNodeDescription.
 */
public interface NavRelationsInfo {

    /**
     * A raw list, so the compiler does not check that its items are NavNodeDescription.
     */
    ArrayList getParentClasses();
}
