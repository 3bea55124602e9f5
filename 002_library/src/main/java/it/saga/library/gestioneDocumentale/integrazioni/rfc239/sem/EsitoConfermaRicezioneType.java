/*
 * Turns the outcome strings into interned instances. A shared map filled by the constructor lets
 * fromValue return the OK or KO constant for its string and register any other string it meets.
 * Equality uses the value, and readResolve maps deserialized copies back to the registered
 * instance.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Outcome of a confermaRicezione call (enumeration of the SEM schema).
 */
public class EsitoConfermaRicezioneType implements java.io.Serializable {
    /**
     * Must stay declared above OK and KO, because their constructors write into it while static
     * initialization runs in textual order.
     */
    private static final java.util.Map<String, EsitoConfermaRicezioneType> table = new java.util.HashMap<String, EsitoConfermaRicezioneType>();

    public static final EsitoConfermaRicezioneType OK = new EsitoConfermaRicezioneType("OK");
    public static final EsitoConfermaRicezioneType KO = new EsitoConfermaRicezioneType("KO");

    private final String value;

    protected EsitoConfermaRicezioneType(String value) {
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
    public static EsitoConfermaRicezioneType fromValue(String value) {
        if (value == null) {
            return null;
        }
        synchronized (table) {
            EsitoConfermaRicezioneType e = table.get(value);
            // An unknown value is registered by the constructor, so asking for it again returns
            // the same instance. For example, fromValue("KO") always returns the KO constant.
            return e != null ? e : new EsitoConfermaRicezioneType(value);
        }
    }

    public static EsitoConfermaRicezioneType fromString(String value) {
        return fromValue(value);
    }

    public boolean equals(Object obj) {
        return obj instanceof EsitoConfermaRicezioneType && value.equals(((EsitoConfermaRicezioneType) obj).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }

    /**
     * Java serialization calls this after reading, so a deserialized "OK" becomes the OK constant
     * again and == comparisons keep working.
     */
    private Object readResolve() {
        return fromValue(value);
    }
}
