/*
 * Upgrades to version 22 (application 1.4.31) by creating four register tables, doc_registri,
 * doc_registri_regole, doc_registri_contatori and doc_elementi_numeri, and then giving
 * doc_tipi_iter a workflow_app_prefix. Each table comes from its own private builder. The rows
 * link only through id columns such as id_registro and id_registro_regola, and no foreign keys are
 * declared here. The final update copies app_prefix from the matching doc_tipi_documento row, so
 * it must follow the addColumn that creates its target.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Versione di setup per il componente principale
 * 22:     - gestione registri
 */
public class DocSetupVersion_22  extends SetupVersion {

    public DocSetupVersion_22(SetupApp setupApp)  {
        super(setupApp, 22);
        setApplicationVersion("1.4.31");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        return new SetupStep[] {
            createTable(DOC_REGISTRI()),
            createTable(DOC_REGISTRI_REGOLE()),
            createTable(DOC_REGISTRI_CONTATORI()),
            createTable(DOC_ELEMENTI_NUMERI()),
            addColumn("doc_tipi_iter", "workflow_app_prefix",  DbType.Varchar(3)),
            executeUpdate("update doc_tipi_iter set workflow_app_prefix=(select td.app_prefix from doc_tipi_documento td where td.pkid=id_tipo_documento) where workflow_class_name is not null and workflow_app_prefix is null")
        };
    }

    /**
     * Defines doc_registri with three Boolean flags, each given the extra argument 1. Version 23
     * reads flg_num_tipo_doc to decide which numbers receive an id_tipo_documento.
     */
    private DbTable DOC_REGISTRI() throws DDLException {
        DbTable dbTable = new DbTable("doc_registri");
        dbTable.addPrimaryKeyColumnPKID();
        dbTable.addColumn("des", DbType.Varchar(100), 1);
        dbTable.addColumn("codice", DbType.Varchar(20));
        dbTable.addColumn("flg_num_annuale", DbType.Boolean(), 1);
        dbTable.addColumn("flg_num_tipo_doc", DbType.Boolean(), 1);
        dbTable.addColumn("flg_repertorio", DbType.Boolean(), 1);
        dbTable.addColumn("app_prefix", DbType.Varchar(3));
        dbTable.addColumnsForUserLogging();
        return dbTable;
    }

    /**
     * Defines doc_registri_regole, where each rule ties a register (id_registro) to an evento and
     * optionally a document type. flg_cessato is a Boolean here, unlike the Integer flg_cessato
     * columns added in earlier versions.
     */
    private DbTable DOC_REGISTRI_REGOLE() throws DDLException {
        DbTable dbTable = new DbTable("doc_registri_regole");
        dbTable.addPrimaryKeyColumnPKID();
        dbTable.addColumn("id_registro", DbType.Integer(), 1);
        dbTable.addColumn("id_tipo_documento", DbType.Integer());
        dbTable.addColumn("evento", DbType.Integer(), 1);
        dbTable.addColumn("flg_cessato", DbType.Boolean(), 1);
        dbTable.addColumnsForUserLogging();
        return dbTable;
    }

    /**
     * Defines doc_registri_contatori, which holds a contatore per register. Both id_registro and
     * contatore get the extra argument 1, while anno is declared without it.
     */
    private DbTable DOC_REGISTRI_CONTATORI() throws DDLException {
        DbTable dbTable = new DbTable("doc_registri_contatori");
        dbTable.addPrimaryKeyColumnPKID();
        dbTable.addColumn("id_registro", DbType.Integer(), 1);
        dbTable.addColumn("contatore", DbType.Integer(), 1);
        dbTable.addColumn("anno", DbType.Integer());
        dbTable.addColumn("id_tipo_documento", DbType.Integer()); // vale solo se il flag è attivo quindi non serve il valore di default
        dbTable.addColumnsForUserLogging();
        return dbTable;
    }

    /**
     * Defines doc_elementi_numeri, where each row records a numero for an element under a rule.
     * numero, data, anno and flg_annullato get the extra argument 1, while data_annullo,
     * motivo_annullo and id_utente_annullo do not. Version 23 later redefines anno and
     * id_registro_regola without the argument and adds id_registro.
     */
    private DbTable DOC_ELEMENTI_NUMERI() throws DDLException {
        DbTable dbTable = new DbTable("doc_elementi_numeri");
        dbTable.addPrimaryKeyColumnPKID();
        dbTable.addColumn("id_elemento", DbType.Integer(), 1);
        dbTable.addColumn("id_registro_regola", DbType.Integer(), 1);
        dbTable.addColumn("numero", DbType.Integer(), 1);
        dbTable.addColumn("data", DbType.Date(), 1);
        dbTable.addColumn("anno", DbType.Integer(), 1);
        dbTable.addColumn("flg_annullato", DbType.Boolean(), 1);
        dbTable.addColumn("data_annullo", DbType.Date());
        dbTable.addColumn("motivo_annullo", DbType.Varchar(300));
        dbTable.addColumn("id_utente_annullo", DbType.Integer());
        dbTable.addColumnsForUserLogging();
        return dbTable;
    }

}
