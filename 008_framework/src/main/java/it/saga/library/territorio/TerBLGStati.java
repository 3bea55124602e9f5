package it.saga.library.territorio;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;

/**
 * Archivio degli stati: lettura e salvataggio generici.
 */
public interface TerBLGStati extends CdtBLGPkBaseClass {
}
