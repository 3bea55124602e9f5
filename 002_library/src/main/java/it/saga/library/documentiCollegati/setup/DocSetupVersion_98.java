/*
 * Declares setup version 98, linked to application version 2.0.156, adding language and
 * flg_cessato to doc_modelli.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_98 extends SetupVersion{
  public DocSetupVersion_98(SetupApp setup){
    super(setup,98);
    setApplicationVersion("2.0.156");
  }
 
  public SetupStep[] getSetupSteps() throws DDLException,SetupException{
    // Steps run as listed: flg_cessato is added, its null rows set to 0, then alterColumn receives
    // a DbColumn built with the argument 1; language gets no fill step.
    SetupStep[] setupSteps = {
      addColumn("doc_modelli",new DbColumn("language",DbType.Varchar(10))),
      addColumn("doc_modelli",new DbColumn("flg_cessato",DbType.Integer())),
      executeUpdate("update doc_modelli set flg_cessato=0 where flg_cessato is null"),
      alterColumn("doc_modelli",new DbColumn("flg_cessato",DbType.Integer(), 1)),
    };
    return setupSteps;
  }
}
