// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.misc); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import it.saga.pubblici.utentiruoli.UtrPermissionDescriptor;

public class UtrUpdatePermissionDefinitionParams {
    // CTOR[UtrPermissionDescriptor]
    public UtrUpdatePermissionDefinitionParams(UtrPermissionDescriptor arg0) {
        // STUBTODO
    }
}
