// Stand-in for the public notice board application (it.saga.pubblici.alboPretorio); not part of this project.
package it.saga.pubblici.alboPretorio;

public class AlbConfig {
    public static boolean isGestitaAreaPubblicazione() {
        return false; // STUBTODO
    }
}
