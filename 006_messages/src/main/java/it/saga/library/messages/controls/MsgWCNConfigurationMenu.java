/*
 * Builds a configuration menu with five submenus (email, SMS, help, tips, messages), and wires
 * each item through an anonymous listener to a private handler. Each handler opens a form in the
 * parent menu, imports messages from a file or the clipboard, or changes tip settings. The
 * constructor sets localized labels, listeners and item order, then calls refresh(), which enables
 * entries from the admin permission, debug mode and one user permission. getItems hands the
 * submenus to the configurable menu framework with names and placement paths, and also replaces
 * parentMenu with the one in its params. Handlers call openForm on parentMenu, so forms open only
 * once a parent has come from the constructor or from getItems.
 */
package it.saga.library.messages.controls;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.common.CmnFileFilter;
import it.saga.library.common.xml.CmnXmlUtils;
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
import it.saga.library.messages.MsgACTOkCancel;
import it.saga.library.messages.MsgDACContainer;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.MsgFRMConfig;
import it.saga.library.messages.MsgFRMDBMessageAdmin;
import it.saga.library.messages.MsgPermissions;
import it.saga.library.messages.MsgTipUtils;
import it.saga.library.messages.MsgUtils;
import it.saga.library.messages.SagaException;
import it.saga.library.messages.email.MsgFRMEmailAccounts;
import it.saga.library.messages.email.MsgFRMEmailSendCheck;
import it.saga.library.messages.sms.frames.MsgFRMSMSConfig;
import it.saga.library.messages.sms.frames.MsgFRMSMSRegistry;
import it.saga.pubblici.menu.MnuFRMBaseMenu;
import it.saga.pubblici.menu.MnuUtils;
import it.saga.pubblici.utentiruoli.UtrService;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JSeparator;

public class MsgWCNConfigurationMenu extends CtlWCNMenu implements CfgMenuDescriptorInterface {
  /**
   * Target of every openForm call; set by the constructor and overwritten by getItems.
   */
  private MnuFRMBaseMenu parentMenu;
  /**
   * Localizer bound to this class; every label below is fetched by key through it.
   */
  private LocLocalizator loc = new LocLocalizator(MsgWCNConfigurationMenu.class);

  // mail
  private CtlWCNMenu mnuEMail = new CtlWCNMenu();
  private CtlWCNMenuItem mnuEMailConfig = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuEMailAccountManage = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuEMailSendCheck = new CtlWCNMenuItem();
  // sms
  private CtlWCNMenu mnuSMS = new CtlWCNMenu();
  private CtlWCNMenuItem mnuSMSConfig = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuSMSRegistry = new CtlWCNMenuItem();
  // help
  private CtlWCNMenu mnuHelp = new CtlWCNMenu();
  private CtlWCNMenuItem mnuHelpConfig = new CtlWCNMenuItem();
  // tips
  private CtlWCNMenu mnuTips = new CtlWCNMenu();
  private CtlWCNMenuItem itmTipsResetStatus = new CtlWCNMenuItem();
  private CtlWCNMenuItem itmTipsDisableAll = new CtlWCNMenuItem();
  private CtlWCNMenuItem itmTipsEnableAll = new CtlWCNMenuItem();
  // messaggi
  private CtlWCNMenu mnuMsg = new CtlWCNMenu();
  private CtlWCNMenuItem mnuMessaggiReadFromXML = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuMessaggiReadFromXMLClip = new CtlWCNMenuItem();
  private CtlWCNMenuItem mnuMessaggiDBAdmin = new CtlWCNMenuItem();


  /**
   * Leaves parentMenu null until getItems supplies one.
   */
  public MsgWCNConfigurationMenu() {
    this(null);
  }

  public MsgWCNConfigurationMenu(MnuFRMBaseMenu parentMenu) {
    this.parentMenu = parentMenu;
    mnuEMail.setText(loc.get("mnuEMail"));

    mnuEMailConfig.setText(loc.get("mnuEMailConfig"));
    mnuEMailConfig.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuEMailConfig_actionPerformed(e);
      }
    });

    mnuEMailAccountManage.setText(loc.get("mnuEMailAccountManage"));
    mnuEMailAccountManage.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuEMailAccountManage_actionPerformed(e);
      }
    });

    mnuEMailSendCheck.setText(loc.get("mnuEMailSendCheck"));
    mnuEMailSendCheck.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuEMailSendCheck_actionPerformed(e);
      }
    });

    // The separator sets the general configuration item apart from the two account-related items.
    mnuEMail.add(mnuEMailConfig);
    mnuEMail.add(new javax.swing.JSeparator());
    mnuEMail.add(mnuEMailAccountManage);
    mnuEMail.add(mnuEMailSendCheck);

    mnuSMS.setText(loc.get("mnuSMS"));
    mnuSMSConfig.setText(loc.get("mnuSMSConfig"));
    mnuSMSConfig.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuSMSConfig_actionPerformed(e);
      }
    });
    mnuSMSRegistry.setText(loc.get("mnuSMSRegistry"));
    mnuSMSRegistry.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuSMSRegistry_actionPerformed(e);
      }
    });
    mnuSMS.add(mnuSMSConfig);
    mnuSMS.add(mnuSMSRegistry);
    mnuHelp.setText(loc.get("mnuHelp"));
    mnuHelpConfig.setText(loc.get("mnuHelpConfig"));
    mnuHelpConfig.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuHelpConfig_actionPerformed(e);
      }
    });
    mnuHelp.add(mnuHelpConfig);

    // Tips
    mnuTips.setText(loc.getResourceByKey( "mnuTooltip"));
    // The tips submenu label above is read with getResourceByKey instead of get;
    // MsgWCNTooltipConfigurationMenu reads the same key.
    itmTipsResetStatus.setText(loc.get("mnuItemSuggerimentiResetStatus"));
    itmTipsResetStatus.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { itmTipsResetStatus_actionPerformed(e);}
    });
    itmTipsDisableAll.setText(loc.get("mnuItemSuggerimentiDisableAll"));
    itmTipsDisableAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) { itmTipsDisableAll_actionPerformed(e);}
    });
    itmTipsEnableAll.setText(loc.get("mnuItemSuggerimentiEnableAll"));
    itmTipsEnableAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        itmTipsEnableAll_actionPerformed(e);
      }
    });
    mnuTips.add(itmTipsResetStatus);
    mnuTips.add(new JSeparator());
    mnuTips.add(itmTipsDisableAll);
    mnuTips.add(itmTipsEnableAll);
    // Messaggi
    mnuMsg.setText(loc.get("mnuMsg"));

    mnuMessaggiReadFromXML.setText(loc.get("mnuMessaggiReadFromXML"));
    mnuMessaggiReadFromXML.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuMessaggiReadFromXML_actionPerformed(e);
      }
    });
    mnuMessaggiReadFromXMLClip.setText(loc.get("mnuMessaggiReadFromXMLClip"));
    mnuMessaggiReadFromXMLClip.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuMessaggiReadFromXMLClip_actionPerformed(e);
      }
    });
    mnuMessaggiDBAdmin.setText(loc.get("mnuMessaggiDBAdmin"));
    mnuMessaggiDBAdmin.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MsgWCNConfigurationMenu.this.mnuMessaggiDBAdmin_actionPerformed(e);
      }
    });
    mnuMsg.add(mnuMessaggiReadFromXML);
    mnuMsg.add(mnuMessaggiReadFromXMLClip);
    mnuMsg.add(new javax.swing.JSeparator());
    mnuMsg.add(mnuMessaggiDBAdmin);
    // Called last so the enabled state reflects permissions once every item exists.
    refresh();
  }

  /**
   * Submenus are enabled for admins or in debug mode, but their items only for admins. A non-admin
   * in debug mode can therefore open the email, SMS and help submenus and find every item
   * disabled. The tips items and the mnuMsg and mnuTips submenus are never touched here, so they
   * keep their default state.
   */
  public void refresh() {
    boolean isAdmin = MsgPermissions.isAdmin();
    // email
    mnuEMail.setEnabled(isAdmin || MnuUtils.isDebug());
    mnuEMailConfig.setEnabled(isAdmin);
    mnuEMailAccountManage.setEnabled(isAdmin);
    mnuEMailSendCheck.setEnabled(isAdmin);
    // sms.
    mnuSMS.setEnabled(isAdmin || MnuUtils.isDebug());
    mnuSMSConfig.setEnabled(isAdmin);
    mnuSMSRegistry.setEnabled(isAdmin);
    // help
    mnuHelp.setEnabled(isAdmin || MnuUtils.isDebug());
    mnuHelpConfig.setEnabled(isAdmin);
    // messagges
    mnuMessaggiDBAdmin.setEnabled(isAdmin);
    // Non-admins may still import messages when they hold the "lettura_messaggi.xml" permission in
    // the "msg" scope. Example: isAdmin false, permission granted gives true, so both import items
    // are enabled while DB admin stays disabled.
    boolean readMessaggiFromXML = isAdmin || UtrService.userHasPermission("msg", "lettura_messaggi.xml");
    mnuMessaggiReadFromXML.setEnabled(readMessaggiFromXML);
    mnuMessaggiReadFromXMLClip.setEnabled(readMessaggiFromXML);
  }

  /**
   * Opens the same config form as the help item, built with argument 1 instead of 2. A
   * SagaException from building the form is shown with no owner frame.
   */
  private void mnuEMailConfig_actionPerformed(ActionEvent e) {
    try {
      parentMenu.openForm(new MsgFRMConfig(1));
    } catch (SagaException exc) {
      exc.show(null);
    }
  }

  /**
   * Unlike the email and help handlers, the SMS, DB admin and account handlers catch no
   * SagaException.
   */
  private void mnuSMSConfig_actionPerformed(ActionEvent e) {
    parentMenu.openForm(new MsgFRMSMSConfig());
  }

  private void mnuSMSRegistry_actionPerformed(ActionEvent e) {
    parentMenu.openForm(new MsgFRMSMSRegistry());
  }

  private void mnuHelpConfig_actionPerformed(ActionEvent e) {
    try {
      parentMenu.openForm(new MsgFRMConfig(2));
    } catch (SagaException exc) {
      exc.show(null);
    }
  }

  /**
   * The error is shown through the exception's message container instead of through the exception
   * itself.
   */
  private void mnuEMailSendCheck_actionPerformed(ActionEvent e) {
    try {
      parentMenu.openForm(new MsgFRMEmailSendCheck());
    } catch (SagaException exc) {
      exc.getMessageContainer().show((BsfFRMBaseInternalFrame)null);
    }
  }

  /**
   * Reads the chosen file into a string, turns it into a message container and displays it. The
   * inner catches wrap I/O errors as SagaException, so the outer catch shows every failure in one
   * place.
   */
  private void mnuMessaggiReadFromXML_actionPerformed(ActionEvent e) {
    try {
      try {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new CmnFileFilter("msg.xml", "Messaggi"));
        chooser.showOpenDialog(null);
        // The dialog's return value is ignored; the handler simply returns when no file is
        // selected.
        if (chooser.getSelectedFile() == null) return;
        java.io.File fil = chooser.getSelectedFile();
        FileInputStream fis = new FileInputStream(fil);
        // The buffer is sized from the file length cast to int, and the bytes are decoded with the
        // platform default charset.
        byte[] buffer = new byte[(int)fil.length()];
        fis.read(buffer);
        String xmlString = new String(buffer);
        fis.close();
        MsgDACContainer container = MsgUtils.getContainerFromXMLString(xmlString);
        // A null container means the text held no messages, so an error message is shown instead.
        if (container == null) {
          new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgWCNConfigurationMenu.class, "fileDoesNotContainMessages").show((BsfFRMBaseInternalFrame)null);
          return;
        }
        container.show((BsfFRMBaseInternalFrame)null);
      } catch (FileNotFoundException exc) {
        throw new SagaException(exc);
      } catch (IOException exc) {
        throw new SagaException(exc);
      }
    } catch (SagaException exc) {
      exc.show(null);
    }
  }

  /**
   * Imports a message container from clipboard text. Three cases set noMessageContainer: no string
   * content, a null string, or text without "<container". Example: clipboard "hello" has no
   * "<container", so the flag is set and only the information message appears. A successful
   * import, or a null container, returns or finishes before the flag check.
   */
  private void mnuMessaggiReadFromXMLClip_actionPerformed(ActionEvent e) {
    try {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Clipboard clipboard = toolkit.getSystemClipboard();
      // The menu itself is passed as the requestor of the clipboard contents.
      Transferable tr = clipboard.getContents(this);
      String clipXML = null;
      boolean noMessageContainer = false;
      if ((tr != null) && (tr.isDataFlavorSupported(DataFlavor.stringFlavor) ) ) {
        clipXML = (String)tr.getTransferData(DataFlavor.stringFlavor);
        if (clipXML != null) {
          if (clipXML.indexOf("<container") >= 0) {
            try {
              // Parsing first makes malformed XML fail here. Any SagaException from parsing or
              // from building the container is wrapped with an information message and shown
              // below.
              CmnXmlUtils.loadXmlDocument(clipXML);
              MsgDACContainer container = MsgUtils.getContainerFromXMLString(clipXML);
              if (container == null) {
                new MsgDACMessage(MsgDACMessage.TYPE_ERROR, MsgWCNConfigurationMenu.class, "fileDoesNotContainMessages").show((BsfFRMBaseInternalFrame)null);
                return;
              }
              container.show((BsfFRMBaseInternalFrame)null);
            } catch (SagaException exc) {
              SagaException exc1 = new SagaException(exc, new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgWCNConfigurationMenu.class, "unableToDecodeMessageFromClipboard"));
              // The dialog title is a fixed Italian string, not a localized one.
              new MsgDACContainer(exc1).show("Lettura messaggio da appunti fallita", null);
            }
          } else {
            noMessageContainer = true;
          }
        } else {
          noMessageContainer = true;
        }
      } else {
        noMessageContainer = true;
      }
      if (noMessageContainer) {
        new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgWCNConfigurationMenu.class, "noMessageContainerFromClipboard").show("Lettura messaggio da appunti fallita", null);
      }
    } catch (UnsupportedFlavorException exc) {
      new SagaException(exc).show(null);
    } catch (IOException exc) {
      new SagaException(exc).show(null);
    }
  }

  private void mnuMessaggiDBAdmin_actionPerformed(ActionEvent e) {
    parentMenu.openForm(new MsgFRMDBMessageAdmin());
  }

  private void mnuEMailAccountManage_actionPerformed(ActionEvent e) {
    parentMenu.openForm(new MsgFRMEmailAccounts());
  }

  /**
   * Asks for confirmation first, and any answer other than OK aborts. It then resets the shown
   * tips and the tip status, both with a null argument, and reports success.
   */
  private void itmTipsResetStatus_actionPerformed(ActionEvent e) {
    try {
      if (new MsgDACMessage(MsgDACMessage.TYPE_WARNING, MsgWCNConfigurationMenu.class, "areYouSureToResetTipsStatus").show((BsfFRMBaseInternalFrame)null, new MsgACTOkCancel()).getValue() != MsgACTOkCancel.OK) return;
      MsgTipUtils.resetTipShown(null);
      MsgTipUtils.resetTipStatus(null);
      new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgWCNConfigurationMenu.class, "tipsStatusResetted").show((BsfFRMBaseInternalFrame)null);
    } catch (SagaException exc) {
      exc.show((BsfFRMBaseInternalFrame)null);
    }
  }

  /**
   * Switches the whole tip system off and confirms it with an information message; errors are
   * shown with no owner frame.
   */
  private void itmTipsDisableAll_actionPerformed(ActionEvent e) {
    try {
      MsgTipUtils.setTipSystemEnabled(false);
      new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgWCNConfigurationMenu.class, "tipsSystemDisabled").show((BsfFRMBaseInternalFrame)null);
    } catch (SagaException exc) {
      exc.show((BsfFRMBaseInternalFrame)null);
    }
  }

  /**
   * Mirror of the disable handler, passing true.
   */
  private void itmTipsEnableAll_actionPerformed(ActionEvent e) {
    try {
      MsgTipUtils.setTipSystemEnabled(true);
      new MsgDACMessage(MsgDACMessage.TYPE_INFORMATION, MsgWCNConfigurationMenu.class, "tipsSystemEnabled").show((BsfFRMBaseInternalFrame)null);
    } catch (SagaException exc) {
      exc.show((BsfFRMBaseInternalFrame)null);
    }
  }

  /**
   * Identifies this descriptor as "msg", the same scope used in the permission check in refresh.
   */
  public CfgMenuDescriptorInterface_GetInfoResult getInfo(CfgMenuDescriptorInterface_GetInfoParams params) {
    return new CfgMenuDescriptorInterface_GetInfoResult("msg");
  }

  /**
   * Sets the component name and returns the component, so it can be used inline inside the item
   * array.
   */
  private JComponent name(JComponent comp, String name) {
    comp.setName(name);
    return comp;
  }

  /**
   * Replaces parentMenu with the framework's parent, then returns five entries. SMS and email are
   * both placed after "moduli_di_base.digital_signature" and before
   * "moduli_di_base.anagrafe_unica". Tips follows "sistema.common_log", help follows
   * "sistema.tips" and messages follows "sistema.help". Renaming one of these components breaks
   * the anchor of the entry placed after it.
   */
  public CfgMenuDescriptorInterface_GetItemsResult getItems(CfgMenuDescriptorInterface_GetItemsParams params) {
    parentMenu = params.getParentMenu();
    return new CfgMenuDescriptorInterface_GetItemsResult(new CfgMenuItem[] {
      new CfgMenuItem(name(mnuSMS, "moduli_di_base.sms")).setAfterPath("moduli_di_base.digital_signature").setBeforePath("moduli_di_base.anagrafe_unica"),
      new CfgMenuItem(name(mnuEMail, "moduli_di_base.email")).setAfterPath("moduli_di_base.digital_signature").setBeforePath("moduli_di_base.anagrafe_unica"),
      new CfgMenuItem(name(mnuTips, "sistema.tips")).setAfterPath("sistema.common_log"),
      new CfgMenuItem(name(mnuHelp, "sistema.help")).setAfterPath("sistema.tips"),
      new CfgMenuItem(name(mnuMsg, "sistema.messaggi")).setAfterPath("sistema.help")
    });
  }

  /**
   * Recomputes the enabled states and returns an empty result.
   */
  public CfgMenuDescriptorInterface_RefreshResult refresh(CfgMenuDescriptorInterface_RefreshParams params) {
    refresh();
    return new CfgMenuDescriptorInterface_RefreshResult();
  }
}
