/*
 * Empty serializable request for fetching the managed logging overrides; it carries no parameters.
 */
package it.saga.library.common.logging.misc;

import java.io.Serializable;

public class CmnGetManagedLoggingOverridesParams implements Serializable
{
}
