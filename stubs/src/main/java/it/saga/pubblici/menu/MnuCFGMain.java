// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

public class MnuCFGMain {
    public static MnuCFGFramesContainer getFramesContainer() {
        return null; // STUBTODO
    }

    public static String getJarLocation() {
        return null; // STUBTODO
    }
}
