// Stand-in for the protocol register application (it.saga.pubblici.protocollo.driver); not part of this project.
package it.saga.pubblici.protocollo.driver;

public class ProDriverParamsManager {
    public static String getParameterName(String arg0, String arg1) {
        return null; // STUBTODO
    }
}
