package it.saga.library.workflow.plugincomponents.misc;

public class WkfGetPluginComponentsInfoParams {
}
