/*
 * Version 52 adds protection columns to doc_modelli, an integer flag and a 20-character password,
 * then sets the flag to 0 on every row where it is null.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * DocSetupVersion_52 - Versione 52 dell application::doc
 */
public class DocSetupVersion_52 extends SetupVersion
{
    public DocSetupVersion_52 (SetupApp setupApplication)
    {
        super (setupApplication, 52);
        this.setApplicationVersion ("1.4.120");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        return new SetupStep[]
        {
            //colonne di protezione in doc_modelli
            this.addColumn("doc_modelli", new DbColumn("flg_protected", DbType.Integer())),
            this.addColumn("doc_modelli", new DbColumn("protection_password", DbType.Varchar(20))),
            this.executeUpdate("update doc_modelli set flg_protected=0 where flg_protected is null")
        };
    }
}
