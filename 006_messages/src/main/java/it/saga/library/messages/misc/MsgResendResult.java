/*
 * Serializable type with no fields, so an instance carries only its type.
 */
package it.saga.library.messages.misc;

import java.io.Serializable;

public class MsgResendResult implements Serializable {

}
