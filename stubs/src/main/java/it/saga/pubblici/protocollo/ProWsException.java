// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

/** An error of the protocol register's web services, with a numeric code for the caller. */
public class ProWsException extends ProException {
    private final int code;

    public ProWsException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
