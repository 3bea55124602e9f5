package it.saga.library.configuration.menu.misc;

/** Result of CfgMenuDescriptorInterface.refresh: nothing to report yet. */
public class CfgMenuDescriptorInterface_RefreshResult {
}
