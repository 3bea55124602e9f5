/*
 * Table element for the assignments section of the data view. It is collapsible and not paginated,
 * its HTML is built by DocAssegnamentiDataViewEngine, and it has no detail form.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

/** Componente grafico reale 
 * 
 */
public class DocAssegnamentiDataViewElement extends DocDataViewTableElement
{
    public DocAssegnamentiDataViewElement(DocDataViewElementBuilderParams params)
    {
        super(params, "assegnamenti_element");
    }

	/**
	 * The body is empty, so selecting a row opens no form.
	 */
	public void openDetail(BsfFRMBaseInternalFrame parentFrm, CdtDACPkBaseClass dac) {
		//non necessario!
	}

	public boolean isCollapsible() 
    {
        return true;
    }

	public boolean isPaginata() 
    {
        return false;
    }

    public String getEngineName()
    {
        return DocAssegnamentiDataViewEngine.class.getName();
    }

}
