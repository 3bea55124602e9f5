// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

public class An1Service {
    public static String getBLGAn1() {
        return null; // STUBTODO
    }

    public static String getBLGRecapiti() {
        return null; // STUBTODO
    }
}
