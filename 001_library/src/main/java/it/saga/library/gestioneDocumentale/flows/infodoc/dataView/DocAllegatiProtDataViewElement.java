/*
 * Table element of the data view for the ProDACAllegati rows of the document's protocol. It opens
 * a read-only info form when a row is clicked, declares itself collapsible and not paginated, and
 * names DocAllegatiProtDataViewEngine as its HTML engine.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.commonDataTypes.CdtUtils;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.repository.RepDACDocument;
import it.saga.pubblici.protocollo.ProDACAllegati;
import it.saga.pubblici.protocollo.ProFRMDocumentInfo;
import it.saga.pubblici.protocollo.ProLogAllegatoActionRunner;

/** Componente grafico  
 * 
 */
public class DocAllegatiProtDataViewElement extends DocDataViewTableElement
{
	private DocDACDocumenti elementoDocumentale;
    public DocAllegatiProtDataViewElement(DocDataViewElementBuilderParams params)
    {
        super(params, "allegati_prot_element");
        elementoDocumentale = params.getElementoDocumentale();
    }

	public void openDetail(BsfFRMBaseInternalFrame parent, CdtDACPkBaseClass dac) 
	{
		// Nothing opens when the document has no protocol, when the protocol is reserved and not
		// visible to the user, or when the row is of another type. The checks run in that order.
		if (elementoDocumentale.getProtocollo() == null)
			return;
		
		if (elementoDocumentale.getProtocollo().isRiservato() &&
				!elementoDocumentale.getProtocollo().isVisibleRiservato())
			return;
		
		if (!(dac instanceof ProDACAllegati))
			return;
		
		ProDACAllegati allegatoProt = (ProDACAllegati)dac;
		// Rows with no document id are ignored. A proxy or null document is read by id and stored
		// on the row before the form receives it.
		if (allegatoProt.getIdDocumento() != null)
		{
			if (CdtUtils.isProxyOrNull(allegatoProt.getDocumento()))
			{
				allegatoProt.setDocumento(
						RepDACDocument.readDocument(allegatoProt.getIdDocumento()));
			}
			ProFRMDocumentInfo frm = new ProFRMDocumentInfo(allegatoProt.getDocumento(), 
					allegatoProt.getImpronta(), allegatoProt.getTipoDocumento());
			frm.setProtocollo(elementoDocumentale.getProtocollo());
			frm.setReadOnly(true);
            // A null number marks the main document row built by the engine. Only that row gets a
            // runner to run after display, built from the protocol and true.
            if (allegatoProt.getNumAllegato() == null)
            {
                frm.setActionPostVisualizzazione(
                		new ProLogAllegatoActionRunner(
                				elementoDocumentale.getProtocollo(), 
                				true));
            }
			frm.centerOnFrame(parent);
			parent.openModal(frm);
		}
	}
	
	public boolean isPaginata() 
    {
        return false;
    }

	public boolean isCollapsible() 
    {
        return true;
    }

    public String getEngineName()
    {
        return DocAllegatiProtDataViewEngine.class.getName();
    }

}
