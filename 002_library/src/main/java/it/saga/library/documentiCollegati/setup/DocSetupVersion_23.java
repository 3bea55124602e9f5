/*
 * Upgrades to version 23 (application 1.4.35) by adding calcolo_anno to doc_registri and moving
 * doc_elementi_numeri from rule-based references to register-based ones. Each new required column
 * is added, filled by an update, and only then altered with the extra argument 1, so the order of
 * the returned steps must be kept.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/**
 * Versione di setup per il componente principale
 * 23:     - gestione registri
 */
public class DocSetupVersion_23  extends SetupVersion {

    public DocSetupVersion_23(SetupApp setupApp)  {
        super(setupApp, 23);
        setApplicationVersion("1.4.35");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        // id_tipo_documento is copied from the owning doc_elementi row only for numbers whose rule
        // belongs to a register with flg_num_tipo_doc=1, and other rows keep null. id_registro is
        // copied from each number's rule before being altered with argument 1. Only after that is
        // id_registro_regola redefined without the argument.
        return new SetupStep[] {
            alterColumn("doc_elementi_numeri", "anno", DbType.Integer()),
            addColumn("doc_registri", "calcolo_anno",  DbType.Integer()),
            executeUpdate("update doc_registri set calcolo_anno=1"),
            alterColumn("doc_registri", "calcolo_anno", DbType.Integer(), 1),
            addColumn("doc_elementi_numeri", "id_tipo_documento", DbType.Integer()),
            executeUpdate("update doc_elementi_numeri set id_tipo_documento = (select d.id_tipo_documento from doc_elementi d where d.pkid=doc_elementi_numeri.id_elemento) where exists (select r.pkid from doc_registri r, doc_registri_regole rr where rr.id_registro=r.pkid and rr.pkid=doc_elementi_numeri.id_registro_regola and r.flg_num_tipo_doc=1)"),
            addColumn("doc_elementi_numeri", "id_registro",  DbType.Integer()),
            executeUpdate("update doc_elementi_numeri set id_registro = (select rr.id_registro from doc_registri_regole rr where rr.pkid=doc_elementi_numeri.id_registro_regola) "),
            alterColumn("doc_elementi_numeri", "id_registro", DbType.Integer(), 1),
            alterColumn("doc_elementi_numeri", "id_registro_regola", DbType.Integer())
        };
    }

}
