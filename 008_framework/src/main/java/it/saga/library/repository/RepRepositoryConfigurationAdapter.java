package it.saga.library.repository;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.repository.drivers.vanilla.misc.RepCFGInfo;

/** An application configuring the repository: export metadata providers, extraction criteria, interceptors, transposers. */
public interface RepRepositoryConfigurationAdapter {

    /**
     * The configuration for the given user session.
     */
    public RepCFGInfo getRepConfigurationInfo(AutCFGUserSession session);
}
