/*
 * Upgrades to version 18 (application 1.4.5) by adding doc_elementi.stato_assegnazione and then
 * filling it through the DML step built by valorizzaStatoAssegnazione. The fill reads
 * doc_assegnazioni and writes status codes taken from DocDACAssegnazioni constants, so it must
 * follow the addColumn in the returned array.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbType;
import it.saga.library.ddl.DDLException;
import it.saga.library.gestioneDocumentale.flows.DocDACAssegnazioni;
import it.saga.library.setup.SetupApp;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupStep;
import it.saga.library.setup.SetupStepDML;
import it.saga.library.setup.SetupVersion;

/**
 * Versione di setup per il componente principale
 * 18:     - correzioni flussi
 */
public class DocSetupVersion_18  extends SetupVersion {

    public DocSetupVersion_18(SetupApp setupApp)  {
        super(setupApp, 18);
        setApplicationVersion("1.4.5");
    }

    @Override
    public SetupStep[] getSetupSteps() throws it.saga.library.setup.SetupException, DDLException {
        return new SetupStep[] {
            addColumn("doc_elementi", "stato_assegnazione",  DbType.Integer()),
            valorizzaStatoAssegnazione()
        };
    }

    /**
     * Returns an anonymous SetupStepDML whose executeDML runs three updates in a fixed order. Each
     * update touches only rows with tipo=0 whose stato_assegnazione is still null, so a row set by
     * an earlier update is skipped by the later ones, which gives the first update priority. All
     * three updates consider only assignments with tipo_assegnazione=0, a null data_fin and
     * flg_cessato=0.
     */
    private SetupStep valorizzaStatoAssegnazione() {
        return new SetupStepDML(this, "Calcolo stato assegazione") {
            @Override
            public void executeDML() throws SetupException {
                // assegnazioni respinte valide
                int ris=executeUpdate("update DOC_ELEMENTI set stato_assegnazione="+ DocDACAssegnazioni.STATO_RESPINTA+" "+
                                        "where tipo=0 and stato_assegnazione is null"+
                                        " and exists (select a.pkid from DOC_ASSEGNAZIONI a "+
                                                        "where a.id_elemento=doc_elementi.pkid and a.tipo_assegnazione=0 and a.data_fin is null and "+
                                                        "a.flg_cessato=0 and a.stato=" + DocDACAssegnazioni.STATO_RESPINTA+")");
                // ris is the number of rows the preceding update changed, printed to standard
                // output.
                System.out.println("documenti con una assegnazione respinta="+ris);
                // documenti in carico
                ris=executeUpdate("update DOC_ELEMENTI set stato_assegnazione = "+DocDACAssegnazioni.STATO_ACCETTATA+" "+
                                        "where tipo=0 and stato_assegnazione is null"+
                                        " and (select count(a1.pkid) from DOC_ASSEGNAZIONI a1 "+
                                                        "where a1.id_elemento=DOC_ELEMENTI.pkid and a1.tipo_assegnazione=0 and "+
                                                        "a1.data_fin is null and a1.flg_cessato=0 and a1.stato=" +DocDACAssegnazioni.STATO_ACCETTATA+")"+
                                        " =(select count(a2.pkid) from DOC_ASSEGNAZIONI a2 where "+
                                        "a2.id_elemento=DOC_ELEMENTI.pkid and a2.tipo_assegnazione=0 and "+
                                        "a2.data_fin is null and a2.flg_cessato=0)");
                System.out.println("documenti presi in carico="+ris);
                // documenti assegnati
                ris=executeUpdate("update DOC_ELEMENTI set stato_assegnazione = "+ DocDACAssegnazioni.STATO_ASSEGNATA+" "+
                        "where tipo=0 and stato_assegnazione is null"+
                        " and exists (select a1.pkid from DOC_ASSEGNAZIONI a1 "+
                        "where a1.id_elemento=DOC_ELEMENTI.pkid and a1.tipo_assegnazione=0 and "+
                        "a1.data_fin is null and a1.flg_cessato=0 and a1.stato=" + DocDACAssegnazioni.STATO_ASSEGNATA+")");
                System.out.println("documenti assegnati="+ris);
            };
        };
    }

}
