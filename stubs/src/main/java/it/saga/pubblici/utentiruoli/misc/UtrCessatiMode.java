// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

/** Whether ceased offices are included. */
public enum UtrCessatiMode {
    SOLO_CORRENTI, CORRENTI_E_CESSATI
}
