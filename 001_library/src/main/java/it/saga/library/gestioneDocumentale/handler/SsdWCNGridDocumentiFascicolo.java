/*
 * Folder grid that hides five sections of the inherited per-document popup menu and fixes a
 * four-column layout.
 */
package it.saga.library.gestioneDocumentale.handler;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.DocDocumentoPopupMenu;
import it.saga.library.gestioneDocumentale.flows.DocWCNGridDocumenti;

public class SsdWCNGridDocumentiFascicolo extends DocWCNGridDocumenti {

	@Override
	protected DocDocumentoPopupMenu getDocumentoPopupMenu(DocDACDocumenti documento) {
		// Starts from the base menu, so only these five flags differ from its defaults.
		DocDocumentoPopupMenu popupMenu = super.getDocumentoPopupMenu(documento);
		popupMenu.setShowAssegnazioni(false);
		popupMenu.setShowRegistri(false);
		popupMenu.setShowFascicoli(false);
		popupMenu.setShowPratiche(false);
		popupMenu.setShowMessi(false);
		return popupMenu;
	}

	@Override
	protected void initGridColumns(String colsParamName, CtlGridColumnDescriptor[] columns) {
		// The incoming name and columns are not used; this set, in this order, is passed under
		// cols_fascicolo_ele.
		CtlGridColumnDescriptor[] cols = {
				COL_ICON_ASSIGN,
				COL_ICON,
				COL_TIPO_DOC,
				COL_OGGETTO
		};
		super.initGridColumns("cols_fascicolo_ele", cols);
	}

}
