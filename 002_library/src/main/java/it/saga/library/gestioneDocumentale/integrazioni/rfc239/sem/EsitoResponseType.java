package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Outcome of an inviaStimolo call, also the error code of richiediAllegato (enumeration of the SEM schema).
 */
public class EsitoResponseType implements java.io.Serializable {
    /**
     * Filled by the constructor. It must be declared before OK and KO, or their construction would
     * hit a null map.
     */
    private static final java.util.Map<String, EsitoResponseType> table = new java.util.HashMap<String, EsitoResponseType>();

    public static final EsitoResponseType OK = new EsitoResponseType("OK");
    public static final EsitoResponseType KO = new EsitoResponseType("KO");

    private final String value;

    protected EsitoResponseType(String value) {
        this.value = value;
        synchronized (table) {
            table.put(value, this);
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * The instance of the given value; a value the schema gains later is kept as a new instance.
     */
    public static EsitoResponseType fromValue(String value) {
        // A null value maps to null rather than to an instance.
        if (value == null) {
            return null;
        }
        synchronized (table) {
            EsitoResponseType e = table.get(value);
            // An unknown value registers itself, so later lookups of it return the same instance.
            return e != null ? e : new EsitoResponseType(value);
        }
    }

    public static EsitoResponseType fromString(String value) {
        return fromValue(value);
    }

    public boolean equals(Object obj) {
        return obj instanceof EsitoResponseType && value.equals(((EsitoResponseType) obj).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }

    /**
     * Deserialisation returns the registered instance, so == against OK and KO keeps working.
     */
    private Object readResolve() {
        return fromValue(value);
    }
}
