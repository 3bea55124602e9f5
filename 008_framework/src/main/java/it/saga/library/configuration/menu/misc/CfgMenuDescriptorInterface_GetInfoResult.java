package it.saga.library.configuration.menu.misc;

/** Result of CfgMenuDescriptorInterface.getInfo: the prefix of the menu's application. */
public class CfgMenuDescriptorInterface_GetInfoResult {

    private final String appPrefix;

    /**
     * The prefix is fixed at construction and never changes.
     */
    public CfgMenuDescriptorInterface_GetInfoResult(String appPrefix) {
        this.appPrefix = appPrefix;
    }

    public String getAppPrefix() {
        return appPrefix;
    }
}
