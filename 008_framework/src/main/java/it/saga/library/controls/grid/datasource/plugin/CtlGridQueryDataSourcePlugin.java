package it.saga.library.controls.grid.datasource.plugin;

/** Something plugged into a CtlGridQueryDataSource (see the sub-interfaces for when it is called). */
public interface CtlGridQueryDataSourcePlugin {
}
