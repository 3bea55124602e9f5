/*
 * Upgrades to version 21 (application 1.4.30) by creating doc_tipi_relazione, adding an
 * id_tipo_relazione column to doc_relazioni and dropping the unique constraint doc_relazioni_uk.
 * No fill step follows the new column.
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
 * 21:     - tipi relazione
 */
public class DocSetupVersion_21  extends SetupVersion {

    public DocSetupVersion_21(SetupApp setupApp)  {
        super(setupApp, 21);
        setApplicationVersion("1.4.30");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        return new SetupStep[] {
            createTable(DOC_TIPI_RELAZIONE()),
            addColumn("doc_relazioni", "id_tipo_relazione",  DbType.Integer()),
            dropUniqueConstraint("doc_relazioni", "doc_relazioni_uk")
        };
    }

    /**
     * Defines doc_tipi_relazione. Only des takes the extra argument 1; codice, tipo_origine,
     * tipo_riferito and vincolo_classifica are declared without it.
     */
    private DbTable DOC_TIPI_RELAZIONE() throws DDLException {
        DbTable dbTable = new DbTable("doc_tipi_relazione");
        dbTable.addPrimaryKeyColumnPKID();
        dbTable.addColumnsForUserLogging();
        dbTable.addColumn("des", DbType.Varchar(100), 1);
        dbTable.addColumn("codice", DbType.Varchar(20));
        dbTable.addColumn("tipo_origine", DbType.Integer());
        dbTable.addColumn("tipo_riferito", DbType.Integer());
        dbTable.addColumn("vincolo_classifica", DbType.Integer());
        return dbTable;
    }

}
