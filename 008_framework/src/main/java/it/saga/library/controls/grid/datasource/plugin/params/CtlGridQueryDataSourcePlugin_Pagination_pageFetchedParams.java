package it.saga.library.controls.grid.datasource.plugin.params;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;

import java.util.ArrayList;
import java.util.List;

/** What a pagination plugin receives: the session, the data source and the page read. */
public class CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams {
    private final AutCFGUserSession session;
    private final CtlGridQueryDataSource dataSource;
    private final ArrayList page;

    public CtlGridQueryDataSourcePlugin_Pagination_pageFetchedParams(AutCFGUserSession session,
            CtlGridQueryDataSource dataSource, List page) {
        this.session = session;
        this.dataSource = dataSource;
        // An ArrayList is kept as given, so a plugin's changes reach the caller's list. Any other
        // List is copied, and its changes stay in the copy. A null page throws
        // NullPointerException.
        this.page = page instanceof ArrayList ? (ArrayList) page : new ArrayList(page);
    }

    public AutCFGUserSession getSession() {
        return session;
    }

    public CtlGridQueryDataSource getDataSource() {
        return dataSource;
    }

    /** The rows of the page (the plugin may change them in place). */
    public ArrayList getPage() {
        return page;
    }
}
