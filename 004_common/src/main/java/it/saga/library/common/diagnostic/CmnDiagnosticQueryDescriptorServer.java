/*
 * Diagnostic check that runs an HQL query on the server. execute fills a result container with
 * this descriptor's data and runs the query through the generic DB operation bean with the session
 * set beforehand. It then turns the row count into a state and a description through two hooks
 * that subclasses may change, along with the container.
 */
package it.saga.library.common.diagnostic;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACList;
import it.saga.library.expressions.ExpQuery;

/**
 * Controllo diagnostico eseguito sul server con una query HQL: i record restituiti sono i casi
 * anomali; il controllo è superato se non ce ne sono.
 */
public class CmnDiagnosticQueryDescriptorServer extends CmnDiagnosticDescriptorClient {

    private final ExpQuery query;
    /**
     * Transient, so it is not serialized with the descriptor; setUserSession must be called on the
     * server before execute.
     */
    private transient AutCFGUserSession session;

    public CmnDiagnosticQueryDescriptorServer(String name, String group, ExpQuery query) {
        this(name, group, query, CmnDiagnosticResultContainer.TYPE_DIAGNOSTICA);
    }

    /**
     * Lets subclasses choose the check type; the public constructor uses the plain diagnostic
     * type.
     */
    protected CmnDiagnosticQueryDescriptorServer(String name, String group, ExpQuery query, int type) {
        super(type);
        setName(name);
        setGroup(group);
        setServerSide(true);
        this.query = query;
    }

    public ExpQuery getQuery() {
        return query;
    }

    /** La sessione con cui il server esegue la query. */
    public void setUserSession(AutCFGUserSession session) {
        this.session = session;
    }

    public AutCFGUserSession getUserSession() {
        return session;
    }

    /** Il contenitore del risultato; le sottoclassi ne forniscono uno proprio. */
    protected CmnDiagnosticQueryResultContainer newResultContainer() {
        return new CmnDiagnosticQueryResultContainer();
    }

    /** Lo stato del controllo dato il numero di casi trovati. */
    protected int stateFor(int count) {
        return count == 0 ? CmnDiagnosticResultContainer.OK_STATE : CmnDiagnosticResultContainer.FAILED_STATE;
    }

    protected String descriptionFor(int count) {
        // For 0, 1 and 3 rows this gives "Nessuna anomalia", "1 anomalia" and "3 anomalie".
        return count == 0 ? "Nessuna anomalia" : count + (count == 1 ? " anomalia" : " anomalie");
    }

    public CmnDiagnosticResultContainer execute() {
        CmnDiagnosticQueryResultContainer result = newResultContainer();
        result.setName(getName());
        result.setDes(getName());
        result.setGroup(getGroup());
        result.setType(getType());
        result.setBloccante(isBloccante());
        result.setAppPrefix(getAppPrefix());
        result.setNumberDiagnostic(getNumberDiagnostic());
        result.setExecuteServerSide(true);
        result.setControlQuery(query);
        // The HQL text is stored for debugging before the run, so it is there even when the run
        // fails.
        result.setQueryForDebug(query.getHQLText());
        try {
            CdtBLGPkBaseClass blg = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
            CdtDACList list = blg.readCollection(session, query.getHQLText(),
                query.getParams() != null ? query.getParams() : new Object[0]);
            int count = list.size();
            result.setResult(list);
            result.setState(stateFor(count));
            result.setStateDescription(descriptionFor(count));
        }
        catch (Exception ex) {
            result.setState(CmnDiagnosticResultContainer.FAILED_STATE);
            result.setStateDescription("Errore: " + ex.getMessage());
        }
        return result;
    }
}
