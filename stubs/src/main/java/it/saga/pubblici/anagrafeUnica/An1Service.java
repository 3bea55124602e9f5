// Stand-in for the shared registry of persons application (it.saga.pubblici.anagrafeUnica); not part of this project.
package it.saga.pubblici.anagrafeUnica;

import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;

/** Client facade of the shared registry. */
public class An1Service {

    public static An1BLG getBLGAn1() throws SagaException {
        return (An1BLG) CdtBeanBuilder.getBlg(An1BLG.class);
    }

    public static An1BLGRecapiti getBLGRecapiti() throws SagaException {
        return (An1BLGRecapiti) CdtBeanBuilder.getBlg(An1BLGRecapiti.class);
    }
}
