/*
 * Describes a named view: a list of document-class attributes used both to search documents and as
 * grid columns. The attribute rows are not loaded with the view. loadMetadataAttributes fills them
 * once, through a single query that also fetches each row's class attribute and that attribute's
 * vanillaClass, sorted by the rows' ordine. getSearchInfo tells the generic search form to list,
 * sort and filter views on their description.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.CtlGridFieldBinding;
import it.saga.library.controls.grid.CtlGridSortDescriptor;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;

/**
 * 
 * Una vista per Metadati rappresenta una lista di metadati da utilizzare nella
 * ricerca e nelle griglie.
 * 
 * Contiene una collecion di  <tt>DocDACMetadataViewAttr</tt> relativi ai metadati.
 * @see DocDACMetadataViewAttr
 */

public class DocDACMetadataView extends CdtDACLogBaseClass implements Serializable, SchSearchInterface{
	/*--------------------------------------------------------------------------
	 * CLASSE DI TIPO DAC PER LA VISTA METADATA 
	 *-------------------------------------------------------------------------*/
	private static final Log log = Log.getLog(DocDACMetadataView.class);
	/**
	 * Used as the display text in toString and as the only column in getSearchInfo.
	 */
	private String des;
	private Long idDocumentClass;
	private String note;
	
	/** elenco dei metadati legati a questa vista */
	private List metadataAttributes;
	  
	public String getDes() {return des;}
	public void setDes(String des) {this.des = des;} 	  
	public Long getIdDocumentClass() {return idDocumentClass;}
	public void setIdDocumentClass(Long idDocumentClass) {this.idDocumentClass = idDocumentClass;}
	  
	public String getNote() {return note;}
	public void setNote(String note) {this.note = note;}  
	  
	/**
	 * Setta la lista dei meta dati ad essa collegati
	 * in forma di <tt>DocDACMetadataViewAttr</tt>
	 * @param metadataAttributes
	 */
	public void setMetadataAttributes(List metadataAttributes) {
		// Also the way to force a reload: loadMetadataAttributes does nothing while this list is
		// non-null, so passing null here lets the next load query again.
		this.metadataAttributes = metadataAttributes;
	}
	/**
	 * @return la lista dei metadati con la propria vista di attributo in formato
	 *  <tt>DocDACMetadataViewAttr</tt>
	 */
	public List getMetadataAttributes() {
		return metadataAttributes;
	}
  

	/*--------------------------------------------------------------------------
	 * LOGICA DI BUSINESS 
	 *-------------------------------------------------------------------------*/  
	@Override
	public String toString()
	{
		// May return null when no description has been set.
		return des;
	}

	
	/**
	 * invocare <code>getBlg()</code>
	 */
	@Deprecated public void initEJB() throws RemoteException, CreateException{
		CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB",
				"Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        // Same deprecated path as getBlg: it prints the obsolescence message, then still sets
        // myEJB.
        myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(
			    DocBLG.class, getInitialContext());
	}	
	/**
	 * @return l'interfaccia remota dell'<code>EJB</code>
	 * @throws SagaException
	 */
	@Override
	protected CdtBLGPkBaseClass getBlg() throws SagaException 
    {
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLG.class, getInitialContext());
	}  
  
  public void loadMetadataAttributes()
{
	  // A view that has not been saved has no pkid, so there are no rows to query; the list stays
	  // null.
	  if (pkid == null)
		  return;
	  // Loads at most once: a second call only logs a warning and leaves the current list in
	  // place, even if it was set by hand.
	  if (metadataAttributes != null)
	  {
		  log.warn("i metadati della vista pkid="+pkid+" sono già stati caricati.");
		  return;
	  }
	  // The join fetch of classAttr and classAttr.vanillaClass brings both objects in with the
	  // rows, so reading them later needs no further query. The single positional parameter is
	  // this view's pkid, and the rows come back ordered by ordine.
	  metadataAttributes  = readCollection(
			  "from DocDACMetadataViewAttr ma join fetch ma.classAttr join fetch ma.classAttr.vanillaClass " +
			  			"where ma.metadataView=? order by ma.ordine", new Object[]{pkid} ).getList();
  }
  @Override
public SchSearchInfo getSearchInfo()
  {
      // Builds a one-column search definition in which the des property is shown, sorted, bound
      // for filtering and used in the snif grid.
      SchSearchInfo sinfo = new SchSearchInfo();
      sinfo.setRootClass(DocDACMetadataView.class);
      sinfo.setSearchTitle("Viste per Metadati");
      CtlGridColumnDescriptor[] visibleColumns = new CtlGridColumnDescriptor[1];
      visibleColumns[0] = new CtlGridColumnDescriptor("Descrizione", 
													   "des", 
													   250);
      
      sinfo.setViewColumns(visibleColumns);
      CtlGridSortDescriptor[] orderColumns = new CtlGridSortDescriptor[1];
      // The sort is declared on des with the flag set to true; the display label here is also
      // "des", unlike the "Descrizione" header above.
      orderColumns[0] = new CtlGridSortDescriptor(new CtlGridColumnDescriptor(
    		  "des", "des"), new CtlGridFieldBinding("des", "des"), true); 
      sinfo.setSorting(orderColumns);
      CtlGridFieldBinding[] searchBindings = new CtlGridFieldBinding[1];
      searchBindings[0] = new CtlGridFieldBinding("des", "des");
      sinfo.setBindings(searchBindings);
      CtlGridColumnDescriptor[] snifColumns = new CtlGridColumnDescriptor[1];
      // Matches the visible column, with the same header, property and width of 250.
      snifColumns[0] = new CtlGridColumnDescriptor("Descrizione", "des", 250);
      sinfo.setSnifColumns(snifColumns);
      return sinfo;
 
  }

}
