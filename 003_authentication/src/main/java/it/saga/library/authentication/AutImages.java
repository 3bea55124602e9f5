/*
 * Holds the module's icons as public static fields, each loaded once when the class initialises,
 * through get, from the images/ folder next to this class. dataGear and userGear are composites
 * that stack gear10 onto another icon.
 */
package it.saga.library.authentication;

import it.saga.library.common.CmnImageIcon;
import it.saga.library.common.CmnStackedIcon;
import it.saga.pubblici.utentiruoli.UtrImages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Classe contenitrice delle immagini utilizzate nel modulo.
 */
public class AutImages {
	
	/**
	 * Builds a new CmnImageIcon for each call, resolving "images/" plus the file name relative to
	 * AutImages.class.
	 */
	private static CmnImageIcon get (String resource) {
		return new CmnImageIcon (AutImages.class, "images/" + resource); //$NON-NLS-1$
	}

	public static ImageIcon info		     			= get ("info.png"); //$NON-NLS-1$
	public static ImageIcon infoGray	     			= get ("info_gray.png"); //$NON-NLS-1$
	public static ImageIcon gear10	     				= get ("gear_10.png"); //$NON-NLS-1$
	public static ImageIcon data	     				= get ("data.png"); //$NON-NLS-1$
	
	/**
	 * Must stay below data and gear10: static fields initialise in textual order, and naming them
	 * before their declaration here is an illegal forward reference.
	 */
	public static ImageIcon dataGear = new CmnStackedIcon (new Icon[] {
			data, gear10 })
			.setStackZ (0).setVBottom ().setHRight ();
	
	/**
	 * Reads UtrImages.User16, so initialising AutImages also initialises UtrImages from the
	 * utentiruoli package.
	 */
	public static ImageIcon userGear = new CmnStackedIcon (new Icon[] {
			UtrImages.User16, gear10 })
			.setStackZ (0).setVBottom ().setHRight ();

	
	public static ImageIcon eraser			     		= get ("eraser.png"); //$NON-NLS-1$
	public static ImageIcon balloon	     			= get ("balloon.png"); //$NON-NLS-1$
	public static ImageIcon balloons	     			= get ("balloons.png"); //$NON-NLS-1$
	public static ImageIcon chat	     				= get ("chat.png"); //$NON-NLS-1$
	public static ImageIcon plug		     				= get ("plug.png"); //$NON-NLS-1$

	public static ImageIcon lock		     				= get ("lock.png"); //$NON-NLS-1$
	public static ImageIcon lockTime	     			= get ("lock_time.png"); //$NON-NLS-1$
	public static ImageIcon lockWarning   			= get ("lock_warning.png"); //$NON-NLS-1$
	public static ImageIcon lockOpen	     			= get ("lock_open.png"); //$NON-NLS-1$

	/**
	 * 48-suffixed counterparts of the four lock icons above, loaded from files with a _48 suffix.
	 */
	public static ImageIcon lock_48		     		= get ("lock_48.png"); //$NON-NLS-1$
	public static ImageIcon lockTime_48	     		= get ("lock_time_48.png"); //$NON-NLS-1$
	public static ImageIcon lockWarning_48   		= get ("lock_warning_48.png"); //$NON-NLS-1$
	public static ImageIcon lockOpen_48	     		= get ("lock_open_48.png"); //$NON-NLS-1$

	public static ImageIcon logon				     	= get ("logon.png"); //$NON-NLS-1$
	public static ImageIcon logonSmall		     	= get ("logon_small.gif"); //$NON-NLS-1$
	public static ImageIcon connecting	     		= get ("connecting.png"); //$NON-NLS-1$
	public static ImageIcon connectionError  		= get ("connection_error.png"); //$NON-NLS-1$

	public static ImageIcon sessionInteractiveSmall = get ("session_interactive_small.gif"); //$NON-NLS-1$
	public static ImageIcon sessionServerSideSmall  = get ("session_server_side_small.gif"); //$NON-NLS-1$
	
	public static ImageIcon monitor			     		= get ("monitor.png"); //$NON-NLS-1$
	public static ImageIcon monitorSleep     		= get ("monitor_sleep.png"); //$NON-NLS-1$
	public static ImageIcon worker		     			= get ("worker.png"); //$NON-NLS-1$
	public static ImageIcon workerDisabled    	= get ("worker_disabled.png"); //$NON-NLS-1$
	public static ImageIcon console		     		= get ("console.png"); //$NON-NLS-1$
	public static ImageIcon consoleDisabled    	= get ("console_disabled.png"); //$NON-NLS-1$	
	public static ImageIcon gears				   		= get ("gears.png"); //$NON-NLS-1$
	public static ImageIcon component		   		= get ("component.png"); //$NON-NLS-1$
	public static ImageIcon sessionInfoSmall		= get ("session_info_small.gif"); //$NON-NLS-1$
	/**
	 * Loads megaphone.png; unlike the other Small fields here, its file name has no _small suffix.
	 */
	public static ImageIcon megaphoneSmall			= get ("megaphone.png"); //$NON-NLS-1$
	public static ImageIcon capsLockWarning		= get ("caps_lock_warning.png"); //$NON-NLS-1$
	
	public static ImageIcon liferay		= get ("liferay.png"); //$NON-NLS-1$
	public static ImageIcon ghost		= get ("ghost.png"); //$NON-NLS-1$
	public static ImageIcon mediaStopRed		= get ("media_stop_red.png"); //$NON-NLS-1$
}
