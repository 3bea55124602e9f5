/*
 * Parameter object for resetting the SMTP connections pool; it has no fields.
 */
package it.saga.library.messages.email.misc;

import java.io.Serializable;

public class MsgSmtpConnectionsPoolResetParams implements Serializable {

}
