/*
 * Version 1 of the territory schema: getSetupSteps returns update statements, in order, that
 * create the id sequence, every ter_ table and four indexes. Each statement uses if not exists, so
 * running the steps on a database that already has some of these objects skips them. References
 * between tables are plain BIGINT id_ columns with no foreign key constraints, and the index
 * statements follow the tables they depend on.
 */
package it.saga.library.territorio.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Crea le tabelle del territorio (ter_), come nei mapping dei DAC. */
public class TerSetupVersion_01 extends SetupVersion {

    /**
     * Validity columns added to the historic tables (regioni, province, stati, comuni, aree,
     * accessi): static_id groups the versions and data_ini/data_fin give the period, named like
     * the staticId, dataIni and dataFin properties that the date-aware read filters on.
     */
    private static final String HIST = "static_id INTEGER, data_ini TIMESTAMP, data_fin TIMESTAMP";

    /**
     * The 1 passed to the superclass is this version's number, equal to the current version that
     * TerSetupApplication reports.
     */
    public TerSetupVersion_01(SetupApp setupApp) {
        super(setupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // The steps run in array order, and the indexes on ter_comuni support lookups both by cod
        // and by static_id.
        return new SetupStep[] {
            executeUpdate("create sequence if not exists hibernate_sequence"),
            executeUpdate("create table if not exists ter_regioni (pkid BIGINT not null primary key, cod BIGINT, des VARCHAR(100), " + HIST + ")"),
            executeUpdate("create table if not exists ter_province (pkid BIGINT not null primary key, cod BIGINT, des VARCHAR(100), "
                + "sigla VARCHAR(5), flg_fittizio BOOLEAN, id_regione BIGINT, " + HIST + ")"),
            executeUpdate("create table if not exists ter_stati (pkid BIGINT not null primary key, des VARCHAR(100), sigla VARCHAR(10), "
                + "codice_catasto VARCHAR(10), codice_iso_3166_3 VARCHAR(3), cod_istat_cittadinanza BIGINT, des_cittadinanza VARCHAR(100), "
                + "des_cittadinanza_m VARCHAR(100), des_cittadinanza_f VARCHAR(100), flg_see BOOLEAN, flg_ue BOOLEAN, " + HIST + ")"),
            executeUpdate("create table if not exists ter_specie (pkid BIGINT not null primary key, des VARCHAR(50))"),
            executeUpdate("create table if not exists ter_consolati (pkid BIGINT not null primary key, cod BIGINT, des VARCHAR(200), id_accesso BIGINT)"),
            executeUpdate("create table if not exists ter_tribunali (pkid BIGINT not null primary key, des VARCHAR(200), id_accesso BIGINT)"),
            executeUpdate("create table if not exists ter_comuni (pkid BIGINT not null primary key, cod BIGINT, des VARCHAR(100), cap VARCHAR(10), "
                + "codice_catasto VARCHAR(10), id_provincia BIGINT, id_stato BIGINT, id_consolato BIGINT, " + HIST + ")"),
            executeUpdate("create table if not exists ter_aree (pkid BIGINT not null primary key, des VARCHAR(200), specie VARCHAR(50), "
                + "st_comune INTEGER, flg_fittizio BOOLEAN, id_specie BIGINT, id_comune BIGINT, " + HIST + ")"),
            executeUpdate("create table if not exists ter_accessi (pkid BIGINT not null primary key, civico INTEGER, lettera VARCHAR(10), "
                + "corte VARCHAR(20), scala VARCHAR(20), interno VARCHAR(20), piano VARCHAR(20), des_luogo VARCHAR(200), "
                + "descrizione_generica VARCHAR(500), cap VARCHAR(10), contea VARCHAR(100), des_localita_postale VARCHAR(200), "
                + "id_area BIGINT, id_comune BIGINT, " + HIST + ")"),
            executeUpdate("create index if not exists ter_comuni_cod_idx on ter_comuni (cod)"),
            executeUpdate("create index if not exists ter_comuni_st_idx on ter_comuni (static_id)"),
            executeUpdate("create index if not exists ter_aree_comune_idx on ter_aree (st_comune)"),
            executeUpdate("create index if not exists ter_accessi_area_idx on ter_accessi (id_area)")
        };
    }
}
