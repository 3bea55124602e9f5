/*
 * Swing action that shows the custom data of the workflow instance linked to a document element.
 * actionPerformed finds the form that contains the event source, takes the document from that
 * form, and passes both to docFlowsActionPerformed. That method reads the workflow instance and
 * opens its attribute viewer in FORCE_CUSTOM mode, warning when no custom editor exists.
 * existsCustomEditor separately counts class attributes named "[attribute_editor]" to tell whether
 * an editor is defined.
 */
package it.saga.library.gestioneDocumentale.flows;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.baseForms.BsfMsg;
import it.saga.library.baseForms.BsfUtils;
import it.saga.library.common.CmnService;
import it.saga.library.controls.CtlAction;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;
import it.saga.library.swingBridgeVaadin.annotations.SbvSwingOnly;
import it.saga.library.workflow.WkfDACInstance;
import it.saga.library.workflow.WkfImages;
import it.saga.library.workflow.WkfUtils;
import it.saga.library.workflow.misc.WkfViewInstanceAttributesParams;
import it.saga.library.workflow.misc.WkfViewInstanceAttributesResult;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class DocShowCustomDataSwingAction extends CtlAction {

	private static final Log log = Log.getLog(DocShowCustomDataSwingAction.class);

	public DocShowCustomDataSwingAction() {
		super("Campi personalizzati", WkfImages.label, KeyEvent.VK_D, "Visualizza i campi personalizzati");
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// Events whose source is not an AWT Component are ignored. A null document from the form
		// also leads to no action.
		if (source instanceof Component) {
			BsfFRMBaseInternalFrame parent = BsfUtils.lookForParentForm((Component) source);
			DocDACDocumenti documento = DocFlowsInternalFramePlugin.retrieveElementoDocumentale(parent);
			if (documento != null)
				docFlowsActionPerformed(parent, documento);
		}
	}

	@SbvSwingOnly
	public static void docFlowsActionPerformed(BsfFRMBaseInternalFrame parent, DocDACElementi elemento) {
		if(log.isDebugEnabled())log.debug("show custom data action");
		// Both early returns happen before the wait cursor is set, so they need no cleanup.
		if(elemento == null)
			return;
		if (elemento.getIdWorkflowInstance() == null)
			return;
		// The wait cursor is switched on inside the try, so the finally block resets it after
		// success and after a SagaException alike.
		try {
			parent.setWaitCursor(true);
			WkfDACInstance wkfInstance = (WkfDACInstance) new WkfDACInstance().read(elemento.getIdWorkflowInstance());
			WkfViewInstanceAttributesParams params = new WkfViewInstanceAttributesParams(parent, wkfInstance).setMode(WkfViewInstanceAttributesParams.Mode.FORCE_CUSTOM);
			params.setCenterOnParentFrame(true);
			WkfViewInstanceAttributesResult r = WkfUtils.viewInstanceAttributes(params);
			if (r.isMissingCustomEditor())
				BsfMsg.warn(parent, "La maschera di visualizzazione dei dati personalizzati non è stata definita per questo iter.");
		} catch (SagaException ex) {
			ex.show(parent);
		} finally {
			parent.setWaitCursor(false);
		}		
	}
	
	/**
	 * Uses a parameterized count query on the instance id and the attribute name. A result above
	 * zero means an editor exists. On SagaException the error is shown and false is returned, so a
	 * failed query reads the same as no editor.
	 */
	public static boolean existsCustomEditor(Long idWorkflowInstance) {
		try {
			int count = CmnService.count("from WkfDACClassAttribute ca, WkfDACInstance i where i.idClass=ca.idClass and i.pkid=? and "+
					"ca.part=0 and ca.name=?", new Object[] {idWorkflowInstance, "[attribute_editor]"});
			return (count > 0);
		} catch (SagaException ex) {
			ex.show();
			return false;
		}
	}

}
