/*
 * Registers the PITre back end as a document-flow driver named "pitre". It reports a reduced
 * folder feature set and supplies its settings form, so generic driver code can adapt folder
 * handling and open the matching configuration window.
 */
package it.saga.library.gestioneDocumentale.driver.pitre;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriver;
import it.saga.library.messages.SagaException;

public class DocFlowsPitreDriver extends DocFlowsDriver {

    public static final String DRIVER_NAME = "pitre";
    public static final String DRIVER_DESCRIPTION = "PITre";


    public DocFlowsPitreDriver() {
        super(DRIVER_NAME, DRIVER_DESCRIPTION);
    }

    @Override
    public Capabilities getDriverCapabilities() throws SagaException {
        // All six optional folder features are reported unsupported, and the maximum folder depth
        // is set to 1.
        Capabilities capabilities = new Capabilities();
        
        capabilities.setFascicoliAnnualiSupported(false);
        capabilities.setFascicoliEterogeneiSupported(false);
        capabilities.setUtenteCaricoSupported(false);
        capabilities.setIntestatarioSupported(false);
        capabilities.setLuogoRifSupported(false);
        capabilities.setAltriDatiSupported(false);
        capabilities.setMaxProfonditaFascicoli(1);

        return capabilities;
    }
    
    @Override
    public BsfFRMBaseInternalFrame getConfigurationForm() throws SagaException {
        return new DocFRMPitreParams();
    }
    
}
