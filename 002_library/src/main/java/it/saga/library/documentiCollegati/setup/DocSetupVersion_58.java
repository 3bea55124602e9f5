/*
 * Defines setup version 58, whose single remote step enables the roles flag on the existing
 * permission definition doc/documenti.view_all. It builds the update parameters from a
 * UtrPermissionDescriptor, sets the flag, and passes them to UtrService's business object with the
 * session supplied by the framework. The anonymous step also overrides toString to carry its own
 * readable description.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.ddl.DDLException;
import it.saga.library.messages.SagaException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepRemote;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.UtrPermissionDescriptor;
import it.saga.pubblici.utentiruoli.UtrService;
import it.saga.pubblici.utentiruoli.misc.UtrUpdatePermissionDefinitionParams;

import java.rmi.RemoteException;

public class DocSetupVersion_58 extends SetupVersion {

    public DocSetupVersion_58(SetupApp setup) {
        super(setup, 58);
        setApplicationVersion("1.4.147");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
                enableViewPermissionInRoles()
        };
    }

    private SetupStepRemote enableViewPermissionInRoles() {
        return new SetupStepRemote(this) {

            // Gives this anonymous step a readable name instead of the default Object.toString
            // form.
            @Override
            public String toString() {
                return "Inserimento permesso di visualizzazione documenti per i ruoli";
            }

            @Override
            public void executeRemoteStep(AutCFGUserSession userSession) throws SagaException {
                try {
                    //abilita il flag ruoli sul diritto doc/documenti.view_all
                    UtrUpdatePermissionDefinitionParams params = new UtrUpdatePermissionDefinitionParams(
                            new UtrPermissionDescriptor("doc", "documenti.view_all")).setFlgRuoli(true);
                    UtrService.getBLG().updatePermissionsDefinition(userSession, params);
                } catch (RemoteException e) {
                    throw new SagaException(e);
                }
            }
        };
    }
}
