package it.saga.library.common.ticketStore;

/** ****************************************************************************
 * Result for a new ticket operation.
 * This is the container for the results returned by a new ticket operation.
 * The ticket name can be obtained via the method {@link #getTicketName() }.
 */
public class CmnNewTicketResult {
    private String ticketName;

    /** ****************************************************************************
     * Builder.
     * It constructs a new ticket result containing the specified ticket name.
     *
     * @param ticketName generated ticket name
     */
    public CmnNewTicketResult(String ticketName) {
        // Carries the name a caller must later pass to a drop ticket operation.
        this.ticketName = ticketName;
    }

    /** ****************************************************************************
     * Returns the ticket name.
     * It returns the ticket name passed to the constructor.
     *
     * @return ticket name
     */
    public String getTicketName() {
        return ticketName;
    }
}
