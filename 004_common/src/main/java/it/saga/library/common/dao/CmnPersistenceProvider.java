/*
 * Gives access to a CdtBLGPkBaseClass instance through one getter.
 */
package it.saga.library.common.dao;

import it.saga.library.commonDataTypes.CdtBLGPkBaseClass;

public interface CmnPersistenceProvider  {

	public CdtBLGPkBaseClass getBLG();
}
