/*
 * Declares setup version 97, linked to application version 2.0.151, adding two varchar(20)
 * columns: driver_name to doc_elementi and tipo to doc_elementi_liste.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_97 extends SetupVersion{
  public DocSetupVersion_97(SetupApp setup){
    super(setup,97);
    setApplicationVersion("2.0.151");
  }
 
  public SetupStep[] getSetupSteps() throws DDLException,SetupException{
    // The two steps touch different tables and neither refers to the other's column, so they carry
    // no order dependency.
    SetupStep[] setupSteps = {
      addColumn("doc_elementi",new DbColumn("driver_name",DbType.Varchar(20))),
      addColumn("doc_elementi_liste",new DbColumn("tipo",DbType.Varchar(20))),
    };
    return setupSteps;
  }
}
