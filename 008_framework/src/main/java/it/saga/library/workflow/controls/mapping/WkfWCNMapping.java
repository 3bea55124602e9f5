package it.saga.library.workflow.controls.mapping;

import it.saga.library.controls.CtlValueChangedInterface;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.workflow.WkfDACDesignerStateMapping;
import it.saga.library.workflow.actionextension.WkfStateActionConfiguratorParameters;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Base dei controlli che, in un configuratore d'azione, modificano la mappatura di un parametro:
 * il controllo di editazione mostra il valore della mappatura e ogni modifica viene scritta
 * nella mappatura.
 */
public abstract class WkfWCNMapping extends JPanel {
    private WkfStateActionConfiguratorParameters params;
    private WkfDACDesignerStateMapping mapping;
    private Class type = String.class;
    /**
     * True while values are written to the editor from code, so the change listener does not store
     * them back into the mapping.
     */
    private boolean loading;

    protected WkfWCNMapping(Component editor) {
        setLayout(new BorderLayout());
        add(editor, BorderLayout.CENTER);
        // An editor without this interface never writes to the mapping by itself; only setValue
        // with updateMapping does.
        if (editor instanceof CtlValueChangedInterface) {
            ((CtlValueChangedInterface) editor).addValueChangedListener(new ValueChangedListener() {
                public void valueChanged(ValueChangedEvent e) {
                    // Before initialize there is no mapping, so edits are ignored.
                    if (!loading && mapping != null) {
                        store(readEditor());
                    }
                }
            });
        }
    }

    /** Valore mostrato dal controllo di editazione. */
    protected abstract Object readEditor();

    protected abstract void writeEditor(Object value);

    public void initialize(WkfStateActionConfiguratorParameters params, WkfDACDesignerStateMapping mapping) {
        // Keeps the current type: String by default, unless setType or a subclass changed it.
        initialize(params, mapping, type);
    }

    /** Collega il controllo alla mappatura; type e' il tipo dei valori (String o Long). */
    public void initialize(WkfStateActionConfiguratorParameters params, WkfDACDesignerStateMapping mapping, Class type) {
        this.params = params;
        this.mapping = mapping;
        this.type = type;
        // try/finally resets the flag even if writeEditor throws; otherwise later edits would
        // never be stored.
        loading = true;
        try {
            writeEditor(load(mapping));
        } finally {
            loading = false;
        }
    }

    public WkfStateActionConfiguratorParameters getParameters() {
        return params;
    }

    public WkfDACDesignerStateMapping getMapping() {
        return mapping;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public Object getValue() {
        return readEditor();
    }

    /** Mostra il valore e, se updateMapping, lo scrive nella mappatura. */
    public void setValue(Object value, boolean updateMapping) {
        loading = true;
        try {
            writeEditor(value);
        } finally {
            loading = false;
        }
        // Stores the value given, not what the editor reads back after showing it.
        if (updateMapping && mapping != null) {
            store(value);
        }
    }

    /** Valore della mappatura da mostrare. */
    protected Object load(WkfDACDesignerStateMapping mapping) {
        return Long.class.equals(type) ? (Object) mapping.getLongValue() : mapping.getStringValue();
    }

    /** Scrive il valore nella mappatura, come costante del tipo del controllo. */
    protected void store(Object value) {
        if (Long.class.equals(type)) {
            // A Number is cut to long: 2.7 gives 2. Text is trimmed and parsed, so "abc" throws
            // NumberFormatException out of the caller or listener.
            Long l = null;
            if (value instanceof Number) {
                l = Long.valueOf(((Number) value).longValue());
            } else if (value != null && value.toString().trim().length() > 0) {
                l = Long.valueOf(value.toString().trim());
            }
            // Each branch clears the other field, so the mapping never holds both a Long and a
            // String.
            mapping.setStringValue(null);
            mapping.setLongValue(l);
        } else {
            // Not trimmed: "" becomes null, but "  " is stored as is.
            String s = value != null && value.toString().length() > 0 ? value.toString() : null;
            mapping.setLongValue(null);
            mapping.setStringValue(s);
        }
    }
}
