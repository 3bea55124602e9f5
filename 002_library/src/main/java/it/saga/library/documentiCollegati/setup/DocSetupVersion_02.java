package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Adds to doc_coll_details the link to a protocol and the display order of the details.
 */
public class DocSetupVersion_02 extends SetupVersion
{
    public DocSetupVersion_02(SetupApp aSetupApp )
    {
        // The 2 passed to super is this class's version number. Version 13 later adds tipo to the
        // same table.
        super( aSetupApp, 2 );
    }

    /**
     * Both steps alter doc_coll_details, so that table must already exist when this version runs.
     */
    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        // id_protocollo is the source of the doc_coll_details_fk3 constraint to pro_protocollo.pkid;
        // ordine is optional, details without it sort first.
        return new SetupStep[]{
            addColumn( "doc_coll_details", new DbColumn( "id_protocollo", DbType.Integer() ) ),
            addColumn( "doc_coll_details", new DbColumn( "ordine", DbType.Integer() ) )
        };
    }
}
