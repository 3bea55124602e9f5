/*
 * Creates the doc_template_relazioni table as the single step of number 100, and the constructor
 * also records application version 2.0.175. The table has the PKID key, four integer columns and
 * the user-logging columns. Unlike the table builders in DocSetupVersion_03 and
 * DocSetupVersion_15, DOC_TEMPLATE_RELAZIONI is public, so other code can obtain the same DbTable
 * definition.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_100 extends SetupVersion
{
    public DocSetupVersion_100(SetupApp aSetupApp )
    {
        super( aSetupApp, 100 );
        setApplicationVersion("2.0.175");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{ 
            createTable( DOC_TEMPLATE_RELAZIONI() )
        };
    }
    
    /**
     * id_template, tipo and id_elemento_relazione carry the extra argument 1, and
     * id_tipo_relazione is the only column without it. tipo and id_elemento_relazione repeat
     * column names from doc_relazioni in DocSetupVersion_15.
     */
    public DbTable DOC_TEMPLATE_RELAZIONI() throws DDLException
    {
        DbTable table = new DbTable( "doc_template_relazioni" );
        table.addPrimaryKeyColumnPKID();
        table.addColumn( "id_template", DbType.Integer(), 1 );
        table.addColumn( "tipo", DbType.Integer(), 1 );
        table.addColumn( "id_elemento_relazione", DbType.Integer(), 1 );
        table.addColumn( "id_tipo_relazione", DbType.Integer() );
        table.addColumnsForUserLogging();
        return table;
    }
}
