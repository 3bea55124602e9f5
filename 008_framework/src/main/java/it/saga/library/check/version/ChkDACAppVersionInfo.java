package it.saga.library.check.version;

import java.io.Serializable;

/**
 * The version found for an application.
 */
public class ChkDACAppVersionInfo implements Serializable {

    private final String appPrefix;
    private final String appName;
    private final String singleJarVersion;

    public ChkDACAppVersionInfo(String appPrefix, String appName, String singleJarVersion) {
        this.appPrefix = appPrefix;
        this.appName = appName;
        this.singleJarVersion = singleJarVersion;
    }

    public String getAppPrefix() {
        return appPrefix;
    }

    public String getAppName() {
        return appName;
    }

    /** The version of the application's jars (the same for all of them). */
    public String getSingleJarVersion() {
        return singleJarVersion;
    }

    /**
     * One line of the version text, e.g. prefix "XY", name "Demo" and no manifest version give "XY
     * - Demo - n/d"; null fields print as "null".
     */
    public String toString() {
        return appPrefix + " - " + appName + " - " + singleJarVersion;
    }
}
