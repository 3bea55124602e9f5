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
 * Crea le tabelle delle delibere, della segreteria, dell'albo pretorio e dei messi (dlb_, seg_, alb_, mes_).
 */
public class UtrSetupVersion_07 extends SetupVersion {

    public UtrSetupVersion_07(SetupApp aSetupApp) {
        super(aSetupApp, 7);
    }

    @Override
    public SetupStep[] getSetupSteps() throws SetupException, DDLException {
        return new SetupStep[]{
            createTable(dlb_verbali()),
            createTable(seg_proposte_liquidazione()),
            createTable(alb_affissioni()),
            createTable(mes_messi()),
            createTable(mes_tipi_atto()),
            createTable(mes_notifiche())
        };
    }

    /** dlb_verbali: DlbDACVerbale. */
    private DbTable dlb_verbali() throws DDLException {
        DbTable t = new DbTable("dlb_verbali");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("tipo_atto", DbType.Integer());
        t.addColumn("numero", DbType.Integer());
        t.addColumn("anno", DbType.Integer());
        t.addColumn("data_seduta", DbType.Date());
        t.addColumn("des_verbale", DbType.Varchar(200));
        t.addColumn("oggetto", DbType.Varchar(2000));
        t.addColumn("id_documento", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** seg_proposte_liquidazione: SegDACPropostaLiquidazione. */
    private DbTable seg_proposte_liquidazione() throws DDLException {
        DbTable t = new DbTable("seg_proposte_liquidazione");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("id_documento", DbType.Integer());
        t.addColumn("oggetto", DbType.Varchar(2000));
        t.addColumn("importo", DbType.Varchar(30));
        t.addColumn("data_proposta", DbType.Date());
        t.addColumn("id_utente", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** alb_affissioni: AlbDACAffissioni. */
    private DbTable alb_affissioni() throws DDLException {
        DbTable t = new DbTable("alb_affissioni");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("num_registrazione", DbType.Integer());
        t.addColumn("anno_registrazione", DbType.Integer());
        t.addColumn("data_registrazione", DbType.Date());
        t.addColumn("data_richiesta", DbType.Date());
        t.addColumn("data_inizio_affissione", DbType.Date());
        t.addColumn("data_fine_affissione", DbType.Date());
        t.addColumn("oggetto", DbType.Varchar(2000));
        t.addColumn("tipo_atto", DbType.Varchar(50));
        t.addColumn("id_ufficio_mittente", DbType.Integer());
        t.addColumn("id_elemento_documentale", DbType.Integer());
        t.addColumn("documenti", DbType.Varchar(2000));
        t.addColumnsForUserLogging();
        return t;
    }

    /** mes_messi: MesDACMessi. */
    private DbTable mes_messi() throws DDLException {
        DbTable t = new DbTable("mes_messi");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("flg_cessato", DbType.Boolean());
        t.addColumn("id_an1", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** mes_tipi_atto: MesDACTipiAtto. */
    private DbTable mes_tipi_atto() throws DDLException {
        DbTable t = new DbTable("mes_tipi_atto");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("des", DbType.Varchar(200));
        t.addColumnsForUserLogging();
        return t;
    }

    /** mes_notifiche: MesDACNotifiche. */
    private DbTable mes_notifiche() throws DDLException {
        DbTable t = new DbTable("mes_notifiche");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("numero", DbType.Integer());
        t.addColumn("anno", DbType.Integer());
        t.addColumn("data_richiesta", DbType.Date());
        t.addColumn("data_notifica", DbType.Date());
        t.addColumn("esito", DbType.Varchar(200));
        t.addColumn("note", DbType.Varchar(2000));
        t.addColumn("id_tipo_atto", DbType.Integer());
        t.addColumn("id_protocollo", DbType.Integer());
        t.addColumn("id_documento", DbType.Integer());
        t.addColumn("id_messo", DbType.Integer());
        t.addColumn("id_destinatario", DbType.Integer());
        t.addColumn("id_ente_richiedente", DbType.Integer());
        t.addColumn("id_ente_restituzione", DbType.Integer());
        t.addColumn("id_ente_emittente", DbType.Integer());
        t.addColumn("id_ente_addebito", DbType.Integer());
        t.addColumn("id_ufficio_restituzione", DbType.Integer());
        t.addColumn("id_ufficio_richiedente", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }
}
