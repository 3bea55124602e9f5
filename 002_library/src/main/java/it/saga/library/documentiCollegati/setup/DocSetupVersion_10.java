/*
 * Inserts one permission row for the prefix doc through a DML step, after first declaring a
 * dependency on UtrSetupApplication at its number 20. getSetupSteps returns the dependency first
 * and the insert step second. UtrPermessi02 comes from the same package as UtrSetupApplication.
 * The anonymous SetupStepDML names UtrPermessi02 in getPersistedClasses, which is the class its
 * executeDML writes through insert.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi02;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

public class DocSetupVersion_10 extends SetupVersion 
{
    public DocSetupVersion_10(SetupApp aSetupApp)
    {
        super(aSetupApp, 10); 
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{
           setDependency(new UtrSetupApplication(),20),  // sulla versione 20 di UtrSetupApplication
           insertPermessi()  
        };
    }
    
    /**
     * Only builds the step here. executeDML runs when the setup framework executes the step, and
     * it inserts exactly one UtrPermessi02 built from the four literal values.
     */
    private SetupStep insertPermessi() 
    {
        return new SetupStepDML(this,"Inserimento permessi Gestione Documentale") 
        {
            @Override
            public Class[] getPersistedClasses()
            {
                return new Class[]{ UtrPermessi02.class };
            }
            
            @Override
            public void executeDML() throws SetupException {
                
                insert(new UtrPermessi02("doc","admin","Amministratore","Diritto di amministrare la gestione documentale")); 
                
            }
        };
    }
}
