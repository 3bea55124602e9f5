/*
 * Adds a 20-character model_group column to the doc_modelli table built in DocSetupVersion_03, as
 * the single step of number 6. The step inserts no values, so rows that already exist get nothing
 * written into the new column.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_06 extends SetupVersion
{
    public DocSetupVersion_06(SetupApp aSetupApp )
    {
        super( aSetupApp, 6 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            addColumn( "doc_modelli", new DbColumn("model_group", DbType.Varchar( 20 )) )
        };
    }
    
}
