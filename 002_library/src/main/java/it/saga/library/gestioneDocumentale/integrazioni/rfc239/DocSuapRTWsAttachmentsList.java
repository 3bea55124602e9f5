package it.saga.library.gestioneDocumentale.integrazioni.rfc239;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allegati binari raccolti durante la costruzione di una richiesta ai web service SUAP, da
 * spedire con la richiesta, nell'ordine in cui sono stati aggiunti.
 */
public class DocSuapRTWsAttachmentsList implements Serializable {

    /**
     * Insertion order is kept, so attachments are sent in the order they were added. Null and
     * duplicate entries are accepted as given.
     */
    private final List<DocSuapRTWsAttachmentDescriptor> attachments = new ArrayList<DocSuapRTWsAttachmentDescriptor>();

    public DocSuapRTWsAttachmentsList() {
    }

    public void addAttachment(DocSuapRTWsAttachmentDescriptor attachment) {
        attachments.add(attachment);
    }

    /**
     * A read-only view of the live list: later additions show through it, and changes go only
     * through addAttachment.
     */
    public List<DocSuapRTWsAttachmentDescriptor> getAllAttachments() {
        return Collections.unmodifiableList(attachments);
    }

    public int size() {
        return attachments.size();
    }
}
