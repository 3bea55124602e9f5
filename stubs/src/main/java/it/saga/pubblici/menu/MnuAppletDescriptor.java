// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import it.saga.pubblici.menu.applets.MnuAppletLifecycle;

import java.io.Serializable;

/** Names the class of an applet (a component implementing MnuAppletLifecycle). */
public class MnuAppletDescriptor implements Serializable {
    private final String className;

    public MnuAppletDescriptor(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** Makes the applet and tells it it is loaded. */
    public MnuAppletLifecycle newApplet() throws ReflectiveOperationException {
        MnuAppletLifecycle applet = (MnuAppletLifecycle) Class.forName(className).getDeclaredConstructor().newInstance();
        applet.onAppletLoad();
        return applet;
    }
}
