package it.saga.library.controls;

import it.saga.library.localization.LocLocalizator;

/** Plain text field; built from a localizator, the key's text becomes its accessible name and tooltip. */
public class CtlWCNTextField extends CtlWCNTextBox {
    public CtlWCNTextField() {
        super();
    }

    public CtlWCNTextField(CtlWCNLabel label) {
        super(label);
    }

    public CtlWCNTextField(LocLocalizator loc, String key) {
        // No label is attached; the localized text stands in for one.
        super();
        // The same localized text serves as both the accessible name and the tooltip.
        String text = loc.get(key);
        getAccessibleContext().setAccessibleName(text);
        setToolTipText(text);
    }
}
