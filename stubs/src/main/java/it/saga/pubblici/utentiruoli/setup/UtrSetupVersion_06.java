// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli.setup); not part of this project.
package it.saga.pubblici.utentiruoli.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Crea le tabelle delle pratiche (pra_).
 */
public class UtrSetupVersion_06 extends SetupVersion {

    public UtrSetupVersion_06(SetupApp aSetupApp) {
        super(aSetupApp, 6);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
            createTable(pra_procedimenti()),
            createTable(pra_pratiche()),
            createTable(pra_tipologie_documenti()),
            createTable(pra_pratiche_documenti()),
            createTable(pra_pratiche_documenti_file()),
            createTable(pra_pratiche_step())
        };
    }

    /** pra_procedimenti: PraDACProcedimenti. */
    private DbTable pra_procedimenti() throws DDLException {
        DbTable t = new DbTable("pra_procedimenti");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("des", DbType.Varchar(200));
        t.addColumn("app_prefix", DbType.Varchar(10));
        t.addColumn("id_utente_resp", DbType.Integer());
        t.addColumn("durata_max", DbType.Integer());
        t.addColumn("workflow_class_name", DbType.Varchar(200));
        t.addColumn("id_ufficio_resp", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pra_pratiche: PraDACPratiche. */
    private DbTable pra_pratiche() throws DDLException {
        DbTable t = new DbTable("pra_pratiche");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("numero", DbType.Varchar(50));
        t.addColumn("anno", DbType.Integer());
        t.addColumn("oggetto", DbType.Varchar(2000));
        t.addColumn("data_apertura", DbType.Date());
        t.addColumn("data_chiusura", DbType.Date());
        t.addColumn("id_aoo", DbType.Integer());
        t.addColumn("id_procedimento", DbType.Integer());
        t.addColumn("id_utente_resp", DbType.Integer());
        t.addColumn("id_protocollo", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnDocumentiCollegati();
        return t;
    }

    /** pra_tipologie_documenti: PraDACTipologieDocumenti. */
    private DbTable pra_tipologie_documenti() throws DDLException {
        DbTable t = new DbTable("pra_tipologie_documenti");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("des", DbType.Varchar(200));
        t.addColumn("flg_azione_protocollo", DbType.Boolean());
        t.addColumn("id_tipo_documento", DbType.Integer());
        t.addColumn("id_doc_template", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pra_pratiche_documenti: PraDACPraticheDocumenti. */
    private DbTable pra_pratiche_documenti() throws DDLException {
        DbTable t = new DbTable("pra_pratiche_documenti");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_pratica", DbType.Integer());
        t.addColumn("id_tipologia_documento", DbType.Integer());
        t.addColumn("id_elemento_documentale", DbType.Integer());
        t.addColumn("id_protocollo", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pra_pratiche_documenti_file: PraDACPraticheDocumentiFile. */
    private DbTable pra_pratiche_documenti_file() throws DDLException {
        DbTable t = new DbTable("pra_pratiche_documenti_file");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_pratica_documento", DbType.Integer());
        t.addColumn("id_rep_document", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pra_pratiche_step: PraDACPraticheStep. */
    private DbTable pra_pratiche_step() throws DDLException {
        DbTable t = new DbTable("pra_pratiche_step");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("state_guid", DbType.Varchar(32));
        t.addColumn("des", DbType.Varchar(100));
        t.addColumn("note", DbType.Varchar(300));
        t.addColumn("stato", DbType.Integer());
        t.addColumn("ordine", DbType.Integer());
        t.addColumn("flg_obbligatorio", DbType.Boolean());
        t.addColumn("model_id", DbType.Varchar(64));
        t.addColumn("detail_id", DbType.Varchar(32));
        t.addColumn("flg_doc_obbligatorio", DbType.Boolean());
        t.addColumn("id_workflow_instance", DbType.Integer());
        t.addColumn("id_class_state", DbType.Integer());
        t.addColumn("id_pratica", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }
}
