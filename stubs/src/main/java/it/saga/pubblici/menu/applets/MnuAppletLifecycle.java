// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu.applets;

/** A small component a module shows in the host's menu bar, told when it is loaded and when to refresh. */
public interface MnuAppletLifecycle {
    void onAppletLoad();

    void refreshAppletStatus();
}
