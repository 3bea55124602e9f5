package it.saga.library.common.impl;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClassBean;
import it.saga.library.expressions.query.ExpQueryTools;
import it.saga.library.messages.SagaException;

import java.util.Arrays;
import java.util.List;

/**
 * Il bean del servizio generico (CmnBLGService): parameters[0] è una query di lettura, HQL o,
 * con il marcatore "--@sql", SQL; i parametri seguenti ne sono i valori dei "?". Il risultato
 * è un record per riga, con i campi separati da tabulazione.
 *
 * @ejb.bean name="CmnBLGService" type="Stateless" view-type="remote"
 */
public class CmnBLGServiceBean extends CdtBLGPkBaseClassBean {

    public String service(String[] parameters) throws Exception {
        if (parameters == null || parameters.length == 0 || parameters[0] == null || parameters[0].trim().length() == 0) {
            throw new SagaException(new IllegalArgumentException("query del servizio mancante"));
        }
        String query = parameters[0];
        Object[] params = parameters.length > 1 ? Arrays.copyOfRange(parameters, 1, parameters.length, Object[].class) : null;
        boolean isSQL = query.toLowerCase().indexOf("--@sql") != -1;
        query = ExpQueryTools.removeHQLComments(query);
        List rows = isSQL ? readCollectionSQL(null, query, params) : readCollection(null, query, params).getList();
        // è una lettura: quanto la query avesse cambiato nel database non viene tenuto
        rollback();
        StringBuilder result = new StringBuilder();
        for (Object row : rows) {
            Object[] fields = row instanceof Object[] ? (Object[]) row : new Object[] {row};
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) result.append('\t');
                result.append(fields[i] == null ? "" : String.valueOf(fields[i]));
            }
            result.append('\n');
        }
        return result.toString();
    }
}
