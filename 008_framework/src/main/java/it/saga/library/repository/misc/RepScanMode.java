package it.saga.library.repository.misc;

/** Pages of a scan: always asks for more pages, never (one page), or the encoding decides. */
public enum RepScanMode {
    /**
     * MODE_DEFAULT leaves the choice to the encoding. New RepScanParams start with it.
     */
    MODE_ALWAYS_MORE_PAGES,
    MODE_NEVER_MORE_PAGES,
    MODE_DEFAULT
}
