/*
 * Single-method contract supplying extra column descriptors for a historic grid.
 */
package it.saga.library.common;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;

public interface CmnViewHistoryInterface
{
	public CtlGridColumnDescriptor[] getAdditionalColumnsForHistoricGrid();


}
