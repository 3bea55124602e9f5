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
 * Crea le tabelle del protocollo (pro_).
 */
public class UtrSetupVersion_03 extends SetupVersion {

    public UtrSetupVersion_03(SetupApp aSetupApp) {
        super(aSetupApp, 3);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
            createTable(pro_aoo()),
            createTable(pro_titolario()),
            createTable(pro_mezzi_invio()),
            createTable(pro_tipi_documento()),
            createTable(pro_ruoli()),
            createTable(pro_protocollo()),
            createTable(pro_allegati()),
            createTable(pro_destinatari()),
            createTable(pro_log()),
            createTable(pro_protocollo_log()),
            createTable(pro_fascicoli()),
            createTable(pro_amministrazioni())
        };
    }

    /** pro_aoo: ProDACAoo. */
    private DbTable pro_aoo() throws DDLException {
        DbTable t = new DbTable("pro_aoo");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("denominazione", DbType.Varchar(200));
        t.addColumn("codice_amministrazione", DbType.Varchar(50));
        t.addColumn("email", DbType.Varchar(200));
        t.addColumn("flg_default", DbType.Boolean());
        t.addColumn("flg_estendi_riservato", DbType.Boolean());
        t.addColumn("gest_annullamento", DbType.Boolean());
        t.addColumn("flg_numerazione_posizione", DbType.Boolean());
        t.addColumn("flg_fascicolazione_anno", DbType.Boolean());
        t.addColumn("des_livelli", DbType.Varchar(500));
        t.addColumnsForUserLogging();
        return t;
    }

    /** pro_titolario: ProDACTitolario. */
    private DbTable pro_titolario() throws DDLException {
        DbTable t = new DbTable("pro_titolario");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_aoo", DbType.Integer());
        t.addColumn("id_classif_padre", DbType.Integer());
        t.addColumn("cod_classifica", DbType.Varchar(50));
        t.addColumn("cod_classifica_exp", DbType.Varchar(200));
        t.addColumn("cod_titolario", DbType.Varchar(50));
        t.addColumn("flg_elemento", DbType.Boolean());
        t.addColumn("des_classifica", DbType.Varchar(500));
        t.addColumn("denominazione", DbType.Varchar(200));
        t.addColumn("livello", DbType.Integer());
        t.addColumn("ordine", DbType.Integer());
        t.addColumn("id_acl", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }

    /** pro_mezzi_invio: ProDACMezziInvio. */
    private DbTable pro_mezzi_invio() throws DDLException {
        DbTable t = new DbTable("pro_mezzi_invio");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("descrizione", DbType.Varchar(200));
        t.addColumn("codice_interno", DbType.Varchar(50));
        t.addColumn("tipo_mittdest", DbType.Integer());
        t.addColumn("flg_default", DbType.Boolean());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pro_tipi_documento: ProDACTipiDocumento. */
    private DbTable pro_tipi_documento() throws DDLException {
        DbTable t = new DbTable("pro_tipi_documento");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("descrizione", DbType.Varchar(200));
        t.addColumn("id_aoo", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }

    /** pro_ruoli: ProDACRuoli. */
    private DbTable pro_ruoli() throws DDLException {
        DbTable t = new DbTable("pro_ruoli");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("des", DbType.Varchar(200));
        t.addColumnsForUserLogging();
        return t;
    }

    /** pro_protocollo: ProDACProtocollo. */
    private DbTable pro_protocollo() throws DDLException {
        DbTable t = new DbTable("pro_protocollo");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("num_prot", DbType.Integer());
        t.addColumn("anno_prot", DbType.Integer());
        t.addColumn("data_prot", DbType.Date());
        t.addColumn("tipo_eui", DbType.Varchar(1));
        t.addColumn("tipo_mittdest", DbType.Integer());
        t.addColumn("oggetto", DbType.Varchar(2000));
        t.addColumn("oggetto_rsv", DbType.Varchar(2000));
        t.addColumn("des_mittente", DbType.Varchar(500));
        t.addColumn("nominativo", DbType.Varchar(500));
        t.addColumn("cod_fiscale", DbType.Varchar(20));
        t.addColumn("part_iva", DbType.Varchar(20));
        t.addColumn("id_an1_mittdest", DbType.Integer());
        t.addColumn("id_aoo", DbType.Integer());
        t.addColumn("cod_aoo", DbType.Varchar(50));
        t.addColumn("id_ufficio_mitt", DbType.Integer());
        t.addColumn("des_ufficio_dest", DbType.Varchar(2000));
        t.addColumn("id_documento", DbType.Integer());
        t.addColumn("tipo_documento", DbType.Integer());
        t.addColumn("id_tipo_documento", DbType.Integer());
        t.addColumn("id_fascicolo", DbType.Integer());
        t.addColumn("id_classif", DbType.Integer());
        t.addColumn("id_acl", DbType.Integer());
        t.addColumn("flg_riservato", DbType.Boolean());
        t.addColumn("livello_riservatezza", DbType.Integer());
        t.addColumn("flg_allegati_riservati", DbType.Boolean());
        t.addColumn("flg_uff_dest", DbType.Boolean());
        t.addColumn("flg_mittdest", DbType.Boolean());
        t.addColumn("flg_mittdest_citta", DbType.Boolean());
        t.addColumn("flg_oggetto", DbType.Boolean());
        t.addColumn("flg_altri_mittdest", DbType.Boolean());
        t.addColumn("flg_allegati", DbType.Boolean());
        t.addColumn("flg_pubblica", DbType.Boolean());
        t.addColumn("area_pubblicazione", DbType.Integer());
        t.addColumn("competenza_multipla", DbType.Boolean());
        t.addColumn("multi_destinatario", DbType.Boolean());
        t.addColumn("dt_ricezione", DbType.Date());
        t.addColumn("dt_annull", DbType.Date());
        t.addColumn("id_protocollo_padre", DbType.Integer());
        t.addColumn("id_protocollo_root", DbType.Integer());
        t.addColumn("id_pratica", DbType.Integer());
        t.addColumn("codice_pratica", DbType.Varchar(100));
        t.addColumn("tipo_pratica", DbType.Varchar(100));
        t.addColumn("codice_trasco", DbType.Varchar(100));
        t.addColumn("driver_name", DbType.Varchar(50));
        t.addColumn("impronta", DbType.Varchar(200));
        t.addColumn("message_id", DbType.Varchar(500));
        t.addColumn("note", DbType.Varchar(4000));
        t.addColumn("id_mezzo_invio", DbType.Integer());
        t.addColumn("id_elemento_documentale", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pro_allegati: ProDACAllegati. */
    private DbTable pro_allegati() throws DDLException {
        DbTable t = new DbTable("pro_allegati");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_protocollo", DbType.Integer());
        t.addColumn("num_allegato", DbType.Integer());
        t.addColumn("descrizione", DbType.Varchar(500));
        t.addColumn("nome_file", DbType.Varchar(500));
        t.addColumn("tipo_documento", DbType.Integer());
        t.addColumn("id_documento", DbType.Integer());
        t.addColumn("impronta", DbType.Varchar(200));
        t.addColumn("flg_riservato", DbType.Boolean());
        t.addColumn("flg_pubblica", DbType.Boolean());
        t.addColumn("area_pubblicazione", DbType.Integer());
        t.addColumn("chk_disattivato", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pro_destinatari: ProDACDestinatari. */
    private DbTable pro_destinatari() throws DDLException {
        DbTable t = new DbTable("pro_destinatari");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_protocollo", DbType.Integer());
        t.addColumn("oggetto", DbType.Varchar(2000));
        t.addColumn("ruolo", DbType.Varchar(50));
        t.addColumn("tipo_mittdest", DbType.Integer());
        t.addColumn("destinazione", DbType.Varchar(1));
        t.addColumn("nominativo", DbType.Varchar(500));
        t.addColumn("cod_fiscale", DbType.Varchar(20));
        t.addColumn("part_iva", DbType.Varchar(20));
        t.addColumn("indirizzo", DbType.Varchar(500));
        t.addColumn("cap", DbType.Varchar(10));
        t.addColumn("citta", DbType.Varchar(200));
        t.addColumn("provincia", DbType.Varchar(10));
        t.addColumn("email", DbType.Varchar(200));
        t.addColumn("id_an1_mittdest", DbType.Integer());
        t.addColumn("id_an1_recapito", DbType.Integer());
        t.addColumn("flg_principale", DbType.Boolean());
        t.addColumn("riservato_nominativo", DbType.Boolean());
        t.addColumn("riservato_indirizzo", DbType.Boolean());
        t.addColumn("id_elemento_documentale", DbType.Integer());
        t.addColumn("id_template", DbType.Integer());
        t.addColumn("id_mezzo_invio", DbType.Integer());
        t.addColumn("id_gruppo_an1", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pro_log: ProDACLog. */
    private DbTable pro_log() throws DDLException {
        DbTable t = new DbTable("pro_log");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_protocollo", DbType.Integer());
        t.addColumn("tipo", DbType.Integer());
        t.addColumn("dt_evento", DbType.Date());
        t.addColumn("testo", DbType.Varchar(2000));
        t.addColumn("id_utente", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** pro_protocollo_log: ProDACProtocolloLog (requests of change or cancellation of a protocol). */
    private DbTable pro_protocollo_log() throws DDLException {
        DbTable t = new DbTable("pro_protocollo_log");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_protocollo", DbType.Integer());
        t.addColumn("tipo", DbType.Integer());
        t.addColumn("stato", DbType.Integer());
        t.addColumn("id_utente_richiesta", DbType.Integer());
        t.addColumn("dt_richiesta", DbType.Date());
        t.addColumn("des_richiesta", DbType.Varchar(2000));
        t.addColumn("dt_esecuzione", DbType.Date());
        t.addColumn("des_motivo_auth", DbType.Varchar(2000));
        t.addColumnsForUserLogging();
        return t;
    }

    /** pro_fascicoli: ProDACFascicoli. */
    private DbTable pro_fascicoli() throws DDLException {
        DbTable t = new DbTable("pro_fascicoli");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("anno", DbType.Integer());
        t.addColumn("numero", DbType.Integer());
        t.addColumn("oggetto", DbType.Varchar(2000));
        t.addColumn("note", DbType.Varchar(2000));
        t.addColumn("data_apertura", DbType.Date());
        t.addColumn("data_chiusura", DbType.Date());
        t.addColumn("id_ufficio", DbType.Integer());
        t.addColumn("id_titolario", DbType.Integer());
        t.addColumn("id_fascicolo_documentale", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }

    /** pro_amministrazioni: ProDACAmministrazione. */
    private DbTable pro_amministrazioni() throws DDLException {
        DbTable t = new DbTable("pro_amministrazioni");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice_amministrazione", DbType.Varchar(50));
        t.addColumn("denominazione", DbType.Varchar(300));
        t.addColumn("mail", DbType.Varchar(200));
        t.addColumnsForUserLogging();
        return t;
    }
}
