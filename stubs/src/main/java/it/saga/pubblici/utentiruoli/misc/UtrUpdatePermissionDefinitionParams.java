// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli.misc;

import it.saga.pubblici.utentiruoli.UtrPermissionDescriptor;

import java.io.Serializable;

/** Changes to the definition of a permission, e.g. whether it may be granted to roles. */
public class UtrUpdatePermissionDefinitionParams implements Serializable {
    private final UtrPermissionDescriptor permission;
    private Boolean flgRuoli;

    public UtrUpdatePermissionDefinitionParams(UtrPermissionDescriptor permission) {
        this.permission = permission;
    }

    public UtrPermissionDescriptor getPermission() {
        return permission;
    }

    public Boolean getFlgRuoli() {
        return flgRuoli;
    }

    public UtrUpdatePermissionDefinitionParams setFlgRuoli(boolean flgRuoli) {
        this.flgRuoli = Boolean.valueOf(flgRuoli);
        return this;
    }
}
