/*
 * Declares setup version 94, linked to application version 2.0.129, adding the integer column
 * flg_delete_doc to doc_elementi_liste.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_94 extends SetupVersion{
  public DocSetupVersion_94(SetupApp setupApp){
    super(setupApp, 94);
    setApplicationVersion("2.0.129");
  }

  public SetupStep[] getSetupSteps() throws SetupException, DDLException{
    // The update sits between addColumn and alterColumn so rows that existed before the column
    // hold 0, not null, when alterColumn applies the argument 1.
    SetupStep[] setupSteps={
      addColumn("doc_elementi_liste","flg_delete_doc", DbType.Integer()),
      executeUpdate("update doc_elementi_liste set flg_delete_doc=0 where flg_delete_doc is null"),
      alterColumn("doc_elementi_liste", "flg_delete_doc", DbType.Integer(), 1),
    };
    return setupSteps;
  }
}
