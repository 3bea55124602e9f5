/*
 * Serializable request for the list of plugin components; it carries no data.
 */
package it.saga.library.workflow.plugincomponents.misc;

import java.io.Serializable;

public class WkfGetPluginComponentsInfoParams implements Serializable {
}
