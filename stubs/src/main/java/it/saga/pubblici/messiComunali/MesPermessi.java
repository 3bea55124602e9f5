// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

/** Permissions of the municipal messengers application ("mes"). */
public class MesPermessi {
    public static final String APP_PREFIX = "mes";

    public static boolean userHasPermission(String permesso) throws SagaException {
        return UtrService.userHasPermission(APP_PREFIX, permesso);
    }
}
