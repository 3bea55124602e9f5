/*
 * Empty serializable request for the current logon algorithm, with no fields.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutGetCurrentLogonAlgorithmParams
implements Serializable {
}
