package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.dataView.CtlDataViewAction;
import it.saga.library.controls.dataView.CtlDataViewStealthAction;
import it.saga.library.controls.dataView.CtlDataViewUtils;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;

import java.util.Date;

/**
 * Azione da mettere sui singoli tab.
 * 
 *   QUESTA CLASSE E' STEALTH (CtlDataViewStealthAction).
 * 
 **/
public class DocDataViewAction implements CtlDataViewAction, CtlDataViewStealthAction
{

  //
  // l'azione html cui la classe fa proxy
  DocInfoHtmlAction htmlAction;
  //
  // l'elemento da cui far scattare l'azione.
  DocDataViewTableElement element;
  
  
  /**
   * Wraps one DocInfoHtmlAction so the data view can run it from a link; the html action must not
   * be null, since every method dereferences it.
   */
  public DocDataViewAction(DocInfoHtmlAction htmlAction)
  {
    this.htmlAction = htmlAction;
  }

  /**
   * Delega l'esecuzione all'azione html.
   **/
  public Object execute(BsfFRMBaseInternalFrame frm, String action, Object originator, Date data)
  {
    
    //
    // esegue l'azione sull'elemento della tabella
    if(originator instanceof DocDataViewTableElement)
    {
      // Runs the action on the row element; a paginate refresh marks the element only if the
      // element is itself paginated.
      this.htmlAction.execute(frm, (DocDataViewTableElement)originator);
      if(htmlAction.isRefreshElementHtml() || htmlAction.isRefreshAllHtml() || ((htmlAction.isRefreshPaginateHtml() && ((DocDataViewTableElement)originator).isPaginata())))
        ((DocDataViewTableElement)originator).setRefresh(true);
    }

    //
    // azione su header -- nel caso eseguo lo stesso, distinguo
    // con l'elemento creato fake.
    if(originator instanceof DocDataViewRoot)
    {
      // Header clicks have no real row, so a fake element built from the root is passed to the
      // same action.
      DocDataViewTableElement fakeElement = DocDataViewTableElement.createFakeElementFromRoot((DocDataViewRoot)originator);
      this.htmlAction.execute(frm, fakeElement);
      if(htmlAction.isRefreshElementHtml() || htmlAction.isRefreshAllHtml())
        ((DocDataViewRoot)originator).setReloadHeader(true);
    }

    
    // A non-null date tells the caller something changed and the view must be redrawn; collapse
    // actions count too, even though they set no refresh flag.
    if(htmlAction.isRefreshElementHtml() || htmlAction.isRefreshAllHtml() || htmlAction.isRefreshPaginateHtml() || htmlAction.isCollapseAction())
      return new Date();
    return null;
  }

  public String getDescription()
  {
    return this.htmlAction.getDescription();
    
  }

  public String getMnemonic()
  {
    return this.htmlAction.getMnemonic();
  }
  
  /**
   * Restituisce il link da visualizzare nell'html per la chiave indicata.
   **/
  public static String getLinkForDataView(String key, String testoLink)
  {
    return CtlDataViewUtils.getLinkForDataView(key, testoLink);
  }
  
  /**
   * crea un link con l'azione
   * 
   * @param htmlAction
   * @param testoLink
   * @return il link html
   */
  public static String getLinkForDataView(DocInfoHtmlAction htmlAction, String testoLink)
  {
    // The link key is the action's mnemonic, so two actions with the same mnemonic in one view
    // cannot be told apart.
    return DocDataViewAction.getLinkForDataView(htmlAction.getMnemonic(), testoLink);
  }
}
