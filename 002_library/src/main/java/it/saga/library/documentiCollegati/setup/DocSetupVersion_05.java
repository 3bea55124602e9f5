/*
 * Widens data_field of doc_modelli_segnalibri from the 60 characters set in DocSetupVersion_03 to
 * 250, using a single alterColumn step. The DbColumn passed names the column and gives its new
 * Varchar(250) type.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_05 extends SetupVersion
{
    public DocSetupVersion_05(SetupApp aSetupApp )
    {
        super( aSetupApp, 5 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            alterColumn( "doc_modelli_segnalibri", new DbColumn("data_field", DbType.Varchar( 250 )) )    
        };
    }
    
}
