// Stand-in for the protocol register application (it.saga.pubblici.protocollo); not part of this project.
package it.saga.pubblici.protocollo;

import it.saga.library.authentication.AutCFGUserSession;

public class Protocollo {
    public static Object userHasPermission(String arg0) {
        return null; // STUBTODO
    }

    public static Object userHasPermission(AutCFGUserSession arg0, String arg1) {
        return null; // STUBTODO
    }

    public static boolean initAoo() {
        return false; // STUBTODO
    }

    public static ProDACAoo getAoo() {
        return null; // STUBTODO
    }

    public static String getAooID() {
        return null; // STUBTODO
    }

    public static boolean initAoo(boolean arg0) {
        return false; // STUBTODO
    }

    public static Long initAndGetAooID(boolean arg0) {
        return null; // STUBTODO
    }

    public static void setAoo(ProDACAoo arg0) {
        // STUBTODO
    }

    public static Long getUserAooId() {
        return null; // STUBTODO
    }
}
