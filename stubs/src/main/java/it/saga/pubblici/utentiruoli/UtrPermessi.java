// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.messages.SagaException;

/** Permissions of the users and roles application itself. */
public class UtrPermessi {
    public static final String APP_PREFIX = "utr";
    public static final String ADMIN = "admin";

    /** Whether the logged user administers users and roles. */
    public static boolean isAdmin() {
        return UtrService.userHasPermission(APP_PREFIX, ADMIN);
    }
}
