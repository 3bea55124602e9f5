/*
 * Holds one link between a discard record (scarto) and a document element, plus a numeric
 * scartoRiepilogo value, as a logged data-access object served by the DocBLGFlows business
 * interface. The sel methods name the related details to load. sel4ToString requests just the
 * element, so toString can print its description. getSearchInfo describes the one-column grid used
 * to list these links.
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

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

@SuppressWarnings("unused")
public class DocDACScartoElementi extends CdtDACLogBaseClass implements Serializable {

	private DocDACScarto scarto;
	private DocDACElementi elemento;
	private Long scartoRiepilogo;

	
	
	public DocDACScarto getScarto() {
		return scarto;
	}

	public void setScarto(DocDACScarto scarto) {
		this.scarto = scarto;
	}

	public DocDACElementi getElemento() {
		return elemento;
	}

	public void setElemento(DocDACElementi elemento) {
		this.elemento = elemento;
	}

	public Long getScartoRiepilogo() {
		return scartoRiepilogo;
	}

	public void setScartoRiepilogo(Long scartoRiepilogo) {
		this.scartoRiepilogo = scartoRiepilogo;
	}

	
	
	/**
	 * Each sel method passes the literal field name to addRequestedDetail, so the string must stay
	 * equal to the matching property name.
	 */
	public void selScarto(){
		addRequestedDetail("scarto");	
	}
	
	public void selElemento(){
		addRequestedDetail("elemento");	
	}
	
	public void selScartoRiepilogo(){
		addRequestedDetail("scartoRiepilogo");	
	}
	
	/**
	 * Requests only the elemento detail, because that is the one field toString reads.
	 */
	public void sel4ToString() {
		selElemento();
	}
	
	@Override
	public String toString(){
		// Falls back to the default representation when the elemento detail was not loaded or not set,
		// so callers need selElemento() or an assigned elemento to print the description.
		return this.getElemento() != null ? this.getElemento().getDesElemento() : super.toString();
	}

	public void validate() {
		super.validate();
	}
	
	
	
	/** @deprecated Soluzione sbagliata, utilizzare sempre {@link #getBlg()}*/
	@Deprecated
	public void initEJB() throws RemoteException, CreateException {
		String ref_id = this.getClass().getSimpleName()+"_INIT_EJB";
		String what = "Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!";
		CdtStackFittizi.printStackFittizio(ref_id, what);
		// Calls CdtStackFittizi.printStackFittizio with a ref id such as
		// "DocDACScartoElementi_INIT_EJB" and the message, then stores the business interface in
		// the inherited myEJB field.
		myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(DocBLGFlows.class, getInitialContext());
	}
	/**
	 * Builds the interface through CdtBeanBuilder on every call instead of reading myEJB.
	 */
	protected CdtBLGPkBaseClass getBlg() throws SagaException{
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLGFlows.class, getInitialContext());
	}
	
	public SchSearchInfo getSearchInfo() {
		SchSearchInfo sinfo = new SchSearchInfo();
		
		sinfo.setAutoColumnsResize(true);
		
		// The grid has a single column, 200 wide, bound to the des property.
		sinfo.setViewColumns(new CtlGridColumnDescriptor[]{
				new CtlGridColumnDescriptor("Descrizione","des",200)
		});
		
		
		return sinfo;
	}
	
}
