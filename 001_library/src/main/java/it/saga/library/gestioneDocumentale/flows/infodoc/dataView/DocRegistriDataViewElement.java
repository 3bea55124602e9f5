/*
 * Declares the registers section of the document info view as collapsible and not paginated, with
 * DocRegistriDataViewEngine as its renderer. A row's detail opens the register's own details
 * display with fixed flags.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.flows.DocDACRegistri;

public class DocRegistriDataViewElement extends DocDataViewTableElement{

	public DocRegistriDataViewElement(DocDataViewElementBuilderParams params){
		super(params, "registri_element");
	}

	public void openDetail(BsfFRMBaseInternalFrame frmParent,CdtDACPkBaseClass currentDAC){
		// The row reaching this method is expected to be a DocDACRegistri; any other type throws
		// ClassCastException.
		DocDACRegistri registro = (DocDACRegistri)currentDAC;
		CtlShowDetailsParams p = new CtlShowDetailsParams(frmParent);
		// These flags are passed as set: read-only on, edit mode on and selection mode off.
		p.setReadOnly(true);
		p.setEditMode(true);
		p.setSelectionMode(false);
		registro.showDetails(p);
	}
	
	public boolean isCollapsible(){
		return true;
	}

	public boolean isPaginata(){
		return false;
	}

	public String getEngineName(){
		return DocRegistriDataViewEngine.class.getName();
	}

}
