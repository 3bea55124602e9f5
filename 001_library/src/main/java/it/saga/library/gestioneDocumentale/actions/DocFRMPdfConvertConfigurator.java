package it.saga.library.gestioneDocumentale.actions;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.logging.Log;
import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.actionextension.WkfStateActionConfigurator;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;
import it.saga.library.workflow.controls.mapping.WkfWCNOutputMapping;
import it.saga.library.workflow.controls.mapping.WkfWCNTextBoxMapping;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Configuration form for a PDF-conversion state action: it binds the "id_document" input mapping
 * and the "id_document_pdf" output mapping of the workflow state.
 */
public class DocFRMPdfConvertConfigurator extends BsfFRMBaseInternalFrame implements WkfStateActionConfigurator {
	/**
	 * The logger is keyed to DocFRMFirmaConfigurator, so this form's messages are filed under that
	 * class's log category.
	 */
	private static final Log log = Log.getLog(DocFRMFirmaConfigurator.class);
    private static final LocLocalizator loc = new LocLocalizator("DocFRMPdfConvertConfigurator");	
	
    protected WkfStateActionConfiguratorParameters params;
    private JPanel pnlMain = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private CtlWCNLabel lblIdDocumentsInput = new CtlWCNLabel();
    private WkfWCNTextBoxMapping idDocumentInput = new WkfWCNTextBoxMapping();
    private CtlWCNLabel lblIdDocumentsPdfOutput = new CtlWCNLabel();
    private WkfWCNOutputMapping idDocumentPdfOutput = new WkfWCNOutputMapping();

    /**
     * Any exception from building the form is only printed, so the frame can still be returned
     * partly built.
     */
    public DocFRMPdfConvertConfigurator() {
        try {
            jbInit();
            init();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
    	// The size 473x216 is replaced by the 473x101 set a few lines below; only the later size
    	// takes effect.
    	setSize(473, 216);
    	setTitle(loc.get("formTitle"));
    	
        this.setSize(new Dimension(473, 101));
        pnlMain.setLayout(gridBagLayout1);
        lblIdDocumentsInput.setRequiredField(true);
        lblIdDocumentsInput.setText(loc.get("lblIdDocumentsInput"));
        lblIdDocumentsPdfOutput.setText(loc.get("lblIdDocumentsPdfOutput"));

        pnlMain.add(lblIdDocumentsInput, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        pnlMain.add(idDocumentInput, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));
        pnlMain.add(lblIdDocumentsPdfOutput, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        pnlMain.add(idDocumentPdfOutput,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 8), 0, 0));

        this.getContentPane().add(pnlMain,  BorderLayout.CENTER);
    }
    private void init() {
    }
    public WkfStateActionConfiguratorParameters getParameters() {
        return params;
    }
    /**
     * Must be called before the mapping controls are used, since their initialize calls happen
     * here. params must not be null, because getInputMapping is called on it straight away.
     */
    public void setParameters(WkfStateActionConfiguratorParameters params) {
        this.params = params;
        // The key "id_document" must match the input name the action reads at run time, or the
        // text box binds to the wrong mapping.
        WkfDACDesignerStateMapping idDocInputMap =  params.getInputMapping("id_document");
        idDocumentInput.initialize(params,idDocInputMap);

        // The key "id_document_pdf" is the output the action fills with the converted document's
        // id.
        WkfDACDesignerStateMapping idDocPdfOutputMap =  params.getOutputMapping("id_document_pdf");
        idDocumentPdfOutput.initialize(params,idDocPdfOutputMap);

    }

}
