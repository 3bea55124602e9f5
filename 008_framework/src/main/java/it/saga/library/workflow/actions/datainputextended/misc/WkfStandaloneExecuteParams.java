/*
 * Carries the inputs of WkfACTClientDataInputExtendedStandaloneUtils.execute. The owner frame,
 * class attributes, initial values, editor XML and read-only flag are fixed at construction; the
 * two confirmation switches and the centering flag can be changed before the call. Both
 * confirmation prompts start enabled.
 */
package it.saga.library.workflow.actions.datainputextended.misc;

import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;

/**
 * Apertura della maschera dei dati personalizzati fuori da un'attivita' (es. per impostare i
 * filtri di ricerca sui dati personalizzati).
 */
public class WkfStandaloneExecuteParams {
    /**
     * Owner passed to every JOptionPane dialog that execute opens.
     */
    private final BsfFRMBaseInternalFrame parent;
    /**
     * Used only to supply labels, matched by field name; may be null.
     */
    private final WkfDACClassAttributeDescriptor[] classAttributes;
    /**
     * Seeds the form by attribute name and is returned as is when the dialog ends unconfirmed.
     */
    private final WkfDACInstanceAttributeDescriptor[] instanceAttributes;
    private final String editorXml;
    /**
     * When true the dialog offers a single button and always ends unconfirmed.
     */
    private final boolean readOnly;
    /**
     * Read each time the user presses OK with valid data; true adds a Yes/No prompt before the
     * values are accepted.
     */
    private boolean okWarningEnabled = true;
    /**
     * Read each time the dialog closes without OK; answering anything but Yes to the prompt
     * reopens the form.
     */
    private boolean cancelWarningEnabled = true;
    private boolean centerOnParentFrame;

    public WkfStandaloneExecuteParams(BsfFRMBaseInternalFrame parent, WkfDACClassAttributeDescriptor[] classAttributes,
                                      WkfDACInstanceAttributeDescriptor[] instanceAttributes, String editorXml, boolean readOnly) {
        this.parent = parent;
        this.classAttributes = classAttributes;
        this.instanceAttributes = instanceAttributes;
        this.editorXml = editorXml;
        this.readOnly = readOnly;
    }

    public BsfFRMBaseInternalFrame getParent() { return parent; }
    public WkfDACClassAttributeDescriptor[] getClassAttributes() { return classAttributes; }
    /** Valori iniziali (null = nessuno). */
    public WkfDACInstanceAttributeDescriptor[] getInstanceAttributes() { return instanceAttributes; }
    public String getEditorXml() { return editorXml; }
    public boolean isReadOnly() { return readOnly; }
    public boolean isOkWarningEnabled() { return okWarningEnabled; }
    /** Chiede conferma prima di accettare i valori. */
    public void setOkWarningEnabled(boolean b) { this.okWarningEnabled = b; }
    public boolean isCancelWarningEnabled() { return cancelWarningEnabled; }
    /** Chiede conferma prima di annullare. */
    public void setCancelWarningEnabled(boolean b) { this.cancelWarningEnabled = b; }
    public boolean isCenterOnParentFrame() { return centerOnParentFrame; }
    public void setCenterOnParentFrame(boolean b) { this.centerOnParentFrame = b; }
}
