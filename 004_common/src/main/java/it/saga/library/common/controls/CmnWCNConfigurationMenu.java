/*
 * Builds a menu of system administration entries (event log, configuration, web service admin,
 * danger zones, mobile functions, icon list, diagnostics), where each item opens a new form
 * through the parent menu's openForm. The constructor creates the items with their listeners, adds
 * most of them directly to this menu and then calls refresh. refresh enables, disables, shows or
 * hides items from the current permissions, the mobile status of the session and developer mode.
 * getItems regroups the same item objects for the configurable menu: it names them, places the log
 * entries in a new submenu and the mobile ones in mobileMenu, and returns them with placement
 * paths. The item handlers depend on parentMenu, which the constructor or getItems sets.
 */
package it.saga.library.common.controls;

import it.saga.library.activation.misc.AtnActivationCheck;
import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.common.CmnFRMConfig;
import it.saga.library.common.CmnPermissions;
import it.saga.library.common.dangerZone.frames.CmnFRMDangerZones;
import it.saga.library.common.diagnostic.CmnFRMDiagnostics;
import it.saga.library.common.eventLogger.CmnEventLoggerFrameParams;
import it.saga.library.common.eventLogger.CmnFRMEventLogger;
import it.saga.library.common.look.CmnFRMElencoIcone;
import it.saga.library.common.look.CmnImages;
import it.saga.library.common.mobile.CmnMobileUtils;
import it.saga.library.common.mobile.frames.CmnFRMMobileParams;
import it.saga.library.common.mobile.frames.CmnFRMMobileUsers;
import it.saga.library.common.mobile.frames.CmnFRMSMCAttivaUtentiMultipli;
import it.saga.library.common.mobile.frames.CmnFRMSMCMobileActivation;
import it.saga.library.common.mobile.frames.CmnFRMTestMobile;
import it.saga.library.common.mobile.frames.CmnFRMTestMobileMethod;
import it.saga.library.common.webservices.CmnFRMWebServiceAdmin;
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
import it.saga.library.messages.SagaException;
import it.saga.pubblici.menu.MnuFRMBaseMenu;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Works both as an ordinary menu filled in the constructor and as a menu descriptor that answers
 * getInfo, getItems and refresh with params.
 */
public class CmnWCNConfigurationMenu extends CtlWCNMenu implements CfgMenuDescriptorInterface {

	/**
	 * Must stay declared above mobileMenu: field initializers run in textual order, and the
	 * mobileMenu initializer reads loc for its label, so moving this field below would leave loc
	 * null there.
	 */
	private transient LocLocalizator loc = new LocLocalizator(CmnWCNConfigurationMenu.class);
	/**
	 * Target of every openForm call in the item handlers; it is null after the no-argument
	 * constructor until getItems replaces it from its params.
	 */
	private MnuFRMBaseMenu parentMenu;
	private CtlWCNMenuItem itmCmnConfiguration;
	private CtlWCNMenuItem itmCmnLog;
	private CtlWCNMenuItem itmWebServiceAdmin;
	private CtlWCNMenuItem itmDangerZones;
	private CtlWCNMenuItem itmDiagnostic;
	private CtlWCNMenuItem itmElencaIcone;
	//items mobile
	private CtlWCNMenu mobileMenu=(CtlWCNMenu) name(new CtlWCNMenu(loc.get("mnuMobile")),"sistema.common_mobile");
	private CtlWCNMenuItem itmSCMMobileAttivazioneMassivaParams;
	private CtlWCNMenuItem itmSCMMobileUsers;
	private CtlWCNMenuItem itmSMCMobileActivation;
	private CtlWCNMenuItem itmSMCMobileAttivazioneMassiva;
	private CtlWCNMenuItem itmSMCMobileTestMethod;
	private CtlWCNMenuItem itmSMCMobileTest;
	/**
	 * Costruttore di default
	 */
	public CmnWCNConfigurationMenu() {
		// Passes a null parent, so the item handlers cannot open forms until getItems sets
		// parentMenu.
		this(null);
	}

	/**
	 * Costruttore
	 */
	public CmnWCNConfigurationMenu(MnuFRMBaseMenu parentMenu) {
		super ();
		//salva il form di base
		this.parentMenu = parentMenu;
		//imposta il testo del menu
		setText(loc.get("mnuCommon"));
		//CONFIGURAZIONE
		itmCmnConfiguration = new CtlWCNMenuItem(loc.get("mnuItemConfiguration"));
		itmCmnConfiguration.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmCmnConfiguration_actionPerformed(e);
			}
		});
		//LOG DI POSTAZIONE
		itmCmnLog = new CtlWCNMenuItem(loc.get("mnuItemLog"));
		itmCmnLog.setIcon(CmnImages.EventLogger16);
		itmCmnLog.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmCmnLog_actionPerformed(e);
			}
		});
		//GESTIONE DEI WEB SERVICE
		itmWebServiceAdmin = new CtlWCNMenuItem(loc.get("mnuItemWebServiceAdmin"));
		itmWebServiceAdmin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmWebServiceAdmin_actionPerformed(e);
			}
		});
		itmDangerZones = new CtlWCNMenuItem(loc.get("mnuItemDangerZones"));
		itmDangerZones.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmDangerZones_actionPerformed(e);
			}
		});
		// Unlike the other items, the diagnostics entry is never added to this menu in the
		// constructor; it reaches a menu only as one of the entries returned by getItems.
		itmDiagnostic=new CtlWCNMenuItem();
		itmDiagnostic.setText(loc.get("mnuItemDiagnostic"));
		itmDiagnostic.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CmnWCNConfigurationMenu.this.parentMenu.openForm((new CmnFRMDiagnostics()));
			}
		});

		itmElencaIcone=new CtlWCNMenuItem();
		itmElencaIcone.setText(loc.get("mnuItemElencaIcone"));
		itmElencaIcone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CmnWCNConfigurationMenu.this.parentMenu.openForm((new CmnFRMElencoIcone()));
			}
		});
		itmSMCMobileActivation=new CtlWCNMenuItem(loc.get("itmSMCMobileActivation"));
		itmSMCMobileActivation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmSMCMobileActivation_actionPerformed(e);
			}
		});
		itmSMCMobileAttivazioneMassiva=new CtlWCNMenuItem(loc.get("itmSMCMobileAttivazioneMassiva"));
		itmSMCMobileAttivazioneMassiva.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmSMCMobileAttivazioneMassiva_actionPerformed(e);
			}
		});
		// The two test items use fixed English labels instead of localized ones, and refresh shows
		// them only in developer mode.
		itmSMCMobileTestMethod=new CtlWCNMenuItem("Test Mobile Method");
		itmSMCMobileTestMethod.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmSMCMobileTestMethod_actionPerformed(e);
			}
		});
		itmSMCMobileTest=new CtlWCNMenuItem("Test Mobile");
		itmSMCMobileTest.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmSMCMobileTest_actionPerformed(e);
			}
		});
		itmSCMMobileAttivazioneMassivaParams=new CtlWCNMenuItem(loc.get("itmSCMMobileAttivazioneMassivaParams"));
		itmSCMMobileAttivazioneMassivaParams.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmMobileConfig_actionPerformed(e);
			}
		});
		itmSCMMobileUsers=new CtlWCNMenuItem(loc.get("itmSCMMobileUsers"));
		itmSCMMobileUsers.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itmMobileUsers_actionPerformed(e);
			}
		});
		//COSTRUISCE IL MENU

		//aggiunge la voce di visualizzazione del log di sistema
		add(itmCmnLog);
		add(new JSeparator());
		//aggiunge la voce di configurazione;
		add(itmCmnConfiguration);
		//aggiunge la voce per la gestione dei web service
		add(itmWebServiceAdmin);
		add(itmDangerZones);
		// The mobile items go straight onto this menu here; mobileMenu receives them only in
		// getItems.
		add(itmSMCMobileActivation);
		add(itmSCMMobileUsers);
		add(itmSMCMobileAttivazioneMassiva);
		add(itmSCMMobileAttivazioneMassivaParams);
		add(itmSMCMobileTestMethod);
		add(itmSMCMobileTest);
		add(itmElencaIcone);


		// Sets the initial enabled and visible states, so it has to run after every item above
		// exists, since refresh touches each of them.
		refresh();
	}

	//aggiorna
	public void refresh() {
		// Diagnostics is enabled by its own permission or by debug mode, while the log viewer and
		// the configuration item share the log configuration permission.
		itmDiagnostic.setEnabled(CmnPermissions.isDiagnostics() || MnuUtils.isDebug());
		itmCmnLog.setEnabled(CmnPermissions.isLogConfig());
		itmCmnConfiguration.setEnabled(CmnPermissions.isLogConfig());
		itmWebServiceAdmin.setEnabled(CmnPermissions.isWSConfig());
		itmDangerZones.setEnabled(CmnPermissions.isDZConfig());
		try {
			// Visibility of the whole mobile submenu follows whether the mobile module is active
			// for the current session; an error during that check hides the submenu instead of
			// interrupting the refresh.
			mobileMenu.setVisible(CmnMobileUtils.isActive(AutCFGClientSession.getUserSession(),"sicraweb.cmn.mobile"));
		} catch (SagaException se) {
			se.printStackTrace();
			mobileMenu.setVisible(false);
		}
		// Roles map to items as follows: activation needs a mobile user, the user list accepts an
		// admin or a user, and mass activation and its parameters need an admin. For example, an
		// admin who is not a mobile user gets the user list, mass activation and parameters
		// enabled but activation disabled.
		itmSMCMobileActivation.setEnabled(CmnMobileUtils.isMobileUser(AutCFGClientSession.getUserSession()));
		itmSCMMobileUsers.setEnabled(CmnMobileUtils.isMobileAdmin(AutCFGClientSession.getUserSession())||CmnMobileUtils.isMobileUser(AutCFGClientSession.getUserSession()));
		itmSCMMobileAttivazioneMassivaParams.setEnabled(CmnMobileUtils.isMobileAdmin(AutCFGClientSession.getUserSession()));
		itmSMCMobileAttivazioneMassiva.setEnabled(CmnMobileUtils.isMobileAdmin(AutCFGClientSession.getUserSession()));
		boolean b;
		try {
			// Developer mode shows the two test items and the icon list together; if the check
			// throws, all three are hidden.
			b = AtnActivationCheck.isDeveloperMode();
			itmSMCMobileTestMethod.setVisible(b);
			itmSMCMobileTest.setVisible(b);
			itmElencaIcone.setVisible(b);
		} catch (SagaException se) {
			itmSMCMobileTestMethod.setVisible(false);
			itmSMCMobileTest.setVisible(false);
			itmElencaIcone.setVisible(false);
		}

	}

	//imposta la configurazione
	private void itmCmnConfiguration_actionPerformed(ActionEvent e) {
		parentMenu.openForm((new CmnFRMConfig()));
	}

	//mostra l'event logger
	private void itmCmnLog_actionPerformed(ActionEvent e) {
		// setAllVisible(true) is applied before the two setters that hide the register and object
		// class parts, and automatic refresh is off both at startup and on filter changes.
		parentMenu.openForm((new CmnFRMEventLogger(new CmnEventLoggerFrameParams()
				.setAllVisible(true)
				.setRegistroVisible(false)
				.setClasseOggettoVisible(false)
				.setAutoRefreshOnInit(false)
				.setAutoRefreshOnFilterChange(false)
			)));
	}

	//gestisce il pannello del web service
	private void itmWebServiceAdmin_actionPerformed(ActionEvent e) {
		parentMenu.openForm(new CmnFRMWebServiceAdmin());
	}

	//apre la gestione delle danger zones
	private void itmDangerZones_actionPerformed(ActionEvent e) {
		parentMenu.openForm((new CmnFRMDangerZones()));
	}

	@Override
	public CfgMenuDescriptorInterface_GetInfoResult getInfo(CfgMenuDescriptorInterface_GetInfoParams params) {
		// Identifies this descriptor with the fixed code cmn.
		return new CfgMenuDescriptorInterface_GetInfoResult("cmn");
	}

	@Override
	public CfgMenuDescriptorInterface_GetItemsResult getItems(CfgMenuDescriptorInterface_GetItemsParams params) {
		// Takes the parent menu from the params so the handlers open forms in the menu that asked
		// for the items, also when the no-argument constructor was used.
		this.parentMenu=params.getParentMenu();

		//Log
		CtlWCNMenu  logMenu=(CtlWCNMenu) name(new CtlWCNMenu(loc.get("mnuLog")),"sistema.common_log");
		logMenu.add(name(itmCmnLog,"visualizzazione"));
		logMenu.add(name(new JSeparator(),"separator_1"));
		logMenu.add(name(itmCmnConfiguration,"configurazione"));

		// Names are set before the result is built because the after paths below refer to them:
		// sistema.common_ws, sistema.common_ei and sistema.common_dz are the names given here to
		// web service admin, the icon list and danger zones.
		name(itmWebServiceAdmin,"sistema.common_ws");
		name(itmDangerZones,"sistema.common_dz");
		name(itmElencaIcone,"sistema.common_ei");
		name(itmDiagnostic,"moduli_di_base.diagnostic");
		mobileMenu.add(name(itmSMCMobileActivation,"attivazione_cloud"));
		mobileMenu.add(name(itmSCMMobileUsers,"users"));
		mobileMenu.add(name(itmSMCMobileAttivazioneMassiva,"attivazione_massiva"));
		mobileMenu.add(name(itmSCMMobileAttivazioneMassivaParams,"attivazione_massiva_config"));


		// The test items go into mobileMenu as well; their visibility still follows the developer
		// mode check in refresh.
		mobileMenu.add(name(itmSMCMobileTestMethod,"test_mobile_method"));
		mobileMenu.add(name(itmSMCMobileTest,"test_mobile"));
		// Each entry is placed by an after path, and three of them form a chain: the icon list
		// follows common_ws, danger zones follows common_ei and the mobile menu follows common_dz.
		// The log, web service admin and diagnostics entries anchor on other paths.
		return new CfgMenuDescriptorInterface_GetItemsResult(new CfgMenuItem[]{
				new CfgMenuItem(logMenu).setAfterPath("sistema.authentication"),
				new CfgMenuItem(itmWebServiceAdmin).setAfterPath("sistema.tips"),
				new CfgMenuItem(itmDangerZones).setAfterPath("sistema.common_ei"),
				new CfgMenuItem(itmElencaIcone).setAfterPath("sistema.common_ws"),
				new CfgMenuItem(itmDiagnostic).setAfterPath("moduli_di_base.geographic_informational_system"),
				new CfgMenuItem(mobileMenu).setAfterPath("sistema.common_dz")
			});
	}

	@Override
	public CfgMenuDescriptorInterface_RefreshResult refresh(CfgMenuDescriptorInterface_RefreshParams params) {
		// Delegates to the no-argument refresh so the descriptor interface and the constructor
		// apply one set of permission rules; the result carries no data.
		refresh();
		return new CfgMenuDescriptorInterface_RefreshResult();
	}

	/**
	 * Sets the Swing component name and returns the same component, so naming can be done inline
	 * inside add calls and casts.
	 */
	private JComponent name(JComponent comp, String name) {
		comp.setName(name);
		return comp;
	}
	/**
	 * Each handler below creates a new form instance on every click and opens it through
	 * parentMenu.
	 */
	private void itmMobileConfig_actionPerformed(ActionEvent e) {
		parentMenu.openForm(new CmnFRMMobileParams());
	}
	private void itmSMCMobileActivation_actionPerformed(ActionEvent e) {
		parentMenu.openForm(new CmnFRMSMCMobileActivation());
	}
	private void itmSMCMobileAttivazioneMassiva_actionPerformed(ActionEvent e) {
		parentMenu.openForm(new CmnFRMSMCAttivaUtentiMultipli());
	}
	private void itmSMCMobileTestMethod_actionPerformed(ActionEvent e) {
		parentMenu.openForm(new CmnFRMTestMobileMethod());
	}
	private void itmSMCMobileTest_actionPerformed(ActionEvent e) {
		parentMenu.openForm(new CmnFRMTestMobile());
	}
	private void itmMobileUsers_actionPerformed(ActionEvent e) {
		parentMenu.openForm(new CmnFRMMobileUsers());
	}
}
