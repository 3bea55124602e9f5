package it.saga.library.common;

import it.saga.library.messages.SagaException;

/**
 * Da implementare per {@link java.lang.Cloneable} avanzati.
 * <br>
 * Utilizzi previsti
 * <ol>
 * <li>clonabile che lascia la possibilita' a oggetti esterni di prevedere operazioni da chiamare anche nella clone, eseguito tra l'altro all'interno del blocco synchronized
 * <li>clonabile che passa alla rilettura dall'esterno dell'oggetto, anche per punto 1 sopracitato
 * </ol>
 * 
 */
public interface CmnClonablePowerdInterface {
  /**
   * Da invocare prima della clonazione, senza doversi interfacciare problemi come <code>this.snapshot.Clone()</code>.
   * @return l'oggetto communication che poi verra' usato dalla afterClone
   * @throws SagaException 
   */
  Object beforeClone() throws SagaException;
  
  /**
   * Da invocare a clone creato (ma ancora in mano al thread di sincronizzazione nel caso lo schema comprenda la possibilita' di sincronizzarsi col thread) e dentro la clone, aggiorna tutte e eventuali collezioni tramite la clone dell'oggetto pubblico 
   * @param communication 
   * @throws SagaException 
   */
  void afterClone(Object communication) throws SagaException;
}
