/*
 * Yields the rows of an HQL query lazily. hasNext reads the rows page by page through
 * readCollection, up to PAGE_SIZE rows each time. next hands out the rows of the current page and
 * calls hasNext first, so a page is always loaded before it is used.
 */
package it.saga.library.commonDataTypes;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks the rows of an HQL query a page at a time, reading the next page when the current one
 * is used up.
 */
public class CdtReadCollectionIterator implements Iterator {
    public static final int PAGE_SIZE = 500;

    private final CdtBLGPkBaseClassBean bean;
    private final AutCFGUserSession session;
    private final String hql;
    private final Object[] params;
    private List page;
    private int pageNumber;
    private int index;

    public CdtReadCollectionIterator(CdtBLGPkBaseClassBean bean, AutCFGUserSession session, String hql, Object[] params) {
        this.bean = bean;
        this.session = session;
        this.hql = hql;
        this.params = params;
    }

    public boolean hasNext() {
        // The first call reads a page. After that, a new page is read only when the current one is
        // used up and was full, because a shorter page must have been the last. With 1200 rows,
        // the pages hold 500, 500 and 200 rows, and no read follows the 200. With exactly 1000
        // rows, a third read comes back empty and iteration ends.
        if (page == null || (index == page.size() && page.size() == PAGE_SIZE)) {
            try {
                // pageNumber stays 0 until the first read increments it, so pages are numbered
                // from 1.
                page = bean.readCollection(session, hql, params, PAGE_SIZE, ++pageNumber).getList();
            } catch (SagaException ex) {
                // Iterator methods cannot throw checked exceptions, so the SagaException is
                // wrapped in an unchecked one.
                throw new IllegalStateException(ex);
            }
            index = 0;
        }
        return index < page.size();
    }

    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return page.get(index++);
    }
}
