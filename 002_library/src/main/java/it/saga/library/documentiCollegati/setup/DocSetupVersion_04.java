/*
 * Adds three text columns to doc_coll_details under step number 4: logical_id of 32 characters,
 * and contesto and azione of 100 each. Each column is its own addColumn step, and getSetupSteps
 * returns them in that order.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_04 extends SetupVersion
{
    public DocSetupVersion_04(SetupApp aSetupApp )
    {
        super( aSetupApp, 4 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{
            addColumn( "doc_coll_details", new DbColumn( "logical_id", DbType.Varchar( 32 ) ) ),
            addColumn( "doc_coll_details", new DbColumn( "contesto", DbType.Varchar( 100 ) ) ),
            addColumn( "doc_coll_details", new DbColumn( "azione", DbType.Varchar( 100 ) ) )
        };
    }  
}
