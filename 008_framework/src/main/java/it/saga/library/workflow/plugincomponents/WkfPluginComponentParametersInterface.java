package it.saga.library.workflow.plugincomponents;

public interface WkfPluginComponentParametersInterface {
}
