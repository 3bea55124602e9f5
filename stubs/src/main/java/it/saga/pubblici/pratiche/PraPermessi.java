// Stand-in for the case-files application (it.saga.pubblici.pratiche); not part of this project.
package it.saga.pubblici.pratiche;

public class PraPermessi {
    public static boolean userHasPermission(String arg0) {
        return false; // STUBTODO
    }
}
