package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Adds the type of a detail, stored beside contesto and azione of version 4.
 */
public class DocSetupVersion_13 extends SetupVersion
{
    public DocSetupVersion_13(SetupApp aSetupApp )
    {
        // At version 13, tipo joins the columns that versions 2 and 4 put on doc_coll_details, so
        // that table must already exist.
        super( aSetupApp, 13 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        // The length matches the 32 characters kept by DocDACCollegatiDetails.setTipoWithTruncate.
        return new SetupStep[]{
            addColumn( "doc_coll_details", new DbColumn( "tipo", DbType.Varchar( 32 ) ) )
        };
    }
}
