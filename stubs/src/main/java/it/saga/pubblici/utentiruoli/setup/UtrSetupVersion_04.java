// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Crea le tabelle dell'anagrafe unica (an1_).
 */
public class UtrSetupVersion_04 extends SetupVersion {

    public UtrSetupVersion_04(SetupApp aSetupApp) {
        super(aSetupApp, 4);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
            createTable(an1_anagrafe_unica()),
            createTable(an1_nature_giuridiche()),
            createTable(an1_dettagli()),
            createTable(an1_recapiti()),
            createTable(an1_gruppi()),
            createTable(an1_gruppi_membri()),
            createTable(an1_cariche()),
            createTable(an1_figure_riferimento())
        };
    }

    /** an1_anagrafe_unica: An1DACAnagrafeUnica. */
    private DbTable an1_anagrafe_unica() throws DDLException {
        DbTable t = new DbTable("an1_anagrafe_unica");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("fisica_giuridica", DbType.Varchar(1));
        t.addColumn("nome", DbType.Varchar(100));
        t.addColumn("cognome", DbType.Varchar(100));
        t.addColumn("nominativo", DbType.Varchar(300));
        t.addColumn("ragione_sociale", DbType.Varchar(300));
        t.addColumn("codice_fiscale", DbType.Varchar(20));
        t.addColumn("sesso", DbType.Integer());
        t.addColumn("data_nascita", DbType.Date());
        t.addColumn("flg_data_nascita", DbType.Varchar(1));
        t.addColumn("flg_nominativo_falso", DbType.Boolean());
        t.addColumn("flg_da_bonificare", DbType.Boolean());
        t.addColumn("flg_anagrafe", DbType.Boolean());
        t.addColumn("id_comune_nascita", DbType.Integer());
        t.addColumn("id_dettagli", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }

    /** an1_nature_giuridiche: An1DACNatureGiuridiche. */
    private DbTable an1_nature_giuridiche() throws DDLException {
        DbTable t = new DbTable("an1_nature_giuridiche");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("sigla", DbType.Varchar(20));
        t.addColumn("des", DbType.Varchar(200));
        t.addColumnsForUserLogging();
        return t;
    }

    /** an1_dettagli: An1DACDettagli. */
    private DbTable an1_dettagli() throws DDLException {
        DbTable t = new DbTable("an1_dettagli");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("partita_iva", DbType.Varchar(20));
        t.addColumn("titolo", DbType.Varchar(100));
        t.addColumn("num_iscr_ccaa", DbType.Varchar(50));
        t.addColumn("num_iscr_reg_esercenti", DbType.Varchar(50));
        t.addColumn("data_iscr_reg_esercenti", DbType.Date());
        t.addColumn("note", DbType.Varchar(2000));
        t.addColumn("id_natura_giuridica", DbType.Integer());
        t.addColumn("id_prov_iscr_reg_esercenti", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }

    /** an1_recapiti: An1DACRecapiti. */
    private DbTable an1_recapiti() throws DDLException {
        DbTable t = new DbTable("an1_recapiti");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("des", DbType.Varchar(500));
        t.addColumn("email", DbType.Varchar(200));
        t.addColumn("telefono", DbType.Varchar(50));
        t.addColumn("cellulare", DbType.Varchar(50));
        t.addColumn("app_prefix", DbType.Varchar(10));
        t.addColumn("flg_residenza", DbType.Boolean());
        t.addColumn("flg_pec", DbType.Boolean());
        t.addColumn("flg_ade", DbType.Boolean());
        t.addColumn("flg_cessato", DbType.Boolean());
        t.addColumn("id_anag_unica", DbType.Integer());
        t.addColumn("id_accesso", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }

    /** an1_gruppi: An1DACGruppi. */
    private DbTable an1_gruppi() throws DDLException {
        DbTable t = new DbTable("an1_gruppi");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("des", DbType.Varchar(200));
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("tipo", DbType.Varchar(1));
        t.addColumn("flg_ade", DbType.Boolean());
        t.addColumn("flg_cessato", DbType.Boolean());
        t.addColumnsForUserLogging();
        return t;
    }

    /** an1_gruppi_membri: An1DACGruppiMembri. */
    private DbTable an1_gruppi_membri() throws DDLException {
        DbTable t = new DbTable("an1_gruppi_membri");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("ordine", DbType.Integer());
        t.addColumn("id_gruppo", DbType.Integer());
        t.addColumn("id_anag_unica", DbType.Integer());
        t.addColumn("data_fin", DbType.Date());
        t.addColumn("flg_cessato", DbType.Boolean());
        t.addColumnsForUserLogging();
        return t;
    }

    /** an1_cariche: An1DACCariche. */
    private DbTable an1_cariche() throws DDLException {
        DbTable t = new DbTable("an1_cariche");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("tipo_carica", DbType.Integer());
        t.addColumn("des", DbType.Varchar(200));
        t.addColumnsForUserLogging();
        return t;
    }

    /** an1_figure_riferimento: An1DACFigureRiferimento. */
    private DbTable an1_figure_riferimento() throws DDLException {
        DbTable t = new DbTable("an1_figure_riferimento");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_anag_unica", DbType.Integer());
        t.addColumn("des", DbType.Varchar(200));
        t.addColumn("flg_cessato", DbType.Boolean());
        t.addColumn("id_soggetto_rif", DbType.Integer());
        t.addColumn("id_carica", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }
}
