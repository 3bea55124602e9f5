package it.saga.library.common.eventLogger.interfaces;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.eventLogger.CmnEventLoggerWrapper;
import it.saga.library.messages.SagaException;

/**
 * Interfaccia che deve essere implementata dalla classe che fornisce al componente gli informazioni 
 * per la registrazione degli eventi sul Log
 *
 */
public interface CmnEventLogger {
	
	/**
	 * Operazione di inserimento registrata sul registro eventi - {@value}
	 */
	public final static Integer _OPERAZIONI_INSERT 			= 1;
	
	/**
	 * Operazione di aggiornamento registrata sul registro eventi - {@value}
	 */
	public final static Integer _OPERAZIONI_UPDATE 			= 2;
	
	/**
	 * Operazione di cancellazione registrata sul registro eventi - {@value}
	 */
	public final static Integer _OPERAZIONI_DELETE 			= 3;
	
	/**
	 * Operazione generica registrata sul registro eventi (es.: log di una {@link Exception}) - {@value}
	 */
	public final static Integer _OPERAZIONI_GENERIC 		= 4;
	
	/**
	 * Operazione di utente registrata sul registro eventi - {@value}
	 */
	public final static Integer _OPERAZIONI_APP_DEFINED		= 5;
	
	/**
	 * Livello di informazione registrato in testata - {@value}
	 */
	public final static Integer _LEVEL_INFO 				= 1;
	
	/**
	 * Livello di attenzione registrato in testata - {@value}
	 */
	public final static Integer _LEVEL_WARNING 				= 2;
	
	/**
	 * Livello di errore registrato in testata - {@value}
	 */
	public final static Integer _LEVEL_ERROR 				= 3;

	/**
	 * Livello di informazione registrato in testata (rappresentazione intera) - {@value}
	 */
	public final static int 	_I_LEVEL_INFO 				= 1;
	
	/**
	 * Livello di attenzione registrato in testata (rappresentazione intera) - {@value}
	 */
	public final static int 	_I_LEVEL_WARNING 			= 2;
	
	/**
	 * Livello di errore registrato in testata (rappresentazione intera) - {@value}
	 */
	public final static int 	_I_LEVEL_ERROR 				= 3;
	
	/**
	 * Costante per il richiamo della registrazione di un evento su eventLogger - {@value}
	 */
	public final static Integer _REGISTRO_APPLICATION		= 1;
	
	/**
	 * Costante per il richiamo della registrazione di un evento su systemLogger - {@value}
	 */
	public final static Integer _REGISTRO_SYSTEM			= 2;
	
	/**
	 * Metodo che restituisce l'informazione sull'event logger dell'applicazione associato alla sessione{@link AutCFGUserSession} passata
	 * @param userSession
	 * @return wrapper con le informazioni sull'evento
	 * @throws SagaException
	 */
	public CmnEventLoggerWrapper getEventLoggerInfo(AutCFGUserSession userSession) throws SagaException;

	
	/**
	 * Metodo timbro che serve alla web console per collegare la classe nella libreria comune 
	 */
	public void sel4EventLogger();
}
