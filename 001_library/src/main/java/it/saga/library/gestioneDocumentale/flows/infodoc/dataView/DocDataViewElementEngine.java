package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.security.SecureRandom;

/**
 * 
 * Classe astratta per la definizione di un elemento dell'albero per il dataView;
 * qui sono concentrate le costanti usate nelle classi derivate.
 * 
 *
 * Funzioni dell'engine: 
 *    - generazione dell'html dell'elemento e delle azioni collegate
 */

public abstract class DocDataViewElementEngine
{
  /**
   * Replaceable through setHtmlParams, but subclasses that copied values out in their constructor
   * keep the old ones.
   */
  protected DocDataViewHtmlBuilderParams htmlParams;
   
  //
  // stili per celle e tabelle HTML
  protected static final String TD_CLASS = " style='background-color: white' ";
  protected static final String TH_CLASS = " style='background-color: white' ";
  protected static final String TABLE_CLASS = " style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' ";
  
  /**
   * All engines share the single generator from DocDataViewConstants.
   */
  protected SecureRandom random = DocDataViewConstants.RANDOM;
  
  /**
   * L'engine ha in se stessa tutti i dati individuati con "htmlParams"
   * per generare l'html corrispondente all'elemento.
   */
  public DocDataViewElementEngine(DocDataViewHtmlBuilderParams htmlParams)
  {
    this.htmlParams = htmlParams;
  }
  
  public void setHtmlParams(DocDataViewHtmlBuilderParams htmlParams)
  {
    this.htmlParams = htmlParams;
  }
  /**
   * Restituisce i parametri da usare per costruire l'html.
   */
  public DocDataViewHtmlBuilderParams getHtmlParams()
  {
    return this.htmlParams;
  }
  /**
   * Genera l'html dell'elemento e le azioni associate.
   */
  public abstract DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException;

  
  
  
  
}
