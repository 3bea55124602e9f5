// Stand-in for the users and roles application (it.saga.pubblici.utentiruoli); not part of this project.
package it.saga.pubblici.utentiruoli;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLCriteriaParams;
import it.saga.pubblici.utentiruoli.misc.UtrGetACLQueryWhereFinalSegmentParams;
import java.util.ArrayList;
import java.util.List;

public class UtrService {
    public static UtrDACUtentiruoli getBLG() {
        return null; // STUBTODO
    }

    public static Object readUser(Long arg0) {
        return null; // STUBTODO
    }

    public static String getACLCriteria(AutCFGUserSession arg0, String arg1, Class arg2, UtrDACPermessi arg3, boolean arg4, Object arg5) {
        return null; // STUBTODO
    }

    public static String getUserMembershipQueryFinalSegment(Long arg0, String arg1, String arg2, List arg3) {
        return null; // STUBTODO
    }

    public static Object userHasPermission(String arg0, String arg1) {
        return null; // STUBTODO
    }

    public static String getFiltered(String arg0) {
        return null; // STUBTODO
    }

    public static Object userHasPermission(AutCFGUserSession arg0, String arg1, String arg2) {
        return null; // STUBTODO
    }

    public static Object readPermesso(String arg0, String arg1) {
        return null; // STUBTODO
    }

    public static void getACLQueryWhereFinalSegment(String arg0, String arg1, String arg2, ArrayList arg3) {
        // STUBTODO
    }

    public static Object readAcl(Long arg0) {
        return null; // STUBTODO
    }

    public static Long getIdUtentiSostituiti(AutCFGUserSession arg0, UtrDACUtentiruoli arg1, boolean arg2, boolean arg3) {
        return null; // STUBTODO
    }

    public static Long getIdUtentiSostituiti(UtrDACUtentiruoli arg0, boolean arg1, boolean arg2) {
        return null; // STUBTODO
    }

    public static List readUserRoles(UtrDACUtentiruoli arg0) {
        return null; // STUBTODO
    }

    public static String getACLQueryWhereFinalSegment(AutCFGUserSession arg0, UtrGetACLQueryWhereFinalSegmentParams arg1) {
        return null; // STUBTODO
    }

    public static String getACLQueryWhereFinalSegment(AutCFGUserSession arg0, String arg1, UtrDACPermessi arg2, boolean arg3, ArrayList arg4) {
        return null; // STUBTODO
    }

    public static ExpCriteria getACLCriteria(Object arg0, UtrGetACLCriteriaParams arg1) {
        return null; // STUBTODO
    }

    public static List readAllUsers() {
        return null; // STUBTODO
    }

    public static class UtentiruoliCriteriaParams {
    }

    public static Object readUserRoleByName(AutCFGUserSession arg0, String arg1) {
        return null; // STUBTODO
    }
    public static class ExpCriteria {
    }
}
