/*
 * After the grid's paginated query fetches a page, rows are rewrapped in place. Each raw
 * CmnDACEventLogger row, or the first element of an Object[] row, becomes a
 * CmnDACEventLoggerWrapper, so columns bind to the wrapper's getters. Other rows are left as they
 * are.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.common.eventLogger.CmnDACEventLogger;
import it.saga.library.controls.grid.datasource.plugin.CtlGridQueryDataSourcePlugin_Pagination;
import it.saga.library.controls.grid.datasource.plugin.params.CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams;

import java.io.Serializable;
import java.util.ArrayList;

public class CmnEventLoggerDataSourcePlugin implements CtlGridQueryDataSourcePlugin_Pagination, Serializable {

	public void paginationPageFetched(CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams params) {
		ArrayList page = params.getPage();
		if (page == null) return;
		// Rows are replaced by index, so the page keeps its order and size.
		for (int c = 0; c < page.size(); c++) {
			Object row = page.get(c);
			if (row instanceof CmnDACEventLogger) {
				page.set(c, new CmnDACEventLoggerWrapper((CmnDACEventLogger)row));
			} else if (row instanceof Object[] && ((Object[])row).length > 0 && ((Object[])row)[0] instanceof CmnDACEventLogger) {
				((Object[])row)[0] = new CmnDACEventLoggerWrapper((CmnDACEventLogger)((Object[])row)[0]);
			}
		}
	}

}
