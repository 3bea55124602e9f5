package it.saga.library.gestioneDocumentale;

/**
 * Definisce i metodi che deve necessariamente avere l&apos;interfaccia per provider di modelli 
 * se quest&apos;ultima vuole essere registrata nel componente di gestione flussi documentali 
 * ci&ograve; al fine di rilevare informazioni sulle caratteristiche del modello in carico a ciascun
 * operatore dell&apos;applicazione.
 */
public interface DocBLGModelPublisherApplication{
  
  /**
   * Ritorna il valore del modello registrato e delegato a pubblicare le informazioni
   * sui maggiori dettagli delle regole. 
   * @return valore del modello attualmente impostato nell&apos;applicazione.
   */
  public DocModelProvider getModelProvider();

}
