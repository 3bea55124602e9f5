/*
 * Setup version 85, tagged 2.0.72, adds the integer column id_rep_library to doc_elementi in one
 * addColumn step.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_85 extends SetupVersion {

  public DocSetupVersion_85(SetupApp setup) {
    super(setup, 85);
    setApplicationVersion("2.0.72");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {
    // Like version 82, it uses the name-and-type form of addColumn on doc_elementi.
    return new SetupStep[] {
        addColumn("doc_elementi", "id_rep_library", DbType.Integer())
    };
  }

}
