/*
 * Builds a configuration submenu with four localized items, each opening a different security form
 * through the parent menu's openForm, and offers it to the menu configuration framework. getInfo
 * reports the identifier "sec". getItems takes the parent menu from its parameters, names this
 * menu and places it after the "moduli_di_base.anagrafe_unica" path. refresh shows the SSL
 * certificate import item only to a super user. The item handlers dereference parentMenu, so it
 * must be set, either by the constructor or by getItems, before any item is clicked.
 */
package it.saga.library.security;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutEXCSessionException;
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
import it.saga.library.security.cert.SecFRMCertificateImportViaSSL;
import it.saga.library.security.cert.SecFRMTrustedCerts;
import it.saga.library.security.keyring.SecFRMKeyStore;
import it.saga.library.security.prelogin.SecFRMPreLogin;
import it.saga.pubblici.menu.MnuFRMBaseMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SecWCNConfigurationMenu extends CtlWCNMenu implements CfgMenuDescriptorInterface
{
	private LocLocalizator loc = new LocLocalizator(SecWCNConfigurationMenu.class);
    /**
     * Null when built with the no-argument constructor, until getItems replaces it.
     */
    private MnuFRMBaseMenu parentMenu;
    private CtlWCNMenuItem itmKeyStore;
    private CtlWCNMenuItem itmCertSSL;
    private CtlWCNMenuItem itmCertList;
    private CtlWCNMenuItem itmPreLogin;

    /**
     * Leaves parentMenu null, so getItems must run before any item action fires.
     */
    public SecWCNConfigurationMenu() {
        this(null);
    }

    /**
     * Each item gets an anonymous listener that forwards to a private handler, and the items
     * appear in the order they are added.
     */
    public SecWCNConfigurationMenu(MnuFRMBaseMenu parentMenu) {
        this.parentMenu = parentMenu;
        this.setText(loc.get("mnuConfig"));

        itmKeyStore = new CtlWCNMenuItem(loc.get("mnuKeyStore"));
        itmKeyStore.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    itmKeyStore_actionPerformed(e);
                }
            });
        this.add(itmKeyStore);

        itmCertSSL = new CtlWCNMenuItem(loc.get("mnuCertSSL"));
        itmCertSSL.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    itmCertSSL_actionPerformed(e);
                }
            });
        this.add(itmCertSSL);

        itmCertList = new CtlWCNMenuItem(loc.get("mnuCertList"));
        itmCertList.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    itmCertList_actionPerformed(e);
                }
            });
        this.add(itmCertList);

        itmPreLogin = new CtlWCNMenuItem(loc.get("mnuPreLogin"));
        itmPreLogin.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    itmPreLogin_actionPerformed(e);
                }
            });
        this.add(itmPreLogin);
    }

    /**
     * Each click builds a new form instance, so repeated clicks open separate forms rather than
     * reusing one.
     */
    private void itmKeyStore_actionPerformed(ActionEvent e)
    {
        parentMenu.openForm(new SecFRMKeyStore());
    }

    private void itmCertSSL_actionPerformed(ActionEvent e)
    {
        parentMenu.openForm(new SecFRMCertificateImportViaSSL());
    }

    private void itmCertList_actionPerformed(ActionEvent e)
    {
        parentMenu.openForm(new SecFRMTrustedCerts());
    }

    private void itmPreLogin_actionPerformed(ActionEvent e)
    {
        parentMenu.openForm(new SecFRMPreLogin());
    }
	
	public CfgMenuDescriptorInterface_GetInfoResult getInfo(CfgMenuDescriptorInterface_GetInfoParams params) {
		
		// The params argument is ignored; the same identifier is returned on every call.
		return new CfgMenuDescriptorInterface_GetInfoResult("sec");
		
	}
    
    
    /*
     * Metodo che dice il nome del MenuItem, in questo caso sarà: moduli_di_base.common_security
     */
	public CfgMenuDescriptorInterface_GetItemsResult getItems(CfgMenuDescriptorInterface_GetItemsParams params) {
		
		// Replaces any parent passed to the constructor, and the handlers use whichever value was
		// set last.
		this.parentMenu = params.getParentMenu();
		this.setName("moduli_di_base.common_security");

		CfgMenuItem menuItem = new CfgMenuItem(this);

		// Returns a single entry wrapping this menu, positioned after that existing path.
		return new CfgMenuDescriptorInterface_GetItemsResult(new CfgMenuItem[]{menuItem.setAfterPath("moduli_di_base.anagrafe_unica")});
		
	}
	
	
	/*
	 * Aggiorna il singolo menu
	 */
	public CfgMenuDescriptorInterface_RefreshResult refresh(CfgMenuDescriptorInterface_RefreshParams params){
		
		try {
			// Visibility is recomputed on every refresh; the other three items are never hidden by
			// this method.
			if ( AutCFGClientSession.getUserSession().getLogonUser().isSuperUser() ){
				this.itmCertSSL.setVisible(true);
			}else{
				this.itmCertSSL.setVisible(false);
			}
		} catch (AutEXCSessionException e) {
			e.printStackTrace();
			this.itmCertSSL.setVisible(false);
		}
		
		return new CfgMenuDescriptorInterface_RefreshResult();
	}
 
}
