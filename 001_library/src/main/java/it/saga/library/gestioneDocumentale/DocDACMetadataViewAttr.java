/*
 * Links one metadata view to one class attribute, recording its position, a descending flag and a
 * description. The view's loading query walks metadataView, classAttr and classAttr.vanillaClass
 * and sorts on ordine, so these property names are part of that query's text.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACLogBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.drivers.vanilla.RepDACVanillaClassAttr;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class DocDACMetadataViewAttr extends CdtDACLogBaseClass implements Serializable{
	/**
	 * The owning view; loadMetadataAttributes selects rows by matching this property against the
	 * view's pkid.
	 */
	private DocDACMetadataView metadataView;
	private RepDACVanillaClassAttr classAttr;
	/**
	 * Position of the attribute within its view; the load query orders by it.
	 */
	private Integer ordine;
	/**
	 * Starts as Boolean.FALSE rather than null, so a new row reads as not descending until it is
	 * set.
	 */
	private Boolean discendente=Boolean.FALSE;
	private String des;
	
	public DocDACMetadataView getMetadataView() {return metadataView;}
	public void setMetadataView(DocDACMetadataView metadataView) {this.metadataView = metadataView;}
	  
	public RepDACVanillaClassAttr getClassAttr() {return classAttr;}
	public void setClassAttr(RepDACVanillaClassAttr classAttr) {
		this.classAttr = classAttr; 
	}
	
	public Integer getOrdine() {return ordine;}
	public void setOrdine(Integer ordine) {this.ordine = ordine;}
	  
	public Boolean getDiscendente() {return discendente;}
	public void setDiscendente(Boolean discendente) {this.discendente = discendente;}
	  
	public String getDes() {return des;}
	public void setDes(String des) {this.des = des;}
	  
	  
	/*--------------------------------------------------------------------------
	 * LOGICA DI BUSINESS 
	 *-------------------------------------------------------------------------*/
	@Override
	public String toString()
	{
		// Returns null when no description has been set.
		return des;
	}
	
	/**
	 * invocare <code>getBlg()</code>
	 */
	@Deprecated public void initEJB() throws RemoteException, CreateException{
		CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB",
				"Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        // Prints the obsolescence message, then still assigns myEJB through getBlg4Dac.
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
		// Looks DocBLG up again on each call; the result is not kept in myEJB.
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLG.class, getInitialContext());
	}

 
}
