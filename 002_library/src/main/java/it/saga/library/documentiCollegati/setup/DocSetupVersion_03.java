/*
 * Builds the six tables of step number 3 as DbTable definitions and passes each one to
 * createTable, all inside getSetupSteps. Each private builder follows the same pattern: it starts
 * with addPrimaryKeyColumnPKID, adds its own columns, and ends with addColumnsForUserLogging, so
 * every table here shares those key and logging columns. Integer columns named after other tables
 * here, such as id_modello and id_modello_elenco, are declared as plain Integer columns, and the
 * builders declare no foreign key. Any link between these tables is therefore kept by the code
 * that writes the rows.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_03 extends SetupVersion
{
    /**
     * Registers this step set with the owning SetupApp under the number 3, the same number the
     * class name carries.
     */
    public DocSetupVersion_03(SetupApp aSetupApp )
    {
        super( aSetupApp, 3 );
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        // Each builder runs while this array is being filled, so a DDLException from any of them
        // ends getSetupSteps before any step is returned.
        return new SetupStep[]{ 
            createTable( DOC_MODELLI() ),
            createTable( DOC_MODELLI_SEGNALIBRI() ),
            createTable( DOC_MODELLI_ELENCHI() ),    
            createTable( DOC_MODELLI_ELENCHI_COL() ),   
            createTable( DOC_METADATA_VIEW() ),    
            createTable( DOC_METADATA_VIEW_ATTR() )    
        };
    }
    
    /**
     * Only des and flg_folder get the extra argument 1 here. app_prefix is 3 characters wide, the
     * same width used for app_prefix in doc_elementi and doc_tipi_documento.
     */
    private DbTable DOC_MODELLI() throws DDLException
    {   
        DbTable table = new DbTable( "doc_modelli" );
        table.addPrimaryKeyColumnPKID();
        table.addColumn( "des", DbType.Varchar( 120 ), 1 ); 
        table.addColumn( "id_documento", DbType.Integer() );
        table.addColumn( "id_document_class", DbType.Integer() );
        table.addColumn( "note", DbType.Varchar( 300 ) );
        table.addColumn( "model_class_name", DbType.Varchar( 200 ) ); 
        table.addColumn( "app_prefix", DbType.Varchar( 3 ) );
        table.addColumn( "nome", DbType.Varchar( 60 ) );
        table.addColumn( "id_modello_padre", DbType.Integer() );
        table.addColumn( "flg_folder", DbType.Integer(), 1 );
        table.addColumnsForUserLogging();
        return table;
    }
    
    /**
     * id_modello, nome_tabella and colonne_tabella carry the extra argument 1. table_source and
     * nome_tabella share the width 32.
     */
    private DbTable DOC_MODELLI_ELENCHI() throws DDLException
    {
        DbTable table = new DbTable( "doc_modelli_elenchi" );
        table.addPrimaryKeyColumnPKID();
        table.addColumn( "id_modello", DbType.Integer(), 1 ); 
        table.addColumn( "table_source", DbType.Varchar( 32 ) );
        table.addColumn( "nome_tabella", DbType.Varchar( 32 ), 1 );
        table.addColumn( "colonne_tabella", DbType.Integer(), 1 );
        table.addColumn( "incolonnamento", DbType.Integer() );
        table.addColumnsForUserLogging();
        return table;
    }
    
    /**
     * data_field starts 60 wide here, as it does in doc_modelli_segnalibri. DocSetupVersion_05
     * widens only the doc_modelli_segnalibri column, to 250, so the two columns differ after that
     * step.
     */
    private DbTable DOC_MODELLI_ELENCHI_COL() throws DDLException
    {
        DbTable table = new DbTable( "doc_modelli_elenchi_col" );
        table.addPrimaryKeyColumnPKID();
        table.addColumn( "id_modello_elenco", DbType.Integer(), 1 );
        table.addColumn( "colonna", DbType.Integer(), 1 );
        table.addColumn( "data_field", DbType.Varchar( 60 ), 1 );
        table.addColumn( "formato", DbType.Varchar( 64 ) );
        table.addColumnsForUserLogging();
        return table;
    }
    
    /**
     * formato starts at 64 characters and data_field at 60. DocSetupVersion_09 later alters
     * formato to 1000, and DocSetupVersion_05 alters data_field to 250.
     */
    private DbTable DOC_MODELLI_SEGNALIBRI() throws DDLException
    {
        DbTable table = new DbTable( "doc_modelli_segnalibri" );
        table.addPrimaryKeyColumnPKID();
        table.addColumn( "id_modello", DbType.Integer(), 1 ); 
        table.addColumn( "data_field", DbType.Varchar( 60 ) );
        table.addColumn( "formato", DbType.Varchar( 64 ) );
        table.addColumn( "segnalibro", DbType.Varchar( 32 ), 1 ); 
        table.addColumn( "abilitato", DbType.Integer(), 1 );
        table.addColumnsForUserLogging();
        return table;
    }
    
    /**
     * des is 100 characters wide here, against 120 for des in doc_modelli. id_document_class
     * carries the extra argument 1 here but not in doc_modelli.
     */
    private DbTable DOC_METADATA_VIEW() throws DDLException
    {
        DbTable table = new DbTable( "doc_metadata_view" );
        table.addPrimaryKeyColumnPKID();
        table.addColumn( "des", DbType.Varchar( 100 ), 1 );
        table.addColumn( "id_document_class", DbType.Integer(), 1 ); 
        table.addColumn( "note", DbType.Varchar( 300 ) );
        table.addColumnsForUserLogging();
        return table;
    }
    
    /**
     * All four integer columns take the extra argument 1. des is the only text column, 50
     * characters wide and without that argument.
     */
    private DbTable DOC_METADATA_VIEW_ATTR() throws DDLException
    {
        DbTable table = new DbTable( "doc_metadata_view_attr" );
        table.addPrimaryKeyColumnPKID();
        table.addColumn( "id_metadata_view", DbType.Integer(), 1 ); 
        table.addColumn( "id_class_attr", DbType.Integer(), 1 ); 
        table.addColumn( "ordine", DbType.Integer(), 1 ); 
        table.addColumn( "discendente", DbType.Integer(), 1 ); 
        table.addColumn( "des", DbType.Varchar( 50 ) ); 
        table.addColumnsForUserLogging();
        return table;
    }
}
