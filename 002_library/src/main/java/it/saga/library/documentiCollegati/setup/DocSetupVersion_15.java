/*
 * Creates five tables in one getSetupSteps call: doc_elementi, doc_elementi_archiviazione,
 * doc_assegnazioni, doc_relazioni and doc_tipi_documento. Each private builder makes a DbTable,
 * adds the PKID key and the user-logging columns, adds its own fields, and returns the table to
 * createTable. Only DOC_ASSEGNAZIONI also calls addColumnsForHistory, and only DOC_ELEMENTI calls
 * addColumnDocumentiCollegati. Integer columns such as id_elemento, id_elemento_relazione and
 * id_tipo_documento are plain Integer columns, and no constraint between the tables is declared
 * here.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_15 extends SetupVersion
{
    public DocSetupVersion_15(SetupApp aSetupApp )
    {
        super( aSetupApp, 15 );
        // Labels this step set with the application version 1.4, as DocSetupVersion_100 and
        // DocSetupVersion_101 do with their own strings.
        setApplicationVersion("1.4");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        // The five builders run in this order while the array is filled, so a DDLException from
        // any of them aborts the whole array before anything is returned.
        return new SetupStep[]{ 
            createTable( DOC_ELEMENTI() ),
            createTable( DOC_ELEMENTI_ARCHIVIAZIONE() ),
            createTable( DOC_ASSEGNAZIONI() ),
            createTable( DOC_RELAZIONI() ),
            createTable( DOC_TIPI_DOCUMENTO() )
        };
    }
    
    /**
     * Here addColumnsForUserLogging is called right after the key column, whereas the builders in
     * DocSetupVersion_03 call it last. None of doc_elementi's own columns passes the extra
     * argument 1.
     */
    private DbTable DOC_ELEMENTI() throws DDLException
    { 
        DbTable table = new DbTable( "doc_elementi" );
        table.addPrimaryKeyColumnPKID();
        table.addColumnsForUserLogging(); 
        table.addColumn( "tipo", DbType.Integer() ); 
        table.addColumn( "progressivo", DbType.Integer() ); 
        table.addColumn( "numero", DbType.Varchar(50) );
        table.addColumn( "anno", DbType.Integer() );
        table.addColumn( "data", DbType.Date() );
        // oggetto is 2000 characters wide, the widest column defined in this file.
        table.addColumn( "oggetto", DbType.Varchar(2000) );
        table.addColumn( "id_aoo", DbType.Integer() );
        table.addColumn( "id_acl", DbType.Integer() );
        table.addColumn( "id_titolario", DbType.Integer() );
        table.addColumn( "id_tipo_documento", DbType.Integer() );
        table.addColumn( "id_protocollo", DbType.Integer() );
        //gestione documentale:
        table.addColumn( "app_prefix", DbType.Varchar(3) );
        // handler_class_name keeps the 200-character width of doc_modelli.model_class_name, and
        // app_prefix the 3-character width used in doc_modelli and doc_tipi_documento.
        table.addColumn( "handler_class_name", DbType.Varchar(200) );
        table.addColumn( "handler_id", DbType.Integer() );
        
        table.addColumn( "id_ufficio_carico", DbType.Integer() );
        table.addColumn( "id_utente_carico", DbType.Integer() );
        // DOC_ELEMENTI is the only table builder in these files that calls
        // addColumnDocumentiCollegati.
        table.addColumnDocumentiCollegati();
        table.addColumn( "data_annullamento", DbType.Date() );
        table.addColumn( "id_utente_annullamento", DbType.Integer() );
        table.addColumn( "motivo_annullamento", DbType.Varchar(200) );
        // flg_annuale and flg_archivistico use DbType.Boolean, while the flag flg_folder in
        // doc_modelli is an Integer.
        table.addColumn( "flg_annuale", DbType.Boolean() );
        table.addColumn( "flg_archivistico", DbType.Boolean() );
        table.addColumn( "data_apertura", DbType.Date() );
        table.addColumn( "data_chiusura", DbType.Date() );
        table.addColumn( "data_arch_corrente", DbType.Date() );
        table.addColumn( "data_deposito", DbType.Date() );
        // id_elemento_padre is a plain Integer with no constraint declared on it.
        table.addColumn( "id_elemento_padre", DbType.Integer() );
        table.addColumn( "applicazione", DbType.Varchar(20) );
        table.addColumn( "codice_trasco", DbType.Varchar(20) );
        table.addColumn( "note", DbType.Varchar(500) );
        
        return table;
    }    
    
    /**
     * Only id_elemento gets the extra argument 1 in this table. anno_deposito, conservazione and
     * conservazione_effettiva are Integer columns, and the three other fields, apart from
     * des_scarto, are Date columns.
     */
    private DbTable DOC_ELEMENTI_ARCHIVIAZIONE() throws DDLException
    {        
        DbTable table = new DbTable( "doc_elementi_archiviazione" );
        table.addPrimaryKeyColumnPKID();
        table.addColumnsForUserLogging(); 
        table.addColumn( "id_elemento", DbType.Integer(), 1 );
        table.addColumn( "anno_deposito", DbType.Integer() );
        table.addColumn( "data_scarto", DbType.Date() );
        table.addColumn( "conservazione", DbType.Integer() );
        table.addColumn( "des_scarto", DbType.Varchar(200) );
        table.addColumn( "conservazione_effettiva", DbType.Integer() );
        table.addColumn( "data_doc_min", DbType.Date() );           
        table.addColumn( "data_doc_max", DbType.Date() );           
        
        return table;
    }
    
    /**
     * The only table in this file that calls addColumnsForHistory, placed right after the
     * user-logging columns and before its own fields.
     */
    private DbTable DOC_ASSEGNAZIONI() throws DDLException
    {     
        DbTable table = new DbTable( "doc_assegnazioni" );
        table.addPrimaryKeyColumnPKID();
        table.addColumnsForUserLogging(); 
        table.addColumnsForHistory();
        
        table.addColumn( "id_elemento", DbType.Integer(), 1 );
        table.addColumn( "tipo_assegnazione", DbType.Integer(), 1 ); //da enum
        table.addColumn( "stato", DbType.Integer(), 1 ); //da enum
        table.addColumn( "id_ufficio_dest", DbType.Integer() );
        table.addColumn( "id_utente_dest", DbType.Integer() );
        table.addColumn( "id_ufficio_carico", DbType.Integer() );
        table.addColumn( "id_utente_carico", DbType.Integer() );
        table.addColumn( "note", DbType.Varchar(200) );
        
        return table;
    }
    
    /**
     * In this builder the user-logging columns come last, after tipo, id_elemento and
     * id_elemento_relazione, and all three of those carry the extra argument 1.
     */
    private DbTable DOC_RELAZIONI() throws DDLException
    {     
        DbTable table = new DbTable( "doc_relazioni" );
        table.addPrimaryKeyColumnPKID();
        
        table.addColumn( "tipo", DbType.Integer(), 1 ); //da enum
        
        table.addColumn( "id_elemento", DbType.Integer(), 1 );
        table.addColumn( "id_elemento_relazione", DbType.Integer(), 1 );
        
        table.addColumnsForUserLogging(); 
        return table;
    }    

    /**
     * tipo and des are the only columns with the extra argument 1. app_prefix and
     * handler_class_name repeat the 3 and 200 widths used in doc_elementi.
     */
    private DbTable DOC_TIPI_DOCUMENTO() throws DDLException
    {        
        DbTable table = new DbTable( "doc_tipi_documento" );
        table.addPrimaryKeyColumnPKID();
        table.addColumnsForUserLogging(); 
        table.addColumn( "tipo", DbType.Integer(), 1 );
        table.addColumn( "des", DbType.Varchar(100), 1 );
        table.addColumn( "des_plurale", DbType.Varchar(100) );
        table.addColumn( "codice", DbType.Varchar(20) );
        //matching con app di gestione documentale:
        table.addColumn( "app_prefix", DbType.Varchar(3) );
        table.addColumn( "handler_class_name", DbType.Varchar(200) );
        
        table.addColumn( "icon_index", DbType.Integer() );
        table.addColumn( "id_acl", DbType.Integer() );
        table.addColumn( "note", DbType.Varchar(300) );
        return table;
    }     
}
