/*
 * A static shortcut that obtains the vanilla repository bean from CdtBeanBuilder without an
 * explicit initial context.
 */
package it.saga.library.repository.drivers.vanilla;

import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;

public class RepVanillaUtils {

    public static RepBLGVanillaRepository getBLG() throws SagaException {
        return (RepBLGVanillaRepository) CdtBeanBuilder.getBlg(RepBLGVanillaRepository.class);
    }
}
