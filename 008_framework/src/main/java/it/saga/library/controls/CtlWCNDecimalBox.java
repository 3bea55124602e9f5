package it.saga.library.controls;

import java.math.BigDecimal;

/** Numeric box of a decimal (BigDecimal) value. */
public class CtlWCNDecimalBox extends CtlWCNNumericBox {
    public CtlWCNDecimalBox() {
        this(null);
    }

    public CtlWCNDecimalBox(CtlWCNLabel label) {
        super(label);
        // Values are read and set as BigDecimal instead of the Long default.
        setType(BigDecimal.class);
    }
}
