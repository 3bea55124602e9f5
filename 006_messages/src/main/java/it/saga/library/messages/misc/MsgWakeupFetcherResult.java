/*
 * An empty serializable result type that carries no data.
 */
package it.saga.library.messages.misc;

import java.io.Serializable;

public class MsgWakeupFetcherResult implements Serializable
{
}
