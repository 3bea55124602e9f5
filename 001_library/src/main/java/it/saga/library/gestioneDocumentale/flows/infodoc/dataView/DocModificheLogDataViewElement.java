/*
 * Declares the change log section of the document info view as neither collapsible nor paginated,
 * with DocModificheLogDataViewEngine as its renderer. Clicking a row's detail icon reaches
 * openDetail, which opens a modal ProFRMDatiAnnullamento for that change log entry, subject to the
 * protocollo's visibility checks.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.pubblici.protocollo.ProDACProtocolloLog;
import it.saga.pubblici.protocollo.ProFRMDatiAnnullamento;

public class DocModificheLogDataViewElement extends DocDataViewTableElement
{
	/**
	 * Kept so openDetail can reach the protocollo of the document.
	 */
	private DocDACDocumenti dac;

	public DocModificheLogDataViewElement(DocDataViewElementBuilderParams params)
	{
		super(params, "modifiche_log_element");
		this.dac = params.getElementoDocumentale();
	}

	@Override
	public void openDetail(BsfFRMBaseInternalFrame frmParent, CdtDACPkBaseClass currentDAC)
	{
		// The detail opens only for a document with a protocollo that is either not isRiservato()
		// or is isRiservato() and isVisibleRiservato(); in every other case the click has no
		// effect.
		if (this.dac.getProtocollo() != null && (!this.dac.getProtocollo().isRiservato() || this.dac.getProtocollo().isRiservato() && this.dac.getProtocollo().isVisibleRiservato()))
		{
			// The engine builds each detail action from a ProDACProtocolloLog row, so that is the
			// type expected here.
			ProDACProtocolloLog modifica = (ProDACProtocolloLog)currentDAC;
			ProFRMDatiAnnullamento frmDettaglio = new ProFRMDatiAnnullamento(this.dac.getProtocollo(), modifica);
            // The form is centred on the parent before it is opened as a modal.
            frmDettaglio.centerOnFrame(frmParent);

            frmParent.openModal(frmDettaglio);
		}
	}

	@Override
	public boolean isCollapsible()
	{
		return false;
	}

	@Override
	public boolean isPaginata()
	{
		return false;
	}

	@Override
	public String getEngineName()
	{
		return DocModificheLogDataViewEngine.class.getName();
	}
}
