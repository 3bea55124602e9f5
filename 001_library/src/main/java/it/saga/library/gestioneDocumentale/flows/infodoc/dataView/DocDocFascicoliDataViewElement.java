/*
 * Configures the collapsible, paginated table element that renders through
 * DocDocFascicoliDataViewEngine. openDetail casts the clicked row to a document and shows its
 * details read-only with selection turned off.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;

public class DocDocFascicoliDataViewElement extends DocDataViewTableElement {

	
	public DocDocFascicoliDataViewElement(DocDataViewElementBuilderParams params) {
		super(params, "doc_fascicoli_element");
	}


	public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac) {
		DocDACDocumenti doc  = (DocDACDocumenti) dac;
		CtlShowDetailsParams p = new CtlShowDetailsParams(parent);
		p.setReadOnly(true);
		p.setEditMode(true);
		p.setSelectionMode(false);
		doc.showDetails(p);
	}


	public boolean isCollapsible() {
		return true;
	}


	public boolean isPaginata() {
		return true;
	}


	public String getEngineName() {
		return DocDocFascicoliDataViewEngine.class.getName();
    }

}
