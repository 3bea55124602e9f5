package it.saga.library.repository.meta.misc;

import it.saga.library.repository.meta.RepDACMeta;

import java.io.Serializable;

/**
 * Metadata values to search (a meta whose items hold the values wanted) and how the owners join
 * their mappings (adaptive: through the owner class and the path of its metadata context).
 */
public class RepComputeMetaCriteriaParams implements Serializable {

    /** The owner class and the property path (from the owner) of its metadata context. */
    public static class MetaMappingJoinInfo implements Serializable {

        private final String ownerClassName;
        /**
         * This is a property path starting from the owner, not a class name.
         */
        private final String contextPath;

        public MetaMappingJoinInfo(String ownerClassName, String contextPath) {
            this.ownerClassName = ownerClassName;
            this.contextPath = contextPath;
        }

        public String getOwnerClassName() {
            return ownerClassName;
        }

        public String getContextPath() {
            return contextPath;
        }
    }

    private final RepDACMeta meta;
    /**
     * This is null unless setComputeBehaviorAdaptive is called; it is not final so it can be set
     * after construction.
     */
    private MetaMappingJoinInfo joinInfo;

    public RepComputeMetaCriteriaParams(RepDACMeta meta) {
        this.meta = meta;
    }

    public RepDACMeta getMeta() {
        return meta;
    }

    public MetaMappingJoinInfo getJoinInfo() {
        return joinInfo;
    }

    /**
     * Returns this, so it can be chained onto the constructor; passing null clears the join info.
     */
    public RepComputeMetaCriteriaParams setComputeBehaviorAdaptive(MetaMappingJoinInfo joinInfo) {
        this.joinInfo = joinInfo;
        return this;
    }
}
