/*
 * Serializable request argument for getEsbConfiguration, with no fields, so any instance serves.
 */
package it.saga.library.esb.misc;

import java.io.Serializable;

public class EsbGetConfigParams implements Serializable {
}
