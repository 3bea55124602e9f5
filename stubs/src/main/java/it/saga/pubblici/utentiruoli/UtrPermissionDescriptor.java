// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

public class UtrPermissionDescriptor {
    // CTOR[String,String]
    public UtrPermissionDescriptor(String arg0, String arg1) {
        // STUBTODO
    }
}
