// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

public class MnuAppletDescriptor {
    // CTOR[String]
    public MnuAppletDescriptor(String arg0) {
        // STUBTODO
    }
}
