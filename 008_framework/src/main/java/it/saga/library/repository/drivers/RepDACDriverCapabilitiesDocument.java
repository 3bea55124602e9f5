/*
 * Wraps the advanced document abilities (ACL reading and versioning mode) in a Serializable holder
 * that the driver capabilities return from getDocumentCapabilities; the value is stored as given
 * and never changed.
 */
package it.saga.library.repository.drivers;

import java.io.Serializable;

/** What a driver can do on single documents. */
public class RepDACDriverCapabilitiesDocument implements Serializable {

    private final RepDACDriverCapabilitiesDocumentAdvanced advancedCapabilities;

    public RepDACDriverCapabilitiesDocument(RepDACDriverCapabilitiesDocumentAdvanced advancedCapabilities) {
        this.advancedCapabilities = advancedCapabilities;
    }

    public RepDACDriverCapabilitiesDocumentAdvanced getAdvancedCapabilities() {
        return advancedCapabilities;
    }
}
