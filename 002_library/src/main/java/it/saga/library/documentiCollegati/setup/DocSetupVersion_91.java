/*
 * Setup version 91, tagged 2.0.109, adds doc_tipi_documento.metadata_context and fills it in two
 * ordered updates: first from codice, then with a generated value for rows still null.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.commonDataTypes.CdtBLGServerUtils;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetUtils;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

public class DocSetupVersion_91 extends SetupVersion {
  public DocSetupVersion_91(SetupApp setup) {
    super(setup, 91);
    setApplicationVersion("2.0.109");
  }

  @Override
  public SetupStep[] getSetupSteps() throws SetupException, DDLException {

    // The second SQL string is built when getSetupSteps runs, using the concatenation operator
    // chosen for the database type that SetUtils.getDataBaseType() returns. It changes only rows
    // the first update left null; for example, a row with pkid 42 and no codice gets 'ID=42'.
    return new SetupStep[] {
        // nuovo campo metadata_context in doc_tipi_documento
        addColumn("doc_tipi_documento", "metadata_context", DbType.Varchar(20)),
        // compila il campo metadata_context con il valore del codice, se definito
       executeUpdate("update doc_tipi_documento set metadata_context=codice where codice is not null"),
       // se il metadata_context non è definito
       executeUpdate("update doc_tipi_documento set metadata_context= 'ID=' " + CdtBLGServerUtils.getConcatOperator(SetUtils.getDataBaseType()) + " cast(pkid as VARCHAR(7)) where metadata_context is null"),

    };
  }
}
