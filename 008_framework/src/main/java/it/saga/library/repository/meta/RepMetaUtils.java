package it.saga.library.repository.meta;

import it.saga.library.commonDataTypes.CdtBeanBuilder;
import it.saga.library.messages.SagaException;

public class RepMetaUtils {

    public static RepBLGMeta getBLG() throws SagaException {
        return (RepBLGMeta) CdtBeanBuilder.getBlg(RepBLGMeta.class);
    }
}
