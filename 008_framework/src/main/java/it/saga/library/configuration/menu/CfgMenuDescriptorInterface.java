package it.saga.library.configuration.menu;

import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetInfoParams;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetInfoResult;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetItemsParams;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetItemsResult;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_RefreshParams;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_RefreshResult;

/**
 * Implemented by the configuration menus of the applications: they say which application they are
 * of, give the items to place in the suite's configuration menu and refresh them.
 */
public interface CfgMenuDescriptorInterface {

    /**
     * Says which application the menu belongs to, by its prefix.
     */
    CfgMenuDescriptorInterface_GetInfoResult getInfo(CfgMenuDescriptorInterface_GetInfoParams params);

    /**
     * The items to add to the suite's menu, given the menu frame they act in.
     */
    CfgMenuDescriptorInterface_GetItemsResult getItems(CfgMenuDescriptorInterface_GetItemsParams params);

    /**
     * Asks the menu to refresh its items; params and result carry nothing yet.
     */
    CfgMenuDescriptorInterface_RefreshResult refresh(CfgMenuDescriptorInterface_RefreshParams params);
}
