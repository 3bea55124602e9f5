package it.saga.library.search;

import it.saga.library.authentication.AutCFGUserSession;

/**
 * Implemented by the searchable objects whose search info depends on the session (server side).
 */
public interface SchSearchInterfaceExt {

    /**
     * Returns the search info for this session, so it may differ from one user to another.
     */
    SchSearchInfo getSearchInfo(AutCFGUserSession session);
}
