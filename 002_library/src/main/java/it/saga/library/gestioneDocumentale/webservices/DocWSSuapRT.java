/*
 * Handles one external request to forward a stimulus, given a connection string and an XML
 * payload. The payload is parsed, a server-side logon is opened from the connection string, and
 * the parsed input goes with the user session to the pratiche business layer. That layer's result
 * is returned as XML. Failures are reported as an XML reply with a negative outcome, and a
 * RemoteException is thrown only when even that reply cannot be built.
 */
package it.saga.library.gestioneDocumentale.webservices;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.authentication.AutDACServerSideLogonResult;
import it.saga.library.gestioneDocumentale.DocService;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloIn;
import it.saga.library.gestioneDocumentale.integrazioni.rfc239.DocSuapRTInviaStimoloOut;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

public class DocWSSuapRT extends DocWS 
{
    private static final Log log = Log.getLog(DocWSSuapRT.class);
    
    public DocWSSuapRT() 
    {
    }

    
    /**
     * E' il metodo che funge da entry-point per fare l'inoltro dello stimolo a partire
     * dall'esterno.
     * @param connectionString: è la stringa di connessione
     * @param xmlDataIn: è la stringa xml che contiene i dati in input passati
     */
    public String inviaStimolo(String connectionString, String xmlDataIn) throws RemoteException
    {
        // The inner catch turns a RemoteException into an error reply. The outer catch does the
        // same for a SagaException, whether it came from the internal call or from building the
        // inner error reply. A RuntimeException is not caught here and reaches the caller.
        try {
            try {
                return inviaStimolo_internal(connectionString, xmlDataIn);
            }
            catch (RemoteException re) {
                re.printStackTrace();
                return getInviaStimoloOut(false, null, "Errore: " + re.getMessage());
            }
        }
        catch (SagaException se) {
            se.printStackTrace();
            try {
                return getInviaStimoloOut(false, null, "Errore: " + se.getMessage());
            }
            catch (SagaException ex) {
                ex.printStackTrace();
                throw new RemoteException(ex.getMessage());
            }
        }
    }

    
    public String inviaStimolo_internal(String connectionString, String xmlDataIn) throws RemoteException, SagaException
    {
    	if (log.isDebugEnabled()) log.debug("== DATI INVIA STIMOLO ==");
        if (log.isTraceEnabled()) log.trace("connectionString=" + connectionString);
        if (log.isTraceEnabled()) log.trace("xmlDataIn=" + xmlDataIn);
        
        // Returns before parsing or logging on, so there is no session to log off.
        if (xmlDataIn == null) {
            return getInviaStimoloOut(false, null, "Parametro xmlDataIn nullo!");
        }
        
		// Parsing happens outside the try/finally, so if it throws, no logon has been opened yet.
		DocSuapRTInviaStimoloIn dataIn = DocSuapRTInviaStimoloIn.parseXml(xmlDataIn);

		AutDACServerSideLogonResult logon = null;
		try
		{
			logon = logon(connectionString);

			if (logon == null)
			{
                return getInviaStimoloOut(false, null, "Logon fallito: verificare le credenziali di accesso!");
			}

			AutCFGUserSession session = logon.getUserSession();
			
			DocSuapRTInviaStimoloOut inviaStimoloOut = 
					DocService.getBLGPratiche().inviaStimolo(session, dataIn);
			
			return inviaStimoloOut.toXml();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (SagaException e)
		{
		    e.printStackTrace();
			throw e;
		}
		finally
		{
			// Runs on every exit from the try, including the failed-logon return where logon is
			// null.
			logOff(logon);
		}
    }
    
    
    /**
     * The fourth constructor argument is always null for these replies. toXml may throw a
     * SagaException, which the callers handle.
     */
    private String getInviaStimoloOut(boolean esito, String messaggio, String errore) throws SagaException
    {
        return new DocSuapRTInviaStimoloOut(esito, messaggio, errore, null).toXml();
    }
    
}
