/*
 * Setup version 72, tagged with application version 1.4.193, adds an integer id_acl_template
 * column to two tables in one step list.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_72 extends SetupVersion {

  public DocSetupVersion_72(SetupApp setup) {
    super(setup, 72);
    setApplicationVersion("1.4.193");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException , DDLException {
    // Both steps run in array order, so doc_tipi_documento and doc_template get columns of the
    // same name and type.
    return new SetupStep[] {
      addColumn("doc_tipi_documento", "id_acl_template", DbType.Integer()),
      addColumn("doc_template", "id_acl_template", DbType.Integer())
   };
  }

}
