/*
 * Configures the collapsible, non-paginated table element that renders through
 * DocFascicoliDataViewEngine. openDetail casts the clicked row to a folder and runs the folder
 * popup menu's default action, set to show the folder's content, instead of opening a detail form.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACFascicoli;
import it.saga.library.gestioneDocumentale.flows.DocFascicoloPopupMenu;

public class DocFascicoliDataViewElement extends DocDataViewTableElement {

	
	public DocFascicoliDataViewElement(DocDataViewElementBuilderParams params) {
		super(params, "fascicoli_element");
	}


	public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac) {
		DocDACFascicoli fascicolo  = (DocDACFascicoli) dac;
		DocFascicoloPopupMenu popupMenu = new DocFascicoloPopupMenu(fascicolo);
		popupMenu.setShowContentByDefault(true);
		popupMenu.executeDefaultAction(parent);
	}


	public boolean isCollapsible() {
		return true;
	}


	public boolean isPaginata() {
		return false;
	}


	public String getEngineName() {
		return DocFascicoliDataViewEngine.class.getName();
    }

}
