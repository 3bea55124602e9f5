/*
 * Setup version 43 of the doc application, tied to application release 1.4.98, makes no schema
 * change. It consists of one DML step that inserts a single permission for forcing the number and
 * year of an archival dossier. getDependenciesVersion names UtrSetupApplication with the number
 * 29, as version 42 does, because the step persists UtrPermessi03 rows.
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
import it.saga.pubblici.utentiruoli.setup.UtrPermessi03;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

/**
 * DocSetupVersion_43 - Versione 43 dell application::doc
 */
public class DocSetupVersion_43 extends SetupVersion implements SetupDependencyInterface
{
    public DocSetupVersion_43 (SetupApp setupApplication)
    {
        super (setupApplication, 43);
        this.setApplicationVersion ("1.4.98");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        return new SetupStep[]
        {
            this.insertPermessi ()
        };
    }

    public SetupStepForDependency[] getDependenciesVersion (){
        return new SetupStepForDependency[]
        {
            new SetupStepForDependency (this,new UtrSetupApplication (),29)
        };
    }

    /**
     * The anonymous SetupStepDML reports UtrPermessi03 as its only persisted class. It inserts one
     * row with prefix doc and name fascicoli.archivistici.forza_numero, ending in true like the
     * confirm-type permissions of version 42.
     */
    private SetupStep insertPermessi (){
        return new SetupStepDML (this,"Inserimento permessi per forzare numero e anno di un fascicolo archivistico")
        {
            public Class[] getPersistedClasses (){
                return new Class[]
                {
                    UtrPermessi03.class
                };
            }

            public void executeDML ()throws SetupException {
                this.insert (new UtrPermessi03 ("doc","fascicoli.archivistici.forza_numero","Fascicoli -> Forza numero e anno di un fascicolo archivistico","Diritto di specificare manualmente anno e numero durante la creazione di un fascicolo archivistico",true));
            }
        };
    }
}
