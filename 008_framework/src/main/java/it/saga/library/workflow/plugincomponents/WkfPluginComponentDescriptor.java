package it.saga.library.workflow.plugincomponents;

public class WkfPluginComponentDescriptor {
}
