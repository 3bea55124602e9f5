/*
 * Upgrades to version 20 (application 1.4.18) in three ordered steps: create doc_attivita from
 * DOC_ATTIVITA, rewrite stored model class names in doc_modelli to DocDocumentoModelDescriptor,
 * and run a remote step that asks the flows business layer to update assignment to-do items.
 * Unlike the SQL steps, the last step receives a user session, which the framework passes to
 * executeRemoteStep.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.db.DbTable;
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
 * Versione di setup per il componente principale
 * 20:     - correzioni flussi
 */
public class DocSetupVersion_20  extends SetupVersion {

    public DocSetupVersion_20(SetupApp setupApp)  {
        super(setupApp, 20);
        setApplicationVersion("1.4.18");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        // The update matches the old class name exactly, so rows already holding the new name or
        // any other value are left alone, and running it a second time changes nothing.
        return new SetupStep[] {
            // aggiungo tabella attività
            createTable(DOC_ATTIVITA()),
            // cambio model class name (per via del cambio di package)
            executeUpdate("update doc_modelli set model_class_name='it.saga.library.gestioneDocumentale.models.DocDocumentoModelDescriptor' where model_class_name='it.saga.library.gestioneDocumentale.flows.DocModelDescriptorDocumento'"),
            aggiornaTodoAssegnazione()
        };
    }

    /**
     * Defines doc_attivita. Each row points at an element through id_elemento, and the required
     * columns id_elemento, des, stato, flg_obbligatorio and flg_doc_obbligatorio get the extra
     * argument 1.
     */
    private DbTable DOC_ATTIVITA() throws DDLException {
        DbTable dbTable = new DbTable("doc_attivita");
        dbTable.addPrimaryKeyColumnPKID();
        dbTable.addColumn("id_elemento", DbType.Integer(), 1);
        dbTable.addColumn("state_guid", DbType.Varchar(32));
        dbTable.addColumn("des", DbType.Varchar(100), 1);
        dbTable.addColumn("note", DbType.Varchar(300));
        dbTable.addColumn("stato", DbType.Integer(), 1);
        dbTable.addColumn("ordine", DbType.Integer());
        dbTable.addColumn("flg_obbligatorio", DbType.Integer(), 1);
        dbTable.addColumn("model_id", DbType.Varchar(64));
        dbTable.addColumn("id_modello", DbType.Integer());
        dbTable.addColumn("detail_id", DbType.Varchar(32));
        dbTable.addColumn("id_class_state", DbType.Integer());
        dbTable.addColumn("flg_doc_obbligatorio",  DbType.Integer(), 1);
        dbTable.addColumnsForUserLogging();
        return dbTable;
    }

    /**
     * Wraps the call to DocService.getBLGFlows().aggiornaToDoAssegnazione in a SetupStepRemote. A
     * RemoteException from that call is converted by MsgUtils.handleException and thrown, so the
     * step fails instead of finishing quietly.
     */
    private SetupStepRemote aggiornaTodoAssegnazione() {
        return new SetupStepRemote(this) {
            @Override
            public void executeRemoteStep(AutCFGUserSession session) throws SagaException {
                try {
                    DocService.getBLGFlows().aggiornaToDoAssegnazione(session);
                } catch (RemoteException ex) {
                    throw MsgUtils.handleException(ex);
                }
            }
            @Override
            public String toString() {
                return "Aggiornamento todo assegnazioni documentali";
            }
        };
    }
}
