/*
 * Holds a numbering counter for a register, optionally scoped to a year and a document type. The
 * sel methods add the names of the related fields to the requested details. toString shows the
 * counter with its year, and business calls go through the DocBLGFlows bean from getBlg.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.gestioneDocumentale.DocBLGFlows;
import it.saga.library.messages.SagaException;
import it.saga.library.search.SchSearchInfo;
import it.saga.library.search.SchSearchInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class DocDACRegistriContatori extends CdtDACLogBaseClass 
                                     implements Serializable, SchSearchInterface{
  private DocDACRegistri registro;
  private Integer  contatore;
  private Integer  anno;
  private DocDACTipiElemento tipoDocumento;

  public void setRegistro(DocDACRegistri registro) {
    this.registro = registro;
  }


  public DocDACRegistri getRegistro() {
    return registro;
  }


  public void setContatore(Integer contatore) {
    this.contatore = contatore;
  }


  public Integer getContatore() {
    return contatore;
  }


  public void setAnno(Integer anno) {
    this.anno = anno;
  }


  public Integer getAnno() {
    return anno;
  }


    public void setTipoDocumento(DocDACTipiElemento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public DocDACTipiElemento getTipoDocumento() {
        return tipoDocumento;
    }
      
  //selectors
  public void selRegistro() {
    addRequestedDetail("registro");
  }
  
  public void selTipoDocumento() {
    addRequestedDetail("tipoDocumento");
  }
  
  public void sel4ToString() {
  }

  /**
   * Requires contatore to be set; with anno the text is the counter, a slash and the year, so 15
   * and anno 7 give "15/7", while without anno it is just "15".
   */
  public String toString() {
   String txt = contatore.toString();
   if (anno!=null)
     txt+="/"+anno;
   return txt; 
  }

  
  public void validate() {
    super.validate();
  }
  
  /**
   * Auto-resized grid with a single Descrizione column bound to the des property.
   */
  public SchSearchInfo getSearchInfo() {
    SchSearchInfo sinfo = new SchSearchInfo();
    sinfo.setAutoColumnsResize(true);
    sinfo.setViewColumns(new CtlGridColumnDescriptor[] {
                            new CtlGridColumnDescriptor("Descrizione","des",200)});
    return sinfo;
  }
  
  /**
   * Prints a diagnostic stack with a message pointing to getBlg, then still stores the DocBLGFlows
   * bean in the inherited myEJB field.
   */
  @Deprecated
  public void initEJB() throws RemoteException,CreateException {
    //DEPRECATO
    CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB",
            "Il metodo initEJB è stato deprecato e divenuto obsoleto, "+
            "invocare getBlg() per ottenere l'interfaccia remota!");        
    //DEPRECATO
    
    myEJB = (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class,getInitialContext());
  }

    /**
     * Creates a new DocBLGFlows reference from the initial context on every call, cast to the base
     * business type.
     */
    protected CdtBLGPkBaseClass getBlg() throws SagaException{
    return  (CdtBLGPkBaseClass)CdtBeanBuilder.getBlg(DocBLGFlows.class,getInitialContext());
  }
  
  
  
}
