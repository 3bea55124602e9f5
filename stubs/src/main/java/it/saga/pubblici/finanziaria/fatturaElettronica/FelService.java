// Stand-in for the finance application (it.saga.pubblici.finanziaria.fatturaElettronica); not part of this project.
package it.saga.pubblici.finanziaria.fatturaElettronica;

public class FelService {
    public static String getFelBLG() {
        return null; // STUBTODO
    }
}
