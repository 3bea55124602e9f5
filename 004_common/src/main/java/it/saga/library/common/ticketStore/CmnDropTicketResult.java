package it.saga.library.common.ticketStore;

/** ****************************************************************************
 * Result of a drop ticket operation.
 * This is the result container returned by a drop ticket operation.
 * This container is currently empty.
 */
public class CmnDropTicketResult {
}
