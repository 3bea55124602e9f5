package it.saga.library.controls.grid.methodprovider;

/**
 * A row object that answers the grid's optional calls, found by name: getColorValues([grid]),
 * getEditableValue([grid]), getDeletableValue([grid]), and for a column of field "xxx":
 * getXxxEditableValue, getXxxComboValues, getXxxTooltipValue.
 */
public interface CtlGridMethodsProvider {
}
