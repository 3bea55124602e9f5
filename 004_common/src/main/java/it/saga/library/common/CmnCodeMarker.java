package it.saga.library.common;

/**
 * Una classe utility per i metodi che seguono, non influenzano il resto dell'applicazione 
 * (cioe' non bloccano compilazione): 
 * 
 * TODO_FIXME : significano che il lavoro di codice non e' finito
 * 
 * 
 */
public class CmnCodeMarker {
  
  /**
   * Private constructor: the class holds only static markers and is never instantiated.
   */
  private CmnCodeMarker() {}
  
  /**
   * Da quel punto in poi c'e' il rischio di NON aver finito di implementare
   * un qualche pezzo di logica
   * @param description breve descrizione da aggiungere alla routine TODO
   */
  public static void TODO(String description) {}
  
  /**
   * Empty body, so calls have no effect at run time and serve only to mark code in the source.
   */
  public static void FIXME(String description) {}
}
