/*
 * Declares setup version 92, linked to application version 2.0.111, whose only work is one new
 * integer flag column on doc_tipi_iter.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_92 extends SetupVersion{
  public DocSetupVersion_92(SetupApp setupApp){
    super(setupApp, 92);
    setApplicationVersion("2.0.111");
  }

  public SetupStep[] getSetupSteps() throws SetupException, DDLException{
    // Order matters: the update fills existing null rows with 0 after the column exists and before
    // alterColumn redefines it with the extra argument 1.
    SetupStep[] setupSteps={
      addColumn("doc_tipi_iter", "flg_close_after_start", DbType.Integer()),
      executeUpdate("update doc_tipi_iter set flg_close_after_start=0 where flg_close_after_start is null"),
      alterColumn("doc_tipi_iter", "flg_close_after_start", DbType.Integer(), 1),
    };
    return setupSteps;
  }
}
