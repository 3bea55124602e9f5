/*
 * Edits one field of a cron-style schedule string as a single row of Swing controls, exchanging it
 * as text: "?" for ignore, "*" for any, a single number, a comma list, a "from-to" range, or
 * "offset/step". The type combo decides which editors are visible, and the numeric boxes and their
 * combos mirror each other; each editor change runs validation and then notifies value listeners.
 * setValue goes the other way: it classifies the text, selects the type and fills the editors,
 * while getValue rebuilds the text from whichever editors the selected type uses. Shared state is
 * the error flag, recomputed by validation and by setValue, plus counters and a flag that stop the
 * change handlers from re-entering each other.
 */
package it.saga.library.authentication.scheduler;

import it.saga.library.authentication.events.AutPreferredSizeChangedEvent;
import it.saga.library.authentication.listeners.AutPreferredSizeChangedListener;
import it.saga.library.common.look.FontRepository;
import it.saga.library.controls.CtlComboBoxElement;
import it.saga.library.controls.CtlComboBoxObject;
import it.saga.library.controls.CtlDataBoundControl;
import it.saga.library.controls.CtlValueChangedInterface;
import it.saga.library.controls.CtlWCNComboBox;
import it.saga.library.controls.CtlWCNLabel;
import it.saga.library.controls.CtlWCNNumericBox;
import it.saga.library.controls.CtlWCNTextBox;
import it.saga.library.controls.ValueChangedEvent;
import it.saga.library.controls.ValueChangedListener;
import it.saga.library.localization.LocLocalizator;
import it.saga.library.messages.SagaException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Acts as a data-bound control whose value type is String; the validity of that text is exposed
 * through isError rather than enforced on getValue.
 */
public class AutWCNCronStringValue extends JPanel implements CtlDataBoundControl, CtlValueChangedInterface {

    /**
     * Shared by all instances; supplies the gendered type captions and the particle text shown in
     * lblMo.
     */
    private static LocLocalizator loc = new LocLocalizator("AutWCNCronStringValue");

    /**
     * Item values of cbxType; the is* checks compare the selected value with these using equals,
     * so the order of items built in init does not affect them.
     */
    private static final String TYPE_IGNORE = "ignore";
    private static final String TYPE_ANY = "any";
    private static final String TYPE_AT = "at";
    private static final String TYPE_ENUM = "enum";
    private static final String TYPE_RANGE = "range";
    private static final String TYPE_INCREMENTAL = "incremental";

    /**
     * Caption put into lblDes on every type change.
     */
    private String des;
    /**
     * Caption of the offset editor, shown only for the incremental type.
     */
    private String desOffset;
    /**
     * Picks the M or F suffix of the localization keys, so that the captions agree in gender with
     * the scheduled unit.
     */
    private boolean male = false;
    /**
     * Only stored and returned by getDataField; nothing in this class reads it.
     */
    private String dataField;
    /**
     * Result of the last validateValues or setValue; true means the current editors do not form a
     * valid field.
     */
    private boolean error;
    /**
     * Set from outside through setForceError and ORed with error, so a container can flag the row
     * even when the row's own checks pass.
     */
    private boolean forceError;


    /**
     * Inclusive bounds for every number; they limit the numeric boxes and are checked again in
     * checkValueRange and parseEnumeration.
     */
    private int minValue;
    private int maxValue;

    /**
     * Both listener lists skip duplicates on add and are notified in registration order.
     */
    private ArrayList<ValueChangedListener> vcListeners = new ArrayList<>();
    private ArrayList<AutPreferredSizeChangedListener> pscListeners = new ArrayList<>();

    /**
     * edtValue and cbxValue hold the single value, the range start or the step; edtValueTo and
     * cbxValueTo hold the range end; edtOffset and cbxOffset hold the incremental offset;
     * edtStrValue holds the comma list. A numeric box is swapped for its combo when combo items
     * were supplied.
     */
    private CtlWCNLabel lblDes = new CtlWCNLabel();
    private CtlWCNComboBox cbxType = new CtlWCNComboBox();
    private CtlWCNTextBox edtStrValue = new CtlWCNTextBox();
    private CtlWCNNumericBox edtValue = new CtlWCNNumericBox();
    private CtlWCNComboBox cbxValue = new CtlWCNComboBox();
    private CtlWCNLabel lblRange = new CtlWCNLabel();
    private CtlWCNNumericBox edtValueTo = new CtlWCNNumericBox();
    private CtlWCNComboBox cbxValueTo = new CtlWCNComboBox();
    private CtlWCNNumericBox edtOffset = new CtlWCNNumericBox();
    private CtlWCNComboBox cbxOffset = new CtlWCNComboBox();
    private CtlWCNLabel lblOffset = new CtlWCNLabel();
    private CtlWCNLabel lblMo = new CtlWCNLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel pnlFiller = new JPanel();

    /**
     * Any exception thrown while building or filling the controls is shown to the user and
     * swallowed, so the panel is still returned even if it is only partly built.
     */
    public AutWCNCronStringValue(String des, String desOffset, String typeAtDes, boolean male, boolean exponent, int minValue, int maxValue, CtlComboBoxElement[] comboValues, boolean hasIgnore) {
        this.des = des;
        this.desOffset = desOffset;
        this.male = male;
        this.minValue = minValue;
        this.maxValue = maxValue;
        try {
            jbInit();
            init(typeAtDes, minValue, maxValue, comboValues, hasIgnore);
        } catch (Exception exc) {
            new SagaException(exc).show(null);
        }
        // With exponent false the particle label gets null text; the label is visible only for the
        // at type, as set in cbxType_valueChanged.
        lblMo.setText(exponent ?
            loc.get(male ? "particellaM" : "particellaF") :
            null);
    }

    /**
     * Lays out one row of thirteen grid columns, 0 to 12, in the same left-to-right order as the
     * parts of the text form; the row is capped at 20 pixels high.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
        this.setMinimumSize(new Dimension(100, 20));
        this.setSize(new Dimension(745, 300));
        lblDes.setText("runtime-des");
        lblDes.setPreferredSize(new Dimension(100, 20));
        lblDes.setMinimumSize(new Dimension(100, 20));
        lblDes.setMaximumSize(new Dimension(100, 20));
        lblDes.setHorizontalAlignment(SwingConstants.TRAILING);
        // Needed for the red error background set in refreshUI to be painted at all, since a Swing
        // label is transparent by default.
        lblDes.setOpaque(true);
        lblRange.setText("...");
        cbxType.setMaximumSize(new Dimension(300, 20));
        cbxType.setMinimumSize(new Dimension(100, 20));
        cbxType.setPreferredSize(new Dimension(100, 20));
        // Each editor forwards its change to a private handler below; validateValues runs only
        // through fireValueChangedEvent, and only these handlers call that method.
        cbxType.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                cbxType_valueChanged(e);
            }
        });
        edtStrValue.setMaximumSize(new Dimension(105, 20));
        edtStrValue.setMinimumSize(new Dimension(105, 20));
        edtStrValue.setPreferredSize(new Dimension(105, 20));
        edtStrValue.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtStrValue_valueChanged(e);
            }
        });
        edtValue.setMaximumSize(new Dimension(50, 20));
        edtValue.setMinimumSize(new Dimension(50, 20));
        edtValue.setPreferredSize(new Dimension(50, 20));
        edtValue.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtValue_valueChanged(e);
            }
        });
        cbxValue.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                cbxValue_valueChanged(e);
            }
        });
        edtValueTo.setMaximumSize(new Dimension(50, 20));
        edtValueTo.setMinimumSize(new Dimension(50, 20));
        edtValueTo.setPreferredSize(new Dimension(50, 20));
        edtValueTo.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtValueTo_valueChanged(e);
            }
        });
        cbxValueTo.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                cbxValueTo_valueChanged(e);
            }
        });
        edtOffset.setMinimumSize(new Dimension(50, 20));
        edtOffset.setMaximumSize(new Dimension(50, 20));
        edtOffset.setPreferredSize(new Dimension(50, 20));
        edtOffset.setSize(new Dimension(57, 20));
        edtOffset.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                edtOffset_valueChanged(e);
            }
        });
        cbxOffset.addValueChangedListener(new ValueChangedListener() {
            public void valueChanged(ValueChangedEvent e) {
                cbxOffset_valueChanged(e);
            }
        });
        lblOffset.setText("runtime-des");
        lblMo.setText("runtime-des");
        lblMo.setVerticalAlignment(SwingConstants.TOP);
        lblMo.setFont(FontRepository.SmallPlain);
        this.add(lblDes, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.add(cbxType, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        this.add(edtStrValue, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(edtValue, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(cbxValue, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lblRange, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        this.add(edtValueTo, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(cbxValueTo, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lblMo, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(lblOffset, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        this.add(edtOffset, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(cbxOffset, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The filler is the only column with a horizontal weight, so any extra width goes to it
        // and the controls stay packed to the left.
        this.add(pnlFiller, new GridBagConstraints(12, 0, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * With hasIgnore the ignore type is listed first, otherwise it is absent from the combo; a
     * non-null typeAtDes replaces the localized caption of the at type.
     */
    private void init(String typeAtDes, int minValue, int maxValue, CtlComboBoxElement[] comboValues, boolean hasIgnore) {
        if (hasIgnore)
            cbxType.setItems(new CtlComboBoxElement[] {
                                 new CtlComboBoxObject(TYPE_IGNORE, loc.get("typeIgnore" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_ANY, loc.get("typeAny" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_AT, typeAtDes != null ? typeAtDes : loc.get("typeAt" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_ENUM, loc.get("typeEnum" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_RANGE, loc.get("typeRange" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_INCREMENTAL, loc.get("typeIncremental" + (male ? "M" : "F")))}, false);
        else
            cbxType.setItems(new CtlComboBoxElement[] {
                                 new CtlComboBoxObject(TYPE_ANY, loc.get("typeAny" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_AT, typeAtDes != null ? typeAtDes : loc.get("typeAt" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_ENUM, loc.get("typeEnum" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_RANGE, loc.get("typeRange" + (male ? "M" : "F")))
                                 , new CtlComboBoxObject(TYPE_INCREMENTAL, loc.get("typeIncremental" + (male ? "M" : "F")))}, false);
        // One list feeds all three combos; when it is null they stay empty and the visibility
        // helpers show the numeric boxes instead. Item values must be Integers, because
        // fixCbxRange casts them.
        if (comboValues != null) {
            cbxValue.setItems(comboValues, true);
            cbxValueTo.setItems(comboValues, true);
            cbxOffset.setItems(comboValues, true);
        }
        // All three boxes accept Integers between minValue and maxValue; the step's lower bound is
        // raised to 1 later, in cbxType_valueChanged.
        edtValue.setType(Integer.class);
        edtValue.setMinValue(minValue);
        edtValue.setMaxValue(maxValue);
        edtValueTo.setType(Integer.class);
        edtValueTo.setMinValue(minValue);
        edtValueTo.setMaxValue(maxValue);
        edtOffset.setType(Integer.class);
        edtOffset.setMinValue(minValue);
        edtOffset.setMaxValue(maxValue);
    }

    /**
     * These six checks read the selection of cbxType; when the selected value matches none of the
     * constants, all of them return false and getValue yields an empty string.
     */
    public boolean isIgnore() {
        return TYPE_IGNORE.equals(cbxType.getSelectedItemValue());
    }

    public boolean isAny() {
        return TYPE_ANY.equals(cbxType.getSelectedItemValue());
    }

    public boolean isAt() {
        return TYPE_AT.equals(cbxType.getSelectedItemValue());
    }

    public boolean isEnum() {
        return TYPE_ENUM.equals(cbxType.getSelectedItemValue());
    }

    public boolean isRange() {
        return TYPE_RANGE.equals(cbxType.getSelectedItemValue());
    }

    public boolean isIncremental() {
        return TYPE_INCREMENTAL.equals(cbxType.getSelectedItemValue());
    }

    /**
     * Selects by item value, so the argument must be one of the type constants.
     */
    private void setType(String type) {
        cbxType.setSelectedItemByValue(type);
    }

    public void setDataField(String dataField) {
        this.dataField = dataField;
    }

    public String getDataField() {
        return dataField;
    }

    /**
     * The bound value is always the field text, never a number.
     */
    public Class getType() {
        return String.class;
    }

    /**
     * Rebuilds the text from the editors the type uses: a range with 1 and 5 gives "1-5", and an
     * incremental with offset 0 and step 15 gives "0/15". The values are not checked here; callers
     * consult isError for that.
     */
    public Object getValue() {
        if (isIgnore())
            return "?";
        else if (isAny())
            return "*";
        else if (isAt())
            return "" + edtValue.getValue();
        else if (isEnum())
            return "" + edtStrValue.getValue();
        else if (isRange())
            return "" + edtValue.getValue() + "-" + edtValueTo.getValue();
        else if (isIncremental())
            return "" + edtOffset.getValue() + "/" + edtValue.getValue();
        else
            return "";
    }

    /**
     * Rejects anything that is not an Integer, so null fails too; with bounds 0 and 59, the value
     * 59 passes and 60 fails.
     */
    private boolean checkValueRange(Object value) {
        if (!(value instanceof Integer))
            return false;
        else {
            int iVal = ((Integer)value).intValue();
            return iVal >= minValue && iVal <= maxValue;
        }
    }

    /**
     * Set while validateValues runs so that a nested call returns at once; parseEnumeration also
     * reads it to keep the user's text when that text fails to parse.
     */
    private boolean validating = false;

    /**
     * Recomputes error for the selected type and repaints the label. The rules are: ignore and any
     * are valid; at needs a value within bounds; enum needs every comma token within bounds; range
     * needs both ends within bounds and the start not above the end; incremental needs a step of
     * at least 1 and a non-null offset.
     */
    private void validateValues() {
        if (validating)
            return;
        else
            validating = true;
        try {
            // Starting from true means a selection that matches no type counts as an error.
            error = true;
            if (isIgnore()) {
                error = false;
            } else if (isAny()) {
                error = false;
            } else if (isAt()) {
                error = edtValue.getValue() == null || !this.checkValueRange(edtValue.getValue());
            } else if (isEnum()) {
                // Reparses the current text; on success parseEnumeration writes the same text back
                // into edtStrValue.
                error = edtStrValue.getValue() == null || !parseEnumeration(edtStrValue.getString());
            } else if (isRange()) {
                // For example 10-5 is an error even though both ends lie within bounds.
                error = edtValue.getValue() == null || edtValueTo.getValue() == null ||
                    !checkValueRange(edtValue.getValue()) || !checkValueRange(edtValueTo.getValue()) ||
                    ((Integer)edtValue.getValue()).intValue() > ((Integer)edtValueTo.getValue()).intValue();
            } else if (isIncremental()) {
                // Only the step's lower limit of 1 is checked here; the step's upper bound and the
                // offset's value are not tested.
                error = edtValue.getValue() == null || ((Integer)edtValue.getValue()).intValue() < 1 || edtOffset.getValue() == null;
            }
            refreshUI();
        } finally {
            // Reset in finally so that an exception, such as from a cast above, cannot leave
            // validation switched off for good.
            validating = false;
        }
    }

    /**
     * Classifies the trimmed text by its separator: none means at, "/" incremental, "-" range and
     * "," enum. error starts true and is cleared only when the text parses, so a non-String, a
     * text mixing separators such as "1-5/2", or a failed parse leaves it set. The type is
     * selected before parsing, so after a failure the combo still shows the attempted type.
     */
    public void setValue(Object value) {
        this.error = true;
        if (!(value instanceof String))
            return;
        String strValue = ((String)value).trim();
        if ("?".equals(strValue)) {
            setType(TYPE_IGNORE);
            error = false;
            return;
        } else if ("*".equals(strValue)) {
            setType(TYPE_ANY);
            error = false;
            return;
        }
        // type records the last separator kind found and typesCount how many different kinds
        // appear; more than one kind is rejected below.
        int type = 0;
        int typesCount = 0;
        if (strValue.indexOf("/") >= 0) {
            typesCount++;
            type = 1;
        }
        // A leading minus also counts here, so "-5" is taken as a range and then fails because its
        // first token is empty.
        if (strValue.indexOf("-") >= 0) {
            typesCount++;
            type = 2;
        }
        if (strValue.indexOf(",") >= 0) {
            typesCount++;
            type = 3;
        }
        if (typesCount > 1)
            return;
        switch (type) {
            case 0:
                setType(TYPE_AT);
                if (!parseStatic(strValue))
                    return;
                break;
            case 1:
                setType(TYPE_INCREMENTAL);
                if (!parseInterval(strValue))
                    return;
                break;
            case 2:
                setType(TYPE_RANGE);
                if (!parseRange(strValue))
                    return;
                break;
            case 3:
                setType(TYPE_ENUM);
                if (!parseEnumeration(strValue))
                    return;
                break;
            default:
                return;
        }
        // Reached only when the chosen parser succeeded.
        error = false;
    }

    /**
     * The number is not checked against the bounds here, only in validateValues; on failure the
     * box is emptied so no stale number remains.
     */
    private boolean parseStatic(String value) {
        try {
            edtValue.setValue(new Integer(Integer.parseInt(value)));
            return true;
        } catch (NumberFormatException exc) {
            edtValue.setValue(null);
            return false;
        }
    }

    private boolean parseInterval(String value) {
        try {
            String[] tokens = value.split("/");
            if (tokens.length != 2)
                return false;
            edtOffset.setValue(new Integer("*".equals(tokens[0]) ? minValue : Integer.parseInt(tokens[0])));
            edtValue.setValue(new Integer(Integer.parseInt(tokens[1])));
            return true;
        } catch (NumberFormatException exc) {
            edtOffset.setValue(null);
            edtValue.setValue(null);
            return false;
        }
    }

    /**
     * Expects exactly two tokens, so "1-5" sets the start to 1 and the end to 5; whether the ends
     * are in order is checked only in validateValues.
     */
    private boolean parseRange(String value) {
        try {
            String[] tokens = value.split("-");
            if (tokens.length != 2)
                return false;
            edtValue.setValue(new Integer(Integer.parseInt(tokens[0])));
            edtValueTo.setValue(new Integer(Integer.parseInt(tokens[1])));
            return true;
        } catch (NumberFormatException exc) {
            edtValue.setValue(null);
            edtValueTo.setValue(null);
            return false;
        }
    }

    /**
     * Every token must be an integer within bounds: with bounds 0 and 59, "1,30" passes and "1,60"
     * fails. An empty token makes parseInt throw, so "1,,2" is rejected.
     */
    private boolean parseEnumeration(String value) {
        try {
            String[] tokens = value.split(",");
            for (int c = 0; c < tokens.length; c++) {
                int iVal = Integer.parseInt(tokens[c]);
                if (iVal < minValue || iVal > maxValue)
                    return false;
            }
            // The text is stored only after all tokens pass. A failure leaves the previous text,
            // except that a NumberFormatException outside validation clears it.
            edtStrValue.setValue(value);
            return true;
        } catch (NumberFormatException exc) {
            if (!validating)
                edtStrValue.setValue(null);
            return false;
        }
    }

    /**
     * True when either the computed checks or the caller has flagged the row.
     */
    public boolean isError() {
        return error || forceError;
    }

    /**
     * Hiding clears the text so that a later type change does not pick up stale input; the three
     * helpers below follow the same rule.
     */
    private void setStrValueVisible(boolean value) {
        edtStrValue.setVisible(value);
        if (!value)
            edtStrValue.setValue(null);
    }

    /**
     * The combo replaces the box only when it has items and the type is not incremental, because
     * the step is typed as a number rather than chosen from the value list; for example, with
     * items in the at type, cbxValue shows and edtValue hides.
     */
    private void setValueVisible(boolean value) {
        edtValue.setVisible(value && (cbxValue.getItemCount() == 0 || this.isIncremental()));
        cbxValue.setVisible(value && cbxValue.getItemCount() > 0 && !this.isIncremental());
        if (!value) {
            edtValue.setValue(null);
            cbxValue.setSelectedItemByValue(null);
        }
    }

    /**
     * Same swap as setValueVisible, but without the incremental exception.
     */
    private void setValueToVisible(boolean value) {
        edtValueTo.setVisible(value && cbxValueTo.getItemCount() == 0);
        cbxValueTo.setVisible(value && cbxValueTo.getItemCount() > 0);
        if (!value) {
            edtValueTo.setValue(null);
            cbxValueTo.setSelectedItemByValue(null);
        }
    }

    private void setOffsetVisible(boolean value) {
        edtOffset.setVisible(value && cbxOffset.getItemCount() == 0);
        cbxOffset.setVisible(value && cbxOffset.getItemCount() > 0);
        if (!value) {
            edtOffset.setValue(null);
            cbxOffset.setSelectedItemByValue(null);
        }
    }

    /**
     * Each type change first restores the value box's lower bound, since incremental raises it to
     * 1 and the other types must accept minValue again. Each branch sets the visibility of all
     * editors and labels, so the result does not depend on the previous type.
     */
    private void cbxType_valueChanged(ValueChangedEvent e) {
        edtValue.setMinValue(minValue);
        if (isIgnore()) {
            lblDes.setText(des);
            setStrValueVisible(false);
            setValueVisible(false);
            lblRange.setVisible(false);
            setValueToVisible(false);
            lblMo.setVisible(false);
            lblOffset.setVisible(false);
            this.setOffsetVisible(false);
        } else if (isAny()) {
            lblDes.setText(des);
            setStrValueVisible(false);
            setValueVisible(false);
            lblRange.setVisible(false);
            setValueToVisible(false);
            lblMo.setVisible(false);
            lblOffset.setVisible(false);
            this.setOffsetVisible(false);
        } else if (isAt()) {
            lblDes.setText(des);
            setStrValueVisible(false);
            setValueVisible(true);
            lblRange.setVisible(false);
            setValueToVisible(false);
            lblMo.setVisible(true);
            lblOffset.setVisible(false);
            this.setOffsetVisible(false);
        } else if (isEnum()) {
            lblDes.setText(des);
            setStrValueVisible(true);
            setValueVisible(false);
            lblRange.setVisible(false);
            setValueToVisible(false);
            lblMo.setVisible(false);
            lblOffset.setVisible(false);
            this.setOffsetVisible(false);
        } else if (isRange()) {
            lblDes.setText(des);
            setStrValueVisible(false);
            setValueVisible(true);
            lblRange.setVisible(true);
            setValueToVisible(true);
            lblMo.setVisible(false);
            lblOffset.setVisible(false);
            this.setOffsetVisible(false);
        } else if (isIncremental()) {
            lblDes.setText(des);
            setStrValueVisible(false);
            setValueVisible(true);
            edtValue.setMinValue(1);
            lblRange.setVisible(false);
            setValueToVisible(false);
            lblMo.setVisible(false);
            lblOffset.setText(desOffset);
            lblOffset.setVisible(true);
            this.setOffsetVisible(true);
        }
        // Value listeners run first, after validation; the size event follows because showing or
        // hiding editors changes the row's preferred width.
        fireValueChangedEvent(e.isUserChange());
        firePreferredSizeChangedEvent();
    }

    /**
     * A listener that is already present is not added a second time.
     */
    public void addValueChangedListener(ValueChangedListener l) {
        if (!vcListeners.contains(l))
            vcListeners.add(l);
    }

    public void removeValueChangedListener(ValueChangedListener l) {
        vcListeners.remove(l);
    }

    /**
     * Validates before notifying, so listeners that read isError or getValue see a state that
     * matches this change.
     */
    private void fireValueChangedEvent(boolean userChange) {
        validateValues();
        ValueChangedEvent e = new ValueChangedEvent(this, userChange);
        Iterator<ValueChangedListener> itr = vcListeners.iterator();
        while (itr.hasNext())
            itr.next().valueChanged(e);

    }

    private void edtStrValue_valueChanged(ValueChangedEvent e) {
        fireValueChangedEvent(e.isUserChange());
    }

    /**
     * Counts active calls in the edtValue and cbxValue pair; when one handler writes into the
     * other, any echoed change event returns at once instead of looping back.
     */
    private int valueNestingCounter = 0;

    /**
     * In range mode a user edit of the start pushes the end up to it: setting the start to 8 with
     * an end of 5 makes the end 8. The combo is then moved to the new number when it has items.
     */
    private void edtValue_valueChanged(ValueChangedEvent e) {
        if (valueNestingCounter > 0)
            return;
        valueNestingCounter++;
        try {
            if (e.isUserChange() && this.isRange())
                fixRange(true);
            if (cbxValue.getItemCount() > 0) {
                cbxValue.setSelectedItemByValue(edtValue.getValue());
            }
            fireValueChangedEvent(e.isUserChange());
        } finally {
            valueNestingCounter--;
        }
    }

    /**
     * Copies the chosen item into the box, so getValue and validation can work from edtValue
     * whichever of the two controls is visible.
     */
    private void cbxValue_valueChanged(ValueChangedEvent e) {
        if (valueNestingCounter > 0)
            return;
        valueNestingCounter++;
        try {
            if (e.isUserChange() && this.isRange())
                fixCbxRange(true);
            edtValue.setValue(cbxValue.getSelectedItemValue());
            fireValueChangedEvent(e.isUserChange());
        } finally {
            valueNestingCounter--;
        }
    }

    /**
     * Same guard, applied to the range-end pair.
     */
    private int valueToNestingCounter = 0;

    /**
     * A user edit of the end pulls the start down to it: setting the end to 3 with a start of 5
     * makes the start 3.
     */
    private void edtValueTo_valueChanged(ValueChangedEvent e) {
        if (valueToNestingCounter > 0)
            return;
        valueToNestingCounter++;
        try {
            if (e.isUserChange() && this.isRange())
                fixRange(false);
            if (cbxValueTo.getItemCount() > 0) {
                cbxValueTo.setSelectedItemByValue(edtValueTo.getValue());
            }
            fireValueChangedEvent(e.isUserChange());
        } finally {
            valueToNestingCounter--;
        }
    }

    private void cbxValueTo_valueChanged(ValueChangedEvent e) {
        if (valueToNestingCounter > 0)
            return;
        valueToNestingCounter++;
        try {
            if (e.isUserChange() && this.isRange())
                fixCbxRange(false);
            edtValueTo.setValue(cbxValueTo.getSelectedItemValue());
            fireValueChangedEvent(e.isUserChange());
        } finally {
            valueToNestingCounter--;
        }
    }

    /**
     * Same guard, applied to the offset pair.
     */
    private int offsetNestingCounter = 0;

    /**
     * Unlike the other numeric handlers, this one notifies listeners before moving the combo to
     * the new value.
     */
    private void edtOffset_valueChanged(ValueChangedEvent e) {
        if (offsetNestingCounter > 0)
            return;
        offsetNestingCounter++;
        try {
            fireValueChangedEvent(e.isUserChange());
            if (cbxOffset.getItemCount() > 0)
                cbxOffset.setSelectedItemByValue(edtOffset.getValue());
        } finally {
            offsetNestingCounter--;
        }
    }

    private void cbxOffset_valueChanged(ValueChangedEvent e) {
        if (offsetNestingCounter > 0)
            return;
        offsetNestingCounter++;
        try {
            edtOffset.setValue(cbxOffset.getSelectedItemValue());
            fireValueChangedEvent(e.isUserChange());
        } finally {
            offsetNestingCounter--;
        }
    }

    /**
     * With forward set, the start just edited wins and the end is moved; otherwise the end wins.
     * Nothing changes when either end is empty or the two are already in order.
     */
    private void fixRange(boolean forward) {
        if (edtValue.getValue() != null && edtValueTo.getValue() != null && ((Integer)edtValue.getValue()).intValue() > ((Integer)edtValueTo.getValue()).intValue()) {
            if (forward)
                edtValueTo.setValue(edtValue.getValue());
            else
                edtValue.setValue(edtValueTo.getValue());
        }
    }

    /**
     * Works on the combo selections instead of the boxes; the casts require the combo item values
     * to be Integers.
     */
    private void fixCbxRange(boolean forward) {
        if (cbxValue.getSelectedItemValue() != null && cbxValueTo.getSelectedItemValue() != null && ((Integer)cbxValue.getSelectedItemValue()).intValue() > ((Integer)cbxValueTo.getSelectedItemValue()).intValue() ) {
            if (forward)
                cbxValueTo.setSelectedItemByValue(cbxValue.getSelectedItemValue());
            else
                cbxValue.setSelectedItemByValue(cbxValueTo.getSelectedItemValue());
        }
    }

    /**
     * Repaints at once; error itself is not recomputed here.
     */
    public void setForceError(boolean value) {
        forceError = value;
        refreshUI();
    }

    /**
     * Marks only the caption label; a null background makes the label fall back to its parent's
     * background.
     */
    private void refreshUI() {
        lblDes.setBackground(error || forceError ? Color.RED : null);
    }

    /**
     * Returns the number in edtValue, which holds the single value, the range start or the step
     * depending on the type, or null when the box is empty.
     */
    public Integer getValueAsInteger() {
        return (Integer)edtValue.getValue();
    }

    /**
     * These listeners are notified only from cbxType_valueChanged, after a type change alters
     * which editors are visible.
     */
    public void addPreferredSizeChangedListener(AutPreferredSizeChangedListener l) {
        if (!pscListeners.contains(l))
            pscListeners.add(l);
    }

    public void removePreferredSizeChangedListener(AutPreferredSizeChangedListener l) {
        pscListeners.remove(l);
    }

    private void firePreferredSizeChangedEvent() {
        AutPreferredSizeChangedEvent e = new AutPreferredSizeChangedEvent(this);
        Iterator<AutPreferredSizeChangedListener> itr = pscListeners.iterator();
        while (itr.hasNext())
            itr.next().preferredSizeChanged(e);
    }
}
