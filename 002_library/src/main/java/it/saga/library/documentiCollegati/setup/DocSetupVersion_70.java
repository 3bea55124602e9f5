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

/**
 * Defines setup version 70, which inserts two doc permissions, stampa_copia_autentica and
 * config_stampa_copia, in one DML step. Both UtrPermessi02 rows pass true as their final flag,
 * unlike versions 61 and 62. The version requires version 20 of UtrSetupApplication and declares
 * UtrPermessi02 as the only persisted class. The step description covers both permissions, which
 * are inserted together in one executeDML call.
 */
public class DocSetupVersion_70 extends SetupVersion implements SetupDependencyInterface {

    public DocSetupVersion_70(SetupApp app) {
        super(app, 70);
        setApplicationVersion("1.4.188");
    }

    @Override
    public SetupStep[] getSetupSteps() throws DDLException, SetupException {
        return new SetupStep[]{
                insertPermessi(DocSetupVersion_70.this)
        };
    }


    @Override
    public SetupStepForDependency[] getDependenciesVersion() {
        // Same prerequisite as versions 59 to 62: UtrSetupApplication at version 20.
        return new SetupStepForDependency[]{
                new SetupStepForDependency(this, new UtrSetupApplication(), 20)
        };
    }

    public SetupStepDML insertPermessi(final SetupVersion v) {

        // The description names all three copy kinds, but only two permissions are inserted below.
        return new SetupStepDML(v, "Inserimento permessi: Configurazione e stampa copia semplice, conforme, autentica") {
            @Override
            public Class[] getPersistedClasses() {
                return new Class[]{
                        UtrPermessi02.class
                };
            }

            @Override
            public void executeDML() throws SetupException {
                // First insert; its final flag is true.
                insert(new UtrPermessi02("doc", "stampa_copia_autentica", "Configurazione -> Stampa copia autentica", "Diritto di stampare copia autentica",
                        true));
                // Second insert in the same call, also with the flag true; its code
                // config_stampa_copia differs from the first row's.
                insert(new UtrPermessi02("doc", "config_stampa_copia",
                        "Configurazione -> Configura stampa copia (semplice, conforme, autentica)",
                        "Diritto di configurare stampa timbri PDF copia (semplice, conforme, autentica) ",
                        true));

            }
        };
    }
}
