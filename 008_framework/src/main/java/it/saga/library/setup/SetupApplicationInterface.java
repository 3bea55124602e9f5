package it.saga.library.setup;

/**
 * Implementata dai descrittori delle applicazioni che hanno un setup del database.
 */
public interface SetupApplicationInterface {

    SetupApp getSetupApplicationClass();
}
