package it.saga.library.common.diagnostic;

import it.saga.library.expressions.ExpQuery;

/**
 * Conteggio eseguito sul server con una query HQL: riporta quanti record ci sono, senza
 * considerarli anomalie.
 */
public class CmnCounterQueryDescriptorServer extends CmnDiagnosticQueryDescriptorServer {

    public CmnCounterQueryDescriptorServer(String name, String group, ExpQuery query) {
        super(name, group, query, CmnDiagnosticResultContainer.TYPE_CONTEGGIO);
    }

    /**
     * Any count, zero included, is OK, because a counter only reports.
     */
    protected int stateFor(int count) {
        return CmnDiagnosticResultContainer.OK_STATE;
    }

    protected String descriptionFor(int count) {
        // 1 gives "1 elemento"; any other value, e.g. 0, gives "0 elementi".
        return count + (count == 1 ? " elemento" : " elementi");
    }
}
