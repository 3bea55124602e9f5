/*
 * Empty serializable argument type with no fields or methods.
 */
package it.saga.library.common.eventLogger.misc;

import java.io.Serializable;

public class CmnLogDistillerGetSelParams implements Serializable
{
}
