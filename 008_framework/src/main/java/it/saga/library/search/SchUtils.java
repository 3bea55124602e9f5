package it.saga.library.search;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.expressions.ExpCriteria;
import it.saga.library.messages.SagaException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Search criteria written into XML (an element "criteria" holding them serialized, Base64) and read
 * back.
 */
public class SchUtils {

    /**
     * Tag created by encodeCriteria and required by decodeCriteria; an element with any other name
     * is rejected.
     */
    public static final String CRITERIA_ELEMENT = "criteria";

    /**
     * Classi rilette da quanto il programma serializza (criteri, parametri dei todo del workflow): le
     * sue classi e i valori e le collezioni del JDK; ogni altra classe viene rifiutata.
     */
    public static final ObjectInputFilter SERIAL_FILTER = ObjectInputFilter.Config.createFilter(
        "it.saga.**;java.lang.*;java.util.*;java.math.*;java.sql.Timestamp;java.sql.Date;java.sql.Time;!*");

    private SchUtils() {
    }

    /**
     * session is not used, and document only creates the element. Every object in the criteria
     * graph must be Serializable, otherwise writeObject throws an IOException that is wrapped in a
     * SagaException.
     */
    public static Element encodeCriteria(AutCFGUserSession session, Document document, ExpCriteria criteria) throws SagaException {
        Element element = document.createElement(CRITERIA_ELEMENT);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(criteria);
            // Closing flushes the block-buffered object stream; taking the byte array before this
            // could miss its tail.
            out.close();
            element.setTextContent(Base64.getEncoder().encodeToString(bytes.toByteArray()));
        } catch (IOException e) {
            throw new SagaException(e);
        }
        return element;
    }

    public static DecodeCriteriaResult decodeCriteria(AutCFGUserSession session, DecodeCriteriaParams params) throws SagaException {
        Element element = params.getElement();
        // A null element or one with another tag fails before any decoding.
        if (element == null || !CRITERIA_ELEMENT.equals(element.getTagName())) {
            throw new SagaException(new IllegalArgumentException("Elemento " + CRITERIA_ELEMENT + " atteso"));
        }
        try {
            // trim() removes whitespace that XML formatting may add around the text; any other
            // character outside the Base64 alphabet makes decode throw IllegalArgumentException,
            // which is not wrapped.
            byte[] bytes = Base64.getDecoder().decode(element.getTextContent().trim());
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The filter must be set before readObject. Its patterns are tried in order, so the
            // final !* rejects every class outside this program's packages and the listed JDK
            // ones, and readObject then throws InvalidClassException, which is wrapped as a
            // SagaException.
            in.setObjectInputFilter(SERIAL_FILTER);
            try {
                // A stream holding something other than an ExpCriteria ends in a
                // ClassCastException, which is not wrapped.
                return new DecodeCriteriaResult((ExpCriteria) in.readObject());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new SagaException(e);
        } catch (ClassNotFoundException e) {
            throw new SagaException(e);
        }
    }

    public static class DecodeCriteriaParams {

        private final Element element;

        public DecodeCriteriaParams(Element element) {
            this.element = element;
        }

        public Element getElement() {
            return element;
        }
    }

    public static class DecodeCriteriaResult {

        private final ExpCriteria criteria;

        public DecodeCriteriaResult(ExpCriteria criteria) {
            this.criteria = criteria;
        }

        public ExpCriteria getCriteria() {
            return criteria;
        }
    }
}
