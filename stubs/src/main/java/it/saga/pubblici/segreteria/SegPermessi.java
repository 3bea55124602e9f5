// Stand-in for the secretariat application (it.saga.pubblici.segreteria); not part of this project.
package it.saga.pubblici.segreteria;

import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

/** Permissions of the secretariat ("seg"), per kind of act: "<kind>.<permission>". */
public class SegPermessi {
    public static final String APP_PREFIX = "seg";

    public static boolean userHasPermission(String tipo, String permesso) {
        return UtrService.userHasPermission(APP_PREFIX, tipo + "." + permesso);
    }
}
