/*
 * Archiving row for one element. It wraps a DocDACElementi together with a deposit year, a discard
 * date, a pair of document date bounds, a document count and a folder type description. As a
 * search result type it supplies grid columns that read properties through the elemento path.
 * selElemento registers the elemento detail through addRequestedDetail, so that those nested
 * values can be loaded with the row. Business calls are resolved against DocBLGFlows through
 * getBlg.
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
import java.util.Date;

import javax.ejb.CreateException;

public class DocDACElementiArchiviazione extends CdtDACLogBaseClass implements Serializable, SchSearchInterface {

    /**
     * The wrapped element. Both grid columns in getSearchInfo read their values through this
     * reference.
     */
    private DocDACElementi elemento;
    private Integer annoDeposito;
    private Date    dataScarto;

    /**
     * Separate lower and upper date bounds. Nothing here checks that the minimum is not after the
     * maximum.
     */
    private Date     dataDocMin;
    private Date     dataDocMax;

    private Integer    numDocumenti;

    private String desTipoFascicolo;

    public DocDACElementiArchiviazione() {
    }

    public DocDACElementi getElemento() {
        return elemento;
    }
    public void setElemento(DocDACElementi elemento) {
        this.elemento = elemento;
    }

    public Integer getAnnoDeposito() {
        return annoDeposito;
    }
    public void setAnnoDeposito(Integer annoDeposito) {
        this.annoDeposito = annoDeposito;
    }

    public Date getDataScarto() {
        return dataScarto;
    }

    public void setDataScarto(Date dataScarto) {
        this.dataScarto = dataScarto;
    }

    public Date getDataDocMin() {
        return dataDocMin;
    }

    public void setDataDocMin(Date dataDocMin) {
        this.dataDocMin = dataDocMin;
    }

    public Date getDataDocMax() {
        return dataDocMax;
    }

    public void setDataDocMax(Date dataDocMax) {
        this.dataDocMax = dataDocMax;
    }

    public void setNumDocumenti(Integer numDocumenti) {
        this.numDocumenti = numDocumenti;
    }

    public Integer getNumDocumenti() {
        return this.numDocumenti;
    }

    public void setDesTipoFascicolo(String desTipoFascicolo) {
        this.desTipoFascicolo = desTipoFascicolo;
    }

    public String getDesTipoFascicolo() {
        return this.desTipoFascicolo;
    }

    /**
     * The string passed must match the elemento property name, because the grid paths start with
     * elemento.
     */
    public void selElemento() {
       this.addRequestedDetail("elemento");
    }

    /**
     * Requests no details, since toString uses only the primary key.
     */
    public void sel4ToString() {
    }

    /**
     * Shows only the key, for example id=42. A null key prints as id=null.
     */
    public String toString() {
        return "id="+getPkid();
    }

    /**
     * Adds no checks of its own beyond the base class validation.
     */
    public void validate() {

    	super.validate();

    }

 @Deprecated
 public void initEJB() throws RemoteException, CreateException {
     CdtStackFittizi.printStackFittizio(this.getClass().getSimpleName()+"_INIT_EJB", "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
     myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
 }

  protected CdtBLGPkBaseClass getBlg() throws SagaException {
      return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
   }


    /**
     * The grid has two columns, a 200 wide discard description and a 50 wide conservation field,
     * both kept on the element, and resizes them to fit.
     */
    public SchSearchInfo getSearchInfo() {
    SchSearchInfo sinfo = new SchSearchInfo();
    // Lets the grid resize the columns to fit, so the 200 and 50 widths act as starting sizes.
    sinfo.setAutoColumnsResize(true);
    sinfo.setViewColumns(new CtlGridColumnDescriptor[] {
        new CtlGridColumnDescriptor("Descrizione Scarto", "elemento.motivoConservazione", 200)
        ,new CtlGridColumnDescriptor("Conservazione", "elemento.conservazione", 50)
   });
    return sinfo;
   }
}
