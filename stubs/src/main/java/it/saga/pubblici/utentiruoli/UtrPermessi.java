// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

public class UtrPermessi {
    public static boolean isAdmin() {
        return false; // STUBTODO
    }
}
