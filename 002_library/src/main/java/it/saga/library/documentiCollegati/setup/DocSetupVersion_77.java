/*
 * Setup version 77, tagged 2.0.27, adds the integer column flg_copia to doc_assegnazioni through a
 * single DbColumn-based addColumn step.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_77 extends SetupVersion {

  /**
   * Version number 77 goes to the superclass, and the application version is set afterwards on the
   * constructed object.
   */
  public DocSetupVersion_77(SetupApp setupApp) {
    super(setupApp, 77);
    setApplicationVersion("2.0.27");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {
    return new SetupStep[] {
      addColumn("doc_assegnazioni", new DbColumn("flg_copia", DbType.Integer()))
    };
  }
  
}
