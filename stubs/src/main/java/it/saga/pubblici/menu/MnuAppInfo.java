// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu;

import java.io.Serializable;

/** What the host needs to offer a module: title, prefix, client jar, menu class and area. */
public class MnuAppInfo implements Serializable {
    private final String title;
    private final String appPrefix;
    private final String jarName;
    private final String menuClassName;
    private final String macroArea;

    public MnuAppInfo(String title, String appPrefix, String jarName, String menuClassName, String macroArea) {
        this.title = title;
        this.appPrefix = appPrefix;
        this.jarName = jarName;
        this.menuClassName = menuClassName;
        this.macroArea = macroArea;
    }

    public String getTitle() {
        return title;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getJarName() {
        return jarName;
    }

    public String getMenuClassName() {
        return menuClassName;
    }

    public String getMacroArea() {
        return macroArea;
    }

    /** Makes the module's menu window, tagged with the module's prefix. */
    public MnuFRMBaseMenu newMenu() throws ReflectiveOperationException {
        MnuFRMBaseMenu menu = (MnuFRMBaseMenu) Class.forName(menuClassName).getDeclaredConstructor().newInstance();
        menu.setAppPrefix(appPrefix);
        return menu;
    }
}
