package it.saga.library.common;

import it.saga.library.messages.SagaException;

import javax.swing.ImageIcon;

/**
 * Interfaccia per definire il concetto di immagine icona con server side attivo.
 *
 */
public interface CmnImageIconServerSide {

	/* ******************************************************************************************** */
	/* METODI                                                                                       */
	/* ******************************************************************************************** */

   	/**
   	 * Se l'immagine ha parte server side deve indicarlo.
   	 */
	boolean isServerSideInstance() throws SagaException;
   	/**
   	 * Crea l'immagine server side.
   	 */
	ImageIcon getServerSideInstance() throws SagaException;
}
