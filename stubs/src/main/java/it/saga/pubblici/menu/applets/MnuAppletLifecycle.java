// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu.applets); not part of this project.
package it.saga.pubblici.menu.applets;

public interface MnuAppletLifecycle {
}
