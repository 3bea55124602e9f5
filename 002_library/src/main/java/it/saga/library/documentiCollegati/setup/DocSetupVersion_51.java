/*
 * Version 51 adds the TIPO_PROTOCOLLAZIONE attribute to the docer_doc_generico metadata class,
 * repeating the single remote step of versions 46 and 49 with a one-element array.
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
 * DocSetupVersion_51 - Versione 51 dell application::doc
 */
public class DocSetupVersion_51 extends SetupVersion
{
    public DocSetupVersion_51 (SetupApp setupApplication)
    {
        super (setupApplication, 51);
        this.setApplicationVersion ("1.4.115");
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
                    // Only the key and label differ from version 49: the key is
                    // TIPO_PROTOCOLLAZIONE and the label ends with the codes E,U,I. The other two
                    // arguments stay null, the fourth typed as String to select that constructor.
                    RepDACVanillaClassAttr attrTipoFirma = new RepDACVanillaClassAttr ("TIPO_PROTOCOLLAZIONE","Origine del documento E,U,I",null,(String) null);
                    
                    RepDACVanillaClassAttr[] attributes =
                    {
                        attrTipoFirma
                    };
                    // Passes the one-element array for docer_doc_generico, the same class that
                    // versions 46 and 49 extend; a RemoteException is wrapped in SagaException.
                    DocService.getBLGFlows ().addAttributesToMetadataClass (session,"docer_doc_generico",attributes);
                }
                 catch (RemoteException e){
                    throw new SagaException (e);
                }
            }
        };
    }
}
