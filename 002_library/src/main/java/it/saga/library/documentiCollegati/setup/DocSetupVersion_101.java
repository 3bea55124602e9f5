/*
 * Makes no schema change: the only step is a SetupStepRemote. That step asks the workflow layer,
 * through WkfUtils.getBLG().beanUtility_Supports, to run the utility
 * FIX_WKF_ACT_LISTEN_ESB_MESSAGE_ABSTRACT_SUBSCRIPTION_BUG with the session it is given. All of
 * the step's effect comes from that remote call. Its only failure path is a SagaException,
 * including one that wraps a RemoteException.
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
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.misc.WkfBeanUtilityParams;

import java.rmi.RemoteException;

/**
 * Ripulitura delle sottoscrizioni orfane ESB
 */
public class DocSetupVersion_101 extends SetupVersion
{
    public DocSetupVersion_101(SetupApp aSetup)
    {
        super(aSetup, 101);
        setApplicationVersion("2.0.178");
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException
    {
        return new SetupStep[]{rimuoviSottoscrizioniOrfane()};
    }
    
    /**
     * The anonymous step receives an AutCFGUserSession when it is executed and passes that session
     * unchanged to the remote call.
     */
    private SetupStepRemote rimuoviSottoscrizioniOrfane()
    {
        return new SetupStepRemote(this,"Deregistrazione sottoscrizioni ESB orfane per azioni di attesa messaggio ESB"){

            @Override
            public void executeRemoteStep(AutCFGUserSession aiUserSession) throws SagaException
            {
                try
                {
                    // The enum constant passed to WkfBeanUtilityParams selects which utility runs.
                    // The value returned by beanUtility_Supports is not used.
                    WkfUtils.getBLG().beanUtility_Supports(aiUserSession, new WkfBeanUtilityParams(WkfBeanUtilityParams.Utility.FIX_WKF_ACT_LISTEN_ESB_MESSAGE_ABSTRACT_SUBSCRIPTION_BUG ));
                }
                catch (RemoteException ex)
                {
                    // The RemoteException is wrapped because executeRemoteStep declares only
                    // SagaException, and a remote failure must leave the step as that type.
                    throw new SagaException( ex );
                }                
            }
            
        };  
    }    
}
