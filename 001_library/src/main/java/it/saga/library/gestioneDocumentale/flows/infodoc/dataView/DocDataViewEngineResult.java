package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;

/**
 * Contenitore delle informazioni restituite dal DataViewEngine.
 * 
 *
 */

public class DocDataViewEngineResult
{

  //
  // Stringa HTML restituita dall'engine.
  protected String html;
  
  //
  // azioni associate all'html che permette
  // di costruire i dati per il dataView.
  protected DocInfoHtmlAction[] actions;
  
  
  /**
   * costruisce il risultato dell'engine.
   */
  public DocDataViewEngineResult(String html, DocInfoHtmlAction[] actions)
  {
    // Neither argument is checked; callers that want "nothing" should use emptyResult so that the
    // html and actions are not null.
    this.html = html;
    this.actions = actions;
  }
  
  //
  // gestione oggetti passati.
  
  public DocDataViewEngineResult setHtml(String html)
  { this.html = html; return this;}
  
  public String getHtml()
  { return html; }
  
  public DocDataViewEngineResult setActions(DocInfoHtmlAction[] actions )
  { this.actions = actions; return this;}
  
  public DocInfoHtmlAction[] getActions()
  { return this.actions;}
  
  /**
   * Torna l'html
   */
  public String toString()
  {
    return getHtml();
  }
  
  /**
   * Restituisce un risultato vuoto, senza html ne' azioni.
   * 
   ***/

  public static DocDataViewEngineResult emptyResult()
  {
    // Empty string and a zero-length array, so callers can concatenate and iterate without null
    // checks.
    return new DocDataViewEngineResult("", new DocInfoHtmlAction[0]);
  }
}
