package it.saga.library.workflow.actionextension;

import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.WkfDACStateActionParameterDescriptor;
import it.saga.library.workflow.frames.WkfFRMProcessDesigner;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parametri che il designer passa al configuratore di un'azione: le mappature dei parametri di
 * input e di output dello stato in modifica.
 */
public class WkfStateActionConfiguratorParameters implements Serializable {
    /**
     * Transient: after serialization the designer reference is lost, and getDesigner returns null.
     */
    private final transient WkfFRMProcessDesigner designer;
    /**
     * LinkedHashMap keeps descriptor order, so the arrays returned below follow declaration order.
     */
    private final Map<String, WkfDACDesignerStateMapping> inputMappings = new LinkedHashMap<String, WkfDACDesignerStateMapping>();
    private final Map<String, WkfDACDesignerStateMapping> outputMappings = new LinkedHashMap<String, WkfDACDesignerStateMapping>();

    public WkfStateActionConfiguratorParameters(WkfFRMProcessDesigner designer, WkfDACStateActionParameterDescriptor[] descriptors) {
        this.designer = designer;
        if (descriptors != null) {
            for (int i = 0; i < descriptors.length; i++) {
                WkfDACStateActionParameterDescriptor d = descriptors[i];
                // A descriptor that is both input and output gets two separate mappings, one per
                // map.
                if (d.isInput()) {
                    inputMappings.put(d.getName(), new WkfDACDesignerStateMapping(d));
                }
                if (d.isOutput()) {
                    outputMappings.put(d.getName(), new WkfDACDesignerStateMapping(d));
                }
            }
        }
    }

    public WkfFRMProcessDesigner getDesigner() {
        return designer;
    }

    /** Mappatura del parametro di input (creata vuota se il parametro non e' dichiarato). */
    public WkfDACDesignerStateMapping getInputMapping(String name) {
        // Lookup also stores the new placeholder mapping, so later calls to getInputMappings
        // include it.
        return getMapping(inputMappings, name, true);
    }

    /**
     * Mappatura del parametro di input; se manca viene creata con il descrittore dato, che deve
     * avere lo stesso nome ed essere di input.
     */
    public WkfDACDesignerStateMapping getInputMapping(String name, WkfDACStateActionParameterDescriptor descriptor) throws SagaException {
        WkfDACDesignerStateMapping m = inputMappings.get(name);
        if (m == null) {
            // The descriptor is checked only when a mapping must be created. An existing mapping
            // is returned without checking the descriptor.
            if (!name.equals(descriptor.getName()) || !descriptor.isInput()) {
                throw new SagaException(new Exception("Il descrittore " + descriptor.getName() + " non corrisponde al parametro di input " + name));
            }
            m = new WkfDACDesignerStateMapping(descriptor);
            inputMappings.put(name, m);
        }
        return m;
    }

    public WkfDACDesignerStateMapping getOutputMapping(String name) {
        return getMapping(outputMappings, name, false);
    }

    private static WkfDACDesignerStateMapping getMapping(Map<String, WkfDACDesignerStateMapping> map, String name, boolean input) {
        WkfDACDesignerStateMapping m = map.get(name);
        if (m == null) {
            // The placeholder descriptor carries only the name and the direction. Its type is
            // null.
            m = new WkfDACDesignerStateMapping(new WkfDACStateActionParameterDescriptor(input, !input, name, (String) null));
            map.put(name, m);
        }
        return m;
    }

    /** Toglie la mappatura (di input o di output) del parametro. */
    public void removeMapping(String name) {
        // A name can be in both maps, so both are cleared.
        inputMappings.remove(name);
        outputMappings.remove(name);
    }

    public WkfDACDesignerStateMapping[] getInputMappings() {
        return inputMappings.values().toArray(new WkfDACDesignerStateMapping[inputMappings.size()]);
    }

    public WkfDACDesignerStateMapping[] getOutputMappings() {
        return outputMappings.values().toArray(new WkfDACDesignerStateMapping[outputMappings.size()]);
    }
}
