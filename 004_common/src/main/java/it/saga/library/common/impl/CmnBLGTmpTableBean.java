package it.saga.library.common.impl;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDACTmpTable;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.List;

/**
 * Il bean delle tabelle temporanee (CmnBLGTmpTable): registra in cmn_tmp_table il nome di ogni
 * tabella temporanea assegnata e ne segue lo stato fino alla cancellazione; serve anche le
 * query generiche di CmnService.
 *
 * @ejb.bean name="CmnBLGTmpTable" type="Stateless" view-type="both"
 */
public class CmnBLGTmpTableBean extends CdtBLGPkBaseClassBean {

    private static final Log log = Log.getLog(CmnBLGTmpTableBean.class);

    /** Un nuovo record riceve il nome di tabella prefisso_tmp_pkid. */
    public <T extends CdtDACPkBaseClass> T save(AutCFGUserSession session, T dac) throws SagaException {
        // The pkid exists only after the first save, so the name is set in a second save.
        T result = super.save(session, dac);
        if (result instanceof CmnDACTmpTable && !result.checkForErrors(null)) {
            CmnDACTmpTable tmp = (CmnDACTmpTable) result;
            // A name set by the caller is kept.
            if (tmp.getNameTable() == null && tmp.getPkid() != null) {
                // A blank or null prefix falls back to "cmn", e.g. prefix "abc" and pkid 42 give
                // "abc_tmp_42", otherwise "cmn_tmp_42".
                String prefix = tmp.getAppPrefix() != null && tmp.getAppPrefix().trim().length() > 0 ? tmp.getAppPrefix().trim() : "cmn";
                tmp.setNameTable(prefix + "_tmp_" + tmp.getPkid());
                result = super.save(session, result);
            }
        }
        return result;
    }

    /**
     * Sets the state on every record with that table name.
     */
    public void updateStatoTabella(AutCFGUserSession session, String tmpTableName, int stato) throws SagaException {
        executeHQL(session, "update CmnDACTmpTable t set t.stato=? where t.nameTable=?",
            new Object[] {Integer.valueOf(stato), tmpTableName});
    }

    /** Cancella dal database le tabelle segnate da cancellare e le segna cancellate. */
    public void cancellaTabelleSegnateDaCancel(AutCFGUserSession session) throws SagaException {
        List list = readCollection(session, "from CmnDACTmpTable t where t.stato=?",
            new Object[] {Integer.valueOf(CmnDACTmpTable._TABELLA_DA_CANCELLARE)}).getList();
        for (Object item : list) {
            CmnDACTmpTable tmp = (CmnDACTmpTable) item;
            String name = tmp.getNameTable();
            // Only names of letters, digits and underscores are concatenated into the DROP.
            if (name != null && name.matches("[A-Za-z0-9_]+")) {
                log.debug("drop della tabella temporanea " + name);
                executeSQL(session, "drop table if exists " + name, null);
            }
            // The record is marked cancelled even when its name failed the check and nothing was
            // dropped.
            updateStatoTabella(session, name, CmnDACTmpTable._TABELLA_CANCELLATA);
        }
    }
}
