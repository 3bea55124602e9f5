// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Who an ACL grants permissions to (a user or role, an office, or everyone when no id is set),
 * with the permissions granted.
 */
public abstract class UtrDACACLEntityDescriptor implements Serializable {
    private Long id;
    private String name;
    private List<UtrDACACLPermitDescriptor> permits = new ArrayList<UtrDACACLPermitDescriptor>();

    protected UtrDACACLEntityDescriptor(Long id, String name, UtrDACACLPermitDescriptor[] permits) {
        this.id = id;
        this.name = name;
        if (permits != null)
            for (UtrDACACLPermitDescriptor p : permits) addPermit(p);
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEverybody() {
        return id == null;
    }

    public UtrDACACLPermitDescriptor[] getPermits() {
        return permits.toArray(new UtrDACACLPermitDescriptor[permits.size()]);
    }

    void addPermit(UtrDACACLPermitDescriptor permit) {
        if (permit != null && !permits.contains(permit))
            permits.add(permit);
    }

    boolean removePermit(UtrDACACLPermitDescriptor permit) {
        return permits.remove(permit);
    }

    void removeImplicitPermits() {
        for (UtrDACACLPermitDescriptor p : getPermits())
            if (p.isImplicit()) permits.remove(p);
    }

    boolean hasPermits() {
        return !permits.isEmpty();
    }

    /** Same kind of entity with the same id. */
    boolean sameEntity(UtrDACACLEntityDescriptor other) {
        return other != null && getClass() == other.getClass()
               && (id == null ? other.id == null : id.equals(other.id));
    }

    public String toString() {
        return (isEverybody() ? "Tutti" : name) + " " + Arrays.toString(getPermits());
    }
}
