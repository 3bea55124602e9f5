/*
 * Setup version 83, tagged 2.0.63, adds two varchar columns to doc_elementi: codice_pratica of
 * length 50 and tipo_pratica of length 30.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_83 extends SetupVersion {

  public DocSetupVersion_83(SetupApp setup) {
    super(setup, 83);
    setApplicationVersion("2.0.63");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {
    // These are two independent addColumn steps on the same table, run in array order.
    return new SetupStep[]{
        addColumn("doc_elementi", "codice_pratica", DbType.Varchar(50)),
        addColumn("doc_elementi", "tipo_pratica", DbType.Varchar(30))
      };
  }

}
