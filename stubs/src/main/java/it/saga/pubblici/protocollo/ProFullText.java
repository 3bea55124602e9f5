// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.gestioneDocumentale.flows.DocFRMDocumentiRicerca;
import it.saga.library.gestioneDocumentale.flows.DocFRMFlowsParametri;
import it.saga.library.messages.SagaException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Word search on text columns. The stand-in has no DBMS full-text index: its driver matches every
 * word of the query with a case-insensitive LIKE, and it is available only when the "pro"
 * parameter fulltext_driver is set to "like".
 */
public class ProFullText {
    public enum Operator {
        AND, OR
    }

    /** Builds the query text and the criteria of a word search. */
    public static class Driver {
        /** Splits the text into words and joins them with the operator, e.g. "a AND b". */
        public String tokenizeAndBuildContainsTextQuery(String text, Operator op) {
            List<String> words = tokenize(text);
            StringBuilder sb = new StringBuilder();
            for (String w : words) {
                if (sb.length() > 0)
                    sb.append(' ').append(op.name()).append(' ');
                sb.append(w);
            }
            return sb.toString();
        }

        /** The HQL condition matching the query on the field; its values are added to params. */
        public String getContainsCriteria(String field, String query, List params) {
            List<String> words = tokenize(query);
            StringBuilder sb = new StringBuilder("(");
            String op = " and ";
            boolean first = true;
            for (String w : words) {
                if ("AND".equals(w) || "OR".equals(w)) {
                    op = " " + w.toLowerCase() + " ";
                    continue;
                }
                if (!first)
                    sb.append(op);
                sb.append("upper(").append(field).append(") like ?");
                params.add("%" + w.toUpperCase() + "%");
                first = false;
            }
            if (first)
                sb.append("1=1");
            return sb.append(")").toString();
        }

        private static List<String> tokenize(String text) {
            List<String> words = new ArrayList<String>();
            if (text == null)
                return words;
            StringTokenizer st = new StringTokenizer(text, " \t\r\n,;.:\"'()");
            while (st.hasMoreTokens())
                words.add(st.nextToken());
            return words;
        }
    }

    private static final Driver driver = new Driver();

    private static String driverName() {
        try {
            return ProConfig.getConfig().getFullTextDriver();
        } catch (SagaException ex) {
            return null;
        }
    }

    public static boolean isFullTextDriverAvailable(DocFRMDocumentiRicerca parent) {
        return "like".equalsIgnoreCase(driverName());
    }

    public static Driver getDriver() {
        return driver;
    }

    /** The database offers no full-text index to the stand-in. */
    public static boolean isFullTextSearchSupportedByDBMS(DocFRMFlowsParametri parent) {
        return false;
    }
}
