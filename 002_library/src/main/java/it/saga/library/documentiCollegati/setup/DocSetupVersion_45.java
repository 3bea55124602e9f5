/*
 * Version 45 creates the template tables doc_template and doc_template_assegnazioni and inserts
 * the permission for managing document templates. The two public table methods only describe
 * tables; getSetupSteps passes them to createTable and appends the DML step. Unlike versions 42
 * and 43, the permission is built from UtrPermessi02 with four strings and no trailing flag. The
 * declared dependency on UtrSetupApplication uses the number 20.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupDependencyInterface;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupStepForDependency;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi02;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

/**
 * DocSetupVersion_45 - Versione 45 dell application::doc
 */
public class DocSetupVersion_45 extends SetupVersion implements SetupDependencyInterface
{
    public DocSetupVersion_45 (SetupApp setupApplication)
    {
        super (setupApplication, 45);
        this.setApplicationVersion ("1.4.102");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        return new SetupStep[]
        {
            this.createTable (this.DOC_TEMPLATE ()), 
            this.createTable (this.DOC_TEMPLATE_ASSEGNAZIONI ()), 
            this.insertPermessi ()
        };
    }

    /**
     * Defines doc_template. tipo and flg_cessato carry the trailing 1, the flag used for not-null
     * columns in version 42. Text fields range from 1 character (origine) to 2000 (oggetto).
     * Version 48 later adds nome and note to this table.
     */
    public DbTable DOC_TEMPLATE ()throws DDLException {
        DbTable tbl = new DbTable ("doc_template");
        tbl.addPrimaryKeyColumnPKID ();
        tbl.addColumn ("tipo",DbType.Integer (),1);
        tbl.addColumn ("flg_cessato",DbType.Integer (),1);
        tbl.addColumn ("oggetto",DbType.Varchar (2000));
        tbl.addColumn ("des",DbType.Varchar (200));
        tbl.addColumn ("codice",DbType.Varchar (20));
        tbl.addColumn ("origine",DbType.Varchar (1));
        tbl.addColumn ("app_prefix",DbType.Varchar (3));
        tbl.addColumn ("id_aoo",DbType.Integer ());
        tbl.addColumn ("id_titolario",DbType.Integer ());
        tbl.addColumn ("id_tipo_documento",DbType.Integer ());
        tbl.addColumn ("id_fascicolo",DbType.Integer ());
        tbl.addColumn ("target",DbType.Integer ());
        tbl.addColumnsForUserLogging ();
        return tbl;
    }

    /**
     * Defines doc_template_assegnazioni: id_template and tipo_assegnazione are flagged, while
     * id_ufficio, id_utente and ordine are optional integers.
     */
    public DbTable DOC_TEMPLATE_ASSEGNAZIONI ()throws DDLException {
        DbTable tbl = new DbTable ("doc_template_assegnazioni");
        tbl.addPrimaryKeyColumnPKID ();
        tbl.addColumn ("id_template",DbType.Integer (),1);
        tbl.addColumn ("tipo_assegnazione",DbType.Integer (),1);
        tbl.addColumn ("id_ufficio",DbType.Integer ());
        tbl.addColumn ("id_utente",DbType.Integer ());
        tbl.addColumn ("ordine",DbType.Integer ());
        tbl.addColumnsForUserLogging ();
        return tbl;
    }

    public SetupStepForDependency[] getDependenciesVersion (){
        return new SetupStepForDependency[]
        {
            new SetupStepForDependency (this,new UtrSetupApplication (),20)
        };
    }

    /**
     * Inserts documenti.template_documento. Version 48 rewrites the description and note of this
     * row by its app prefix and name, so changing the name here would leave that update matching
     * nothing.
     */
    private SetupStep insertPermessi (){
        return new SetupStepDML (this,"Inserimento permessi per gestione template di documento")
        {
            public Class[] getPersistedClasses (){
                return new Class[]
                {
                    UtrPermessi02.class
                };
            }

            public void executeDML ()throws SetupException {
                this.insert (new UtrPermessi02 ("doc","documenti.template_documento","Documenti -> Gestione template di documento","Diritto di gestire i template di documento"));
            }
        };
    }
}
