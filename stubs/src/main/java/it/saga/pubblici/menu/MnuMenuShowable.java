// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

/** A module with a menu window in the host. */
public interface MnuMenuShowable {
    MnuAppInfo getAppMenuInfo();
}
