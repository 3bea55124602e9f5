/*
 * Models a string enumeration as a class of interned instances. Each constructor call records its
 * instance in a shared map keyed by value. The constants fill that map when the class loads, and
 * fromValue looks values up in it, registering unknown ones on first sight. Equality and hashing
 * rely only on the string value. readResolve sends deserialized copies back through fromValue, so
 * a value read back from a stream resolves to the registered instance.
 */
package it.saga.library.gestioneDocumentale.integrazioni.rfc239.sem;

/**
 * The actors of the SUAP network (enumeration of the SEM schema).
 */
public class AttoreReteSuap implements java.io.Serializable {
    /**
     * Must stay declared above the constants. Static initializers run in textual order, and each
     * constant's constructor writes into this map, so a map declared below them would still be
     * null at that point.
     */
    private static final java.util.Map<String, AttoreReteSuap> table = new java.util.HashMap<String, AttoreReteSuap>();

    /**
     * Each constant registers itself through the constructor; for example, fromValue("ASL") later
     * returns this same ASL object, so == comparisons against the constants hold.
     */
    public static final AttoreReteSuap SUAP = new AttoreReteSuap("SUAP");
    public static final AttoreReteSuap FACCT = new AttoreReteSuap("FACCT");
    public static final AttoreReteSuap COMACCT = new AttoreReteSuap("COMACCT");
    public static final AttoreReteSuap AMBRT = new AttoreReteSuap("AMBRT");
    public static final AttoreReteSuap ASL = new AttoreReteSuap("ASL");
    public static final AttoreReteSuap GC = new AttoreReteSuap("GC");
    public static final AttoreReteSuap VVFF = new AttoreReteSuap("VVFF");
    public static final AttoreReteSuap REG = new AttoreReteSuap("REG");
    public static final AttoreReteSuap PROV = new AttoreReteSuap("PROV");
    public static final AttoreReteSuap ED = new AttoreReteSuap("ED");
    public static final AttoreReteSuap COMM = new AttoreReteSuap("COMM");
    public static final AttoreReteSuap AMB = new AttoreReteSuap("AMB");
    public static final AttoreReteSuap VVUU = new AttoreReteSuap("VVUU");
    public static final AttoreReteSuap SBBAA = new AttoreReteSuap("SBBAA");
    public static final AttoreReteSuap ANAS = new AttoreReteSuap("ANAS");
    public static final AttoreReteSuap ARPAT = new AttoreReteSuap("ARPAT");
    public static final AttoreReteSuap ENPA = new AttoreReteSuap("ENPA");
    public static final AttoreReteSuap CPORTO = new AttoreReteSuap("CPORTO");
    public static final AttoreReteSuap QUEST = new AttoreReteSuap("QUEST");
    public static final AttoreReteSuap MISE = new AttoreReteSuap("MISE");
    public static final AttoreReteSuap MINT = new AttoreReteSuap("MINT");
    public static final AttoreReteSuap PREF = new AttoreReteSuap("PREF");
    public static final AttoreReteSuap AIT = new AttoreReteSuap("AIT");
    public static final AttoreReteSuap EGF = new AttoreReteSuap("EGF");
    public static final AttoreReteSuap CIRC = new AttoreReteSuap("CIRC");
    public static final AttoreReteSuap INAIL = new AttoreReteSuap("INAIL");
    public static final AttoreReteSuap ADM = new AttoreReteSuap("ADM");
    public static final AttoreReteSuap ATO = new AttoreReteSuap("ATO");
    public static final AttoreReteSuap APORTO = new AttoreReteSuap("APORTO");
    public static final AttoreReteSuap URB = new AttoreReteSuap("URB");
    public static final AttoreReteSuap DEM = new AttoreReteSuap("DEM");
    public static final AttoreReteSuap PAMM = new AttoreReteSuap("PAMM");
    public static final AttoreReteSuap SOC = new AttoreReteSuap("SOC");
    public static final AttoreReteSuap RTSAN = new AttoreReteSuap("RTSAN");
    public static final AttoreReteSuap CCIAA = new AttoreReteSuap("CCIAA");
    public static final AttoreReteSuap RTSOCSAN = new AttoreReteSuap("RTSOCSAN");
    public static final AttoreReteSuap RTTERM = new AttoreReteSuap("RTTERM");

    private final String value;

    /**
     * Protected, so subclasses can create instances. Every instance registers itself, and a later
     * instance with an equal value replaces the earlier one in the map.
     */
    protected AttoreReteSuap(String value) {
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
    public static AttoreReteSuap fromValue(String value) {
        if (value == null) {
            return null;
        }
        // The lock covers both the lookup and the creation, so two threads asking for the same
        // unknown value cannot register two instances. The constructor takes the same lock again,
        // which Java monitors allow for the thread already holding it.
        synchronized (table) {
            AttoreReteSuap e = table.get(value);
            // An unknown value such as "XYZ" creates an instance on the first call, and the
            // constructor stores it, so a second fromValue("XYZ") returns that same object.
            return e != null ? e : new AttoreReteSuap(value);
        }
    }

    public static AttoreReteSuap fromString(String value) {
        return fromValue(value);
    }

    /**
     * Compares by value rather than identity, so two distinct instances holding "ASL" are equal
     * even when they are not the same object.
     */
    public boolean equals(Object obj) {
        return obj instanceof AttoreReteSuap && value.equals(((AttoreReteSuap) obj).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }

    /**
     * Called by Java serialization after reading: it swaps the new copy for the registered
     * instance of its value, or registers the value if it is unknown.
     */
    private Object readResolve() {
        return fromValue(value);
    }
}
