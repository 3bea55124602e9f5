package it.saga.library.controls;

import java.util.EventListener;

/** Listener of the searches of a search control; override what is needed. */
public class SearchAdapter implements EventListener {
    /** Called before the search runs: the place to set the system criteria or veto. */
    public void beforeSearch(SearchEvent e) {
    }

    /** Called after the search with the object found (null if none). */
    public void afterSearch(SearchEvent e, Object result) {
    }
}
