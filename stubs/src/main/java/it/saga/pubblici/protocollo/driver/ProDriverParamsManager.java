// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver); not part of this project.
package it.saga.pubblici.protocollo.driver;

/** Names of the parameters a protocol driver keeps per AOO. */
public class ProDriverParamsManager {

    /** The parameter name: the AOO prefix followed by the driver's own name. */
    public static String getParameterName(String aooPrefix, String name) {
        return (aooPrefix != null ? aooPrefix : "") + name;
    }
}
