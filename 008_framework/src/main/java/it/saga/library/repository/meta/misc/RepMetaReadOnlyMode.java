package it.saga.library.repository.meta.misc;

/** Whether the metadata button edits: as its frame (DEFAULT), always (FORCE_OFF) or never (FORCE_ON). */
public enum RepMetaReadOnlyMode {
    DEFAULT,
    /**
     * FORCE_ON forces read-only on, so the button never edits; FORCE_OFF forces it off, so the
     * button always edits.
     */
    FORCE_ON,
    FORCE_OFF
}
