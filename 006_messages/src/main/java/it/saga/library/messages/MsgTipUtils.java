package it.saga.library.messages;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.authentication.AutCFGParamScope;
import it.saga.library.authentication.AutDACParamDescriptor;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlPopupMenu;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.messages.tips.MsgFRMTip;
import it.saga.library.messages.tips.MsgTipContainer;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;
import it.saga.pubblici.menu.MnuFRMMain;
import it.saga.pubblici.menu.MnuUtils;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

public class MsgTipUtils {
	private static Log log = null;

	static {
		try {
			log = Log.getLog(MsgTipUtils.class);
		}
		catch (Exception exc) {/*eccezione ignorata, log rimane a null*/}
	}
	public static boolean initialized = false;
	private static final String TIP_SYSTEM_ENABLED = "tip_system_enabled";
	private static final String TIP_STATUS_FOR = "tip_status_for_";
	private static final String TIP_SHOWN_FOR = "tip_shown_for_";
	private static final String TIP_OFF = "OFF";
	public static final int SHOWTIP_TIP_NOT_FOUND = 0;
	public static final int SHOWTIP_TIP_DISABLED = 1;
	public static final int SHOWTIP_TIP_ALREADY_SHOWN = 2;
	public static final int SHOWTIP_TIP_SHOWN = 3;
	
	/**
	 * Drops the package, e.g. "a.b.MyForm" becomes "MyForm"; classes with the same simple name in
	 * different packages therefore share tip keys.
	 */
	private static String getCleanClassName(Class clazz) {
		String name = clazz.getName();
		int idx = name.lastIndexOf('.');
		return name.substring(idx + 1);
	}
	/**
	 * Abilita o disabilita il sistema dei TIP.
	 * Definisce una volta per tutte lo stato del sistema dei TIP in modo da poterlo controllare con 
	 * granularità, senza dover cancellare tutti o singoli tip.
	 * 
	 * @param value true per abilitare il sistema dei TIP, false per disabilitarlo
	 */
	public static void setTipSystemEnabled(boolean value) throws SagaException {
		AutCFGClientSession.put(AutCFGParamScope.SCOPE_USER, "msg", TIP_SYSTEM_ENABLED, value ? "true" : "false");
	}
	/**
	 * Resetta lo stato di puntamento di un tip o di tutti i tip ad un valore iniziale 0
	 * (il tip non ha ancora mostrato alcun tip tramite lo stato)
	 * 
	 * @param tipClass la classe per la quale fare il reset, null per tutte le classi
	 * @throws SagaException
	 */
	public static void resetTipStatus(Class tipClass) throws SagaException {
		//elimina i parametri di tipClass se esistono, oppure di tutte le classi
		AutDACParamDescriptor[] pars = AutCFGClientSession.get(AutCFGParamScope.SCOPE_USER, "msg");
		if (pars == null)
			return;
		
		ArrayList toBeRemoved = new ArrayList();
		for (int c = 0; c < pars.length; c ++) {
			// With a class only its exact key is removed; with null every key starting with the
			// status prefix is removed.
			if ((tipClass != null && pars[c].getParamKey().equals(TIP_STATUS_FOR + getCleanClassName(tipClass))) ||
					(tipClass == null && pars[c].getParamKey().startsWith(TIP_STATUS_FOR))) 
				toBeRemoved.add(pars[c]);
		}
		if (toBeRemoved.size() == 0)
			return;
		AutDACParamDescriptor[] toBeRemovedArray = new AutDACParamDescriptor[toBeRemoved.size()];
		toBeRemovedArray = (AutDACParamDescriptor[]) toBeRemoved.toArray(toBeRemovedArray);
		AutCFGClientSession.remove(toBeRemovedArray);
	}
	/**
	 * Resetta lo stato di mostrato di un tip o di tutti i tip, in modo che possano essere
	 * mostrati di nuovo.
	 * 
	 * @param tipClass la classe per la quale fare il reset, null per tutte le classi
	 * @throws SagaException
	 */
	public static void resetTipShown(Class tipClass) throws SagaException {
		//elimina i parametri di tipClass se esistono, oppure di tutte le classi
		AutDACParamDescriptor[] pars = AutCFGClientSession.get(AutCFGParamScope.SCOPE_CLIENT, "msg");
		if (pars == null)
			return;
		
		ArrayList toBeRemoved = new ArrayList();
		for (int c = 0; c < pars.length; c ++) {
			// Same rule as resetTipStatus, applied to the shown-flag keys.
			if ((tipClass != null && pars[c].getParamKey().equals(TIP_SHOWN_FOR + getCleanClassName(tipClass))) ||
					(tipClass == null && pars[c].getParamKey().startsWith(TIP_SHOWN_FOR))) 
				toBeRemoved.add(pars[c]);
		}
		if (toBeRemoved.size() == 0)
			return;
		AutDACParamDescriptor[] toBeRemovedArray = new AutDACParamDescriptor[toBeRemoved.size()];
		toBeRemovedArray = (AutDACParamDescriptor[]) toBeRemoved.toArray(toBeRemovedArray);
		AutCFGClientSession.remove(toBeRemovedArray);
	}
	/**
	 * Mostra i tip relativi alla classe passata.
	 * 
	 * @param parent Il parent di cui devono essere sensibili, null per ignorare
	 * @param tipClass La classe di cui cercare i tip
	 * @return uno dei valori SHOWTIP_*
	 * @throws SagaException
	 */
	public static int showTip(BsfFRMBaseInternalFrame parent, Class tipClass) throws SagaException {
		return showTip(parent, tipClass, null);
	}

	@SbvSwingOnly
	public static int showTip(BsfFRMBaseInternalFrame parent, Class tipClass, String tipKeyPrefix) throws SagaException {
		// Null or empty prefix falls back to "tip_", so resources are looked up as tip_title,
		// tip_1, tip_2, ...
		if (tipKeyPrefix == null || "".equals(tipKeyPrefix))
			tipKeyPrefix = "tip_";
		
		return new MsgTipUtils().showTipInternal(parent, tipClass, tipKeyPrefix);
	}
	
	private int showTipInternal(BsfFRMBaseInternalFrame parent, Class tipClass, String tipKeyPrefix) throws SagaException {
		if (tipClass == null)
			throw new SagaException(new Exception("No class defined for tip"));
		
		//non frappo tips se c'e' gia' un popup
		if (CtlPopupMenu.isPopupShowing())
			return SHOWTIP_TIP_ALREADY_SHOWN;
		
		// First call loads every "msg" key into the client session at once; the flag is static and
		// shared, so this happens only once per process.
		if (!initialized) {
			//inizializzo il sottosistema TIP caricando tutte le chiavi sul client
			AutCFGClientSession.get(AutCFGParamScope.SCOPE_USER, "msg");
			initialized = true;
		}
		
		String enabled = (String) AutCFGClientSession.get("msg", TIP_SYSTEM_ENABLED);
		// Only the exact text "false" disables the system; a missing key leaves tips enabled.
		if ("false".equals(enabled))
			return SHOWTIP_TIP_DISABLED;
		
		String status = (String) AutCFGClientSession.get(AutCFGParamScope.SCOPE_USER, 
			"msg", TIP_STATUS_FOR + getCleanClassName(tipClass));
		// No stored status means the class has never shown a tip, so it starts from index 0.
		if (status == null)
			status = "0";
		
		if (TIP_OFF.equals(status))
			return SHOWTIP_TIP_DISABLED;
		
		// Status is either "OFF" (handled above) or a decimal index; any other stored text makes
		// parseInt throw NumberFormatException.
		int nextTip = Integer.parseInt(status);

		// The shown flag lives under a different first argument (0) than the status (2), so
		// resetTipShown and resetTipStatus clear independent sets of keys.
		if (AutCFGClientSession.get(AutCFGParamScope.SCOPE_CLIENT, "msg", TIP_SHOWN_FOR + getCleanClassName(tipClass)) != null)
			return SHOWTIP_TIP_ALREADY_SHOWN;
		
		//vedo se esiste qualche tip per la classe passata
		LocLocalizator tipLoc = new LocLocalizator(tipClass);
		String tipTitle = tipLoc.getResourceByKey(tipKeyPrefix + "title", (String) null);
		ArrayList tipsList = new ArrayList();
		int counter = 1;
		
		// Tip keys are read as prefix + 1, prefix + 2, and so on; the first missing number ends
		// the list, so a gap (e.g. tip_1, tip_2, tip_4) hides every tip after the gap.
		for(;;) {
			String tip = tipLoc.getResourceByKey(tipKeyPrefix + counter ++, (String) null);
			if (tip == null) {
				//nessun altro tip
				break;
			}
			tipsList.add(tip);
		}
		
		// No numbered tip resource at all: nothing is opened and no state is written.
		if (tipsList.size() == 0) {
			log.debug("No tips found for class \"" + tipClass.getName() + "\"");
			return SHOWTIP_TIP_NOT_FOUND;
		}
		
		//a questo punto sono sicuro che c'è almeno una schermata di tip da mostrare
		String[] tipsArray = new String[tipsList.size()];
		MsgTipContainer tips = new MsgTipContainer(tipClass, tipTitle, (String[]) tipsList.toArray(tipsArray), nextTip);
		//attendo che il parent sia visibile; se sono nell'EDT smaltisco nel frattempo gli eventi della coda
		if (parent != null) {
			try {
				if (SwingUtilities.isEventDispatchThread()) { 
					EventQueue theQueue = Toolkit.getDefaultToolkit ().getSystemEventQueue ();
					// Runs a nested event loop on the EDT: blocking here would keep the parent
					// from ever becoming visible, so queued events are dispatched by hand until it
					// shows.
					while (!parent.isVisible()) {
						AWTEvent event = theQueue.getNextEvent ();
						Object src = event.getSource ();
						if (event instanceof ActiveEvent) {
							((ActiveEvent) event).dispatch ();
						} else if (src instanceof Component) {
							((Component) src).dispatchEvent (event);
						} else if (src instanceof MenuComponent) {
							((MenuComponent) src).dispatchEvent (event); 
						} else {
							System.err.println("unable to dispatch event: " + event);
						}
					}
				}
				else {
					// Off the EDT the thread just polls every 100 ms; an interrupt is rethrown as
					// SagaException and no tip is shown.
					while (!parent.isVisible()) {
						Thread.currentThread();
						Thread.sleep(100);
					}
				}
			}
			catch (InterruptedException exc) {
				throw new SagaException(exc);
			}

		}
		
		MsgFRMTip frm = new MsgFRMTip(tips);
		JDesktopPane desktop = MnuFRMMain.getDesktop();
		if (desktop != null) {
			Dimension deskSize = MnuFRMMain.getDesktop().getSize();
			// Centers the tip on the desktop, e.g. an 800x600 desktop and a 400x200 form give
			// location (200, 200).
			frm.setLocation((deskSize.width - frm.getWidth()) / 2, (deskSize.height - frm.getHeight()) / 2);
		}
		if (parent != null) {
			parent.openModal(frm);
		} else {
			//senza parent apro il form direttamente
			frm.centerOnDesktop();
			MnuUtils.openForm(frm);
			//attendo la chiusura del tip; se sono nell'EDT smaltisco nel frattempo gli eventi della coda
			try {
				if (SwingUtilities.isEventDispatchThread()) { 
					EventQueue theQueue = Toolkit.getDefaultToolkit ().getSystemEventQueue ();
					// Same nested loop as above, used to make the call behave as blocking until
					// the tip form is closed when there is no parent to open it modally.
					while (frm.isVisible()) {
						AWTEvent event = theQueue.getNextEvent ();
						Object src = event.getSource ();
						if (event instanceof ActiveEvent) {
							((ActiveEvent) event).dispatch ();
						} else if (src instanceof Component) {
							((Component) src).dispatchEvent (event);
						} else if (src instanceof MenuComponent) {
							((MenuComponent) src).dispatchEvent (event); 
						} else {
							System.err.println("unable to dispatch event: " + event);
						}
					}
				}
				else {
					while (frm.isVisible()) {
						Thread.currentThread();
						Thread.sleep(100);
					}
				}
			}
			catch (InterruptedException exc) {
				throw new SagaException(exc);
			}
		}

		//aggiorno lo stato!
		nextTip = tips.getNextTip();
		//salvo in un thread separato che questo tip è stato mostrato e il prossimo da mostrare
		new Thread(new NextTipUpdater(getCleanClassName(tipClass), tips.getNextTip(), tips.isNoMore())).start();
		return SHOWTIP_TIP_SHOWN;
	}
	
	class NextTipUpdater implements Runnable {
		private String tipClassName;
		private int nextTip;
		private boolean noMore;
		
		public NextTipUpdater(String tipClassName, int nextTip, boolean noMore) {
			this.tipClassName = tipClassName;
			this.nextTip = nextTip;
			this.noMore = noMore;
		}
		
		public void run() {
			try {
				AutCFGClientSession.put(AutCFGParamScope.SCOPE_CLIENT, "msg", TIP_SHOWN_FOR + this.tipClassName, Boolean.TRUE);
				// When the container reports no more tips, the status is set to OFF so the class
				// is skipped from then on; otherwise the next index is saved.
				if (this.noMore)
					AutCFGClientSession.put(AutCFGParamScope.SCOPE_USER, "msg", TIP_STATUS_FOR + this.tipClassName, TIP_OFF);
				else
					AutCFGClientSession.put(AutCFGParamScope.SCOPE_USER, "msg", TIP_STATUS_FOR + this.tipClassName, "" + this.nextTip);
			}
			catch (SagaException exc) {
				exc.show((BsfFRMBaseInternalFrame) null);
			}
		}
	}
}
