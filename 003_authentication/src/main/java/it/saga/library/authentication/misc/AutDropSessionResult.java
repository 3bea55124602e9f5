/*
 * Empty serializable result of a drop-session request, carrying no data.
 */
package it.saga.library.authentication.misc;

import java.io.Serializable;

public class AutDropSessionResult
implements Serializable {
}
