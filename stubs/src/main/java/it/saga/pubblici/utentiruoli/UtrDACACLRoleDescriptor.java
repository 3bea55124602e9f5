// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

public class UtrDACACLRoleDescriptor {
    // CTOR[Object,Object]
    public UtrDACACLRoleDescriptor(Object arg0, Object arg1) {
        // STUBTODO
    }

    private String permits;

    public String getPermits() {
        return permits;
    }

    public void setPermits(String permits) {
        this.permits = permits;
    }
}
