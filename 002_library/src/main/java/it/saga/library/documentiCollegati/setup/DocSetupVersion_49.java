/*
 * Version 49 adds one attribute, TIPO_FIRMA, to the docer_doc_generico metadata class with the
 * same remote-step pattern as version 46. It builds the attribute, puts it in an array and passes
 * it to addAttributesToMetadataClass along with the session the step receives.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.ddl.DDLException;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepRemote;
import it.saga.library.setup.SetupVersion;

import java.rmi.RemoteException;

/**
 * DocSetupVersion_49 - Versione 49 dell application::doc
 */
public class DocSetupVersion_49 extends SetupVersion
{
    public DocSetupVersion_49 (SetupApp setupApplication)
    {
        super (setupApplication, 49);
        this.setApplicationVersion ("1.4.110");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        return new SetupStep[]
        {
            //aggiunta attributo alla classe docer_doc_generico
            this.buildDocErMetaClass ()          
        };
    }

    private SetupStepRemote buildDocErMetaClass (){
        return new SetupStepRemote (this)
        {
            public void executeRemoteStep (AutCFGUserSession session)throws SagaException {
                try {
                    // The second argument sits where version 46 put prose descriptions, but here
                    // it holds a comma-separated list of codes. The third and fourth arguments are
                    // null as before, the fourth typed as String.
                    RepDACVanillaClassAttr attrTipoFirma = new RepDACVanillaClassAttr ("TIPO_FIRMA","FD,FE,F,NF",null,(String) null);
                    
                    RepDACVanillaClassAttr[] attributes =
                    {
                        attrTipoFirma
                    };
                    DocService.getBLGFlows ().addAttributesToMetadataClass (session,"docer_doc_generico",attributes);
                }
                 catch (RemoteException e){
                    // RemoteException is wrapped in SagaException, the only checked exception that
                    // executeRemoteStep declares.
                    throw new SagaException (e);
                }
            }
        };
    }
}
