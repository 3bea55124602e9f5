package it.saga.library.authentication.contextclient;

import java.io.Serializable;

/**
 * Pack di ritorno dalle chiamate del server.
 * Contiene L'oggetto ritornato dalle chiamate o eventuali eccezioni
 */
public class AutResponsePack implements Serializable
{
  /**
   * Oggeto ritornato dalle chiamate
   */
  private Object objectReturned;

  /**
   * Oggeto di errore dalle chiamate
   */
  private Exception error;

  /**
   * Indica che bisogna richiedere lo stacktrace del client CHIAMANTE
   */
  private boolean requestClientStacktrace = false;

  /**
   * Costruttore
   */
  public AutResponsePack()
  {

  }

  /**
   * Set dell'oggetto ritornato dalla chiamata.
   * @param objectReturned Assegna l'oggeto ritornato dalle chiamate
   */
  public void setObjectReturned(Object objectReturned)
  {
    this.objectReturned = objectReturned;
  }

  /**
   * Get dell'oggetto ritornato dalla chiamata. Si tratta di ritorno dalle
   * chiamate
   */
  public Object getObjectReturned()
  {
    // The client proxy returns this unchanged as the result of the remote method when no error is
    // set.
    return objectReturned;
  }

  /**
   * Set dell'eccezione ritornata dalla chiamata...
   * @param error Assegna l'eccezione
   */
  public void setError(Exception error)
  {
    // Only an Exception can be carried, not an Error. The client rethrows it as-is.
    this.error = error;
  }

  /**
   * Get dell'eccezione ritornata dalla chiamata
   */
  public Exception getError()
  {
    return error;
  }

  /**
   * Assegna il fatto che bisogna richiedere lo stacktrace del client
   * CHIAMANTE
   * @param requestClientStacktrace true se bisogna richiedere lo stacktrace
   * del client CHIAMANTE
   */
  public void setRequestClientStacktrace(boolean requestClientStacktrace)
  {
    // Defaults to false. When true, the client opens a second connection and resends its request
    // with its stack trace.
    this.requestClientStacktrace = requestClientStacktrace;
  }

  /**
   * @return Ritorna se bisogna richiedere lo stacktrace del client CHIAMANTE
   */
  public boolean isRequestClientStacktrace()
  {
    return requestClientStacktrace;
  }
}
