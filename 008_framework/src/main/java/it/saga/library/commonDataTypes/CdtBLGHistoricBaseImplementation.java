package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.SagaException;

import java.util.List;

/**
 * Operations on the whole history of a historic DAC, run through a bean.
 */
public class CdtBLGHistoricBaseImplementation {

    private CdtBLGHistoricBaseImplementation() {
    }

    /**
     * Deletes every version of the DAC's historic chain (same hcod), collecting the outcome in
     * messages (a new container when null), which is returned. With rollback, an error rolls
     * the transaction back.
     */
    public static MsgDACContainer clearHistoryWithMessages(AutCFGUserSession session, CdtDACHistoricBaseClass dac,
            MsgDACContainer messages, boolean rollback, CdtBLGPkBaseClassBean bean) throws SagaException {
        MsgDACContainer result = messages != null ? messages : new MsgDACContainer();
        // A DAC without hcod is the first version of its chain, whose hcod is its own pkid; an
        // unsaved one deletes nothing.
        Long hcod = dac.getHcod() != null ? dac.getHcod() : dac.getPkid();
        if (hcod == null) return result;
        // Newest version (highest pkid) first; each is deleted with destoricize, so the rows are
        // removed rather than closed.
        List versions = bean.readCollection(session, "from " + CdtUtils.getPersistentClassNoProxy(dac).getName()
                + " x where x.hcod=? order by x.pkid desc", new Object[]{hcod}).getList();
        for (Object version : versions) {
            try {
                CdtDACPkBaseClass deleted = bean.delete(session, (CdtDACPkBaseClass) version, new CdtDeleteParams(rollback, true));
                result.add(deleted.getMessages());
            } catch (SagaException ex) {
                result.add(ex);
                if (rollback) bean.rollback(session);
            }
        }
        return result;
    }
}
