// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu.misc.debug); not part of this project.
package it.saga.pubblici.menu.misc.debug;

import java.util.List;

public class MnuJVMProperty {
    public static List getAllProperties() {
        return null; // STUBTODO
    }

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
