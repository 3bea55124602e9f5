/*
 * Reads a query's rows one page at a time through the data access provider and serves them one by
 * one. hasNext fetches a new page only when needed, and next moves the cursor. fetchNextPage
 * advances the page number, replaces the buffered list and resets idx. Pages are numbered from 1,
 * because the first fetch raises pageNum from 0.
 */
package it.saga.library.common.dao;

import it.saga.library.expressions.ExpQuery;
import it.saga.library.logging.Log;
import it.saga.library.messages.SagaException;

import java.util.List;
import java.util.NoSuchElementException;

public class CmnPaginationIterator {
	
	private static final Log log=Log.getLog(CmnPaginationIterator.class); 
	
	private CmnDataAccessProvider dao;
	protected String query;
	protected Object [] params;
	
	private int pageSize = 500;
	private List result;
	/**
	 * Position of the last row handed out in result; -1 means no row of the current page has been
	 * returned yet.
	 */
	private int idx=-1;
	private int pageNum = 0; 
	private boolean lastPage = false;
	private int totalSize = 0;
	
	private boolean alwaysFetchFirstPage = false;
	
	
	
	
	public CmnPaginationIterator(CmnDataAccessProvider dao,ExpQuery query){
		
		this(dao,query.getHQLText(),query.getParams());
		
	}
	
	public CmnPaginationIterator(CmnDataAccessProvider dao, String query, Object [] params){
		this.dao = dao;
		this.query = query;
		this.params = params;

	}

	
	public boolean hasNext() throws SagaException {
		
		
		// A fetch happens on the first call, or when the cursor is on the last buffered row and no
		// short page has been seen. For example, 1000 rows with pageSize 500 read page 1, then
		// page 2, then an empty page 3 that ends iteration.
		if (result == null  || idx + 1 == result.size() && !lastPage){
			fetchNextPage();
		} 
		
		return (idx + 1 < result.size());
	}
	
	
	protected List executeQuery(int pageSize, int pageNum) throws SagaException {
		return this.dao.readCollection(this.query,this.params,pageSize,pageNum).getList();
	}
	

	
	
	private void fetchNextPage() throws SagaException {
		
		// With this flag set, every fetch rereads page 1, so iteration ends only once page 1 comes
		// back shorter than pageSize.
		if (!alwaysFetchFirstPage) {
			pageNum++;
		}
		else {
			pageNum = 1;
		}
		
		if (log.isDebugEnabled()) {
			log.debug("FETCHING PAGE N." + pageNum);
		}
		
		
		
		result = executeQuery(pageSize,pageNum);
		
		
		idx = -1;
		totalSize += result.size();
		// A short page marks the end, so an exactly full last page costs one extra, empty fetch.
		if (result.size() < pageSize)
			lastPage = true;
		
		if (lastPage && log.isDebugEnabled()) {
			log.debug("LAST PAGE (rows=" + totalSize + ")");
		}
	}
	
	/**
	 * Throws the unchecked NoSuchElementException when exhausted.
	 */
	public Object next() throws SagaException {
		if (!hasNext())
			throw new NoSuchElementException();
		
		idx ++;
		return result.get(idx);
	}
	
	

	public CmnPaginationIterator setPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}
	
	
	
	
	public int getPageSize() {
		return pageSize;
	}
	
	
	public CmnPaginationIterator setAlwaysFetchFirstPage(boolean alwaysFetchFirstPage) {
		this.alwaysFetchFirstPage = alwaysFetchFirstPage;
		return this;
	}
	
	public boolean isAlwaysFetchFirstPage() {
		return alwaysFetchFirstPage;
	}
	
	public CmnPaginationIterator alwaysFetchFirstPage() {
		return setAlwaysFetchFirstPage(true);
	}

	

	
}
