package it.saga.library.common.validation;

/** ****************************************************************************
 * Validation group used in specifying validation in the user interface context.
 *
 */
public interface CmnUserInterfaceValidation extends CmnSicrawebValidationGroup {

}
