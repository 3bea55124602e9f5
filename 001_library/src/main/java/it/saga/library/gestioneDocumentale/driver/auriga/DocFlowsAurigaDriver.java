/*
 * Registers the document-flow driver under a fixed name and description, reports which folder
 * features it supports, and supplies the configuration form for its connection settings.
 */
package it.saga.library.gestioneDocumentale.driver.auriga;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.gestioneDocumentale.driver.DocFlowsDriver;
import it.saga.library.messages.SagaException;

public class DocFlowsAurigaDriver extends DocFlowsDriver
{
    public static final String DRIVER_NAME="auriga";
    public static final String DRIVER_DESCRIPTION="Auriga";

    public DocFlowsAurigaDriver()
    {
        super(DRIVER_NAME,DRIVER_DESCRIPTION);
    }

    @Override
    public Capabilities getDriverCapabilities() throws SagaException
    {
        Capabilities capabilities=new Capabilities();
        // Every optional folder feature is reported as unsupported, and folders may nest at most
        // two levels deep.
        capabilities.setFascicoliAnnualiSupported(false);
        capabilities.setFascicoliEterogeneiSupported(false);
        capabilities.setUtenteCaricoSupported(false);
        capabilities.setIntestatarioSupported(false);
        capabilities.setLuogoRifSupported(false);
        capabilities.setAltriDatiSupported(false);
        capabilities.setMaxProfonditaFascicoli(2);
        return capabilities;
    }

    @Override
    public BsfFRMBaseInternalFrame getConfigurationForm() throws SagaException
    {
        // The form is built without an area, so it edits the parameters under the prefix used for
        // a null area.
        return new DocFRMAurigaParams();
    }
}
