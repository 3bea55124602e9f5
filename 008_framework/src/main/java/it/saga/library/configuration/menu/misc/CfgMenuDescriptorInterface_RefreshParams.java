package it.saga.library.configuration.menu.misc;

/** Parameters of CfgMenuDescriptorInterface.refresh: none yet. */
public class CfgMenuDescriptorInterface_RefreshParams {
}
