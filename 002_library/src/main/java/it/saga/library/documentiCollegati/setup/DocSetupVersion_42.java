/*
 * Upgrades the doc application to setup version 42, tagged with application release 1.4.94.
 * getSetupSteps returns the ordered steps: new columns on doc_modelli, doc_registri_regole and
 * doc_elementi, a backfill and not-null change for flg_preferita, two new tables described by the
 * getTable_ methods, and a DML step that inserts permission rows. Because that DML step persists
 * UtrPermessi03 records, getDependenciesVersion ties this version to UtrSetupApplication with the
 * number 29.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbColumn;
import it.saga.library.db.DbTable;
import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupDependencyInterface;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupStepForDependency;
import it.saga.library.setup.SetupVersion;
import it.saga.pubblici.utentiruoli.setup.UtrPermessi03;
import it.saga.pubblici.utentiruoli.setup.UtrSetupApplication;

/**
 * DocSetupVersion_42 - Versione 42 dell application::doc
 */
public class DocSetupVersion_42 extends SetupVersion implements SetupDependencyInterface
{
    public DocSetupVersion_42 (SetupApp setupApplication)
    {
        // Passes 42 to SetupVersion as this version's number; setApplicationVersion then records
        // the application release string that goes with it.
        super (setupApplication, 42);
        this.setApplicationVersion ("1.4.94");
    }

    @Override
    public SetupStep[] getSetupSteps ()throws SetupException, DDLException {
        // The order matters. flg_preferita is added first, then every null value in it is set to
        // 0, and only then is it altered with the trailing 1 that the step-3 comment ties to not
        // null. Running the alter first would meet existing rows whose new column is still null.
        // Both tables are created before insertPermessi runs. id_modello_sfondo is added with the
        // overload of addColumn that takes a bare DbType instead of a DbColumn.
        return new SetupStep[]
        {
            this.addColumn("doc_modelli","id_modello_sfondo",DbType.Integer()),
            //1)colonna nella tabella doc_registri_regole
            this.addColumn("doc_registri_regole",new DbColumn ("flg_preferita",DbType.Integer())), 
            //2)alla colonna appena creata va assegnato il valore zero
            this.executeUpdate("update doc_registri_regole set flg_preferita=0 where flg_preferita is null"), 
            //3)alla colonna appena creata va impostata la proprieta' not null
            this.alterColumn("doc_registri_regole",new DbColumn ("flg_preferita",DbType.Integer (),1)), 
            //4)nella tabella doc_elementi nuova colonna per richiesta modifica
            this.addColumn("doc_elementi",new DbColumn ("id_richiesta_pendente",DbType.Integer ())), 
            //5)nella tabella doc_elementi nuova colonna per data di modifica fatta con logging
            this.addColumn("doc_elementi",new DbColumn ("data_modifica_log",DbType.Date ())), 
            this.createTable (this.getTable_DOC_ELEMENTI_MODIFICHE ()), 
            this.createTable (this.getTable_DOC_COLL_MODIFICHE ()), 
            this.insertPermessi ()
        };
    }

    /**
     * Only describes doc_elementi_modifiche, without touching the database; getSetupSteps hands
     * the result to createTable. id_elemento, stato, tipo, data_richiesta and des_richiesta get
     * the trailing 1, the same flag that makes flg_preferita not null. The other columns use the
     * two-argument form. addColumnsForUserLogging appends the library's user-logging columns.
     */
    public DbTable getTable_DOC_ELEMENTI_MODIFICHE ()throws DDLException {
        DbTable tbl = new DbTable ("doc_elementi_modifiche");
        tbl.addPrimaryKeyColumnPKID ();
        tbl.addColumn ("id_elemento",DbType.Integer (),1);
        tbl.addColumn ("stato",DbType.Integer (),1);
        tbl.addColumn ("tipo",DbType.Integer (),1);
        tbl.addColumn ("data_richiesta",DbType.Date (),1);
        tbl.addColumn ("des_richiesta",DbType.Varchar (500),1);
        tbl.addColumn ("id_utente_rich",DbType.Integer ());
        tbl.addColumn ("data_esecuzione",DbType.Date ());
        tbl.addColumn ("des_motivo_auth",DbType.Varchar (200));
        tbl.addColumn ("id_utente",DbType.Integer ());
        tbl.addColumn ("oggetto",DbType.Varchar (2000));
        tbl.addColumn ("id_tipo_elemento",DbType.Integer ());
        tbl.addColumn ("id_master_eliminati",DbType.Integer ());
        tbl.addColumnsForUserLogging ();
        return tbl;
    }

    /**
     * Builds doc_coll_modifiche in the same pattern. It has the PK id column, three flagged
     * columns (id_richiesta_modifica, id_coll_detail, tipo), optional integer and text columns,
     * and the user-logging columns.
     */
    public DbTable getTable_DOC_COLL_MODIFICHE ()throws DDLException {
        DbTable tbl = new DbTable ("doc_coll_modifiche");
        tbl.addPrimaryKeyColumnPKID ();
        tbl.addColumn ("id_richiesta_modifica",DbType.Integer (),1);
        tbl.addColumn ("id_coll_detail",DbType.Integer (),1);
        tbl.addColumn ("tipo",DbType.Integer (),1);
        tbl.addColumn ("id_rep_document",DbType.Integer ());
        tbl.addColumn ("description",DbType.Varchar (500));
        tbl.addColumn ("contesto",DbType.Varchar (100));
        tbl.addColumn ("azione",DbType.Varchar (100));
        tbl.addColumn ("flg_pubblica",DbType.Integer ());
        tbl.addColumn ("area_pubblicazione",DbType.Integer ());
        tbl.addColumnsForUserLogging ();
        return tbl;
    }

    /**
     * Declares the only prerequisite of this version: UtrSetupApplication with the number 29, the
     * application whose permission class insertPermessi persists.
     */
    public SetupStepForDependency[] getDependenciesVersion (){
        return new SetupStepForDependency[]
        {
            new SetupStepForDependency (this,new UtrSetupApplication (),29)
        };
    }

    /**
     * Returns an anonymous DML step labelled by the description string passed to its constructor.
     * getPersistedClasses tells the step which persisted class it writes, and executeDML inserts
     * nine rows of that class.
     */
    private SetupStep insertPermessi (){
        return new SetupStepDML (this,"Inserimento permessi per annullare e per ripristinare un numero di repertorio")
        {
            public Class[] getPersistedClasses (){
                return new Class[]
                {
                    UtrPermessi03.class
                };
            }

            public void executeDML ()throws SetupException {
                // Each row carries the app prefix doc, a dotted permission name, a menu-style
                // description and a note; the first seven end in a boolean.
                this.insert (new UtrPermessi03 ("doc","registri.repertori.ripristino","Registri -> Ripristino numero di repertorio annullato","Diritto di ripristinare un numero di un repertorio annullato",true));
                this.insert (new UtrPermessi03 ("doc","registri.repertori.annullamento","Registri -> Annullamento numero di repertorio","Diritto di eseguire l'annullamento di un numero di repertorio",true));
                // modifica_log_req and annulla_req are passed false and pair with modifica_log and
                // annulla, which are passed true. By their notes, the first of each pair covers
                // inserting a request and the second covers confirming or rejecting it.
                this.insert (new UtrPermessi03 ("doc","documenti.modifica_log_req","Documenti -> Richieste di Modifica con log","Diritto di inserire richieste di modifica con log di documenti",false));
                this.insert (new UtrPermessi03 ("doc","documenti.annulla_req","Documenti -> Richieste di Annullamento","Diritto di inserire richieste di annullamento di documenti",false));
                this.insert (new UtrPermessi03 ("doc","documenti.modifica_log","Documenti -> Modifica con log","Diritto di confermare o respingere richieste di modifica con log di documenti",true));
                this.insert (new UtrPermessi03 ("doc","documenti.annulla","Documenti -> Annullamento","Diritto di confermare o respingere richieste di annullamento di documenti",true));
                this.insert (new UtrPermessi03 ("doc","documenti.modifica_in_autonomia","Documenti -> Modifica con log in autonomia entro tempo limite","Diritto di inserire richieste di modifica con log e di confermarle entro un certo intervallo di tempo a partire dalla registrazione del documento",true));
                //tipo acl
                this.insert (new UtrPermessi03 ("doc","acl.modifica_log_uo","Autorizza la modifica con log degli elementi di una determinata UO","Modifica con log elementi per una data UO",new Long (1)));
                //tipo acl
                this.insert (new UtrPermessi03 ("doc","acl.annullamento_uo","Autorizza l'annullamento degli elementi di una determinata UO","Annulla elementi per una data UO",new Long (1)));
            }
        };
    }
}
