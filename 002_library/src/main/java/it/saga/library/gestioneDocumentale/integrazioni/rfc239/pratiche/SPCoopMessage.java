package it.saga.library.gestioneDocumentale.integrazioni.rfc239.pratiche;

/**
 * A message read from the IntegrationManager queue: the raw bytes of its content.
 */
public class SPCoopMessage implements java.io.Serializable {
    /**
     * The getter returns this same array, not a copy.
     */
    private byte[] message;

    public SPCoopMessage() {
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }
}
