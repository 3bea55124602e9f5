package it.saga.library.common.misc;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/** <strong>JAVA</strong>
*  <strong>Description:</strong>Interfaccia base per un $Runnable$ da eseguire facendo
            il $dispatch$ in $EseguiDifferito$
*  <br><strong>Doc:</strong> 
**/
public interface CmnRunnable extends Serializable
{
	/** Esegue un'operazione server-side instanziando suo malgrado delle risorse dovendo,
		per manipolarle correttamente, usare il $AutCFGUserSession$ messo a disposizione.
		ATTENZIONE: non usare nelle sue implementazioni concrete oggetti non $serializable$!!!
 	 */
	public void run(AutCFGUserSession userSession) throws SagaException;
}
