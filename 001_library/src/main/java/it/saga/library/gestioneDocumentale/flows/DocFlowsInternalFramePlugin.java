package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfFRMPkBaseInternalFrame;
import it.saga.library.baseForms.listeners.DataSourceEvent;
import it.saga.library.baseForms.listeners.DataSourceUIInteractionAdapter;
import it.saga.library.common.look.CmnImages;
import it.saga.library.commonDataTypes.CdtDACPkBaseClass;
import it.saga.library.controls.CtlAction;
import it.saga.library.controls.CtlWCNButton;
import it.saga.library.controls.CtlWCNToolBar;
import it.saga.library.logging.Log;
import it.saga.pubblici.protocollo.ProDACProtocollo;

/**
 * Plugin Workflow Documentale.
 * Classe di agganciamento a <code>BsfFRMPkBaseInternalFrame</code>: aggiunge alla toolbar
 * il menu delle operazioni sul documento e ne gestisce la visibilità in base agli eventi del DataSource.
 */
public class DocFlowsInternalFramePlugin
{
	private static final Log log = Log.getLog(DocFlowsInternalFramePlugin.class);
	
	/**Menu per eseguire le operazioni sul documento.
	 */
	private CtlWCNButton btnDocFlowsActions = new DocWCNDocumentActionsButton();
	/**Azione per mostrare in una finestra a parte i dati dinamici.
	 */
	private CtlWCNButton btnShowCustomData;
	/**Azione per prendere in carico un documento. 
	 */
	private CtlWCNButton btnPrendiInCarico = new CtlWCNButton(
			new CtlAction("Prendi in Carico", CmnImages.Add, 'P', "Prendi in carico"),
			2);
	
	private CtlWCNButton btnRifiuta = new CtlWCNButton(
			new CtlAction("Rifiuta", CmnImages.Del, 'R', "Rifiuta"),
			2);
	

	/**
	 * Frames that are not BsfFRMPkBaseInternalFrame are left unchanged, and btnShowCustomData then
	 * stays null. In that case the visibility listeners would fail if they were called.
	 */
	public void applyPlugin(BsfFRMBaseInternalFrame parentFrame)
	{

		// Tale Plugin viene vincolato al BsfFRMPkBaseInternalFrame
		if (parentFrame instanceof BsfFRMPkBaseInternalFrame) {
			CtlWCNToolBar toolbar = ((BsfFRMPkBaseInternalFrame) parentFrame).getToolbar();
	
			((BsfFRMPkBaseInternalFrame)parentFrame).addDataSourceUIInteractionListener(new DataSourceUIInteractionAdapter(){
				public void dataSourceCleared(DataSourceEvent e){ frame_dataSourceCleared(e); }
				public void dataSourcePutToUI(DataSourceEvent e){ frame_dataSourcePutToUI(e); }
			});
		
			// The custom-data button is created here but not added to the toolbar; only its
			// visibility is toggled by the listeners.
			btnShowCustomData = new CtlWCNButton(new DocShowCustomDataSwingAction(), 1); 
			toolbar.add(btnDocFlowsActions);			
		}
	}

	/**Nome del plugin da riportare nei messaggi e nella trace
	 */
	public String toString()
	{
		return "DocFlows Plugin";
	}
	
	/**Listener del <code>BsfFRMPkBaseInternalFrame</code>.
	 * Alla pulizia del DataSource vengono nascosti i pulsanti.
	 */
	public void frame_dataSourceCleared(DataSourceEvent e)
	{
		System.out.println("frame_dataSourceCleared");
				
		btnDocFlowsActions.setVisible(false);
		btnShowCustomData.setVisible(false);
	}
	
	/**Listener del <code>BsfFRMPkBaseInternalFrame</code>.
	 * Alla visualizzazione del DataSource vengono mostrati i pulsanti.
	 */
	public void frame_dataSourcePutToUI(DataSourceEvent e)
	{
		System.out.println("frame_dataSourcePutToUI");
		
		btnDocFlowsActions.setVisible(true);
		btnShowCustomData.setVisible(true);
	}

	/**Ricava l'elemento documentale dal frame: prima tramite <code>DocFlowsElementoDocumentaleProvider</code>,
	 * poi dal DataSource del frame.
	 */
	public static DocDACDocumenti retrieveElementoDocumentale(BsfFRMBaseInternalFrame parent)
	{
		if (parent instanceof DocFlowsElementoDocumentaleProvider)
		{
			if (log.isDebugEnabled()) log.debug("parent di tipo DocFlowsElementoDocumentaleProvider");

			DocDACDocumenti documento = ((DocFlowsElementoDocumentaleProvider) parent).getElementoDocumentale();
			if (documento!=null)
			{
				if (log.isTraceEnabled()) log.trace("documento fornito da DocFlowsElementoDocumentaleProvider");
				return documento;
			}
		}

		if (parent instanceof BsfFRMPkBaseInternalFrame)
		{
			if (log.isDebugEnabled()) log.debug("parent di tipo BsfFRMPkBaseInternalFrame");

			if (((BsfFRMPkBaseInternalFrame) parent).getDataSourceType() != null)
			{
				Object dac = ((BsfFRMPkBaseInternalFrame) parent).getDataSource();
				if( log.isTraceEnabled())
					log.trace("datasource="+dac);

				// The cast assumes the DataSource is a CdtDACPkBaseClass; any other object would
				// throw a ClassCastException.
				return retrieveElementoDocumentale((CdtDACPkBaseClass) dac);
			}
		}

		if (log.isDebugEnabled()) log.debug("parent non riconosciuto");
		return null;
	}


	/**Ricava l'elemento documentale associato a un DAC.
	 * @param dac
	 * @return
	 */
	public static DocDACDocumenti retrieveElementoDocumentale(CdtDACPkBaseClass dac)
	{
		// Un DAC documentale e' un DAC documento
		if (dac instanceof DocDACDocumenti) return (DocDACDocumenti) dac;

		// Un DAC protocollo contiene il riferimento al documento
		if (dac instanceof ProDACProtocollo)
		{
			return ((ProDACProtocollo) dac).getElementoDocumentale();
		}

		// Gli altri DAC forniscono l'elemento documentale tramite l'interfaccia associata
		if (dac instanceof DocFlowsElementoDocumentaleProvider)
		{
			DocDACDocumenti documento = ((DocFlowsElementoDocumentaleProvider) dac).getElementoDocumentale();

			if (documento!=null)
				return documento;
		}
		return null;
	}
}
