// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import java.io.Serializable;

/** A permission named by application prefix and name. */
public class UtrPermissionDescriptor implements Serializable {
    private final String appPrefix;
    private final String name;

    public UtrPermissionDescriptor(String appPrefix, String name) {
        this.appPrefix = appPrefix;
        this.name = name;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getName() {
        return name;
    }
}
