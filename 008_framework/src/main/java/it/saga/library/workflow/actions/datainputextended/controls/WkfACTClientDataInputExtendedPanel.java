/*
 * Swing form that lays out one label and one text box per field definition and converts between
 * text and typed values. Values come in through setParameters (action parameters keyed "prefix +
 * field name") or setFields with a name-keyed map. They go out through getParameters, which
 * converts strictly, or getValue, which is lenient. validateUI checks mandatory fields and formats
 * before a caller reads values. Both rebuilds go through the private setFields, which keeps the
 * field and editor lists aligned.
 */
package it.saga.library.workflow.actions.datainputextended.controls;

import it.saga.library.messages.SagaException;
import it.saga.library.workflow.WkfCFGValueType;
import it.saga.library.workflow.WkfDACStateActionIOParameters;
import it.saga.library.workflow.actions.datainputextended.WkfACTDataInputExtended;
import it.saga.library.workflow.actions.datainputextended.WkfACTDataInputFieldDefinition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Pannello dei dati personalizzati: un campo per ogni elemento dell'XML dell'editor.
 */
public class WkfACTClientDataInputExtendedPanel extends JPanel {
    /**
     * The same pattern is used to display dates and to parse them, so a date shown by format is
     * read back by parseStrict.
     */
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Parallel to editors: index i in both lists refers to the same field, and only the private
     * setFields adds to them.
     */
    private final List<WkfACTDataInputFieldDefinition> fields = new ArrayList<WkfACTDataInputFieldDefinition>();
    private final List<JTextField> editors = new ArrayList<JTextField>();

    public WkfACTClientDataInputExtendedPanel() {
        setLayout(new GridBagLayout());
    }

    /** Costruisce i campi dall'XML "prefisso + editor" dei parametri e ne mostra i valori. */
    public void setParameters(WkfDACStateActionIOParameters params, String prefix) {
        // Needs non-null params; a missing editor XML gives no fields and an empty panel.
        setFields(WkfACTDataInputFieldDefinition.parse(params.getString(prefix + WkfACTDataInputExtended.EDITOR)));
        for (int i = 0; i < fields.size(); i++) {
            editors.get(i).setText(format(params.get(prefix + fields.get(i).getName())));
        }
    }

    /**
     * Scrive i valori dei campi nei parametri ("prefisso + nome campo"); un valore non valido per il
     * tipo del suo campo non viene scritto e ferma la copia con un errore.
     */
    public void getParameters(WkfDACStateActionIOParameters params, String prefix) throws SagaException {
        for (int i = 0; i < fields.size(); i++) {
            WkfACTDataInputFieldDefinition f = fields.get(i);
            // Trimmed text; an empty box writes null, which replaces any earlier value under that
            // key.
            String text = editors.get(i).getText().trim();
            Object value = null;
            if (text.length() > 0) {
                try {
                    value = parseStrict(f, text);
                } catch (ParseException ex) {
                    throw new SagaException(new IllegalArgumentException("Il valore '" + text + "' del campo '" + f.getDescription() + "' non e' valido.", ex));
                } catch (NumberFormatException ex) {
                    throw new SagaException(new IllegalArgumentException("Il valore '" + text + "' del campo '" + f.getDescription() + "' non e' valido.", ex));
                }
            }
            // Fields before an invalid one are already written when the exception is thrown, so
            // params can end up partly updated.
            params.put(prefix + f.getName(), value);
        }
    }

    /** Costruisce i campi dalla definizione data e ne mostra i valori (per nome campo). */
    public void setFields(List<WkfACTDataInputFieldDefinition> definitions, Map values) {
        setFields(definitions);
        for (int i = 0; i < fields.size(); i++) {
            editors.get(i).setText(format(values.get(fields.get(i).getName())));
        }
    }

    private void setFields(List<WkfACTDataInputFieldDefinition> definitions) {
        // Clearing components and both lists first makes repeated calls rebuild the form instead
        // of appending to it.
        removeAll();
        fields.clear();
        editors.clear();
        for (WkfACTDataInputFieldDefinition f : definitions) {
            JLabel lbl = new JLabel(f.getDescription() + (f.isMandatory() ? " *" : ""));
            JTextField edt = new JTextField(20);
            // fields.size() is read before the add, so field i sits on grid row i; the label keeps
            // its size while the editor in column 1 has weightx 1 and stretches horizontally.
            add(lbl, new GridBagConstraints(0, fields.size(), 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 6), 0, 0));
            add(edt, new GridBagConstraints(1, fields.size(), 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            fields.add(f);
            editors.add(edt);
        }
        revalidate();
    }

    /** Valori correnti per nome campo (null per i campi vuoti). */
    public Object getValue(String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(name)) {
                // Lenient parse: invalid text comes back as a String instead of failing; the first
                // field with a matching name wins.
                return parse(fields.get(i), editors.get(i).getText());
            }
        }
        return null;
    }

    public List<WkfACTDataInputFieldDefinition> getFields() {
        return fields;
    }

    public boolean isEmpty() {
        return fields.isEmpty();
    }

    /** Controlla obbligatorieta' e formato dei valori; segnala il primo errore all'utente. */
    public boolean validateUI() {
        for (int i = 0; i < fields.size(); i++) {
            WkfACTDataInputFieldDefinition f = fields.get(i);
            // Fields are checked in display order and the check stops at the first error, so the
            // user sees one warning at a time.
            String text = editors.get(i).getText().trim();
            String error = null;
            if (text.length() == 0) {
                if (f.isMandatory()) {
                    error = "Il campo '" + f.getDescription() + "' e' obbligatorio.";
                }
            } else {
                try {
                    // Only used to test the format; the parsed value is discarded.
                    parseStrict(f, text);
                } catch (Exception ex) {
                    error = "Il valore del campo '" + f.getDescription() + "' non e' valido.";
                }
            }
            if (error != null) {
                JOptionPane.showMessageDialog(this, error, "Dati personalizzati", JOptionPane.WARNING_MESSAGE);
                editors.get(i).requestFocusInWindow();
                return false;
            }
        }
        return true;
    }

    private static String format(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            // Dates are shown as day/month/year, the form parseStrict accepts for DATE fields.
            return new SimpleDateFormat(DATE_FORMAT).format((Date) value);
        }
        return value.toString();
    }

    private static Object parse(WkfACTDataInputFieldDefinition f, String text) {
        text = text.trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            return parseStrict(f, text);
        } catch (Exception ex) {
            // The fallback returns the trimmed text, so getValue never throws for bad input.
            return text;
        }
    }

    private static Object parseStrict(WkfACTDataInputFieldDefinition f, String text) throws ParseException {
        // STRING and any other unlisted type return the text unchanged.
        switch (f.getValueType()) {
            case WkfCFGValueType.LONG:
                return Long.valueOf(text);
            case WkfCFGValueType.DOUBLE:
                // A comma is accepted as the decimal separator: "3,5" becomes 3.5, but "1.234,5"
                // becomes "1.234.5" and fails.
                return Double.valueOf(text.replace(',', '.'));
            case WkfCFGValueType.DATE:
                SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
                // Non-lenient parsing rejects day 31 in a 30-day month instead of rolling it into
                // the next month.
                df.setLenient(false);
                return df.parse(text);
            default:
                return text;
        }
    }
}
