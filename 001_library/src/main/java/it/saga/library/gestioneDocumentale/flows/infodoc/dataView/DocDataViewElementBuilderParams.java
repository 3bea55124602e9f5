package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoConfigurator;

/**
 * Raccoglie i parametri passati durante la costruzione 
 * di un DataViewTableElement.
 * 
 *
 */

public class DocDataViewElementBuilderParams
{

  //
  // oggetto da costruire.
  protected DocDACDocumenti elementoDocumentale;

  //
  // indice per tab
  protected Integer currentTab;
  
  /**
   * se true, questo indica che tutti gli elementi sono da ridisegnare
   */
  protected boolean refreshAllElements = false;
  
  /**
   * If true, only elements marked as paginated are redrawn, as opposed to refreshAllElements.
   */
  protected boolean refreshPagingElements = false;
  
  /**
   * Se true ricrea l'header.
   */
  protected boolean reloadHeader = false;
  
  //
  // tab precedente.
  protected Integer previousTab;
  
  //
  // titolo dei tabs, indici dei tab.
  
  protected String[] tabsTitle;
  /**
   * Kept in parallel with tabsTitle: the title at index i belongs to the tab code at index i.
   */
  protected Integer[] tabsIndex;
  
  //
  // Formato delle informazioni generali del documento.
  protected DocInfoConfigurator handlerConfigurator;
  
  //
  // form padre -- il parent frame.
  
  protected BsfFRMBaseInternalFrame parentFrm;
  
  /**
   * Imposta l'elemento documentale.
   * 
   * @param elementoDocumentale
   * @return DocDataViewElementBuilderParams
   */
  public DocDataViewElementBuilderParams setElementoDocumentale(DocDACDocumenti elementoDocumentale)
  {
    this.elementoDocumentale = elementoDocumentale;
    return this;
  }
  
  /**
   * Restituisce il DACDocumenti
   */
  public DocDACDocumenti getElementoDocumentale()
  {
    return this.elementoDocumentale;
  }
  
  
  /**
   * Imposta l'indice del tab corrente, salvando il precedente
   * 
   * @return DocDataViewElementBuilderParams
   */
  public DocDataViewElementBuilderParams setCurrentTab(Integer currentTab)
  {
    // Calling this records the old value as the previous tab, so calling it twice with the same
    // tab makes previous equal to current.
    this.previousTab = this.currentTab;
    this.currentTab = currentTab;
    return this;
  }
  
  /**
   * Restituisce l'indice del tab corrente
   * 
   * @return Integer corrispondente al codice del tab
   */
  public Integer getCurrentTab()
  {
    return this.currentTab;
  }
  
  /**
   * Se passato true indica che tutti gli elementi devono ridisegnarsi.
   * 
   * @param refreshAllElements
   * @return DocDataViewElementBuilderParams
   */
  public DocDataViewElementBuilderParams setRefreshAllElements(boolean refreshAllElements)
  {
    this.refreshAllElements = refreshAllElements;
    return this;
  }
  
  /**
   * Ritorna il valore di isRefreshAllElements
   * 
   * @return boolean Se true tutti gli elementi devono ridisegnarsi
   */
  public boolean isRefreshAllElements()
  {
    return this.refreshAllElements;
  }

  /**
   * Se passato true indica che gli elementi paginabili
   * devono ridisegnarsi
   * 
   * @param refreshPagingElements
   * @return DocDataViewElementBuilderParams
   */
  public DocDataViewElementBuilderParams setRefreshPagingElements(boolean refreshPagingElements)
  {
    this.refreshPagingElements = refreshPagingElements;
    return this;
  }
  
  /**
   * Ritorna il valore di refreshPagingElements
   * 
   * @return boolean Se true gli elementi paginati devono ridisegnarsi
   */
  public boolean isRefreshPagingElements()
  {
    return this.refreshPagingElements;
  }

  /**
   * Imposta il tab precedente
   * 
   * @return DocDataViewElementBuilderParams
   */
  public DocDataViewElementBuilderParams setPreviousTab(Integer previousTab)
  {
    // Overwrites the value saved by setCurrentTab; calling it after setCurrentTab replaces the
    // automatic tracking.
    this.previousTab = previousTab;
    return this;
  }

  /**
   * Restituisce il tab precedente quello a cui siamo passati...
   * 
   * @return Integer
   */
  public Integer getPreviousTab()
  {
    return this.previousTab;
  }

  /**
   * Se true ricrea l'header
   * 
   * @param reloadHeader
   */
  public DocDataViewElementBuilderParams setReloadHeader(boolean reloadHeader)
  {
    this.reloadHeader = reloadHeader;
    return this;
  }

  public boolean isReloadHeader()
  {
    return reloadHeader;
  }
  
  /**
   * Costruisce i parametri dal dataViewRoot.
   * 
   ***/

  public static DocDataViewElementBuilderParams buildFromRoot(DocDataViewRoot root)
  {
    // Returns the root's own instance, not a copy, so setters called on the result change the
    // root's parameters.
    return root.getElementParams();
  }
  
  //
  // tab setters.
  
  public DocDataViewElementBuilderParams setTabsTitle(String[] tabsTitle)
  {
    this.tabsTitle = tabsTitle;
    return this;  
  }
  
  public String[] getTabsTitle()
  { return tabsTitle;}
  
  public DocDataViewElementBuilderParams setTabsIndex(Integer[] tabsIndex)
  { this.tabsIndex = tabsIndex; return this; }
  
  public Integer[] getTabsIndex()
  { return this.tabsIndex;}
  
  //
  // gestione formati delle informazioni generali
  public DocDataViewElementBuilderParams setHandlerConfigurator(DocInfoConfigurator handlerConfigurator)
  { this.handlerConfigurator = handlerConfigurator; return this;}

  public DocInfoConfigurator getHandlerConfigurator()
  { return this.handlerConfigurator;}
  
  //
  // parentFrm

  public DocDataViewElementBuilderParams setParentFrm(BsfFRMBaseInternalFrame parentFrm)
  { this.parentFrm = parentFrm; return this;}
  
  public BsfFRMBaseInternalFrame getParentFrm()
  { return this.parentFrm;}
}
