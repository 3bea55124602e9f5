package it.saga.library.commonPratiche;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.commonDataTypes.CdtBLGGenericDBOperation;
import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lettura dei tabellati delle applicazioni di pratiche: le voci della tabella ApeDACTab<n> con
 * il codice di tabella dato, per un'applicazione (o per tutte con "all").
 */
public class Ap1TabellatiManager {

    private Ap1TabellatiManager() {
    }

    /**
     * Le voci del tabellato numero (1 = ApeDACTab1...) con codice tabCod dell'applicazione
     * appPrefix ("all" o null = tutte), valide alla data di riferimento (null = voci correnti),
     * in ordine di descrizione.
     */
    public static List getListaTabellato(AutCFGUserSession session, int numero, String tabCod, String appPrefix, Date dataRif)
        throws SagaException {
        // Il numero entra nel nome dell'entità: numero=3 dà "from ApeDACTab3 t where t.tabCod =
        // ?".
        StringBuffer hql = new StringBuffer("from ApeDACTab" + numero + " t where t.tabCod = ?");
        List params = new ArrayList();
        params.add(tabCod);
        // Il confronto con "all" ignora le maiuscole, quindi anche "ALL" legge tutte le
        // applicazioni.
        if (appPrefix != null && !"all".equalsIgnoreCase(appPrefix)) {
            hql.append(" and t.appPrefix = ?");
            params.add(appPrefix);
        }
        if (dataRif != null) {
            // Estremi inclusi, e aperti quando null: una voce vale anche nel suo primo e nel suo
            // ultimo giorno.
            hql.append(" and (t.dataIni is null or t.dataIni <= ?) and (t.dataFin is null or t.dataFin >= ?)");
            // Due valori, uno per ciascun ? della condizione sulle date.
            params.add(dataRif);
            params.add(dataRif);
        }
        else {
            // Senza data contano solo le voci non chiuse, qualunque sia la loro dataIni.
            hql.append(" and t.dataFin is null");
        }
        hql.append(" order by t.descrizione");
        try {
            CdtBLGPkBaseClass blg = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(CdtBLGGenericDBOperation.class);
            return blg.readCollection(session, hql.toString(), params.toArray()).getList();
        }
        catch (RemoteException ex) {
            // Le eccezioni remote arrivano al chiamante come SagaException.
            throw MsgUtils.toSagaException(ex);
        }
    }
}
