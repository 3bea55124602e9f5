/*
 * Shows the custom-data form described by the editor XML in a modal dialog and turns the user's
 * input into instance attribute descriptors. execute parses the field definitions, builds a
 * name-to-value map from the initial attributes, hands both to the panel, then repeats the dialog
 * until the user confirms valid data or cancels. describe chooses the label for each output
 * attribute.
 */
package it.saga.library.workflow.actions.datainputextended;

import it.saga.library.workflow.WkfDACClassAttributeDescriptor;
import it.saga.library.workflow.WkfDACInstanceAttributeDescriptor;
import it.saga.library.workflow.actions.datainputextended.controls.WkfACTClientDataInputExtendedPanel;
import it.saga.library.workflow.actions.datainputextended.misc.WkfStandaloneExecuteParams;
import it.saga.library.workflow.actions.datainputextended.misc.WkfStandaloneExecuteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Mostra la maschera dei dati personalizzati in una finestra modale e restituisce i valori.
 */
public class WkfACTClientDataInputExtendedStandaloneUtils {

    /**
     * Malformed editor XML makes parse throw IllegalArgumentException, which leaves this method
     * before any dialog is shown.
     */
    public static WkfStandaloneExecuteResult execute(WkfStandaloneExecuteParams params) {
        List<WkfACTDataInputFieldDefinition> fields = WkfACTDataInputFieldDefinition.parse(params.getEditorXml());
        Map values = new HashMap();
        WkfDACInstanceAttributeDescriptor[] initial = params.getInstanceAttributes();
        if (initial != null) {
            for (int i = 0; i < initial.length; i++) {
                values.put(initial[i].getName(), initial[i].getValue());
            }
        }
        WkfACTClientDataInputExtendedPanel panel = new WkfACTClientDataInputExtendedPanel();
        panel.setFields(fields, values);
        // The same panel instance is shown again on each pass, so text typed by the user survives
        // a failed validation or a declined confirmation.
        while (true) {
            int answer = JOptionPane.showConfirmDialog(params.getParent(), panel, "Dati personalizzati",
                params.isReadOnly() ? JOptionPane.DEFAULT_OPTION : JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // In read-only mode any way of closing the dialog returns an unconfirmed result that
            // carries the initial attributes unchanged, which may be null.
            if (params.isReadOnly()) {
                return new WkfStandaloneExecuteResult(false, initial);
            }
            if (answer != JOptionPane.OK_OPTION) {
                // With the cancel warning on, any answer other than Yes reopens the form;
                // otherwise the dialog ends unconfirmed with the initial attributes.
                if (params.isCancelWarningEnabled() && JOptionPane.showConfirmDialog(params.getParent(),
                        "Annullare le modifiche?", "Dati personalizzati", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    continue;
                }
                return new WkfStandaloneExecuteResult(false, initial);
            }
            // validateUI has already warned the user and focused the bad field, so the loop only
            // has to reopen the dialog.
            if (!panel.validateUI()) {
                continue;
            }
            if (params.isOkWarningEnabled() && JOptionPane.showConfirmDialog(params.getParent(),
                    "Confermare i dati inseriti?", "Dati personalizzati", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                continue;
            }
            // One descriptor per XML field, in XML order, including empty fields with a null
            // value; initial attributes that have no matching field are not returned.
            List<WkfDACInstanceAttributeDescriptor> out = new ArrayList<WkfDACInstanceAttributeDescriptor>();
            for (WkfACTDataInputFieldDefinition f : fields) {
                WkfDACInstanceAttributeDescriptor a = new WkfDACInstanceAttributeDescriptor(f.getName(), panel.getValue(f.getName()));
                a.setDescription(describe(params.getClassAttributes(), f));
                // The declared value type is copied only for empty fields; non-null values keep
                // what the descriptor constructor set.
                if (a.getValue() == null) {
                    a.setValueType(f.getValueType());
                }
                out.add(a);
            }
            return new WkfStandaloneExecuteResult(true, out.toArray(new WkfDACInstanceAttributeDescriptor[out.size()]));
        }
    }

    /**
     * A class attribute with the same name and a non-null description wins; otherwise the field's
     * own description is used, which falls back to its name (field "n" with no description gives
     * "n").
     */
    private static String describe(WkfDACClassAttributeDescriptor[] classAttributes, WkfACTDataInputFieldDefinition f) {
        if (classAttributes != null) {
            for (int i = 0; i < classAttributes.length; i++) {
                if (f.getName().equals(classAttributes[i].getName()) && classAttributes[i].getDescription() != null) {
                    return classAttributes[i].getDescription();
                }
            }
        }
        return f.getDescription();
    }
}
