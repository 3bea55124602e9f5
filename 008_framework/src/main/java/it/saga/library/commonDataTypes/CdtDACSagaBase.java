package it.saga.library.commonDataTypes;

import java.io.Serializable;

/**
 * Root of the data classes of the suite (DACs).
 */
public abstract class CdtDACSagaBase implements Serializable {
}
