package it.saga.library.gestioneDocumentale.docer.ws_fascicolazione;

/**
 * A key/value pair of the metadata, filters and ACL that the fascicolazione service takes.
 */
public class KeyValuePair implements java.io.Serializable {
    private String key;
    private String value;

    /**
     * The no-argument constructor and the setters let Axis fill a pair through its bean properties
     * when it reads a message.
     */
    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
