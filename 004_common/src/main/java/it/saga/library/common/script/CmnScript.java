/*
 * Holds a script's metadata and source as a mutable bean and round-trips it through a
 * java.util.Properties XML document. The setters that take an Object pass the value through text,
 * so a null or empty value is stored as null. serialize writes only the fields that are not null,
 * and deserialize reads the same keys back. Absent keys come back as null, except source, which
 * falls back to an empty string. The creation date travels as epoch milliseconds. The signature
 * field is set only by deserialize, so isSigned reports whether the loaded XML carried a signature
 * key.
 */
package it.saga.library.common.script;

import it.saga.library.messages.SagaException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * Uno script: identificativo, nome, descrizione, versione, autore, data di creazione e
 * sorgente (corpo di un metodo Java, preceduto dagli eventuali import). Si salva come XML.
 */
public class CmnScript {

    private String id;
    private String name;
    private String description;
    private String version;
    private String authorName;
    private String authorEmail;
    private Date creationDate;
    private String source;
    private String signature;

    /**
     * A new script gets the current time and an empty source, so serialize writes both keys unless
     * they are later set to null.
     */
    public CmnScript() {
        this.creationDate = new Date();
        this.source = "";
    }

    /**
     * Normalizes setter input: null, or a value whose toString is empty, becomes null; anything
     * else is stored as its toString, e.g. the Integer 3 becomes "3".
     */
    private static String text(Object value) {
        return value != null && value.toString().length() > 0 ? value.toString() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = text(id);
    }

    public String getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = text(name);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = text(description);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = text(version);
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(Object authorName) {
        this.authorName = text(authorName);
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public void setAuthorEmail(Object authorEmail) {
        this.authorEmail = text(authorEmail);
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Vero se lo script porta una firma dell'autore. */
    public boolean isSigned() {
        return signature != null;
    }

    /**
     * Skips null values because Properties, being a Hashtable, throws NullPointerException on a
     * null value.
     */
    private static void put(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    /** Lo script in formato XML (UTF-8). */
    public byte[] serialize() throws SagaException {
        Properties p = new Properties();
        put(p, "id", id);
        put(p, "name", name);
        put(p, "description", description);
        put(p, "version", version);
        put(p, "authorName", authorName);
        put(p, "authorEmail", authorEmail);
        if (creationDate != null) {
            // Stored as milliseconds since the epoch so deserialize can rebuild it with
            // Long.parseLong; e.g. a Date of 1000 ms is written as "1000".
            p.setProperty("creationDate", String.valueOf(creationDate.getTime()));
        }
        put(p, "source", source);
        put(p, "signature", signature);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Writes the XML properties format with the comment "script" in UTF-8, which is the
            // exact format loadFromXML expects in deserialize.
            p.storeToXML(bos, "script", "UTF-8");
            return bos.toByteArray();
        }
        catch (IOException ex) {
            throw new SagaException(ex);
        }
    }

    /** Legge lo script dal formato di serialize. */
    public void deserialize(byte[] data) throws SagaException {
        Properties p = new Properties();
        try {
            // Any read failure, including XML that is not a properties document, surfaces as a
            // SagaException that explains the file is not a valid script.
            p.loadFromXML(new ByteArrayInputStream(data));
        }
        catch (IOException ex) {
            throw new SagaException(new Exception("Il file non contiene uno script valido: " + ex.getMessage(), ex));
        }
        id = p.getProperty("id");
        name = p.getProperty("name");
        description = p.getProperty("description");
        version = p.getProperty("version");
        authorName = p.getProperty("authorName");
        authorEmail = p.getProperty("authorEmail");
        String d = p.getProperty("creationDate");
        // A creationDate value that is not numeric makes Long.parseLong throw
        // NumberFormatException, which is not wrapped in SagaException.
        creationDate = d != null ? new Date(Long.parseLong(d)) : null;
        // Defaults to an empty string so a loaded script without a source still yields a non-null
        // body for the engine.
        source = p.getProperty("source", "");
        signature = p.getProperty("signature");
    }

    public String toString() {
        // Labels the script by name, else by id, else by the word script, and appends a space and
        // the version when present; e.g. name "Export" with version "2" gives "Export 2".
        return (name != null ? name : (id != null ? id : "script")) + (version != null ? " " + version : "");
    }
}
