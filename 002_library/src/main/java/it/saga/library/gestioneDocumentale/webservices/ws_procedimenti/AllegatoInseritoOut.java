/*
 * Serializable bean holding three values read and written only through its getters and setters,
 * with no checks on them.
 */
package it.saga.library.gestioneDocumentale.webservices.ws_procedimenti;

/**
 * An attachment stored with a protocol: serial, base id and version.
 */
public class AllegatoInseritoOut implements java.io.Serializable {
    /**
     * A Long, so it can be null when unset, unlike the two primitive fields below, which start at
     * 0.
     */
    private Long serial;
    private int IDBase;
    private short versione;

    public AllegatoInseritoOut() {
    }

    public Long getSerial() {
        return serial;
    }

    public void setSerial(Long serial) {
        this.serial = serial;
    }

    public int getIDBase() {
        return IDBase;
    }

    public void setIDBase(int IDBase) {
        this.IDBase = IDBase;
    }

    public short getVersione() {
        return versione;
    }

    public void setVersione(short versione) {
        this.versione = versione;
    }
}
