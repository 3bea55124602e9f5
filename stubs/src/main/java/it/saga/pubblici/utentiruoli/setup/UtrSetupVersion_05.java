// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.protocollo.ProDACProtocollo;
import it.saga.pubblici.utentiruoli.UtrDACUtentiruoli;
import it.saga.pubblici.utentiruoli.UtrPasswords;

import java.util.Date;

/**
 * Dati iniziali: il permesso di amministrare utenti e ruoli, il primo amministratore (login
 * admin, password admin, superutente, con quel permesso), l'AOO predefinita (fascicoli numerati per
 * anno) e i mezzi di invio.
 */
public class UtrSetupVersion_05 extends SetupVersion {
    private static final String LOG_COLUMNS = "data_ins, id_utente_ins, data_upd, id_utente_upd, count_upd";
    private static final String LOG_VALUES = "?, 0, ?, 0, 0";

    public UtrSetupVersion_05(SetupApp aSetupApp) {
        super(aSetupApp, 5);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        Date now = new Date();
        return new SetupStep[]{
            insertPermessi(),
            executeUpdate("insert into utr_utentiruoli (pkid, tipo, login, descrizione, password, flg_super_user, flg_interno, cessato, " + LOG_COLUMNS + ")"
                          + " values (next value for hibernate_sequence, ?, ?, ?, ?, 1, 1, 0, " + LOG_VALUES + ")",
                          new Object[]{UtrDACUtentiruoli.UTENTE, "admin", "Amministratore", UtrPasswords.hash("admin"), now, now}),
            executeUpdate("insert into utr_permessi_utenti (pkid, id_permesso, id_utenteruolo, " + LOG_COLUMNS + ")"
                          + " select next value for hibernate_sequence, p.pkid, u.pkid, " + LOG_VALUES
                          + " from utr_permessi p, utr_utentiruoli u where p.app_prefix=? and p.nome=? and u.login=?",
                          new Object[]{now, now, "utr", "admin", "admin"}),
            executeUpdate("insert into pro_aoo (pkid, codice, denominazione, flg_default, gest_annullamento, flg_fascicolazione_anno, des_livelli, " + LOG_COLUMNS + ")"
                          + " values (next value for hibernate_sequence, ?, ?, 1, 0, 1, ?, " + LOG_VALUES + ")",
                          new Object[]{"AOO", "Area organizzativa omogenea", "Titolo;Classe;Fascicolo", now, now}),
            insertMezzoInvio("POSTA", "Posta ordinaria", ProDACProtocollo.TIPO_CITTADINO, now),
            insertMezzoInvio("PEC", "Posta elettronica certificata", ProDACProtocollo.TIPO_PECPRIVATO, now),
            insertMezzoInvio("INTEROP", "Interoperabilita' tra amministrazioni", ProDACProtocollo.TIPO_INTERPRO, now),
            insertMezzoInvio("AMM", "Posta ad altra amministrazione", ProDACProtocollo.TIPO_AMMINISTRAZIONE, now)
        };
    }

    private SetupStep insertPermessi() {
        return new SetupStepDML(this, "Inserimento permessi utenti e ruoli") {
            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{UtrPermessi02.class};
            }

            @Override
            public void executeDML() throws SetupException {
                insert(new UtrPermessi02("utr", "admin", "Amministratore", "Diritto di amministrare utenti, ruoli e permessi"));
            }
        };
    }

    private SetupStep insertMezzoInvio(String codice, String descrizione, Integer tipoMittdest, Date now) {
        return executeUpdate("insert into pro_mezzi_invio (pkid, codice, descrizione, tipo_mittdest, flg_default, " + LOG_COLUMNS + ")"
                             + " values (next value for hibernate_sequence, ?, ?, ?, 1, " + LOG_VALUES + ")",
                             new Object[]{codice, descrizione, tipoMittdest, now, now});
    }
}
