/*
 * Declares setup version 93, linked to application version 2.0.121, with a single step that
 * redefines doc_elementi.numero as a varchar of length 250, passing no extra argument and no data
 * update.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_93 extends SetupVersion{
  public DocSetupVersion_93(SetupApp setupApp){
    super(setupApp, 93);
    setApplicationVersion("2.0.121");
  }

  public SetupStep[] getSetupSteps() throws SetupException, DDLException{
    SetupStep[] setupSteps={
      alterColumn("doc_elementi","numero",DbType.Varchar(250)),
    };
    return setupSteps;
  }
}
