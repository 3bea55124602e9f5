/*
 * Builds version 1 of the repository schema as an ordered array of SQL steps: two sequences, the
 * tables of libraries, documents, metadata editors, document classes with their attributes,
 * parents and values, a view flattening class derivation, the metadata tables, indexes and two
 * seed rows. Each create uses if not exists or create or replace, and both inserts are guarded by
 * not exists, so running the steps again on a database that has them neither fails nor duplicates
 * rows.
 */
package it.saga.library.repository.setup;

import it.saga.library.ddl.DDLException;
import it.saga.library.repository.RepBLGRepositoryBean;
import it.saga.library.repository.RepDACLibrary;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupVersion;

/** Creates the tables of the repository (rep_), the sequence of the document ids and the default (vanilla) library. */
public class RepSetupVersion_01 extends SetupVersion {

    /**
     * Shared column list appended to the end of the rep_documenti definition.
     */
    private static final String LOG_COLUMNS = "data_ins TIMESTAMP, id_utente_ins BIGINT, data_upd TIMESTAMP, id_utente_upd BIGINT, count_upd BIGINT";

    public RepSetupVersion_01(SetupApp setupApp) {
        // The 1 matches this class's place as the first entry of
        // RepSetupApplication.getSetupVersions, whose current version is 2.
        super(setupApp, 1);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        // The order matters: the view needs rep_vanilla_classi and rep_vanilla_classi_parent, each
        // index needs its table, and the library insert reads hibernate_sequence. The library row
        // is added only while rep_library is empty, binding name, description and driver class in
        // that order. The class row gets max(pkid)+1, so 1 on an empty table, and its name is
        // bound twice, once as the value and once for the not exists check.
        return new SetupStep[] {
            executeUpdate("create sequence if not exists hibernate_sequence"),
            executeUpdate("create sequence if not exists rep_documenti_seq"),
            executeUpdate("create table if not exists rep_library (pkid BIGINT not null primary key, name VARCHAR(100) not null, "
                    + "description VARCHAR(255), driver_class VARCHAR(255), driver_params VARCHAR(2000))"),
            executeUpdate("create table if not exists rep_documenti (pkid BIGINT not null primary key, document_name VARCHAR(255), "
                    + "document_description VARCHAR(1000), document_version VARCHAR(50), content_type VARCHAR(255), document_size BIGINT, "
                    + "content BLOB, id_library BIGINT, repository_name VARCHAR(255), id_utente_checkout BIGINT, archive_status INTEGER, "
                    + "flg_signed SMALLINT, id_vanilla_document BIGINT, id_class BIGINT, metadata BLOB, acl BLOB, id_related BLOB, " + LOG_COLUMNS + ")"),
            executeUpdate("create table if not exists rep_meta_editor (pkid BIGINT not null primary key, name VARCHAR(100), "
                    + "description VARCHAR(255), editor_class VARCHAR(255))"),
            executeUpdate("create table if not exists rep_vanilla_classi (pkid BIGINT not null primary key, name VARCHAR(100) not null, "
                    + "description VARCHAR(255), id_parent BIGINT, flg_abstract SMALLINT, id_meta_editor BIGINT)"),
            executeUpdate("create table if not exists rep_vanilla_classi_attrs (pkid BIGINT not null primary key, id_class BIGINT, "
                    + "name VARCHAR(100) not null, description VARCHAR(255), note VARCHAR(255), default_value VARCHAR(255), value_type INTEGER)"),
            executeUpdate("create table if not exists rep_vanilla_classi_parent (pkid BIGINT not null primary key, id_class BIGINT, id_class_is_a BIGINT)"),
            executeUpdate("create table if not exists rep_vanilla_documenti_attr (pkid BIGINT not null primary key, id_document BIGINT, "
                    + "id_attr BIGINT, string_value VARCHAR(2000), long_value BIGINT, double_value DOUBLE PRECISION, date_value TIMESTAMP)"),
            // every class with itself and the classes it derives from (16 levels at most)
            executeUpdate(flatView(16)),
            executeUpdate("create table if not exists rep_meta (pkid BIGINT not null primary key, items BLOB)"),
            executeUpdate("create table if not exists rep_meta_valori (pkid BIGINT not null primary key, id_meta BIGINT, mapping_name VARCHAR(100), "
                    + "prog INTEGER, class_name VARCHAR(100), attr_name VARCHAR(100), value_string VARCHAR(2000))"),
            executeUpdate("create table if not exists rep_meta_mapping (pkid BIGINT not null primary key, name VARCHAR(100), des VARCHAR(255), "
                    + "owner_class_name VARCHAR(255), context VARCHAR(100), mapping_type VARCHAR(10), id_meta_class BIGINT, "
                    + "id_meta_editor BIGINT, prog INTEGER)"),
            executeUpdate("create index if not exists rep_documenti_lib_idx on rep_documenti (id_library)"),
            executeUpdate("create index if not exists rep_meta_valori_idx on rep_meta_valori (id_meta)"),
            executeUpdate("create index if not exists rep_vanilla_doc_attr_idx on rep_vanilla_documenti_attr (id_document)"),
            executeUpdate("create unique index if not exists rep_library_name_idx on rep_library (name)"),
            executeUpdate("insert into rep_library (pkid, name, description, driver_class) "
                    + "select next value for hibernate_sequence, ?, ?, ? where not exists (select 1 from rep_library)",
                    new Object[] {RepBLGRepositoryBean.DEFAULT_LIBRARY_NAME, "Repository documentale nel database", RepDACLibrary.VANILLA_DRIVER}),
            // the metadata class of the documents, whose attributes the doc setup adds (versions 46, 49, 51, 68)
            executeUpdate("insert into rep_vanilla_classi (pkid, name, description, flg_abstract) select (select coalesce(max(pkid), 0) + 1 "
                    + "from rep_vanilla_classi), ?, ?, 0 from dual where not exists (select 1 from rep_vanilla_classi where name = ?)",
                    new Object[] {"docer_doc_generico", "Documento generico", "docer_doc_generico"})
        };
    }

    /**
     * The view of the derivations, one join chain per level: H2 can't reopen a database whose view
     * holds a recursive query.
     */
    private static String flatView(int levels) {
        // The view starts with every class paired with itself, and each level then adds one union
        // branch.
        StringBuilder sql = new StringBuilder("create or replace view rep_vanilla_classi_flat (id_class, id_class_is_a) as "
                + "select pkid, pkid from rep_vanilla_classi");
        // union drops duplicate pairs when a class reaches the same ancestor by more than one
        // path; derivations deeper than levels are not listed.
        for (int level = 1; level <= levels; level++) {
            // Level k joins k copies of the parent table and selects the ancestor found by the
            // last: level 1 gives direct parents, and level 2 matches p2.id_class to
            // p1.id_class_is_a and selects p2.id_class_is_a, the grandparents.
            sql.append(" union select p1.id_class, p").append(level).append(".id_class_is_a from rep_vanilla_classi_parent p1");
            // The inner loop adds nothing for level 1, so that branch reads
            // rep_vanilla_classi_parent alone.
            for (int p = 2; p <= level; p++)
                sql.append(" join rep_vanilla_classi_parent p").append(p).append(" on p").append(p).append(".id_class = p")
                   .append(p - 1).append(".id_class_is_a");
        }
        // With levels 16 the text holds 17 selects, the identity pairs and one per level, the last
        // joining sixteen copies of the parent table.
        return sql.toString();
    }
}
