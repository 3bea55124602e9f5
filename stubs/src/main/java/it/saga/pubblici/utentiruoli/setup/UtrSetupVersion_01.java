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
 * Crea le tabelle degli utenti, ruoli, permessi e ACL (utr_).
 */
public class UtrSetupVersion_01 extends SetupVersion {

    public UtrSetupVersion_01(SetupApp aSetupApp) {
        super(aSetupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
            createTable(utr_utentiruoli()),
            createTable(utr_membri()),
            createTable(utr_permessi()),
            createTable(utr_permessi_utenti()),
            createTable(utr_acl()),
            createTable(utr_acl_permessi()),
            createTable(utr_sostituzioni()),
            executeUpdate("create sequence if not exists hibernate_sequence")
        };
    }

    /** utr_utentiruoli: UtrDACUtentiruoli. */
    private DbTable utr_utentiruoli() throws DDLException {
        DbTable t = new DbTable("utr_utentiruoli");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("tipo", DbType.Varchar(1));
        t.addColumn("login", DbType.Varchar(100));
        t.addColumn("descrizione", DbType.Varchar(200));
        t.addColumn("email", DbType.Varchar(200));
        t.addColumn("qualifica", DbType.Varchar(100));
        t.addColumn("firma", DbType.Varchar(200));
        t.addColumn("password", DbType.Varchar(128));
        t.addColumn("flg_abstract", DbType.Boolean());
        t.addColumn("flg_super_user", DbType.Boolean());
        t.addColumn("flg_interno", DbType.Boolean());
        t.addColumn("cessato", DbType.Integer());
        t.addColumn("id_anag_unica", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnDocumentiCollegati();
        return t;
    }

    /** utr_membri: UtrDACMembri. */
    private DbTable utr_membri() throws DDLException {
        DbTable t = new DbTable("utr_membri");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_utente", DbType.Integer());
        t.addColumn("id_ruolo", DbType.Integer());
        t.addColumn("id_ufficio", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** utr_permessi: UtrDACPermessi. */
    private DbTable utr_permessi() throws DDLException {
        DbTable t = new DbTable("utr_permessi");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("app_prefix", DbType.Varchar(10));
        t.addColumn("nome", DbType.Varchar(100));
        t.addColumn("descrizione", DbType.Varchar(200));
        t.addColumn("note", DbType.Varchar(500));
        t.addColumn("tipo", DbType.Varchar(1));
        t.addColumn("flg_ruoli", DbType.Boolean());
        t.addColumnsForUserLogging();
        return t;
    }

    /** utr_permessi_utenti: UtrDACPermessiUtenti. */
    private DbTable utr_permessi_utenti() throws DDLException {
        DbTable t = new DbTable("utr_permessi_utenti");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_permesso", DbType.Integer());
        t.addColumn("id_utenteruolo", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** utr_acl: UtrDACACL. */
    private DbTable utr_acl() throws DDLException {
        DbTable t = new DbTable("utr_acl");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("app_prefix", DbType.Varchar(10));
        t.addColumn("nome", DbType.Varchar(200));
        t.addColumn("descrizione", DbType.Varchar(500));
        t.addColumn("note", DbType.Varchar(2000));
        t.addColumnsForUserLogging();
        return t;
    }

    /** utr_acl_permessi: UtrDACACLPermit. */
    private DbTable utr_acl_permessi() throws DDLException {
        DbTable t = new DbTable("utr_acl_permessi");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_acl", DbType.Integer());
        t.addColumn("flg_implicito", DbType.Boolean());
        t.addColumn("id_permesso", DbType.Integer());
        t.addColumn("id_utenteruolo", DbType.Integer());
        t.addColumn("id_organigramma", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** utr_sostituzioni: UtrDACSostituzioni. */
    private DbTable utr_sostituzioni() throws DDLException {
        DbTable t = new DbTable("utr_sostituzioni");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_utente", DbType.Integer());
        t.addColumn("id_sostituto", DbType.Integer());
        t.addColumn("data_ini", DbType.Date());
        t.addColumn("data_fin", DbType.Date());
        t.addColumnsForUserLogging();
        return t;
    }
}
