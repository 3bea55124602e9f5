// Stand-in for the suite menu and host desktop application (it.saga.pubblici.menu); not part of this project.
package it.saga.pubblici.menu.misc.debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** A system property of the running JVM. */
public class MnuJVMProperty implements Serializable {
    private final String key;
    private final String value;

    public MnuJVMProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /** All the system properties, sorted by name. */
    public static List getAllProperties() {
        Properties p = System.getProperties();
        List<String> keys = new ArrayList<String>(p.stringPropertyNames());
        Collections.sort(keys);
        List result = new ArrayList();
        for (String k : keys)
            result.add(new MnuJVMProperty(k, p.getProperty(k)));
        return result;
    }
}
