/*
 * Lets an implementation show extra parameters for a given model through the supplied
 * detail-display parameters.
 */
package it.saga.library.gestioneDocumentale;

import it.saga.library.controls.CtlShowDetailsParams;
import it.saga.library.messages.SagaException;

public interface DocModelDescriptorExtraParametersProvider {
    public void showExtraParams(DocDACModelli modello, CtlShowDetailsParams params) throws SagaException;
}
