// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

/** Permissions of the shared registry ("an1"). */
public class An1Permessi {
    public static final String APP_PREFIX = "an1";

    public static boolean hasPermission(String permesso) {
        return UtrService.userHasPermission(APP_PREFIX, permesso);
    }
}
