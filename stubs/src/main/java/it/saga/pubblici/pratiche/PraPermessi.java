// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

/** Permissions of the case-files application ("pra"). */
public class PraPermessi {
    public static final String APP_PREFIX = "pra";

    public static boolean userHasPermission(String permesso) {
        return UtrService.userHasPermission(APP_PREFIX, permesso);
    }
}
