package it.saga.library.common;

/**
 * Interfaccia per la valutazione di una condition
 * 
 */
public interface CmnConditionEvaluator {
  /**
   * Valuta se una condizione e' vera.
   * @return true -vera-, false -falsa-
   */
  boolean evaluateCondition();
}
