package it.saga.library.commonDataTypes;

import java.util.HashMap;

/**
 * DAC providing the values of the combo boxes of its fields, reloaded on request.
 */
public interface CdtComboValuesRefreshableInterface {
    /** Values of the combo box of the field: value to description. */
    public HashMap getComboValues(String fieldName, boolean forceReload);
}
