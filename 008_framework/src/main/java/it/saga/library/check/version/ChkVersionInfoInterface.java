package it.saga.library.check.version;

/**
 * Implemented by the application descriptors whose jars have their versions checked.
 */
public interface ChkVersionInfoInterface {

    /**
     * May return null; the version text then lists no jars for that application.
     */
    ChkDACAppVersionInfoLight getChkVersionInfo();
}
