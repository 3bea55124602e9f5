// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

import java.util.Date;

/**
 * Dati iniziali del titolario: la prima voce di classificazione (titolo 1) dell'AOO predefinita,
 * in vigore dall'installazione.
 */
public class UtrSetupVersion_31 extends SetupVersion {

    public UtrSetupVersion_31(SetupApp aSetupApp) {
        super(aSetupApp, 31);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        Date now = new Date();
        return new SetupStep[]{
            executeUpdate("insert into pro_titolario (pkid, id_aoo, cod_classifica, cod_classifica_exp, cod_titolario, flg_elemento, des_classifica, denominazione, livello, ordine,"
                          + " data_ini, data_ins, id_utente_ins, data_upd, id_utente_upd, count_upd)"
                          + " select next value for hibernate_sequence, a.pkid, ?, ?, ?, 1, ?, ?, 1, 1, ?, ?, 0, ?, 0, 0"
                          + " from pro_aoo a where a.pkid = (select min(pkid) from pro_aoo where flg_default = 1)",
                          new Object[]{"1", "1", "1", "Amministrazione generale", "Amministrazione generale", now, now, now}),
            executeUpdate("update pro_titolario set hcod = pkid where hcod is null")
        };
    }
}
