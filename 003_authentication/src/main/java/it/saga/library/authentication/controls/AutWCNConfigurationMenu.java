/*
 * Builds the authentication configuration menu from localized items whose actions open forms in
 * parentMenu through AutWCNConfigurationMenuHelper. refresh sets which items are enabled and
 * visible, based on the session configuration and the user's permissions. As a
 * CfgMenuDescriptorInterface, the menu also gives the configuration framework its key "aut", the
 * components to place at named paths, and a refresh hook. The scheduler item is not added to the
 * submenu here; it reaches a menu only through getItems.
 */
package it.saga.library.authentication.controls;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutPermissions;
import it.saga.library.authentication.AutUtils;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.look.FontRepository;
import it.saga.library.configuration.menu.CfgMenuDescriptorInterface;
import it.saga.library.configuration.menu.CfgMenuItem;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetInfoParams;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetInfoResult;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetItemsParams;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_GetItemsResult;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_RefreshParams;
import it.saga.library.configuration.menu.misc.CfgMenuDescriptorInterface_RefreshResult;
import it.saga.library.controls.CtlWCNMenu;
import it.saga.library.controls.CtlWCNMenuItem;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuFRMBaseMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Configuration menu of the authentication module.
 */
public class AutWCNConfigurationMenu extends CtlWCNMenu implements CfgMenuDescriptorInterface{

    //parent menu (if any)
    private MnuFRMBaseMenu parentMenu;
    // The translator.

    private LocLocalizator loc = new LocLocalizator(AutWCNConfigurationMenu.class);
    // La prima tendina, I Menu Aut
    private CtlWCNMenu mnuAuthentication = new CtlWCNMenu();
    // I menu ultimi
    private CtlWCNMenuItem itmAutLinkToCmnLog;
    private CtlWCNMenuItem itmAutConfig;
    private CtlWCNMenuItem itmAutParams;
    private CtlWCNMenuItem itmAutCaches;
    private CtlWCNMenuItem itmAutAlias;
    private CtlWCNMenuItem itmAutScheduler;
  /**Construction*/
  public AutWCNConfigurationMenu() {
    // Without a parent, the menu actions have no form host until getItems supplies one.
    this(null);
  }
    public AutWCNConfigurationMenu( MnuFRMBaseMenu parentMenu ){
    this.parentMenu = parentMenu;
        // Labels come from this class's localizer resources.
        setText(loc.getResourceByKey("mnuAut"));
        // Crea i menu ultimi
        itmAutLinkToCmnLog = new CtlWCNMenuItem(loc.getResourceByKey("mnuLinkToCmnLog"));

        itmAutConfig = new CtlWCNMenuItem(loc.getResourceByKey("mnuAutConfig"));
        itmAutParams = new CtlWCNMenuItem(loc.getResourceByKey("mnuAutParams"));
        
        itmAutCaches = new CtlWCNMenuItem(loc.getResourceByKey("mnuAutCaches"));
        itmAutAlias = new CtlWCNMenuItem(loc.getResourceByKey("mnuAutAlias"));
        itmAutScheduler = new CtlWCNMenuItem(loc.getResourceByKey("mnuAutScheduler"));
        
    // Each item forwards either to a helper method or to the link action below.
    itmAutConfig.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        itmAutConfig_actionPerformed(e);
      }
    });
    // The bold font sets the link item apart from the items that open forms.
    itmAutLinkToCmnLog.setFont( it.saga.library.common.look.FontRepository.Bold);
    itmAutLinkToCmnLog.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        itmAutLinktoCmnLog_actionPerformed(e);
      }
    });
    itmAutParams.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        itmAutParams_actionPerformed(e);
      }
    });
        
    itmAutCaches.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        itmAutCaches_actionPerformed(e);
      }
    });
    
    itmAutAlias.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          itmAutAlias_actionPerformed(e);
        }
      });
    itmAutScheduler.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          itmAutScheduler_actionPerformed(e);
        }
      });
    // The submenu text uses loc.get, while the other labels use getResourceByKey.
    mnuAuthentication.setText(loc.get("mnuAut"));

        // Assembla e appende I menu laterali
        mnuAuthentication.add(itmAutLinkToCmnLog);
        mnuAuthentication.add(itmAutConfig);
        // The separator divides the link and config items from the parameters, caches and alias
        // items.
        mnuAuthentication.add(new javax.swing.JSeparator());
        mnuAuthentication.add(itmAutParams);
        
        mnuAuthentication.add(itmAutCaches);
        mnuAuthentication.add(itmAutAlias);
        // Setta le configurazioni in base ai permessi
        refresh();    
  }
    /**
     * Refresh the current status of the menu
     * based on the current config settings.
     * Must be invoked when the config changes.
     */
    public void refresh(){
        // Must run after all the items exist, which is why the constructor calls it last.
        try {

          // Visible only when the aut setting is exactly "true"; a missing value hides the item,
          // since equals is called on the literal.
          itmAutLinkToCmnLog.setVisible("true".equals(AutCFGClientSession.get("aut","link_aut_log_to_cmn_log_flag")));

          // The four admin items share the admin check, while the alias and scheduler items use
          // their own permissions.
          itmAutLinkToCmnLog.setEnabled(AutPermissions.isAdmin());
          itmAutConfig.setEnabled(AutPermissions.isAdmin());
          itmAutParams.setEnabled(AutPermissions.isAdmin());
          itmAutCaches.setEnabled(AutPermissions.isAdmin());
          itmAutAlias.setEnabled(AutPermissions.isAliasManage());
          itmAutScheduler.setEnabled(AutPermissions.isSchedulerView());
        }
        catch (SagaException exc) {
          // A failure partway through leaves the remaining items as they were and shows the error
          // with no owner frame.
          exc.show(null);
        }
    }
    private void itmAutConfig_actionPerformed(ActionEvent e) {
      AutWCNConfigurationMenuHelper.itmAutConfig_actionPerformed(parentMenu, e);
    }
    private void itmAutLinktoCmnLog_actionPerformed(ActionEvent e) {
      try{
        try
        {
          // Asks the service to link the aut log to the common event log for the current session,
          // then shows an information message on success.
          AutUtils.getBLGAuthentication().linkToCmnEventLogger(AutCFGClientSession.getUserSession());
          new MsgDACMessage(
              1,
              AutWCNConfigurationMenu.class,
              "linkToCmnEventLoggerStartedInfo").show( (BsfFRMBaseInternalFrame) null);
        } catch (RemoteException exc){
          // Wrapped so that both kinds of failure reach the single handler below.
          throw new SagaException( exc);
        }
      }
      catch (SagaException exc) {
        exc.show(null);
      }
    }
    private void itmAutParams_actionPerformed(ActionEvent e){
      AutWCNConfigurationMenuHelper.itmAutParams_actionPerformed(parentMenu, e);
    }
    private void itmAutCaches_actionPerformed(ActionEvent e){
      AutWCNConfigurationMenuHelper.itmAutCaches_actionPerformed(parentMenu, e);
    }
    private void itmAutAlias_actionPerformed(ActionEvent e){
      AutWCNConfigurationMenuHelper.itmAutAlias_actionPerformed(parentMenu, e);
    }
    private void itmAutScheduler_actionPerformed(ActionEvent e){
      AutWCNConfigurationMenuHelper.itmAutScheduler_actionPerformed(parentMenu, e);
    }

    // START JBUILDER PLUGIN CfgMenuDescriptorInterface
    public CfgMenuDescriptorInterface_GetInfoResult getInfo(CfgMenuDescriptorInterface_GetInfoParams params) {
      // The key "aut" identifies this descriptor to the configuration framework.
      return new CfgMenuDescriptorInterface_GetInfoResult("aut");
    }
    private JComponent name(JComponent comp, String name){
      // The name set here is the path segment the framework uses to place the component; the
      // component is returned for inline use.
      comp.setName(name);
      return comp;
    }
    public CfgMenuDescriptorInterface_GetItemsResult getItems(CfgMenuDescriptorInterface_GetItemsParams params) {
      // Stores the host menu first, so items built into that menu open their forms there.
      this.parentMenu = params.getParentMenu();
      // Two entries: the submenu goes between the activation and localization paths, and the
      // scheduler item between tips and common_ws.
      return new CfgMenuDescriptorInterface_GetItemsResult(
          new CfgMenuItem[]{
          new CfgMenuItem(name(mnuAuthentication,"sistema.autenticazione")).
          setAfterPath("sistema.activation").
          setBeforePath("sistema.localizzazione"),
          new CfgMenuItem(name(itmAutScheduler,"sistema.scheduler")).
          setAfterPath("sistema.tips").
          setBeforePath("sistema.common_ws")
      } );
    }
    public CfgMenuDescriptorInterface_RefreshResult refresh(CfgMenuDescriptorInterface_RefreshParams params) {
      // A framework refresh simply reruns the permission and visibility update.
      this.refresh();
      return new CfgMenuDescriptorInterface_RefreshResult();
    }
    // END JBUILDER PLUGIN CfgMenuDescriptorInterface
    
}
