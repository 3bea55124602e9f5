package it.saga.library.workflow.actionextension;

/**
 * Estensione di un'azione di stato per il designer: fornisce il configuratore dei parametri e,
 * se presente, il validatore.
 */
public abstract class WkfStateActionExtension {

    public abstract WkfStateActionConfigurator getConfigurator();

    /** L'estensione stessa se implementa {@link WkfStateActionValidator}, altrimenti null. */
    public WkfStateActionValidator getValidator() {
        // A subclass provides validation just by implementing WkfStateActionValidator.
        return this instanceof WkfStateActionValidator ? (WkfStateActionValidator) this : null;
    }
}
