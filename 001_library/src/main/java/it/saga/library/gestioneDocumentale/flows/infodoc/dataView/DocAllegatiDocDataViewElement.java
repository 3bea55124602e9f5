/*
 * Table element of a document's data view that lists the attachment rows of type
 * DocDACCollegatiDetails. It keeps the document taken from the builder parameters and opens a
 * read-only info form when a row is clicked. It declares itself collapsible and not paginated, and
 * it names DocAllegatiDocDataViewEngine as the engine that builds its HTML.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.documentiCollegati.DocDACCollegatiDetails;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProFRMDocumentInfo;

/** Componente grafico  
 * 
 */
public class DocAllegatiDocDataViewElement extends DocDataViewTableElement
{
	private DocDACDocumenti elementoDocumentale;
	
    public DocAllegatiDocDataViewElement(DocDataViewElementBuilderParams params)
    {
        super(params, "allegati_doc_element");
        elementoDocumentale = params.getElementoDocumentale();
    }

	public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac) 
	{
		// Rows of any other type are ignored, and so are rows with no repository document, so
		// nothing opens for them.
		if (!(dac instanceof DocDACCollegatiDetails))
			return;
		
			DocDACCollegatiDetails allegatoDoc = (DocDACCollegatiDetails)dac;
			if (allegatoDoc.getRepDocument() != null)
			{
				// The reference is already known not to be null here, so this catches a proxy. The
				// full document is read by pkid and stored on the row before the form is built.
				if (CdtUtils.isProxyOrNull(allegatoDoc.getRepDocument()))
				{
					allegatoDoc.setRepDocument(
							RepDACDocument.readDocument(allegatoDoc.getRepDocument().getPkid()));
				}
				ProFRMDocumentInfo frm = new ProFRMDocumentInfo(allegatoDoc.getRepDocument(), 
						null, null);
				frm.setReadOnly(true);
				frm.centerOnFrame(parent);
				parent.openModal(frm);
			}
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
        return DocAllegatiDocDataViewEngine.class.getName();
    }

}
