/*
 * Carries a master id and a DocDACCollegatiMaster through DocCollegatiInterface and
 * DocCollegatiInfoInterface, with the usual pair of ways to reach the DocBLG remote interface.
 * Both values are set and read only through plain setters and getters, with no checks.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;
import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtStackFittizi;
import it.saga.library.documentiCollegati.DocCollegatiInfo;
import it.saga.library.documentiCollegati.DocCollegatiInfoInterface;
import it.saga.library.documentiCollegati.DocCollegatiInterface;
import it.saga.library.documentiCollegati.DocDACCollegatiMaster;
import it.saga.library.messages.SagaException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class DocDACCollegatiHolder extends CdtDACPkBaseClass implements DocCollegatiInterface, DocCollegatiInfoInterface{

	private Long masterId;
	private DocDACCollegatiMaster docCollegati;
	
	@Override
	public String toString()
	{
		// When no DocDACCollegatiMaster has been set, this returns an empty string rather than
		// null, so list or grid renderers always get text.
		if(docCollegati != null)
		{
			return docCollegati.toString();
		}else
		{
			return "";
		}
	}
	/**
	 * invocare <code>getBlg()</code>
	 */
	@Deprecated public void initEJB() throws RemoteException, CreateException{
		// The warning is printed on every call, and then myEJB is still filled, so old callers
		// keep working.
		CdtStackFittizi.printStackFittizio(getClass().getSimpleName()+"_INIT_EJB",
				"Il metodo initEJB è stato deprecato e divenuto obsoleto, invocare getBlg() per ottenere l'interfaccia remota!");
        myEJB = (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg4Dac(
			    DocBLG.class, getInitialContext());
	}
	/**
	 * @return l'interfaccia remota dell'<code>EJB</code>
	 * @throws SagaException
	 */
	protected CdtBLGPkBaseClass getBlg() throws SagaException 
    {
		// Looks the DocBLG interface up again on each call and returns it without storing it in
		// myEJB.
		return (CdtBLGPkBaseClass) CdtBeanBuilder.getBlg(DocBLG.class, getInitialContext());
	}
	@Override
	public Long getMasterId() {
		return masterId;
	}

	@Override
	public void setMasterId(Long masterId) {
		this.masterId = masterId;
	}

	@Override
	public DocDACCollegatiMaster getDocCollegati() {
		return docCollegati;
	}

	@Override
	public void setDocCollegati(DocDACCollegatiMaster docCollegati) {
		this.docCollegati = docCollegati;
	}

	@Override
	public DocCollegatiInfo getDocInfo() 
	{
		// Each call returns a freshly built DocCollegatiInfo in its default state; neither
		// masterId nor docCollegati is copied into it.
		DocCollegatiInfo info = new DocCollegatiInfo();
		return info;
	}

}
