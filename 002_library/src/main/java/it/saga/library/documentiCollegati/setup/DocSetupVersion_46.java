/*
 * Version 46 adds eight attributes to the docer_doc_generico metadata class through the remote
 * DocService flow, with no table changes. The single remote step builds one RepDACVanillaClassAttr
 * per attribute from a key and a label, with the other two arguments null. It gathers them in an
 * array and sends them in one call.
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
 * DocSetupVersion_46 - Versione 46 dell application::doc
 */
public class DocSetupVersion_46 extends SetupVersion
{
    public DocSetupVersion_46 (SetupApp setupApplication)
    {
        super (setupApplication, 46);
        this.setApplicationVersion ("1.4.106");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        return new SetupStep[]
        {
            //aggiunta attributi alla classe docer_doc_generico
            this.buildDocErMetaClass ()
        };
    }

    private SetupStepRemote buildDocErMetaClass (){
        return new SetupStepRemote (this)
        {
            public void executeRemoteStep (AutCFGUserSession session)throws SagaException {
                try {
                    // The (String) cast gives the fourth null argument a static type, so overload
                    // resolution picks the constructor whose fourth parameter is a String. The
                    // third argument stays an untyped null.
                    RepDACVanillaClassAttr attrArchiveType = new RepDACVanillaClassAttr ("ARCHIVE_TYPE","Tipo archiviazione",null,(String) null);
                    RepDACVanillaClassAttr attrClassifica = new RepDACVanillaClassAttr ("CLASSIFICA","Classifica",null,(String) null);
                    RepDACVanillaClassAttr attrMsTipologia = new RepDACVanillaClassAttr ("MS_TIPOLOGIA","Tipologia documento",null,(String) null);
                    RepDACVanillaClassAttr attrNote = new RepDACVanillaClassAttr ("ABSTRACT","Descrizione del documento",null,(String) null);
                    RepDACVanillaClassAttr attrStatoConserv = new RepDACVanillaClassAttr ("STATO_CONSERV","Stato conservazione",null,(String) null);
                    RepDACVanillaClassAttr attrTConserv = new RepDACVanillaClassAttr ("T_CONSERV","Tipo conservazione",null,(String) null);
                    RepDACVanillaClassAttr attrMittenti = new RepDACVanillaClassAttr ("MITTENTI","Mittenti",null,(String) null);
                    RepDACVanillaClassAttr attrDestinatari = new RepDACVanillaClassAttr ("DESTINATARI","Destinatari",null,(String) null);
                    RepDACVanillaClassAttr[] attributes =
                    {
                        attrArchiveType,attrClassifica,attrMsTipologia,attrNote,attrStatoConserv,attrTConserv,
                        attrMittenti,attrDestinatari
                    };
                    // All eight attributes go in one call, in array order, for the class named
                    // docer_doc_generico. Versions 49 and 51 add further attributes to the same
                    // class in the same way.
                    DocService.getBLGFlows ().addAttributesToMetadataClass (session,"docer_doc_generico",attributes);
                }
                 catch (RemoteException e){
                    // Here a RemoteException is wrapped directly in a new SagaException, whereas
                    // version 44 passes it through MsgUtils.handleException.
                    throw new SagaException (e);
                }
            }
        };
    }
}
