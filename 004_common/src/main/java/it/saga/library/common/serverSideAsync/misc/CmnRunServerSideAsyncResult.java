/*
 * Serializable result type that declares no fields and carries no data.
 */
package it.saga.library.common.serverSideAsync.misc;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CmnRunServerSideAsyncResult implements Serializable
{

}
