package it.saga.library.common.ticketStore;

/** ****************************************************************************
 * Parameters for a drop ticket operation.
 * This is the container for the parameters that could be passed to a drop ticket operation.
 *
 */
public class CmnDropTicketParams {
    /**
     * Stored exactly as given; no check for null or empty names is made here.
     */
    private String ticketName;


    /** ****************************************************************************
     * Builder.
     * It constructs a drop ticket parameter block with the specified name of the ticket to delete.
     *
     * @param  ticketName ticket name, as returned when the ticket was created
     */
    public CmnDropTicketParams(String ticketName) {
        // Expected to be the name returned in a new ticket result, since that is how the ticket to
        // drop is identified.
        this.ticketName = ticketName;
    }

    /** ****************************************************************************
     * Returns ticket name.
     * It returns the name of the ticket passed to the constructor.
     *
     * @return ticket name
     */
    public String getTicketName() {
        return ticketName;
    }
}
