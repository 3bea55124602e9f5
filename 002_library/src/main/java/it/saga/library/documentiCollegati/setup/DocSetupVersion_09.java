/*
 * Widens formato in doc_modelli_segnalibri from the 64 characters set in DocSetupVersion_03 to
 * 1000, through one alterColumn step. The DbColumn passed names the column and gives its new
 * Varchar(1000) type.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_09 extends SetupVersion
{
    public DocSetupVersion_09(SetupApp aSetupApp )
    {
        super( aSetupApp, 9 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            alterColumn( "doc_modelli_segnalibri", new DbColumn("formato", DbType.Varchar( 1000 )) )
        };
    }
    
}
