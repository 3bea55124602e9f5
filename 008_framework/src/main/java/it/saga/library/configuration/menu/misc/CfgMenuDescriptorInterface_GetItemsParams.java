package it.saga.library.configuration.menu.misc;

import it.saga.pubblici.menu.MnuFRMBaseMenu;

/** Parameters of CfgMenuDescriptorInterface.getItems: the menu frame the items act in. */
public class CfgMenuDescriptorInterface_GetItemsParams {

    private final MnuFRMBaseMenu parentMenu;

    /**
     * The menu frame is fixed at construction; the items act in it.
     */
    public CfgMenuDescriptorInterface_GetItemsParams(MnuFRMBaseMenu parentMenu) {
        this.parentMenu = parentMenu;
    }

    public MnuFRMBaseMenu getParentMenu() {
        return parentMenu;
    }
}
