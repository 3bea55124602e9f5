package it.saga.library.documentiCollegati.interceptor;

/**
 * <p>Titolo: DocCollegatiInterceptorProvider</p>
 * <p>Descrizione: Dati i parametri restituisce l'interceptor dei documenti collegati utile in quella situazione</p>
 */


public interface DocCollegatiInterceptorProvider {
  /**
   * No fields yet; it exists so parameters can be added without changing the method signature.
   */
  public class Params {

  }
  /**
   * Chooses the interceptor that fits the given parameters.
   */
  public DocCollegatiInterceptor getCollegatiInterceptor(Params params);
}
