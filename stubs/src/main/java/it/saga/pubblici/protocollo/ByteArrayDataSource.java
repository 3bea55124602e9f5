// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

public class ByteArrayDataSource {
    // CTOR[byte[],String]
    public ByteArrayDataSource(byte[] arg0, String arg1) {
        // STUBTODO
    }
}
