// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

/** A module offering applets for the host's menu bar. */
public interface MnuAppletProvider {
    MnuAppletDescriptor[] getAppletDescriptors();
}
