package it.saga.library.common;

import it.saga.library.messages.SagaException;

/**
 * Interfaccia per oggetti derivati da ImageIcon e trasferibili da client a server e viceversa.
 *
 */
public interface CmnImageIconCarrierInterface {

	/* ******************************************************************************************** */
	/* METODI                                                                                       */
	/* ******************************************************************************************** */

	/**
	 * Scrive tutti gli attributi della classe corrente dentro il contenitore.
	 *
	 * @param carrier   Il contenitore di destinazione
	 */
	void wrapInto(CmnImageIconCarrier carrier) throws SagaException;

	/**
	 * Legge tutti gli attributi dal contenitore nella classe corrente.
	 *
	 * @param carrier   Il contenitore di origine
	 */
	void unwrapFrom(CmnImageIconCarrier carrier) throws SagaException;

}
