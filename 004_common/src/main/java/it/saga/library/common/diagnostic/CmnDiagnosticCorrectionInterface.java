/*
 * Serializable contract for correction objects that state whether they are server-side.
 */
package it.saga.library.common.diagnostic;

import java.io.Serializable;

public interface CmnDiagnosticCorrectionInterface extends Serializable {

    boolean isServer();
}
