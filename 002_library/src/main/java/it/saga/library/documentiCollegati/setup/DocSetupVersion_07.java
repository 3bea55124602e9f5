/*
 * Adds the integer column id_verbale to doc_coll_details, the same table DocSetupVersion_04
 * extends. This single addColumn step is the whole of step number 7, and it writes no data into
 * the new column.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_07 extends SetupVersion
{
    public DocSetupVersion_07(SetupApp aSetupApp )
    {
        super( aSetupApp, 7 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            addColumn( "doc_coll_details", new DbColumn("id_verbale", DbType.Integer()) )
        };
    }
    
}
