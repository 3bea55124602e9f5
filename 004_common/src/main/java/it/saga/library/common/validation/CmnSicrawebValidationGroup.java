package it.saga.library.common.validation;

import javax.validation.groups.Default;

/** ****************************************************************************
 * Validation group for Sicraweb.
 * Marker interface extending from {@link javax.validation.groups.Default } used to specify
 * most general validation group for Sicraweb. Use more specific interface to specify validation
 * context.
 *
 */
public interface CmnSicrawebValidationGroup extends Default  {

}
