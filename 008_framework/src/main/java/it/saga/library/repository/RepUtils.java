package it.saga.library.repository;

import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;

public class RepUtils {

    public static RepBLGRepository getBLG() throws SagaException {
        return (RepBLGRepository) CdtBeanBuilder.getBlg(RepBLGRepository.class);
    }
}
