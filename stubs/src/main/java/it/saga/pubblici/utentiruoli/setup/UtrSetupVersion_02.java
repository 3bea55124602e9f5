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
 * Crea le tabella dell'organigramma (org_).
 */
public class UtrSetupVersion_02 extends SetupVersion {

    public UtrSetupVersion_02(SetupApp aSetupApp) {
        super(aSetupApp, 2);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
            createTable(org_organigramma())
        };
    }

    /** org_organigramma: OrgDACOrganigramma. */
    private DbTable org_organigramma() throws DDLException {
        DbTable t = new DbTable("org_organigramma");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("cod_ufficio", DbType.Varchar(50));
        t.addColumn("descrizione", DbType.Varchar(200));
        t.addColumn("denominazione", DbType.Varchar(200));
        t.addColumn("tipo", DbType.Varchar(1));
        t.addColumn("id_padre", DbType.Integer());
        t.addColumn("id_aoo", DbType.Integer());
        t.addColumn("cod_aoo", DbType.Varchar(50));
        t.addColumn("id_acl", DbType.Integer());
        t.addColumn("codice_ipa", DbType.Varchar(50));
        t.addColumn("email", DbType.Varchar(200));
        t.addColumn("titolo_firma", DbType.Varchar(200));
        t.addColumn("id_proxy", DbType.Integer());
        t.addColumn("flg_cessato", DbType.Integer());
        t.addColumn("id_responsabile", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        t.addColumnDocumentiCollegati();
        return t;
    }
}
