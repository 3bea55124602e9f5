// Stand-in for the help-desk application (it.saga.pubblici.assistenza); not part of this project.
package it.saga.pubblici.assistenza;

/**
 * Whether the help-desk (ticket) application is set up: only when the system property
 * saga.hda.url gives the address of its ticket service.
 */
public class HdaUtils {
    public static boolean isHdaConfigured() {
        String url = System.getProperty("saga.hda.url");
        return url != null && url.trim().length() > 0;
    }

    public static String getHdaUrl() {
        return System.getProperty("saga.hda.url");
    }
}
