/*
 * Serializable parameter object with no fields or methods.
 */
package it.saga.library.messages.sms.misc;

import java.io.Serializable;

public class MsgGetSMSDriverDescriptorsParams implements Serializable {
}
