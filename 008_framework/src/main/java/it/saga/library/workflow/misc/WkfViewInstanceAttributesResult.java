package it.saga.library.workflow.misc;

public class WkfViewInstanceAttributesResult {
    /**
     * Fixed at construction.
     */
    private final boolean missingCustomEditor;

    public WkfViewInstanceAttributesResult(boolean missingCustomEditor) {
        this.missingCustomEditor = missingCustomEditor;
    }

    /** Era richiesto l'editor personalizzato ma la classe non lo definisce. */
    public boolean isMissingCustomEditor() {
        return missingCustomEditor;
    }
}
