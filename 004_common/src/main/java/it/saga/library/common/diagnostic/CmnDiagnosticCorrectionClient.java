/*
 * Base for corrections that report they are not server-side: isServer always returns false, and
 * subclasses implement executeCorrections.
 */
package it.saga.library.common.diagnostic;

public abstract class CmnDiagnosticCorrectionClient implements CmnDiagnosticCorrectionInterface {
    
    
    public abstract int executeCorrections();

    @Override
    public boolean isServer() {
        return false;
    }

}
