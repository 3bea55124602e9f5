// Stand-in for the municipal messengers application (it.saga.pubblici.messiComunali); not part of this project.
package it.saga.pubblici.messiComunali;

public class MesPermessi {
    public static boolean userHasPermission(String arg0) {
        return false; // STUBTODO
    }
}
