// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

public class UtrDACACLPermitDescriptor {
    // CTOR[String,String,Object]
    public UtrDACACLPermitDescriptor(String arg0, String arg1, Object arg2) {
        // STUBTODO
    }
}
