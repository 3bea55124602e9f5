/*
 * Setup version 95, linked to application version 2.0.139, inserts one permission record and
 * declares a dependency on the users-and-roles setup application. getSetupSteps returns a single
 * DML step built by insertPermesso, and getDependenciesVersion supplies the dependency required by
 * SetupDependencyInterface.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupDependencyInterface;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupStepForDependency;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi02;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

public class DocSetupVersion_95 extends SetupVersion implements SetupDependencyInterface{
  /** Costruisce una nuova istanza della classe DocSetupVersion_95. */
  public DocSetupVersion_95(SetupApp setup){
    super(setup, 95);
    setApplicationVersion("2.0.139");
  }

  public SetupStep[] getSetupSteps() throws DDLException, SetupException{
    SetupStep[] setupSteps={
      insertPermesso(this),
    };
    return setupSteps;
  }

  public SetupStepForDependency[] getDependenciesVersion(){    
    // The only entry pairs this version with a new UtrSetupApplication and the value 20.
    SetupStepForDependency[] dependenciesVersion={
      //Setup utenti e ruoli
      new SetupStepForDependency(this, new UtrSetupApplication(),20),
    };
    return dependenciesVersion;
  }

  /**
   * Receives the owning SetupVersion as a parameter rather than using this; getSetupSteps passes
   * this, so the step belongs to version 95.
   */
  public SetupStepDML insertPermesso(SetupVersion setup){
    return new SetupStepDML(setup, "Inserimento permesso per smistare ad altri uffici"){
      public Class[] getPersistedClasses(){
        Class[] classes={
          UtrPermessi02.class,
        };
        return classes;
      }

      public void executeDML() throws SetupException{
        // Inserts one UtrPermessi02 under the prefix doc with the key
        // assegnazione.smista_altri_uffici, a label and a description.
        insert(new UtrPermessi02("doc","assegnazione.smista_altri_uffici",
          "Smistamento ad altri uffici",
            "Diritto di smistare un documento agli uffici a cui non si appartiene"));
      }
    };
  }
}
