package it.saga.library.repository.meta.interfaces;

import it.saga.library.repository.meta.RepDACMeta;

import java.io.Serializable;

/**
 * A DAC owning metadata (RepDACMeta): the document or folder whose type names a metadata
 * context, to which mappings (RepDACMetaMapping) tie document classes.
 */
public interface RepMetaOwnerInterface {

    /**
     * RepFRMMeta passes the meta returned by the save to setMeta, so after a confirm the owner
     * holds the stored copy.
     */
    public RepDACMeta getMeta();

    public void setMeta(RepDACMeta meta);

    /** The owner class and metadata context of this owner (those of its type). */
    public MetaOwnerInfo getMetaOwnerInfo(GetMetaOwnerInfoParams params);

    /** Parameters of the request of an owner's MetaOwnerInfo. */
    public static class GetMetaOwnerInfoParams implements Serializable {
    }

    /**
     * What ties owners to their mappings: the owner class and the metadata context (of its
     * type), with the details to read on the owner.
     */
    public static class MetaOwnerInfo implements Serializable {

        private final Class ownerClass;
        private final String metaContext;
        /**
         * Defaults to true; setNullContextAllowed(false) changes it.
         */
        private boolean nullContextAllowed = true;
        private String[] requestedDetails;

        public MetaOwnerInfo(Class ownerClass, String metaContext) {
            this.ownerClass = ownerClass;
            this.metaContext = metaContext;
        }

        public Class getOwnerClass() {
            return ownerClass;
        }

        public String getOwnerClassName() {
            // A null owner class gives a null name, and toString() then begins with "null".
            return ownerClass == null ? null : ownerClass.getName();
        }

        public String getMetaContext() {
            return metaContext;
        }

        public boolean isNullContextAllowed() {
            return nullContextAllowed;
        }

        /**
         * Returns this, so it can be chained after the constructor; the same holds for
         * setRequestedDetails.
         */
        public MetaOwnerInfo setNullContextAllowed(boolean nullContextAllowed) {
            this.nullContextAllowed = nullContextAllowed;
            return this;
        }

        public String[] getRequestedDetails() {
            return requestedDetails;
        }

        public MetaOwnerInfo setRequestedDetails(String[] requestedDetails) {
            this.requestedDetails = requestedDetails;
            return this;
        }

        @Override
        public String toString() {
            // For example, owner class a.b.Owner with context "ctx" gives "a.b.Owner[ctx]"; a null
            // context prints as "null".
            return getOwnerClassName() + "[" + metaContext + "]";
        }
    }
}
