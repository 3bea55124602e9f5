package it.saga.library.commonDataTypes;

import java.io.Serializable;

public abstract class CdtDACSagaBase implements Serializable {
}
