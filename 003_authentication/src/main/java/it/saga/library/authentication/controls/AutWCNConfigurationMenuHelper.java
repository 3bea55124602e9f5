/*
 * Static action handlers that open each authentication form in the given parent menu, so menu
 * classes only have to forward their events. The event argument is never read. parentMenu must be
 * non-null, because openForm is called on it directly.
 */
package it.saga.library.authentication.controls;

import it.saga.library.authentication.AutFRMConfig;
import it.saga.library.authentication.AutFRMLogonAliasConfig;
import it.saga.library.authentication.AutFRMParameters;
import it.saga.library.authentication.cache.AutFRMCaches;
import it.saga.library.authentication.scheduler.AutFRMScheduledTasks;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuFRMBaseMenu;

import java.awt.event.ActionEvent;

/**
 * An helper for binding menu action
 * without boiling over.
 */
public class AutWCNConfigurationMenuHelper {
  /**
   * The config and parameters handlers show a SagaException from creating or opening the form
   * instead of passing it on.
   */
  public static void itmAutConfig_actionPerformed(MnuFRMBaseMenu parentMenu, ActionEvent e){
    try{
      parentMenu.openForm(new AutFRMConfig());
    }
    catch (SagaException exc) {
      exc.show(null);
    }
  }
  public static void itmAutParams_actionPerformed(MnuFRMBaseMenu parentMenu, ActionEvent e){
    try{
      parentMenu.openForm(new AutFRMParameters());
    }
    catch (SagaException exc) {
      exc.show(null);
    }
  }
  public static void itmAutCaches_actionPerformed(MnuFRMBaseMenu parentMenu, ActionEvent e){
    parentMenu.openForm(new AutFRMCaches());
  }
  public static void itmAutAlias_actionPerformed(MnuFRMBaseMenu parentMenu, ActionEvent e){
    parentMenu.openForm(new AutFRMLogonAliasConfig());
  }
  public static void itmAutScheduler_actionPerformed(MnuFRMBaseMenu parentMenu, ActionEvent e){
    parentMenu.openForm(new AutFRMScheduledTasks());
  }
}
