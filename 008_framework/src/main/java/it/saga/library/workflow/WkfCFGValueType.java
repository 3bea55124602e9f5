package it.saga.library.workflow;

import it.saga.library.workflow.misc.WkfDBType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tipi dei valori degli attributi e dei parametri di workflow.
 */
public class WkfCFGValueType {
    public static final int LONG = 0;
    public static final int DOUBLE = 1;
    public static final int DATE = 2;
    public static final int STRING = 3;
    public static final int LONG_ARRAY = 4;
    public static final int DOUBLE_ARRAY = 5;
    public static final int DATE_ARRAY = 6;
    public static final int STRING_ARRAY = 7;

    /** Tipo del valore dato (STRING se null o non riconosciuto). */
    public static int typeOf(Object value) {
        // Long is tested before Number so it is not reported as DOUBLE. Integer and Short also map
        // to LONG, and any other Number maps to DOUBLE.
        if (value instanceof Long || value instanceof Integer || value instanceof Short) return LONG;
        if (value instanceof Number) return DOUBLE;
        if (value instanceof Date) return DATE;
        if (value instanceof Long[]) return LONG_ARRAY;
        if (value instanceof Double[]) return DOUBLE_ARRAY;
        if (value instanceof Date[]) return DATE_ARRAY;
        if (value instanceof String[]) return STRING_ARRAY;
        return STRING;
    }

    /**
     * This relies on the four array types being the highest constants.
     */
    public static boolean isArray(int type) {
        return type >= LONG_ARRAY;
    }

    /**
     * Divide una stringa nelle parti (partizioni) in cui viene salvata sul database: ogni parte e'
     * lunga al piu' partitionSize caratteri (Oracle conta i byte UTF-8, quindi la dimensione si
     * riduce per stare nei limiti anche con caratteri multi-byte).
     */
    public static String[] getPartitionFromString(String value, int partitionSize, WkfDBType dbType) {
        if (value == null) {
            return new String[] { null };
        }
        // For example, partitionSize 4000 on Oracle gives 1333-character parts, so a
        // 3000-character string becomes parts of 1333, 1333 and 334.
        int size = dbType == WkfDBType.ORACLE ? Math.max(1, partitionSize / 3) : partitionSize;
        List<String> parts = new ArrayList<String>();
        for (int start = 0; start < value.length(); start += size) {
            parts.add(value.substring(start, Math.min(value.length(), start + size)));
        }
        // An empty string still yields one empty part, so the result always has at least one
        // element.
        if (parts.isEmpty()) {
            parts.add("");
        }
        return parts.toArray(new String[parts.size()]);
    }
}
