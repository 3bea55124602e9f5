/*
 * Version 53 adds an integer column id_pratica to doc_elementi in a single step, for application
 * release 1.4.125.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * DocSetupVersion_53 - Versione 53 dell application::doc
 */
public class DocSetupVersion_53 extends SetupVersion
{
    public DocSetupVersion_53 (SetupApp setupApplication)
    {
        super (setupApplication, 53);
        this.setApplicationVersion ("1.4.125");
    }

    /**
     * This override declares only SetupException, which Java allows because an override may throw
     * fewer checked exceptions; for that reason DDLException is not imported.
     */
    @Override
    public SetupStep[] getSetupSteps ()throws SetupException{
        return new SetupStep[]
        {
            this.addColumn("doc_elementi", new DbColumn("id_pratica", DbType.Integer()))
                 
        };
    }

}
