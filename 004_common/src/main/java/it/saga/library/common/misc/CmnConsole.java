package it.saga.library.common.misc;

import it.saga.library.common.controls.CmnWCNConsoleApplet;
import it.saga.library.messages.SagaException;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Contiene le funzionalità per interagire con la console dell'applicazione
**/
public class CmnConsole
{
	//********************************************** core
	/** Visualizza la console dell'applicazione 
	 *  @throws SagaException
	 */
	public static void show() throws SagaException
	{
		// Each call fetches the console applet again rather than caching it, so the current applet
		// is always the one used.
		CmnWCNConsoleApplet.getConsoleApplet().showConsole();
	}

	/** Ricarica la console dell'applicazione 
	 *  @throws SagaException
	 */
	public static void refresh() throws SagaException
	{
		CmnWCNConsoleApplet.getConsoleApplet().refresh();
	}
	
	//********************************************** core
	/** Pulisce la console dell'applicazione 
	 *  @throws SagaException
	 */
	public static void clear() throws SagaException
	{
		// Unlike the other methods this calls a static clear on CmnWCNConsoleApplet and does not
		// go through getConsoleApplet.
		CmnWCNConsoleApplet.clear();
	}
	
	//********************************************** core
	/** Recupera il testo della console dell'applicazione 
	 *  @throws SagaException
	 */
	public static String getContent() throws SagaException
	{
		return CmnWCNConsoleApplet.getConsoleApplet().getConsoleContent();
	}
	
}
