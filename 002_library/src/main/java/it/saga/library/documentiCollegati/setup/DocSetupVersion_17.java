/*
 * Upgrades the document schema to version 17 (application 1.4.2). The returned steps add
 * integration, folder and conservazione columns, create doc_massimario from DOC_MASSIMARIO, drop
 * three conservazione columns from doc_elementi_archiviazione and add flg_cessato to
 * doc_assegnazioni. The framework executes the steps in array order, so the comments inside the
 * array mark groups that depend only on their own earlier lines.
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
 * 17:     - correzioni flussi
 */
public class DocSetupVersion_17  extends SetupVersion {

    public DocSetupVersion_17(SetupApp setupApp)  {
        super(setupApp, 17);
        setApplicationVersion("1.4.2");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        // Unlike version 16, the fill for doc_assegnazioni.flg_cessato touches only rows where it
        // is null, so running it again leaves values already set unchanged. It must still sit
        // between the addColumn and the alterColumn with argument 1, because the alter expects
        // every existing row to hold a value.
        return new SetupStep[] {
            // integrazioni
            addColumn("doc_tipi_documento", "id_titolario", DbType.Integer()),
            addColumn("doc_tipi_documento", "integrazione", DbType.Varchar(50)),
            // dati fascicolo
            addColumn("doc_elementi_archiviazione", "num_documenti", DbType.Integer()),
            addColumn("doc_elementi_archiviazione", "des_tipo_fascicolo", DbType.Varchar(100)),
            // massimario scarto
            createTable(DOC_MASSIMARIO()),
            // aoo del tipo documento
            addColumn("doc_tipi_documento", "id_aoo", DbType.Integer()),
            // conservazione
            addColumn("doc_elementi", "conservazione", DbType.Integer()),
            addColumn("doc_elementi", "motivo_conservazione", DbType.Varchar(100)),
            addColumn("doc_elementi", "conservazione_effettiva", DbType.Integer()),
            addColumn("doc_elementi", "data_fine_conservazione", DbType.Date()),
            // pulisco archiviazione
            dropColumn("doc_elementi_archiviazione", "conservazione"),
            dropColumn("doc_elementi_archiviazione", "des_scarto"),
            dropColumn("doc_elementi_archiviazione", "conservazione_effettiva"),
            // nome del tipo documento
            addColumn("doc_tipi_documento", "nome", DbType.Varchar(32)),
            // assegnazioni
            addColumn("doc_assegnazioni", "id_assegnazione_ori", DbType.Integer()),
            addColumn("doc_assegnazioni", "flg_cessato", DbType.Integer()),
            executeUpdate("update doc_assegnazioni set flg_cessato=0 where flg_cessato is null"),
            alterColumn("doc_assegnazioni", "flg_cessato", DbType.Integer(), 1)
        };
    }

    /**
     * Defines doc_massimario. Only descrizione gets the extra argument 1; id_aoo, id_titolario and
     * id_tipo_documento are plain integers with no constraint declared here.
     */
    private DbTable DOC_MASSIMARIO() throws DDLException {
        DbTable dbTable=new DbTable("doc_massimario");

        dbTable.addPrimaryKeyColumnPKID();
        dbTable.addColumnsForUserLogging();
        dbTable.addColumn("id_aoo", DbType.Integer());
        dbTable.addColumn("descrizione", DbType.Varchar(60), 1);
        dbTable.addColumn("conservazione", DbType.Integer());       // tempo di conservazione
        dbTable.addColumn("id_titolario", DbType.Integer());
        dbTable.addColumn("id_tipo_documento", DbType.Integer());
        dbTable.addColumn("note", DbType.Varchar(300));

        return dbTable;
    }

}
