/*
 * Declares a public class with no fields or methods.
 */
package it.saga.library.common.diagnostic;

public class CmnDiagnosticMessages {
}
