package it.saga.library.expressions.operators;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Operatore binario di un criterio (campo operatore valore): confronti e le varianti del like.
 */
public final class ExpOpBinary implements Serializable {

    public static final ExpOpBinary EQUAL = new ExpOpBinary(0, "=");
    public static final ExpOpBinary NOT_EQUAL = new ExpOpBinary(1, "<>");
    public static final ExpOpBinary GREATER_THAN = new ExpOpBinary(2, ">");
    public static final ExpOpBinary GREATER_OR_EQUAL_THAN = new ExpOpBinary(3, ">=");
    public static final ExpOpBinary LESS_THAN = new ExpOpBinary(4, "<");
    public static final ExpOpBinary LESS_OR_EQUAL_THAN = new ExpOpBinary(5, "<=");
    /** like sensibile a maiuscole/minuscole. */
    public static final ExpOpBinary LIKE = new ExpOpBinary(6, "like");
    /** like che ignora maiuscole/minuscole: confronta lower(campo) con il valore in minuscolo. */
    public static final ExpOpBinary LIKE_CASE_UNSENSITIVE = new ExpOpBinary(7, "like");
    /** like su un campo che il database tiene gia' in maiuscolo: basta il valore in maiuscolo. */
    public static final ExpOpBinary LIKE_CASE_UNSENSITIVE_DBMS_UPPER_GUARANTEED = new ExpOpBinary(8, "like");
    /** like su un campo che il database tiene gia' in minuscolo: basta il valore in minuscolo. */
    public static final ExpOpBinary LIKE_CASE_UNSENSITIVE_DBMS_LOWER_GUARANTEED = new ExpOpBinary(9, "like");

    /**
     * Keep this order equal to each constant's code. readResolve looks up this array by code, so a
     * new operator must go at the index equal to its code.
     */
    private static final ExpOpBinary[] ALL = {EQUAL, NOT_EQUAL, GREATER_THAN, GREATER_OR_EQUAL_THAN, LESS_THAN, LESS_OR_EQUAL_THAN,
                                              LIKE, LIKE_CASE_UNSENSITIVE, LIKE_CASE_UNSENSITIVE_DBMS_UPPER_GUARANTEED,
                                              LIKE_CASE_UNSENSITIVE_DBMS_LOWER_GUARANTEED};

    private final int code;
    private final String symbol;

    private ExpOpBinary(int code, String symbol) {
        this.code = code;
        this.symbol = symbol;
    }

    public int getCode() {
        return code;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Il confronto in HQL tra l'espressione del campo e un parametro posizionale. */
    public String toHQL(String field) {
        // Only this variant wraps the field in lower(). The two DBMS_*_GUARANTEED variants keep
        // the plain "field like ?" and only change the case of the parameter in toParam.
        if (this == LIKE_CASE_UNSENSITIVE)
            return "lower(" + field + ") like ?";
        return field + " " + symbol + " ?";
    }

    /** Il valore da passare come parametro, adattato all'operatore. */
    public Object toParam(Object value) {
        if (value == null)
            return null;
        // Non-string values become their toString() text before the case change, so the parameter
        // is always a String for these three operators.
        if (this == LIKE_CASE_UNSENSITIVE || this == LIKE_CASE_UNSENSITIVE_DBMS_LOWER_GUARANTEED)
            return value.toString().toLowerCase();
        if (this == LIKE_CASE_UNSENSITIVE_DBMS_UPPER_GUARANTEED)
            return value.toString().toUpperCase();
        return value;
    }

    /**
     * Returns the matching constant, so deserialized operators stay identical to the constants and
     * the == tests in toHQL and toParam still hold.
     */
    private Object readResolve() throws ObjectStreamException {
        return ALL[code];
    }

    public String toString() {
        return symbol;
    }
}
