/*
 * Setup version 80, tagged 2.0.49, adds relation and flg_omissis columns to doc_coll_details and
 * doc_modelli, with a null fill on doc_modelli.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_80 extends SetupVersion {

  public DocSetupVersion_80(SetupApp setupApp) {
    super(setupApp, 80);
    setApplicationVersion("2.0.49");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {
    // The order matters here. The update sets doc_modelli.flg_omissis to 0 where it is null, so
    // rows that existed before the column was added hold 0 by the time alterColumn redefines it
    // with a DbColumn carrying the extra argument 1. The flg_omissis column added last, on
    // doc_coll_details, gets no such fill.
    return new SetupStep[] {
        addColumn("doc_coll_details", new DbColumn("id_detail_relazione", DbType.Integer())),
        addColumn("doc_coll_details", new DbColumn("tipo_relazione", DbType.Varchar(10))),
        addColumn("doc_modelli", new DbColumn("flg_omissis", DbType.Integer())),
        executeUpdate("update doc_modelli set flg_omissis=0 where flg_omissis is null"),
        alterColumn("doc_modelli", new DbColumn("flg_omissis", DbType.Integer(), 1)), 
        addColumn("doc_coll_details", new DbColumn("flg_omissis", DbType.Integer())),
    };
  }

}
