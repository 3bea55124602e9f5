// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import java.io.Serializable;

/** A permission named by application prefix and name, as listed in an ACL descriptor. */
public class UtrDACACLPermitDescriptor implements Serializable {
    private String appPrefix;
    private String name;
    private String description;
    private boolean implicit;

    public UtrDACACLPermitDescriptor(String appPrefix, String name, String description) {
        this.appPrefix = appPrefix;
        this.name = name;
        this.description = description;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** Implicit permissions are added by the system (e.g. from assignments) rather than by a user. */
    public boolean isImplicit() {
        return implicit;
    }

    public UtrDACACLPermitDescriptor setImplicit(boolean implicit) {
        this.implicit = implicit;
        return this;
    }

    public boolean equals(Object o) {
        if (!(o instanceof UtrDACACLPermitDescriptor)) return false;
        UtrDACACLPermitDescriptor p = (UtrDACACLPermitDescriptor) o;
        return String.valueOf(appPrefix).equals(String.valueOf(p.appPrefix)) && String.valueOf(name).equals(String.valueOf(p.name));
    }

    public int hashCode() {
        return (appPrefix + "." + name).hashCode();
    }

    public String toString() {
        return description != null ? description : appPrefix + "." + name;
    }
}
