/*
 * Text box whose text is read as a number of the configured type; getValue gives null for empty or
 * unparsable text. setValue writes numbers as plain decimal text. convert(String) filters text
 * down to digits, signs and, for decimal types, separators. The up and down arrow keys change the
 * value by delta and keep it inside the minimum and maximum, when these are set.
 */
package it.saga.library.controls;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Types;

/**
 * Box of a number. The value has the type set by setType (Long by default: Integer, Long, Short,
 * Double, Float or BigDecimal), null when empty; text that is not a number reads as null.
 */
public class CtlWCNNumericBox extends CtlWCNAbstractTextBox {
    /**
     * Never null: setType maps null back to Long.
     */
    private Class type = Long.class;
    /**
     * Null bounds mean no limit, both for the arrow keys and for isInRange.
     */
    private Double minValue;
    private Double maxValue;
    private int maxIntegers;
    /**
     * -1 means unlimited decimals; 0 makes convert(String) drop both separators.
     */
    private int maxDecimals = -1;
    private Number defaultValue;
    private int delta;
    private String nullValue;

    public CtlWCNNumericBox() {
        this(null);
    }

    public CtlWCNNumericBox(CtlWCNLabel label) {
        super(label);
        setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // A delta of 0 turns the arrow keys off, and a read-only box ignores them.
                if (delta == 0 || isReadOnly()) return;
                if (e.getKeyCode() == KeyEvent.VK_UP) step(delta);
                else if (e.getKeyCode() == KeyEvent.VK_DOWN) step(-delta);
            }
        });
    }

    private void step(int d) {
        // An empty box counts as 0. With max 10, value 8 and delta 5, the sum 13 is clamped to 10
        // before it is set.
        double v = getDouble() + d;
        if (minValue != null && v < minValue) v = minValue;
        if (maxValue != null && v > maxValue) v = maxValue;
        setValue(convert(v));
        commitUserChange();
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type == null ? Long.class : type;
    }

    /** java.sql.Types code of the value: INTEGER, BIGINT, SMALLINT, DOUBLE, FLOAT, DECIMAL/NUMERIC. */
    public void setValueType(int sqlType) {
        // TINYINT shares Short, REAL and FLOAT share Double; any other code, BIGINT included,
        // gives Long.
        switch (sqlType) {
            case Types.INTEGER: setType(Integer.class); break;
            case Types.SMALLINT: case Types.TINYINT: setType(Short.class); break;
            case Types.DOUBLE: case Types.REAL: case Types.FLOAT: setType(Double.class); break;
            case Types.DECIMAL: case Types.NUMERIC: setType(BigDecimal.class); break;
            default: setType(Long.class);
        }
    }

    public Object getValue() {
        String t = getText() == null ? "" : getText().trim();
        if (t.length() == 0) return null;
        try {
            // A comma is taken as the decimal point, so "3,5" reads as 3.5; "1.234,5" becomes
            // "1.234.5", fails to parse and reads as null.
            return convert(new BigDecimal(t.replace(',', '.')));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Number convert(double d) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so 0.1 stays 0.1 and does
        // not turn into its binary expansion.
        return convert(BigDecimal.valueOf(d));
    }

    private Number convert(BigDecimal bd) {
        // The narrowing conversions drop the fraction (3.9 gives 3), and values beyond the target
        // range keep only its low-order bits.
        if (type == Integer.class) return Integer.valueOf(bd.intValue());
        if (type == Short.class) return Short.valueOf(bd.shortValue());
        if (type == Double.class) return Double.valueOf(bd.doubleValue());
        if (type == Float.class) return Float.valueOf(bd.floatValue());
        if (type == BigDecimal.class) return bd;
        return Long.valueOf(bd.longValue());
    }

    public void setValue(Object value) {
        // Null is replaced by the nullValue text, which getValue then parses; a non-numeric
        // nullValue still reads as null.
        if (value == null && nullValue != null) value = nullValue;
        if (value instanceof Double || value instanceof Float) {
            // Going through toString keeps 0.1f as "0.1"; stripping zeros turns 2.50 into "2.5"
            // and 100.0 into "100", and toPlainString avoids "1E+2".
            BigDecimal bd = new BigDecimal(value.toString());
            value = bd.stripTrailingZeros().toPlainString();
        } else if (value instanceof BigDecimal) {
            // Plain form avoids exponents (1E+3 is written "1000"), while the scale is kept, so
            // 2.50 stays "2.50".
            value = ((BigDecimal) value).toPlainString();
        }
        super.setValue(value);
    }

    /** The value as a double, 0 when empty. */
    public double getDouble() {
        Object v = getValue();
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    public void setDouble(double value) {
        setValue(convert(value));
    }

    public int intValue() {
        // The cast truncates toward zero, so -2.7 gives -2.
        return (int) getDouble();
    }

    public long longValue() {
        Object v = getValue();
        // Goes straight through Number.longValue, so large Long values do not pass through a
        // double.
        return v == null ? 0 : ((Number) v).longValue();
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    /** True when the value lies within the minimum and maximum set. */
    public boolean isInRange() {
        Object v = getValue();
        // An empty box always counts as in range.
        if (v == null) return true;
        double d = ((Number) v).doubleValue();
        return (minValue == null || d >= minValue) && (maxValue == null || d <= maxValue);
    }

    public void setMaxIntegers(int maxIntegers) {
        this.maxIntegers = maxIntegers;
        updateMaxLength();
    }

    public void setMaxDecimals(int maxDecimals) {
        this.maxDecimals = maxDecimals;
        updateMaxLength();
    }

    private void updateMaxLength() {
        // Nothing is set while maxIntegers is 0. With 5 integers and 2 decimals the length is 5 +
        // 1 + (2 + 1) = 9; with no decimals it is 6.
        if (maxIntegers > 0) setMaxLength(maxIntegers + 1 + (maxDecimals > 0 ? maxDecimals + 1 : 0));
    }

    /** Value the box starts with (shown now when it is empty); the user may change it or take it away. */
    public void setDefaultValue(Number defaultValue) {
        this.defaultValue = defaultValue;
        // The default is written only when getTextValue is null, and it passes through a double
        // into the box's type, so 7.9 in an Integer box becomes 7.
        if (getTextValue() == null && defaultValue != null) setValue(convert(defaultValue.doubleValue()));
    }

    /** Step of the up/down arrow keys (0: none). */
    public void setDelta(int delta) {
        this.delta = delta;
    }

    /** Text shown when the value is set to null. */
    public void setNullValue(String nullValue) {
        this.nullValue = nullValue;
    }

    protected String convert(String s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            // Signs are kept at any position, so "1-2" passes here and then reads as null in
            // getValue. "1a2,5" gives "125" in a Long box and "12,5" in a Double box.
            if (Character.isDigit(c) || c == '-' || c == '+' || ((c == ',' || c == '.') && maxDecimals != 0
                    && type != Long.class && type != Integer.class && type != Short.class)) {
                b.append(c);
            }
        }
        return b.toString();
    }
}
