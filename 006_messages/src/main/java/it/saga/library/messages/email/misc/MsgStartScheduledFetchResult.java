/*
 * Empty result object returned when a scheduled fetch is started.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgStartScheduledFetchResult implements Serializable {

}
