// Stand-in for the secretariat application (it.saga.pubblici.segreteria); not part of this project.
package it.saga.pubblici.segreteria;

public class SegPermessi {
    public static Object userHasPermission(String arg0, String arg1) {
        return null; // STUBTODO
    }
}
