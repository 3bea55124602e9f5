package it.saga.library.esb;

import it.saga.pubblici.utentiruoli.UtrService;

/**
 * Permessi del modulo ESB ("esb").
 */
public class EsbPermissions {
    public static final String APP_PREFIX = "esb";

    /** L'utente corrente puo' distribuire (deploy) le configurazioni sugli altri nodi. */
    public static boolean isDeployer() {
        // The permission is the pair APP_PREFIX and "deployer"; renaming either changes which
        // permission is checked.
        return UtrService.userHasPermission(APP_PREFIX, "deployer");
    }
}
