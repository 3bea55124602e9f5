package it.saga.library.common.ticketStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** ****************************************************************************
 * Parameters for a new ticket operation.
 * This is the container for the parameters that could be passed to a new ticket operation.
 *
 * The content to store inside the ticket may be passed via the method {@link #putContent(String, Serializable) putContent() }. The name of the java class to construct and populate for storing
 * the content may be passed via the optional parameter {@code ticketClass} of the {@link #CmnNewTicketParams(long, String) constructor}. If the {@code ticketClass} parameters is {@code null} or
 * it is not passed to the constructor, the class <i>it.saga.library.common.ticketStore.CmnTicketData</i> is used.
 *
 */
public class CmnNewTicketParams implements Serializable {
    /** ****************************************************************************
     * Default ticket class.
     * This is the default class for the object containing the ticket content.
     */
    private static final String DEFAULT_TICKET_CLASS = "it.saga.library.common.ticketStore.CmnTicketData";

    /**
     * Duration in milliseconds, taken as given; zero or negative values are not rejected here.
     */
    private long lifeSpanMs;
    private String ticketClass;
    private Map content;

    /** ****************************************************************************
     * Builder.
     * It constructs a new ticket parameter block with the specified life span and the default ticket class it.saga.library.common.ticketStore.CmnTicketData.
     *
     * @param  lifeSpanMs life span of the ticket in milliseconds
     */
    public CmnNewTicketParams(long lifeSpanMs) {
        this(lifeSpanMs, null, null);
    }

    /** ****************************************************************************
     * Builder.
     * It constructs a new ticket parameter block with the specified life span and ticket class.
     *
     * @param  lifeSpanMs life span of the ticket in milliseconds
     * @param  ticketClass name of the ticket class
     */
    public CmnNewTicketParams(long lifeSpanMs, String ticketClass) {
        this(lifeSpanMs, null, ticketClass);
    }

    /** ****************************************************************************
     * Builder.
     * It constructs a new ticket parameter block with the specified life span, content items and ticket class.
     *
     * @param  lifeSpanMs life span of the ticket in milliseconds
     * @param  content a collection of (key, value) pairs to be stored inside the ticket
     * @param  ticketClass name of the ticket class
     */
    private CmnNewTicketParams(long lifeSpanMs, Map content, String ticketClass) {
        // A null class name, from either public constructor, falls back to the default class, so
        // getTicketClass never returns null.
        if (ticketClass == null) {
            ticketClass = CmnNewTicketParams.DEFAULT_TICKET_CLASS;
        }

        this.lifeSpanMs = lifeSpanMs;
        // Both public constructors pass null, so content starts unallocated and is created on
        // first access through getInternalContent.
        this.content = content;
        this.ticketClass = ticketClass;
    }

    /** ****************************************************************************
     * Returns ticket life span.
     * It returns the life span of the ticket passed to the constructor.
     *
     * @return ticket life span, in milliseconds
     */
    public long getLifeSpanMs() {
        return lifeSpanMs;
    }

    /** ****************************************************************************
     * Returns ticket class name.
     * This method will return the class name which was passed to the constructor; if no one was passed, the default ticket class is returned.
     *
     * @return ticket java class
     */
    public String getTicketClass() {
        return ticketClass;
    }

    /** ****************************************************************************
     * Returns internal content container.
     * The internal container for the key/value content set is allocated if needed; the method takes care if allocating that container the first time it is
     * accessed; as far as the data is concerned, it is stored in an <i>java.util.HashMap</i> object keyed by the data key names, having the data values
     * as <i>Serializable</i> objects.
     *
     * @return a reference to the internal container for the key/value pairs
     */
    protected Map getInternalContent() {
        // Lazy allocation keeps a parameter block with no content from carrying an empty map, and
        // it also covers a null content argument.
        if (content == null) {
            content = new HashMap();
        }

        return content;
    }

    /** ****************************************************************************
     * Stores a java <i>Serializable</i> object into this ticket.
     * This method can be used to include an arbitrary <i>Serializable</i> object in the newly created ticket.
     *
     * @param  key subkey for the additional information
     * @param  value the java <i>Serializable</i> value to be added
     */
    public void putContent(String key, Serializable value) {
        // A repeated key replaces the earlier value, and a null key or value is accepted because
        // HashMap allows both.
        getInternalContent().put(key, value);
    }

    /** ****************************************************************************
     * Retrieves an object from the ticket.
     * This method can be used to retrieve a single parameter by subkey.
     *
     * @param  key subkey of the parameter to retrieve
     * @return the corresponding object
     */
    public Serializable getContent(String key) {
        // Returns null both for an absent key and for a key stored with a null value; the cast
        // cannot fail because putContent accepts only Serializable values.
        return (Serializable)getInternalContent().get(key);
    }

    /** ****************************************************************************
     * Retrieves the subkeys for the ticket content specified.
     * This method can be used to obtain a list of additional information subkeys contained in this ticket.
     *
     * @return a set of additional informations subkeys
     */
    public Set getContentKeys() {
        // The returned set is the live key view of the internal map, so removing a key through it
        // also removes the content entry.
        return getInternalContent().keySet();
    }
}
