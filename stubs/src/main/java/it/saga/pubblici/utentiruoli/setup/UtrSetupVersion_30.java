// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.organigramma.OrgDACOrganigramma;

import java.util.Date;

/**
 * Dati iniziali dell'organigramma: la prima unita' organizzativa, nell'AOO predefinita, con il primo
 * amministratore tra i suoi membri.
 */
public class UtrSetupVersion_30 extends SetupVersion {
    private static final String LOG_COLUMNS = "data_ins, id_utente_ins, data_upd, id_utente_upd, count_upd";
    private static final String LOG_VALUES = "?, 0, ?, 0, 0";

    public UtrSetupVersion_30(SetupApp aSetupApp) {
        super(aSetupApp, 30);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        Date now = new Date();
        return new SetupStep[]{
            executeUpdate("insert into org_organigramma (pkid, cod_ufficio, descrizione, denominazione, tipo, id_aoo, cod_aoo, flg_cessato, data_ini, " + LOG_COLUMNS + ")"
                          + " select next value for hibernate_sequence, ?, ?, ?, ?, a.pkid, a.codice, 0, ?, " + LOG_VALUES
                          + " from pro_aoo a where a.pkid = (select min(pkid) from pro_aoo where flg_default = 1)",
                          new Object[]{"SEG", "Segreteria generale", "Segreteria generale", OrgDACOrganigramma.UNITA_ORGANIZZATIVA, now, now, now}),
            executeUpdate("insert into utr_membri (pkid, id_utente, id_ufficio, " + LOG_COLUMNS + ")"
                          + " select next value for hibernate_sequence, u.pkid, o.pkid, " + LOG_VALUES
                          + " from utr_utentiruoli u, org_organigramma o where u.login=? and o.cod_ufficio=?",
                          new Object[]{now, now, "admin", "SEG"})
        };
    }
}
