/*
 * Describes a driver's abilities as a small Serializable tree. Document-level abilities are passed
 * in ready-made. The global branch is built by the constructor from a single flag, nesting
 * GlobalCapabilities, SearchCapabilities and FulltextCapabilities. Callers reach full-text support
 * through getGlobalCapabilities().getSearchCapabilities().getFulltextCapabilities().isSupported().
 */
package it.saga.library.repository.drivers;

import java.io.Serializable;

/**
 * What a repository driver can do: on single documents (document capabilities) and on the
 * whole library (global capabilities: search).
 */
public class RepDACDriverCapabilities implements Serializable {

    private final RepDACDriverCapabilitiesDocument documentCapabilities;
    private final GlobalCapabilities globalCapabilities;

    /**
     * Only the fulltext flag can be chosen here. The whole global branch is built fresh for each
     * instance, so it is never null, while documentCapabilities is stored as given, null included.
     */
    public RepDACDriverCapabilities(RepDACDriverCapabilitiesDocument documentCapabilities, boolean fulltextSupported) {
        this.documentCapabilities = documentCapabilities;
        this.globalCapabilities = new GlobalCapabilities(new SearchCapabilities(new FulltextCapabilities(fulltextSupported)));
    }

    public RepDACDriverCapabilitiesDocument getDocumentCapabilities() {
        return documentCapabilities;
    }

    public GlobalCapabilities getGlobalCapabilities() {
        return globalCapabilities;
    }

    public static class GlobalCapabilities implements Serializable {
        private final SearchCapabilities searchCapabilities;

        public GlobalCapabilities(SearchCapabilities searchCapabilities) {
            this.searchCapabilities = searchCapabilities;
        }

        public SearchCapabilities getSearchCapabilities() {
            return searchCapabilities;
        }
    }

    public static class SearchCapabilities implements Serializable {
        private final FulltextCapabilities fulltextCapabilities;

        public SearchCapabilities(FulltextCapabilities fulltextCapabilities) {
            this.fulltextCapabilities = fulltextCapabilities;
        }

        public FulltextCapabilities getFulltextCapabilities() {
            return fulltextCapabilities;
        }
    }

    public static class FulltextCapabilities implements Serializable {
        private final boolean supported;

        public FulltextCapabilities(boolean supported) {
            this.supported = supported;
        }

        public boolean isSupported() {
            return supported;
        }
    }
}
