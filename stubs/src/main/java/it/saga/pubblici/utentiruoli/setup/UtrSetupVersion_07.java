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
            createTable(mes_notifiche()),
            createTable(ape_funco()),
            createTable(ape_conces()),
            createTable(ape_istanze()),
            createTable(ape_tab1()),
            createTable(ape_tabpra()),
            createTable(apc_tab_attivita()),
            createTable(org_organigramma_ruoli())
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

    /** ape_funco: ApeDACFunco. */
    private DbTable ape_funco() throws DDLException {
        DbTable t = new DbTable("ape_funco");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("descrizione", DbType.Varchar(200));
        t.addColumn("id_utente", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** ape_conces: ApeDACConces. */
    private DbTable ape_conces() throws DDLException {
        DbTable t = new DbTable("ape_conces");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codpra", DbType.Varchar(50));
        t.addColumn("codice_ente", DbType.Varchar(50));
        t.addColumn("id_pratica", DbType.Integer());
        t.addColumn("id_funco_istruttore", DbType.Integer());
        t.addColumn("id_funco_responsabile", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** ape_istanze: ApeDACIstanze. */
    private DbTable ape_istanze() throws DDLException {
        DbTable t = new DbTable("ape_istanze");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("fonte", DbType.Integer());
        t.addColumn("tipo", DbType.Varchar(100));
        t.addColumn("descr", DbType.Varchar(2000));
        t.addColumn("datimp", DbType.Date());
        t.addColumn("numpra", DbType.Varchar(100));
        t.addColumn("annpra", DbType.Integer());
        t.addColumn("numpro", DbType.Integer());
        t.addColumn("datpro", DbType.Date());
        t.addColumn("annprot", DbType.Integer());
        t.addColumn("numist", DbType.Varchar(100));
        t.addColumn("numint", DbType.Varchar(100));
        t.addColumn("cod_integrazione_ente", DbType.Varchar(100));
        t.addColumn("id_conces", DbType.Integer());
        t.addColumn("id_elemento_documentale", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** ape_tab1: ApeDACTab1. */
    private DbTable ape_tab1() throws DDLException {
        DbTable t = new DbTable("ape_tab1");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("tab_cod", DbType.Varchar(20));
        t.addColumn("app_prefix", DbType.Varchar(10));
        t.addColumn("descrizione", DbType.Varchar(500));
        t.addColumn("tab1d1", DbType.Varchar(100));
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }

    /** ape_tabpra: ApeDACTabpra. */
    private DbTable ape_tabpra() throws DDLException {
        DbTable t = new DbTable("ape_tabpra");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("app_prefix", DbType.Varchar(10));
        t.addColumn("argomento_web", DbType.Varchar(100));
        t.addColumn("descrizione", DbType.Varchar(500));
        t.addColumn("datfin", DbType.Date());
        t.addColumn("id_procedimento", DbType.Integer());
        t.addColumnsForUserLogging();
        return t;
    }

    /** apc_tab_attivita: ApcDACTabAttivita. */
    private DbTable apc_tab_attivita() throws DDLException {
        DbTable t = new DbTable("apc_tab_attivita");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("codice", DbType.Varchar(50));
        t.addColumn("descrizione", DbType.Varchar(500));
        t.addColumnsForUserLogging();
        return t;
    }

    /** org_organigramma_ruoli: OrgDACOrganigrammaRuoli. */
    private DbTable org_organigramma_ruoli() throws DDLException {
        DbTable t = new DbTable("org_organigramma_ruoli");
        t.addPrimaryKeyColumnPKID();
        t.addColumn("des_ruolo", DbType.Varchar(200));
        t.addColumn("email", DbType.Varchar(200));
        t.addColumn("flg_cessato", DbType.Integer());
        t.addColumn("id_ufficio", DbType.Integer());
        t.addColumn("id_utente", DbType.Integer());
        t.addColumnsForUserLogging();
        t.addColumnsForHistory();
        return t;
    }
}
