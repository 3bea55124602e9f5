// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

/**
 * A permission row (utr_permessi) as inserted by the setup steps written for version 3 of the
 * users and roles schema: the flag always says whether roles may hold it.
 */
public class UtrPermessi03 extends UtrPermessi02 {

    protected UtrPermessi03() {
    }

    public UtrPermessi03(String appPrefix, String nome, String descrizione, String desEstesa, boolean flgRuoli) {
        super(appPrefix, nome, descrizione, desEstesa, flgRuoli);
    }

    /** flgRuoli given as a number: 1 means the permission can be given to roles. */
    public UtrPermessi03(String appPrefix, String nome, String descrizione, String desEstesa, Long flgRuoli) {
        this(appPrefix, nome, descrizione, desEstesa, flgRuoli != null && flgRuoli.longValue() == 1L);
    }
}
