/*
 * Handles the inviaAllegato outcome strings as interned instances. The constructor records each
 * instance in a shared map, and fromValue returns the stored one for a known value or creates and
 * registers an instance for a new value. Equality depends only on the string.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * Outcome of an inviaAllegato call (enumeration of the SEM schema).
 */
public class EsitoInviaAllegatoType implements java.io.Serializable {
    /**
     * Must stay declared above OK and KO, because static fields initialize in textual order and
     * their constructors write into this map.
     */
    private static final java.util.Map<String, EsitoInviaAllegatoType> table = new java.util.HashMap<String, EsitoInviaAllegatoType>();

    public static final EsitoInviaAllegatoType OK = new EsitoInviaAllegatoType("OK");
    public static final EsitoInviaAllegatoType KO = new EsitoInviaAllegatoType("KO");

    private final String value;

    protected EsitoInviaAllegatoType(String value) {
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
    public static EsitoInviaAllegatoType fromValue(String value) {
        if (value == null) {
            return null;
        }
        synchronized (table) {
            EsitoInviaAllegatoType e = table.get(value);
            // For example, fromValue("OK") returns the OK constant, while an unseen string gets an
            // instance that the constructor stores for later lookups.
            return e != null ? e : new EsitoInviaAllegatoType(value);
        }
    }

    public static EsitoInviaAllegatoType fromString(String value) {
        return fromValue(value);
    }

    public boolean equals(Object obj) {
        return obj instanceof EsitoInviaAllegatoType && value.equals(((EsitoInviaAllegatoType) obj).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }

    /**
     * Replaces a deserialized copy with the registered instance of its value, so identity checks
     * against OK and KO still hold after serialization.
     */
    private Object readResolve() {
        return fromValue(value);
    }
}
