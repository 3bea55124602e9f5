package it.saga.library.repository.drivers.vanilla;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;

public interface RepBLGVanillaRepository extends CdtBLGPkBaseClass {
}
