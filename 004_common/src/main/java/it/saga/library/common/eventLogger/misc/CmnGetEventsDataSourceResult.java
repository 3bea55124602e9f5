/*
 * Serializable result bundling five values: an array of app prefixes, an array of user ids, a grid
 * query data source, a class array and column descriptors. Every value is set only through the
 * constructor, and there are no setters. Arrays are stored and returned as passed, so the caller
 * and any reader share the same instances.
 */
package it.saga.library.common.eventLogger.misc;

import it.saga.library.controls.grid.CtlGridColumnDescriptor;
import it.saga.library.controls.grid.datasource.CtlGridQueryDataSource;

import java.io.Serializable;

public class CmnGetEventsDataSourceResult implements Serializable
{
    /**
     * Arguments are stored in the order given; a null argument stays null and is returned as null
     * by its getter.
     */
    public CmnGetEventsDataSourceResult(String[] allAppPrefixesOnLogTable, Long[] allIdUsersOnLogTable, CtlGridQueryDataSource dataSource, Class[] classes, CtlGridColumnDescriptor[] columns)
    {
    	this.allAppPrefixesOnLogTable = allAppPrefixesOnLogTable;
    	this.allIdUsersOnLogTable = allIdUsersOnLogTable;
    	this.dataSource = dataSource;
    	this.classes = classes;
    	this.columns = columns;
    }

	private String[] allAppPrefixesOnLogTable;
	public String[] getAllAppPrefixesOnLogTable() { return allAppPrefixesOnLogTable; }

	private Long[] allIdUsersOnLogTable;
	public Long[] getAllIdUsersOnLogTable() { return allIdUsersOnLogTable; }
    
    private CtlGridQueryDataSource dataSource;
    public CtlGridQueryDataSource getDataSource() { return dataSource; }

    private Class[] classes;
    public Class[] getClasses() { return classes; }
    
    private CtlGridColumnDescriptor[] columns;
    public CtlGridColumnDescriptor[] getColumns() { return columns; }
}
