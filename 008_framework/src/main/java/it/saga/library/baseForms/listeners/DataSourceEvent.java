package it.saga.library.baseForms.listeners;

import java.util.EventObject;

/**
 * Sent by a frame when its data source is cleared or put to the user interface.
 */
public class DataSourceEvent extends EventObject {

    /**
     * The source is the frame; this is the object that was cleared or shown.
     */
    private final Object dataSource;

    public DataSourceEvent(Object source, Object dataSource) {
        super(source);
        this.dataSource = dataSource;
    }

    public Object getDataSource() {
        return dataSource;
    }
}
