package it.saga.library.workflow.actions.datainputextended;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Parametri dei dati personalizzati di un'attivita': con un dato prefisso (es. "custom.") si
 * dichiarano il parametro "prefisso + editor" (XML della maschera) e, per ogni campo definito
 * dall'XML, un parametro di input/output "prefisso + nome campo".
 */
public class WkfACTDataInputExtended {
    /**
     * Appended to the prefix: prefix "custom." gives the parameter "custom.editor".
     */
    public static final String EDITOR = "editor";

    public WkfDACStateActionParameterDescriptor[] getParameters(AutCFGUserSession session, WkfDACStateActionIOParameters params, String prefix) throws SagaException {
        List<WkfDACStateActionParameterDescriptor> r = new ArrayList<WkfDACStateActionParameterDescriptor>();
        // The editor XML is input-only. Each field defined by that XML becomes an input and output
        // parameter.
        r.add(new WkfDACStateActionParameterDescriptor(true, false, prefix + EDITOR, WkfCFGValueType.STRING)
            .des("XML della maschera dei dati personalizzati").setReentrant());
        String xml = params != null ? params.getString(prefix + EDITOR) : null;
        try {
            // With prefix "custom." a field named amount is declared as "custom.amount". Malformed
            // XML is reported as SagaException.
            List<WkfACTDataInputFieldDefinition> fields = WkfACTDataInputFieldDefinition.parse(xml);
            for (WkfACTDataInputFieldDefinition f : fields) {
                r.add(new WkfDACStateActionParameterDescriptor(true, true, prefix + f.getName(), f.getValueType())
                    .des(f.getDescription()));
            }
        } catch (IllegalArgumentException ex) {
            throw new SagaException(ex);
        }
        return r.toArray(new WkfDACStateActionParameterDescriptor[r.size()]);
    }
}
