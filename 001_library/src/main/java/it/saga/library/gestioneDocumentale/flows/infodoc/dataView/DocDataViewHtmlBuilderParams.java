package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.messages.SagaException;

import java.util.HashMap;

/**
 * 
 * Gestisce i parametri usati per la costruzione del testo html.
 * 
 *
 */

public class DocDataViewHtmlBuilderParams
{
  //
  // oggetto relativo all'html
  protected DocDACDocumenti elementoDocumentale;
  //
  // indica se l'html è collassato.
  protected boolean collapsed = false;
  //
  // indica se puo' o no essere collassato
  protected boolean collapsible = false;
  //
  // indica se l'html ha la paginata ed eventualmente quante pagine ha
  protected boolean paginata = false;
  /**
   * Only meaningful when paginata is true; it is zero by default.
   */
  protected int numPag = 0;
  //
  // identificativo dell'elemento
  protected String elementId;
  
  //
  // tipo di elemento
  protected String engineName;
  
  //
  // il codice del tab corrente da girare all'engine
  protected Integer currentTab;
  
  //
  // inoltriamo anche dei parametri
  // specifici per nodo
  protected HashMap userParams;
  
  //
  // titoli e indici dei tabs
  protected String[] tabsTitle;
  protected Integer[] tabsIndex;
  
  
  //
  // gestione elementoDocumentale.
  
  
  public DocDataViewHtmlBuilderParams setElementoDocumentale(DocDACDocumenti elementoDocumentale)
  {this.elementoDocumentale = elementoDocumentale; return this; }
  
  public DocDACDocumenti getElementoDocumentale()
  { return this.elementoDocumentale;}

  //
  // collapsed setter-getter
  
  public DocDataViewHtmlBuilderParams setCollapsed(boolean collapsed)
  { this.collapsed = collapsed; return this;}
  
  public boolean isCollapsed()
  { return this.collapsed;}
  
  //
  // collapsible setter-getter
  
  public DocDataViewHtmlBuilderParams setCollapsible(boolean collapsible)
  { this.collapsible = collapsible; return this;}
  
  public boolean isCollapsible()
  { return this.collapsible;}
  
  //
  // paginata setter-getter
  
  public DocDataViewHtmlBuilderParams setPaginata(boolean paginata)
  { this.paginata = paginata; return this;}
  
  public boolean isPaginata()
  { return this.paginata;}
  
  //
  // numero di pagine setter-getter
  
  public DocDataViewHtmlBuilderParams setNumPag(int numPag)
  { this.numPag = numPag; return this;}
  
  public int getNumPag()
  { return this.numPag;}
  
  //
  // elementId setter-getter
  
  public DocDataViewHtmlBuilderParams setElementId( String elementId)
  { this.elementId = elementId; return this;}
  
  public String getElementId()
  { return this.elementId; }
  
  //
  // engine name setter-getter
  
  public DocDataViewHtmlBuilderParams setEngineName(String engineName)
  { this.engineName = engineName; return this;}
  
  public String getEngineName()
  { return this.engineName;}
  
  //
  // currentTab setter-getter
  
  public DocDataViewHtmlBuilderParams setCurrentTab(Integer currentTab)
  { this.currentTab = currentTab; return this;}
  
  public Integer getCurrentTab()
  { return this.currentTab;}
  
  //
  // user params -- setter-getter
  
  public void setUserParam(String key, Object value)
  {
    // The map is created on the first write, so reading before any write returns null without
    // allocating.
    if(this.userParams == null)
      this.userParams = new HashMap();
    
    this.userParams.put(key, value);
  }
  
  
  public Object getUserParam(String key)
  {
    if(this.userParams == null)
      return null;
    
    return this.userParams.get(key);
  }
  
  //
  // gestione parametri del tab selezionato.
  
  
  public DocDataViewHtmlBuilderParams setTabsTitle(String[] tabsTitle)
  { 
    this.tabsTitle = tabsTitle; 
    return this;
  }
  
  public String[] getTabsTitle()
  { return this.tabsTitle; }
  
  public DocDataViewHtmlBuilderParams setTabsIndex(Integer[] tabsIndex)
  { 
    this.tabsIndex = tabsIndex; 
    return this;
  }
  
  public Integer[] getTabsIndex()
  { return this.tabsIndex;}
  
  
  /**
   * Costruisce i parametri per l'Html dall'elemento.
   * @param element
   * @return DocDataViewHtmlBuilderParams
   * @throws SagaException 
   * 
   **/

  public static DocDataViewHtmlBuilderParams buildFromElement(DocDataViewTableElement element) throws SagaException
  {
    DocDataViewHtmlBuilderParams htmlParams = new DocDataViewHtmlBuilderParams();
    
    // Values are copied from the element and its builder params at call time; later changes to the
    // element are not reflected.
    htmlParams.setElementoDocumentale(element.getParams().getElementoDocumentale());
    htmlParams.setElementId(element.getElementID());
    htmlParams.setCollapsible(element.isCollapsible());
    htmlParams.setCollapsed(element.isCollapsed());
    htmlParams.setPaginata(element.isPaginata());
    htmlParams.setNumPag(element.getPagNum());
    htmlParams.setEngineName(element.getEngineName());
    htmlParams.setCurrentTab(element.getParams().getCurrentTab());
    
    //
    // titoli e indici dei tabs
    htmlParams.setTabsTitle(element.getParams().getTabsTitle());
    // The tab arrays are shared references, not copies.
    htmlParams.setTabsIndex(element.getParams().getTabsIndex());
    
    //
    return htmlParams;
  }
  
  /**
   * imposta i parametri leggendoli dal root
   * 
   ***/

  public static DocDataViewHtmlBuilderParams buildFromRoot(DocDataViewRoot root)
  {
    DocDataViewHtmlBuilderParams htmlParams = new DocDataViewHtmlBuilderParams();
    htmlParams.setElementoDocumentale(root.getElementoDocumentale());
    htmlParams.setElementId(root.getElementId());
    // The root is never collapsible, collapsed or paginated, and numPag is left at 0.
    htmlParams.setCollapsible(false);
    htmlParams.setCollapsed(false);
    htmlParams.setPaginata(false);
    htmlParams.setEngineName(root.getEngineName());
    htmlParams.setCurrentTab(root.getTabSelected());

    //
    // metto anche i parametri dinamici se esistono
    if(root.getDynamicBehaviour() != null)
    {
      // The custom keys are set only with a dynamic behaviour; otherwise getUserParam returns null
      // for them.
      htmlParams.setUserParam(DocDataViewConstants.CUSTOM_ICON_PARAM, root.getDynamicBehaviour().getIcon());
      htmlParams.setUserParam(DocDataViewConstants.CUSTOM_DESCRIPTION_PARAM, root.getDynamicBehaviour().getDescription());
      htmlParams.setUserParam(DocDataViewConstants.CUSTOM_DESCRIPTION_TOOLTIP_PARAM, root.getDynamicBehaviour().getDescriptionTooltip());
    }
    
    //
    return htmlParams;
  }
}
