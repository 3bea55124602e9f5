package it.saga.library.repository.meta;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;

public interface RepBLGMeta extends CdtBLGPkBaseClass {
}
