/*
 * Empty serializable result type that carries no data.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerPropagateResult implements Serializable
{
}
