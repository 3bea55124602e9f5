/*
 * Wraps the array of menu items a descriptor returns from getItems. The array is stored and handed
 * back as given, so it can be null.
 */
package it.saga.library.configuration.menu.misc;

import it.saga.library.configuration.menu.CfgMenuItem;

/** Result of CfgMenuDescriptorInterface.getItems: the items to place. */
public class CfgMenuDescriptorInterface_GetItemsResult {

    private final CfgMenuItem[] items;

    public CfgMenuDescriptorInterface_GetItemsResult(CfgMenuItem[] items) {
        this.items = items;
    }

    public CfgMenuItem[] getItems() {
        return items;
    }
}
