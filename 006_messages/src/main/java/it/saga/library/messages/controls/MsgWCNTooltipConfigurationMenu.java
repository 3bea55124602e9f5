/*
 * Defines a menu whose label comes from the "mnuTooltip" key through the localizer of
 * MsgWCNConfigurationMenu; it holds no items and its refresh does nothing.
 */
package it.saga.library.messages.controls;

import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.localization.LocLocalizator;
import it.saga.pubblici.menu.MnuFRMBaseMenu;

public class MsgWCNTooltipConfigurationMenu extends CtlWCNMenu {
  private MnuFRMBaseMenu parentMenu;
  private LocLocalizator loc = new LocLocalizator(MsgWCNConfigurationMenu.class);

  // tips
  public MsgWCNTooltipConfigurationMenu(MnuFRMBaseMenu parentMenu) {
    this.parentMenu = parentMenu;
    setText(loc.getResourceByKey( "mnuTooltip"));
    refresh();
  }

  public void refresh() {
  }
}
