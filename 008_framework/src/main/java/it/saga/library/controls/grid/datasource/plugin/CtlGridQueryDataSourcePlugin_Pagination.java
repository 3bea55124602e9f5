package it.saga.library.controls.grid.datasource.plugin;

import it.saga.library.controls.grid.datasource.plugin.params.CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams;
import it.saga.library.messages.SagaException;

/** Called with each page read by the data source, before the grid shows it (it may complete the rows). */
public interface CtlGridQueryDataSourcePlugin_Pagination extends CtlGridQueryDataSourcePlugin {
    /**
     * Called once per page. Rows changed in params.getPage() are only seen by the caller when that
     * list was not copied (see the params class).
     */
    public void paginationPageFetched(CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams params)
            throws SagaException;
}
