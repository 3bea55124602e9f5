/*
 * Empty result object for setting flags on email messages.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgSetEmailMessagesFlagsResult implements Serializable {

}
