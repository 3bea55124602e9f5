/*
 * Subtype of CmnCorrectionTask that declares no methods of its own.
 */
package it.saga.library.common.diagnostic;

public interface CmnCorrectionTaskNoConfirm extends CmnCorrectionTask {
	
	
	
}
