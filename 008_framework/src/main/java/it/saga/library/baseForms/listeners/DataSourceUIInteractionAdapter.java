package it.saga.library.baseForms.listeners;

/**
 * Listener of a frame's data source moves between the object and the user interface; the methods do
 * nothing until overridden.
 */
public class DataSourceUIInteractionAdapter {

    /** The frame has cleared its data source. */
    public void dataSourceCleared(DataSourceEvent e) {
    }

    /** The frame has put its data source to the user interface. */
    public void dataSourcePutToUI(DataSourceEvent e) {
    }
}
