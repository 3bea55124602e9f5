/*
 * Serializable result of a server-side save; it carries no values.
 */
package it.saga.library.workflow.misc;

import java.io.Serializable;

public class WkfServerSideSaveResult implements Serializable {
}
