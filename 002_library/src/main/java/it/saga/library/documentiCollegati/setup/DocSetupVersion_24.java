/*
 * Upgrades to version 24 (application version 1.4.35, the same as version 23). It lists a
 * dependency on version 20 of UtrSetupApplication and then a DML step that inserts five register
 * permissions for the doc application. The dependency step is placed before the insert in the
 * returned array.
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

/**
 * Versione di setup per il componente principale
 * 24:     - gestione registri
 */
public class DocSetupVersion_24  extends SetupVersion {

    public DocSetupVersion_24(SetupApp setupApp)  {
        super(setupApp, 24);
        setApplicationVersion("1.4.35");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        return new SetupStep[] {
            setDependency(new UtrSetupApplication(), 20),
            insertPermessi()
        };
    }


    /**
     * Returns an anonymous SetupStepDML that declares UtrPermessi02 through getPersistedClasses
     * and inserts one UtrPermessi02 object per permission. Each object carries the code doc, a key
     * under registri, a label, a description and true as its last argument.
     */
    private SetupStep insertPermessi() {
        return new SetupStepDML(this, "Inserimento permessi Gestione Registri") {
            @Override
            public Class[] getPersistedClasses() {
                return new Class[] {UtrPermessi02.class};
            }
            @Override
            public void executeDML() throws SetupException {
                insert(new UtrPermessi02("doc", "registri.gestione", "Registri -> Creazione/Modifica", "Diritto di gestire i registri: creazione, modifica, eliminazione", true));
                insert(new UtrPermessi02("doc", "registri.manuale", "Registri -> Iscrizione Manuale", "Diritto di eseguire l'iscrizione manuale ad un registro", true));
                insert(new UtrPermessi02("doc", "registri.annullamento", "Registri -> Annullamento numero di registro", "Diritto di eseguire l'annullamento di un numero di registro", true));
                insert(new UtrPermessi02("doc", "registri.ripristino", "Registri -> Ripristino numero annullato", "Diritto di ripristinare un numero di registro annullato", true));
                insert(new UtrPermessi02("doc", "registri.stampa", "Registri -> Stampa registro", "Diritto di stampare il registro", true));
            };
        };
    }

}
