/*
 * Declares the non-collapsible, non-paginated tab bar section, tab_menu_element, rendered by
 * DocTabMenuDataViewEngine, and keeps the selected tab index from the element params.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;

public class DocTabDataViewElement extends DocDataViewTableElement
{
	
	/**
	 * Selected tab index, taken from the params at construction.
	 */
	private Integer tabSelected = null;

	public DocTabDataViewElement(DocDataViewElementBuilderParams elementParams)
	 {
		super(elementParams, "tab_menu_element");
		this.tabSelected = elementParams.getCurrentTab();
	}
	
	public void openDetail(BsfFRMBaseInternalFrame parentForm, CdtDACPkBaseClass dac) {
	}
	
	public boolean isCollapsible() {
		return false;
	}
	
	public boolean isPaginata()
	{
		return false;
	}
	public String getEngineName() {
		return DocTabMenuDataViewEngine.class.getName();
	}
}
