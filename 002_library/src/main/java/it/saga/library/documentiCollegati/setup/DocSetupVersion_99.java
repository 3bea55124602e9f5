/*
 * Setup version 99, linked to application version 2.0.164, creates the doc_scarto and
 * doc_scarto_elementi tables and adds six integer columns to doc_template. getSetupSteps calls the
 * private builders DOC_SCARTO and DOC_SCARTO_ELEMENTI, each returning a new DbTable definition
 * that createTable turns into a step.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_99 extends SetupVersion{
  public DocSetupVersion_99(SetupApp setup){
    super(setup,99);
    setApplicationVersion("2.0.164");
  }
 
  public SetupStep[] getSetupSteps() throws DDLException,SetupException{
    // The six doc_template columns are added with no update or alter step, unlike the flag columns
    // of versions 92, 94 and 98.
    SetupStep[] setupSteps = {
      createTable(DOC_SCARTO()),
      createTable(DOC_SCARTO_ELEMENTI()),
      addColumn("doc_template","flg_annuale", DbType.Integer()),
      addColumn("doc_template","flg_archivistico", DbType.Integer()),
      addColumn("doc_template","flg_eterogeneo", DbType.Integer()),
      addColumn("doc_template","flg_escludi_ctl_num", DbType.Integer()),
      addColumn("doc_template","id_ufficio_carico", DbType.Integer()),
      addColumn("doc_template","id_utente_carico", DbType.Integer()),
    };
    return setupSteps;
  }

  private DbTable DOC_SCARTO() throws DDLException{
    DbTable table=new DbTable("doc_scarto");
    // Each table starts with the PKID primary key and the user-logging columns before its own
    // columns.
    table.addPrimaryKeyColumnPKID();
    table.addColumnsForUserLogging();
    // anno_scarto and des are the only columns of this table given the extra argument 1.
    table.addColumn("anno_scarto",DbType.Integer(),1);
    table.addColumn("des",DbType.Varchar(100),1);
    table.addColumn("note",DbType.Varchar(300));
    table.addColumn("id_aoo", DbType.Integer());
    table.addColumn("id_doc_coll",DbType.Integer());
    
    table.addColumn("stato",DbType.Integer());
    table.addColumn("esito",DbType.Integer());
    
    table.addColumn("data_richiesta",DbType.Date());
    table.addColumn("data_autoriz",DbType.Date());
    table.addColumn("note_autoriz",DbType.Varchar(500));
    table.addColumn("data_scarto",DbType.Date());
    table.addColumn("des_atto_scarto",DbType.Varchar(50));
    
    return table;
  }
  
  private DbTable DOC_SCARTO_ELEMENTI() throws DDLException{
    DbTable table=new DbTable("doc_scarto_elementi");
    table.addPrimaryKeyColumnPKID();
    table.addColumnsForUserLogging();
    // id_scarto and id_elemento take the argument 1; id_scarto_riepilogo does not.
    table.addColumn("id_scarto",DbType.Integer(),1);
    table.addColumn("id_elemento",DbType.Integer(),1);
    table.addColumn("id_scarto_riepilogo",DbType.Integer());
    
    return table;
  }
}
