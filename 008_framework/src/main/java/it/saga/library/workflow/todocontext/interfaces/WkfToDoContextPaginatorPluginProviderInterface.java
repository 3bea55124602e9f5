/*
 * Defines the server-side hook through which a context, given the user's session, supplies a grid
 * pagination plugin for its to-do list. The params class has no fields, and the result only wraps
 * the plugin. Both are Serializable, so writing a result with Java serialization also needs the
 * plugin it holds to be serializable.
 */
package it.saga.library.workflow.todocontext.interfaces;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.controls.grid.datasource.plugin.CtlGridQueryDataSourcePlugin_Pagination;
import it.saga.library.messages.SagaException;

import java.io.Serializable;

/**
 * Plugin (server) che completa le righe di ogni pagina della lista dei todo del contesto.
 */
public interface WkfToDoContextPaginatorPluginProviderInterface {

    public GetContextPaginatorPluginResult getContextPaginatorPlugin(AutCFGUserSession session, GetContextPaginatorPluginParams params) throws SagaException;

    public static class GetContextPaginatorPluginParams implements Serializable {
    }

    /**
     * Holds the plugin by reference; a null plugin is stored as given.
     */
    public static class GetContextPaginatorPluginResult implements Serializable {
        private final CtlGridQueryDataSourcePlugin_Pagination plugin;

        public GetContextPaginatorPluginResult(CtlGridQueryDataSourcePlugin_Pagination plugin) {
            this.plugin = plugin;
        }

        public CtlGridQueryDataSourcePlugin_Pagination getPlugin() { return plugin; }
    }
}
