/*
 * Lets a data class list its municipality field sets for the diagnostic queries.
 */
package it.saga.library.common.diagnostic;

public interface CmmComuneFieldsDesTrascoSupport {

	public CmnComuneFieldsTrascoDescriptor[] getFieldsComuniDescriptors();

}
