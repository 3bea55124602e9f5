package it.saga.library.common.validation;

/** ****************************************************************************
 * Generic interface for classes to provide extra validation steps.
 * Extra validation is implemented in the method performExtraValidation(), which is to be declared by
 * classes which need to validate beans using business logic based on relations between the bean and other objects.
 *
 */
public interface CmnExtraValidationsInterface {
    /** ****************************************************************************
     * Performs extra validation on the current object.
     */
    void performExtraValidation();
}
