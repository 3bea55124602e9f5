package it.saga.library.configuration.menu.misc;

/** Parameters of CfgMenuDescriptorInterface.getInfo: none yet. */
public class CfgMenuDescriptorInterface_GetInfoParams {
}
