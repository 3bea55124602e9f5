/*
 * Declares setup version 96, linked to application version 2.0.149, adding one column to
 * doc_registri.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_96 extends SetupVersion{
  public DocSetupVersion_96(SetupApp setup){
    super(setup,96);
    setApplicationVersion("2.0.149");
  }
 
  public SetupStep[] getSetupSteps() throws DDLException,SetupException{
    // The column is passed as a DbColumn; codice_integrazione is a varchar of 60, added with no
    // fill or alter step.
    SetupStep[] setupSteps = {
      addColumn("doc_registri",new DbColumn("codice_integrazione",DbType.Varchar(60))),
    };
    return setupSteps;
  }
}
