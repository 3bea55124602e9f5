/*
 * Setup version 79, tagged 2.0.40, adds an integer id_acl column to doc_template, next to the
 * id_acl_template column that version 72 added to the same table.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_79 extends SetupVersion {

  public DocSetupVersion_79(SetupApp setupApp) {
    super(setupApp, 79);
    setApplicationVersion("2.0.40");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {
    // There is one step only; the trailing comma adds no array element.
    return new SetupStep[] {
        addColumn("doc_template", new DbColumn("id_acl", DbType.Integer())),
    };
  }

}
