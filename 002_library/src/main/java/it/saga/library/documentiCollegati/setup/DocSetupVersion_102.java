package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Creates doc_assegnazioni_workflow, the table that creaAssegnazioneWorkflow locks so that two
 * sessions do not assign the same element from a workflow at once.
 */
public class DocSetupVersion_102 extends SetupVersion
{
    public DocSetupVersion_102(SetupApp aSetupApp )
    {
        super( aSetupApp, 102 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            createTable( DOC_ASSEGNAZIONI_WORKFLOW() )
        };
    }
    
    /**
     * Builds a new DbTable definition on every call.
     */
    public DbTable DOC_ASSEGNAZIONI_WORKFLOW() throws DDLException
    {
        DbTable table = new DbTable( "doc_assegnazioni_workflow" );
        // The table holds only its primary key. It exists to be locked, so it needs no data
        // columns.
        table.addPrimaryKeyColumnPKID();
        return table;
    }
}
