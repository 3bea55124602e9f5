/*
 * Version 44 adds the id_elemento_radice column to doc_relazioni and then fills it through a
 * remote business service instead of SQL. The remote step has to follow the column step, since it
 * populates the column that step creates. No dependency interface is implemented here.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.db.DbColumn;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepRemote;
import it.saga.library.setup.SetupVersion;

import java.rmi.RemoteException;

/**
 * DocSetupVersion_44 - Versione 44 dell application::doc
 */
public class DocSetupVersion_44 extends SetupVersion
{
    public DocSetupVersion_44 (SetupApp setupApplication)
    {
        super (setupApplication, 44);
        this.setApplicationVersion ("1.4.101");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        return new SetupStep[]
        {
            //colonna e popolamento
            this.addColumn("doc_relazioni",new DbColumn ("id_elemento_radice",DbType.Integer ())), 
            this.valorizzaElementoRadice ()
        };
    }

    /**
     * Wraps DocService.getBLGFlows().valorizzaElementoRadice in a SetupStepRemote, which supplies
     * the user session. A RemoteException from the call is passed to MsgUtils.handleException and
     * the exception it returns is thrown. toString gives the step its label.
     */
    private SetupStepRemote valorizzaElementoRadice (){
        return new SetupStepRemote (this)
        {
            public void executeRemoteStep (AutCFGUserSession session)throws SagaException {
                try {
                    DocService.getBLGFlows ().valorizzaElementoRadice (session);
                }
                 catch (RemoteException ex){
                    throw MsgUtils.handleException (ex);
                }
            }

            public String toString (){
                return "Valorizzazione elemento radice";
            }
        };
    }
}
